/*
 * Supplies the Simplified Chinese strings for the zh_CN locale. Size units and the more-info
 * message are not defined here, so they come from the base bundle.
 */
package org.taldeTra.about;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese (China) locale-dependent resources.
 */
public final class resources_zh_CN extends ListResourceBundle
{

    /**
     * The keys match the base bundle, and only the values are translated.
     */
    private static final Object[][] contents =
    {
	{ "title_about", "关于电话" },
	{ "title_more_about", "关于电话的详细信息" },
	{ "phone_number", "电话号码 :" },
	{ "phone_ram_size", "内存容量 :" },
	{ "phone_flash_size", "闪存容量 :" },
	{ "mem_card_size", "记忆卡容量 :" },
	{ "no_card_present", "无记忆卡" },
	{ "unknown", "未知" },
	{ "phone_imei", "IMEI码 :" },
	{ "phone_serial_number", "序号" },
	{ "os_version", "操作系统版本 :" },
	{ "more_info", "更多信息" },
	{ "help", "说明" },
	{ "continue", "继续" },
	{ "help_title_about", "关于" },
	{ "help_message", "此屏幕显示电话号码、 内存和闪存容量、SD 卡容量、 15 位 ID (IMEI) 以及 TaldeTra 操作系统版本。 \n\n使用“更多信息”可显示更详细的信息。" },
	{ "more_help_message","此屏幕显示版权信息和技术来源。" }
    };

    /**
     * Returns the mapping in <CODE>String</CODE>.
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
