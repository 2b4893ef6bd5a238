/*
 * Holds Simplified Chinese text for the idle screen, in the same key/value form as the base
 * bundle. The table has a value for every key of the base bundle plus No. So a lookup in this
 * locale is answered here, and the English values are reached only for a key missing from this
 * list. Pair order differs from the base file, which has no effect because ListResourceBundle
 * indexes the pairs by key, not by position.
 */
package org.taldeTra.idle;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class for the zh_CN locale through its class name suffix.
 * Its parent in the lookup chain is the base resources class, unless a resources_zh class is also
 * present, in which case that class sits between them.
 */
public final class resources_zh_CN extends ListResourceBundle {

    /**
     * The long help texts are split over several source lines with +, which the compiler joins
     * into one constant string. Only the escaped \n sequences become line breaks, while the
     * full-width quotation marks and punctuation are part of the text itself. Placeholder values
     * keep {0} where the count or reason goes: formatting nMissedCalls with MessageFormat and 5
     * gives 5 个未接来电. Each key must match the base spelling exactly, including case, or lookups for
     * the base key will return the English value instead.
     */
    private static final Object[][] contents = new String[][] {
        {"ActiveApps",                          "运行中的程序"},
        {"Airplane",                            "飞行模式"},
        {"AirplaneMode",                        "飞行模式"},
        {"AirplaneProfileActivated",            "飞行模式已激活"},
        {"Bluetooth",                           "蓝牙"},
        {"BluetoothOff",                        "关闭蓝牙"},
        {"BluetoothOn",                         "开启蓝牙"},
        {"BluetoothToggleFailed",               "无法切换蓝牙"},
        {"Cancel",                              "取消"},
        {"Calllog",                             "通话记录"},
        {"Close",                               "关闭"},
        {"Continue",                            "继续"},
        {"Customize",                           "自定义"},
        {"DialNumber",                          "拨号"},
        {"Done",                                "完成"},
        {"EmergencyDialWarning",                "紧急号码拨号"},
        {"Empty",                               "空号"},
        {"Help",                                "说明"},
        {"HandsfreeProfileActivated",           "免提模式已激活"},
        {"HelpIdleNavigation",                  "移动到程序图标，按“选择”运行该程序。\n\n"
                                                + "使用“菜单”列出所有已安装的程序。\n\n使用“选项”"
                                                + "将键盘锁定或解锁、设定电话设置、 开启或关闭蓝牙、"
                                                + "显示最近的通话、拨号语音 信箱或选择要显示在屏幕上的小程序。使用"
                                                + "“设定”储存更改。\n\n阅读该帮助信息约定：\n“移动”表示使用翘板"
                                                + "开关或方向键进行浏览 或采用电话上的其他方式进行浏览。\n“使用”表示"
                                                + "使用菜单条目或一个功能键。\n“按”表示按"
                                                + "电话上的一个硬件键。\n“选择”可以是功能"
                                                + "键或选择键，有时表示突出显示。\n使用诸如“完成”和“设定”等功能键储存更改。\n"
                                                + "按“结束”（如通话结束）忽略更改。\n"},
        {"HelpIdleShortcut",                    "移动到所显示的四个程序中的一个，使其运行。\n\n"
                                                + "使用“菜单”列出所有已安装的程序。\n\n使用“选项”"
                                                + "将键盘锁定或解锁、设定电话设置、 开启或关闭蓝牙、"
                                                + "显示最近的通话、拨号语音信箱 或选择要在屏幕上显示的程序。使用"
                                                + "“设定”储存更改。"},
        {"LaunchCamera",                        "相机"},
        {"LaunchPeople",                        "联络人"},
        {"Loading",                             "加载中..."},
        {"Lock",                                "键盘锁"},
        {"Loud",                                "户外"},
        {"LoudProfileActivated",                "户外模式已激活"},
        {"Menu",                                "菜单"},
        {"MiniAppSelectionHelp",                "选择电话待机时的显示样式。"},
        {"MissedCalls",                         "未接来电"},
        {"MyProfile",                           "我的模式"},
        {"MyProfileActivated",                  "我的模式已激活"},
        {"nMissedCalls",                        "{0} 个未接来电"},
        {"nNewMessages",                        "{0} 条新信息"},
        {"NoSIMLabel",                          "没有SIM卡"},
        {"No",                                  "没有SIM卡"},
        {"NoMessages",                          "无讯息"},
        {"NoSim",                               "没有SIM卡，仅可拨打紧急电话。"},
        {"noSpeedDialSetup",                    "未设置快速拨号"},
        {"NoMissedCalls",                       "无未接来电"},
        {"NoNetwork",                           "无网络"},
        {"None",                                "无"},
        {"NoCallsToDial",                       "没有要拨打的电话"},
        {"Normal",                              "标准"},
        {"NormalProfileActivated",              "标准模式已激活"},
        {"NoVoicemail",                         "无语音信息"},
        {"noVoicemailNumber",                   "语音信箱号码未设定"},
        {"OneMissedCall",                       "1 个未接来电"},
        {"OneNewMessage",                       "1 条新讯息"},
        {"Options",                             "选项"},
        {"PINPUKNotSet",                        "未使用 PUK 设定新 PIN。无法拨打电话"},
        {"Profile",                             "响铃模式"},
        {"RadioStateChangeFailureXXX",          "无线电状态更改失败：{0}"},
        {"RingVolume",                          "铃声音量"},
        {"ReadyToDial",                         "拨号准备"},
        {"Roaming",                             "漫游中..."},
        {"Searching",                           "搜索中..."},
        {"Select",                              "选择"},
        {"SelectApp",                           "选择程序"},
        {"Set",                                 "设定"},
        {"SetIdleApp",                          "选择待机程序"},
        {"SetKeys",                             "设定按键"},
        {"SettingsNotSaved",                    "未储存按键映射"},
        {"Silent",                              "静音"},
        {"SilentProfileActivated",              "静音模式已激活"},
        {"SIMMailboxFull",                      "SIM 邮箱已满。"},
        {"ShutDownCapt",                        "正在关机"},
        {"ShutDownConf",                        "您确实要关机吗？"},
        {"TimedOut",                            "超时"},
        {"Unlock",                              "解锁"},
        {"Unlock2",                             "解锁 2"},
        {"Unlock2Msg",                          "按 “解锁 2” 按键进行解锁"},
        {"Unlock12Msg",                         "请按一下 “解锁” 键, 然后再按一下 “解锁2” 键, 即可开锁."},
        {"Vibrate",                             "会议"},
        {"VibrateProfileActivated",             "会议模式已激活"},
        {"VibrateRing",                         "室内"},
        {"VibrateAndRingProfileActivated",      "室内模式已激活"},
        {"Voicemail",                           "语音信箱"},
        {"VoiceMsgs",                           "新语音邮件"},
        {"Mode",                                "显示模式"},
        {"Navigation",                          "导航"},
        {"Shortcut",                            " 快捷方式"},
        {"FlightMode",                          "飞行模式"},
        {"On",                                  "开启"},
        {"Off",                                 "关闭"},
        {"LaunchWeb",                           "互联网"},
        {"EmergencyCallsOnly",                  "仅紧急拨号"},
        {"FlightModeOff",                       "飞行模式已关闭"},
        {"FlightModeOn",                        "飞行模式已激活"}
    };

    /**
     * Returns the table itself, not a copy. ListResourceBundle turns it into its lookup map the
     * first time this bundle is searched and answers later getString calls from that map.
     */
    public final Object[][] getContents() {
        return contents;
    }
}
