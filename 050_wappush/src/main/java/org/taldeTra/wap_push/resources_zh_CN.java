/*
 * Supplies the simplified Chinese (PRC) texts for the application's user messages as a
 * java.util.ListResourceBundle, which ResourceBundle selects for the zh_CN locale by the class
 * name suffix and then queries by key. The key/value table below is the only state, and
 * getContents hands it to the bundle machinery, which builds its key lookup from it.
 */
package org.taldeTra.wap_push;

/**
 * Chinese simplified (PRC) translation of user messages.
 *
 */
public final class resources_zh_CN extends java.util.ListResourceBundle {

    /**
     * Each row is a key followed by its text; the array is created as String[][], so storing a
     * non-String value would throw ArrayStoreException. Keys absent here fall back to the parent
     * bundles.
     */
    private final static Object[][] contents = new String[][] {
        // LOCALIZE THIS
        {"InvalidWAPPushSIURL", "无效 URL： "},
        {"NewProvisioningMessage", "您刚收到一个网络设定"},
        {"Notification", "通告"},
        {"WAPPushTitle", "WAP 推入信息"},
        {"WAPPushMessage1", "WAP 服务 \n"},
        {"WAPPushMessage2", "\n要立即查看还是把讯息储存到收件夹以后查看？"},
        {"NewMessage", "新讯息"},
        {"ViewNowLater", "要立即阅读此讯息吗？"},
        {"NewInInbox", "收件夹中有新讯息。"},
        {"From", "自： "},
        {"Unknown", "未知"},
        {"Save", "储存"},
        {"Delete", "删除"},
        {"Discard", "放弃"},
        {"MessageExpiredError", "讯息已过期！"},
        {"Continue", "继续"},
        {"Error", "错误"},
        {"SendSuccess", "讯息 {0} 已发送。"},
        {"SendMultiSuccess", "已发送 {0} 条讯息。"},
        {"SendError", "发送错误"},
        {"SendErrorMsg", "无法发送信息 {0}。  可将此信息保留在“待发箱”中，以后再发送，"
                         + " 或尝试再次发送。"},
        {"SendMultiErrorMsg", "无法发送{0} "
                              + " 条信息。可将这些信息保留在“待发箱”中，"
                              + " 以后再发送，或立即尝试重新发送。"},
        {"Resend", "重新发送"},
        {"Later", "以后"},
        {"MessageAttemptResend", "将尝试重新发送"},
        {"MessageSavedInOutbox", "讯息已储存到“待发箱”"},
        {"DeliveryOrReadAlert", "{1} 的讯息状态 {0}\n至： {2}\n主题： {3}"},
        {"Read", "阅读"},
        {"Ignore", "忽略"},
        {"Delete", "删除"},
        {"MoreOptions", "其它选项"},
        {"Options", "选项"},
        {"Done", "完成"},
        {"NewVoicemailNotificationMessage", "您有语音信息"},
        {"SendPermErrorMsg", "信息 {0}不能传送，已被移到错误资料夹中。"},
        {"SendMultiPermError", "{0} 信息不能传送，已被移到错误资料夹中。"}

    };


    /**
     * Returns the shared array itself, not a copy.
     */
    public Object [][] getContents() {
        return contents;
    }
}
