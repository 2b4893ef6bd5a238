/*
 * Supplies list secondary text: the formatted file size for audio items, and an empty string for
 * every other type, such as text notes.
 */
package org.taldeTra.notes;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.model.InfoAdapter;

public class NotesAdapter extends InfoAdapter {

  public NotesAdapter() {
    super();
  }

  public String getSecondaryText(Object item) {
    Handle handle = (Handle) item;
    String mime = handle.getType();
    String size = "";
    if (mime.startsWith("audio/")) {
      size = getFormattedFileSize(handle, size);
    }
    return size;
  }
}
