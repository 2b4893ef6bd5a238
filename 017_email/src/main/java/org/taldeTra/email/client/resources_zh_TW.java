/*
 * Supplies the email client's user-facing strings for the zh_TW locale as one fixed table of
 * key/value pairs, which ResourceBundle.getBundle can pick by the class-name suffix for base name
 * resources in package org.taldeTra.email.client. Callers look up menu tags, labels, titles, help
 * texts, status messages, errors and warnings by the keys shown. Keys not found here fall through
 * to the bundle's parent chain, and getString throws MissingResourceException if no bundle has
 * them. Values with {0} or {1} are MessageFormat patterns and need their arguments filled in
 * before display.
 */
package org.taldeTra.email.client;

import java.util.ListResourceBundle;

/**
 * Kept public with the implicit public no-arg constructor because getBundle creates the class by
 * reflection. Each row of contents is a key and its value. Every value is a String, so getString
 * and getObject both work. Each + chain is a constant expression that yields one string. Help
 * texts hold embedded \n\n breaks. In the placeholder patterns, for example sizeInBytes with
 * {0,number,0.#}, an argument of 12.34 gives "12.3 KB" and 2.0 gives "2 KB". In
 * serverStatusDownload, {0} and {1} take two counts. Because of MessageFormat quoting, an
 * apostrophe added to such a value must be written twice.
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Contents of the message resources
     */
    private static final Object[][] contents = new String[][]
    {
      {"CategoryChoiceTitle",              "\u985E\u5225"},
      {"AttachmentTitle",                  "\u5A92\u9AD4"},
      {"pic.menutag",                      "\u5716\u7247"},
      {"audio.menutag",                    "\u8072\u97F3"}, 
      {"ForwardLockedMedia",
                     "\u8A0A\u606F\u5305\u542B\u8F49\u767C\u529F\u80FD\u5DF2\u9396\u5B9A\u7684\u5A92\u9AD4\uFF0C\u7121\u6CD5\u7528\u65BC"+
                     "\u65B0\u8A0A\u606F\u3002"},      
      {"emailclient.getemail.menutag", "\u63A5\u6536\u90F5\u4EF6"},
      {"emailclient.options.menutag", "\u9078\u9805"},
      {"emailclient.compose.menutag", "\u64B0\u5BEB"},
      {"emailclient.help.menutag", "\u8AAA\u660E"},
      {"emailclient.replyTag.menutag", "\u56DE\u8986"},
      {"emailclient.deleteEmail.menutag", "\u522A\u9664"},
      {"emailclient.emailDetails.menutag", "\u96FB\u5B50\u90F5\u4EF6\u8A73\u7D30\u8CC7\u6599"},
      {"emailclient.forwardEmail.menutag", "\u8F49\u767C"},
      {"emailclient.nextEmail.menutag", "\u4E0B\u4E00\u5C01"},
      {"emailclient.prevEmail.menutag", "\u4E0A\u4E00\u5C01"},
      {"emailclient.saveEmailShort.menutag", "\u5132\u5B58"},
      {"emailclient.replyToAll.menutag", "\u5168\u90E8\u56DE\u8986"},
      {"emailclient.sendEmailCmd.menutag", "\u50B3\u9001"},
      {"emailclient.recipients.menutag", "\u6536\u4EF6\u4EBA"},
      {"emailclient.attachments.menutag", "\u9644\u4EF6"},
      {"emailclient.add.menutag", "\u65B0\u52A0"},
      {"emailclient.saveAsDraft.menutag", "\u5132\u5B58\u70BA\u8349\u7A3F"},
      {"emailclient.saveDraft.menutag", "\u5132\u5B58\u8349\u7A3F"},
      {"emailclient.cancel.menutag", "\u53D6\u6D88"},
      {"emailclient.back.menutag", "\u8FD4\u56DE"},
      {"emailclient.select.menutag", "\u9078\u64C7"},
      {"emailclient.selectall.menutag", "\u5168\u9078"},
      {"emailclient.remove.menutag", "\u79FB\u9664"},
      {"emailclient.to.menutag", "\u589E\u52A0\u81F3"},
      {"emailclient.cc.menutag", "\u65B0\u52A0\u526F\u672C"},
      {"emailclient.bcc.menutag", "\u65B0\u52A0\u5BC6\u4EF6\u526F\u672C"},
      {"emailclient.selectAddr.menutag", "\u5F9E\u806F\u7D61\u4EBA"},
      {"emailclient.enterAddr.menutag", "\u5176\u4ED6\u806F\u7D61\u4EBA"},
      {"emailclient.charset.menutag", "\u7DE8\u78BC"},
      {"emailclient.sizeInBytes.txt", "{0,number,0.#} KB"},
      {"emailclient.to.label", " \u81F3\uFF1A "},
      {"emailclient.date.label", "\u65E5\u671F\uFF1A "},
      {"emailclient.from.label", "\u5BC4\u4EF6\u4EBA\uFF1A "},
      {"emailclient.subject.label", "\u4E3B\u65E8\uFF1A "},      
      {"emailclient.shortSubject.label", "\u4E3B\u65E8\uFF1A"},
      {"emailclient.size.label", "\u5927\u5C0F\uFF1A "},
      {"emailclient.cc.label", "\u526F\u672C\uFF1A "},
      {"emailclient.bcc.label", "\u5BC6\u4EF6\u526F\u672C\uFF1A "},
      {"emailclient.atthdr.label", "\u9644\u4EF6\uFF1A "},
      {"emailclient.continue.menutag", "\u7E7C\u7E8C"},
      {"emailclient.help.title", "\u96FB\u5B50\u90F5\u4EF6"},
      {"emailclient.openEmail.menutag", "\u6253\u958B"},
      {"emailclient.saveEmail.menutag", "\u5132\u5B58\u96FB\u5B50\u90F5\u4EF6"},
      {"emailclient.deleteall.menutag", "\u5168\u90E8\u522A\u9664"},
      {"emailclient.sendEmail.menutag", "\u50B3\u9001\u96FB\u5B50\u90F5\u4EF6"},
      {"emailclient.editEmail.menutag", "\u7DE8\u8F2F"},
      {"emailclient.alert.title", "\u8B66\u793A"},
      {"emailclient.saveEmail.submenu", "\u96FB\u5B50\u90F5\u4EF6"},
      {"emailclient.savePerson.submenu", "\u806F\u7D61\u4EBA"},
      {"emailclient.saveAttachment.submenu", "\u9644\u4EF6"},
      
      {"emailclient.confirmDelete.question", 
                        "\u522A\u9664\u6B64\u96FB\u5B50\u90F5\u4EF6\uFF1F"},
      {"emailclient.confirmDeleteAll.question", 
                        "\u522A\u9664\u6B64\u8CC7\u6599\u593E\u4E2D\u7684\u6240\u6709\u96FB\u5B50\u90F5\u4EF6\uFF1F"},
      {"emailclient.confirmDeleteAttachment.question",
                        "\u79FB\u9664 {0}\uFF1F"},
      {"emailclient.downloadBigEmail.question", 
                        "\u60A8\u8981\u7ACB\u5373\u4E0B\u8F09\u6B64\u5927\u578B\u96FB\u5B50\u90F5\u4EF6\uFF1F"+
                        "\u4E0B\u8F09\u53EF\u80FD"+
                        "\u9700\u8981\u4E00\u6BB5\u6642\u9593\u3002"},
      {"emailclient.emailAlreadyQueued.txt", 
                        "\u76EE\u524D\u6B63\u5728\u4E0B\u8F09" +
                        "\u6B64\u96FB\u5B50\u90F5\u4EF6"},
                        
      {"emailclient.sent.msg", "\u90F5\u4EF6\u5DF2\u88AB\u50B3\u9001"},
      {"emailclient.sendfailed.msg", "\u96FB\u90F5\u50B3\u9001\u5931\u6557"},
      {"emailclient.newemailscreen.title", "\u65B0\u90F5\u4EF6\uFF1A"},

      // email client server status messages
      {"emailclient.serverStatusAborting.txt", "\u6B63\u5728\u4E2D\u6B62..."},
      {"emailclient.serverStatusAborted.txt", 
                        "\u5DF2\u53D6\u6D88\u96FB\u5B50\u90F5\u4EF6\u6AA2\u67E5"},
      {"emailclient.serverStatusDownload.txt", 
                         "\u6B63\u5728\u63A5\u6536\u7B2C {0} \u5C01\uFE50\u5171"+
                         "{1}\u5C01"},
      {"emailclient.serverStatusDownloadBigEmail.txt", 
                         "\u6B63\u5728\u4E0B\u8F09\u2026"},
      {"emailclient.serverStatusSend.txt", 
                         "\u6B63\u5728\u50B3\u9001\u7B2C {0} \u5C01\uFE50"+
                         "\u5171 {1} \u5C01"},
      {"emailclient.serverStatusErrored.txt", 
                         "\u767C\u751F\u932F\u8AA4\u3002\u8ACB\u6AA2\u67E5"+
                         "\u60A8\u7684\u8A2D\u5B9A\u3002"},
      {"emailclient.serverStatusNegDownload.txt", 
                         "\u6B63\u5728\u806F\u7D61\u96FB\u5B50\u90F5\u4EF6"+
                         "\u4F3A\u670D\u5668.."},
      {"emailclient.serverStatusNegSend.txt", 
                         "\u6B63\u5728\u806F\u7D61\u96FB\u5B50\u90F5\u4EF6"+
                         "\u4F3A\u670D\u5668.."},
      {"emailclient.serverStatusSynch.txt", 
                         "\u6B63\u5728\u540C\u6B65\u8655\u7406\u4F3A\u670D\u5668.."},
                         
      // email folder screen      
      {"emailclient.folderscreen.title",   "\u96FB\u5B50\u90F5\u4EF6\u8CC7\u6599\u593E"},
      {"emailclient.folderscreen.helptxt",  "\u6309\u300C\u9078\u64C7\u300D\u958B\u555F"+
                                            "\u8CC7\u6599\u593E\u3002\n\n\u4F7F\u7528\u300C\u63A5"+
                                            "\u6536\u96FB\u5B50\u90F5\u4EF6\u300D\u4E0B\u8F09\u5167"+
                                            "\u9001\u90F5\u4EF6\u4E26\u50B3\u9001"+
                                            "\u6240\u6709\u5916\u767C\u90F5\u4EF6\u3002 \u4F7F\u7528\u300C"+
                                            "\u64B0\u5BEB\u300D\u5EFA\u7ACB\u65B0"+
                                            "\u7684\u96FB\u5B50\u90F5\u4EF6\u3002"},
      {"emailfolder.inbox.title",           "\u6536\u4EF6\u593E"},
      {"emailfolder.outbox.title",          "\u5BC4\u4EF6\u593E"},
      {"emailfolder.drafts.title",          "\u8349\u7A3F"},
      {"emailfolder.sent.title",            "\u5BC4\u4EF6\u5099\u4EFD"},
      {"emailfolder.saved.title",           "\u5132\u5B58\u7684\u90F5\u4EF6"},
      {"emailfolder.trash.title",           "\u522A\u9664\u7684\u90F5\u4EF6"},
      
      // email list screen      
      {"emailclient.listscreen.title", "\u96FB\u5B50\u90F5\u4EF6 {0}"},
      {"emailclient.listscreen.inbox.helptxt", 
                        "\u9078\u64C7\u96FB\u5B50\u90F5\u4EF6\u4E26\u4F7F\u7528" +
                        "\u300C\u6253\u958B\u300D\u4E88\u4EE5\u986F\u793A\u3002" +
                         "\n\n\u4F7F\u7528\u300C\u9078\u9805\u300D\u4E88\u4EE5" +
                         "\u5132\u5B58\u3001\u56DE\u8986\u5BC4\u4EF6\u4EBA\u6216"+
                         "\u5168\u90E8\u4EBA\u54E1\u3001 " +
                         "\u8F49\u767C\u3001\u522A\u9664\u8A72\u90F5\u4EF6\u6216"+
                         "\u8CC7\u6599\u593E\u4E2D\u7684\u5168\u90E8\u90F5\u4EF6"+
                         "\u3001\u5EFA\u7ACB\u65B0\u90F5\u4EF6\u3001 "+
                         "\u4E0B\u8F09\u548C/\u6216\u50B3\u9001\u96FB\u5B50\u90F5"+
                         "\u4EF6\u3002"},
      {"emailclient.listscreen.outbox.helptxt", 
                        "\u9078\u64C7\u96FB\u5B50\u90F5\u4EF6\u4E26\u4F7F\u7528" +
                        "\u300C\u7DE8\u8F2F\u96FB\u5B50\u90F5\u4EF6\u300D\u4E88" +
                        "\u4EE5\u8B8A\u66F4\u3002\n\n\u4F7F\u7528\u300C\u9078\u9805" +
                        "\u300D\u5C07\u5176\u522A\u9664\u6216\u522A\u9664\u8CC7" +
                        "\u6599\u593E\u4E2D\u7684\u6240\u6709\u96FB\u5B50\u90F5" +
                        "\u4EF6\u3001\u50B3\u9001\u5916\u767C "+
                        "\u96FB\u5B50\u90F5\u4EF6\u6216\u5EFA\u7ACB\u65B0\u7684" +
                        "\u96FB\u5B50\u90F5\u4EF6\u3002"},
      {"emailclient.listscreen.drafts.helptxt", 
                        "\u9078\u64C7\u96FB\u5B50\u90F5\u4EF6\u4E26\u4F7F\u7528" +
                        "\u300C\u7DE8\u8F2F\u96FB\u5B50\u90F5\u4EF6\u300D\u4E88" +
                        "\u4EE5\u8B8A\u66F4\u3002\n\n\u4F7F\u7528\u300C\u9078\u9805" +
                        "\u300D\u5C07\u5176\u79FB\u81F3\u300C\u5132\u5B58\u7684" +
                        "\u90F5\u4EF6\u300D\u3001\u5C07\u5176\u522A\u9664\u6216" +
                        "\u522A\u9664\u8CC7\u6599\u593E\u4E2D\u7684\u6240\u6709" +
                        "\u96FB\u5B50\u90F5\u4EF6\u3001 \u5EFA\u7ACB\u65B0\u7684" +
                        "\u96FB\u5B50\u90F5\u4EF6\u3002"},
      {"emailclient.listscreen.sent.helptxt", 
                        "\u9078\u64C7\u96FB\u5B50\u90F5\u4EF6\u4E26\u4F7F\u7528" +
                        "\u300C\u6253\u958B\u300D\u4E88\u4EE5\u986F\u793A\u3002" +
                        "\n\n\u4F7F\u7528\u300C\u9078\u9805\u300D\u5C07\u5176" +
                        "\u79FB\u81F3\u300C\u5132\u5B58\u7684\u90F5\u4EF6\u300D" +
                        "\u8CC7\u6599\u593E\u3001\u4E88\u4EE5\u8F49\u767C\u3001" +
                        "\u5C07\u5176\u522A\u9664\u6216\u522A\u9664 "+
                        "\u8CC7\u6599\u593E\u4E2D\u7684\u6240\u6709\u96FB\u5B50" +
                        "\u90F5\u4EF6\u3001\u5EFA\u7ACB\u65B0\u7684\u96FB\u5B50" +
                        "\u90F5\u4EF6\u3002"},
      {"emailclient.listscreen.saved.helptxt", 
                        "\u9078\u64C7\u96FB\u5B50\u90F5\u4EF6\u4E26\u4F7F\u7528" +
                        "\u300C\u6253\u958B\u300D\u4E88\u4EE5\u986F\u793A\u3002" +
                        "\n\n\u4F7F\u7528\u300C\u9078\u9805\u300D\u56DE\u8986" +
                        "\u5BC4\u4EF6\u4EBA\u6216\u5168\u90E8\u7684\u6536\u4EF6"+
                        "\u4EBA\u3001 \u4E88\u4EE5\u8F49\u767C\u3001\u5C07\u5176" +
                        "\u522A\u9664\u6216\u522A\u9664\u8CC7\u6599\u593E\u4E2D" +
                        "\u7684\u6240\u6709\u90F5\u4EF6\u3001\u5EFA\u7ACB\u65B0" +
                        "\u7684\u96FB\u5B50\u90F5\u4EF6\u3002"},
      {"emailclient.listscreen.trash.helptxt", 
                        "\u8981\u5F9E\u4F3A\u670D\u5668\u4E2D\u522A\u9664" +
                        "\u96FB\u5B50\u90F5\u4EF6\u6642\uFF0C\u4F9B" +
                        "\u96FB\u5B50\u90F5\u4EF6\u4F47\u5217\u7684\u7B49" +
                        "\u5019\u5340\u3002"},
      {"emailclient.listscreen.msg", "\u96FB\u5B50\u90F5\u4EF6\u5DF2\u5132\u5B58"},
      {"emailclient.emailDeleted.msg", "\u96FB\u5B50\u90F5\u4EF6\u5DF2\u522A\u9664"},
      {"emailclient.allEmailsInFolderDeleted.msg", "\u96FB\u5B50\u90F5\u4EF6\u5DF2\u522A\u9664"},

      {"emailclient.emailSummary0.txt", 
                        "0 " +
                        "\u9644\u4EF6"},
      {"emailclient.emailSummary1.txt", 
                        "1 " +
                        "\u9644\u4EF6"},
      {"emailclient.emailSummaryp.txt", 
                        "{0} " +
                        "\u9644\u4EF6"},
      {"emailclient.noSubject.title", 
                        "(" +
                        "\u7121\u4E3B\u65E8" + 
                        ")"},
      
      // email view screen      
      {"emailclient.viewemailscreen.title", "\u96FB\u5B50\u90F5\u4EF6"},
      {"emailclient.viewemailscreen.inbox.helptxt", 
                        "\u4F7F\u7528\u300C\u9078\u9805\u300D\u986F\u793A"+
                        "\u6B64\u8CC7\u6599\u593E\u4E2D\u4E0B\u4E00\u5C01\u6216"+
                        "\u4E0A\u4E00\u5C01\u96FB\u5B50\u90F5\u4EF6\u3002  \u5132\u5B58"+
                        "\u9644\u4EF6\u3001\u589E\u52A0\u5BC4\u4EF6\u4EBA\u5230\u806F\u7D61"+
                        "\u4EBA\u3001 \u56DE\u8986\u6240\u6709\u6536\u4EF6\u4EBA\u3001\u4E88\u4EE5"+
                        "\u8F49\u767C\u3001\u986F\u793A\u5176\u4ED6 \u76F8\u95DC"+ 
                        "\u8CC7\u8A0A\u3002"},
      {"emailclient.viewemailscreen.outbox.helptxt", 
                        "\u4F7F\u7528\u300C\u9078\u9805\u300D\u986F\u793A\u6B64"+
                        "\u8CC7\u6599\u593E\u4E2D\u4E0B\u4E00\u5C01\u6216\u4E0A\u4E00\u5C01"+
                        "\u96FB\u5B50\u90F5\u4EF6\u3002 \u56DE\u8986"+
                        "\u6240\u6709\u6536\u4EF6\u4EBA\u3001\u4E88\u4EE5\u522A\u9664\u3001"+
                        "\u986F\u793A\u5176\u4ED6\u76F8\u95DC\u8CC7\u8A0A\u3002"},
      {"emailclient.viewemailscreen.drafts.helptxt", 
                        "\u4F7F\u7528\u300C\u9078\u9805\u300D\u986F\u793A\u6B64"+
                        "\u8CC7\u6599\u593E\u4E2D\u4E0B\u4E00\u5C01\u6216\u4E0A\u4E00\u5C01"+
                        "\u96FB\u5B50\u90F5\u4EF6\u3002 \u4E88\u4EE5"+
                        "\u522A\u9664\uFF0C\u6216\u986F\u793A\u5176\u4ED6\u76F8\u95DC"+
                        "\u8CC7\u8A0A\u3002"},
      {"emailclient.viewemailscreen.sent.helptxt", 
                        "\u4F7F\u7528\u300C\u9078\u9805\u300D\u986F\u793A\u6B64"+
                        "\u8CC7\u6599\u593E\u4E2D\u4E0B\u4E00\u5C01\u6216\u4E0A\u4E00\u5C01"+
                        "\u96FB\u5B50\u90F5\u4EF6\u3002 \u5132\u5B58"+
                        "\u96FB\u5B50\u90F5\u4EF6\u6216\u9644\u4EF6\u3001\u589E\u52A0\u5BC4"+
                        "\u4EF6\u4EBA\u5230\u806F\u7D61\u4EBA\u3001 \u4E88\u4EE5"+
                        "\u522A\u9664\uFF0C\u6216\u986F\u793A\u5176\u4ED6\u76F8\u95DC"+
                        "\u8CC7\u8A0A\u3002"},
      {"emailclient.viewemailscreen.saved.helptxt", 
                        "\u4F7F\u7528\u300C\u9078\u9805\u300D\u986F\u793A\u6B64"+
                        "\u8CC7\u6599\u593E\u4E2D\u4E0B\u4E00\u5C01\u6216\u4E0A\u4E00\u5C01"+
                        "\u96FB\u5B50\u90F5\u4EF6\u3002 \u56DE\u8986"+
                        "\u6240\u6709\u6536\u4EF6\u4EBA\u3001\u4E88\u4EE5\u8F49\u767C\u3001"+
                        "\u4E88\u4EE5\u522A\u9664\u3001\u986F\u793A\u5176\u4ED6\u76F8\u95DC"+
                        "\u8CC7\u8A0A\u3002"},
      {"emailclient.viewemailscreen.trash.helptxt", 
                        "\u4F7F\u7528\u300C\u9078\u9805\u300D\u986F\u793A\u6B64"+
                        "\u8CC7\u6599\u593E\u4E2D\u4E0B\u4E00\u5C01\u6216\u4E0A\u4E00\u5C01"+
                        "\u96FB\u5B50\u90F5\u4EF6\u3002 \u56DE\u8986"+
                        "\u6240\u6709\u6536\u4EF6\u4EBA\u3001\u4E88\u4EE5\u8F49\u767C\u3001"+
                        "\u4E88\u4EE5\u522A\u9664\u3001\u986F\u793A\u5176\u4ED6\u76F8\u95DC"+
                        "\u8CC7\u8A0A\u3002"},
      {"emailclient.viewemailscreen.auto.menutag", "\u81EA\u52D5"},                  
      {"emailclient.noHTMLEmail.error", "\u4E0D\u80FD\u986F\u793A" +
                        "HTML\u683C\u5F0F\u7684\u90F5\u4EF6\u3002"},
      {"emailclient.noNextEmail.error", "\u60A8\u4F4D\u65BC\u8CC7" +
                        "\u6599\u593E\u7684\u7D50\u5C3E\u3002"},
      {"emailclient.noPrevEmail.error", "\u60A8\u4F4D\u65BC\u8CC7" +
                        "\u6599\u593E\u7684\u958B\u982D\u3002"},
      {"emailclient.attachmentsSaved.msg", "\u5DF2\u5132\u5B58" + 
                        "\u9644\u4EF6\u3002"},                        
      
      // email compose screen                  
      {"emailclient.composescreen.title", "\u64B0\u5BEB\u96FB\u5B50\u90F5\u4EF6"},
      {"emailclient.composescreen.helptxt", 
                        "\u5728\u300C\u81F3\uFF1A\u300D\u6B04\u4F4D\u4E0A\u6309"+
                        "\u300C\u9078\u64C7\u300D\u4EE5\u65B0\u52A0\u6536\u4EF6\u4EBA\u3002 " +
                        "\u5728\u4E3B\u65E8\u548C\u5167\u6587\u6B04\u4F4D\u4E2D"+
                        "\u8F38\u5165\u6587\u5B57\u3002\n\n\u4F7F\u7528"+ 
                        "\u300C\u9078\u9805\u300D\u4EE5\u65B0\u52A0\u6216\u79FB\u9664" +
                        "\u6536\u4EF6\u4EBA\u3001\u9644\u52A0\u6A94\u6848\u3001 " +
                        "\u5C07\u96FB\u5B50\u90F5\u4EF6\u5132\u5B58\u5230\u300C" + 
                        "\u8349\u7A3F\u300D\u4E2D\u3001\u6AA2\u8996\u5176\u8A73\u7D30" +
                        "\u8CC7\u6599\u3001 \u53D6\u6D88\u4E14\u4E0D\u5132\u5B58\u96FB" +
                        "\u5B50\u90F5\u4EF6\u3002"},
      {"emailclient.multipleRecipients.txt", "& {0,number} \u5176\u4ED6"},
      {"emailclient.multipleRecipientsPlural.txt", 
                        "& {0,number} \u5176\u4ED6"},
      {"emailclient.savedDraft.txt", "\u5C07\u96FB\u5B50\u90F5\u4EF6\u5132"+
                        "\u5B58\u5230\u300C\u8349\u7A3F\u300D\u8CC7\u6599\u593E"},
      {"emailclient.canceComposeScreen.question", "\u5C07\u96FB\u5B50\u90F5"+
                        "\u4EF6\u5132\u5B58\u5230\u60A8\u7684\u300C\u8349\u7A3F"+
                        "\u300D\u8CC7\u6599\u593E\u55CE\uFF1F"},
      {"emailclient.norecipients.statement",  "\u7121\u6536\u4EF6\u4EBA"}, 
      {"emailclient.fileAttached.statement", "\u5DF2\u9644\u52A0\u6A94\u6848\u3002"},                  
      // email view details screen                  
      {"emailclient.emaildetailsscreen.title", "\u96FB\u5B50\u90F5\u4EF6\u8A73\u7D30\u8CC7\u6599"},
      {"emailclient.emaildetailsscreen.helptxt", "\u6AA2\u8996\u5176\u91CD\u8981"+
                         "\u7684\u8A73\u7D30\u8CC7\u6599\u3002"},
      // email select address book screen                  
      {"emailclient.selectaddrscreen.title", "\u9078\u64C7\u96FB\u5B50\u90F5\u4EF6\u5730\u5740"},                  
      // email contacts                  
      {"emailclient.newContactSaved.msg",   "\u5DF2\u5132\u5B58\u96FB\u5B50\u90F5\u4EF6\u5730\u5740\u3002"},
      {"emailclient.newContactsSaved.msg",  "\u5DF2\u5132\u5B58\u96FB\u5B50\u90F5\u4EF6\u5730\u5740\u3002"},
      {"emailclient.people.menutag", "\u806F\u7D61\u4EBA"},
      {"emailclient.done.menutag", "\u5B8C\u6210"},
      {"emailclient.manageRecipients.helptxt",      
                        "\u65B0\u52A0\u548C\u79FB\u9664\u96FB\u5B50\u90F5\u4EF6\u6536\u4EF6"+
                        "\u4EBA\u3002\n\n\u4F7F\u7528\u300C\u65B0\u52A0\u300D\u529F"+
                        "\u80FD\u8868\uFF0C\u5F9E\u60A8\u7684"+
                        "\u806F\u7D61\u4EBA\u6E05\u55AE\u4E2D\u65B0\u52A0\u300C\u6536"+
                        "\u4EF6\u4EBA\u300D\u3001\u300C\u526F\u672C\u300D\u6216\u300C"+
                        "\u5BC6\u4EF6\u526F\u672C\u300D\uFF0C "+
                        "\u6216\u624B\u52D5\u8F38\u5165\u96FB\u5B50\u90F5\u4EF6"+
                        "\u8A0A\u606F\u4EE5\u9078\u64C7\u300C\u5176\u4ED6\u806F"+
                        "\u7D61\u4EBA\u300D\u3002\n\n\u4F7F"+ 
                        "\u7528\u300C\u9078\u9805\u300D\u4E2D\u7684\u300C\u79FB"+
                        "\u9664\u300D\u4EE5\u79FB\u9664\u6536\u4EF6\u4EBA\u3002"},
      {"emailclient.manageRecipients.title",  "\u7BA1\u7406\u6536\u4EF6\u4EBA"},                        
      {"emailclient.eas.title", "\u64B0\u5BEB\u96FB\u5B50\u90F5\u4EF6"},
      // Exceptions      
      {"emailfolders.fetch.error", 
                        "\u7121\u6CD5\u64F7\u53D6\u96FB\u5B50\u90F5\u4EF6\u8CC7\u6599"+
                        "\u593E\u3002"},
      {"emailclient.noDraftsFolder.error", "\u7121\u6CD5\u5132\u5B58" +
                        "\u90F5\u4EF6\u3002\u627E\u4E0D\u5230\u300C\u8349\u7A3F" +
                        "\u300D\u8CC7\u6599\u593E\u3002"},
      {"emailclient.noOutboxFolder.error", "\u7121\u6CD5\u50B3\u9001" +
                        "\u90F5\u4EF6\u3002\u627E\u4E0D\u5230\u300C\u5BC4\u4EF6\u593E" +
                        "\u300D\u8CC7\u6599\u593E\u3002"},
      {"emailclient.write.error", 
                        "\u767C\u751F\u610F\u5916\u7684 I/O "+
                        "\u554F\u984C\u3002"},
      {"emailclient.noFolderSelected.error", 
                        "\u672A\u9078\u53D6\u4EFB\u4F55" +
                        "\u8CC7\u6599\u593E\u3002"},
      {"emailclient.noEmailsInFolder.error", 
                        "\u8CC7\u6599\u593E\u662F\u7A7A\u7684\u3002"},
      {"emailclient.noEmailSelected.error", 
                        "\u672A\u9078\u53D6\u4EFB\u4F55" +
                        "\u96FB\u5B50\u90F5\u4EF6\u3002"},
      {"emailclient.unableToFindEmail.error", 
                        "\u627E\u4E0D\u5230\u9078\u53D6" + 
                        "\u7684\u96FB\u5B50\u90F5\u4EF6\u3002"},
      {"emailclient.toListEmpty.senderror", 
                        "\u7121\u6536\u4EF6\u4EBA\u3002\u8ACB\u589E\u52A0" +
                        "\u6536\u4EF6\u4EBA\u3002"},
      {"emailclient.noEmailAddresses.error", 
                        "\u627E\u4E0D\u5230\u96FB\u5B50\u90F5" +
                        "\u4EF6\u5730\u5740\u3002\u8ACB\u8A2D\u5B9A\u60A8\u7684"+
                        "\u901A\u8A0A\u9304\u3002"},
      {"emailclient.emailNotFound.error",  
                        "\u672A\u627E\u5230\u9078\u53D6" +
                        "\u7684\u96FB\u5B50\u90F5\u4EF6\u3002"},  
      {"emailclient.folderNotFound.error",  
                         "\u672A\u627E\u5230\u9078\u53D6" +
                         "\u7684\u8CC7\u6599\u593E\u3002"}, 
      {"emailclient.authFailed.error",  
                        "\u7121\u6CD5\u767B\u5165\u3002\u8ACB\u6AA2\u67E5" +
                        "\u60A8\u7684\u4F7F\u7528\u8005\u540D" +
                        "\u7A31\u548C\u5BC6\u78BC\u662F\u5426"+
                        "\u6B63\u78BA\u3002"},    
      {"emailclient.outOfSpace.error", 
                          "\u5132\u5B58\u7A7A\u9593\u4E0D\u8DB3\u3002"},
      {"emailclient.addAttachExceedsSize.error", 
                          "\u9078\u53D6\u7684\u6A94\u6848\u904E\u5927\uFF0C"+
                          "\u7121\u6CD5\u9644\u52A0\u3002"}, 
      {"emailclient.invalidEmailAddr.error", 
                          "\u8ACB\u6AA2\u67E5\u96FB\u5B50\u90F5"+
                          "\u4EF6\u5730\u5740\u4E26\u91CD\u8A66\u4E00"+
                          "\u6B21\u3002"},                          
      {"emailclient.unknownHost.error",
                        "\u96FB\u5B50\u90F5\u4EF6\u4F3A\u670D\u5668" +
                        "\u4E0D\u53EF\u7528\u3002"},                                              
      {"emailclient.network.error", "\u7DB2\u8DEF\u4E0D\u53EF\u7528\u3002"}, 
      {"emailclient.noRouteToHost.error", "\u627E\u4E0D\u5230" +
                        "\u4F3A\u670D\u5668\u7684" +
                        "\u9014\u5F91\u3002"},    
      {"emailclient.failedLogoff.error", "\u767B\u51FA\u6642\u767C\u751F" +
                        "\u610F\u5916\u7684\u554F\u984C\u3002"},              
      {"emailclient.noRecipients.error", 
                        "\u7121\u6536\u4EF6\u4EBA\u8ACB\u8F38\u5165\u4E00" +
                        "\u6216\u591A\u500B\u96FB\u5B50\u90F5"+ 
                        "\u4EF6\u6536\u4EF6\u4EBA\u3002"},  
                        
      {"emailclient.sendNC.warn",
                        "\u5C1A\u672A\u8A2D\u5B9A\u4EFB\u4F55\u5916" +
                        "\u767C\u96FB\u5B50\u90F5\u4EF6\u4F3A\u670D\u5668\u3002" +
                        "\u60A8\u5C07\u7121\u6CD5\u50B3\u9001\u96FB\u5B50\u90F5" +
                        "\u4EF6\u3002"},  
      {"emailclient.receiveNC.warn",
                        "\u5C1A\u672A\u8A2D\u5B9A\u4EFB\u4F55\u5167" +
                        "\u9001\u96FB\u5B50\u90F5\u4EF6\u4F3A\u670D\u5668\u3002" +
                        "\u60A8\u5C07\u7121\u6CD5\u63A5\u6536\u96FB\u5B50\u90F5" +
                        "\u4EF6\u3002"},  
      {"emailclient.noConn.warn", "\u7121\u6CD5\u4F7F\u7528\u4efb\u4f55\u7db2\u8def\u9023\u7dda\u3002"},                          
      {"emailclient.forwardExceedsSize.warn",
                        "\u9644\u4EF6\u904E\u5927\u3002\u4E00" +
                        "\u6216\u591A\u500B\u8F49\u767C"+
                        "\u7684\u9644\u4EF6\u906D\u5230\u7701" +
                        "\u7565\u3002"},
      {"emailclient.unsupportedMimeType.warn",
                         "\u4E00\u500B\u6216\u66F4\u591A" +
                         "\u9644\u4EF6\u4E0D\u80FD\u5132\u5B58" +
                         "\u5230\u96FB\u8A71\u4E2D\u3002"}                                                                                                                                                           
    };

    /**
     * Returns the message resources
     */      
    protected Object[][] getContents()
    {
        // ListResourceBundle calls this to build its key lookup from the returned rows, so every
        // row must be a two-element {key, value} pair. The array's runtime type is String[][], so
        // storing any non-String element in it throws ArrayStoreException even though the declared
        // type is Object[][].
        return contents;
    }
}
