package org.taldeTra.messaging;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.taldeTra.information.Handle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the SMIL presentation of a MessageMMSItem: a root layout with the
 * page background colour and the Image and Text regions, then one par per
 * page. Sources are the cid: references of the message parts, or, for a
 * temporary presentation played on the phone, the URIs of the items.
 * RecoveredMessageMMSItem reads it back.
 */
class MessageSMILProxy implements SMILConstants {

    /** The SMIL document; its first child is the smil element. */
    public Document parse(MessageMMSItem item, boolean temporary) throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element smil = (Element) doc.appendChild(doc.createElement(SMIL_TAG));
        Element layout = (Element) smil.appendChild(doc.createElement(HEAD_TAG)).appendChild(doc.createElement(LAYOUT_TAG));
        Element rootLayout = (Element) layout.appendChild(doc.createElement(ROOT_LAYOUT_TAG));
        rootLayout.setAttribute(WIDTH_ATTRIBUTE, "100%");
        rootLayout.setAttribute(HEIGHT_ATTRIBUTE, "100%");
        SMILColor color = item.getBackgroundColor();
        rootLayout.setAttribute(BG_COLOR_ATTRIBUTE_1, (color == null ? SMILColor.DEFAULT_MMS_BG : color).name);
        addRegion(layout, IMAGE_REGION, "0%", "70%");
        addRegion(layout, TEXT_REGION, "70%", "30%");
        Element body = (Element) smil.appendChild(doc.createElement(BODY_TAG));
        for (int i = 1; i <= item.getPageCount(); i++) {
            MMSPage page = item.getPage(i);
            Element par = (Element) body.appendChild(doc.createElement(PAR_TAG));
            if (page.getTime() > 0) {
                par.setAttribute(DURATION_ATTRIBUTE, page.getTime() + "ms");
            }
            addMedia(par, IMAGE_TAG, IMAGE_REGION, page.getPicture(), item, i, temporary);
            addMedia(par, VIDEO_TAG, IMAGE_REGION, page.getVideo(), item, i, temporary);
            if (page.getText() != null && page.getText().length() > 0) {
                Element text = addMedia(par, TEXT_TAG, TEXT_REGION, page.getTextHandle(), item, i, temporary);
                if (!temporary || page.getTextHandle() == null) {
                    text.setAttribute(SRC_ATTRIBUTE, CID_PREFIX + item.getContentID(i - 1));
                }
                setTiming(text, page.getTextBegin(), page.getTextDuration());
            }
            Element audio = addMedia(par, AUDIO_TAG, null, page.getSound(), item, i, temporary);
            if (audio != null) {
                setTiming(audio, page.getSoundBegin(), page.getSoundDuration());
                if (page.getSoundLoop()) {
                    audio.setAttribute(REPEAT_ATTRIBUTE, "indefinite");
                }
            }
            addMedia(par, AUDIO_TAG, null, page.getVibration(), item, i, temporary);
        }
        return doc;
    }

    private static void addRegion(Element layout, String id, String top, String height) {
        Element region = (Element) layout.appendChild(layout.getOwnerDocument().createElement("region"));
        region.setAttribute(ID_ATTRIBUTE, id);
        region.setAttribute(LEFT_ATTRIBUTE, "0%");
        region.setAttribute(TOP_ATTRIBUTE, top);
        region.setAttribute(WIDTH_ATTRIBUTE, "100%");
        region.setAttribute(HEIGHT_ATTRIBUTE, height);
        region.setAttribute(FIT_ATTRIBUTE, "meet");
    }

    /** The element for a medium of the page, or null (for text: an element without src) when there is none. */
    private static Element addMedia(Element par, String tag, String region, Handle media, MessageMMSItem item,
            int page, boolean temporary) {
        if (media == null && !TEXT_TAG.equals(tag)) {
            return null;
        }
        Element element = (Element) par.appendChild(par.getOwnerDocument().createElement(tag));
        if (media != null) {
            element.setAttribute(SRC_ATTRIBUTE, temporary ? media.getURI() : CID_PREFIX + item.getContentID(media, page - 1));
        }
        if (region != null) {
            element.setAttribute(REGION_ATTRIBUTE, region);
        }
        return element;
    }

    /** Times in milliseconds; -1 duration means as long as the page. */
    private static void setTiming(Element element, int begin, int duration) {
        if (begin > 0) {
            element.setAttribute(BEGIN_ATTRIBUTE, begin + "ms");
        }
        if (duration >= 0) {
            element.setAttribute(DURATION_ATTRIBUTE, duration + "ms");
        }
    }

    /** Writes the node and its children as UTF-8 SMIL, without an XML declaration. */
    public void writeWithoutXMLDecl(OutputStream out, Node node) throws IOException {
        new SMILSerializer().write(node, new OutputStreamWriter(out, "UTF-8"));
    }
}
