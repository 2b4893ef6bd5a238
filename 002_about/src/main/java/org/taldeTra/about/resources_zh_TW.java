package org.taldeTra.about;

import java.util.ListResourceBundle;

/**
 * Internationalized (zh_TW) resource strings for About Phone app. (Do not edit.) 
 */
public final class resources_zh_TW extends ListResourceBundle {

  /**
   * The resources. These must not be modified.
   */
  private final static Object[][] contents = new String[][] {

    { "title_about",         "關於電話"    },
    { "title_more_about",    "更多電話資訊" },

    { "phone_number",      "電話號碼 :" },
    { "phone_ram_size",    "RAM 大小 :" },
    { "phone_flash_size",  "快閃記憶體大小 :" },
    { "mem_card_size",     "記憶卡大小 :" },
    { "no_card_present",   "無記憶卡" },
    { "unknown",           "未知" },
    { "phone_imei",        "IMEI碼 :" },
    { "phone_serial_number", "序號" },
    { "os_version",        "作業系統版本 :" },
    { "more_info",         "更多訊息" },

    { "help",              "說明" },
    { "continue",          "繼續" },
    { "help_title_about",  "關於" },

    { "help_message",      "此畫面顯示您的電話號碼、 RAM 及快閃記憶體大小、SD 卡大小、 15 位 ID (IMEI) 及 TaldeTra 作業系統版本。 \n\n使用「更多訊息」顯示更多資訊。" },

    { "more_help_message", "此畫面會顯示著作權及技術來源。" },

  };

  /**
   * Return the resources.
   *
   * @return the resources.
   */
  public Object[][] getContents() { return contents; }
}
