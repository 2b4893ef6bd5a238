/*
 * Supplies the traditional Chinese (Taiwan) texts for the same message keys as a
 * ListResourceBundle, selected for the zh_TW locale by its class name. Its contents table goes to
 * the bundle machinery through getContents, which turns it into a key lookup.
 */
package org.taldeTra.wap_push;

/**
 * Chinese (Taiwan) translation of user messages.
 *
 */
public final class resources_zh_TW extends java.util.ListResourceBundle {

    /**
     * Numbered marks such as {0} name arguments by index, not by their place in the text, so
     * DeliveryOrReadAlert can show {1} before {0}. Pieces joined with + form one string, and the
     * spaces inside them are printed.
     */
    private final static Object[][] contents = new String[][] {
        // LOCALIZE THIS
        {"InvalidWAPPushSIURL", "無效的 URL： "},
        {"NewProvisioningMessage", "您剛收到一個網絡設定"},
        {"Notification", "通告 "},
        {"WAPPushTitle", "網址簡訊"},
        {"WAPPushMessage1", "WAP 服務 \n"},
        {"WAPPushMessage2", "\n您要立即檢視，或是將訊息儲存到收件夾並予稍後檢視嗎？"},
        {"NewMessage", "新訊息"},
        {"ViewNowLater", "您要立即讀取此訊息嗎？"},
        {"NewInInbox", "收件夾中的新訊息。"},
        {"From", "寄件人： "},
        {"Unknown", "未知"},
        {"Save", "儲存"},
        {"Delete", "刪除"},
        {"Discard", "放棄"},
        {"MessageExpiredError", "訊息已到期！"},
        {"Continue", "繼續"},
        {"Error", "錯誤"},
        {"SendSuccess", "已傳送訊息 {0}。"},
        {"SendMultiSuccess", "{0} 訊息已傳送。"},
        {"SendError", "傳送錯誤"},
        {"SendErrorMsg", "無法傳送訊息 {0}。  您可以在「寄件夾」中保留此訊息，以便"
                         + "稍後傳送， 或是嘗試重新傳送。"},
        {"SendMultiErrorMsg",
                         "無法傳送 {0} 訊息。您可以在「寄件夾」中保留這些訊息，以便 "
                         + "稍後傳送，或嘗試立即重新傳送。"},
        {"Resend", "重新發送"},
        {"Later", "稍後"},
        {"MessageAttemptResend", "將嘗試重新傳送"},
        {"MessageSavedInOutbox", "訊息已儲存於「寄件夾」中"},
        {"DeliveryOrReadAlert", "{1} 上的訊息狀態 {0}\n至： {2}\n主旨為： {3}"},
        {"Read", "閱讀"},
        {"Ignore", "忽略"},
        {"Delete", "刪除"},
        {"MoreOptions", "更多選項"},
        {"Options", "選項"},
        {"Done", "完成"},
        {"NewVoicemailNotificationMessage", "您有語音訊息"},
        {"SendPermErrorMsg", "訊息 {0}不能傳送，已被移到錯誤資料夾中。"},
        {"SendMultiPermError", "{0} 訊息不能傳送，已被移到錯誤資料夾中。"}

    };


    /**
     * Returns the same array on every call, and every entry in it is a String.
     */
    public Object [][] getContents() {
        return contents;
    }
}
