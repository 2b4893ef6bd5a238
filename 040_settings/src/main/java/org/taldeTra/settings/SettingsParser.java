/*
 * Parses a settings XML stream with SAX into a tree of setting nodes plus a table of translations,
 * and can print such a tree as indented text. Each parser owns one FinalContentHandler, which
 * builds a RootNodeImpl as element events arrive and keeps the innermost open group in leafmenu.
 * Groups and dynamic groups nest under it, settings become element nodes of that group, and
 * everything after a locale element is read only as translation pairs. The root is published only
 * in endDocument, so a failed parse leaves getSettings returning null.
 */
package org.taldeTra.settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The handler and its builder are created once in the constructor and never reset, so a second
 * getSettings call on the same instance feeds the same builder.
 */
public class SettingsParser {
	// backend, main handler
	private final FinalContentHandler handler;

	// this is root, which is why we need the handler
	private SettingNode	root = null;

    public SettingsParser () {
		handler = new FinalContentHandler();
     }
    
    /**
     * Parses at once and stores the result; root stays null on any parse failure, which is why
     * SettingsListModel checks getRootNode before using it.
     */
    public SettingsParser (final InputStream is) throws UnsupportedEncodingException {
        this();
        root = getSettings(is);
    }
    
    /**
     * Returns the handler's own Properties, filled from translation elements; it stays empty when
     * the document has no locale section.
     */
    public Properties translation() {
    	return handler.translator();
    }
    
    public SettingNode getRootNode() {
    	return root;
    }

    /**
     * Does not assign the root field; only the one-argument constructor stores the returned tree.
     */
    public SettingNode getSettings (final InputStream is)throws UnsupportedEncodingException {
    	SettingNode retVal = null;

    	try {
    		XMLReader r = XMLReaderFactory.createXMLReader();

    		// keep external entities out of the parse where the parser allows it
    		try {
    			// If the reader rejects either feature, the parse still runs with the reader's
    			// default entity handling.
    			r.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (SAXException e) {
    			// parser does not support these features
    		}

    		// Set content handler to advanced backend
    		r.setContentHandler(handler);

    		// Passing a Reader means the bytes are always decoded as UTF-8, whatever encoding the
    		// XML declaration names.
    		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
    	    r.parse(new InputSource(isr));

    	    // The handler's root is set only by endDocument, so this is null until the whole
    	    // document has been read.
    	    retVal = handler.getRootNode();
    	} catch (SAXParseException e) {
    		System.err.println("SettingsParser#getSettings(): " + e.getMessage());
    		e.printStackTrace();
    	} catch (java.lang.IllegalArgumentException e) {
    		System.err.println("SettingsParser#getSettings(): " + e.getMessage());
    	} catch (java.lang.NullPointerException e) {
    		System.err.println("SettingsParser#getSettings(): " + e.getMessage());
    		System.err.println("Probable error in the xml file: ");
    		e.printStackTrace();
    	} catch (java.lang.Throwable t) {
    		t.printStackTrace();
    	}

        return retVal;
    }
    
    /**
     * The throwaway parser exists only to reach the inner Viewer; the tree is written to standard
     * output as UTF-8, with a header line on standard error.
     */
    public static void view(final SettingNode node) {
    	final SettingsParser sp = new SettingsParser();

        try {
        	System.err.println("SettingsParser#view(): " + node);
        	sp.view(node, new OutputStreamWriter(System.out, "UTF8"));
        } catch (IOException ioe) {
        	System.err.println("SettingsParser#view(): cannot parse noder");
        }
    }
    
    void view(final SettingNode node, final Writer out) throws IOException {
    	new Viewer(node, out);
    }

    // put the parsed tree in a simple textual representation
    private class Viewer
    {
    	private Writer out;
    	
    	/**
    	 * All output is produced in the constructor: a header such as
    	 * "<bundle=Settings.PhoneModes>", then only the first child's subtree from level 1, so
    	 * other children of node are not printed.
    	 */
    	Viewer(final SettingNode node, final Writer out) throws IOException {
    		this.out = out;

    		emit("<bundle=" + node.getLabel() + "." + ((SettingNode)node.getChildAt(0)).getLabel());
    		emit(">");
    		nl();

    		viewTree((SettingNode)node.getChildAt(0) , 1);
    		this.out.flush();
    	}

    	public void characters(char ch[], int start, int length) throws SAXException {
    		String s = new String(ch, start, length);
    		emit(s);
    	}

    	/**
    	 * Element nodes are printed as leaves with their type; every other node prints its class
    	 * name and recurses one level deeper. For example, a group "Sound" holding setting
    	 * "Volume" at level 1 gives one tab plus "node(...)=Sound[1]", then two tabs plus
    	 * "element=Volume[2] type=...".
    	 */
    	protected void viewTree(final SettingNode st, final int level) throws IOException {
    		for(int i = 0; i < st.getChildCount(); i++) {
    			final SettingNode child = (SettingNode)st.getChildAt(i);

    			if (child instanceof SettingElementNode) {
    				tabOut(level);    				
    				emit("element=" + child.getLabel() + "[" + level + "]" + " type=" + ((SettingElementNode)child).getType());
    				nl();
    			} else {    				
    				tabOut(level);    				
    				emit("node(" + child.getClass().getName() + ")=" + child.getLabel() + "[" + level + "]");
    				nl();
    				viewTree(child, level + 1);
    			}
    		}
    	}

    	/**
    	 * Write failures are printed and swallowed, so the viewer keeps going and output may be
    	 * partial.
    	 */
    	private void nl() {
    		String endOfLineStr = System.getProperty("line.separator");
    		try {
    			out.write(endOfLineStr);
    		} catch (IOException e) {
	    		System.err.println("ooooops");
    		}
    	}

    	private void emit(final String s ) {
    		try {
    			out.write(s);
    			out.flush();  
    		} catch (IOException e) {
	    		System.err.println("ooooops");
    		}
    	}

    	private void tabOut(int level) throws IOException {
    		for (int i = 0; i < level; i++) {
    			out.write("\t");
    		}
    	}
    }

    // simple handler for xml
    private class FinalContentHandler extends DefaultHandler {
    	/**
    	 * Translation keys map to texts, collected only after the locale element.
    	 */
    	private final Properties r_bundle = new Properties();
    	
    	/**
    	 * Root being built, also the parent of top-level groups.
    	 */
    	private final RootNodeImpl	builder;
    	private	SettingNode	root = null;

    	/**
    	 * Set by the locale element and never cleared, so every later start tag is considered only
    	 * as a translation.
    	 */
    	private boolean localizeXMLData = false;
    	/**
    	 * Innermost open group; null means no group is open yet, so the next group is attached
    	 * straight to builder.
    	 */
    	private MenuNodeImpl leafmenu = null;
    	
    	public FinalContentHandler() {
    		builder = new RootNodeImpl();
     	}

    	public SettingNode getRootNode() {
    		return root;
    	}
    	
    	public Properties translator() {
    		return r_bundle;
    	}

    	public void startDocument() throws SAXException {
    		builder.started(true);
    	}

    	public void startElement(String nameSpaceURI, String localName, String rawName, Attributes attrs) throws SAXException {
    		String eName = localName;

    		if (! localizeXMLData) {
    			if ("".equals(eName)) {
    				eName = rawName;
    			}

    			if ("bundleroot".equals(eName)) {
    				augmentBundleRoot(builder, attrs);
    			} else if ("group".equals(eName)) {
    				// A top-level group joins the root; a nested one joins the open group and
    				// becomes the new innermost group.
    				if (null == leafmenu) {
   						leafmenu = newMenuNode(attrs, false);
   						builder.add(leafmenu);
    				} else {
   						MenuNodeImpl child = newMenuNode(attrs, false);
   						leafmenu.add(child);
   						leafmenu = child;
    				}
    			} else if ("dynamic_group".equals(eName)) {
    				if (null == leafmenu) {
    					leafmenu = newMenuNode(attrs, true);
    					builder.add(leafmenu);
    				} else {
    					MenuNodeImpl child = newMenuNode(attrs, true);
    					leafmenu.add(child);
    					leafmenu = child;
    				}
    			} else if ("setting".equals(eName)) {
   					// Requires an open group; attributes become a leaf element under it.
   					leafmenu.add(newElementNode(attrs));
    			} else if ("locale".equals(eName)) {
    				localizeXMLData = true;
    			}
    		} else {
    			// Attributes are matched by position: key must come first and text second,
    			// otherwise a SAXException aborts the parse.
    			if ("translation".equals(eName)) {
    				String key = null, value = null;

    				if ("key".equals(attrs.getLocalName(0))) {
    					key = attrs.getValue(0);

    					if ("text".equals(attrs.getLocalName(1))) {
    						value = attrs.getValue(1);
    					}
    				}

    				if (null == key || null == value) {
    					throw new SAXException("SettingsParser cannot parse XML locale");
    				}

    				r_bundle.setProperty(key, value);
    			}
    		}
    	}

    	public void endElement(String uri, String localName, String qName) throws SAXException {
    		String eName = localName;

    		if ("".equals(eName))
    			eName = qName;

    		// Runs in either mode, so group nesting is tracked even after the locale element.
    		if ("group".equals(eName) || "dynamic_group".equals(eName)) {
    			if (null != leafmenu) {
       				// Steps back to the enclosing node so later siblings attach at the right
       				// depth.
       				leafmenu = (MenuNodeImpl) leafmenu.getParent();
    			} else {
    					// With no open group, closing one falls back to the root so following
    					// settings have a parent.
    					leafmenu = builder;
    			}
   			}
    	}

    	/**
    	 * Translations are attached before the root is published; getRootNode returns null until
    	 * this point.
    	 */
    	public void endDocument() throws SAXException {
    		builder.setTranslation(r_bundle);
    		
    		builder.started(false);
    		root = builder;
    	}
    	
    	/**
    	 * Recoverable errors abort the parse, so getSettings returns null for them.
    	 */
    	public void error(SAXParseException e) {
    		System.err.println("Parse error: " + e.getMessage());
    		throw new IllegalArgumentException("Parse error: " + e.getMessage());
    	}
    	
    	/**
    	 * Warnings also abort the parse.
    	 */
    	public void warning(SAXParseException e) {
    		System.err.println("Parse warning: " + e.getMessage());
    		throw new IllegalArgumentException("Parse warning: " + e.getMessage());
    	}
    	
        /**
         * Only "root" (the label) and "profile" are understood; other attributes are logged and
         * ignored, and the cast holds because the only caller passes builder.
         */
        public void augmentBundleRoot(MenuNodeImpl menu, Attributes attrs) {
        		String key = null, value = null;

        		for (int curAttrs = 0; curAttrs < attrs.getLength(); curAttrs++) {
        			key = attrs.getLocalName(curAttrs);

        			if ("".equals(key)) {
        				key = attrs.getQName(curAttrs);
        			}

					value = attrs.getValue(curAttrs);

					if ("root".equals(key)) {
        				menu.setLabel(value);
        			} else if ("profile".equals(key)) {
        				((RootNodeImpl)menu).setProfile(value);
        			} else {
        				System.err.println("SettingsParser#augmentBundleRoot() cannot define: " + key + " on root node");
        			}
    			}
        }

    	/**
    	 * Each attribute name is its local name, or its qualified name when the local name is
    	 * empty. "empty" is honoured only on dynamic groups; on plain groups it falls through to
    	 * the log line like any unknown attribute, which never fails the parse.
    	 */
    	public MenuNodeImpl newMenuNode(Attributes attrs, boolean is_dynamic) {
    		MenuNodeImpl 	n = new MenuNodeImpl(is_dynamic);
    		String 			key = null, value = null;

    		for (int curAttrs = 0; curAttrs < attrs.getLength(); curAttrs++) {
    			key = attrs.getLocalName(curAttrs);

    			if ("".equals(key)) {
    				key = attrs.getQName(curAttrs);
    			}
    			value = attrs.getValue(curAttrs);

    			if ("key".equals(key)) {
    				n.setSettingKey(value);
    			} else if ("label".equals(key)) {
    				n.setLabel(value);
    			} else if ("profiled".equals(key)) {
    				n.setProfiled(value);
    			} else if ("valueEnumerated".equals(key)) {
    				n.setValueEnumerated(value);
    			} else if ("launchApp".equals(key)) {
    				n.setLaunchApp(value);
    			} else if ("appName".equals(key)) {
    				n.setAppName(value);
    			} else if ("empty".equals(key) && true == is_dynamic) {
    				n.setEmptyLabel(value);
    			} else if ("activeGroupKey".equals(key)) {
    				n.setActiveSettingKey(value);
    			} else if ("help".equals(key)) {
    				n.setHelpKey(value);
    			} else if ("bigicon".equals(key)) {
    				n.setBigIconName(value);
    			} else if ("smallicon".equals(key)) {
    				n.setSmallIconName(value);
    			} else if ("comment".equals(key)) {
    				n.setComment(value);
    			} else if ("store".equals(key)) {
    				n.setStoreKey(value);
    			} else {
    				System.err.print("SettingsParser#newMenuNode() cannot define: " + "\"" + key + "\" on node ");
    				System.err.println(n.toString());
    			}
    		}

    		return n;
    	}

    	/**
    	 * Values are handed to the setters as raw strings; any conversion of types, ranges or
    	 * flags is left to ElementNodeImpl.
    	 */
    	public ElementNodeImpl newElementNode(Attributes attrs) {
    		ElementNodeImpl n = new ElementNodeImpl();
    		String key = null, value = null;

    		for (int currentattr = 0; currentattr < attrs.getLength(); currentattr++) {
    			key = attrs.getLocalName(currentattr);
    			if ("".equals(key))
    				key = attrs.getQName(currentattr);
    			value = attrs.getValue(currentattr);

    			if ("label".equals(key)) {
    				n.setLabel(value);
    			} else if ("type".equals(key)) {
    				n.setType(value);
    			} else if ("options".equals(key)) {
    				n.setEnumValues(value);
    			} else if ("key".equals(key)) {
    				n.setSettingKey(value);
    			} else if ("bigicon".equals(key)) {
    				n.setBigIconName(value);
    			} else if ("smallicon".equals(key)) {
    				n.setSmallIconName(value);
    			} else if ("default".equals(key)) {
    				n.setDefaultValue(value);
    			} else if ("numbermin".equals(key)) {
    				n.setMinValue(value);
    			} else if ("numbermax".equals(key)) {
    				n.setMaxValue(value);
    			} else if ("help".equals(key)) {
    				n.setHelpKey(value);
    			} else if ("hidden".equals(key)) {
    				n.setHidden(value);
    			} else if ("readonly".equals(key)) {
    				n.setReadOnly(value);
    			} else if ("required".equals(key)) {
    				n.setRequired(value);
    			} else if ("comment".equals(key)) {
    				n.setComment(value);
    			} else if ("store".equals(key)) {
    				n.setStore(value);
    			} else {
    				System.err.print("SettingsParser#newElementNode() cannot define: " + "\"" + key + "\" on node ");
    				System.err.println(n.toString());
    			}
    		}

    		return n;
    	}
    }
}
