package org.taldeTra.contentmanager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class for parsing and retrieving values of a download descriptor
 */
public class DownloadDescriptor extends DefaultHandler {

  /**
   * Non-null only while inside a tracked element, so text is collected only for the keys in
   * elements.
   */
  private StringBuffer elementValue; // buffer for reading values of an element

  private Map elements; // map for storing values of elements

  private boolean valid; // descriptor is valid

  public DownloadDescriptor() {
    // Only these pre-registered keys are recorded, since startElement checks containsKey. Each
    // starts as null, so a getter returns null for an element the document lacks.
    elements = new HashMap(12);
    elements.put("objectURI", null);
    elements.put("size", null);
    elements.put("type", null);
    elements.put("name", null);
    elements.put("DDVersion", null);
    elements.put("vendor", null);
    elements.put("description", null);
    elements.put("installNotifyURI", null);
    elements.put("nextURL", null);
    elements.put("infoURL", null);
    elements.put("iconURI", null);
    elements.put("installParam", null);
    valid = false;
  }

  /**
   * Parses the given <code>InputStream</code>
   * 
   * @param in -
   *          source to parse
   */
  public void parse(InputStream in) {
    try {
      XMLReader parser = XMLReaderFactory.createXMLReader();
      // do not resolve external entities; ignored where unsupported
      try {
        // A reader that rejects the feature throws SAXException; it is ignored so parsing still
        // goes ahead.
        parser.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
      } catch (SAXException ignored) {
      }
      try {
        parser.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ignored) {
      }
      parser.setContentHandler(this);
      parser.parse(new InputSource(in));
      // Reached only when the whole document parsed without exception. Values stored before a
      // failure stay in the map.
      valid = true;
    } catch (IOException e) {
      valid = false;
      System.out.println("DownloadDescriptor, IOException: "
        + e.getMessage());
    } catch (SAXException e) {
      valid = false;
      System.out.println("DownloadDescriptor, SAXException: "
        + e.getMessage());
    }
  }

  /**
   * Retrieves the correctness state of descriptor.
   * 
   * @return <code>true</code> if descriptor is correct
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * Retrieves the value of element "objectURI".
   * 
   * @return return URI of the content object
   */
  public String getObjectURI() {
    return (String) elements.get("objectURI");
  }

  /**
   * Retrieves the value of element "size".
   * 
   * @return return size of the content object, or 0 if missing or invalid
   */
  public int getSize() {
    try {
      // parseInt of a missing (null) size also throws NumberFormatException, so that case returns
      // 0 as well.
      return Integer.parseInt((String) elements.get("size"));
    } catch (NumberFormatException ex) {
      return 0;
    }
  }

  /**
   * Retrieves the values of element "type".
   * 
   * @return return types of the content object
   */
  public String[] getType() {
    // "type" alone maps to a list, because it may occur several times; null means no type element
    // was seen.
    List list = (ArrayList) elements.get("type");
    if (list != null) {
      return (String[]) list.toArray(new String[list.size()]);
    }
    return null;
  }

  /**
   * Retrieves the value of element "name".
   * 
   * @return return name of the content object
   */
  public String getName() {
    return (String) elements.get("name");
  }

  /**
   * Retrieves the value of element "DDVersion".
   * 
   * @return return version of the descriptor
   */
  public String getDDVersion() {
    return (String) elements.get("DDVersion");
  }

  /**
   * Retrieves the value of element "vendor".
   * 
   * @return return vendor name
   */
  public String getVendor() {
    return (String) elements.get("vendor");
  }

  /**
   * Retrieves the value of element "description".
   * 
   * @return return the description of the content object
   */
  public String getDescription() {
    return (String) elements.get("description");
  }

  /**
   * Retrieves the value of element "installNotifyURI".
   * 
   * @return return the installNotify URI
   */
  public String getInstallNotifyURI() {
    return (String) elements.get("installNotifyURI");
  }

  /**
   * Retrieves the value of element "nextURL".
   * 
   * @return return the nextURL
   */
  public String getNextURL() {
    return (String) elements.get("nextURL");
  }

  /**
   * Retrieves the value of element "infoURL".
   * 
   * @return return info URL
   */
  public String getInfoURL() {
    return (String) elements.get("infoURL");
  }

  /**
   * Retrieves the value of element "iconURI".
   * 
   * @return return URI of icon
   */
  public String getIconURI() {
    return (String) elements.get("iconURI");
  }

  /**
   * Retrieves the value of element "installParam".
   * 
   * @return return the install parameters
   */
  public String getInstallParam() {
    return (String) elements.get("installParam");
  }

  public void startElement(String uri, String localName, String qName,
    Attributes attributes) {
    // Matching uses the local name, so a prefixed element matches by its local part.
    if (elements.containsKey(localName)) {
      elementValue = new StringBuffer();
    } else {
      elementValue = null;
    }
  }

  public void endElement(String uri, String localName, String qName) {
    if (elementValue != null) {
      // Every "type" is appended, while a repeated other element keeps only its last value.
      if ("type".equals(localName)) {
        List list = (List) elements.get(localName);
        if (list == null) {
          list = new ArrayList();
          elements.put(localName, list);
        }
        list.add(elementValue.toString());
      } else {
        elements.put(localName, elementValue.toString());
      }
      // A child element inside a tracked element resets this buffer, so the parent's text is not
      // stored.
      elementValue = null;
    }
  }

  public void characters(char[] ch, int start, int length) {
    if (elementValue != null) {
      // One element's text may arrive in several chunks, hence append rather than assign.
      elementValue.append(ch, start, length);
    }
  }

}
