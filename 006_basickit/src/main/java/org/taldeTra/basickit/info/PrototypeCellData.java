/*
 * Supplies two shared prototype cell values that size list rows: one for double-line rows and one
 * for single-line rows. Each is a data item that always renders through one shared adapter. That
 * adapter fills every icon slot with an empty icon and fills the labels with fixed sample text,
 * putting two-line text in the first two slots for the double-line value. InfoBrowser.setQuery
 * uses the double-line value by default.
 */
package org.taldeTra.basickit.info;

import java.util.Arrays;

import javax.swing.Icon;

import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;

public class PrototypeCellData 
{
	/**
	 * Has no fields, so one instance serves both items.
	 */
	private static final PrototypeAdapter adapter = new PrototypeAdapter();
	private static final ListCellDataItem doubleLineData =
		new PrototypeCellDataItem(Boolean.valueOf(true), adapter);
	private static final ListCellDataItem singleLineData =
		new PrototypeCellDataItem(Boolean.valueOf(false), adapter);
	
	private static class PrototypeAdapter 
	extends CellAdapter
	{
		public void getIcons(Object obj, Icon[] icons, boolean selected, boolean focused) 
		{
			if  (Boolean.TRUE.equals(obj))
			{
				Arrays.fill(icons, CellAdapter.EMPTY_ICON);
			}
			else 
			{
				Arrays.fill(icons, CellAdapter.EMPTY_ICON);
			}
		}
		
		public void getText(Object obj, String[] labels, boolean selected, boolean focused) 
		{
			String prototypeString; 
			prototypeString = "Northwind Solutions";
			
			if ( Boolean.TRUE.equals(obj) ) 
			{
				// Slots 0 and 1 get the two-line text and slots 2 and 3 the one-line text, so the
				// labels array needs at least four slots; any further slots keep their contents.
				String twoLineString = prototypeString + "\n" + "Open To New Experiences";
				labels[1] = twoLineString;
				labels[0] = twoLineString;
				labels[3] = prototypeString;
				labels[2] = prototypeString;
			}
			else 
			{
				// In the single-line case every slot gets the one-line text.
				Arrays.fill(labels, prototypeString);
			}
		}
	}
	
	public static Object getSingleLinePrototypeCellData() {
		return singleLineData;
	}
	public static Object getDoubleLinePrototypeCellData() {
		return doubleLineData;
	}
	
	// always renders with its own adapter, ignoring the one passed in
	private static class PrototypeCellDataItem
	extends ListCellDataItem
	{
		CellAdapter adapter;
		public PrototypeCellDataItem(Object value, CellAdapter adapter) {
			super(value, adapter);
			this.adapter = adapter;
		}
		
		public Icon getIcon(boolean selected, boolean focused, CellAdapter adapter) {
			return super.getIcon(selected, focused, this.adapter);
		}
		
		public Icon getRightIcon(boolean selected, boolean focused, CellAdapter adapter) {
			return super.getRightIcon(selected, focused, this.adapter);
		}
		
		public String getText(boolean selected, boolean focused, CellAdapter adapter) {
			return super.getText(selected, focused, this.adapter);
		}
	}
}
