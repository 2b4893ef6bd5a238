/*
 * Default resource bundle for the toolkit's user-facing strings. ResourceBundle.getBundle loads it
 * under the base name that handleContent passes. Locale classes named with an underscore suffix
 * take precedence, and any key they lack resolves here through the parent chain.
 */
package org.taldeTra.sim_toolkit;

import java.util.ListResourceBundle;

/**
 * 
 * @see java.util.ListResourceBundle
 */
public final class resources extends ListResourceBundle {

	/**
	 * Each pair is a lookup key and its display value, and keys must match exactly, spaces and
	 * punctuation included. Leading and trailing spaces in values such as " characters" are part
	 * of the returned text. "NotEnoughCharacters" and "NumberOfChars" read as the start and end of
	 * one sentence.
	 */
	private static final Object[][] contents = { 
			{"AMR", "AMR"},
			{"BarredBySim", "Barred by SIM"},				
			{"characters", " characters"},
			{"CipheringHoppingDtx", "Ciphering,Hoping,Dtx"},		
			{"Continue", "Continue"},
			{"digits, *, #, or +", " digits, *, #, or +"},
			{"Enteramaximumof", "Enter a maximum of "},
			{"Enterasinglecharacter", "Enter a single character"},
			{"Enterasingledigit", "Enter a single digit, *, #, or +"},
			{"Enteryorn", "Select Yes or No"},			
			{"Error", "Error"},
			{"Errornotextsent", "Error no text sent"},			
			{"Help", "Help"},
			{"Identity", "Identity"},			
			{"GMM", "GMM"},
			{"GRLC", "GRLC"},
			{"LaunchingBrowser", "Launch Browser?"},	
			{"LocationPaging", "Location,Paging"},			
			{"SetUpCall", "Set Up Call?"},				
			{"MessageFailed", "Message Failed"},				
			{"ModifiedBySim", "Modified by SIM"},			
			{"NeighbouringCells", "Neighbouring Cells"},			
			{"No", "No"},
			{"Options", "Options"},
			{"NotEnoughCharacters", "A minimum input of "},
			{"NumberOfChars", " characters is required"},
			{"OK", "OK"},			
			{"PDP", "PDP"},
			{"PleaseWait", "Please wait"},			
			{"PLMN", "Plmn"},
			{"Power", "Power"},
			{"Quit", "Quit"},
			{"Select", "Select"},
			{"SendingDTMF", "Sending DTMF"},		
			{"SendingMessage", "Sending message"},			
			{"ServingCell", "Serving Cell"},
			{"ServingCellGprs", "Serving Cell Gprs"},
			{"SIMToolkit", "SIM Application"},
			{"WaitingforresponsefromSIM", "Waiting for SIM response..."},
			{"Version", "Version"},
			{"Yes", "Yes"},

			

	};

	/**
	 * Returns the shared static array itself.
	 */
	public Object[][] getContents() {
		return contents;
	}

}
