/*
 * Gives Traditional Chinese text for the same seven keys as the default bundle; ResourceBundle
 * picks it for the zh_TW locale.
 */
package org.taldeTra.active_apps_demo;

import java.util.ListResourceBundle;

/**
 * 用于繁體中文本地化的資源。
 *
 */
public final class resources_zh_TW extends ListResourceBundle {
    
    /**
     * Keys must stay identical to the default bundle's; any missing key is looked up in the parent
     * bundle.
     */
    private static final Object[][] contents = new String[][] {
        {"Help", "說明"},
        {"HelpText", "檢視運行中的程式並將其中一個程式提至前景。\n\n選擇運行中的程式，以將之重新提回前景中。"},
        {"Home", "首頁"},
        {"Loading", "正在載入.."},
        {"Menu", "功能表"},
        {"Select", "選擇"},
        {"Title", "運行中的程式"},
    };
    
    public final Object[][] getContents() {
        return contents;
    }
}
