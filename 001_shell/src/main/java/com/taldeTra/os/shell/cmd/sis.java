/*
 * Debugging command for the information service. execute reads a subcommand and its arguments and
 * dispatches to a private helper. Each helper looks up the InformationService through
 * TaldeTraPlatform on every call, then resolves a handle by URL, a result set by MIME type, or a
 * set of MIME types by storage flag. Every handle listed by the show paths is rendered by
 * printHandleInfo, while put, remove and collection act on or describe a single handle. No state
 * is kept between calls; results go to out, and usage text or failures go to err.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.information.manager.AbstractDataManager;
import com.taldeTra.information.manager.SisHandle;
import com.taldeTra.information.manager.VolumeImpl;
import com.taldeTra.information.manager.collection.AbstractInfoCollection;
import com.taldeTra.information.manager.collection.InfoCollectionHandle;
import com.taldeTra.information.manager.file.DefaultFileHandle;
import com.taldeTra.information.manager.file.DefaultFileManager;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;

/**
 *  Command tool to allow SIS debugging from the command line
 */
public final 
class sis implements Cmd
{
    /**
     * Prints one handle as a block of aligned label lines ending in a blank line: SisHandle
     * location and timestamp first, then the storage flags, then the information attributes with
     * name forced to the top.
     */
    private void printHandleInfo(PrintStream out, Handle handle) throws InformationServiceException 
    {
        out.println("Handle URI             : " + handle.getURI());
        out.println("Handle Class           : " + handle.getClass().getName());
        if (handle instanceof SisHandle) {
            SisHandle sisHandle = (SisHandle)handle;
            String location = sisHandle.getLocation();
            if (handle instanceof DefaultFileHandle) {
                // Convert relative locations to absolute locations
                DefaultFileHandle dfsh = (DefaultFileHandle)handle;
                // Only non-empty locations without a leading slash are rewritten; for example a
                // location of apps/x on a volume rooted at /vol prints as /vol/apps/x.
                if ((location != null) && !location.equals("") && !location.startsWith("/")) {
                    String volRoot = VolumeImpl.getVolume(dfsh.getVolumeStorageAttributes()).getVolumeRoot();
                    location = volRoot + "/" + location;
                }
            }
            // A null or empty location falls back to the file name derived from the handle's UUID,
            // so a Location line is always printed for a SisHandle.
            if ((location != null) && !location.equals("")) {
                out.println("Location               : " + location);
            } else {
                location = DefaultFileManager.fileName(sisHandle.getUuid());
                out.println("Location               : " + location);
            }
            // A zero or negative timestamp is treated as unset and the line is left out.
            if (sisHandle.getLastModified() > 0) {
                out.println("Last modified          : " + new Date(sisHandle.getLastModified()));
            }
        }
        int attrs = handle.getStorageAttributes();
        String adispS = "";  // attribute display string
        // count records how many flag names have been appended, so the first gets no separator and
        // later ones get a comma; with bits 2 and 4 set the line reads PERSISTENT, TEMPORARY, and
        // with no listed bit set the value is empty.
        int count = 0;
        // storage attribute flags
        if ((attrs & 2) != 0) adispS += ((count++ == 0) ? "" : ", ") + "PERSISTENT";
        if ((attrs & 8) != 0) adispS += ((count++ == 0) ? "" : ", ") + "PROTECTED";
        if ((attrs & 0x10000) != 0) adispS += ((count++ == 0) ? "" : ", ") + "READONLY";
        if ((attrs & 1) != 0) adispS += ((count++ == 0) ? "" : ", ") + "REMOVABLE";
        if ((attrs & 4) != 0) adispS += ((count++ == 0) ? "" : ", ") + "TEMPORARY";
        if ((attrs & 0x10) != 0) adispS += ((count++ == 0) ? "" : ", ") + "PREINSTALLED";
        out.println("Storage attributes     : " + adispS);
        // Make sure name is the first attribute displayed
        out.print("Information attributes :");
        final String NAME = "name";
        String attr;
        // A failure reading the name is shown inline in braces instead of aborting, so the rest of
        // the handle still prints.
        try {
            attr = handle.getAttribute(NAME);
        } catch (InformationServiceException e) {
            attr = "{ " + e + " }";
        }
        out.println(" " + NAME + "=" + attr);
        // The name key is skipped because it was printed above; here any exception from a single
        // attribute, not only InformationServiceException, is shown inline.
        for (Iterator keys = handle.getAttributeKeys(); keys.hasNext(); ) {
            String key = (String)keys.next();
            if (!NAME.equals(key)) {
                try {
                    attr = handle.getAttribute(key);
                } catch (Exception e) {
                    attr = "{ " + e + " }";
                }
                out.println("                         " + key + "=" + attr);
            }
        }
        out.println("");
    }


    /**
     * Collects MIME types for the listed flags, which are the bits printHandleInfo names except
     * READONLY, into a set so a type reported under several flags appears once. basic prints just
     * the types, otherwise each type's handles; HashSet iteration order is unspecified, so output
     * order can vary between runs.
     */
    private void do_show_all(PrintStream out, boolean basic) throws InformationServiceException
    {
        // storage attribute flags to collect MIME types for
        final int [] storageTypes =
        {
            2,
            8,
            1,
            4,
            16
        };
        HashSet set = new HashSet();
        for (int i = 0; i < storageTypes.length; i++) {
            set.addAll(AbstractDataManager.getTypes(storageTypes[i]));
        }
        for (Iterator i = set.iterator(); i.hasNext(); ) {
           String mime = (String)i.next();
            if (basic) {
                out.println(mime);
            } else {
                do_show_for_mime(out, mime);
            }
        }
    }


    /**
     * execute passes a null value when no value token follows the attribute name, and that case is
     * reported as a removal.
     */
    private void do_put_attr(PrintStream out, String url, String attr, String value) throws InformationServiceException, URISyntaxException
    {
        InformationService sis = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        Handle handle = sis.getHandle(url);
        handle.putAttribute(attr, value);
        out.println(value == null ? "Attribute removed" : "Attribute set");
    }


    private void do_show_handle(PrintStream out, String url) throws InformationServiceException, URISyntaxException
    {
        InformationService sis = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        Handle handle = sis.getHandle(url);
        printHandleInfo(out, handle);
    }


    private void do_remove_handle(PrintStream out, String url) throws InformationServiceException, URISyntaxException
    {
        InformationService sis = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        Handle handle = sis.getHandle(url);
        handle.remove();
        out.println("Handle removed");
    }


    /**
     * A null or empty result set prints nothing; each element is cast to Tuple and its handle
     * printed in full.
     */
    private void do_show_for_mime(PrintStream out, String mime) throws InformationServiceException
    {
        InformationService sis = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        Collection rs = sis.getResultSet(mime);
        if ((rs != null) && !rs.isEmpty()) {
            for (Iterator i = rs.iterator(); i.hasNext(); ) {
                printHandleInfo(out, ((Tuple)i.next()).getHandle());
            }
        }
    }


    /**
     * Prints collection metadata, then its members as "seq: URI" lines sorted by sequence number;
     * a handle that is not an InfoCollectionHandle produces only an error line on err.
     */
    private void do_show_collection(PrintStream out, PrintStream err, String url) throws InformationServiceException, URISyntaxException
    {
        InformationService sis = (InformationService)TaldeTraPlatform.getService(InformationService.class);
        Handle handle = sis.getHandle(url);
        if (!(handle instanceof InfoCollectionHandle)) {
            err.println("URL is not a Collection handle");
        } else {
            InfoCollection ic = (InfoCollection)handle.getTypedObject(InfoCollection.class);
            out.println("Collection URI:           " + url);
            out.println("Collection class:         " + ic.getClass().getName());
            String ml = "                          "; // indent for continuation lines
            int count = 0;
            out.print("Collection MIME types:");
            // The first MIME type shares the heading line and later ones are indented by ml to
            // line up under it; an empty set leaves the heading without a line break.
            for (Iterator i = ic.getMimeTypes().iterator(); i.hasNext(); ) {
                out.println(((count++ == 0) ? "    " : ml) + (String)i.next());
            }
            out.println("Collection is modifiable: " + ic.isModifiable());
            out.println("Collection is orderable:  " + ic.isOrderable());
            out.println("Collection size:          " + ic.size());
            List list = new ArrayList();
            for (Iterator i = ic.getHandles().iterator(); i.hasNext(); ) {
                Handle ich = (Handle)i.next();
                // The cast requires the collection object to be an AbstractInfoCollection;
                // otherwise the ClassCastException passes through execute, which catches only the
                // two service exceptions.
                int seq = ((AbstractInfoCollection)ic).getSequenceNumber(ich);
                list.add(new String(seq + ": " + ich.getURI()));
            }
            // Sorts numerically on the text before the first colon, so "2: x" comes before "10:
            // y", which a plain string sort would reverse; equal numbers fall back to comparing
            // the whole string.
            Collections.sort(list, new Comparator() {
                public int compare(Object a, Object b) {
                    String sa = (String)a;
                    String sb = (String)b;
                    int na = Integer.parseInt(sa.substring(0, sa.indexOf(':')));
                    int nb = Integer.parseInt(sb.substring(0, sb.indexOf(':')));
                    return (na < nb) ? -1 : ((na > nb) ? 1 : sa.compareTo(sb));
                }
            });
            count = 0;
            out.print("Collection members:");
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                out.println(((count++ == 0) ? "       " : ml) + (String)i.next());
            }
            out.println();
        }
    }


    /**
     * Dispatches on the first token; a missing or unknown argument prints the usage from toString
     * to err. Service and URI syntax errors are printed as stack traces to err, while other
     * exceptions propagate to the caller.
     */
    public void execute(Env env, StringTokenizer toks, InputStream in, PrintStream out, PrintStream err) throws Exception 
    {
        if (!toks.hasMoreTokens()) {
            err.println(toString());
            return;
        }
        String subcmd = toks.nextToken();
        try {
            if ("types".equals(subcmd)) {
                do_show_all(out, true);
            } else if ("show".equals(subcmd)) {
                if (toks.hasMoreTokens()) {
                    String mimeOrUrl = toks.nextToken();
                    // A sis: prefix selects a single-handle lookup; any other token is treated as
                    // a MIME type.
                    if (mimeOrUrl.startsWith("sis:")) {
                        do_show_handle(out, mimeOrUrl);
                    } else {
                       do_show_for_mime(out, mimeOrUrl);
                    }
                } else {
                    do_show_all(out, false);
                }
            } else if ("put".equals(subcmd)) {
                if (toks.hasMoreTokens()) {
                    String url = toks.nextToken();
                    if (toks.hasMoreTokens()) {
                        String attr = toks.nextToken();
                        // The value is a single token, and leaving it out passes null, which
                        // do_put_attr reports as removing the attribute.
                        String value = null;
                        if (toks.hasMoreTokens()) {
                            value = toks.nextToken();
                        }
                        do_put_attr(out, url, attr, value);
                    } else {
                        err.println(toString());
                    }
                } else {
                    err.println(toString());
                }
            } else if ("remove".equals(subcmd)) {
                if (toks.hasMoreTokens()) {
                    String url = toks.nextToken();
                    do_remove_handle(out, url);
                } else {
                    err.println(toString());
               }
           } else if ("collection".equals(subcmd)) {
                if (toks.hasMoreTokens()) {
                    String url = toks.nextToken();
                    do_show_collection(out, err, url);
                } else {
                    err.println(toString());
                }
            } else {
                err.println(toString());
            }
        } catch (InformationServiceException e) {
           e.printStackTrace(err);
        } catch (URISyntaxException e) {
            e.printStackTrace(err);
        }
    }


    public String toString() 
    {
        return "sis types                       -- List all MIME types that have managed content\n" +
               "sis show [mimeType]             -- Show handle info for specified MIME type\n" +
               "sis show [sisURL]               -- Show handle info for specified URL\n" +
               "sis show                        -- Show handle info for all handles\n" +
               "sis put [sisURL] [name] [value] -- Set an information attribute (omit value to remove)\n" +
               "sis remove [sisURL]             -- Remove a handle\n" +
               "sis collection [sisURL]         -- Show collection info for specified URL";
    }

}
