/*
 * Supplies the Traditional Chinese (zh_CN) strings for the phone network selection screens as a
 * ListResourceBundle, which ResourceBundle.getBundle finds by the _zh_CN suffix of the class name.
 * getContents hands this key/text table to the base class, which builds its lookup from it on
 * first use.
 */
package org.taldeTra.setup.phoneNetwork;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {
	/**
	 * Each row is a key followed by its text, and neither may be null, or the base class throws
	 * NullPointerException while loading the table. Texts holding {0}, such as
	 * SettingNetworkToXXX, are message patterns whose argument the caller supplies; the \n in
	 * OperatorRegistrationError puts that argument on its own line.
	 */
	private static final Object[][] contents = new String[][] {
		{"Add", "增加"},
		{"AddFromAvailable", "从已有项增加"},
		{"AddFromKnown", "从已知项增加"},
		{"Automatic", "自动"},
		{"AddingXXXToPreferredNetwork", "将 {0} 添加到首选网络列表。"},
		{"AddFromAvailableOperatorsFailed", "无法增加"},
		{"AddFromKnownOperatorsFailed", "无法增加"},
		{"AvailableNetworks", "可用网络"},
		{"ChooseAutomatic", "选择“自动”自动 选择最佳网络（预设）。选择“手动” 指定一个可用网络。"},
		{"Cancel", "取消"},
		{"Change", "更改"},
		{"ChooseNetwork", "选择网络"},
		{"Close", "关闭"},
		{"Continue", "继续"},
		{"Delete", "删除"},
		{"DeleteConfirm", "您即将从首选网络列表中删除网络。 您的电话将不能自动使用此网络。是否要继续？ 按“通话结束”以取消。"},
		{"DeletingNetworkXXX", "从首选列表中删除网络 {0}。"},
		{"DeleteTitle", "删除 {0}"},
		{"DeletePreferredOperatorFailed", "无法删除"},
		{"DeregisterationFailed", "无法取消注册网络"},
		{"Error", "错误"},
		{"Help", "说明"},
		{"HelpMessage", "通过移动、删除或从 可用或已知网络中添加以更改首选网络设置。 增加的网络显示在当前选定内容下方。"},
		{"InitializationFailed", "网络初始化失败。 "},
		{"KnownNetworks", "已知网络"},
		{"Manual", "手动"},
		{"MoveFailed", "移动失败"},
		{"MoveUp", "向上移动"},
		{"MoveDown", "向下移动"},
		{"MovingDownNetworkXXX", "在首选列表中将网络 {0} 向下移动。"},
		{"MovingUpNetworkXXX", "在首选列表中将网络 {0} 向上移动。"},
		{"Networks", "网络"},
		{"NetworkNameInvalid", "无法设定网络。网络名无效"},
		{"NetworkSelection", "网络选择"},
		{"NoAvailableNetworks", "无可用网络"},
		{"NoKnownNetworks", "无已知网络"},
		{"NoNetworkToAdd", "无可增加的网络"},
		{"NoPhoneService", "无电话服务"},
		{"Open", "打开"},
		{"OperatorRegistrationError", "运营商注册错误：\n{0}"},
		{"PreferredNetworks", "首选网络"},
		{"RegisteredHome", "注册的家庭网络"},
		{"RegisterationDenied", "网络注册被拒绝"},
		{"RegisteredRoaming", "已注册漫游"},
		{"ReadingAvailable", "读取可用网络"},
		{"ReadingKnown", "读取已知网络"},
		{"ReadingPreferred", "读取首选网络"},
		{"Select", "选择"},
		{"SettingNetworkToXXX", "将网络设定为 {0}"},
		{"TimedOut", "超时"},
		{"UnregisteredQuit", "退出注册"},
		{"UnregisterationUnknown", "未知注册"},
		{"UnregisteredSearching", "搜寻网络..."},
	};

	@Override
	public Object[][] getContents() {
		// Returns the static array itself rather than a copy, so the same table backs every
		// instance.
		return contents;
	}
}
