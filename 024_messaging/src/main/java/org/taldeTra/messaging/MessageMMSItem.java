package org.taldeTra.messaging;

import java.util.ArrayList;
import java.util.List;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

/**
 * The editable model of an MMS: its pages (MMSPage, numbered from 1), the
 * attachments that are not on a page, and the message options (priority,
 * sender visibility, page background colour).
 */
public class MessageMMSItem extends AbstractMessage {

    private final List pages = new ArrayList();
    private final List attachments = new ArrayList();
    private int priority = 129;
    private int senderVisibility = 129;
    private SMILColor backgroundColor;

    /** A message of one empty page. */
    public MessageMMSItem() {
        pages.add(new MMSPage());
    }

    /** A one-page copy of a page of another message, with its options (for a page preview). */
    public MessageMMSItem(MessageMMSItem src, int page) {
        pages.add(new MMSPage(src.getPage(page)));
        priority = src.priority;
        senderVisibility = src.senderVisibility;
        backgroundColor = src.backgroundColor;
    }

    public int getPageCount() {
        return pages.size();
    }

    public MMSPage getPage(int page) {
        return (MMSPage) pages.get(page - 1);
    }

    public void addPage() {
        pages.add(new MMSPage());
    }

    /** Puts a new empty page at this page number. */
    public void insertPage(int page) {
        pages.add(page - 1, new MMSPage());
    }

    public void removePage(int page) {
        getPage(page).removeTextObject();
        pages.remove(page - 1);
    }

    public void setText(String text, int page) {
        getPage(page).setText(text);
    }

    public void setPicture(Handle picture, int page) {
        getPage(page).setPicture(picture);
    }

    public void setVideo(Handle video, int page) {
        getPage(page).setVideo(video);
    }

    public void setSound(Handle sound, int page) {
        getPage(page).setSound(sound);
    }

    public void addAttachment(Handle attachment) {
        attachments.add(attachment);
    }

    public void removeAttachment(Handle attachment) {
        attachments.remove(attachment);
    }

    public Handle[] getAttachments() {
        return (Handle[]) attachments.toArray(new Handle[attachments.size()]);
    }

    public SMILColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(SMILColor color) {
        backgroundColor = color;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSenderVisibility() {
        return senderVisibility;
    }

    public void setSenderVisibility(int visibility) {
        senderVisibility = visibility;
    }

    /** Stores each page's text as a hidden temporary item, so a SMIL player can show it. */
    public void saveTemporaryTextObjects() {
        for (int i = 1; i <= getPageCount(); i++) {
            if (getPage(i).getText() != null) {
                getPage(i).saveTextObject();
            }
        }
    }

    public void removeTemporaryTextObjects() {
        for (int i = 1; i <= getPageCount(); i++) {
            getPage(i).removeTextObject();
        }
    }

    /** The content ID of the text of the page with this index (from 0). */
    public String getContentID(int pageIndex) {
        return "text" + pageIndex;
    }

    /**
     * The content ID of a medium: of an attachment by its index among the attachments, of a
     * page's medium by the page's index (from 0) and its kind.
     */
    public String getContentID(Handle media, int index) {
        if (attachments.contains(media)) {
            return "attachment" + index;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (media.equals(((MMSPage) pages.get(i)).getVibration())) {
                return "vibration" + index;
            }
        }
        String type = media.getType();
        return type.substring(0, Math.max(type.indexOf('/'), 0)) + index;
    }

    /** The message's text, all pages joined by newlines. */
    public Object getContent() {
        StringBuffer text = new StringBuffer();
        for (int i = 1; i <= getPageCount(); i++) {
            if (getPage(i).getText() != null) {
                text.append(text.length() > 0 ? "\n" : "").append(getPage(i).getText());
            }
        }
        return text.toString();
    }

    public void setContent(String content) {
        setText(content, 1);
    }

    /** Bytes: the text (UTF-8) and the size attribute of each medium and attachment. */
    public int getSize() {
        int size = 0;
        for (int i = 1; i <= getPageCount(); i++) {
            MMSPage page = getPage(i);
            size += page.getText() == null ? 0 : page.getText().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
            size += sizeOf(page.getPicture()) + sizeOf(page.getVideo()) + sizeOf(page.getSound()) + sizeOf(page.getVibration());
        }
        for (int i = 0; i < attachments.size(); i++) {
            size += sizeOf((Handle) attachments.get(i));
        }
        return size;
    }

    private static int sizeOf(Handle media) {
        try {
            String size = media == null ? null : media.getAttribute("size");
            return size == null ? 0 : Integer.parseInt(size.trim());
        } catch (InformationServiceException | NumberFormatException e) {
            return 0;
        }
    }

    public boolean equals(Object o) {
        return this == o;
    }

    public int hashCode() {
        return System.identityHashCode(this);
    }
}
