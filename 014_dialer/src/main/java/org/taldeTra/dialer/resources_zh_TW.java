/*
 * Supplies the Traditional Chinese (Taiwan) text for the dialer's voice-recognition results, menu
 * labels, help screens and PIN/SIM prompts as one key-to-text table. Java's ResourceBundle lookup
 * picks this class by its _zh_TW suffix for that locale, then calls getContents to build its key
 * map, so callers ask the bundle for a key and never touch the private table directly.
 */
package org.taldeTra.dialer;

import java.util.ListResourceBundle;

/**
 * Stays public with the implicit public no-argument constructor so ResourceBundle.getBundle can
 * create it by reflection; final keeps subclasses from replacing the table.
 */
public final class resources_zh_TW extends ListResourceBundle {
    
    /**
     * Each row is {key, text}, and keys match exactly, case and spaces included, so "too noisy"
     * and "Too noisy" differ. The array's runtime type is String[][], so storing a non-String in a
     * row throws ArrayStoreException. A null key or text makes the bundle fail with
     * NullPointerException when it loads, and a repeated key keeps the later row. Texts such as
     * InvalidPhoneNum carry {0} in MessageFormat style; PINsNotEqual uses {0} twice, so one
     * argument fills both places.
     */
    private static final Object[][] contents = new String[][] {

        // ----- Voice recognition results ------

        { "no matches were found",  "不能辨識\ufe50找不到相符項目" },
        { "too noisy",  "未辨識。降低背景噪音。" },
        { "too soft",  "不能辨識\ufe50請大聲一點" },
        { "too soon",  "未辨識。講話前請暫停。" },
        { "too long",  "不能辨識\ufe50語音標籤太長" },
        { "too many matches found",  "未辨識。找到多個相符項目。" },

        { "Dial",  "撥號..." },
        { "AddToPerson",  "增加到聯絡人" },
        { "RecognizeTag",  "使用語音標簽" },
        { "Recent",  "最近的" },
        { "Options",  "選項" },
        { "Insert",  "插入" },
        { "Pause",  "插入暫停" },
        { "Wait",  "等候" },
        { "Help",  "說明" },
        {"RecognizeTagDesc",  "請讀出語音標簽撥打聯絡人電話"},
        {"VoiceTagSay",  "使用「語音標籤」呼叫聯絡人"},
        {"VoiceTagError",  "找不到音訊的語音標籤"},
        {"VoiceTagFailed",  "語音標籤要求失敗"},
        {"Secs",  "秒"},
        {"Continue",  "繼續"},
        {"EmergencyCallsOnly",  "僅可撥打緊急電話。"},
        {"InAirplaneMode",  "關閉飛行模式"},
        { "DialFailed",  "撥號失敗" },
        { "noSpeedDialSetup",  "未設定快速撥號" },
        { "InvalidPhoneNum",  "錯誤：{0} 不是有效的電話號碼！" },
        { "InvalidSpNum",  "錯誤：不是有效的 {0} 字串" },
        { "Dialed", "已撥號碼" },
        { "Received", "已接來電" },
        { "Missed", "未接來電" },
        { "CallDisconnected", "通話中斷。"},
        { "Confirm", "確認"},
        { "SendMessage", "傳送訊息"},
        {"DialFrom", "致電人"},
        {"DialFrom.Contacts",      "聯絡人"},
        {"DialFrom.SimPhonebook","SIM卡電話簿"},
        {"DialFrom.CallLog","通話記錄"},
        {"DialFrom.FixedDialingNumbers","固定撥號號碼"},
        { "Search", "搜尋"},
        { "Applications", "程式"},

        { "noVoicemailNumber",  "語音信箱號碼未設定" },
        { "OptionsListMenu",  "編輯或新增GSM撥號連線。一般而言，連線設定已自動載入到您的電話裡。除非服務供應商要求，否則切勿更改現有設定。" },

        { "HelpDial", "輸入要撥打的號碼。按「傳送」或選擇鍵撥出號碼。\n\n使用鍵盤號碼按鍵；按左或右箭頭移動。按「清除」以刪除數字。使用「插入」在數字中插入停頓記號。按「選擇」以撥號。\n\n若要快速撥號，請長按數字1到9進行快速撥號。\n\n使用「選項」將電話號碼儲存為新聯絡人、撰寫並傳送文字到行動電話或電子郵件地址，並封鎖和解除封鎖傳 輸 您的來電顯示、及撥出通訊錄通話記錄中的號碼。"},
        { "HelpDialNoClearKey", "輸入要撥打的號碼。按「傳送」或選擇鍵撥出號碼。\n\n使用鍵盤號碼按鍵；按左或右箭頭移動。按「清除」以刪除數字。按「選擇」以撥號。\n\n若要快速撥號，請長按數字1到9進行快速撥號。\n\n使用「選項」在數字中插入停頓記號、將電話號碼儲存為新聯絡人、撰寫並傳送文字到行動電話或電子郵件地址，並封鎖和解除封鎖傳輸 您的來電顯示、及撥出通訊錄通話記錄中的號碼。"},

        { "ImeiFetchError", "取得 IMEI 時發生錯誤" },
        { "RevNum", "電話軟體修訂版編號 {0}" },
        { "RevNumTitle", "電話軟體修訂版" },
        { "RevNumFetchError", "取得修訂版編號時發生錯誤" },

        { "BlockID", "封鎖 ID" },

        { "Core", "核心" },
        { "Dialer", "撥號器" },
        { "Platform", "平臺" },
        { "Version", "版本" },
        { "BuildDate", "建置日期" },
        { "TaldeTraOS", "TaldeTra 作業系統" },
        { "NotYetImplemented", "尚未執行" },
        { "EnterPIN", "輸入 PIN 碼" },
        { "EnterPUKPIN", "輸入 PUK 碼和 PIN 碼" },
        { "EnterNewPIN", "新增 PIN 碼" },
        { "EnterPUK", "PUK" },
        { "EnterPINMsg", "請輸入 4 至 8 個數字的 PIN (個人 ID 號碼)" },
        { "ErrorPIN", "請輸入 4 至 8 個有效 PIN 碼。" },
        { "InvalidPIN", "請輸入 4 至 8 個的有效 PIN 碼" },
        { "NewPINsNotEqual", "新增的 PIN 碼不相同。請重試一次..." },
        { "InvalidPUK", "請輸入有效的解鎖Pin 碼" },
        { "PINBadSize", "{0} 必須有 4 個數字。" },
        { "PINsNotEqual", "新增 {0} 與重新輸入的 {0} 不相符。\n\n請再次輸入新的 PIN 碼。" },
        { "NoSim", "需要 SIM 卡。僅可撥打緊急電話" },
        { "NoNetworkService", "無網路服務" },

        { "SIMLocked", "SIM 已鎖定 – 請輸入 PIN 解鎖碼 (PUK 碼) 和 4 到 8 個數字的新 PIN 碼。 如果您不知道 PUK 碼，請聯絡客戶服務中心。" },
        { "GSM_NEED_PUK", "{0} 已鎖定 – 請輸入 {0} 解鎖鍵 和 4 到 8 個數字的新 {0} 碼。 如果您不知道 {0} 解鎖鍵，請聯絡客戶服務中心。" },
        { "CantHangUp", "掛斷電話時發生錯誤" },

        {"4009", "啟用固定撥號，通話已限制"},
      };

    /**
     * Returns the shared array itself, not a copy; ListResourceBundle reads it once when it first
     * loads and keeps its own map, so later edits to the array do not change lookups.
     */
    public final Object[][] getContents() {
        return contents;
    }
}
