/*
 * Lists the aliases held in a keystore in sorted order, and passes the certificate for the chosen
 * alias to the owning screen. The constructor builds the list, menus and key bindings, then init
 * starts a thread that runs loadCerts. That method loads the keystore under a progress monitor and
 * finally installs the list model. The keyStore field written by that thread is read later by
 * actionPerformed when Details or F3 asks for a certificate; until a model is installed the list
 * has no entries to select.
 */
package org.taldeTra.setup.security;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class ViewCertsScreen extends JInternalFrame implements ActionListener {
    public static final String CANCEL_CMD = "viewcerts_cancel";
    public static final String SELECT_CMD = "viewcerts_select";
    private static final String HELP_CMD = "viewcerts_help";
    private static final String DETAILS_CMD = "viewcerts_details";
    
    private ScreenOwner screenowner;
    private JList certsList;
    private XletContext xletContext;
    private ResourceBundle resources;
    /**
     * Set by the loading thread; if the GSKS instance cannot be obtained, loadCerts returns before
     * installing any list model.
     */
    private KeyStore keyStore;

    public ViewCertsScreen(ScreenOwner screenowner, XletContext context) {
        super();
        this.screenowner = screenowner;
        this.xletContext = context;
        
        initComponents();
    }
    
    private void initComponents() {
        resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");
    
        JPanel panel = new JPanel(new BorderLayout());
        
        certsList = new JList();
        
        JScrollPane certsJspane = new JScrollPane(certsList);
        panel.add(certsJspane, BorderLayout.CENTER);
        
        //Register key listeners
        certsList.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // F3 sends SELECT_CMD, which actionPerformed treats exactly like the Details menu.
        certsList.registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3,0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        JMenu detailsMenu = ScreenMenus.createSingleMenu(resources.getString("Details"), DETAILS_CMD, this);
        JMenu helpMenu = ScreenMenus.createSingleMenu(resources.getString("Help"), HELP_CMD, this);
        JMenuBar menu = ScreenMenus.createMenuBar(new JMenu[] { detailsMenu, helpMenu });
        setJMenuBar(menu);
        
        getContentPane().add(panel, BorderLayout.CENTER);
        
        setTitle(resources.getString("SecurityCertificates"));
        
        setFrameIcon(((SecurityXlet)screenowner).getImage("security.titlebar"));
        
        init();
    }
    
    public void init() {
        new Thread() {
            public void run() {
                loadCerts();
            }
        }.start();
    }
    
    /**
     * A failure to obtain the keystore closes the monitor and returns before any model is set.
     * Failures while loading or listing aliases are printed and shown in a popup. A model is still
     * set afterwards with whatever aliases were collected, possibly none.
     */
    private void loadCerts() {
        ProgressChooserMonitor mtr = new ProgressChooserMonitor(this, resources.getString("Loading"), resources.getString("LoadingCertificates"), "", true);
        List aliases = new ArrayList();

        try {
            // Requests the keystore type GSKS from the installed providers; KeyStore.getInstance
            // throws KeyStoreException rather than returning null when no provider offers it, and
            // the catch below handles that.
            keyStore = KeyStore.getInstance("GSKS");
            if (keyStore == null) {
                mtr.close();
                return;
            }
        } catch (Exception cnd) {
            cnd.printStackTrace();
            mtr.close();
            return;
        }

        String msg = null;
        try {
            // must load the KS first
            keyStore.load(null, null);

            // Calling aliases on a keystore that has not been loaded throws KeyStoreException, so
            // load must come first.
            Enumeration eAliases = keyStore.aliases();
            if (eAliases != null) {
                int idx = 0;
                while (eAliases.hasMoreElements())
                    aliases.add(idx++, eAliases.nextElement());
                // Aliases are Strings sorted by natural order, which is case-sensitive: "Zeta"
                // comes before "alpha" because uppercase letters have lower char values.
                Collections.sort (aliases);
            }

        } catch (KeyStoreException kse) {
System.out.println("ViewCertsScreen: KeystoreException " + kse.getMessage());
kse.printStackTrace();
            msg = kse.getMessage();
        } catch (IOException ioe) {
System.out.println("ViewCertsScreen: IOException " + ioe.getMessage());
ioe.printStackTrace();
            msg = ioe.getMessage();
        } catch (NoSuchAlgorithmException nsae) {
System.out.println("ViewCertsScreen: NoSuchAlgorithmException " + nsae.getMessage());
nsae.printStackTrace();
            msg = nsae.getMessage();        
        } catch (CertificateException ce) {
System.out.println("ViewCertsScreen: CertificateException " + ce.getMessage());
ce.printStackTrace();
            msg = ce.getMessage();
        } catch (NullPointerException npe) {
System.out.println("ViewCertsScreen: NullPointerException ");
npe.printStackTrace();
            msg = "NullPointerException";
        }
        // Closes the monitor once loading ends normally or with one of the caught exceptions,
        // before any error popup appears.
        mtr.close();

        if (msg != null) {
            new PopupWindow(resources.getString("ErrorLoadingCertificates")
                + "\n" + msg, 5);
        }

        // The adapter supplies each row's text and icons; the aliases array becomes the list's
        // data.
        ListCellDataModel model = new ListCellDataModel(new ViewCertsAdapter(), null, aliases.toArray());
        certsList.setModel(model);

    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        String command = actionEvent.getActionCommand();
        if (SELECT_CMD.equals(command) || DETAILS_CMD.equals(command)) {
            // getSelectedValue returns null when nothing is selected, and the command then does
            // nothing.
            String alias = (String)certsList.getSelectedValue();
            if (alias != null) {
                try {
                    // getCertificate returns null when the alias holds no certificate, and that
                    // null goes to the owner with SELECT_CMD unchanged.
                    X509Certificate x509 = (X509Certificate) keyStore.getCertificate(alias);
                    screenowner.commandRequest(SELECT_CMD, x509);        
                } catch (KeyStoreException kse) {
                    kse.printStackTrace();
                }
            }
        } else if (HELP_CMD.equals(command)) {
            showHelpOptionPane();
        } else if (CANCEL_CMD.equals(command)) {
            // Only Escape reaches this branch; it is forwarded with no payload.
            screenowner.commandRequest(command, null);
        }
        
    }

    /******************************************************************
    *  Show help info in an option pane over the screen
    */
    private void showHelpOptionPane() {
        CommonHelpPane.displayHelp(getParent(), resources, "Security", "HelpCertsMenu");
    }

    /**
     * Renders each alias as plain text with no icons, writing the same string into all four slots,
     * so the arrays passed in must hold at least four entries; a null value shows as empty text.
     */
    private class ViewCertsAdapter extends CellAdapter {
        public void getIcons(Object value, Icon[] icons, boolean isSelected, boolean cellHasFocus) {

            icons[3] = NO_ICON;
            icons[2] = NO_ICON;
            icons[1] = NO_ICON;
            icons[0] = NO_ICON;
        }

        public void getText(Object value, String[] text, boolean isSelected, boolean cellHasFocus) {
            if (value != null) {
                text[3] = value.toString();
                text[2] = text[3];
                text[1] = text[3];
                text[0] = text[3];
            } else {
                text[3] = "";
                text[2] = "";
                text[1] = "";
                text[0] = "";
            }
        }
    }

}
