/*
 * Supplies the Simplified Chinese text for a Bluetooth manager's interface as a locale-specific
 * list resource bundle. Each row pairs a lookup key with its translated label, help text or status
 * message. Some messages carry positional arguments that the caller fills in at display time.
 */
package org.taldeTra.bluetooth;

import java.util.ListResourceBundle;

/**
 * The zh_CN suffix on the class name lets ResourceBundle.getBundle choose this bundle for the
 * Chinese (China) locale. Keys that are not defined here fall back to the bundle with the same
 * base name and no locale suffix.
 */
public final class resources_zh_CN extends ListResourceBundle
{
  /**
   * Each row is {key, text}, and keys are looked up exactly as written, so renaming a key here
   * without changing its callers breaks that lookup. Markers such as {0} and {1} are positional
   * MessageFormat arguments, and their order can differ from their order in the text. For example,
   * ExecutePush with arguments ("a.jpg", "Phone") reads 正从Phone接收档案a.jpg, because {1} comes first.
   * Escaped \n sequences split the help texts into separate lines.
   */
  private final static Object contents[][] = new String[][] {
    { "Accept", "接受" },
    { "AcceptInConnect", "装置 {0} 正尝试连接到服务 {1}" },
    { "AcceptOutConnect", "程序正尝试连接服务 {0}" },
    { "AcceptPush", "设备{0}试图传送档案{1}.你想要接受它吗？" },
    { "AddDevice", "增加" },
    { "AddDiscoverable", "增加新装置" },
    { "AddSendTo", "发送至"},
    { "BluetoothTitle", "蓝牙" },
    { "BluetoothDetails", "蓝牙详细" },
    { "BluetoothDevices", "此程序的蓝芽设备"},
    { "BluetoothEnable", "启用蓝牙" },
    { "BluetoothManager", "蓝牙管理" },
    { "BluetoothNotEnabled", "蓝牙模块不可用！"},
    { "BluetoothPairingFailed", "配对失败，无法连接到装置" },
    { "BluetoothPairingStart", "配对请求已启动" },
    { "BluetoothOff", "关闭蓝牙" },
    { "BluetoothOn", "开启蓝牙" },
    { "BluetoothToggleFailed", "蓝牙无法开启{0}" },
    { "Cancel", "取消" },
    { "Connected", "已连接" },
    { "Connecting", "连接中" },
    { "Contin", "继续" },
    { "ConnConnect", "连接" },
    { "ConnectAudio", "连接音频设备" },
    { "ConnRequest", "连接请求"},
    { "CopyInProgress", "正在进行复制" },
    { "Details", "详细" },
    { "DetailsHelp", "显示有关蓝牙装置的详细信息。" },
    { "DevicesHelp", "自动连接带特定图标的装置。\n\n使用\u201c详细\u201d查看有关所选装置的详细信息。\n\n使用\u201c选项\u201d扫描并增加新装置、开启或关闭 信任设定、使所选装置 优先选用耳机、或连接到免提装置。"},
    { "DeviceConnect", "连接到免提装置" },
    { "DeviceConnected", "已连结设备" },
    { "DeviceIsTrusted", "信任的装置" },
    { "DeviceName", "装置名称" },
    { "DeviceNotTrusted", "信任 (-)" },
    { "DeviceRemove", "移除装置" },
    { "DeviceTrusted", "信任 (+)" },
    { "Disconnect", "终断连接" },
    { "Disconnected", "连接已终断" },
    { "DiscoveryHelp", "使用\u201c扫描\u201d查找（发现）是否未列出蓝牙装置，然后选择这些装置并使用\u201c增加\u201d将他们添加到列表中。"},
    { "Discoverable", "可发现" },
    { "ExecutePush", "正从{1}接收档案{0}。\n" },
    { "FailedConnection", "连接失败" },
    { "FlightModeFailure", "飞行模式下不能激活蓝芽" },
    { "HandsfreeDevices", "我的免提装置"},
    { "HandsfreeHelp", "当前可用的免提装置。\n\n使用\u201c连接\u201d初始化免提连接。\n使用\u201c选项\u201d获取有关免提装置的详细信息。"},
    { "Help", "帮助" },
    { "MacAddress", "地址" },
    { "ManagerHelp", "使用\u201c选择\u201d关闭蓝牙、管理装置（增加、移除、信任或不信任）或电话（启用蓝牙、命名电话、设定电话的发现功能或其它功能。"},
    { "MyDevice", "我的装置" },
    { "MyHandsfree", "我的免提装置" },
    { "NoDeviceFound", "<无已知装置>" },
    { "NoFriendlyName", "（无名称）" },
    { "ObexCopyInProgress", "复制中" },
    { "ObexHelp", "扫描区域中的蓝牙装置以发送资料。\n\n如果未发现需要的装置，请使用\u201c扫描\u201d。\n\n使用[传送至]执行资料传送。" },
    { "ObexPushTitle", "对象要求推入" },
    { "Off", "关闭" },
    { "Ok", "确定" },
    { "On", "启用" },
    { "Options", "选项" },
    { "PairingFailed", "装置配对失败" },
    { "PairingSuccess", "装置已成功配对" },
    { "PhoneHelp", "移动到设定区域并按\u201c选择\u201d进行编辑。可以启用蓝牙、命名电话、设定电话的发现功能、或设定其他功能。" },
    { "PhoneManager", "我的电话" },
    { "PINChooser", "配对密码" },
    { "PINMsg", "请输入配对密码" },
    { "ProfileErrorNoProfile", "装置提供不受支持的设置" },
    { "ProfGenericAccess", "通用访问" },
    { "ProfServiceDiscoveryApplication", "服务发现程序" },
    { "ProfCordlessTelephony", "无线技术" },
    { "ProfIntercom", "对讲机" },
    { "ProfSerialPort", "串行端口" },
    { "ProfHeadset", "耳机" },
    { "ProfDialupNetworking", "拨号网络" },
    { "ProfFax", "传真" },
    { "ProfLANAccess", "LAN 访问" },
    { "ProfGenericObjectExchange", "通用对象交换" },
    { "ProfObjectPush", "对象推送 (Push)" },
    { "ProfFileTransfer", "文件传输" },
    { "ProfSync", "同步" },
    { "ProfHandsfree", "免提" },
    { "ProfSIMAccess", "SIM 访问" },
    { "ProfPAN", "PAN" },
    { "ProfBasicImaging", "静态图像" },
    { "ProfBasicPrinting", "静态打印s" },
    { "ProfHID", "HID" },
    { "PushDisconnected", "OBEX推入失败在于联机终断" },
    { "PushFailed", "OBEX推入失败" },
    { "PushSucceeded", "OBEX推入成功" },
    { "ReceivePush", "从设备{1}接收档案{0}" },
    { "Reject", "拒绝" },
    { "RetrievingDevices", "正在检索装置..." },
    { "ScanDevice", "扫描装置" },
    { "Select", "选择" },
    { "SendingFile", "传送{0}" },
    { "SendingVia", "透过蓝芽传送" },
    { "SendToDevice", "发送至"},
    { "ShortName", "电话名称" },
    { "TurnOn", "开启" },
    { "TurnOff", "关闭" },
    { "Unknown", "<未知>" }
  };

  /**
   * ListResourceBundle calls this method to build its key lookup. It returns the shared static
   * array itself rather than a copy.
   */
  public Object[][] getContents()
  {
        return contents;
  }
}
