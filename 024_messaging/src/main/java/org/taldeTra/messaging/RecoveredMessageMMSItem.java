/*
 * Rebuilds an editable MMS item from a received MMSMultipartMessage, as a draft, a forward or a
 * new message from a template. The constructor reads the SMIL start part and turns each "par" in
 * its body into a page. Pages are filled with the text, image, video and audio parts that the
 * elements' src values point to. Every part not consumed that way is then added as an attachment.
 * Finally the constructor copies the background colour, plus priority and sender visibility for
 * drafts. The contentUsed array records consumption, so these steps must run in this order.
 */
package org.taldeTra.messaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;

import javax.wireless.messaging.MessagePart;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RecoveredMessageMMSItem extends MessageMMSItem
	implements SMILConstants
{
	/**
	 * The factory property name and implementation class that assureJaxpDocFactory and
	 * restoreDocFactory read and write.
	 */
	private static final String DOC_FACT_PROP
		= "javax.xml.parsers.DocumentBuilderFactory";
	private static final String JAXP_FACT
		= "com.taldeTra.nih.apache.xerces.jaxp.DocumentBuilderFactoryImpl";

	/**
	 * Only these three values pass the constructor check. Only TYPE_DRAFT also copies priority and
	 * sender visibility.
	 */
	public static final int TYPE_DRAFT = 0;
	public static final int TYPE_FORWARDED = 1;
	public static final int TYPE_NEW_FROM_TEMPLATE = 2;

	private int type;
	private MMSMultipartMessage mms;
	private MessagePart[] messageParts;
	/**
	 * Parallel to messageParts: an entry becomes true once that part is shown inline or is the
	 * SMIL part itself. Parts left false become attachments.
	 */
	private boolean[] contentUsed;
	/**
	 * Built on the first src that is not a "cid:" reference. It maps each part's content location
	 * to its content ID.
	 */
	private HashMap msgPartsMap;

	public RecoveredMessageMMSItem(MMSMultipartMessage mms, int type)
		throws IllegalArgumentException, ParserConfigurationException,
			IOException, SAXException
	{
		if (type != TYPE_DRAFT && type != TYPE_FORWARDED
			&& type != TYPE_NEW_FROM_TEMPLATE)
		{
			throw new IllegalArgumentException(
				"Invalid recovered message type: " + type);
		}
		this.type = type;
		this.mms = mms;
		messageParts = mms.getMessageParts();
		contentUsed = new boolean[messageParts.length];
		Arrays.fill(contentUsed, false);

		// Null when there is no start content ID, no part with that ID, or the part is not
		// "application/smil". Pages and message attributes are then skipped.
		Document doc = makeSMILDoc(mms);
		if (doc != null)
			initInlineContent(doc);

		// Must follow initInlineContent, because it reads the flags that pass sets.
		initNonInlineContent();

		if (doc != null)
			initMessageAttributes(doc);
	}

	/*
	 * Before using a DocumentBuilderFactory to build a document, ensure that
	 * it will build with a Taldetra enabled parser.
	 *
	 * @return the previous factory property value if it was changed,
	 * otherwise null
	 */
	private static String assureJaxpDocFactory() {
		String factoryBefore = null;
		String factImpl = System.getProperty(DOC_FACT_PROP);
		// Only a change is reported back, so restoreDocFactory leaves the property alone when it
		// already named this factory.
		if (!JAXP_FACT.equals(factImpl)) {
			factoryBefore = factImpl;
			System.setProperty(DOC_FACT_PROP, JAXP_FACT);
		}
		return factoryBefore;
	}

	private static void restoreDocFactory(String docFactBefore) {
		if (docFactBefore != null && !JAXP_FACT.equals(docFactBefore))
			System.setProperty(DOC_FACT_PROP, docFactBefore);
	}

	private Document makeSMILDoc(MMSMultipartMessage mms)
		throws ParserConfigurationException, IOException, SAXException
	{
		Document doc = null;
		String startContentId = mms.getStartContentId();
		if (startContentId != null) {
			int partIndex = findMessagePartIndex(startContentId);
			if (partIndex >= 0) {
				MessagePart smilMessagePart = messageParts[partIndex];

				String contentType = smilMessagePart.getMIMEType();
				// The MIME type must match exactly. Marking the part used keeps the SMIL source
				// out of the attachments.
				if (contentType != null
					&& contentType.equals("application/smil"))
				{
					contentUsed[partIndex] = true;
					doc = makeDoc(smilMessagePart.getContentAsStream());
				}
			}
		}
		return doc;
	}

	/*
	 * Parses the stream with the platform's own parser factory.
	 */
	private static Document makeDoc(InputStream input)
		throws ParserConfigurationException, IOException, SAXException
	{
		DocumentBuilder builder
			= DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// never load external entities or DTDs referenced by the message
		builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every entity resolves to empty input, so a reference expands to nothing
					// instead of failing the parse.
					return new InputSource(new StringReader(""));
				}
		});
		return builder.parse(input);
	}

	private void initInlineContent(Document doc) throws IllegalArgumentException {
		// check number of body tags
		NodeList bodyList = doc.getElementsByTagName("body");

		int bodyCount = bodyList.getLength();
		if (bodyCount != 1) {
			System.err.println(
				"RecoveredMessageMMSItem<init>: Number of 'body' tags="
					+ bodyCount + ". expected 1");
			// This exception extends IllegalArgumentException, carries a localized message and
			// leaves the constructor, so no item is built.
			throw new UnsupportedRecoveredMessageException();
		}

		NodeList bodyChildList = bodyList.item(0).getChildNodes();
		// Page 1 is filled without addPage, and each later "par" adds a page first. For example,
		// three "par" elements give two addPage calls and pages 1 to 3. Only element children
		// count, so whitespace text between tags is skipped.
		int pageNo = 1;
		for (int i = 0; i < bodyChildList.getLength(); i++) {
			Node node = bodyChildList.item(i);
			short nodeType = node.getNodeType();
			if (nodeType == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String tagName = element.getTagName().toLowerCase();
				if ("par".equals(tagName)) {
					if (pageNo > 1)
						addPage();
					initPage(element, pageNo);
					pageNo++;
				} else {
					System.err.println("RecoveredMessageMMSItem.initInlineContent() "
						+ "Skipping " + tagName + " tag on page " + pageNo);
				}
			}
		}
	}

	private void initNonInlineContent() {
		for (int i = 0; i < contentUsed.length; i++) {
			if (!contentUsed[i]) {
				Handle msgPartHandle = getMessagePartHandle(i);
				if (msgPartHandle != null)
					addAttachment(msgPartHandle);
			}
		}
	}

	private void initPage(Element parElem, int pageNo) {
		NodeList parChildList = parElem.getChildNodes();
		for (int i = 0; i < parChildList.getLength(); i++) {
			Node node = parChildList.item(i);
			short nodeType = node.getNodeType();
			if (nodeType == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String tagName = element.getTagName().toLowerCase();
				if ("text".equals(tagName))
					loadText(element, pageNo);
				else if ("img".equals(tagName))
					loadImage(element, pageNo);
				else if ("video".equals(tagName))
					loadVideo(element, pageNo);
				else if ("audio".equals(tagName))
					loadAudio(element, pageNo);
				else {
					// A part referenced only from such a tag stays unmarked and becomes an
					// attachment if a handle can be made for it.
					System.err.println("RecoveredMessageMMSItem.initPage(), ignoring " + tagName + " element");
				}
			}
		}
	}

	private void loadText(Element textElem, int forPageNo) {
		String text = getText(textElem);
		setText(text, forPageNo);
	}

	private String getText(Element textElem) {
		String text = null;
		int messagePartIndex = getSrcMessagePartIndex(textElem);
		// An unresolved src gives null text, which loadText still passes to setText for the page.
		if (messagePartIndex < 0) {
			System.err.println(
				"RecoveredMessageMMSItem.getText(Element): content ID "
					+ getSrcContentID(textElem) + " not found");
			return text;
		}
		MessagePart part = messageParts[messagePartIndex];
		byte[] textContent = part.getContent();
		try {
			// The bytes are decoded with the part's own charset. An unsupported charset leaves
			// text null and the part unmarked, so the part is offered as an attachment instead.
			text = new String(textContent, part.getEncoding());
			contentUsed[messagePartIndex] = true;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return text;
	}

	private void loadImage(Element imgElem, int forPageNo) {
		int messagePartIndex = getSrcMessagePartIndex(imgElem);
		// A missing part or a null handle leaves the part unmarked, so initNonInlineContent tries
		// it again as an attachment.
		if (messagePartIndex < 0)
			return;
		Handle pictureHandle = getMessagePartHandle(messagePartIndex);
		if (pictureHandle != null) {
			setPicture(pictureHandle, forPageNo);
			contentUsed[messagePartIndex] = true;
		}
	}

	private void loadVideo(Element videoElem, int forPageNo) {
		// As in loadImage, a failure leaves the part for the attachment pass.
		int messagePartIndex = getSrcMessagePartIndex(videoElem);
		if (messagePartIndex < 0)
			return;
		Handle videoHandle = getMessagePartHandle(messagePartIndex);
		if (videoHandle != null) {
			setVideo(videoHandle, forPageNo);
			contentUsed[messagePartIndex] = true;
		}
	}

	private void loadAudio(Element audioElem, int forPageNo) {
		int messagePartIndex = getSrcMessagePartIndex(audioElem);
		if (messagePartIndex < 0)
			return;
		Handle soundHandle = getMessagePartHandle(messagePartIndex);
		if (soundHandle != null) {
			setSound(soundHandle, forPageNo);
			contentUsed[messagePartIndex] = true;
		}
	}

	private Handle getMessagePartHandle(int messagePartIndex) {
		MessagePart msgPart = messageParts[messagePartIndex];
		return getHandle(msgPart);
	}

	private Handle getHandle(MessagePart messagePart) {
		Handle handle = null;
		try {
			// An IOException is reported and yields null. Every caller treats null as "skip this
			// part".
			handle = MessageHelper.getMessagePartHandle(mms, messagePart);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return handle;
	}

	private int getSrcMessagePartIndex(Element element) {
		int messagePartIndex = -1;
		String srcContentID = getSrcContentID(element);
		if (srcContentID != null) {
			messagePartIndex = findMessagePartIndex(srcContentID);
		}

		return messagePartIndex;
	}

	private String getSrcContentID(Element element) {
		String contentID = null;
		String src = getSrcAttribute(element);
		if (src != null) {
			contentID = getContentID(src);
		}
		return contentID;
	}

	private String getSrcAttribute(Element element) {
		return element.getAttribute("src");
	}

	private String getContentID(String src) {
		String contentID = null;
		// For example, "cid:Img1" and "CID:Img1" both give "<Img1>". The prefix check ignores case
		// but the rest keeps its case, and the angle brackets are added before comparing against
		// each part's content ID.
		if (src != null && src.toLowerCase().startsWith("cid:")) {
			contentID = "<"
				+ src.substring("cid:".length())
					+ ">";
		}
		else {
			// look at 'contentLocation' attribute
			if (msgPartsMap == null) {
				// re-map the message parts
				msgPartsMap = new HashMap(messageParts.length);
				// When two parts share a content location, the later one's ID wins. A src matching
				// no location gives null and so index -1.
				for (int i = 0; i < messageParts.length; i++) {
					msgPartsMap.put(
						messageParts[i].getContentLocation(),
						messageParts[i].getContentID());
				}
			}
			contentID = (String) msgPartsMap.get(src);
		}

		return contentID;
	}

	private int findMessagePartIndex(String srcId) {
		int index = -1;
		// The first part with an equal content ID wins, and the loop stops as soon as one is
		// found.
		for (int i = 0; (i < messageParts.length) && (index == -1); i++) {
			if (srcId.equals(messageParts[i].getContentID())) {
				index = i;
			}
		}
		return index;
	}

	private void initMessageAttributes(Document doc) {
		setBackgroundColor(doc);
		if (type == TYPE_DRAFT) {
			setPriority(mms.getPriority());
			setSenderVisibility(mms.getSenderVisibility());
		}
	}

	private void setBackgroundColor(Document doc) {
		SMILColor bkgdColor = getBackgroundColor(doc);
		// The default MMS background is not applied, so only a colour that differs from it reaches
		// the item.
		if (!SMILColor.DEFAULT_MMS_BG.equals(bkgdColor))
			setBackgroundColor(bkgdColor);
	}

	private SMILColor getBackgroundColor(Document doc) {
		SMILColor color = null;
		Element rootLayoutElem = getRootLayoutElement(doc);
		if (rootLayoutElem != null) {
			String bkgdColor = getBackgroundColor(rootLayoutElem);
			if (bkgdColor != null)
				color = SMILColor.getByName(bkgdColor);
		}
		return color;
	}

	private Element getRootLayoutElement(Document doc) {
		Element rootLayoutElem = null;
		NodeList headList = doc.getElementsByTagName("head");
		int headCount = headList.getLength();
		// Anything other than exactly one head means no background colour. Unlike a bad body, this
		// does not reject the message.
		if (headCount != 1) {
			System.err.println(
				"RecoveredMessageMMSItem.getRootLayoutNode(): Number of 'head' tags="
					+ headCount + ". expected 1");
			return null;
		}
		NodeList headChildList = headList.item(0).getChildNodes();
		// Searches each "layout" child of head in order and stops at the first "root-layout" found
		// inside one.
		for (int i = 0; (i < headChildList.getLength()) && (rootLayoutElem == null); i++) {
			Node node = headChildList.item(i);
			short nodeType = node.getNodeType();
			if (nodeType == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String tagName = element.getTagName().toLowerCase();
				if ("layout".equals(tagName)) {
					NodeList layoutChildList = element.getChildNodes();
					for (int j = 0; (j < layoutChildList.getLength()) && (rootLayoutElem == null); j++) {
						node = layoutChildList.item(j);
						nodeType = node.getNodeType();
						if (nodeType == Node.ELEMENT_NODE) {
							element = (Element) node;
							tagName = element.getTagName().toLowerCase();
							if ("root-layout".equals(tagName)) {
								rootLayoutElem = element;
							}
						}
					}
				}
			}
		}
		return rootLayoutElem;
	}

	// attempts to handle both
	// 'backgroundColor' and
	// 'background-color'
	private String getBackgroundColor(Element rootLayoutElem) {
		String backgroundColor = null;
		String attrBkgdColor = "background-color";
		String attrValue = rootLayoutElem.getAttribute(attrBkgdColor);
		// A blank value counts as absent. The hyphenated name is preferred, and "backgroundColor"
		// is tried only when it gives nothing.
		if (attrValue != null && !"".equals(attrValue.trim()))
			backgroundColor = attrValue;
		else {
			attrBkgdColor = "backgroundColor";
			attrValue = rootLayoutElem.getAttribute(attrBkgdColor);
			if (attrValue != null && !"".equals(attrValue.trim()))
				backgroundColor = attrValue;
		}

		return backgroundColor;
	}

	/**
	 * Prints each part's content ID to standard output, one per line.
	 */
	private void printMessagePartIDs() {
		System.out.println("Message parts:");
		for (int i = 0; i < messageParts.length; i++) {
			String contentID = messageParts[i].getContentID();
			System.out.println(contentID);
		}
	}

	private class UnsupportedRecoveredMessageException extends IllegalArgumentException {

		UnsupportedRecoveredMessageException() {
			super(MessageCommonTransitions.getResourceBundle().getString("UnsupportedMMSForward"));
		}
	}
}
