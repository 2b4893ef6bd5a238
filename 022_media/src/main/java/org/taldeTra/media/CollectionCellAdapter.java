package org.taldeTra.media;

import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.Icon;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;

/**
 * The CollectionCellAdapter reports certain attributes of an item in an information
 * collection, such as the item's name.
 */
final class CollectionCellAdapter extends CellAdapter {
    /**
     * The singleton used by all activations.
     */
    public static final CollectionCellAdapter INSTANCE = new CollectionCellAdapter();
    
    private String mime_type = "", token = "";

    /** singleton */
    private CollectionCellAdapter() {
        super("CollectionCellAdapter");
    }

    /**
     * Assumes an information collection handle will be passed.
     * 
     * @param obj the object to get the icons from
     * @param outIcons the array to store the icons in
     * @param isSelected the selection state of the calling model
     * @param hasFocus the focus state of the calling model
     */
    public void getIcons(Object obj, Icon[] outIcons, boolean isSelected, boolean hasFocus) {
        // A null object, or any non-Handle object, leaves outIcons unchanged.
        if (obj == null) return;
        Icon icon = null;
        Handle h = null;
        if (obj instanceof Handle) {
            h = (Handle) obj;
            try {
                // System collections are recognised by type before their mime types are examined.
                if (MediaUtil.isCollectionType(h, "SYS_AUDIO_LIB")) {
                    icon = MediaUtil.getCollectionIcon(0);
                } else if (MediaUtil.isCollectionType(h, "SYS_IMAGE_LIB")) {
                    icon = MediaUtil.getCollectionIcon(4);
                } else if (MediaUtil.isCollectionType(h, "SYS_VIDEO_LIB")) {
                    icon = MediaUtil.getCollectionIcon(8);
                } else if (MediaUtil.isCollectionType(h, "SYS_AUDIO_MRU")) {
                    icon = MediaUtil.getCollectionIcon(1);
                } else if (MediaUtil.isCollectionType(h, "SYS_IMAGE_MRU")) {
                    icon = MediaUtil.getCollectionIcon(5);
                } else if (MediaUtil.isCollectionType(h, "SYS_VIDEO_MRU")) {
                    icon = MediaUtil.getCollectionIcon(9);
                } else if (MediaUtil.isCollectionType(h, "SYS_AUDIO_MFU")) {
                    icon = MediaUtil.getCollectionIcon(2);
                } else if (MediaUtil.isCollectionType(h, "SYS_IMAGE_MFU")) {
                    icon = MediaUtil.getCollectionIcon(6);
                } else if (MediaUtil.isCollectionType(h, "SYS_VIDEO_MFU")) {
                    icon = MediaUtil.getCollectionIcon(10);
                } else {
                    // Other collections take their icon from the first ';'-separated mime type
                    // starting with audio, image or video. If none matches, the icon stays null.
                    mime_type = h.getAttribute("mime-types");
                    StringTokenizer tokenizer = new StringTokenizer(mime_type, ";");
                    // The labelled break stops at the first match, so the earliest matching mime
                    // type wins.
                    main: while (tokenizer.hasMoreTokens()) {
                        token = tokenizer.nextToken();
                        if(token.startsWith("audio")) {
                            icon = MediaUtil.getCollectionIcon(3);
                            break main;
                        }
                        if(token.startsWith("image")) {
                            icon = MediaUtil.getCollectionIcon(7);
                            break main;
                        }
                        if(token.startsWith("video")) {
                            icon = MediaUtil.getCollectionIcon(11);
                            break main;
                        }
                    }
                }
            } catch(InformationServiceException e){}
            // All four slots receive the same icon, whatever the selection and focus state. After
            // an InformationServiceException the icon written is null.
            outIcons[0] = icon;
            outIcons[1] = icon;
            outIcons[2] = icon;
            outIcons[3] = icon;
        }
    }

    /**
     * @param obj the object to get the name from
     * @param outStrings the array to store the attributes in
     * @param isSelected the selection state of the calling model
     * @param hasFocus the focus state of the calling model
     */
    public void getText(Object obj, String[] outStrings, boolean isSelected, boolean hasFocus) {
        if (obj == null) return;
        Handle h = null;
        String text = "";
        if (obj instanceof Handle) {
            h = (Handle) obj;
            try {
                // name and number of items in the collection, on separate lines
                text = getName(h);
                InfoCollection collection = (InfoCollection) h.getTypedObject(InfoCollection.class);
                Collection collectionHandles = collection.getHandles();
                // For example, "Music\n12". If reading the collection fails, the text is the name
                // without a count.
                text += "\n" + collectionHandles.size();
            } catch (InformationServiceException e) {
                e.printStackTrace();
            }
        }

        // A non-Handle object produces empty strings in all four slots.
        final String destText = text;
        outStrings[0] = destText;
        outStrings[1] = destText;
        outStrings[2] = destText;
        outStrings[3] = destText;
    }
    
    private String getName(Handle collHandle) {
        String text = "";
        try {
            text = collHandle.getAttribute("name");
            // System collection names are replaced by localized default names. Any other name is
            // returned unchanged.
            if(text.equals("SYS_AUDIO_LIB"))
                text = MediaUtil.getDefaultName(0, 0);
            else if(text.equals("SYS_AUDIO_MRU"))
                text = MediaUtil.getDefaultName(0, 1);
            else if(text.equals("SYS_AUDIO_MFU"))
                text = MediaUtil.getDefaultName(0, 2);
            else if(text.equals("SYS_IMAGE_LIB"))
                text = MediaUtil.getDefaultName(1, 0);
            else if(text.equals("SYS_IMAGE_MRU"))
                text = MediaUtil.getDefaultName(1, 1);
            else if(text.equals("SYS_IMAGE_MFU"))
                text = MediaUtil.getDefaultName(1, 2);
            else if(text.equals("SYS_VIDEO_LIB"))
                text = MediaUtil.getDefaultName(2, 0);
            else if(text.equals("SYS_VIDEO_MRU"))
                text = MediaUtil.getDefaultName(2, 1);
            else if(text.equals("SYS_VIDEO_MFU"))
                text = MediaUtil.getDefaultName(2, 2);
        } catch (InformationServiceException e) {
            e.printStackTrace();
            // A failed attribute read yields an empty name rather than propagating the exception.
            return "";
        }
        return text;
    }
}
