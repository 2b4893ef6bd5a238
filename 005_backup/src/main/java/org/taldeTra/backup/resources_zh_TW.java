/*
 * Holds the zh_TW wording for the same backup and restore keys. ListResourceBundle turns the table
 * from getContents into its key lookup.
 */
package org.taldeTra.backup;

import java.util.ListResourceBundle;

/**
 * getBundle with base name org.taldeTra.backup.resources and a zh_TW locale loads this class by its
 * name; keys missing here fall back to a parent bundle.
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * The static array goes back directly, so all callers of getContents share one table that must
     * not be altered.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Key names must match the other bundles exactly, or lookups fall back to the parent text. The
     * doubled \n in RestoreHelp_Text puts blank lines between its three paragraphs, and the
     * trailing space on RestoreBeginWarning keeps following text apart.
     */
    static private final Object[][] contents = new String[][]{
        {"AvailableBackups", "可用備份"},
        {"AvailableBackupsText", "備份被儲存在你的記憶卡上。 選擇其一使你的電話恢復到一個以前的設定。 "},
        {"Backup", "備份"},
        {"Cancel", "取消"},
        {"CannotBackup", "備份失敗"},
        {"CannotReboot", "重新啟動失敗"},
        {"Create", "建立"},
        {"CreateText", "儲存你的聯絡人到記憶卡上，你日後有可能需要稍後恢復它們。 "},
        {"Complete", "你的備份已完成。"},
        {"Continue", "繼續"},
        {"BackupReadyToBegin", "您的備份已準備開始。當您 使用「繼續」時，所有其他的程式都會停止，且 您的電話會中斷與網路的連線。"},
        {"Help", "說明"},
        {"LabelText", "備份進行中"},
        {"Loading", "載入中…"},
        {"NoBackups", "無可用的備份。"},
        {"NoCardPresent", "您必須有 SD 卡才能建立備份。 插入一張卡並繼續進行。"},
        {"ProtectedFilesMessage", "一些禁止複製的檔案如商業鈴聲及圖案將不會作備份。其他資料將被儲存。"},
        {"Restart", "重新啟動"},
        {"RestoreHelp_Text", "選擇一個備份將您的電話恢復到先前狀態。\n\n您將會遺失自備份建立以來所做的任何變更。\n\n使用「恢復」恢復所選的備份檔案。"},
        {"RestoreBeginWarning", "您確定要將此 備份恢復到您的電話中？ 這會覆蓋您自恢復失敗以來，所做的任何 "},
        {"RestoreFailed", "恢復失敗。"},
        {"RestoreComplete", "已將備份 "},
        {"RestoreComplete2", " 恢復到您的電話中。 請重新啟動電話以繼續使用。"},
        {"Restore", "恢復"},
        {"RestoreInProgress", "恢復進行中"},
        {"RestorePowerWarning", "將電話插入充電器中， 如此恢復才能繼續進行。"},
        {"RestoreProgressWarning", "讓電話持續連接到電源， 直到恢復完成為止。"},
        {"Title", "備份"}
    };
}
