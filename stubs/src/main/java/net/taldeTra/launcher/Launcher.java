// Stand-in for the host platform: the start. It boots the services on the data folder (system
// property taldeTra.data, default ./data), launches the boot Xlets named by the descriptors (or the
// one app named on the command line, by descriptor source, name or Xlet class) and then reads
// device-console lines on standard input.
package net.taldeTra.launcher;

import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.microedition.pim.Contact;
import javax.swing.UIManager;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.ContactLookup;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.PIMItemLookup;
import net.taldeTra.models.PhoneListUI;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.message.MessageService;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.sys.SystemControlRequest;
import net.taldeTra.svc.appmgr.AppDescriptor;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.SoftKeyOptionPaneUI;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class Launcher {

    private static final String LOCALE = "net.taldeTra.locale";

    public static void main(String[] args) throws Exception {
        boot();
        if (args.length > 0) {
            launch(args[0]);
        } else {
            launchBootXlets();
        }
        serveSystemRequests();
        Console.read(System.in);
    }

    /** Acts on the system requests the apps write into the space: power off and reboot end the host. */
    private static void serveSystemRequests() {
        Thread server = new Thread("system-requests") {
            public void run() {
                try {
                    SpaceService space = (SpaceService) TaldeTraPlatform.getService(SpaceService.class);
                    SystemControlRequest request;
                    while ("master-reset".equals((request = (SystemControlRequest) space.take(new SystemControlRequest(null), Long.MAX_VALUE)).command)) {
                        masterReset();
                    }
                    System.out.println("system request: " + request.command);
                    System.exit(0);
                } catch (InterruptedException | java.io.IOException e) {
                }
            }
        };
        server.setDaemon(true);
        server.start();
    }

    /**
     * The user's data goes: the settings and the information store (PIM, messages, files); the list of
     * the shipped items made goes too, so the next start makes them again. The memory card stays.
     */
    public static void masterReset() throws java.io.IOException {
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).reset();
        java.nio.file.Path sis = new java.io.File(TaldeTraPlatform.getDataFolder(), "sis").toPath();
        if (sis.toFile().exists()) {
            java.nio.file.Files.walk(sis).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        new java.io.File(TaldeTraPlatform.getDataFolder(), "sis-seeded").delete();
    }

    /**
     * The device's language (at the start: a change reboots the phone) and time zone (as it is set) are
     * the system's: Locale.getDefault() and the zone TimeZone.setDefault(null) goes back to.
     */
    private static void useLocaleSettings(boolean start) {
        try {
            Properties locale = ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get(LOCALE);
            if (start && locale.getProperty("language") != null) {
                Locale.setDefault(Locale.forLanguageTag(locale.getProperty("language").replace('_', '-')));
            }
            if (locale.getProperty("timezone") != null) {
                System.setProperty("user.timezone", locale.getProperty("timezone"));
                TimeZone.setDefault(null);
            }
        } catch (NoSuchSettingsException e) {
        }
    }

    private static PhoneSvc phone() {
        return (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
    }

    /** Sets the host's properties and the console's own commands; services start on first use. */
    public static void boot() {
        useLocaleSettings(true);
        ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).addSettingsListener(LOCALE, group -> useLocaleSettings(false));
        setDesktopProperty("net.taldeTra.screen.0.VirtualDeleteKey", Boolean.valueOf(System.getProperty("net.taldeTra.screen.0.VirtualDeleteKey", "false")));
        if (System.getProperty("org.taldeTra.uekit.default_reminder") == null) {
            System.setProperty("org.taldeTra.uekit.default_reminder", "reminder.wav"); // sb:///org_taldeTra_uekit/lib/audio/
            System.setProperty("org.taldeTra.uekit.none_reminder", "none.wav");
        }
        if (System.getProperty("com.taldeTra.screen.width") == null) {
            System.setProperty("com.taldeTra.screen.width", "240");
            System.setProperty("com.taldeTra.screen.height", "320");
        }
        if (System.getProperty("com.taldeTra.hw.formfactor") == null) {
            System.setProperty("com.taldeTra.hw.formfactor", "bar");
        }
        if (System.getProperty("org.taldeTra.phone.welcome_video") == null) {
            System.setProperty("org.taldeTra.phone.welcome_video", "welcome.gif");
            System.setProperty("org.taldeTra.phone.poweroff_video", "poweroff.gif");
        }
        try (java.io.InputStream in = Launcher.class.getResourceAsStream("host.properties")) {
            java.util.Properties host = new java.util.Properties();
            host.load(in);
            host.forEach((k, v) -> System.getProperties().putIfAbsent(k, v));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (!new java.io.File(TaldeTraPlatform.getDataFolder(), "cf0.out").exists()) {
            new java.io.File(TaldeTraPlatform.getDataFolder(), "cf0").mkdirs(); // the memory card is in
        }
        java.security.Security.addProvider(new net.taldeTra.security.GSKSProvider());
        if (System.getProperty("org.taldeTra.uekit.default_ringtone") == null) {
            System.setProperty("org.taldeTra.uekit.default_ringtone", "Ring.mp3");
        }
        TaldeTraPlatform.putService(PIMItemLookup.class, new ContactLookup());
        ((InformationService) TaldeTraPlatform.getService(InformationService.class))
            .putTypedObjectFactory(Contact.class, handle -> ContactLookup.contact((Handle) handle));
        ((InformationService) TaldeTraPlatform.getService(InformationService.class))
            .putTypedObjectFactory(net.taldeTra.me.pim.Contact.class, handle -> ContactLookup.contact((Handle) handle));
        for (Class type : new Class[] {javax.microedition.pim.PIMItem.class, javax.microedition.pim.Event.class, javax.microedition.pim.ToDo.class}) {
            ((InformationService) TaldeTraPlatform.getService(InformationService.class))
                .putTypedObjectFactory(type, handle -> com.taldeTra.me.pim.CalendarListImpl.typedItem((Handle) handle));
        }
        TaldeTraPlatform.getService(net.taldeTra.svc.alarm.AlarmSvc.class); // alarms and event reminders
        MessageService.boot();
        UIManager.put("OptionPaneUI", SoftKeyOptionPaneUI.class.getName());
        UIManager.put(SoftKeyOptionPaneUI.class.getName(), SoftKeyOptionPaneUI.class);
        UIManager.put("ListUI", PhoneListUI.class.getName());
        UIManager.put(PhoneListUI.class.getName(), PhoneListUI.class);
        TaldeTraPlatform.getService(AppMgr.class);
        Console.register("ring", args -> phone().ring(args[0]));
        Console.register("hangup", args -> phone().remoteHangup(args.length > 0 ? args[0] : null));
        Console.register("launch", args -> launch(String.join(" ", args)));
        Console.register("content", args -> contentManager().launch(URI.create(args.length > 2 ? args[2] : ""), args[1], args[0]));
        Console.register("quit", args -> System.exit(0));
        Console.register("network", args -> phone().network(Integer.parseInt(args[0])));
        Console.register("voicemail", args -> phone().voiceMailWaiting(Integer.parseInt(args[0])));
        Console.register("stk", args -> net.taldeTra.svc.phone.SimToolkitAPI.console(net.taldeTra.svc.phone.SimToolkitAPI.TYPE, args));
        Console.register("satsa", args -> net.taldeTra.svc.phone.SimToolkitAPI.console("application/vnd.taldetra.satsa-apdu", args));
        Console.register("power", args -> ((net.taldeTra.svc.pwr.PowerStatusService) TaldeTraPlatform.getService(net.taldeTra.svc.pwr.PowerStatusService.class))
            .setACState(args[0].equals("ac") ? net.taldeTra.svc.pwr.PowerStatusService.AC_ONLINE : 1));
        Console.register("card", args -> javax.microedition.io.file.FileSystemRegistry.setCardInserted(args[0].equals("in")));
    }

    /** Launches every boot descriptor: "boot=true" starts the Xlet, "boot=<type> <action>" sends it that content. */
    public static void launchBootXlets() {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        for (Iterator i = appMgr.bootDescList().iterator(); i.hasNext();) {
            AppDescriptor desc = (AppDescriptor) i.next();
            String[] content = desc.getProperty("boot").split("\\s+");
            if (content.length == 2) {
                contentManager().launch(URI.create(""), content[1], content[0]);
            } else {
                appMgr.launch(desc);
            }
        }
    }

    /** Launches the app with this descriptor source, name or Xlet class. */
    public static void launch(String app) {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        for (Iterator i = appMgr.list().iterator(); i.hasNext();) {
            AppDescriptor desc = (AppDescriptor) i.next();
            if (app.equals(desc.getDescriptorSource()) || app.equals(desc.getName()) || app.equals(desc.getXletClass())) {
                appMgr.launch(desc);
                return;
            }
        }
        System.out.println("no app " + app);
    }

    private static ContentManager contentManager() {
        return (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
    }

    /** The host toolkit's own properties (needs --add-opens java.desktop/java.awt=ALL-UNNAMED). */
    private static void setDesktopProperty(String name, Object value) {
        try {
            Method set = Toolkit.class.getDeclaredMethod("setDesktopProperty", String.class, Object.class);
            set.setAccessible(true);
            set.invoke(Toolkit.getDefaultToolkit(), name, value);
        } catch (Exception e) {
            System.err.println("cannot set desktop property " + name + ": " + e);
        }
    }
}
