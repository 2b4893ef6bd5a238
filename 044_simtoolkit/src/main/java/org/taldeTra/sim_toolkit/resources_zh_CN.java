/*
 * Simplified Chinese bundle, picked for the zh_CN locale, holding the same keys as the base
 * bundle. A key it lacks still falls back to the base class through the resource bundle parent
 * chain, so the base stays the place where a key is added first.
 */
package org.taldeTra.sim_toolkit;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

    /**
     * Keys must match the base bundle exactly; a key spelled differently would add a separate
     * entry and leave the English value in use. Values for acronyms such as "AMR" and "GMM" are
     * kept unchanged, and leading spaces in values are kept verbatim.
     */
    private static final Object[][] contents = { 

	{"digits, *, #, or +", " 数字、*、# 或 +"},	
    {"AMR", "AMR"},
		{"BarredBySim", "由 SIM 卡禁止"},				
		{"characters", " 字符"},
		{"CipheringHoppingDtx", "加密状况,跳频,功率控制"},		
		{"Continue", "继续"},
		{"Enteramaximumof", "输入最大的 "},
		{"Enterasinglecharacter", "输入一个字符"},
		{"Enterasingledigit", "输入一位数字、*、# 或 +"}, 
		{"Enteryorn", "选择“是”或“否”"},			
		{"Error", "错误"},
		{"Errornotextsent", "因出错未发送文本"},			
		{"Help", "说明"},
		{"Identity", "标识"},			
		{"GMM", "GMM"},
		{"GRLC", "GRLC"},
		{"LaunchingBrowser", "是否启动浏览器？"},	
		{"LocationPaging", "位置，分页"},			
		{"SetUpCall", "设置通话？"},				
		{"MessageFailed", "讯息失败"},				
		{"ModifiedBySim", "由 SIM 卡修改"},			
		{"NeighbouringCells", "相邻地区"},			
		{"No", "否"},
		{"Options", "选项"},
		{"NotEnoughCharacters", "最少必须输入 "},
		{"NumberOfChars", " 个字符"},
		{"OK", "确定"},			
		{"PDP", "PDP"},
		{"PleaseWait", "请稍候"},			
		{"PLMN", "Plmn"},
		{"Power", "电源"},
		{"Quit", "退出"},
		{"Select", "选择"},
		{"SendingDTMF", "正在发送 DTMF"},		
		{"SendingMessage", "信息传送中"},			
		{"ServingCell", "服务地区"},
		{"ServingCellGprs", "服务地区 Gprs"},
		{"SIMToolkit", "SIM 卡程序"},
		{"WaitingforresponsefromSIM", "正在等待 SIM 卡响应..."},
		{"Version", "版本"},
		{"Yes", "是"},

    };

    public Object[][] getContents() {
        return contents;
    }

}
