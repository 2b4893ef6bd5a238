/*
 * A panel around a JList that lists the rows of a ModelQuery as Handle objects, either inside a
 * scroll pane that only scrolls vertically or placed in the panel directly. setQuery sets a
 * prototype cell size and installs the query's model. Selection changes and model changes go out
 * as ActionEvents through one MulticastAction, and F3 on the focused list fires a second
 * MulticastAction. Most other methods pass straight through to the list, either as client
 * properties set on it or as selection calls. getActions returns both multicast actions.
 */
package org.taldeTra.basickit.info;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.models.ModelQuery;

import org.taldeTra.basickit.swing.MulticastAction;

/**
 * A browser/model renderer for managed information models.
 * Clients can just use this without requiring any
 * other JComponent subclass.
 */
public class InfoBrowser extends JPanel 
{
	/**
	 * Client property key under which setCellHeightPolicy stores its policy string.
	 */
	private static final String CELL_HEIGHT_PROPERTY = "net.taldeTra.swing.listcell.CellHeightPolicy";
	public static final String LIST_TEXT_ATTRIBUTES = "net.taldeTra.swing.listcell.CellAttributeTags";
	
	public static final String SINGLE = "single";
	public static final String DOUBLE = "double";
	public static final String DEFAULT = "default";
	
	/**
	 * The constructor adds valueChangedAction first and initComponents adds selectAction second,
	 * so getActions returns them in that order.
	 */
	private List actions;
	
	private JList browserList;
	private ListModel listModel;
	
	public static final String SELECT = "ib_select";
	private MulticastAction selectAction;
	
	public static final String MODEL_CHANGED = "ib_model";
	public static final String VALUE_CHANGED = "ib_changed";
	private MulticastAction valueChangedAction;
	
	/**
	 * initComponents reads this, so the constructor must assign it before calling initComponents.
	 */
	private boolean scrolled = true;

	
	/**
	 * Fires on every selection event, including those still adjusting, and reuses one ActionEvent
	 * with command VALUE_CHANGED for all of them.
	 */
	private ListSelectionListener valueChangeListener = new ListSelectionListener() {
		final ActionEvent changed = new ActionEvent(InfoBrowser.this, 0, VALUE_CHANGED);
		public void valueChanged(ListSelectionEvent e) {
			valueChangedAction.actionPerformed(changed);
		}
	};
	/**
	 * Fires when the list's "model" property changes, as setQuery does, and reports it through the
	 * same multicast action as selection changes, with command MODEL_CHANGED. getListModel already
	 * gives the new model then.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		final ActionEvent changed = new ActionEvent(InfoBrowser.this, 0, MODEL_CHANGED);
		public void propertyChange(PropertyChangeEvent evt) {
			listModel = (ListModel) evt.getNewValue();
			valueChangedAction.actionPerformed(changed);
		}
	};
	
	/**
	 * Browser with scrolling
	 */
	
	public InfoBrowser() {
		this(true);
	}
		
	public InfoBrowser(boolean scrolled) {
		super();
		this.scrolled = scrolled;
		actions = new ArrayList();
		valueChangedAction = new MulticastAction();
		actions.add(valueChangedAction);
		initComponents();
	}	
	
	public void setNumRows(int num) {
		browserList.setVisibleRowCount(num);
	}
	
	/**
	 * True when the model has no rows or when no row is selected, not only when the list is empty.
	 */
	public boolean isEmpty(){
		return getSelectedHandle() == null;
	}
	
	private void initComponents() 
	{
		setLayout(new BorderLayout());
		browserList = new JList();
		browserList.setVisibleRowCount(0);
		
		selectAction = new MulticastAction();
		actions.add(selectAction);
		
		browserList.putClientProperty(LIST_TEXT_ATTRIBUTES, Boolean.TRUE);
		// Pressing F3 while the list has focus fires selectAction with command SELECT, which
		// reaches the listeners added through addSelectListener.
		browserList.registerKeyboardAction(selectAction, SELECT, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
			
		// The scroll pane never shows a horizontal bar; without scrolling, the list sits straight
		// in the panel's center.
		if (scrolled)
			add(new JScrollPane(browserList,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		else{
			add(browserList, BorderLayout.CENTER);
		}
	}
	
	public JList getJList() {
		return browserList;
	}
	
	/**
	 * Reports the inner list's child count instead of this panel's own children.
	 */
	public int getComponentCount() {
		return browserList.getComponentCount();
	}
	
	public void setQuery(ModelQuery query) {
		// Uses the double-line prototype, so rows are sized for two lines of text.
		setQuery(query, PrototypeCellData.getDoubleLinePrototypeCellData());
	}
	
	public void setQuery(ModelQuery query, Object prototypeCellData) 
	{
		// Set before the model is installed, because the prototype gives every row the width and
		// height of one rendered sample instead of measuring each row. The returned model is
		// cached for getListModel.
		browserList.setPrototypeCellValue(prototypeCellData);
		listModel = (ListModel)ModelLoader.installModel(query, browserList);
	}
	
	public void addSelectListener(ActionListener listener) {
		selectAction.addListener(listener);
	}
	
	public void addValueChangedListener(ActionListener listener) {
		
		// Wires the forwarding listeners only on the first call, judged by the list having no
		// selection listeners yet. If a selection listener was first added directly through
		// getJList, neither forwarding listener is ever installed.
		if (0 == browserList.getListSelectionListeners().length) {
			browserList.addListSelectionListener(valueChangeListener);
			browserList.addPropertyChangeListener("model", propertyChangeListener);
		}
		
		valueChangedAction.addListener(listener);
	}
	
	// make it possible for us to set an empty message to be
	// displayed, if the list is currently empty for some reason
	public void setEmptyMessage(String message) {
		// A null or empty message removes the client property instead of storing an empty string;
		// setLoadingMessage follows the same rule.
		if ((null != message) &&
			(0 < message.length()))
		{
			browserList.putClientProperty("net.taldeTra.swing.JList.empty", message);
		}
		else {
			browserList.putClientProperty("net.taldeTra.swing.JList.empty", null);
		}
	}
	
	public void setLoadingMessage(String message) {
		if ((null != message) &&
			(0 < message.length()))
		{
			browserList.putClientProperty("net.taldeTra.swing.JList.loading", message);
		}
		else {
			browserList.putClientProperty("net.taldeTra.swing.JList.loading", null);
		}
	}
	
	public void putProperty(Object key, Object value) {
		browserList.putClientProperty(key, value);
	}
	
	public void setLayoutOrientation(int orientation) {
		browserList.setLayoutOrientation(orientation);
	}
	
	public int getLayoutOrientation() {
		return browserList.getLayoutOrientation();
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers affect this browser.
	 */
	public List getActions() {
		return actions;
	}
	
	/**
	 * Compares ni to each row in turn with ni.equals, so every row must be a Handle and ni must be
	 * non-null whenever the list has rows. For rows [a, b, c] with ni equal to b, row 1 is
	 * selected and 1 is returned. With no match, row 0 is selected and -1 is returned. An empty
	 * list selects nothing and returns -1.
	 */
	public int setSelectedHandle(Handle ni) throws InformationServiceException {
		
		int index = -1;
		if (browserList.getModel().getSize() > 0) {
			for(int cntr = 0; cntr < browserList.getModel().getSize(); cntr++) {
				boolean equalHandles = ni.equals( (Handle) browserList.getModel().getElementAt(cntr));
				if (equalHandles) {
					// If the forwarding listeners are wired, this selection notifies the
					// value-changed listeners.
					browserList.setSelectedIndex(cntr);
					index = cntr;
					break;
				}
			}
			if (index == -1) // We couldn't find the selected handle 
				browserList.setSelectedIndex(0);
		}
		return index;
	}
	
	/**
	 * Null for an empty model; otherwise the selected row, or null when no row is selected.
	 */
	public Handle getSelectedHandle() {
		if (browserList.getModel().getSize() > 0) {
			return (Handle)browserList.getSelectedValue();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns -1 for an empty model and also when nothing is selected.
	 */
	public int getSelectedIndex() {
		int selectedIndex = -1;
		if (browserList.getModel().getSize() > 0)
			selectedIndex = browserList.getSelectedIndex();
		return selectedIndex;
	}
	
	public void setSelectedIndex(int index) {
		browserList.setSelectedIndex(index);
	}
	
	/**
	 * Null until setQuery runs. After that it is also updated by the model-change listener, once
	 * addValueChangedListener has wired that listener.
	 */
	public ListModel getListModel() {
		return listModel;
	}
	
	public void setCellHeightPolicy(String policy) {
		browserList.putClientProperty(CELL_HEIGHT_PROPERTY, policy);
	}
	
	public void addListKeyListener(KeyListener kl) {
		browserList.addKeyListener(kl);
	}
	
	public void removeListKeyListener(KeyListener kl) {
		browserList.removeKeyListener(kl);
	}
	
	
}
