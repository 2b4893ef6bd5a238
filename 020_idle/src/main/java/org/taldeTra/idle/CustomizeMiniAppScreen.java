/*
 * Builds a screen that lists the installed mini apps, minus one excluded source, under a leading
 * "None" entry. The user picks one with F3 or the Set menu. The choice is saved to the idle
 * navigation settings and sent to the screen owner. restOfStartScreen must build the list before
 * actionPerformed can read it. The saved choice is read from settings once and cached, and the
 * cell adapter uses it to bold the matching row.
 */
package org.taldeTra.idle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.MappedSendKeyListener;
import org.taldeTra.miniapp.MiniApp;
import org.taldeTra.miniapp.MiniAppException;

/**
 * Provides a screen that allows the user to select from
 * MiniApps which is to become the default idle application.
 */
public class CustomizeMiniAppScreen extends MappedSendKeyHandlerScreen implements ActionListener {
    private ScreenOwner screenOwner;
    private JList miniAppList;
    /**
     * Bound to F3 on the list. CANCEL_CMD is bound to Escape, and SET_CMD comes from the Set menu
     * and is also the command forwarded to the owner after a choice.
     */
    private final static String SELECT_CMD = "select";
    public final static String CANCEL_CMD = "cancel";
    public final static String SET_CMD = "set_app";
    /**
     * May be null. It is destroyed and cleared only when the user picks an app other than the
     * saved one.
     */
    private MiniApp currentMiniApp;
    /**
     * Lazy cache filled by getCurrentMiniApp on its first call and never reloaded. It holds an
     * empty string when no setting is stored.
     */
    private String currentMiniAppName;

    public CustomizeMiniAppScreen(ScreenOwner screenOwner, MiniApp app) {
        this.screenOwner = screenOwner;
        this.currentMiniApp = app;
    }

    public void restOfStartScreen() {
        // All components, including miniAppList, are created here, so actionPerformed depends on
        // this having run first.
        initComponents();
    }

    private void initComponents() {
        ResourceBundle idleMenuText =
                ResourceBundle.getBundle("org/taldeTra/idle/resources");
        setTitle(idleMenuText.getString("SetIdleApp"));
        JPanel cont = new JPanel(new BorderLayout());
        JTextArea section;
        cont.add(section = new JTextArea(idleMenuText.getString("MiniAppSelectionHelp")), "North");
        section.setWrapStyleWord(true);
        section.setEditable(false);
        section.setLineWrap(true);
        section.setOpaque(false);
        section.setBorder(null);
        section.setFocusable(false);

        // filterMiniAppList returns a new ArrayList, so inserting the "None" string at index 0
        // leaves the factory's list as it was. setSelectedIndex(0) then preselects "None".
        List miniApps = filterMiniAppList(MiniAppFactory.getInstance().getMiniApps());
        miniApps.add(0, idleMenuText.getString("None"));

        miniAppList = new JList();
        miniAppList.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy", "double");
        miniAppList.putClientProperty("net.taldeTra.swing.listcell.CellAttributeTags", new Boolean(true));
        cont.add(new JScrollPane(miniAppList), "Center");
        getContentPane().add(cont, "Center");
        // The model receives an array copy of the list, so every row is either the "None" string
        // or a TaldeTraAppDescriptor.
        ListCellDataModel lcdm = new ListCellDataModel(new MiniAppAdapter()
                , null, miniApps.toArray());
        miniAppList.setModel(lcdm);
        miniAppList.setSelectedIndex(0);

        // handle key events
        miniAppList.registerKeyboardAction(this, SELECT_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        miniAppList.registerKeyboardAction(this, CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        JMenu menus[];
        menus = new JMenu[]{
            ScreenMenus.createSingleMenu(idleMenuText.getString("Set"), SET_CMD, this),
            new JMenu()
        };
        setFrameIcon(getImage("preferences.titlebar"));
        setJMenuBar(ScreenMenus.createMenuBar(menus));
    }

    protected Icon getImage(String location) {
        ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        return (Icon) ts.getThemeObject(location, Icon.class);
    }

    private class MiniAppAdapter extends CellAdapter {
        public void getIcons(Object cellValue,
                Icon[] icons, boolean isS, boolean large) {

            // Large cells fill icon slots 0 and 1 with the 32-pixel icon, small cells fill slots 2
            // and 3 with the 16-pixel one, and the other slots keep whatever the caller passed.
            if (large) {
                icons[0] = icons[1] = findIconForApp(cellValue, 32);
            } else {
                icons[2] = icons[3] = findIconForApp(cellValue, 16);
            }
        }

        public void getText(Object cellValue,
                String[] strings, boolean isS, boolean large) {
            String priText = getPrimaryText(cellValue);

            // The saved value is a descriptor source, or "MiniApp-None" for the "None" entry.
            String src = IdleScreenNav.NO_MINI_APP;
            if (cellValue instanceof TaldeTraAppDescriptor) {
                src = ((TaldeTraAppDescriptor) cellValue).getDescriptorSource();
            }

            if (src.equals(getCurrentMiniApp())) {
                priText = "<b>" + priText + "</b>";
            }

            // All four text slots get the same, possibly bolded, text whatever the size or
            // selection flags are.
            strings[1] = priText;
            strings[0] = priText;
            strings[3] = priText;
            strings[2] = priText;
        }

        /**
         * A descriptor's name is shown only after MINIAPP_PREFIX is stripped. A name without the
         * prefix, or one equal to the prefix alone, gives an empty label. Strings are shown as
         * they are, and null gives an empty string.
         */
        private String getPrimaryText(Object cellValue) {
            String out = "";
            if (cellValue != null) {
                if (cellValue instanceof TaldeTraAppDescriptor) {
                    TaldeTraAppDescriptor desc =
                            (TaldeTraAppDescriptor) cellValue;
                    String fn = desc.getName();
                    if (fn.startsWith(MiniAppFactory.MINIAPP_PREFIX)) {
                        String s = fn.substring(MiniAppFactory.MINIAPP_PREFIX.length());
                        if (s.length() > 0) {
                            out = s;
                        }
                    }
                } else if (cellValue instanceof String) {
                    out = (String) cellValue;
                }
            }
            return out;
        }
    }

    public void restOfClean() {
    }

    /**
     * Returns true when the superclass handles the key or when an unhandled key is anything but
     * SEND. For an unhandled SEND it returns whatever the default SEND handling returns.
     */
    public boolean handleKey(int keyAction, int keyCode) {
        // keys not handled by the superclass are consumed, except SEND which gets the default handling
        boolean result = true;
        if (false == super.handleKey(keyAction, keyCode)) {
            if (keyCode == MappedSendKeyListener.VK_THAT_REPRESENTS_SEND) {
                result = handleSendKeyInTheDefaultWay();
            }
        }
        return result;
    }

    /**
     * Chooses a themed icon by the descriptor source, or by the string itself for the "None"
     * entry. Any source other than the clock or slideshow bundles, including "None", gets the
     * "idle.miniApp.none" icon.
     */
    private Icon findIconForApp(Object desc, int size) {
        String src = "";
        if (desc instanceof String) {
            src = (String) desc;
        } else if (desc instanceof TaldeTraAppDescriptor) {
            src = ((TaldeTraAppDescriptor) desc).getDescriptorSource();
        }

        if (src.equals("sb:///org_taldeTra_clock/bundle.jnlp")) {
            return getImage("idle.miniApp.analogClock");
        } else if (src.equals("sb:///org_taldeTra_slideshow/bundle.jnlp")) {
            return getImage("idle.miniApp.slideshow");
        } else {
            return getImage("idle.miniApp.none");
        }

    }

    public void actionPerformed(ActionEvent e) {
        String ac = e.getActionCommand();

        // Cancel saves nothing. If the mini app's first component is a JPanel, its children are
        // removed before the cancel command goes to the owner with a null argument.
        if (CANCEL_CMD.equals(ac)) {
            if (currentMiniApp != null) {
                Component c = currentMiniApp.getFirstComponent();
                if (c instanceof JPanel) {
                    ((JPanel) c).removeAll();
                }
            }
            screenOwner.commandRequest(ac, null);
        } else if (SET_CMD.equals(ac) || SELECT_CMD.equals(ac)) {
            int idx = miniAppList.getSelectedIndex();
            String appName = "";
            // The only String row is the inserted "None" entry, so it maps to the literal
            // "MiniApp-None". Descriptor rows map to their descriptor source.
            if (miniAppList.getModel().getElementAt(idx) instanceof String) {
                appName = "MiniApp-None";
            } else if (miniAppList.getModel().getElementAt(idx) instanceof TaldeTraAppDescriptor) {
                appName = ((TaldeTraAppDescriptor) miniAppList.getModel().getElementAt(idx)).getDescriptorSource();
            }
            // The running mini app is destroyed only when the choice differs from the cached
            // setting. If destroyMiniApp throws, the exception is printed and currentMiniApp keeps
            // its reference because the assignment to null is skipped.
            if (!appName.equals(getCurrentMiniApp())) {
                try {
                    if (currentMiniApp != null) {
                        currentMiniApp.destroyMiniApp();
                        currentMiniApp = null;
                    }
                } catch (MiniAppException mae) {
                    mae.printStackTrace();
                }
            }
            // The setting is saved and the owner notified even when the choice is unchanged.
            saveMiniAppSetting(appName);
            screenOwner.commandRequest(SET_CMD, appName);
        }
    }

    /**
     * Reads the whole "org.taldetra.idle.navigation" group, changes the one key and writes the
     * group back, so other keys in the group survive. If the group does not exist yet, a new group
     * holding only this key is stored.
     */
    private void saveMiniAppSetting(String miniAppName) {
        SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        try {
            Properties props = settings.get("org.taldetra.idle.navigation");
            props.put("org.taldetra.idle.navigation.miniapp", miniAppName);
            settings.put("org.taldetra.idle.navigation", props);
        } catch (NoSuchSettingsException nsse) {
            Properties props = new Properties();
            props.put("org.taldetra.idle.navigation.miniapp", miniAppName);
            settings.put("org.taldetra.idle.navigation", props);
        }
    }

    /**
     * A missing group prints the exception and caches an empty string. A missing key also yields
     * an empty string through the getProperty default, so neither case matches any row and no row
     * is bolded.
     */
    private String getCurrentMiniApp() {
        if (currentMiniAppName == null) {
            SettingsService settings = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
            Properties props = null;
            try {
                props = settings.get("org.taldetra.idle.navigation");
                currentMiniAppName = props.getProperty("org.taldetra.idle.navigation.miniapp", "");
            } catch (NoSuchSettingsException e) {
                e.printStackTrace();
                currentMiniAppName = "";
            }
        }
        return currentMiniAppName;
    }

    /**
     * Every element must be a TaldeTraAppDescriptor. Only the SIM toolkit mini app is excluded, and
     * the input list is left unchanged.
     */
    private List filterMiniAppList(List miniApps) {
        List filteredMiniApps = new ArrayList();
        // Casting each element fails with ClassCastException if the factory list contains anything
        // that is not a descriptor.
        for (Iterator iter = miniApps.iterator(); iter.hasNext();) {
            TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) iter.next();
            if (!desc.getDescriptorSource().equals("sb:///org_taldeTra_simtoolkit_miniapp/bundle.jnlp")) {
                filteredMiniApps.add(desc);
            }
        }
        return filteredMiniApps;
    }
}
