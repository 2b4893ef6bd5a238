/*
 * Simplified Chinese strings for the fixed dialling screens, given as key and text pairs to
 * ListResourceBundle, which reads getContents and serves lookups by the first column.
 */
package org.taldeTra.fixed_dialing;

/**
 * The zh_CN suffix in the class name is what ResourceBundle.getBundle matches against the
 * requested locale, so renaming the class breaks lookup.
 */
public final class resources_zh_CN extends java.util.ListResourceBundle {
	/**
	 * The array is created as String[][] but typed Object[][]; through array covariance, storing
	 * any non-String value into it at runtime would throw ArrayStoreException.
	 */
	final private static Object[][] contents = new String[][] {
		{"Help",                       "帮助"},
		{"NoEntries",                  "没有记录"},
		{"NumberAlreadyExists",        "此电话号码和名称已存在。请输入不同的电话号码或名称。"},
		{"TimedOut",                   "请求已超时"},
		{"UnknownErrorCodeXXX",        "未知错误:\n{0}"},
	

		{"Call",                       "通话"},
		{"Cancel",                     "取消"},
		{"Confirm",                    "确认"},
		{"ContactCustomerSupport",     "请联系客户支持。SIM 卡已锁定。"},
		{"Continue",                   "继续"},
		{"DialError",                  "错误：没有要拨的号码"},
		{"Delete",                     "删除"},
		{"DeleteNumberWarning",        "确实要 "}, //In English, "Are you sure you want to delete " + num + " from the Fixed Dialling Number list?"
		{"DeleteNumberWarning2",       " 从“固定拨号号码”列表中删除吗？"},
		{"Edit",                       "编辑"},
		{"FDN",                        "固定拨号号码"},
		{"Help_EntryScreen",           "要限制拨出电话，请输入完整的号码或前几位数字，并指定一个名称。\n长按 0 可输入表示国际号码的 +。\n使用“选项”添加“?”（通配符）或“p”（间隔符）。使用“储存”。"},
		{"Help_ListScreen",            "管理电话可呼叫的号码列表。\n您必须知道 PIN2 码才能更改或禁用固定拨号号码。"},
		{"Insert?",                    "插入通配符"},
		{"Insertp",                    "插入间隔符"},
		{"InvalidPhoneNumber",         "电话号码无效。"},
		{"Loading",                    "加载中..."},
		{"Name",                       "名称："},
		{"NoSIM",                      "无 SIM 卡"},
		{"NumberEmpty",                "固定拨号号码不能为空。"},
		{"Options",                    "选项"},
		{"PhoneNumber",                "电话号码："},
		{"PhoneBookFull",              "错误：FDN 电话簿已满。"},
		{"Save",                       "储存"},
		{"Select",                     "新增"},

	};

	/**
	 * Hands back the same static array on each call rather than a copy, so callers must not modify
	 * it.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
