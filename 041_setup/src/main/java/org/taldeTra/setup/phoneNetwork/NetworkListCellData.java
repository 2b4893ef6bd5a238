/*
 * Holds one list row: a network number, a network name and a changeable selected flag. The primary
 * display line is the name up to its first slash, and the secondary line is the number.
 */
package org.taldeTra.setup.phoneNetwork;

class NetworkListCellData {
	private final String networkNumber;
	private final String networkName;
	private boolean selected;
	
	NetworkListCellData(String networkNumber, String networkName) {
		this(networkNumber, networkName, false);
	}

	NetworkListCellData(String networkNumber, String networkName, boolean selected) {
		super();
		this.networkNumber = networkNumber;
		this.networkName= networkName;
		this.selected = selected;
	}

	public String getNetworkNumber() {
		return networkNumber;
	}

	public String getNetworkName() {
		return networkName;
	}
	
	/**
	 * A name of "North/South" gives "North", a name with no slash is returned whole, and a null
	 * name gives "".
	 */
	public String getNetworkNamePart1() {
		String returnValue = "";
		if (networkName != null) {
			returnValue = networkName;
			int index = networkName.indexOf("/");
			if (index != -1) {
				returnValue = networkName.substring(0,index);
			}
		}
		return returnValue;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public String getPrimaryLine() {
		return getNetworkNamePart1();
	}
	
	public String getSecondaryLine() {
		return networkNumber;
	}
	
	/**
	 * Used for debugging, with output such as NetworkListCellData[12345,Alpha,false]. The screen's
	 * comparator sorts on this text, so the order follows the number first.
	 */
	public String toString() {
		StringBuffer bufferString = new StringBuffer("NetworkListCellData[");
		bufferString.append(networkNumber).append(",").append(networkName).append(",").append(selected).append("]");
		return bufferString.toString();
	}
}
