/*
 * Gives Simplified Chinese text for the same seven keys as the default bundle; ResourceBundle
 * picks it for the zh_CN locale.
 */
package org.taldeTra.active_apps_demo;

import java.util.ListResourceBundle;

/**
 * 用于简体中文本地化的资源。
 *
 */
public final class resources_zh_CN extends ListResourceBundle {
    
    /**
     * Keys must stay identical to the default bundle's; any missing key is looked up in the parent
     * bundle.
     */
    private static final Object[][] contents = new String[][] {
        {"Help", "说明"},
        {"HelpText", "查看运行中的程序，并将其中之一置于前台。\n\n选择一个运行中的程序，使其返回前台。"},
        {"Home", "首页"},
        {"Loading", "加载中..."},
        {"Menu", "菜单"},
        {"Select", "选择"},
        {"Title", "运行中的程序"},
    };
    
    public final Object[][] getContents() {
        return contents;
    }
}
