/*
 * Static helpers that count, read and write notes through the information service. Text notes are
 * text/plain items and voice notes audio/amr items; text goes through the handle's typed streams
 * as UTF-8.
 */
package org.taldeTra.notes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;

public class NotesLoader {

    public static final String TEXT_PLAIN_TYPE = "text/plain";
    public static final String VOICE_NOTE_TYPE = "audio/amr";
    private static final String UTF8_CHARSET = "UTF-8";

  public NotesLoader() {
    super();
  }


    public static int getNoteCount() throws InformationServiceException {
        InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        int textCnt = is.getResultSet(TEXT_PLAIN_TYPE).size();
        int voiceCnt = is.getResultSet(VOICE_NOTE_TYPE).size();
        // The count covers both text and voice notes.
        return textCnt+voiceCnt;
    }


    public static String loadNote(Handle handle) throws IOException,
        InformationServiceException {
        StringBuffer sb = new StringBuffer();
        InputStream is=null;
        try {
            is = (InputStream) handle.getTypedObject(InputStream.class);
            if (is != null) {
                BufferedReader in = new BufferedReader(
                    new InputStreamReader(is, UTF8_CHARSET));
                readAllLines(in, sb);
                in.close();
            }
        }finally {
            // Closing here also covers a read that threw before in.close ran.
            if (is != null) {
                try {
                    is.close();
                }catch (IOException io) { io.printStackTrace(); }
            }
        }
        return sb.toString();
    }

  private static void readAllLines(BufferedReader in, StringBuffer sb) throws
      IOException {
    char[] buff = new char[1024*4];
    int c = -1;

    // Reads 4096-char blocks and appends only the c chars actually read, so a short final block
    // adds no stale characters.
    while ( (c = in.read(buff)) != -1) {
      sb.append(buff, 0, c);
    }
  }


    /**
     * Only null text raises EmptyNoteException; an empty string is still written. With a null
     * handle a new text/plain item is created and returned, otherwise the given handle is
     * returned. If the handle gives no output stream nothing is written, yet the handle is still
     * returned.
     */
    public static Handle storeNote(Handle handle, String text)
        throws InformationServiceException, IOException,
        EmptyNoteException {
        Handle _handle = handle;
        InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        if (text == null) {
            throw new EmptyNoteException("Will not store empty note.");
        }

    if (handle == null) {
        _handle = is.create(TEXT_PLAIN_TYPE, 2,
                            new Properties());
    }

    BufferedWriter out=null;
    try {
        OutputStream os = (OutputStream) _handle.getTypedObject(OutputStream.class);
        if (os != null) {
            out = new BufferedWriter(new OutputStreamWriter(os, UTF8_CHARSET));
            out.write(text);
        }
    }finally {
        // Closing the writer flushes the buffered text into the item's stream.
        if (out != null) { out.close();}
    }
      return _handle;
  }

}
