/*
 * Shows a read-only, styled text view of one installed application's properties, which it reads
 * from the platform's application manager when the screen is built. The constructor runs
 * initComponents first, so the menu bar, text pane and attribute sets exist before fillDetails
 * writes into them and switches the right menu on or off. fillDetails records the info URL and
 * enables the Go to site menu only when a URL is present. actionPerformed later opens that URL
 * through the content manager, or reports Back and Escape to the screen owner as a cancel request.
 */
package org.taldeTra.contentmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * The ContentAppsDetailsScreen class displays the details of an installed
 * application, read from the application manager service.
 */
public class ContentAppsDetailsScreen extends JInternalFrame implements ActionListener, ContentMgrConstants {
    /**
     * Loaded in initComponents; every label and the NoInfo placeholder come from it, so it must be
     * set before fillDetails runs.
     */
    private ResourceBundle resourceBundle = null;

    public static final String BACK_CMD = "content_details_back";

    public static final String GOTO_SITE_CMD = "content_details_gotoSite";

    public static final String CANCEL_CMD = "content_details_cancel";

    private ScreenOwner screenOwner;

    private JMenu rightMenu;

    private JTextPane textComponent;

    /**
     * Holds the MIDlet-Info-URL value, or the empty string when there is none; actionPerformed
     * reads it when the Go to site command fires.
     */
    private String URLString;

    /**
     * Empty attribute set applied over the whole text with replace set to true, so all text starts
     * plain before the URL range is underlined.
     */
    private SimpleAttributeSet simpleAttributeSet;

    private SimpleAttributeSet underLineAttribute;

    /**
     * Creates a new instance of ContentAppsDetailsScreen
     * 
     * @param screenOwner
     *            callback to the screen owner
     * @param desc
     *            descriptor of the application to show
     */
    public ContentAppsDetailsScreen(ScreenOwner screenOwner, TaldeTraAppDescriptor desc) {
        this.screenOwner = screenOwner;
        // Order matters: fillDetails uses resourceBundle, rightMenu, textComponent and both
        // attribute sets, and initComponents creates all of them.
        initComponents();
        fillDetails(desc);
    }

    /*
     * Initializes the GUI components of the details screen
     */
    protected void initComponents() {
        resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
        // createRightMenu also stores rightMenu, which fillDetails later enables or disables.
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(), createRightMenu() }));

        textComponent = new JTextPane();
        JScrollPane jScrollPane = new JScrollPane(textComponent, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getContentPane().add(jScrollPane);

        // Hiding borders of JTextPane and JScrollPane
        textComponent.setBorder(null);
        // Not editable, transparent and not focusable, so the pane reads like a label; Escape is
        // bound on the frame below instead.
        textComponent.setEditable(false);
        textComponent.setOpaque(false);
        textComponent.setFocusable(false);
        jScrollPane.setBorder(null);

        // Escape fires CANCEL_CMD, and actionPerformed treats it the same as the Back command.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        simpleAttributeSet = new SimpleAttributeSet();
        underLineAttribute = new SimpleAttributeSet();
        underLineAttribute.addAttribute(StyleConstants.Underline, Boolean.TRUE);
    }

    private void fillDetails(TaldeTraAppDescriptor desc) {
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);

        // All shown values come from these JAD-style properties, looked up by their MIDlet-* keys.
        Properties jadProperties = appMgr.getApplicationInfo(desc);

        // Resets to no URL and a disabled menu; only a present MIDlet-Info-URL turns the menu back
        // on.
        rightMenu.setEnabled(false);
        URLString = "";

        // Used to set attributes of strings that look like URL to make them
        // look like a link and enable the goto web site button.
        int start = 0;

        textComponent.setText("");
        StringBuffer stringBuffer = new StringBuffer();
        String noAvailable = resourceBundle.getString("NoInfo");

        stringBuffer.append(resourceBundle.getString("Name"));
        // Unlike Version and Vendor, the name has no NoInfo fallback; the same value also becomes
        // the frame title.
        String name = jadProperties.getProperty("MIDlet-Name");
        stringBuffer.append(name + "\n");

        stringBuffer.append(resourceBundle.getString("Version"));
        if (jadProperties.getProperty("MIDlet-Version") != null) {
            stringBuffer.append(jadProperties.getProperty("MIDlet-Version") + "\n");
        } else {
            stringBuffer.append(noAvailable + "\n");
        }

        stringBuffer.append(resourceBundle.getString("Vendor"));
        if (jadProperties.getProperty("MIDlet-Vendor") != null) {
            stringBuffer.append(jadProperties.getProperty("MIDlet-Vendor") + "\n");
        } else {
            stringBuffer.append(noAvailable + "\n");
        }

        String infoURL = jadProperties.getProperty("MIDlet-Info-URL");
        if (infoURL != null) {
            URLString = infoURL;
            stringBuffer.append(resourceBundle.getString("Web"));
            // start is the offset where the URL begins, taken after the Web label is appended. For
            // example, with 40 characters in the buffer at this point and a 20-character URL,
            // offsets 40 to 59 are underlined later.
            start = stringBuffer.length();
            stringBuffer.append(URLString + "\n");
            rightMenu.setEnabled(true);
        }

        stringBuffer.append(resourceBundle.getString("FileType"));
        stringBuffer.append("jad\n");

        // The size and description lines appear only when their properties exist; the description
        // comes last and has no trailing newline.
        if (jadProperties.getProperty("MIDlet-Installed-Size") != null) {
            stringBuffer.append(resourceBundle.getString("FileSize"));
            stringBuffer.append(InfoAdapter.getFormattedFileSize(jadProperties.getProperty("MIDlet-Installed-Size"))
                    + "\n");
        }

        if (jadProperties.getProperty("MIDlet-Description") != null) {
            stringBuffer.append(resourceBundle.getString("Description"));
            stringBuffer.append(jadProperties.getProperty("MIDlet-Description"));
        }

        setTitle(name);

        setFrameIcon(ContentUtil.getIcon("file.generic"));
        textComponent.setText(stringBuffer.toString());
        StyledDocument doc = (StyledDocument) textComponent.getDocument();

        // The cast holds because a JTextPane always uses a StyledDocument; plain attributes cover
        // the full text first, then the URL range is replaced with the underline.
        doc.setCharacterAttributes(0, stringBuffer.length(), simpleAttributeSet, true);
        // An enabled right menu means a URL was found in this call, which is the only case where
        // start points at the URL.
        if (rightMenu.isEnabled()) {
            doc.setCharacterAttributes(start, URLString.length(), underLineAttribute, true);
        }
        // Moves the view back to the top after the new text is set.
        textComponent.setCaretPosition(0);
    }

    /**
     * Creates left menu for the details screen
     * 
     * @return JMenu object
     */
    protected JMenu createLeftMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Back"), BACK_CMD, this);
    }

    /**
     * Creates right menu for the details screen
     * 
     * @return JMenu object
     */
    protected JMenu createRightMenu() {
        // Kept in a field so fillDetails can enable it only when an info URL exists.
        rightMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("GoToSite"), GOTO_SITE_CMD, this);
        return rightMenu;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String cmd = actionEvent.getActionCommand();
        if (cmd.equals(GOTO_SITE_CMD)) {
            ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
            // Opens the stored URL with the content manager's browse action and the platform URL
            // MIME type; URI.create throws IllegalArgumentException if the string cannot be
            // parsed.
            cm.launch(URI.create(URLString), "browse", "application/vnd.taldetra.url");

        } else if (cmd.equals(CANCEL_CMD) || cmd.equals(BACK_CMD)) {
            // Back and Escape both send CANCEL_CMD to the owner, which decides how to leave this
            // screen.
            screenOwner.commandRequest(CANCEL_CMD, null);
        }
    }

}
