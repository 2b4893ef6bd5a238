package org.taldeTra.media;

import java.util.ResourceBundle;

import javax.swing.Icon;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;

import org.taldeTra.basickit.model.InfoAdapter;

/**
 * CellAdapter used for Album products.
 */

final class AlbumRecordCellAdapter
    extends CellAdapter {

    /**
     * Shared adapter, created on the first getInstance call.
     */
    private static AlbumRecordCellAdapter instance;

    /**
     * Retrieves instance of this adapter.
     * @return adapter instance
     */
    public static AlbumRecordCellAdapter getInstance() {
        // Every later call returns the adapter created here, so all album cells share one
        // instance.
        if (instance == null) {
            instance = new AlbumRecordCellAdapter();
        }
        return instance;
    }

    /**
     * Instance constructor.
     */
    private AlbumRecordCellAdapter() {
        super( "org.taldeTra.media.AlbumRecordCellAdapter");
    }

    /**
     * Retrieves cell icons for an album item.
     * @param item album item
     * @param icons result cell icons
     * @param hasFocus argument not used by this adapter
     * @param isIconic argument not used by this adapter
     */
    public void getIcons( Object item, Icon[] icons, boolean hasFocus, boolean isIconic) {
        // A null item leaves the icons array as it was.
        if (item == null) {
            return;
        }
        // The item must be a Handle. The icon only shows whether the album is on the handset or on
        // the memory card.
        Icon gfx =
            MediaUtil.isOnHandSet( (Handle) item)
            ? MediaTheme.MEMORY_HANDSET_ICON
            : MediaTheme.MEMORY_CARD_ICON;
        // All four slots get the same icon whatever hasFocus and isIconic are, so icons needs at
        // least four entries.
        icons[0] = gfx;
        icons[1] = gfx;
        icons[2] = gfx;
        icons[3] = gfx;
    }

    /**
     * Retrieves cell text for an album item.
     * @param item album item
     * @param texts result cell text
     * @param isDetailed true if detailed informations should be displayed
     * @param hasFocus argument not used by this adapter
     */
    public void getText( Object item, String[] texts,
                         boolean isDetailed, boolean hasFocus) {
        if (item == null) {  // just in case
            return;
        }
        Handle handle = (Handle) item;
        ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/media/resources");

        try {
            if (isDetailed) {
                // Detailed mode reuses a name already in slot 1, such as the one short mode
                // writes. The name is read from the handle only when that slot is null.
                String name = texts[1];
                if (name == null)
                    name = handle.getAttribute( "name");
                // texts[0] holds two lines: the name, then the formatted file size, with the
                // "NoInfo" text handed over for the size lookup.
                StringBuffer sb = new StringBuffer(name);
                sb.append( "\n");
                sb.append( InfoAdapter.getFormattedFileSize( handle, rb.getString("NoInfo")));
                texts[0] = sb.toString();
                texts[2] = name;
            }
            else {   // short text
                // Short mode puts the same name in slots 3 and 1; slot 1 is what detailed mode
                // reuses later.
                String name = handle.getAttribute( "name");
                texts[3] = name;
                texts[1] = name;
            }
        } catch (InformationServiceException e) {
            // If the lookup fails, the slots keep whatever they held before the failure.
            e.printStackTrace();
        }
    }
}
