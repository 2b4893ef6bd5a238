/*
 * Shell command that inspects and manages themes through the platform's information and theme
 * services. execute reads one subcommand token and hands off to a do_ method; most of these take a
 * URI from the next token, resolve it to a handle with InformationService.getHandle, and then act
 * on that handle or print it. Listing all themes, showing one theme and showing the active theme
 * all end in printHandleInfo. That method prints general handle data, storage flags and theme
 * attributes, and uses getAttribute so that one failing attribute does not stop the report. The
 * class keeps no fields, so every call looks up the services again through
 * TaldeTraPlatform.getService.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.information.manager.SisHandle;
import com.taldeTra.information.manager.VolumeImpl;
import com.taldeTra.information.manager.file.DefaultFileHandle;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.svc.theme.ThemeHandle;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeService;
import net.taldeTra.svc.theme.ThemeServiceException;

public final class theme implements Cmd
{
    public void execute(final Env env, final StringTokenizer st,
                        final InputStream in, final PrintStream stdout, final PrintStream stderr)
        throws Exception
    {
        // With no subcommand at all, the usage text from toString goes to stderr.
        if (st.hasMoreTokens())
        {
            final String command = st.nextToken();

            // Only InformationServiceException is caught here and its stack trace printed.
            // URISyntaxException, ThemeServiceException and the NoSuchElementException thrown by
            // nextToken when a URI is missing all propagate out of execute.
            try
            {
                if ("getactive".equals(command))
                {
                    do_getactive(stdout);
                }
                else if ("setactive".equals(command))
                {
                    // setactive, install and delete each need a URI token after the subcommand.
                    // nextToken throws if it is absent.
                    do_setactive(stdout, st.nextToken());
                }
                else if ("show".equals(command))
                {
                    // show with a URI prints that one handle; show alone lists every theme the
                    // information service returns.
                    if (st.hasMoreTokens())
                    {
                        do_show_theme(stdout, st.nextToken());
                    }
                    else
                    {
                        do_show_all(stdout);
                    }
                }
                else if ("install".equals(command))
                {
                    do_install(stdout, st.nextToken());
                }
                else if ("delete".equals(command))
                {
                    do_delete(stdout, st.nextToken());
                }
                else
                {
                    // An unrecognised subcommand prints the usage text, the same as giving no
                    // subcommand.
                    stderr.println(this);
                }
            }
            catch (InformationServiceException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            stderr.println(this);
        }
    }

    /**
     * Prints a block of labelled lines for one handle and ends it with a blank line. The SisHandle
     * section and the location rewrite apply only to handles of those types. The theme section
     * further down requires a ThemeHandle.
     */
    private void printHandleInfo(PrintStream stdout, Handle h)
        throws InformationServiceException
    {
        stdout.println("Handle URI             : " + h.getURI());
        stdout.println("Handle Class           : " + h.getClass().getName());

        if (h instanceof SisHandle)
        {
            SisHandle sisH = (SisHandle)h;

            String loc = sisH.getLocation();
            
            if (h instanceof DefaultFileHandle)
            {
                DefaultFileHandle dfh = (DefaultFileHandle)h;

                // A DefaultFileHandle location that is non-empty and has no leading "/" is
                // relative, so the volume root is prefixed. For example, "themes/blue" under root
                // "/vol" becomes "/vol/themes/blue".
                if (loc != null && !loc.equals("") && !loc.startsWith("/"))
                {
                    String volRoot = VolumeImpl.getVolume(
                        dfh.getVolumeStorageAttributes()).getVolumeRoot();

                    loc = volRoot + "/" + loc;
                }
            }

            // Empty or null locations are left out instead of being printed as blank lines.
            if (loc != null && !loc.equals(""))
            {
                stdout.println("Location               : " + loc);
            }

            long lastMod = sisH.getLastModified();

            // A last-modified time of zero or less is treated as unknown and not printed.
            if (lastMod > 0)
            {
                stdout.println("Last modified          : " + new Date(lastMod));
            }
        }

        // Storage attribute bit flags
        int sa = h.getStorageAttributes();
        String saString = "";
        // saCount makes the first matching flag print with no separator and every later one with
        // ", " before it.
        int saCount = 0;

        if ((sa & 2) != 0)
        {
            // For example, sa = 10 sets bits 2 and 8 and prints "PERSISTENT, PROTECTED". If no
            // tested bit is set, the line is printed with nothing after the colon.
            saString += (saCount++ == 0 ? "" : ", ") + "PERSISTENT";
        }
        if ((sa & 8) != 0)
        {
            saString += (saCount++ == 0 ? "" : ", ") + "PROTECTED";
        }
        if ((sa & 0x10000) != 0)
        {
            saString += (saCount++ == 0 ? "" : ", ") + "READONLY";
        }
        if ((sa & 1) != 0)
        {
            saString += (saCount++ == 0 ? "" : ", ") + "REMOVABLE";
        }
        if ((sa & 4) != 0)
        {
            saString += (saCount++ == 0 ? "" : ", ") + "TEMPORARY";
        }
        if ((sa & 0x10) != 0)
        {
            saString += (saCount++ == 0 ? "" : ", ") + "PREINSTALLED";
        }

        stdout.println("Storage attributes     : " + saString);

        // This cast throws ClassCastException for any handle that is not a ThemeHandle, after the
        // general lines have already been printed.
        final ThemeHandle handle = (ThemeHandle)h;

        stdout.println("Name                   : "
            + getAttribute(h, "name"));
        stdout.println("Fully qualified name   : "
            + handle.getQualifiedThemeName());
        stdout.println("Vendor                 : "
            + getAttribute(h, "vendor"));
        stdout.println("infoUrl                : "
            + getAttribute(h, "infoUrl"));
        stdout.println("description            : "
            + getAttribute(h, "description"));
        stdout.println("version                : "
            + getAttribute(h, "version"));

        String installedStatus;

        // Any exception from isInstalled is printed in braces in place of the value, so the rest
        // of the block still prints. isReadOnly below has no such guard, and its exceptions
        // propagate.
        try
        {
            installedStatus = Boolean.toString(handle.isInstalled());
        }
        catch (Exception doh)
        {
            installedStatus = "{ " + doh + " }";
        }

        stdout.println("isInstalled            : "
            + installedStatus);

        stdout.println("isReadOnly             : "
            + handle.isReadOnly());

        stdout.println("");
    }

    /**
     * Returns the attribute value, or the exception's text wrapped in "{ }" if the lookup throws.
     * This lets one bad attribute show up inline instead of ending the listing.
     */
    private String getAttribute(final Handle handle, final String attrName)
    {
        String attrValue;
        try
        {
            attrValue = handle.getAttribute(attrName);
        }
        catch (Exception doh)
        {
            attrValue = "{ " + doh + " }";
        }

        return (attrValue);
    }

    private void do_show_all(PrintStream stdout)
        throws InformationServiceException
    {
        final InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);

        // Asks the information service for every handle whose content type is the theme type. Each
        // Tuple in the result carries one handle.
        final Collection c = is.getResultSet(
            "application/vnd.taldetra.theme");

        // A null or empty result prints nothing, not even a message.
        if ((c != null) && (!c.isEmpty()))
        {
            for (Iterator i = c.iterator(); i.hasNext(); )
            {
                printHandleInfo(stdout, ((Tuple)i.next()).getHandle());
            }
        }
    }

    private void do_getactive(PrintStream stdout)
        throws InformationServiceException, URISyntaxException
    {
        final ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        final InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);

        // The active Theme is looked up again by its URI so that printHandleInfo gets the
        // information service's Handle for it.
        final Handle h = is.getHandle(ts.getActiveTheme().getURI());

        printHandleInfo(stdout, h);
    }

    private void do_setactive(PrintStream stdout, final String uri)
        throws InformationServiceException, URISyntaxException, ThemeServiceException
    {
        final ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        final InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);

        // The handle is cast to Theme before being passed on, so a URI that does not resolve to a
        // Theme fails here with ClassCastException.
        final Theme t = (Theme)is.getHandle(uri);
        ts.setActiveTheme(t);
        stdout.println("Active theme set to " + uri);
    }

    private void do_show_theme(PrintStream stdout, final String uri)
        throws InformationServiceException, URISyntaxException
    {
        final InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);

        final Handle h = is.getHandle(uri);
        printHandleInfo(stdout, h);
    }

    private void do_delete(PrintStream stdout, final String uri)
        throws InformationServiceException, URISyntaxException,
            ThemeServiceException
    {
        final InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);

        // Deletion goes through the Theme itself, not through the theme service.
        final Theme t = (Theme)is.getHandle(uri);
        t.delete();
        stdout.println("Theme deleted");
    }

    private void do_install(PrintStream stdout, final String uri)
        throws InformationServiceException, URISyntaxException,
            ThemeServiceException
    {
        final InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);

        final Theme t = (Theme)is.getHandle(uri);
        // install returns a new handle, and its URI, which can differ from the one given, is what
        // gets printed.
        final Handle h = t.install();
        stdout.println("Theme installed as " + h.getURI());
    }

    /**
     * This text serves as the usage message that execute prints on bad input.
     */
    public String toString()
    {
        return "theme show                          -- List all themes\n" +
            "theme show [themeURL]               -- Show info for specified theme\n" +
            "theme getactive                     -- Show the active theme\n" +
            "theme setactive [themeURL]          -- Set the active theme\n" +
            "theme install [themeURL]            -- Install a theme\n" +
            "theme delete [themeURL]             -- Delete a theme\n";
    }
}
