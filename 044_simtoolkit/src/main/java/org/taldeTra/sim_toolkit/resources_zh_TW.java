/*
 * Traditional Chinese bundle, picked for the zh_TW locale, holding the same keys as the base
 * bundle. Any key missing here resolves to the base class through the resource bundle parent
 * chain, so adding a key to the base alone still yields English text.
 */
package org.taldeTra.sim_toolkit;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Keys must match the base bundle exactly, spaces and punctuation included; a misspelled key
     * leaves the base value in effect. Leading spaces in values such as " 字元" are returned
     * verbatim, and acronym values are kept in Latin letters.
     */
    private static final Object[][] contents = { 

	{"digits, *, #, or +", " 數字、*、# 或 +"},
	{"AMR", "AMR"},
		{"BarredBySim", "遭到 SIM 卡限制"},				
		{"characters", " 字元"},
		{"CipheringHoppingDtx", "加密狀況,跳頻,功率控制"},		
		{"Continue", "繼續"},
		{"Enteramaximumof", "輸入最大值 "},
		{"Enterasinglecharacter", "輸入單一字元"},
		{"Enterasingledigit", "輸入單一數字、*、# 或 +"}, 
		{"Enteryorn", "選擇「是」或「否」"},			
		{"Error", "錯誤"},
		{"Errornotextsent", "錯誤，未傳送文字"},			
		{"Help", "說明"},
		{"Identity", "識別"},			
		{"GMM", "GMM"},
		{"GRLC", "GRLC"},
		{"LaunchingBrowser", "啟動瀏覽器？"},	
		{"LocationPaging", "位置、傳呼"},			
		{"SetUpCall", "設定通話？"},				
		{"MessageFailed", "訊息失敗"},				
		{"ModifiedBySim", "遭到 SIM 卡修改"},			
		{"NeighbouringCells", "鄰近地區"},			
		{"No", "否"},
		{"Options", "選項"},
		{"NotEnoughCharacters", "要求輸入最小 "},
		{"NumberOfChars", " 數目的字元"},
		{"OK", "確定"},			
		{"PDP", "PDP"},
		{"PleaseWait", "請稍候"},			
		{"PLMN", "Plmn"},
		{"Power", "電源"},
		{"Quit", "結束"},
		{"Select", "選擇"},
		{"SendingDTMF", "正再傳送 DTMF"},		
		{"SendingMessage", "訊息傳送中"},			
		{"ServingCell", "服務地區"},
	{"ServingCellGprs", "服務地區 Gprs"},
		{"SIMToolkit", "SIM 程式"},
		{"WaitingforresponsefromSIM", "正在等候 SIM 卡回應..."},
		{"Version", "版本"},
		{"Yes", "是"},

    };

    public Object[][] getContents() {
        return contents;
    }

}
