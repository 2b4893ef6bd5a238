/*
 * Supplies the zh_CN text for the backup and restore screens as a fixed table of key and text
 * pairs, which ListResourceBundle reads through getContents and then serves by key.
 */
package org.taldeTra.backup;

import java.util.ListResourceBundle;

/**
 * getBundle with base name org.taldeTra.backup.resources and a zh_CN locale loads this class by its
 * name; keys missing here fall back to a parent bundle.
 */
public final class resources_zh_CN extends ListResourceBundle {

    /**
     * ListResourceBundle calls this to build its key lookup; it returns the shared static array
     * itself, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is a key and then its text, stored as Strings so getString on these keys works.
     * RestoreComplete and RestoreComplete2 carry their own edge spaces for text joined between
     * them.
     */
    static private final Object[][] contents = new String[][]{
        {"AvailableBackups", "可用的备份"},
        {"AvailableBackupsText", "备份被存贮在你的记忆卡上。 选择其一使你的电话恢复到一个以前的设置。"},
        {"Backup", "备份"},
        {"Cancel", "取消"},
        {"CannotBackup", "备份失败"},
        {"CannotReboot", "重新启动失败 "},
        {"Create", "建立"},
        {"CreateText", "存贮你的联络人到记忆卡上，你日后有可能需要稍后恢复它们。 "},
        {"Complete", "你的备份已完成。"},
        {"Continue", "继续"},
        {"BackupReadyToBegin", "备份准备开始。使用 “继续”时，所有其他程序都将停止，并且 电话将断开与网络的连接。"},
        {"Help", "说明"},
        {"LabelText", "正在进行备份"},
        {"Loading", "加载中…"},
        {"NoBackups", "无可用备份"},
        {"NoCardPresent", "需要 SD 卡创建备份。 插入 SD 卡继续。"},
        {"ProtectedFilesMessage", "一些禁止复制的档案如商业铃声及图案将不会作备份。其它资料将被储存。"},
        {"Restart", "重新启动"},
        {"RestoreHelp_Text", "选择备份将电话恢复到先前的状态。\n\n该备份创建后，将丢失所有更改。\n\n使用“恢复”恢复所选的备份文件。"},
        {"RestoreBeginWarning", "确实要将此备份 恢复到电话吗？ 恢复失败后，此操作将覆盖 "},
        {"RestoreFailed", "恢复失败。"},
        {"RestoreComplete", "已将备份 "},
        {"RestoreComplete2", " 恢复到电话中。 请重新启动电话以继续使用。"},
        {"Restore", "恢复"},
        {"RestoreInProgress", "正在进行恢复"},
        {"RestorePowerWarning", "将电话插入其充电器以便 恢复能继续进行。"},
        {"RestoreProgressWarning", "将电话连接到电源 直至恢复完成。"},
        {"Title", "备份"}
    };
}
