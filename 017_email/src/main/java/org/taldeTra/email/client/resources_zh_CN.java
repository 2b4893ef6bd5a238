package org.taldeTra.email.client;

import java.util.ListResourceBundle;

/**
 * Chinese (China) text for the email client, found by ResourceBundle.getBundle through its
 * base-name-plus-locale naming rule. The class name must stay exactly resources_zh_CN in this
 * package. Under any other name, a zh_CN lookup would skip this class and fall back to
 * resources_zh or the base resources bundle without any error. The class must stay public and keep
 * an accessible no-argument constructor, here the implicit one, because getBundle creates the
 * instance by reflection.
 */
public final class resources_zh_CN extends ListResourceBundle
{
	private final static Object[][] contents = new String[][]
	{
		{ "CategoryChoiceTitle", "类别" },
		{ "AttachmentTitle", "媒体" },
		{ "pic.menutag", "图片" },
		{ "audio.menutag", "声音" },
		{ "ForwardLockedMedia", "信息包含锁定转发且无法用于新信息的媒体。" },

//The menu tag used to start loading Email 
	{ "emailclient.getemail.menutag", "接收邮件" },
//The menu tag used to go to the options menu
	{ "emailclient.options.menutag", "选项" },
//The menu tag used to go to compose the Email
	{ "emailclient.compose.menutag", "撰写" },
//Help menu tag text
	{ "emailclient.help.menutag", "帮助" },
//The menu tag used to reply to the Email
	{ "emailclient.replyTag.menutag", "回复" },
//The menu tag used to delete the particulare Email
	{ "emailclient.deleteEmail.menutag", "删除" },
//The menu tag used for email details.
	{ "emailclient.emailDetails.menutag", "电子邮件详细信息" },
//The menu tag used for forwarding Email
	{ "emailclient.forwardEmail.menutag", "转发" },
//The menu tag used for displaying next Email
	{ "emailclient.nextEmail.menutag", "下一封" },
//The menu tag used for displaying previous Email
	{ "emailclient.prevEmail.menutag", "上一封" },
//The scaled down menu tag used to saving the Email
	{ "emailclient.saveEmailShort.menutag", "储存" },
//The menu tag used to reply to all recipients
	{ "emailclient.replyToAll.menutag", "全部回复" },
//The menu tag used to send the Email
	{ "emailclient.sendEmailCmd.menutag", "传送" },
//The menu tag used for Recipient
	{ "emailclient.recipients.menutag", "收件人" },
//The menu tag used for Attachments
	{ "emailclient.attachments.menutag", "附件" },
//The menu tag used to add the Attachment
	{ "emailclient.add.menutag", "增加" },
//The menu tag used to save email as draft
	{ "emailclient.saveAsDraft.menutag", "储存为草稿" },
//The menu tag used to save the draft email
	{ "emailclient.saveDraft.menutag", "储存草稿" },
//The menu tag used to cancel
	{ "emailclient.cancel.menutag", "取消" },
//The menu tag used to go back to previous screen
	{ "emailclient.back.menutag", "返回" },
//The menu tag used to select item
	{ "emailclient.select.menutag", "选择" },
//The menu tag used to select all items
	{ "emailclient.selectall.menutag", "全选" },
//The menu tag used to remove item or cancel
	{ "emailclient.remove.menutag", "移除" },
//The menu tag used to add email addresses to the to list
	{ "emailclient.to.menutag", "添加到" },
//The menu tag used to add email addresses to the cc list
	{ "emailclient.cc.menutag", "添加抄送" },
//The menu tag used to add email addresses to the bcc list
	{ "emailclient.bcc.menutag", "添加密件抄送" },
//The menu tag used when selecting an addresses from the phone's address book
	{ "emailclient.selectAddr.menutag", "来自联络人" },
//The menu tag used when entering an addresses
	{ "emailclient.enterAddr.menutag", "其他联络人" },
//The menu tag used to change the email attachment charset
	{ "emailclient.charset.menutag", "编码" },
//The string used to describe the size of an Email
	{ "emailclient.sizeInBytes.txt", "{0,number,0.#} KB" },
//Label on the Compose screen to indicate who the Email is to
	{ "emailclient.to.label", " 至：" },
//The label on the Compose screen to indicate the date
	{ "emailclient.date.label", "日期：" },
//Text used to display who an email came from
	{ "emailclient.from.label", "自：" },
//Text used to display the email subject
	{ "emailclient.subject.label", "主题：" },
//Abbreviated version of the subject line
	{ "emailclient.shortSubject.label", "主题：" },
//Text used to display email size
	{ "emailclient.size.label", "大小：" },
//Text used to display the text in the cc text field
	{ "emailclient.cc.label", "抄送：" },
//Text used to display the text in the bcc text field
	{ "emailclient.bcc.label", "密件抄送：" },
//Text used to display the text for the attachment header text field		
	{ "emailclient.atthdr.label", "附件：" },
//The menu tag used to continue with an operation
	{ "emailclient.continue.menutag", "继续" },
//The title used on the help screen
	{ "emailclient.help.title", "电子邮件" },
//The string used to open an object
	{ "emailclient.openEmail.menutag", "打开" },
//The string used to select the option to save the Email
	{ "emailclient.saveEmail.menutag", "储存电子邮件" },
//The string used to delete all Emails
	{ "emailclient.deleteall.menutag", "全部删除" },
//The string used to send the Email
	{ "emailclient.sendEmail.menutag", "发送电子邮件" },
//The string used to edit the waiting email.
	{ "emailclient.editEmail.menutag", "编辑" },
//The title used when the alert is shown
	{ "emailclient.alert.title", "警告" },
//The menu item text when a user wishes to save an Email to their system.
	{ "emailclient.saveEmail.submenu", "电子邮件" },
//The menu item text when a user wishes to import a person into their system
	{ "emailclient.savePerson.submenu", "联络人" },
//The menu item text when a user wishes to save an Email attachment off their phone
	{ "emailclient.saveAttachment.submenu", "附件" },
//The string used when the user confirms that they want to delete an Email
	{ "emailclient.confirmDelete.question", "删除此电子邮件吗？" },
//The string used when the user confirms that they want to delete all the Emails in a particular folder 
	{ "emailclient.confirmDeleteAll.question", "删除此文件夹中的所有电子邮件吗？" },
//The string used when the user confirms that they want to delete an attachment
	{ "emailclient.confirmDeleteAttachment.question", "移除 {0}吗？" },
//The string used when the user wants to download a big Email
	{ "emailclient.downloadBigEmail.question", "要立即下载此大电子邮件吗？这需要一些时间。" },
//Text shown when the Email is already being downloaded
	{ "emailclient.emailAlreadyQueued.txt", "此电子邮件正在下载" },
//The string used to inform the user that the Email was successfully sent
	{ "emailclient.sent.msg", "邮件已被传送" },
//The string used to inform the user the Email failed to send
	{ "emailclient.sendfailed.msg", "电邮传送失败" },
//Title for the newEmail screen
	{ "emailclient.newemailscreen.title", "新邮件：" },
//The status string used when the program is aborting. 
	{ "emailclient.serverStatusAborting.txt", "正在中止..." },
//The status string used after checking email was aborted. 
	{ "emailclient.serverStatusAborted.txt", "已取消检查电子邮件" },
//Status string used when program is downloading Emails
	{ "emailclient.serverStatusDownload.txt", "正在接收第 {0} 封，共 {1} 封" },
//Status string used when program is downloading Emails
	{ "emailclient.serverStatusDownloadBigEmail.txt", "正在下载..." },
//Status string used when program is sending emails
	{ "emailclient.serverStatusSend.txt", "正在发送第 {0} 封，共 {1} 封" },
//Status string used when an error occurred
	{ "emailclient.serverStatusErrored.txt", "发生错误。请检查设定。" },
//Status string used when negotiating with the server for downloading emails
	{ "emailclient.serverStatusNegDownload.txt", "正在连接电子邮件服务器.." },
//Status string used when negotiating with the server for sending emails
	{ "emailclient.serverStatusNegSend.txt", "正在连接电子邮件服务器.." },
//Status string used when starting Email synchronization
	{ "emailclient.serverStatusSynch.txt", "正在与服务器同步.." },
//Title for the folder screen
	{ "emailclient.folderscreen.title", "邮件文件夹" },
//The instructions used in the folder screen
	{ "emailclient.folderscreen.helptxt", "按“选择”打开文件夹。\n\n使用“接收电子邮件”可下载外来电子邮件，并发送所有外发邮件。使用“撰写”可创建新电子邮件。" },
//Title for the InBox 
	{ "emailfolder.inbox.title", "收件箱" },
//Title for the OutBox 
	{ "emailfolder.outbox.title", "寄件夹" },
//Title for the Drafts
	{ "emailfolder.drafts.title", "草稿" },
//Title for the Sent
	{ "emailfolder.sent.title", "已发送" },
//Title for the Saved
	{ "emailfolder.saved.title", "已储存" },
//Title for the Trash
	{ "emailfolder.trash.title", "垃圾" },
//Title for the email list screen
	{ "emailclient.listscreen.title", "电子邮件 {0}" },
//The instructions used in the Inbox list screen
	{ "emailclient.listscreen.inbox.helptxt", "选择电子邮件并使用“打开”进行显示。\n\n使用“选项”储存、回复寄件人或所有人、 请输入有效的 Pin 码解锁密钥转发、删除该电子邮件或文件夹中所有电子邮件、创建新电子邮件、 或下载和/或发送电子邮件。" },
//The instructions used in the Outbox list screen
	{ "emailclient.listscreen.outbox.helptxt", "选择电子邮件并使用“编辑电子邮件”进行更改。\n\n使用“选项”删除它或删除文件夹中的所有电子邮件、发送外发邮件、 或创建新电子邮件。" },
//The instructions used in the Drafts list screen
	{ "emailclient.listscreen.drafts.helptxt", "选择电子邮件并使用“编辑电子邮件”进行更改。\n\n使用“选项”移动该电子邮件到“已储存”；删除文件夹中的该电子邮件或所有电子邮件； 或创建新电子邮件。" },
//The instructions used in the Sent list screen
	{ "emailclient.listscreen.sent.helptxt", "选择电子邮件并使用“打开”进行显示。\n\n使用“选项”将该电子邮件移动到“已储存”文件夹；转发；删除文件夹中的该电子邮件或 所有电子邮件；或创建新电子邮件。" },
//The instructions used in the Saved list screen
	{ "emailclient.listscreen.saved.helptxt", "选择电子邮件并使用“打开”进行显示。\n\n使用“选项”回复寄件人或所有收件人； 转发；删除或删除文件夹中的所有电子邮件；或创建新电子邮件。" },
//The instructions used in the Trash list screen
	{ "emailclient.listscreen.trash.helptxt", "电子邮件的等待区，此区域内排列的电子邮件将从服务器删除。" },
//The string used to inform the user that the Email was saved
	{ "emailclient.listscreen.msg", "电子邮件已储存" },
//The string used to inform the user that the Email was deleted
	{ "emailclient.emailDeleted.msg", "电子邮件已删除" },
//The string used to inform the user that the Email was deleted
	{ "emailclient.allEmailsInFolderDeleted.msg", "电子邮件已删除" },
//The string used to describe the number of attachments for an Email
	{ "emailclient.emailSummary0.txt", "0 个附件" },
//The string used to describe the number of attachments for an Email
	{ "emailclient.emailSummary1.txt", "1 个附件" },
//The string used to describe the number of attachments for an Email
	{ "emailclient.emailSummaryp.txt", "{0} 个附件" },
//Text string used when the email has no subject
	{ "emailclient.noSubject.title", "（无主题）" },
//Title for the viewEmail screens
	{ "emailclient.viewemailscreen.title", "电子邮件讯息" },
//The instructions used on the screen that displays the inbox item
	{ "emailclient.viewemailscreen.inbox.helptxt", "使用“选项”显示此文件夹中的下一封或上一封电子邮件；  储存附件；添加寄件人到联络人； 回复所有收件人；转发；或显示更多有关 信息。" },
//The instructions used on the screen that displays the outbox item
	{ "emailclient.viewemailscreen.outbox.helptxt", "使用“选项”显示此文件夹中的下一封或上一封电子邮件； 回复所有收件人；删除该电子邮件；或显示更多有关该电子邮件的信息。" },
//The instructions used on the screen that displays the draft item
	{ "emailclient.viewemailscreen.drafts.helptxt", "使用“选项”显示此文件夹中的下一封或上一封电子邮件； 删除该电子邮件；或显示更多有关该电子邮件的信息。" },
//The instructions used on the screen that displays the sent item
	{ "emailclient.viewemailscreen.sent.helptxt", "使用“选项”显示此文件夹中的下一封或上一封电子邮件； 储存电子邮件或附件；添加寄件人到联络人； 删除该电子邮件；或显示更多有关该电子邮件的信息。" },
//The instructions used on the screen that displays the saved item
	{ "emailclient.viewemailscreen.saved.helptxt", "使用“选项”显示此文件夹中的下一封或上一封电子邮件； 回复所有收件人；转发；删除；或显示更多有关该电子邮件的信息。" },
//The instructions used on the screen that displays the trash item
	{ "emailclient.viewemailscreen.trash.helptxt", "使用“选项”显示此文件夹中的下一封或上一封电子邮件； 回复所有收件人；转发；删除；或显示更多有关该电子邮件的信息。" },
//Text label on the view Email screen used when selecting auto shorten text
	{ "emailclient.viewemailscreen.auto.menutag", "自动" },

//Error message displayed when the program does not support viewing the
//emails in this format
	{ "emailclient.noHTMLEmail.error", "不能显示HTML格式的邮件。" },
//Error message displayed when the user tries to go to the next email
//but there is no other email
	{ "emailclient.noNextEmail.error", "已到达文件夹末端。" },
//Error message displayed when the user tries to go back to the previous email
//but there is no other email
	{ "emailclient.noPrevEmail.error", "处于文件夹前端。" },
//Success message shown when an attachment is saved
	{ "emailclient.attachmentsSaved.msg", "附件已储存。" },
//The title used on the compose screen		
	{ "emailclient.composescreen.title", "撰写邮件" },
//The instructions used on the compose screen		
	{ "emailclient.composescreen.helptxt", "在“至：”字段上按“选择”可添加收件人。在主题和正文字段输入文字。\n\n使用“选项”可添加或删除收件人；附加文件； 在“草稿”中储存电子邮件；查看有关该电子邮件的详细信息； 或取消，而不保存。" },
//Text showing the number of further recipients
	{ "emailclient.multipleRecipients.txt", "& {0,number} 其他" },
//Text showing the number of further recipients
	{ "emailclient.multipleRecipientsPlural.txt", "& {0,number} 其他" },
//Success message shown when the email is saved as a draft
	{ "emailclient.savedDraft.txt", "将电子邮件储存到“草稿”文件夹" },
//Question asked when leaving the compose screen whether to save the email as a draft
	{ "emailclient.canceComposeScreen.question", "要将此电子邮件储存到“草稿”文件夹吗？" },
//Text that displays at the bottom of the Compose field when no one is on the to,cc, or bcc lists
	{ "emailclient.norecipients.statement", "无收件人" },
//The string used in the list fields to indicate a file has been attached.
	{ "emailclient.fileAttached.statement", "已附加文件。" },
//The title used on the email details screen		
	{ "emailclient.emaildetailsscreen.title", "电子邮件详细信息" },
//The instructions used on the email details screen		
	{ "emailclient.emaildetailsscreen.helptxt", "查看有关该电子邮件的重要信息。" },
//The title used on the select address screen		
	{ "emailclient.selectaddrscreen.title", "选择电子邮件地址" },
//The string used to inform the user that the new contact was saved.
	{ "emailclient.newContactSaved.msg", "电子邮件地址已储存。" },
//The string used to inform the user that the new contacts were saved.
	{ "emailclient.newContactsSaved.msg", "电子邮件地址已储存。" },
//The menu tag used to go to the contacts
	{ "emailclient.people.menutag", "联络人" },
//The string used to go to exit a screen
	{ "emailclient.done.menutag", "完成" },
//The string used to go in the compose menu to show help
	{ "emailclient.manageRecipients.helptxt", "添加和移除电子邮件收件人。\n\n使用“增加”菜单从联络人列表添加“至”、“抄送”或“密件抄送”、 ，或选择“其他联络人”手动输入电子邮件地址。\n\n使用“选项”“移除”删除收件人。" },
//The title used on the manage recipients screen
	{ "emailclient.manageRecipients.title", "管理收件人" },
//The string used to go in the EAS menu to compose email
	{ "emailclient.eas.title", "撰写邮件" },

//Error message when we can't fetch Email folders
	{ "emailfolders.fetch.error", "无法检索电子邮件文件夹。" },
//Error message when we can't find draft folder
	{ "emailclient.noDraftsFolder.error", "无法储存讯息。未找到草稿文件夹。" },
//Error message when we can't find outbox folder
	{ "emailclient.noOutboxFolder.error", "无法发送讯息。未找到待发箱文件夹。" },
//Error message when we can't write the message
	{ "emailclient.write.error", "出现意外 I/O 故障。" },
//Error message when no folder is selected
	{ "emailclient.noFolderSelected.error", "未选择文件夹。" },
//Error message when folder is empty
	{ "emailclient.noEmailsInFolder.error", "文件夹已空。" },
//Error message when no email is selected
	{ "emailclient.noEmailSelected.error", "未选择电子邮件。" },
//Error message when selected email cannot be found
	{ "emailclient.unableToFindEmail.error", "无法找到所选电子邮件。" },
//Error message when the to list is empty
	{ "emailclient.toListEmpty.senderror", "无收件人。请添加收件人。" },
//Error message when Email address is not configured
	{ "emailclient.noEmailAddresses.error", "未找到电子邮件地址。请配置地址簿。" },
//Error message when selected email cannot be found
	{ "emailclient.emailNotFound.error", "未找到所选电子邮件。" },
//Error message when selected folder cannot be found
	{ "emailclient.folderNotFound.error", "未找到所选文件夹。" },
//Error message when wrong credentials are entered
	{ "emailclient.authFailed.error", "无法登录。请检查用户名和密码是否正确。" },
//Error message when app gets out of space
	{ "emailclient.outOfSpace.error", "存储空间不足。" },
//Error message when the selected file is too large to attach
	{ "emailclient.addAttachExceedsSize.error", "所选文件过大，无法作为附件。" },
//Error message for bad email addresses
	{ "emailclient.invalidEmailAddr.error", "请检查电子邮件地址并重试。" },
//Error message for unknown host
	{ "emailclient.unknownHost.error", "电子邮件服务器不可用。" },
//Error message for network unavailable
	{ "emailclient.network.error", "网络不可用。" },
//Error message for no route to host
	{ "emailclient.noRouteToHost.error", "未找到指向服务器的途径。" },
//Error message for a failed logoff
	{ "emailclient.failedLogoff.error", "退出时出现意外故障。" },
//Error message informing when there are no recipients
	{ "emailclient.noRecipients.error", "无收件人。请输入一个或多个电子邮件收件人。" },
//Error message if there is no send config
	{ "emailclient.sendNC.warn", "未配置外发邮件服务器。您将无法发送电子邮件。" },
//Error message if there is no download config
	{ "emailclient.receiveNC.warn", "未配置外来邮件服务器。您将无法接收电子邮件。" },
//Error message if there is no connection on download
	{ "emailclient.noConn.warn", "无可用网络连接。" },
//Warning if forwarded attachments were left out for being too large
	{ "emailclient.forwardExceedsSize.warn", "附件过大。一个或多个转发附件已被省略。" },
//Warning if an attachment cannot be store on the phone
	{ "emailclient.unsupportedMimeType.warn", "一个或更多附件不能储存到电话中。" }
    };

    /**
     * Returns the array itself, not a copy. ListResourceBundle calls this when a key is first
     * requested and builds its own lookup map from the rows. It serves later lookups from that
     * map, so changes made to the array after that point are not seen by this bundle instance.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
