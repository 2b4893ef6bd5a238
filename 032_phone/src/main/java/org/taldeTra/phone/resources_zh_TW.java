package org.taldeTra.phone;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle loads this class for the base name org.taldeTra.phone.resources with the
 * zh_TW locale. It finds the class by name and creates it reflectively. The class must therefore
 * stay in this package and be named base name + "_zh_TW". It must also keep a public no-argument
 * constructor, here the implicit one, so adding only a constructor with parameters would stop the
 * bundle from loading.
 */
public final class resources_zh_TW extends ListResourceBundle {
    /**
     * The array is created as String[][] and only viewed as Object[][], so every key and every
     * value must be a String. Putting any other object into it compiles but fails at run time with
     * ArrayStoreException.
     */
    private static final Object[][] contents = new String[][]{{"Accept", "接聽"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AcceptIntoConference", "接受到會議"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Accessing Network", "正在存取網路."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Activate", "啟動"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Activated", "已啟動"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Active", "啟用中"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ActiveCallDisplay1_Cost_CURRENCYCODE_CURRENTPRICE", "費用：{0} {1}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ActiveCallDisplay2_Cost_CURRENTUNITS_units", "費用：{0} 單位"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ActiveCallDisplay3_CURRENCYCODE_MONEYLEFT_remaining", "{0} {1} 剩餘"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ActiveCallDisplay4_UNITSLEFT_units_remaining", "{0} 單位剩餘"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ActiveCallDisplay5_no_charge", "無話費"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AddHeldToCall", "增加保留通話到通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AddHeldToConference", "增加保留通話到會議"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AddPeople", "增加到聯絡人"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AddParty", "增加通話方"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AddToPerson", "增加至聯絡人"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AllCallsMenuItem", "所有通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AllCallsTitle", "所有通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AnswerHeld", "接聽保留通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"All", "全部"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"All Barring Services", "所有限制服務"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"All Call Forward", "所有來電轉接"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"All Conditional Call Forward", "所有條件來電轉接"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Applications", "程式"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Back", "返回"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BatteryCharged", "已充電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BatteryCharging", "充電中"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BatteryNormal", "標準"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BatteryLow", "低"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BatteryCritical", "極低"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Block", "封鎖"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Bad Password", "錯誤密碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BAIC", "限制所有撥入電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BAIC (roaming)", "漫遊時限制所有撥入電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Bar All Outoing Calls", "限制所有撥出電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BAOIC", "限制所有撥出的國際電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BAOIC (exc home)", "限制所有撥出的國際電話 (主頁號碼除外)"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Barring Services", "限制服務"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Barring Services Change Password", "限制服務變更密碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BlockID", "封鎖 ID"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Bluetooth", "藍芽："} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BluetoothFailed", "藍芽模式轉換失敗"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BluetoothStack", "藍芽堆疊："} //$NON-NLS-1$ //$NON-NLS-2$
            , {"BuildDate", "建置日期"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Busy", "線路忙線中"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call", "通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallConnect", "語音通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call Barring", "通話限制"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallDisconnected", "通話中斷。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallForwardingActive", "啟動來電轉接"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallerID", "來電顯示"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Calling", "呼叫中.."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallLog", "通話記錄"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallHoldingNotAllowed", "不能保留此通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallVolume", "通話音量"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallWaitingFailed", "無法啟用呼叫等待"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CallWaitingNotAvailable", "呼叫等待不可用"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CameraInUse", "相機正被其他程式使用中"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Cancel", "取消"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CannotCallUnknownNumber", "錯誤：無法呼叫未知的號碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CannotConnectAndRelease", "錯誤：無法連接並釋放通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CannotCreatePerson", "錯誤：無法建立聯絡人"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CannotSaveMessage", "無法將多媒體訊息儲存到「寄件夾」"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CannotTrackCall", "錯誤：無法追蹤電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CantAnswer", "接聽電話時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CantJoin", "加入通話時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CantExtract", "從會議中分類私人電話時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call Forward", "來電轉接"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call Forward Busy", "來電轉接忙線中"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call Forward No Reply", "來電轉接沒有回應"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call Forward Not Reachable", "來電轉接無法接聽"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call Forward Unconditional", "全部轉接"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Call Waiting", "呼叫等待"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CantHangUp", "掛斷電話時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CantRelease", "釋放撥入電話時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CantRetrieve", "取回保留通話時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ChangedPIN", "將 PIN 碼從 {0} 變更為 {1}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ChangedPIN2", "將 PIN2 碼從 {0} 變更為 {1}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ChangePINError", "無法變更 PIN 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ChangePIN2Error", "無法變更 PIN2 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ChargerModeTitle", "電池充電狀態"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ChargerMode_Instructions_Line", "電池充電中。\n按住電源按鈕\n一段時間以啟動電話。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Conference", "會議"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ConferenceCall", "多方通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ConferenceError", "會議設定錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Change PIN", "變更 PIN 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Change PIN2", "變更 PIN2 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIP", "CLIP"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR", "CLIR"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR_OUTGOING_ADJ_0", "會根據 CLIR 服務的訂閱來使用展示指示器。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR_OUTGOING_ADJ_1", "CLIR 啟動"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR_OUTGOING_ADJ_2", "CLIR 禁止"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR_SUBSCRIBER_STATUS_0", "未提供 CLIR"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR_SUBSCRIBER_STATUS_1", "在永久模式中提供 CLIR"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR_SUBSCRIBER_STATUS_3", "限制 CLIR 臨時模式展示"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIR_SUBSCRIBER_STATUS_4", "允許 CLIR 臨時模式展示"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Confirm", "確認"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ConfirmOverwrite", "您要覆蓋現有的「主頁」電話號碼嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ConfirmRestart", "必須重新啟動，才能讓新的語言選擇完全生效。您要現在重新啟動電話嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ConfirmAddToPeople", "您要新增 {0} 到聯絡人列表中嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ContactAdded", "已新增聯絡人"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ContactCustomerSupport", "聯絡客戶支援。SIM 卡已鎖定。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Continue", "繼續"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ContinueKeyLabel", "繼續"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Core", "核心"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Cost: ", "費用："} //$NON-NLS-1$ //$NON-NLS-2$
            , {"costunknown", "費用未知"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Decline", "拒絕"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Delete", "刪除"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteThisEntry", "刪除這通話記錄"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteThisEntryLogConfirmation", "你想要刪除這通話記錄嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAll", "全部刪除"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllDialled", "刪除全部已撥電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllReceived", "刪除全部已接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllMissed", "刪除全部未接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllCalls", "刪除全部通話記錄"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllDialledLogConfirmation", "你想要刪除全部撥出電話嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllReceivedLogConfirmation", "你想要刪除接收電話嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllMissedLogConfirmation", "你想要刪除全部未接來電嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DeleteAllCallLogConfirmation", "你想要刪除全部通話記錄嗎？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Data", "資料"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Data (sync)", "資料 (同步)"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Data (async)", "資料 (異步)"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Deactivate", "停用"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Deactivated", "已停用"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Packet Access", "封包存取"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PAD Access", "PAD 存取"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Dial", "撥號."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Dialing", "正在撥號："} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DialConfParty", "撥號多方通話對象"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Dialed", "已撥電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DialedCallsMenuItem", "已撥電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DialedCallsTitle", "已撥電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DialFailed", "撥號失敗"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DialNumber", "撥打號碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DropActive", "接受將會中斷通話中的電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"DtmfProblems", " 傳送撥號音時發生問題."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Emergency", "緊急"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EmergencyDial", "緊急電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EmergencyCallsOnly", "僅可撥打緊急電話。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EmergencyOnly", "僅可在緊急時使用"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EndConfCallDesc", "您要結束多方通話嗎？會中斷與所有通話方的通話。 再次按「結束」結束通話，或按「上一步」繼續通話。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EndConfCallTitle", "結束多方通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EnterPIN", "輸入 PIN 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EnterPUKPIN", "輸入 PUK 碼和 PIN 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EnterNewPIN", "新增 PIN 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EnterPUK", "PUK"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"EnterPINMsg", "請輸入 4 至 8 個數字的 PIN 碼 (個人 ID 號碼)"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ErrorPIN", "請輸入 4 至 8 個數字之間的有效 PIN 碼。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ErrorChangingPIN", "無法將 PIN 碼從 {0} 變更為 {1}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ErrorChangingPIN2", "無法將 PIN2 碼從 {0} 變更為 {1}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ErrorUnlockingPIN", "無法解鎖 PIN 碼 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ErrorUnlockingPIN2", "無法解鎖 PIN2 碼 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Erase", "清除"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Erased", "已清除"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Failure", "失敗"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Fax", "傳真"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Fax", "傳真"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"FrequentCallsMenuItem", "常用電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"FrequentCallsTitle", "常用電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"GSMError", "GSM 錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"GSM_NEED_PUK", "{0} 已封鎖"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HangUp", "掛線"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HangUpHeld", "終斷保留通話方"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HangUpAndAccept", "掛斷與接受"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HeldCall", "保留通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help", "說明"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_DialedCallsLog_PaneTitle", "已撥電話說明"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_DialedCallsLog_Message", "檢視最近撥出的電話。\n\n"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_ReceivedCallsLog_PaneTitle", "已接來電說明"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_ReceivedCallsLog_Message", "檢視最近的已接來電。\n\n"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_MissedCallsLog_PaneTitle", "未接來電說明"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_MissedCallsLog_Message", "檢視最近的未接來電。\n\n"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_AllCallsLog_PaneTitle", "所有電話說明"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_AllCallsLog_Message", "檢視最近撥入、撥出和未接電話。\n\n"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_FrequentCallsLog_PaneTitle", "常用電話說明"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Help_FrequentCallsLog_Message", "檢視您最常通話的聯絡人。電話號碼 (包含所有撥出、已接和未接電話) 會顯示在聯絡人的旁邊。\n\n"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HelpLogMessage_Continued", "到目錄去觀看新近的通話。通話活動可以展示已撥電話，已接來電，未接來電和所有通話。從選項目錄︰使用“通話”來撥出被選號碼，使用“傳送訊息”傳送訊息給被選號碼，使用“增加至聯絡人”儲存被選的號碼。如果被選號碼已被儲存，使用“檢視聯絡人”檢視其所有資料。“刪除這記錄”將刪除單個選擇的記錄，而“刪除所有”將允許你刪除某種類型的全部記錄︰已撥電話，已接來電，未接來電和所有通話。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HelpDial", "按「傳送」將任何通話中的通話設為保留。\n\n輸入要撥打的號碼。向左或右移動以插入數字。按「清除」以刪除。使用「插入 p」以暫停或等候。按「選擇」以撥號。\n若要快速撥號，請按住 1 到 9 一段時間。\n使用「選項」將號碼儲存為新聯絡人、傳送訊息， 以及封鎖/解除封鎖來電顯示。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HelpHome", "選擇「已撥電話」、「已接來電」或「未接來電」以顯示 該類別中最近通話的列表"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Hold", "保留"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Home", "住家電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CALLERID_AVAILABLE", "可用的 ID"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CALLERID_BLOCKED", "不明來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CALLERID_DISABLED", "不明來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CALLERID_UNAVAILABLE", "不明來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"IMEI", "IMEI"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"IMEI", "IMEI"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ImeiFetchError", "取得 IMEI 時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Inbox", "收件夾"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Initializing", "正在初始化.."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Incoming Barring Services", "撥入限制服務"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Insert", "插入"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"InvalidPhoneNum", "錯誤：{0} 不是有效的電話號碼。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"InvalidPIN", "無效的 PIN 碼 – 您可以重試 {0} 次"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"InvalidPIN1TryLeft", "無效的 PIN 碼 - 您可以重試最後一次"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Interrogate", "查詢"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Invalid PIN PUK Retries", "無效的 {0} - 您可以重試 {1} 次"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Invalid PIN PUK Last Retry", "無效的 {0} - 您可以重試最後一次"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Invalid Procedure", "無效的程序"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"InvalidPUK", "請輸入有效的 Pin 碼解鎖鍵"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"InvalidPUKRetries", "無效的 Pin 碼解鎖鍵 – 您可以重試 {0} 次"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"InvalidPUKRetries1Left", "無效的 PUK 碼 - 您可以重試最後一次"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"InvalidSpNum", "錯誤：不是有效的 {0} 字串"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"IsCalling", "正在呼叫.."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"LangChanged", "變更語言"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"LastCall", "最後通話 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"LastMultipartyCall", "最後多方通話 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Language Reset", "語言重設"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Missed", "未接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MissedCallsMenuItem", "未接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MissedCallsTitle", "未接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MMSMessageHeader", "訊息標頭"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MMSHeaderText", "附件媒體。繼續按以檢視..."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MessageSizeExceeded", "訊息超過允許的大小。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MaxMessageSizeExceeded", "不能傳送因此媒體檔案 {0}%太大：{1} Bytes / {2} Bytes"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Mobile", "行動電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Mute", "靜音"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Unmute", "取消靜音"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MuteFailed", "靜音模式變更失敗"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Name", "名稱"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"New", "新增"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NewMessages", "新增訊息"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NewPasswordNotEqual", "新增的密碼不相同。請重試一次..."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NewPINsNotEqual", "新增的 PIN 碼不相同。請重試一次.."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Not Active", "非啟用中"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoConnection", "無法進行連接"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoEntries", "沒有項目"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoMoreParties", "無其他通話方"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoName", "遺失名稱"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoNetwork", "無網路"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoSim", "需要 SIM 卡。僅可撥打緊急電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoSimLine1", "僅可撥打緊急電話，"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoSimLine2", "請插入 SIM 卡"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"noSpeedDialSetup", "快速撥號不可用"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NotYetImplemented", "尚未執行"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NoValidEmergencyNumber", "呼叫失敗：\n無有效的緊急號碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Number", "號碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"OneMissedCall", "1 未接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"OneNewMessage", "1 新增訊息"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"OnHold", "保留："} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Options", "選項"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Other", "其他"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"OtherPartyHungUp", "其他通話方已掛斷"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Outgoing", "正在撥號.."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Outgoing Barring Services", "撥出限制服務"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Pager", "傳呼機"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"parties", "通話方"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Password changed", "密碼已變更"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Pause", "暫停"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Phone", "電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PhoneCallError", "電話呼叫連接失敗。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Pictures", "圖片"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PINBadSize", "PIN 碼必須有 4 - 8 個數字。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PIN Wrong Length", "{0} 必須有 4 - 8 個數字。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PINCorrect", "正確的 PIN 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PINNotSet", "尚未確認 PIN 碼。無法撥打電話。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PINPUKNotSet", "並未使用 PUK 碼設定新 PIN 碼。無法撥打電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PINsNotEqual", "PIN 碼不相同。請重試一次。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"New PINs Not Equal", "新增 {0} 與重新輸入的 {0} 不相符。\n\n請再次輸入新的 PIN 碼。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Phone service timed out", "電話服務逾時"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PIN changed", "{0} 已成功變更。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PIN unblocked", "解除封鎖 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Platform", "平臺"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"16708", "錯誤：超過預付限制"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PUK Wrong Length", "無效的 {0}，必須是 {1} 個字元的長度。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"PUKNotValid", "無效的 PUK 碼，必須是 {0} 個字元的長度。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Private", "私人的"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Redial", "重撥"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ReadyToDial", "準備撥號"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Received", "已接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ReceivedCallsMenuItem", "已接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ReceivedCallsTitle", "已接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Register", "管制"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Registered", "已啟動"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Recent", "最近"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Remove", "移除"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Reply", "回覆"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Resources", "資源"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Restart", "重新啟動"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Return", "回覆"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Revision Number", "修訂版編號"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"RevNum", "電話軟體修訂版編號 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"RevNumTitle", "電話軟體修訂版"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"RevNumFetchError", "取得修訂版編號時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"RingToneError", "播放鈴聲時發生錯誤"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"RingVolume", "鈴聲音量"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"TaldeTraOS", "TaldeTra 作業系統"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SavedMsgToOutbox", "將多媒體訊息儲存到「寄件夾」"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Searching", "正在搜尋\n請稍候."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Select", "選擇"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SelectConfCall", "請從列表中選擇通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SendMessage", "傳送訊息"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SendOtherHelp", "將項目加亮，然後按「選擇」選取資料 傳送到目前的來電者。\n\n在您掛斷電話之前，可能無法傳送檔案，且在雙方 掛斷電話之前，都無法接收檔案。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SendPictureHelp", "若要將照片傳送到目前來電者， 請使用「傳送圖片]，然後按「選擇」以擷取並傳送， 或使用「圖片」選擇並傳送一張圖片。\n\n在您掛斷電話之前，可能無法傳送，且在雙方 掛斷電話之前，都無法接收圖片。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SetDateTime", "設定日期時間"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SetLocale", "設定地區設定"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Set", "設定"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SetTime", "設定時間"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ShutDownCapt", "關機"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ShutDownConf", "您確定要關機？"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SIMLocked", "SIM 已鎖定 – 請輸入 PIN 碼解鎖鍵 (PUK 碼) 和 4 到 8 個數字的新 PIN 碼。如果您不知道 PUK 碼，請聯絡客戶服務中心。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SMS", "短訊"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SMSInitError", "短訊服務不可用"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Software Revision", "軟體修訂版"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Speaker", "揚聲器"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SpeakerFailed", "免持聽筒模式變更失敗"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"STATUS_MSG_FMT", "{0}\n{1}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Success", "成功"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"TabLabel_SingleCall", "通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"TabLabel_SendPicture", "傳送圖片"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"TabLabel_SendOther", "傳送其他"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ThirdIncomingCallMesg", "第三方撥入電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Timeout", "逾時"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"UnblockPIN", "解除封鎖並設定新 PIN 碼 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"UnblockPIN2", "解除封鎖並設定新 PIN2 碼 {0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Unblock PIN", "解除封鎖 PIN 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Unblock PIN2", "解除封鎖 PIN2 碼"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Unknown", "未知"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Unhold", "恢復"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"UnknownNumber", "<未知號碼>"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"USSD", "USSD"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"USSDCancelled", "USSD 步驟被取消"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Version", "版本"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"View", "檢視"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ViewFinderText", "檢視搜尋器.."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ViewPerson", "觀看聯絡人"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Voice", "語音"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"SwapHold", "轉換"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"VoiceCall", "語音通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"VoiceCallScreenHelp", "使用螢幕頂端的索引標籤，將某些物件傳送到 目前的來電者。\n按「傳送」將目前的通話設為保留。\n使用「靜音」切換聲音。\n使用免提聽筒電話的「選項」；撥號給  新聯絡人以便增加到通話中；與來電者開始進行  私人對話；掛斷多方通話來電者；新增保留通話的來電到目前通話；  或顯示聯絡人詳細資料。\n按「結束」掛斷電話。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Voicemail", "語音信箱"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Wait", "等候"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Work", "辦公室電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"4009", "啟用固定撥號，通話已限制"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"3", "撥號失敗"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"one_party", "1 通話方"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"XXX_parties", "{0} 通話方"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"XXXAdded", "{0} 已新加。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"XXXAddedFailed", "無法將 {0} 新加為聯絡人。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Yes", "是"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"No", "否"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_UNCONDITIONAL_FORWARD_ACTIVE", "已啟用「全部轉接」。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_SOME_CONDITIONAL_FORWARD_ACTIVE", "已啟用某些「條件來電轉接」。"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_CALL_IS_FORWARDED", "已轉接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_CALL_IS_WAITING", "呼叫等待中"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_CALL_IS_CUG", "這是 CUG 來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_OUTGOING_BARRED", "已限制撥出的電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_INCOMING_BARRED", "已限制撥入的電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_CLIR_SUPPRESS_REJECTED", "拒絕禁止 CLIR "} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MO_CALL_IS_DEFLECTED", "已過濾來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_CALL_IS_FORWARDED", "這是轉接來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_CALL_IS_CUG", "這是 CUG 來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NT_CALL_ON_HOLD", "已將通話保留"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_CALL_IS_RETRIEVED", "已取回通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_MULTIPARTY_ENTERED", "進入多方通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_HELD_CALL_RETRIEVED", "已釋放保留的通話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_FORWARD_CHK_SS_MSG_RECVD", "已收到轉接檢查 SS 訊息"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_CALL_TRANSFERRED_ALERTING", "通話已通過明確呼叫轉移操作與在通報狀態中的遠端通話方連接 (通報) "} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_CALL_TRANSFERRED_CONNECTED", "通話已通過明確呼叫轉移操作與其他遠端通話方連接"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MT_CALL_IS_DEFLECTED", "這是過濾的來電"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"suppEventUnknown", "未知的補充性服務事件"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"units", "單位"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"unspecifiedSuppEvent", "未指定的補充性服務事件"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"4009", "啟用固定撥號，通話已限制"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"de_DE", "Deutsch"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"en_GB", "English UK"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"en_US", "英文"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"es_ES", "Español"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"fr_FR", "法語"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"it_IT", "義大利語"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"zh_CN", "簡體中文"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"zh_TW", "繁體中文"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"en_GB_CN", "English + CHS"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"en_GB_TW", "English + CHT"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIP provisioned", "CLIP已供應"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"NotSupported", "不支援"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Format", "格式"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HangupAll", "全部掛線"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIP unknown", "不明CLIP"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Telephony", "電話通訊"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"COLP not provisioned", "沒有供應COLP"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Loading", "正在載入.."} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Lists", "目錄"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"MakeNewCall", "撥打新電話"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Menu", "功能表"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"ConnectedLine", "已連接之線路\n{0}"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"HangUpAll", "全部掛線"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"COLP unknown", "不明COLP"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Silence", "靜音"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"USSD_RequestComplete", "已完成USSD請求"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"CLIP not provisioned", "沒有供應CLIP"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"COLP provisioned", "COLP已供應"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"WrapText", "Wrap 文字"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"Audio", "音訊"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AudioBluetooth", "藍芽"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AudioNormal", "標準"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"AudioSpeaker", "擴音器"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"USSDCancelledByUser", "USSD 步驟已被用戶取消"} //$NON-NLS-1$ //$NON-NLS-2$
            , {"USSDNoResponseFromUser", "收不到用戶端反應"} //$NON-NLS-1$ //$NON-NLS-2$

    };

    /**
     * This returns the shared array itself, not a copy, so a caller that writes into it changes
     * what this bundle holds. ListResourceBundle builds its lookup table from this array once, so
     * writes made after the first lookup are not seen by getString or getObject. Being final, the
     * method cannot be overridden to supply a different table.
     */
    public final Object[][] getContents() {
        return contents;
    }
}
