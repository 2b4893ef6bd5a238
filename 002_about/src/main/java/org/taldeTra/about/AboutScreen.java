/*
 * Builds the About frame: a scrolling, one-column list of caption and value rows for phone number,
 * heap size, flash and memory-card size, IMEI, serial number and OS name. It also adds a two-key
 * menu bar and an Escape binding. Captions and units come from the bundle held by AboutXlet, and
 * fonts and the frame icon come from the theme service. The phone number is read on a background
 * thread and appended through the event queue. Every other row is added synchronously while the
 * frame is built. Help is handled here, and the more-info and cancel commands are forwarded to the
 * owner.
 */
package org.taldeTra.about;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Acts as its own listener, so the soft-key menus and the Escape binding all arrive in
 * actionPerformed as command strings.
 */
public class AboutScreen extends JInternalFrame implements ActionListener
{
    /* menu items */
    static final String MORE_INFO_CMD = "more_info"; // shows the more about screen
    /**
     * Handled inside this frame and never forwarded to the owner.
     */
    static final String HELP_CMD = "help"; //useful help information card
    /**
     * AboutXlet matches the literal "cancel" in this state to end the xlet, so this value and that
     * literal must stay equal.
     */
    static final String CANCEL_CMD = "cancel"; // closes the about app

    /**
     * Receives the forwarded more-info and cancel commands.
     */
    private ScreenOwner screenOwner;

    /**
     * A grid with zero rows and one column grows downward, so each addItem call puts the caption
     * cell directly above its value cell.
     */
    private JPanel pane;

    static final String MEMCARD = "/cf0/";

    /**
     * The theme key for the plain font, which addItem uses for captions; the bold key below is
     * used for values.
     */
    static final String THEME_FONT_PLAIN = "font.system";

    static final String THEME_FONT_BOLD = "font.softkeybar";

    /**
     * These are floats, so makeText's division keeps the fraction; for example, 1536 / KB = 1.5.
     */
    private static final float KB = 1024.0F;
    private static final float MB = 1048576.0F;
    private static final float GB = 1073741824.0F;

    /**
     * Everything is built here, so the resource bundle and theme service must already be available
     * when the owner constructs this frame.
     */
    AboutScreen( Object data, ScreenOwner screenOwner )
    {
        this.screenOwner = screenOwner;

	initComponents();
    }

    void initComponents()
    {
        /* set title of internal frame */
	setTitle( AboutXlet.resourceBundle.getString( "title_about" ) );

        final ThemeService t = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);

        /* set the icon on internal frame */
        setFrameIcon((Icon)t.getThemeObject(AboutXlet.aboutIcon, Icon.class));

        pane = new JPanel(new GridLayout(0, 1));

        final Font plain = (Font)t.getThemeObject(THEME_FONT_PLAIN, Font.class);
        final Font bold  = (Font)t.getThemeObject(THEME_FONT_BOLD, Font.class);

        // Read the phone number once up front; the result is not used here
        getMyNumber();

        // getMyNumber goes through the dialer proxy, so it runs off the event thread to keep frame
        // construction from waiting on it.
        Thread th = new Thread() {
            public void run() {

                final String phoneNumber = getMyNumber();

                // Swing components may only be touched on the event thread. The frame is built
                // from a boot command posted to the event queue, so this task runs after
                // initComponents returns, and the phone row lands after the OS row.
                EventQueue.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        addItem(AboutXlet.resourceBundle.getString( "phone_number" ), 
                                phoneNumber, plain, bold);
                        // Adding a component to a pane that is already shown needs revalidate and
                        // repaint before the new row appears.
                        pane.revalidate();
                        pane.repaint();
                    }
                });
            }
        };
        th.setPriority(Thread.NORM_PRIORITY);
        th.start();


        // Runtime.totalMemory is the heap the VM currently holds, formatted through makeText.
        final String ramSize = makeText(Runtime.getRuntime().totalMemory());
        addItem(AboutXlet.resourceBundle.getString( "phone_ram_size" ), 
                ramSize, plain, bold);

        // An IOException from either open skips the remaining storage rows, but the IMEI, serial
        // and OS rows are still added.
        try {
            String flashDirString = "file://" + System.getProperty("net.taldeTra.user.mount") + File.separator;
            FileConnection flashfc = (FileConnection)Connector.open(flashDirString, Connector.READ);
            String flashSize;
            // Closing in finally releases the connection even when totalSize throws.
            try { flashSize = makeText(flashfc.totalSize()); } finally { flashfc.close(); }

            addItem(AboutXlet.resourceBundle.getString( "phone_flash_size" ), 
                flashSize, plain, bold);
            
            FileConnection extfc = (FileConnection)Connector.open("file://" + MEMCARD, Connector.READ);
            long cardSize;
            try { cardSize = extfc.totalSize(); } finally { extfc.close(); }

            String memCardString = AboutXlet.resourceBundle.getString( "no_card_present" );
            // A total size of 0 shows the no-card text rather than "0.0 KB".
            if ( cardSize > 0 )
            {
                memCardString = makeText(cardSize);
            }
            addItem(AboutXlet.resourceBundle.getString( "mem_card_size" ), 
                    memCardString, plain, bold);
        } catch (IOException ioe) {}

        String imei = getImei();
        // A null, empty or all-blank IMEI is shown as the localized unknown text.
        if ( imei == null || imei.trim().equals("") )
            imei = AboutXlet.resourceBundle.getString( "unknown" );

        addItem(AboutXlet.resourceBundle.getString( "phone_imei" ), imei, plain, bold);

        String ssn = System.getProperty("net.taldeTra.phone.serialnumber");
        
        // A missing or blank serial number system property falls back in the same way.
        if ( ssn == null || ssn.trim().equals("")  )
            ssn = AboutXlet.resourceBundle.getString( "unknown" );
        addItem(AboutXlet.resourceBundle.getString( "phone_serial_number" ), 
                ssn, plain, bold);

        String osVersion = System.getProperty("os.name");
        addItem(AboutXlet.resourceBundle.getString( "os_version" ), osVersion, plain, bold);

        // Add the scroll pane.
        final JScrollPane scrollPane = new JScrollPane(pane);

        // The scroll pane lets the list scroll when its rows are taller than the frame.
        getContentPane().add(scrollPane);

	/* create a menu bar */
	createMenuBar();

        /* setup key strokes - particularly the cancel key */
        setupKeyStrokes();
    }

    /* Formats a byte count; anything under one kilobyte is shown as 1.0 KB */
    private String makeText(long size)
    {
        // Examples: 0 gives "0.0 KB"; 512 gives "1.0 KB"; 1536 gives 1.5, shown as "1.5 KB";
        // 3221225472 / GB gives "3.0 GB".
        float fileSize = 0;
        String units = null;

	if (size == 0)
        {
            fileSize = 0;
            units = AboutXlet.resourceBundle.getString("File_Size_KB");
	}
        else if (size < KB)
        {
            fileSize = 1;
            units = AboutXlet.resourceBundle.getString("File_Size_KB");
	}
        else if ((size >= KB) && (size < MB))
        {
            fileSize = size / KB;
            units = AboutXlet.resourceBundle.getString("File_Size_KB");
	}
        else if ((size >= MB) && (size < GB))
        {
            fileSize = size / MB;
            units = AboutXlet.resourceBundle.getString("File_Size_MB");
	}
        else
        {
            fileSize = size / GB;
            units = AboutXlet.resourceBundle.getString("File_Size_GB");
	}

	// The pattern gives exactly one decimal place with DecimalFormat's default half-even rounding,
	// so 2.25 becomes "2.2".
	DecimalFormat df = new DecimalFormat("0.0");
	String i = df.format(fileSize);

	String lengthString = i + " " + units;
	return lengthString;
    }

    /**
     * Asks the proxy for the subscriber record and returns the first non-empty number in its phone
     * book. A reply of another type, a null phone book or no usable entry all yield the localized
     * unknown text.
     */
    private String getMyNumber()
    {
        String number = "";
        
        PhoneServiceDialerProxy proxy = PhoneServiceDialerProxy.getInstance();
        PhoneReply subIDpkt = proxy.getSubscriberID();
        if (subIDpkt instanceof PhoneBookReply)
        {
            PhoneBookReply pbr = (PhoneBookReply)subIDpkt;
            PhoneBook      pb  = pbr.phonebook;
            if (pb != null)
            {
                int size = pb.getSize();
                // Stops at the first entry whose number is non-empty, and skips null entries.
                for (int i = 0; i < size; i++)
                {
                    PhoneBookElement pbe = pb.readElement(i);
                    
                    if (pbe != null)
                    {
                        number = pbe.getPhoneNumber();
                        if (number != null && number.length() > 0)
                        {
                            break;
                        }
                    }
                }
            }
        }

        // Default value if above fails

        if (number == null || number.length() <= 0)
        {
            // Covers an empty phone book, a null number from the last entry read, and a reply that
            // is not a phone book reply.
            number = AboutXlet.resourceBundle.getString("unknown");
        }

        return number;
    }

    /**
     * Returns unknown only when the proxy reply is null. A blank or null payload is passed
     * through, and the caller replaces it.
     */
    private String getImei()
    {
        PhoneServiceDialerProxy proxy = PhoneServiceDialerProxy.getInstance();
        PhoneReply reply = proxy.sendSerialNumberRequest();

        if (reply == null)
        {
            return AboutXlet.resourceBundle.getString("unknown");
        }

        return reply.getPayload();
    }
    

    /**
     * The first argument is the caption, set in the plain font. The second is the value, set in
     * the bold font.
     */
    private void addItem(String data, String units, Font plain, Font bold)
    {
        JLabel label = new JLabel( data );
        label.setFont(plain);
        // The leading space indents the value slightly from the left edge of its cell.
        JLabel textLabel = new JLabel( " " + units, SwingConstants.LEFT);
        textLabel.setFont(bold);
        pane.add(label);
        pane.add(textLabel);
    }

    /**
     * This method creates a menu bar containing left and right 
     * soft keys and adds it to the internal frame. 
     */    
    void createMenuBar()
    {
	JMenu left_menu = createLeftMenu();
	JMenu right_menu = createRightMenu();

	// Array order sets the soft keys: more info on the left, help on the right.
	setJMenuBar( ScreenMenus.createMenuBar( new JMenu[]{ left_menu, right_menu } ) );
    }

    /** 
     * Returns the "more info" menu.
     *
     * @return The "more info" menu.
     */    
    final JMenu createLeftMenu()
    {    
	return ScreenMenus.createSingleMenu( AboutXlet.resourceBundle.getString( "more_info" ), MORE_INFO_CMD, this );
    }

    /** 
     * Returns the "help" menu.
     *
     * @return The "help" menu.
     */    
    final JMenu createRightMenu()
    {    
	return ScreenMenus.createSingleMenu( AboutXlet.resourceBundle.getString( "help" ), HELP_CMD, this );
    }

    /** 
     * This method is called when a menu item is clicked.
     *
     * @param ev The event carrying the command name associated with the menu item.     
     */   
    public void actionPerformed(ActionEvent ev) 
    {
	// Any exception thrown while handling a command is printed and does not propagate.
	final String cmd = ev.getActionCommand();

        try
        {
	    if( MORE_INFO_CMD.equals( cmd ) )
	    {
		// In the About state, the owner replaces this frame with the more-info screen.
		screenOwner.commandRequest(cmd, null);
	    }
	    else if ( CANCEL_CMD.equals( cmd ) )
	    {
		screenOwner.commandRequest(cmd, null);
	    }
	    else if( HELP_CMD.equals( cmd ) )
	    {
		processHelp();
	    }            
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /** 
     * This method is called when a help menu item is clicked.
     */    
    void processHelp()
    {
	// Shows the bundle's help text over this frame's parent container.
	CommonHelpPane.displayHelp( getParent(),
				    AboutXlet.resourceBundle,
				    "help_title_about",
				    "help_message" );
    }

    /** 
     * This method registers for keyboard events for the Cancel command.
     */    
    void setupKeyStrokes()
    {
	// Escape fires CANCEL_CMD through actionPerformed while focus is anywhere inside this frame.
	registerKeyboardAction( this, CANCEL_CMD, KeyStroke.getKeyStroke( AboutXlet.VK_CANCEL, 0 ), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    }        
}
