/*
 * Gathers the information-service items that can be attached to a message. It takes the platform's
 * supported content types, keeps images, three audio types and videos, in that order, and queries
 * the service once per kept type. Every item found is added to one shared collection, which is
 * then copied into a new list.
 */
package org.taldeTra.messaging;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Manager;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.ResultCollection;

/**
 *
 * This class lists the content items that are available in the
 * information service for attaching to a message.
 *
 */

public class MessageAttachmentsModel {
  /**
   * Groups the types by kind, keeping the input order within each group. For example,
   * ["video/mp4","image/png","audio/mpeg"] gives ["image/png","audio/mpeg","video/mp4"]. Because
   * pos always equals the list size, each add appends, and duplicate types are kept.
   */
  private static ArrayList filterMimeTypes(String[] ctypes) {
    ArrayList ret = new ArrayList();
    int pos = 0;
    for (int i = 0; i < ctypes.length; i++) {
      if (ctypes[i].startsWith("image")) {
        ret.add(pos++, ctypes[i]);
      }
    }

    for (int i = 0; i < ctypes.length; i++) {
      if (ctypes[i].equals("audio/mpeg") ||
        ctypes[i].equals("audio/mp4") ||
        ctypes[i].equals("audio/3gpp")) {
        ret.add(pos++, ctypes[i]);
      }
    }

    for (int i = 0; i < ctypes.length; i++) {
      if (ctypes[i].startsWith("video")) {
        ret.add(pos++, ctypes[i]);
      }
    }

    return ret;
  }

  /**
   * Returns a collection containing information about the attachable items
   * in the information service.
   *
   */
  public static List getAttachments() {
    List ret = null;
    MediaCollection coll = new MediaCollection();
    InformationService is = (InformationService)TaldeTraPlatform
      .getService(InformationService.class);
    try {
      // A null protocol asks for the content types supported across all protocols.
      ArrayList mt = filterMimeTypes( Manager.getSupportedContentTypes(null));
      for (int i = 0; i < mt.size(); i++) {
        System.out.println("Getting files for mimetype " + (String)mt.get(i));
        is.getResultSet((String)mt.get(i), coll);
      }
      int size = coll.size();
      ret = new ArrayList(size);
      for (int i = 0; i < size; i++) {
        ret.add(i, coll.get(i));
      }
    } catch (InformationServiceException e) {
      // On a service failure, null is returned, even if some types were already gathered.
      System.err.println("ERROR TRYING TO LOAD INFO: " + e.getMessage());
    }
    return ret;
  }

  private static class MediaCollection extends ArrayList implements ResultCollection {
    /**
     * The tags are dropped; only the handle is kept.
     */
    public void add(Handle result, String content_tags_on_message[]){
      add(result);
    }
  }
}
