/*
 * Shows a read-only summary of one email: size, date, sender, recipients, CC, subject, attachment
 * count and a numbered list of attachment names. getInstanceFor builds a new screen on every call.
 * The constructor lays out non-focusable text areas and installs the menus and keys, then setData
 * fills each area with a localized label, a space and the trimmed value. Back (from the left menu,
 * the cancel key or the select key) and help both forward the command and the email to the screen
 * owner.
 */
package org.taldeTra.email.client;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAttachment;

final  class EmailDetailsScreen extends BaseScreen implements ActionListener
{

	static final String CANCEL_CMD = "cancel";

    /**
     * Field initializers run before the constructor body, so these areas exist when initScreen
     * adds them to the pane.
     */
    private final JTextArea        sizeWidget = createTextArea();
    private final JTextArea        dateWidget = createTextArea();
    private final JTextArea        fromWidget = createTextArea();
    private final JTextArea        toWidget   = createTextArea();
    private final JTextArea        ccWidget   = createTextArea();
    private final JTextArea        subjectWidget = createTextArea();
    private final JTextArea        attHdrWidget = createTextArea();
    private final JTextArea        attInfoWidget = createTextArea();
    private Email                  email;

	//
    //------------------------------------------------------------------------
	// Methods (public)
	//------------------------------------------------------------------------
	// 	

    /**
     * @param email must be non-null
     * @throws NullPointerException if email is null
     */
	public static EmailDetailsScreen getInstanceFor(ScreenOwner       so,
	                                      			Email     email,
	                                     			ServerCommunicationManager.ServerStatus serverStatus)
	{
		EmailDetailsScreen screen;
		
		screen = new EmailDetailsScreen(so);
		screen.setData(email, serverStatus);
		return screen;
    }	


    private EmailDetailsScreen(ScreenOwner owner)
    {
        super(owner, "emailclient.emaildetailsscreen.helptxt");
        initScreen();
    }

    public void setData(Email email, ServerCommunicationManager.ServerStatus serverStatus)
    {
        super.setData(serverStatus);
        EmailTheme     theme;
	    Iterator       attIter;
        int            idx;
        EmailAttachment     att;
	    StringBuffer   buf;

        theme         = EmailTheme.getInstance();
	    // Each line is built by the private setData overload as a localized label followed by the
	    // value.
	    setData(sizeWidget, "emailclient.size.label", theme.localizeBytes(email.getSizeInBytes()));
	    setData(dateWidget, "emailclient.date.label", theme.l12nDat(email.getDtm()));
	    setData(fromWidget, "emailclient.from.label", formatEmailAddressLong(email.getFrom()));
	    setData(toWidget,   "emailclient.to.label", formatEmailAddressesLong(email.getTo()));
	    setData(ccWidget,   "emailclient.cc.label", formatEmailAddressesLong(email.getCC()));
	    setData(subjectWidget, "emailclient.subject.label", email.getSubject());
        // The count comes from getNumAttachments, while the list below is built from
        // getAttachments.
        setData(attHdrWidget, "emailclient.atthdr.label", Integer.toString(email.getNumAttachments()));

        attIter = email.getAttachments().iterator();
        idx     = 0;
        buf     = new StringBuffer(30);
        // For example, attachments a.txt and b.pdf give "1. a.txt\n2. b.pdf"; with no attachments
        // the text is empty.
        while (attIter.hasNext()) {
            att = (EmailAttachment)attIter.next();
            if (0 != idx) buf.append('\n');
            buf.append(idx + 1);
            buf.append(". ");
            buf.append(att.getName());
            ++idx;
        }
        attInfoWidget.setText(buf.toString());

        // The email is stored so that actionPerformed can pass it back with the command.
        this.email = email;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command;

        command = e.getActionCommand();

        // Only cancel and help are forwarded; any other command is ignored.
        if (command.equals(CANCEL_CMD)) {
            so.commandRequest(command, email);
        } else if (command.equals("help")) {
            so.commandRequest(command, email);
        }
    }

    private void initScreen()
    {
        EmailTheme     theme;

        theme = EmailTheme.getInstance();
        setTitle(theme.i18n("emailclient.emaildetailsscreen.title"));
        setFrameIcon(theme.MESSAGE_ICON);
        applyScreen(null, createMainPane(), true, true);

        configureMenuBar();
        configureKeystrokes();
    }

    private void configureKeystrokes()
    {
        registerKeyboardAction(this, CANCEL_CMD, CANCEL_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The select key also means back, since this screen has no other action.
        registerKeyboardAction(this, CANCEL_CMD, SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private void configureMenuBar()
    {
        JMenuBar       menuBar;
        JMenu[]        menus;

        menus = new JMenu[] {createLeftMenu(),
                             createRightMenu()};

        menuBar = ScreenMenus.createMenuBar(menus);
        setJMenuBar(menuBar);
    }

    private JMenu createLeftMenu()
    {
        JMenu menu;

        menu = ScreenMenus.createSingleMenu(i18n("emailclient.back.menutag"), CANCEL_CMD, this);

        return menu;
    }

    private JMenu createRightMenu()
    {
        JMenu menu;

        menu = ScreenMenus.createSingleMenu(i18n("emailclient.help.menutag"), "help", this);
        return menu;
    }

    private JComponent createMainPane()
    {
        Box    mainPane;

        mainPane = new Box(BoxLayout.Y_AXIS);
	    mainPane.add(sizeWidget);
	    mainPane.add(dateWidget);
	    mainPane.add(fromWidget);
        mainPane.add(toWidget);
	    mainPane.add(ccWidget);
	    mainPane.add(subjectWidget);

        mainPane.add(attHdrWidget);
        mainPane.add(attInfoWidget);

        return mainPane;
    }

    private static JTextArea createTextArea()
    {
        JTextArea a;

        // scrollRectToVisible does nothing, so setting text in these areas never asks an enclosing
        // view to scroll.
        a = new JTextArea() { public void scrollRectToVisible(Rectangle r) { } };
        a.setEditable(false);
        a.setLineWrap(true);
        a.setWrapStyleWord(true);
        a.setOpaque(false);
        // The areas take no focus, so key presses reach the screen-level bindings registered in
        // configureKeystrokes.
        a.setFocusable(false);

        return a;
    }

    private void setData(JTextArea a, String key, String data)
    {
        EmailTheme theme;
        String     str1, key1;
        StringBuffer buf;

        theme = EmailTheme.getInstance();

        key1 = theme.i18n(key);

        // A null value becomes empty, giving just the label and a space; e.g. label "Subject:" and
        // value " Hi " give "Subject: Hi".
        if (null == data) data = "";
        str1 = data.trim();

        // we preallocate room for the separating space
        buf = new StringBuffer(key1.length() + str1.length() + 1);
        buf.append(key1);
        buf.append(' ');
        buf.append(str1);

        a.setText(buf.toString());
    }
}
