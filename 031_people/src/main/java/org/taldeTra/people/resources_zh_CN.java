/*
 * Supplies the Simplified Chinese (zh_CN) text for the people and contacts screens as a
 * ListResourceBundle, so ResourceBundle.getBundle can pick it for a zh_CN locale by the class
 * name. The static contents table pairs each English key with its translated string. getContents
 * hands that table to ListResourceBundle, which builds its lookup map from it on the first key
 * request. Some values hold {0} and {1} placeholders in MessageFormat syntax, so they must be
 * formatted before they are shown. Others embed \n line breaks that split dialog text into
 * paragraphs.
 */
package org.taldeTra.people;

import java.util.ListResourceBundle;

/**
 * resources_zh_CN.java
 *
 * Chinese, PRC locale (zh_CN)
*/
public final class resources_zh_CN extends ListResourceBundle {
	/**
	 * Each row is a two-element key/value pair. ListResourceBundle reads row[0] as a String key
	 * and row[1] as the value, and it throws NullPointerException if either is null. Lookups match
	 * keys exactly, so multi-word keys such as "too soft" or "no matches were found" must be
	 * requested with the same spaces. If a key appears twice, the later row replaces the earlier
	 * one in the lookup map. The array is created as String[][] but typed Object[][], so storing a
	 * non-String element in it raises ArrayStoreException. getContents returns this shared static
	 * array itself, so every instance of the bundle sees the same rows.
	 */
	static private final Object[][] contents = new String[][] {
		// Menu items
		{"Action", "操作"},

		// Contact menu
		{"Dial", "拨号"},
		{"SMS", "短讯"},
		{"MMS", "彩信"},
		{"Email", "电子邮件"},
		{"RingTone", "铃声或视像"},
		{"Send", "传送"},
		{"Receive", "接收"},
		{"NewMessage", "新讯息"},
		{"NoEmail", "无电子邮件地址"},
		{"NoMobileNumber", "无手机号码"},
		{"CannotSendMessage", "错误：无法发送讯息"},
		{"SendSMS", "发送短讯"},
		{"SendMMS", "发送彩信"},
		{"Call", "通话"},
		{"CallPerson", "呼叫联络人"},
		{"CannotCallPerson", "错误：无法呼叫联络人"},
		{"Chat", "聊天"},
		{"ChatScreenName", "聊天名称显示"},
		{"CannotChatWithPerson", "错误：无法与联络人聊天"},
		{"Share", "共享"},
		{"ViewPerson", "查看联络人"},
	{"SimToPhone", "SIM至联络人"},
	{"PhoneToSim", "联络人至SIM"},

		{"AddPerson", "增加联络人"},
		{"NewPerson", "新联络人"},
		{"CannotCreatePerson", "错误：无法创建联络人"},
		{"RemovePerson", "删除联络人"},
		{"CannotDeletePerson", "错误：无法删除联络人"},
		{"Update", "更新"},
		{"Search", "搜索"},
		{"ContactsLoader", "MS Outlook (CSV) 导入程序"},

		// List Menu
		{"DeleteAll", "全部删除"},
		{"SendListMessage", "传送群组信息"},

		// Delete field menu
		{"DeleteField", "删除字段"},
		{"DeleteFieldQuestion", "即将删除字段...\n\n{0}\n"},

		// Generic button labels
		{"Cancel", "取消"},
		{"Close", "关闭"},
		{"Continue", "继续"},
		{"Edit", "编辑"},
		{"Save", "储存"},
		{"Back", "上一步"},
		{"VoiceTag", "语音标识"},
		{"Help", "说明"},
		{"AddNew", "新增"},
		{"Options", "选项"},
		{"Quit", "退出"},
		{"Start", "开始"},
		{"Done", "完成"},
		{"Assigned", "已分配"},
		{"CannotSetPreferred", "错误：无法设定该字段的首选项目"},
		{"CannotDeleteField", "错误：无法删除字段"},
		{"New", "新增"},
		{"Add", "增加"},
		{"Select", "选择"},
		{"Set", "设定"},
		{"Delete", "删除"},
		{"Remove", "移除"},
		{"Rename", "重新命名"},
		{"View", "检视"},
		{"All", "全部"},
		{"Item", "项目"},
		{"Camera", "相机"},

		// List menu
		{"NewList", "新增群组"},
		{"RenameList", "重新命名群组"},
		{"DeleteEntry", "删除这联络人"},
		{"EnterNewListNamePrompt", "请输入新群组的名称"},
		{"EnterNewListNameTitle", "新增联络人群组"},

		// Preference menu
		{"SetAsPreferred", "设定为首选项"},

		// Phone configuration
		{"VoiceMail", "语音信箱"},
		{"VoiceTagError", "无法找到音频的语音标记"},
		{"RecordName", "记录名称"},
		{"RecordNameAgain", "再次记录名称"},
		{"VoiceTagFailed", "语音标识申请失败"},
		{"VoiceTagMsg", "要添加语音标识到 {0}，单击开始并指定名称"},
		{"VoiceTagMsg2", "再次按“开始”，然后重复 {0} 的名称。"},
		{"VoiceTagTitle", "添加语音标识"},
		{"PleaseStateName", "语音标识名称。"},
		{"RecognizeTag", "使用语音卷标"},
		{"VoiceNotSet", "未设定语音拨号。"},

		// Person Information
		{"ContactDoesNotExist", "不存在有此信息的联络人"},
		{"CannotLaunchBrowser", "错误：无法启动浏览器"},
		{"NoPreferredNumber", "联络人无该类号码"},
		{"NoPreferredAccess", "错误：联络人未指定首选项"},
		{"CannotDeleteContactList", "错误：无法删除联络人列表\n\n{0}"},
		{"DeleteContactListQuestion", "即将删除联络人列表...\n\n{0}\n\n按“结束”返回"},
		{"DeletePersonQuestion", "即将删除联络人...\n\n{0}\n"},
		{"InvalidPerson", "必须输入姓名、公司名称或电子邮件地址。"},
		{"CannotSavePerson", "错误：无法储存联络人"},
		{"CancelPersonEdit", "除非“储存”，否则编辑结果将会丢失。"},
		{"CannotSaveContact", "错误：无法储存带无效数据的联络人"},
		{"CannotImportPerson", "错误：无法导入联络人"},
		{"ContactsHelp", "使用“新增”创建联络人或列表。\n使用“选项”搜索；发送电子邮件或将文本发送到电话；共享 联络人数据；启动聊天会话；呼叫某人；编辑或 删除条目；按类别显示联络人。"},
		{"HelpEdit", "使用“增加字段”添加联络人字段。\n\n使用“选项”编辑或删除字段；编辑 快速拨号；添加语音卷标；设定字段作为首选联络人的 方法。"},

		// Person information field labels
		{"Contact", "联络人"},
		{"Person", "联络人"},
		{"ViewByCategory", "按类别查看"},
		{"To", "至"},
		{"Category", "类别"},
		{"CannotCreateCategory", "无法创建类别"},
		{"EnterNewCategoryPrompt", "请输入新类别"},
		{"EnterRenameCategoryPrompt", "请输入重新命名的类别"},
		{"CategoryChooserHelpTitle", "说明：类别"},
		{"CategoryChooserHelp", "选择或创建类别将联络人整理在列表中。移动到某类，然后按“选择”。\n\n使用“选项”创建新的类别或重新命名或移除 当前选定的类别。"},
		{"CannotLoadContacts", "错误：无法加载联络人"},
		{"CannotViewByCategory", "错误：无法按类别筛选联络人"},
		{"ListDetailsHelp", "使用“联络人”查看和编辑联络人数据；自群组增加或删除； 或呼叫或发送讯息给选定的联络人。\n\n使用“选项”给群组中的所有人发送讯息或重新命名群组。"},
		{"FirstName", "名字"},
		{"MiddleName", "中名"},
		{"LastName", "姓氏"},
		{"PrefixName", "前缀"},
		{"SpeedDial", "快速拨号"},
		{"DefaultPersonEditTitle", "新联络人"},
		{"SuffixName", "后缀"},
		{"ChangePicture", "更改图片"},
		{"AddPicture", "增加图片"},
		{"RemovePicture", "删除图片"},
		{"Picture", "图片"},
		{"Type", "类型"},
		{"AIM", "AIM"},
		{"MSN", "MSN"},
		{"Birthday", "生日"},
		{"HomeInstantMessagingID", "家庭 IM ID"},
		{"HomeService", "家庭 IM 服务"},
		{"OtherInstantMessagingID", "其它 IM ID"},
		{"OtherService", "其它 IM 服务"},
		{"Home", "家庭"},
		{"Work", "办公室电话"},
		{"Mobile", "手机"},
		{"Fax", "传真"},
		{"Pager", "传呼机"},
		{"Other", "其它"},
		{"MobileNumber", "移动电话号码"},
		{"ICQ", "ICQ"},
		{"IM", "IM"},
		{"IMService", "IM 服务"},
		{"WorkNumber", "办公室电话号码"},
		{"HomeAddress", "住家地址"},
		{"WorkAddress", "办公室地址"},
		{"OtherAddress", "其他地址"},
		{"HomeState", "居住州/县"},
		{"HomeStreet2", "居住街道 2"},
		{"HomeCity", "居住城市"},
		{"HomeCountry", "居住国家/地区"},
		{"POBox", "邮箱"},
		{"WorkStreet2", "办公街道 2"},
		{"HomeStreet", "居住街道"},
		{"ZipPostcode", "邮政编码"},
		{"WorkCity", "工作城市"},
		{"WorkCountry", "工作国家/地区"},
		{"Company", "公司"},
		{"EditField", "编辑字段"},
		{"AddField", "增加字段"},

		{"Title", "职位"},
		{"WorkInformation", "工作信息"},
		{"HomeEmail", "住家电邮"},
		{"HomeInformation", "家庭信息"},
		{"WorkEmail", "办公室电邮"},
		{"Notes", "备注"},
	{"OtherEmail", "其他电邮"},

		{"HomeFax", "家庭传真"},
		{"WorkFax", "办公传真"},
		{"OtherFax", "其它传真"},
		{"OtherInformation", "其它信息"},
		{"Prefix", "前缀"},
		{"Suffix", "后缀"},
		{"OtherStreet2", "其它街道 2"},

		{"OtherStreet", "其它街道"},
		{"WorkStreet", "办公街道"},
		{"OtherState", "其它州/县"},
		{"WorkState", "工作省份"},
		{"Street", "街道"},
		{"Street2", "街道 2"},
		{"WorkZip", "办公邮政编码"},

		{"OtherCity", "其它城市"},
		{"Country", "国家/地区"},
		{"OtherCountry", "其它国家"},
		{"CountryHelp", "输入国家/地区名称，然后按“选择”。"},
		{"City", "城市"},
		{"State", "州"},
		{"TimedOut", "超时"},
		{"AddVoiceTag", "添加语音标识"},
		{"VoiceTagConfirmation", "将语音标识增加到 {0}"},
		{"SpeedDialTitle", "快速拨号"},
		{"SpeedDialChooserHelp", "向上或向下移动或按数字键拨打电话号码， 然后使用“继续”储存设定。\n\n按住此键时，电话将拨打 指定号码。"},
		{"VoiceTagCountExceeded", "语音标识太多\n\n已超过 50 个语音卷标限制。"},

	{"No", "否"},
	{"NoNumber", "无号码"},
	{"Copy", "复制"},
	{"EditName", "编辑名称"},
	{"EditAddress", "编辑地址"},
	{"PersonDeleted", "已被删除。"},
	{"ListNameInUseMessage", "指定的列表名称已在使用。"},
	{"InvalidListNameMessage", "输入的名称无效。"},
	{"DeleteConfirmation", "删除确认"},
	{"NameEmpty", "名称不能为空"},
	{"AddressEmpty", "地址不能为空"},
	{"NoName", "未定义名称"},
	{"CannotSavePicture", "错误：无法储存图片"},
	{"NoSpeedDialNumber", "未设定快速拨号号码"},
	{"NoVoicemailNumber", "无法确定语音信箱号码"},
	{"NoBusinessNumber", "无办公电话"},
	{"NoMmsContactInfo", "未选择电子邮件地址或手机号码"},
	{"HomeNumber", "住家电话号码"},
	{"OtherNumber", "其他电话号码"},
	{"HomeZip", "家庭邮政编码"},
	{"OtherZip", "其它邮政编码"},
	{"People", "联络人"},
	{"NoEntries", "无记录"},
	{"Preview", "预览"},
	{"NewListMessage", "请输入唯一的列表名称"},
	{"Adding", "正在添加"},
	{"AddingPhoto", "正在添加图片"},
	{"Removing", "正在删除"},
	{"LoadingvCSV", "正在加载CSV…"},
	{"ERROR", "错误"},
	{"CSVMissing", "找不到CSV档案"},
	{"Loading", "加载中..."},
	{"SaveNumber", "储存号码"},
	{"ToneChangedFailed", "无法更改铃声"},
	{"SecondsAbbrev", "秒"},
	// progress display phonebook deletion
	{"progress_header", "请稍候..."},
	{"progress_body_phonebook_delete", "正在从电话簿删除条目"},

	{"LoadingvCard", "正在加载vCard…"},
	{"AllDone", "全部完成。"},
	{"ContactsLoaded", "联络人已加载成功！"},

	// DATE / TIME
	{"DateTitle", "选择日期"},

	// SPEED DIAL
	{"no matches were found", "无法识别。未找到匹配项。"},
	{"FailedSettingSpeeddial", "无法设为快速拨号。提交号码时出错。"},
	{"FailedWithError", "失败并出现错误："},
	{"SD", "速拨"},

	// ERROR MESSAGES
	{"too soft", "失败。请讲大声些。"},
	{"too noisy", "失败。减少背景杂音。"},
	{"too soon", "失败。讲话前暂停。"},
	{"too long", "无法识别。语音卷标过长。"},
	{"very similar to existing tag", "失败。卷标与另一卷标匹配。"},
	{"voice recordings too dissimilar", "失败。标识不匹配。"},

	// TITLES
	{"SpeedDialAssigned", "快速拨号 {0} 已转变"},
	{"AddingPhotoTo", "正在添加图片到"},
	{"Image", "[图像]"},
	{"ContactAlreadyExists", "此号码的联络人已存在"},
	{"ReplaceSpeedDialNumberTitle", "覆盖快速拨号"},
	{"ReplaceSpeedDialNumber", "快速拨号 {0} 已经设定为{1}.\n确定转变？"},
	{"ReservedError", "快速拨号 {0} 已被保留。"},
	{"Yes", "是"},

	{"VoiceTagRecordingFailed", "录音已被取消"},

	}; /* contents */


	// standard lookup method
	protected Object[][] getContents() { return contents; }
}
