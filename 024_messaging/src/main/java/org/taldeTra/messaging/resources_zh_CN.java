package org.taldeTra.messaging;

import java.util.ListResourceBundle;

/**
*
* Class Name:
*      resources_zh_CN
*
* Description:
*      Chinese strings.
*/
public final class resources_zh_CN extends ListResourceBundle {

  /**
   * The contents of the resource bundle
   */
  private static final Object[][] contents = new String[][] {
    { "Add",                        "\u589E\u52A0" /* "Add" */},
    { "AddBCC",                     "\u589E\u52A0\u5BC6\u4EF6\u6284\u9001" /* "Add BCC" */ },
    { "AddCC",                      "\u589E\u52A0\u526F\u672C" /* "Add CC" */ },
    { "AddItem",                    "\u589E\u52A0\u9879\u76EE" /* "Add Item" */ },
    { "AddItemTimingWarning",       "\u5DF2\u6DFB\u52A0\u9879\u76EE\u5B9A\u65F6\u3002\u5DF2\u5220\u9664\u9875\u9762\u5B9A\u65F6\u3002" /* "Adding item timing. Removing page timing."*/ },
    { "AddPageTimingWarning",       "\u5DF2\u6DFB\u52A0\u9875\u9762\u5B9A\u65F6\u3002\u5DF2\u5220\u9664\u9879\u76EE\u5B9A\u65F6\u3002" /* "Adding page timing. Removing item timing." */ },
    { "AddToPeople",                "\u589E\u52A0\u5230\u8054\u7EDC\u4EBA" /* "Add to People" */ },
    { "AddRecipient",               "\u589E\u52A0\u6536\u4EF6\u4EBA" /* "Add Recipient" */ },
    { "AddTo",                      "\u589E\u52A0\u5230" /* "Add To" */ },
    { "Application",                "\u7A0B\u5E8F" /* "Application" */ },
    { "ApplicationInstaller",       "\u7A0B\u5E8F\u5B89\u88C5\u5668" /* "Application Installer" */ },
    { "Advertisement",              "\u901A\u544A" /* "Advertisement" */ },
    { "Attachments",                "\u9644\u4EF6" /* "Attachments" */ },
    { "AdvancedOpts",               "\u9AD8\u7EA7\u9009\u9879" /* "Advanced Options" */ },
    { "AttachmentSaved",            "\u5DF2\u50A8\u5B58\u7684\u9644\u4EF6" /* "Attachment saved" */ },
    { "AudioMenu",                  "\u97F3\u9891" /* "Audio" */ },
    { "Auto",                       "\u81EA\u52A8" /* "Auto" */ },
    { "BackgroundColor",            "\u80CC\u666F\u989C\u8272" /* "Background Color" */ },
    { "Backup",                     "\u5907\u4EFD" /* "Backup" */ },
    { "BCC:",                       "BCC\uFF1A" /* "BCC:" */ },
    { "Call",                       "\u901A\u8BDD" /* "Call" */ },
    { "CC:",                        "\u6284\u9001\uFF1A" /* "CC:" */ },
    { "CellBroadcast",              "\u5730\u533A\u5E7F\u64AD" /* "Cell Broadcast" */ },
    { "Continue",                   "\u7EE7\u7EED" /* "Continue" */ },
    { "Cancel",                     "\u53D6\u6D88" },
    { "CannotSaveMessage",          "\u9519\u8BEF\uFF1A\u65E0\u6CD5\u50A8\u5B58\u8BAF\u606F" },
    { "ChooseColor",                "\u9009\u62E9\u989C\u8272" /* "Choose Color" */ },
    { "ChooseColorInstructions",    "\u9009\u62E9\u7528\u4F5C\u6B64\u9875\u9762\u80CC\u666F \u7684\u989C\u8272" /* "Choose the color to use for the page background." */ },
    { "ComposeMenu",                "\u64B0\u5199" /* "Compose" */ },
    { "ComposeMessageHelp",
"\u79FB\u52A8\u5230\u4E3B\u9898\u6216\u6B63\u6587\u5185\u5BB9\u5E76\u8FDB\u884C\u7F16\u8F91\u3002\u4F7F\u7528\u201C\u4F20\u9001\u201D\u5E76\u67E5\u770B\u72B6\u6001\u4FE1\u606F\u3002\n\n"+ /* "Move to subject or text contents and edit. Use 'send' to view status info.\n\n" +*/
"\u4F7F\u7528\u201C\u9009\u9879\u201D\u589E\u52A0\u6216\u79FB\u9664\u6536\u4EF6\u4EBA\uFF1B"+ /* "Use 'options' to add/remove recipients; " */
"\u9644\u4E0A\u6216\u9664\u53BB\u9879\u76EE\uFF1B \u8BBE\u5B9A\u5EF6\u8FDF\u548C\u663E\u793A\u65F6\u95F4\uFF1B\u589E\u52A0\u6216\u5220\u9664\u9875\u9762\u5E76\u8BBE\u5B9A\u5176\u663E\u793A "+ /* "attach/remove items; set timing; create/delete pages and set their display "+ */
"\u65F6\u95F4\uFF1B\u64AD\u653E\u6216\u663E\u793A\u9644\u4EF6\uFF1B\u533F\u540D\u53D1\u9001\uFF1B\u8BBE\u5B9A\u4F18\u5148\u7EA7\u522B \u6216\u80CC\u666F\u989C\u8272\uFF1B\u5C06"+ /* "times; play/view attachments; send anonymously; set priority or background color;"+ */
"\u6D88\u606F\u50A8\u5B58\u4E3A\u6837\u5F0F\u6216\u50A8\u5B58\u5728\u8349\u7A3F\u6587\u4EF6\u5939\u4E2D\u3002" /* "save message as a temlate or save in drafts folder." */ },
    { "Date",                       "\u65E5\u671F" /* "Date" */ },
    { "Deferred",                   "\u987A\u5EF6" /* "Deferred" */ },
    { "Delete",                     "\u5220\u9664" /*"Delete"*/ },
    { "DeleteAll",                  "\u5168\u90E8\u5220\u9664" /*"Delete All"*/ },
    { "Deleted",                    "\u5DF2\u5220\u9664" /* "Deleted" */ },
    { "DeletedWithoutBeingRead",    "\u5220\u9664\u6CA1\u6709\u88AB\u8BFB\u7684" /* "Deleted without being read" */ },
    { "DeleteMessage",              "\u5220\u9664\u8BAF\u606F" /* "Delete Message" */ },
    { "Deleting",                   "\u5220\u9664\u4FE1\u606F\u4E2D" /* "Deleting" */ },
    { "DeletePageWarning",          "\u786E\u5B9E\u8981\u5220\u9664\u5F53\u524D\u9875\uFF1F \u8FD9\u6837\u505A\u4F1A\u5C06\u9875\u9762\u4E2D\u6240\u6709\u5A92\u4F53\u4ECE\u8BAF\u606F\u4E2D\u79FB\u9664\u3002" /* "Delete current page? Doing so will remove all media in page from message." */ },
    { "DeleteWng",                  "\u5373\u5C06\u5220\u9664\u8BE5\u8BAF\u606F\uFF1A\n{0}\n"+ /* "About to delete this message: \n{0}\n" + */
                                    "\u6309\u201C\u7ED3\u675F\u201D\u8FD4\u56DE\u3002" /* "Press 'Done' to revert." */ },
    { "DeleteAllWng",               "\u60A8\u5C06\u8981\u5220\u9664 {0} \u4E2D\u7684\u6240\u6709\u8BAF\u606F\u3002\n" +/* "About to delete all the {0} messages. \n" + */
                                    "\u4F7F\u7528\u300C\u5220\u9664\u300D\u786E\u8BA4\uFF0C\u6216\u6309\u300C\u53D6\u6D88\u300D\u8FD4\u56DE\u4E0A\u4E00\u6B65\u3002" /* "Press 'Delete' to validate or 'Cancel' to revert." */ },
    { "DeleteNonemptyMailboxWarning","\u60A8\u786E\u5B9A\u8981\u5220\u9664\u6B64\u8D44\u6599\u5939\uFF1F\u5C06\u5220\u9664\u6B64\u90AE\u7BB1\u4E2D\u7684\u6240\u6709\u8BAF\u606F\u3002" /* "About to delete this mailbox. This will delete all messages in it.\n\nPress 'Delete' to continue or 'Cancel' to return." */ },
    { "DeleteEmptyMailboxWarning",  "\u786E\u5B9E\u8981\u5220\u9664\u6B64\u90AE\u7BB1\uFF1F" /* "Delete this mailbox? " */ },
    { "DeletePage",                 "\u5220\u9664\u9875" /* "Delete Page" */ },
    { "DeleteTemplateWarning",      "\u786E\u5B9E\u8981\u5220\u9664\u6B64\u4FE1\u606F\u6837\u5F0F\uFF1F" /* "Delete this message template?" */ },
    { "DeliveryReport",             "\u9001\u8FBE\u62A5\u544A" /* "Delivery Report" */ },
    { "DeliveryReportMessage",      "\u8BAF\u606F\u81F3\uFF1A{0}\n" + /* "Delivery report for message sent to {0}\nSubject: {1}\n" + */
                                    "\u4E3B\u9898\uFF1A{1}\n"+
                                    "\u8BAF\u606F ID\uFF1A{2}\n"+
                                    "\u5F53\u524D\u72B6\u6001\u4E3A\uFF1A{3} \u65E5\u671F {4}\n"+
                                    "\uFF08\u539F\u59CB\u8BAF\u606F\u5BC4\u4EF6\u5907\u4EFD\u4F4D\u4E8E {5}\uFF09" },
    { "Details",                    "\u8BE6\u7EC6" },
    { "Done",                       "\u5B8C\u6210" /* "Done" */ },
    { "DontAskAgain",               "\u4E0D\u8981\u518D\u63D0\u793A\u6211" /* "Don't ask again" */ },
    { "Drafts",                     "\u8349\u7A3F" /* "Drafts" */ },
    { "DraftsHelp",
"\u4F7F\u7528\u201C\u6253\u5F00\u201D\u7F16\u8F91\u8349\u7A3F\u3002\n"+ /* "Use 'open' to edit a draft. \n" + */
"\u4F7F\u7528\u201C\u9009\u9879\u201D\u56DE\u590D\u53D1\u4EF6\u4EBA\u6216\u5168\u90E8\u3001\u8F6C\u53D1\u4FE1\u606F\u3001\u6216\u5C06\u5B83\u50A8\u5B58\u4E3A\u6837"+ /* "Use 'options' to reply to sender or all, forward message, or "+ */
"\u5F0F\u3001\u5220\u9664\u6216\u5C06\u6587\u4EF6\u5939\u4E2D\u7684\u4E00\u4E2A\u6216\u5168\u90E8\u6587\u4EF6\u79FB\u52A8\u5230\u201C\u8349\u7A3F\u201D\u6216\u201C\u5DF2\u53D1\u7BB1\u201D\u3001\u6807\u8BB0\u4E3A\u5DF2"+/* "save it as a template, delete or move one or all messages in folder to"+*/
"\u8BFB/\u672A\u8BFB\u3001\u6216\u6253\u5F00\u90AE\u7BB1\u5217\u8868\u3002" /* "Drafts/Sent folder, mark as read/unread, or open popup list of mailboxes." */ },
    { "Download",                   "\u4E0B\u8F7D\u4FE1\u606F" /* "Download message" */ },
    { "DownloadExpiredMessage",     "\u4E0D\u80FD\u4E0B\u8F7D\uFF0C\u6B64\u4FE1\u606F\u5DF2\u8FC7\u671F" /* "Cannot download, message expired" */ },
    { "Options",                    "\u9009\u9879" /* "Options" */ },
    { "DownloadMessage",
"\u6B64\u64CD\u4F5C\u8981\u6C42\u4E0B\u8F7D {0,number,#.##} KB \u7684\u8BAF\u606F\u5230 "+ /* "Does this operation will download {0,number,#.##} KB of data to the device. "+ */
"\u7535\u8BDD\u4E2D\u3002\u8981\u5C06\u6B64\u8BAF\u606F\u4FDD\u7559\u5728\u670D\u52A1\u5668\u4E0A\uFF0C\u7ACB\u5373\u6309\u201C\u7ED3\u675F\u201D\u3002" /* "Press 'Done' now to leave the message on the server." */ },
    { "DownloadFailed",             "\u4E0B\u8F7D\u5931\u8D25" /*"Download failed"*/ },
    { "DownloadFailedMessage",      "\u4E0B\u8F7D\u8BAF\u606F\u65F6\u51FA\u9519\u3002\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002" /*"Error downloading the message. Please try again later."*/ },
    { "Duration",                   "\u5468\u671F\uFF08\u79D2\uFF09" /* "Duration (seconds)" */ },
    { "Edit",                       "\u7F16\u5236" /* "Edit" */ },
    { "EmptyMessageList",           "\u65E0\u8BAF\u606F" /* "No Messages" */ },
    { "EnterNewMailboxName",        "\u8F93\u5165\u65B0\u7684\u8D44\u6599\u5939\u540D\u79F0" /* "Enter new mailbox name" */ },
    { "EnterAddressPrompt",         "\u8F93\u5165\u6536\u4EF6\u4EBA\u5730\u5740" /*"Type address of recipient"*/ },
    { "EnterPageTime",
"\u8F93\u5165\u663E\u793A\u5F53\u524D\u9875\u7684\u65F6\u95F4\uFF08\u5355\u4F4D\uFF1A\u79D2\uFF09" /*"How long to show the current page (in seconds)."*/ },
    { "Event",                      "\u4E8B\u4EF6" /* "Event" */ },
    { "Exit",                       "\u9000\u51FA" /* "Exit" */ },
    { "ExpirationDate",             "\u622A\u6B62\u65E5\u671F" /* "Expiration date" */ },
    { "Expired",                    "\u5DF2\u5230\u671F" /* "Expired" */ },
    { "Expires",                    "\n\u8BAF\u606F\u5230\u671F\uFF1A" /* "\nExpires: "*/ },
    { "Forward",                    "\u8F6C\u53D1" /* "Forward" */ },
    { "Forwarded",                  "\u5DF2\u8F6C\u53D1" /* "Forwarded" */ },
    { "ForwardLockedMedia",         "\u5A92\u4F53\u88AB\u8F6C\u53D1\u9501\u5B9A\uFF0C\u65E0\u6CD5\u9644\u5230\u8BAF\u606F\u4E2D\u3002" /*"Forward-locked media cannot be attached to a message."*/ },
    { "From",                       "\u81EA\uFF1A" /* "From"*/ },
    { "FromPeople",                 "\u6765\u81EA\u8054\u7EDC\u4EBA" /* "FromPeople" */ },
    { "GotoPage",                   "\u8F6C\u5230\u9875\u9762" /* "Goto Page" */ },
    { "Help",                       "\u8BF4\u660E" /* "Help" */ },
    { "High",                       "\u9AD8" /* "High" */ },
    { "Identifier",                 "\u6807\u8BC6" /* "Identifier" */ },
    { "Inbox",                      "\u6536\u4EF6\u5939" /* "Inbox" */ },
    { "Indeterminate",              "\u672A\u5B9A" /* "Indeterminate" */ },
    { "Informational",              "\u6D88\u606F" /* "Informational" */ },
    { "InvalidMMSAddress",          "\u76EE\u6807\u5F69\u4FE1\u5730\u5740\u65E0\u6548" /* "Invalid destination MMS address" */ },
    { "InvalidWAPPushSIURL",        "\u65E0\u6548\u7684 URL\uFF1A" /* "Invalid URL:" */ },
    { "ItemOptions",                "\u9879\u76EE\u9009\u9879" /* "Item Options" */ },
    { "ItemTiming",                 "\u9879\u76EE\u5B9A\u65F6" /* "Item Timing" */ },
    { "LargeTextSendWarning",  "\u6B64\u4FE1\u606F\u957F\u5EA6\u4E3A {0} \u4E2A\u5B57\u7B26\u5E76\u5C06 "+  /* "Message is {0} chars long. It will be sent as an MMS message. Press 'Done' to abort. " + */
                                             "\u4F5C\u4E3A\u5F69\u4FE1\u4FE1\u606F\u53D1\u9001\u3002\u6309\u201C\u7ED3\u675F\u201D\u53D6\u6D88\u3002\u4F7F\u7528\u201C\u53D1\u9001\u5F69\u4FE1\u201D\u5C06 "+ /* "Use 'Send\nMMS' to send the message as an MMS message" */
                                             "\u4FE1\u606F\u4F5C\u4E3A\u591A\u5A92\u4F53\u4FE1\u606F\uFF08\u5F69\u4FE1\uFF09\u53D1\u9001\u3002"  },
    { "Loading",                    "\u6B63\u5728\u52A0\u8F7D" /* "Loading" */ },
    { "Loop",                       "\u5FAA\u73AF" /* "Loop" */ },
    { "Low",                        "\u4F4E" /* "Low" */ },
    { "ManageRecipients",           "\u7BA1\u7406\u6536\u4EF6\u4EBA" /* "Manage Recipients" */ },
    { "Mailbox",                    "\u8D44\u6599\u5939" /* "Mailbox" */ },
    { "MailboxHelp",                "\u4F7F\u7528\u201C\u65B0\u589E\u201D\u521B\u5EFA\u8BAF\u606F\u3002\n\n" +/* "Use 'New' to create a message. \n\n" + */
                                     "\u4F7F\u7528\u201C\u9009\u9879\u201D\u56DE\u590D\u5BC4\u4EF6\u4EBA\u6216\u5168\u90E8\uFF0C\u8F6C\u53D1\uFF1B "+ /* "Use 'Options' to reply to sender or all, forward; " + */
    			             "\u5220\u9664\u6216\u79FB\u52A8\u4E00\u4E2A\u6216\u5168\u90E8\u8BAF\u606F\u5230\u8D44\u6599\u5939\uFF1B\u6807\u8BB0\u4E3A\u5DF2\u8BFB/\u672A\u8BFB\uFF1B "+ /* "delete or move one or all messages to folder; mark as read/unread;" + */
                                     "\u6216\u6253\u5F00\u90AE\u7BB1\u5217\u8868\u3002" /* "or open popup list of mailboxes." */},
    { "Mailboxes",                  "\u8D44\u6599\u5939" /* "Mailboxes" */ },
    { "MailboxesHelp",              "\u6CE8\u610F\u6587\u4EF6\u5939\uFF08\u90AE\u7BB1\uFF09\u540D\u79F0\u540E\u7684\u4FE1\u606F\u6570\u3002\n\n" +    /* "Note the count after mailbox names. \n\n" + */
                                    "\u4F7F\u7528\u201C\u65B0\u589E\u4FE1\u606F\u201D\u521B\u5EFA\u65B0\u4FE1\u606F\uFF0C\u6216\u4F7F\u7528\u201C\u9009\u9879\u201D\u81EA\u6837\u5F0F\u521B\u5EFA\u4FE1\u606F\uFF1B "+ /* "Use 'New Message' to create a new message of 'Options' to create from a template;" + */
                                    "\u6216\u4F7F\u7528\u201C\u90AE\u7BB1\u201D\u521B\u5EFA\u3001\u5220\u9664\u6216\u91CD\u65B0\u547D\u540D\u81EA\u5DF1\u7684\u90AE\u7BB1\u3002" /* "or 'Mailbox' to create,delete or rename your user mailboxes." */},
    { "MarkRead",                   "\u6807\u8BB0\u4E3A\u5DF2\u8BFB" /* "Mark Read" */ },
    { "MarkUnread",                 "\u6807\u8BB0\u4E3A\u672A\u8BFB" /* "Mark Unread" */ },
    { "Maximum",                    "\u6700\u5927" /* "Maximum" */ },
    { "MediaChoiceTitle",           "\u9009\u62E9\u8981\u6DFB\u52A0\u7684\u7269\u4EF6\uFF1A" /*"Choose object to add"*/},
    { "MediumTextSendWarning",      "\u6B64\u4FE1\u606F\u5C06\u4F5C\u4E3A {0} \u77ED\u4FE1\u606F\u53D1\u9001\u3002"+/* "Message will be sent as an {0} text message. Press the 'Suspend\nkey' to abort. " + */
                                             "\u6309\u201C\u6302\u65AD\u201D\u952E\u53D6\u6D88\u3002\u4F7F\u7528\u201C\u53D1\u9001\u5F69\u4FE1\u201D\u5C06\u6B64\u4FE1\u606F\u4F5C\u4E3A\u591A"+ /* "Use 'Send\nMMS' to send this message as a multi-media " + */
                                             "\u5A92\u4F53\u4FE1\u606F\uFF08\u5F69\u4FE1\uFF09\u53D1\u9001\u3002"  /* "message" */ },
    { "Messaging",                  "\u8BAF\u606F" },
    { "MessageAttachmentsHelp",
"\u4F7F\u7528\u201C\u50A8\u5B58\u201D\u5C06\u9644\u4EF6\u50A8\u5B58\u5230\u7535\u8BDD\u5185\u5B58\u3002\n" + /* "Use 'Save' to store attachment on the device. \n" + */
"\u5982\u679C\u6709\u9002\u7528\u7684\u6D4F\u89C8\u5668\uFF0C\u53EF\u4F7F\u7528\u201C\u67E5\u770B\u201D\u5728\u5176\u4E2D\u6253\u5F00\u9644\u4EF6\u3002" /* "If an adequate browser is available, use 'View' to open it. " */ },
    { "MessageClass",               "\u8BAF\u606F\u7C7B\u522B" /* "Message Class" */ },
    { "MessageDetails",             "\u4FE1\u606F\u8BE6\u7EC6" /* "Message Details" */ },
    { "MessageExpired",             "\u8BAF\u606F\u5DF2\u5230\u671F\n" /* "Message Expired" */ },
    { "MessageMenu",                "\u8BAF\u606F" /* "Message" */ },
    { "MessageOpts",                "\u9009\u9879" /* "Options" */ },
    { "MessagePriority",            "\u8BAF\u606F\u4F18\u5148\u7EA7\u522B" /* "Message Priority" */ },
    { "MaxMessageSizeExceeded","\u4E0D\u80FD\u4F20\u9001\u56E0\u6B64\u5A92\u4F53\u6863\u6848 {0}%\u592A\u5927\uFF1A"+ /* "Cannot send message because media object {0} is too large: " + */
                                            "{1} Bytes / {2} Bytes" /* "{1} Bytes / {2} Bytes" */ },
    { "MessageSizeExceeded",        "\u8BAF\u606F\u8D85\u8FC7\u4E86\u5141\u8BB8\u5927\u5C0F\u3002" /* "Message size has been exceeded." */ },
    { "MessageSizeExceededTitle",   "\u5927\u5C0F\u9650\u5236\u8B66\u544A" /* "Size limit warning" */ },
    { "MessageSizeExceededWarning",
"\u4E0D\u80FD\u50A8\u5B58\u5230\u8349\u7A3F\u7BB1\uFF0C\u6B64\u8BAF\u606F\u592A\u5927\u3002\u8BF7\u6309\u300C\u7F16\u8F91\u300D\u7EE7\u7EED\u8FDB\u884C\u7F16\u8F91\u6216\u300C\u9000\u51FA\u300D\u53D6\u6D88\u7F16\u8F91\u3002" /* "Cannot save message in your Drafts folder as it is too big. Please "Hit the
\"' Edit\"' to continue editing or \"'Exit\"' to exit." */},
    { "MessageTemplateHelp",
"\u4F7F\u7528\u201C\u64B0\u5199\u201D\u521B\u5EFA\u57FA\u4E8E\u52A0\u4EAE\u6837\u5F0F\u7684 \u8BAF\u606F\u3002\n" + /* "Use 'Compose' to create message based on a highlighted template. \n" + */
"\u4F7F\u7528\u201C\u9009\u9879\u201D\u5220\u9664\u6216\u91CD\u65B0\u547D\u540D\u6837\u5F0F\u3002" /* "Use 'Options' to delete or rename template." */ },
    { "MessageTemplates",           "\u4FE1\u606F\u6837\u5F0F" /* "Messages Templates" */ },
    { "MMS",                        "\u5F69\u4FE1" /* "MMS" */ },
    { "MMSC",                       "\u5F69\u4FE1\u4E2D\u5FC3" /* "MMSC" */ },
    { "MMSPlayerHelp",
"\u4F7F\u7528\u201C\u64AD\u653E\u201D\u6216\u201C\u6682\u505C\u201D\u64AD\u653E\u6216\u6682\u505C\u8BAF\u606F\u3002\n\n" + /* "Use 'Play' or 'Pause' to play or pause the message.\n\n" + */
"\u4F7F\u7528\u201C\u9009\u9879\u201D\u4E0E\u547C\u53EB\u5BC4\u4EF6\u4EBA\uFF1B\u5C06\u5BC4\u4EF6\u4EBA\u6DFB\u52A0\u5230\u8054\u7EDC\u4EBA\uFF0C\u6216\u67E5\u770B\u8BE6\u7EC6\u3002\n" +/* "Use 'options' to call sender: adds sender to People, or view details.\n" + */
"\u4F7F\u7528\u201C\u9875\u9762\u201D\u6D4F\u89C8\u9875\u9762\u5185\u5BB9\u3002" /* "Use 'Page' to browse contant of the current page." */ },
    { "MMSPreviewHelp",
"\u5BF9\u5F69\u4FE1\u8BAF\u606F\u4F7F\u7528\u201C\u64AD\u653E\u201D\u6216\u201C\u6682\u505C\u201D\u3002\n" + /* "Use 'Play' or 'Pause' for a multi-media message.\n" + */
"\u4F7F\u7528\u201C\u9875\u9762\u201D\u663E\u793A\u4FE1\u606F\u7684\u4E0B\u4E00\u9875\u6216\u4E0A\u4E00\u9875\u3002" /* "Use 'Page' to display next or previous page of the message.\n" */ },
    { "MMSReaderHelp",
"\u4F7F\u7528\u201C\u66F4\u591A\u201D\u67E5\u770B\u8BAF\u606F\u9644\u4EF6\u3002\n\u4F7F\u7528\u201C\u9009\u9879\u201D\u56DE\u590D\uFF1B\u547C\u53EB\u5BC4\u4EF6\u4EBA\uFF1B\u5C06\u5BC4\u4EF6\u4EBA\u6DFB\u52A0\u5230\u8054\u7EDC\u4EBA\uFF1B "+ /* "Use 'More' to view message attachments;\nor 'Options' to reply; call sender; add sender to People; " + */
"\u67E5\u770B\u9644\u4EF6\uFF1B\u67E5\u770B\u8BE6\u7EC6\uFF1B\u6216\u5220\u9664\u5F53\u524D\u8BAF\u606F\u3002" /* "view attachments; view details; or delete current message." */ },
    { "More",                       "\u66F4\u591A" /* "More" */ },
    { "MoveAllToMenu",              "\u5168\u90E8\u79FB\u52A8\u5230" /* "Move all to" */ },
    { "Moving",                     "\u79FB\u52A8\u4FE1\u606F\u4E2D" /* "Moving" */ },
    { "MoveToMenu",                 "\u79FB\u52A8\u5230" /* "Move to" */ },
    { "Music",                      "\u97F3\u4E50" /* "Music" */ },
    { "New",                        "\u65B0\u589E" /* "New" */ },
    { "NewMessage",                 "\u65B0\u589E\u8BAF\u606F" /* "New Message" */ },
    { "NewFromTemplate",            "\u65B0\u589E\u6837\u5F0F" /* "New from Template" */ },
    { "NewPage",                    "\u65B0\u589E\u9875" /* "New page" */ },
    { "NewTemplate",                "\u65B0\u589E\u6837\u5F0F" /* "New Template" */ },
    { "NextPage",                   "\u4E0B\u4E00\u9875" /* "Next page" */ },
    { "NoNumberWarning",            "\u65E0\u6536\u4EF6\u4EBA\u53F7\u7801\u6216\u5730\u5740\u3002" /* "No number or address for recipient." */ },
    { "NoTemplates",                "\u65E0\u6837\u5F0F" /* "No Templates" */ },
    { "NoRecipients",               "\u65E0\u8BAF\u606F\u6536\u4EF6\u4EBA" /* "No recipients" */ },
    { "NoRecipientsLabel",          "\u65E0\u6536\u4EF6\u4EBA" /* "No Recipients" */ },
    { "Normal",                     "\u6B63\u5E38" /* "Normal" */ },
    { "NoSuchMailbox",              "\u90AE\u7BB1\u4E0D\u5B58\u5728" /* "No Such Mailbox" */ },
    { "NotAvailable",               "\u4E0D\u53EF\u7528" /* "Not available" */ },
    { "NotAllMoved",                "\u672A\u79FB\u52A8 SIM \u5361\u7684\u4FE1\u606F" /* "Messages not on SIM not moved" */ },
    { "OK",                         "\u786E\u5B9A" /* "OK" */ },
    { "Open",                       "\u6253\u5F00" /* "Open" */ },
    { "OriginalMessage",            "\u539F\u59CB\u8BAF\u606F\uFF1A" /* "Original message" */ },
    { "OtherPerson",                "\u5176\u4ED6\u8054\u7EDC\u4EBA" /* "OtherPerson" */ },
    { "Outbox",                     "\u5F85\u53D1\u7BB1" /* "Outbox" */ },
    { "OutboxHelp",
    		                        "\u4F7F\u7528\u300C\u91CD\u65B0\u53D1\u9001\u300D\u518D\u6B21\u53D1\u9001\u88AB\u9009\u62E9\u7684\u8BAF\u606F\u3002" + /* "Use 'Resend' to re-send selected message." + */
				                        "\u4F7F\u7528\u300C\u9009\u9879\u300D\u56DE\u590D\u5BC4\u4EF6\u4EBA\u6216\u5168\u90E8\u3001\u8F6C\u53D1\u4FE1\u606F\u3001 "+ /* "Use 'Options' to reply to sender or all, forward message, " + */
                                        "\u4ECE\u6837\u5F0F\u521B\u5EFA\u4FE1\u606F\u3001\u53D1\u9001\u6216\u5220\u9664\u6587\u4EF6\u5939\u4E2D\u7684\u4E00\u4E2A\u6216\u5168\u90E8\u4FE1\u606F\u3001"+ /* // "create message from template, send or delete one or all messages in folder, " + */
                                        "\u6216\u50A8\u5B58\u5728\u90AE\u7BB1\u4E2D\u3001\u6807\u8BB0\u4E3A\u5DF2\u8BFB/\u672A\u8BFB\u3001\u5217\u51FA\u6240\u6709\u90AE\u7BB1\u3002" /* "store in a mailbox, mark as read/unread, or display list of mailboxes." */ },
    { "PageMenu",                   "\u9875\u9762" /* "Page" */ },
    { "PageOptions",                "\u9875\u9762\u9009\u9879" /* "Page Options" */ },
    { "PageTiming",                 "\u9875\u9762\u5B9A\u65F6" /* "Page Timing" */ },
    { "Pause",                      "\u6682\u505C" /* "Pause" */ },
    { "People",                     "\u8054\u7EDC\u4EBA" /* "People" */ },
    { "PeopleScreenHelp",
"\u8981\u5728\u8054\u7EDC\u4EBA\u5217\u8868\u4E2D\u9009\u62E9\u8054\u7EDC\u4EBA\uFF0C " + /* "To select a person from 'People' list, " + */
"\u6EDA\u52A8\u5230\u8054\u7EDC\u4EBA\uFF0C\u7136\u540E\u6309\u201C\u9009\u62E9\u201D\u3002" /* "scroll to the person, then click 'Select'." */ },
    { "Person",                     "\u8054\u7EDC\u4EBA" /* "Person" */ },
    { "Personal",                   "\u4E2A\u4EBA" /* "Personal" */ },
    { "Picture",                    "\u56FE\u7247" /* "Picture" */ },
    { "Play",                       "\u64AD\u653E" /* "Play" */ },
    { "Preview",                    "\u9884\u89C8" /* "Preview" */ },
    { "PreviousPage",               "\u4E0A\u4E00\u9875" /* "Previous page" */ },
    { "QuickDeleteWarningMsg",
"\u4F7F\u7528\u201C\u6E05\u9664\u201D\u5220\u9664\u7535\u8BDD\u7684\u8BAF\u606F\u3002" /* "Last message(s) have just been deleted from the device." */ },
    { "Read",                       "\u9605\u8BFB" /* "Read"*/ },
    { "SubjectPrefix",              "\u8BFB\uFE30" },
    { "ReadReport",                 "\u5DF2\u8BFB\u62A5\u544A" /* "Read Report" */ },
    { "ReadReportMessage",          "\u5DF2\u8BFB\u62A5\u544A" /* "Read Report" */ },
    { "Recipients",                 "\u6536\u4EF6\u4EBA" /* "Recipients" */ },
    { "RecipientScreenHelp",
"\u4F7F\u7528\u201C\u589E\u52A0\u5230\u201D\u3001\u201C\u589E\u52A0 CC\u201D\u6216\u201C\u589E\u52A0 BCC\u201D\u9009\u62E9\u8054\u7EDC\u4EBA \uFF0C\u6216\u8F93\u5165\u63A5\u6536\u8BAF\u606F\u7684\u65B0\u6536\u4EF6\u4EBA\u5730\u5740\u3001\u526F\u672C\u6216 "+ /* "Use 'Add To', 'Add CC' or 'Add BCC' to select a person, or enter a new "+ */
"\u673A\u5BC6\uFF08\u5BC6\u4EF6\uFF09\u526F\u672C\u3002\n\n\u4F7F\u7528\u201C\u79FB\u9664\u201D\u79FB\u9664\u6536\u4EF6\u4EBA\u3002" /* "recipient address to receive the message or a blind (secret) carbon.\n\nUse 'Remove' to remove the recipient." */ },
    { "RecipientAddressWarning",    "\u8FD9\u4E0D\u662F\u63A5\u53D1\u8BAF\u606F\u7684\u6709\u6548\u5730\u5740" /* "This is not a valid address for sending messages" */ },

    { "Rejected",                   "\u5DF2\u62D2\u7EDD" /* "Rejected" */ },
    { "Remove",                     "\u79FB\u9664" /* "Remove" */ },
    { "RemoveItem",                 "\u79FB\u9664\u9879\u76EE" /* "Remove Item" */ },
    { "Rename",                     "\u91CD\u65B0\u547D\u540D" /* "Rename" */ },
    { "RenameTemplate",             "\u91CD\u547D\u540D\u6837\u5F0F" /* "Rename Template" */ },
    { "Replace",                    "\u66FF\u6362" /* "Replace" */ },
    { "ReplaceMediaConfirmation",
"\u6B64\u9875\u4E2D\u5DF2\u88C5\u6709\u7C7B\u4F3C\u7684\u5A92\u4F53 \u3002\u4F7F\u7528\u201C\u66FF\u6362\u201D\u7528\u6B64\u9879\u76EE\u66FF\u6362\u5F53\u524D\u5A92\u4F53\u3002\n"+ /* "There is already a similar media in this page. Use 'Replace' to replace "+ */
"\u4F7F\u7528\u201C\u65B0\u589E\u9875\u201D\u521B\u5EFA\u65B0\u9875\u9762\u5E76\u5C06\u6B64\u9879\u76EE\u653E\u7F6E\u5176\u4E2D\u3002" /* "the current media by this item. Use 'New page' to create a new page and "+
"create the item in the new page." */},
    { "ReplyMenu",                  "\u56DE\u590D" /* "Reply" */ },
    { "ReplyAll",                   "\u5168\u90E8\u56DE\u590D" /* "Reply all" */ },
    { "Resend",                     "\u91CD\u65B0\u53D1\u9001" /* "Resend" */ },
    { "Retrieved",                  "\u5DF2\u68C0\u7D22" /* "Retrieved" */ },
    { "RingTone",                   "\u94C3\u58F0" /* "RingTone" */ },
    { "Save",                       "\u50A8\u5B58" /* "Save" */ },
    { "SaveAsDraft",                "\u50A8\u5B58\u4E3A\u8349\u7A3F" /* "Save as Draft" */ },
    { "SaveAsTemplate",             "\u50A8\u5B58\u4E3A\u6837\u5F0F" /* "Save as Template" */ },
    { "SaveAttachmentAs",           "\u9644\u4EF6\u50A8\u5B58\u4E3A" /* "Save attachment as" */ },
    { "SaveFailed",                 "\u50A8\u5B58\u5931\u8D25" /* "Save failed" */ },
    { "SaveAsTemplate",             "\u50A8\u5B58\u4E3A\u6837\u5F0F" /* "Save As Template" */ },
    { "SavedMsgToOutbox",           "\u5DF2\u5C06\u5F69\u4FE1\u8BAF\u606F\u50A8\u5B58\u5230\u201C\u5BC4\u4EF6\u5939\u201D" /* "Message saved in the Outbox as an MMS message." */ },
    { "SaveToPIMWarning",           "\u60F3\u8981\u5C06\u6B64\u540D\u79F0/\u6807\u9898\u6DFB\u52A0\u5230\u8054\u7EDC\u4EBA/\u65E5\u5386\u4E2D\u5417" /* "Add this name/subject to People/Calendar?" */ },
    { "ToPeople",                   "\u5230\u201C\u8054\u7EDC\u4EBA\u201D\uFF1F" /* "To People?" */ },
    { "ToCalendar",                 "\u5230\u201C\u65E5\u5386\u201D\uFF1F" /* "To Calendar?" */ },
    { "SavingDraft",                "\u6B63\u5728\u5C06\u4FE1\u606F\u50A8\u5B58\u5230\u8349\u7A3F\u7BB1" /* "Saving message to Drafts" */ },
    { "Select",                     "\u9009\u62E9" /* "Select" */ },
    { "Send",                       "\u4F20\u9001" /* "Send" */ },
    { "SendAll",                    "\u5168\u90E8\u53D1\u9001" /* "Send all" */ },
    { "SendAnonymous",              "\u533F\u540D\u53D1\u9001" /* "Send Anonymous" */ },
    { "SendMMS",                    "\u53D1\u9001\u5F69\u4FE1" /* "Send MMS" */ },
    { "Sent",                       "\u5DF2\u53D1\u9001" /* "Sent" */ },
    { "ServiceIndicationID",        "\u670D\u52A1\u8BC6\u522B ID" /* "Service Indication ID" */ },
    { "ServiceURL",                 "\u670D\u52A1 URL" /* "Service URL" */ },
    { "SetPriority",                "\u8BBE\u5B9A\u4F18\u5148\u7EA7\u522B" /* "Set Priority" */ },
    { "SIAction",                   "SI \u64CD\u4F5C" /* "SI Action" */ },
    { "SIM",                        "SIM \u5361" /* "SIM" */ },
    { "SIMFullTitle",               "SIM \u5361\u5DF2\u6EE1" /* "SIM full" */},
    { "SIMFullMessage",             "\u8BF7\u5220\u9664\u50A8\u5B58\u5728 SIM \u5361\u4E2D\u7684\u8BAF\u606F" /*"Please delete some messages stored on the SIM"*/},
    { "Size",                       "\u5927\u5C0F" /* "Size" */ },
    { "SMS",                        "\u77ED\u8BAF" /* "SMS" */ },
    { "SMSReaderHelp",
"\u4F7F\u7528\u201C\u56DE\u590D\u201D\u56DE\u590D\u77ED\u4FE1\u606F\u3002\n" +/* "Use 'Reply' to reply to a text message.\n" + */
"\u4F7F\u7528\u201C\u9009\u9879\u201D\u547C\u53EB\u5BC4\u4EF6\u4EBA\uFF1B\u6DFB\u52A0\u5BC4\u4EF6\u4EBA\u5230\u8054\u7EDC\u4EBA\u4E2D\uFF1B\u67E5\u770B\u8BE6\u7EC6\u6216\u5C06\u5F53\u524D\u4FE1\u606F\u50A8\u5B58\u4E3A\u65B0\u6837\u5F0F\u3002" /* "Use 'Options' to call the sender; add the sender to People; view details "+ */
                                          /* "or save current message as a new template." */},
    { "SMSWarningTitle",            "\u8BAF\u606F\u8B66\u544A" /* "Message warning" */},
    { "StartTime",                  "\u8D77\u59CB\u65F6\u95F4\uFF08\u79D2\uFF09" /* "Start Time (seconds)" */ },
    { "Subject:",                   "\u4E3B\u9898\uFF1A" /* "Subject:" */ },
    { "Subject",                    "\u4E3B\u9898" /* "Subject" */ },
    { "SvcCenter",                  "\u670D\u52A1\u4E2D\u5FC3" /* "Svc Center" */ },
    { "Text",                       "\u6B63\u6587" /* "Text" */ },
    { "Theme",                      "\u4E3B\u9898" /* "Theme" */ },
    { "TemplatesHelp",
"\u53EF\u7528\u6837\u5F0F\u5199\u8BAF\u606F\u7684\u901A\u7528\u90E8\u5206\u3002\u4F7F\u7528\u201C\u64B0\u5199\u201D\u521B\u5EFA\u57FA\u4E8E\u52A0\u4EAE\u6837\u5F0F\u7684\u8BAF\u606F\u3002\u4F7F\u7528\u201C\u9009\u9879\u201D"+ /* "Pre-written messages templates with pictures for html messages. \n" + */
"\u9884\u89C8\u3001\u91CD\u65B0\u547D\u540D\u6216\u5220\u9664\u6837\u5F0F\u3002\n"+ /* "Use 'Compose' to create message based on a template. Use 'Options' to "+ */
"\u8981\u521B\u5EFA\u65B0\u6837\u5F0F\uFF0C\u5728\u67E5\u770B\u8BAF\u606F\u540E\u9009\u62E9 \u201C\u50A8\u5B58\u4E3A\u6837\u5F0F\u201D\u9009\u9879\u3002" /* "preview, rename" or delete the selected template.\nTo create a new template "+
                                              "use the \"Save as Template\"' after viewing a message." */},
    { "To",                         "\u81F3" /* "To" */ },
    { "To:",                        "\u81F3\uFF1A" /* "To:" */ },
    { "Unknown",                    "\u672A\u77E5" /* "Unknown" */ },
    { "UnknownContent",             "\u672A\u77E5\u5185\u5BB9" /* "Unknown Content" */ },
    { "UnknownRecipient",           "\u672A\u77E5\u6536\u4EF6\u4EBA" /* "Unknown Recipient" */ },
    { "UndisclosedRecipients",      "\u672A\u516C\u5F00\u7684\u6536\u4EF6\u4EBA" /* "Undisclosed recipients" */ },
    { "Unreachable",                "\u65E0\u6CD5\u63A5\u901A" /* "Unreachable" */ },
    { "Unrecognized",               "\u65E0\u6CD5\u8BC6\u522B" /* "Unrecognized" */ },
    { "UnsupportedMimeType",        "\u4E0D\u652F\u6301\u7684 MIME \u7C7B\u578B" /* "unsupported mimeType" */ },
    { "UnsupportedMMSForward",
"\u6B64\u8BAF\u606F\u6709\u5F53\u524D\u4E0D\u652F\u6301\u8F6C\u53D1\u7684 "+ /* "This message has one or more pages with content that is not supported " + */
"\u683C\u5F0F\u3002" /* "for forwarding by the current implementation." */ },
    { "UserMailboxExists",          "\u90AE\u7BB1\u5DF2\u5B58\u5728" /* "User mailbox exists" */ },
    { "UserMailboxNoBlankName",     "\u90AE\u7BB1\u540D\u79F0\u4E0D\u80FD\u4E3A\u7A7A\u767D" /* "No blank name for mailbox" */ },
    { "Validity",                   "\u6709\u6548\u6027" /* "Validity" */ },
    { "Vibration",                  "\u632F\u52A8" /* "Vibration" */ },
    { "Video",                      "\u89C6\u50CF" /* "Video" */ },
    { "View",                       "\u67E5\u770B" /* "View" */ },
    { "ViewAttachments",            "\u67E5\u770B\u9644\u4EF6" /* "View Attachments" */ },
    { "ViewContentError",           "\u67E5\u770B\u6B64\u5185\u5BB9\u7684\u7A0B\u5E8F\u65E0\u6CD5\u542F\u52A8" /* "No application to view such content has been found" */ },
    { "VoiceNote",                  "\u8BED\u97F3\u9644\u6CE8" /* "Voice Note" */ },
    { "WAPPushSubject",             "WAP \u63A8\u5165" /* "WAP Push" */ },
    { "WAPPushTitle",               "WAP Push \u8BAF\u606F" /* "WAP Push Message" */ },
    { "WAPService",                 "WAP \u670D\u52A1" /* "WAP Service" */ },
    { "RecipientLabelFmt",          "{0}{1}" },
    { "1-otherSuffix",              " & 1 \u5176\u4ED6" },
    { "N-othersSuffix",             " & {1} \u5176\u4ED6" },
    { "aqua",                       "\u6C34" },
    { "black",                      "\u9ED1\u8272"  },
    { "blue",                       "\u84DD\u8272" },
    { "fuchsia",                    "\u7D2B\u7EA2\u8272" },
    { "gray",                       "\u7070\u8272"  },
    { "green",                      "\u7EFF\u8272"  },
    { "lime",                       "\u953B\u77F3\u8272" },
    { "maroon",                     "\u8910\u7D2B\u7EA2\u8272" },
    { "navy",                       "\u6D77\u519B\u84DD\u8272" },
    { "olive",                      "\u6A44\u6984\u8272" },
    { "purple",                     "\u7D2B\u8272"  },
    { "red",                        "\u7EA2\u8272"  },
    { "silver",                     "\u94F6\u8272"  },
    { "teal",                       "\u84DD\u7EFF\u8272"  },
    { "white",                      "\u767D\u8272"  },
    { "yellow",                     "\u9EC4\u8272"  },
    { "Error",                      "\u9519\u8BEF" },
    { "ErrorCode",                  "\u9519\u8BEF\u7801"  },
    
  };

  /**
   * Returns the contents of this <code>ListResourceBundle</code>.
   *
   * <p>
   *
   * @return the contents of this <code>ListResourceBundle</code>.
   */
  public Object[][] getContents() {
    // ListResourceBundle reads this array the first time a key is looked up and copies each row
    // into its own map. It uses element 0 of a row as the key and element 1 as the value, so the
    // order of rows has no effect on lookup. When a key appears in more than one row, the later
    // row replaces the earlier one. "SaveAsTemplate" is listed twice. Both rows hold the same
    // text, so an edit to only one of them may not show up.
    return contents;
  }

}
