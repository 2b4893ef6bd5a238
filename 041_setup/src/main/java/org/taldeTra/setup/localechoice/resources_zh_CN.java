/*
 * Simplified Chinese labels for the language screen. It has no locale name entries, so the list
 * still shows the names from the base bundle through the parent chain.
 */
package org.taldeTra.setup.localechoice;

import java.util.ListResourceBundle;

/**
 * Display strings for default Chs locale.
 */
public final class resources_zh_CN extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
    	{"AlreadyActive","已经启用"},
    	{"Cancel","取消"},
    	{"ConfirmRestart", "系统需要重置以执行语言变。选择「重置」来执行或「取消」来取消系统重置。"},
    	{"LangChanged",	"更改语言"},
    	{"language", "语言"},
    	{"PleaseWait", "请稍候"},
    	{"Reboot", "重新启动"},
    	{"Set", "设定"},
     };



    public Object[][] getContents() {
            return contents;
    }

}
