/*
 * Shows the details of one media item (picture, audio or video) as read-only styled text, filled
 * in by a background pass over the item's handle attributes, player metadata and DRM data. The
 * constructor builds the menus and text pane, records the content type, then starts a
 * FillDetailsThread whose fillDetails builds the whole text off the event thread and posts it to
 * the Swing event queue. When an AlbumMediaPlayer is supplied, its metadata is used instead of
 * opening a Player, and its "AlbumMediaPlayer_start" broadcast makes the screen refill itself for
 * the new current record. The Go To Site menu stays disabled unless the fill found a content URI
 * or rights issuer, which becomes the URL it launches.
 */
package org.taldeTra.media;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.drm.oma.Content;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.media.mediaPlayer.AlbumMediaPlayer;

public class MediaItemDetailsScreen extends BaseScreen implements ActionListener 
{
    /**
     * Loaded in initComponents and needed by the menu builders and fillDetails, so it must be set
     * before either runs.
     */
    private ResourceBundle resourceBundle = null;
  
    public static final String  BACK_CMD = "content_details_back";

    public static final String  GOTO_SITE_CMD = "content_details_gotoSite";
    
    public static final String  CANCEL_CMD = "content_details_cancel";
    
    // the name of the property used to make text active
    private static final String ACTIVE_TEXT = "net.taldeTra.swing.activetext.url";
    
    private static final String EXIF_DATE_FORMAT = "yyyy:MM:dd HH:mm:ss";
    private static final String JPEG_MIME_TYPE = "image/jpeg";
    
    private ScreenOwner screenOwner;
    
    private int prevScreenID;
    
    private JMenu rightMenu;    
    private JTextPane textComponent;
    private JScrollPane scrollPane;    
    /**
     * Target of the Go To Site command; reset to empty at the start of each fill and set from
     * ContentURI, then overwritten by Rights-Issuer when that is also present.
     */
    private String URLString;    
    
    //for making a text underlined
    private SimpleAttributeSet underLineAttribute;
    
    /**
     * When non-null, supplies duration and metadata in place of a locally created Player, and is
     * the source of the broadcast events handled in actionPerformed.
     */
    private AlbumMediaPlayer albumMediaPlayer;
    /**
     * Created on the first fill only; later fills reuse this object through restart rather than
     * starting a new thread.
     */
    private FillDetailsThread fillDetailsThread;
    /**
     * Read by fillDetails through the inner thread, so it has to hold its final value before
     * fillDetailsProcess is first called.
     */
    private int contentType;
   


    
    public MediaItemDetailsScreen(             
        ScreenOwner screenOwner, 
        XletContext context,
        Handle mediaHandle,
        MediaInfo info,
        int prevScreenID,        
        AlbumMediaPlayer albumMediaPlayer) 
    {

	super(screenOwner, context, 4);
	
	this.screenOwner = screenOwner;
	this.prevScreenID = prevScreenID;
        this.albumMediaPlayer =  albumMediaPlayer;
        
        // Must run before the fill starts, because fillDetails reads the resource bundle and the
        // posted update touches textComponent and rightMenu.
        initComponents();     
   
             
	
        // 0 = audio, 1 = picture, 2 = video
        contentType = 0;
         // Both checks run in order, so an item reporting both picture and video ends up as 2.
         if(info.isPicture())
         {
            contentType = 1;
         }

        if (info.isVideo())
         {
            contentType = 2;
         }
        fillDetailsProcess(mediaHandle);
        if ( this.albumMediaPlayer != null)
        {
            // Registered after the first fill is started; actionPerformed removes it again on Back
            // or Cancel.
            this.albumMediaPlayer.addBroadcastEventListener(this);
        }
        
    }
     
    /**
     * The first call runs fillDetails on a new thread; every later call goes through restart,
     * which runs fillDetails directly on the calling thread.
     */
    private void fillDetailsProcess(Handle mediaHandle)
    {
     
	    if ( fillDetailsThread == null)
	    {
	        fillDetailsThread = new FillDetailsThread(mediaHandle);
	        fillDetailsThread.setPriority(Thread.NORM_PRIORITY);
	        fillDetailsThread.start();
	    }
	    else
	    {
	        fillDetailsThread.restart(mediaHandle);
	    }
    }

    /**
     * Initialize components.
     */
    protected void initComponents()
    {
      resourceBundle = ResourceBundle.getBundle("org/taldeTra/media/resources");

      JMenu leftMenu = createLeftMenu();
      // createRightMenu also stores the same menu in the rightMenu field, which the posted update
      // later enables or disables.
      JMenu rightMenu = createRightMenu();
      JMenu menus[] = new JMenu[]{leftMenu, rightMenu };
      setJMenuBar(ScreenMenus.createMenuBar(menus));

      textComponent =  new JTextPane ();
      scrollPane = new JScrollPane(textComponent ,
              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      getContentPane().add(scrollPane);
      textComponent.setBorder(null);
      textComponent.setEditable(false);
      textComponent.setOpaque(false);
      textComponent.setFocusable(true);

      //for supporting the urls
      textComponent.putClientProperty(ACTIVE_TEXT, Boolean.TRUE);
      
      scrollPane.setBorder(null);
      // Escape raises CANCEL_CMD, which actionPerformed handles exactly like BACK_CMD.
      registerKeyboardAction(this, CANCEL_CMD, 
			     KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			     JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);




      
        //for making a text underlined
        underLineAttribute = new SimpleAttributeSet();
        underLineAttribute.addAttribute(StyleConstants.Underline, Boolean.TRUE);

      
      // Stays disabled until a fill finds a URL for Go To Site.
      rightMenu.setEnabled(false);
      textComponent.setText("");     
    }
    
    /**
     * Synchronized on the screen, so a restart issued while an earlier fill is running waits for
     * it to finish; the result is only applied to Swing through invokeLater at the end.
     */
    private synchronized void fillDetails(Handle mediaHandle, int contentType){
        

      String rightAttribute = "";
      // Cleared here so a URL found for a previously shown item does not survive into this one.
      URLString = "";
      StringBuffer stringBuffer = new StringBuffer();
      String  value;
      String noInfo = resourceBundle.getString("NoInfo");
      value = noInfo;
      String title = null;
      String author = null;
      String date = null;
     
      long duration = 0;

      try 
        {
           
            // Without an album player a temporary Player is opened just to read duration and the
            // title, author and date metadata keys.
            if (albumMediaPlayer == null)
            {
                
                Player player = null;
                try {

                    player =  Manager.createPlayer(mediaHandle.getURI());

                    if (null != player)
                    {
                        
                        
                        
                        // Prefetching takes the player through realization so its duration and
                        // controls can be queried.
                        player.prefetch();
                        duration = player.getDuration();

                        try 
                        {
                           MetaDataControl 
                               mdc = (MetaDataControl)player.getControl("MetaDataControl");
                           if (null != mdc) {
                               
                                // Each key is read in its own try, so a key the control rejects
                                // leaves only that value null and the others are still read.
                                try {
                                   title = mdc.getKeyValue("title");
                                } catch (IllegalArgumentException iae) {}

                                try {
                                   author = mdc.getKeyValue("author");
                                } catch (IllegalArgumentException iae) {}

                                try {
                                   date = mdc.getKeyValue("date");
                                } catch (IllegalArgumentException iae) {}
                            }
                        }
                        catch (IllegalStateException ise){}
                            


                        player.close();                   
                                        
                    }
                } catch (MediaException me) {
                  
                } catch (IOException ioe){}
                    catch (Exception e)
                {                
                }
                finally
                {
                    if (player != null)
                    {
                        // Runs on every exit path, including the exceptions swallowed above, so
                        // the temporary player is released even when prefetch fails.
                        player.close();
                    }
                }
            }
            else
            {
                duration = albumMediaPlayer.getDuration();
                author = albumMediaPlayer.getAuthor();
                date = albumMediaPlayer.getDate();
                title = albumMediaPlayer.getTitle();
            }

             if ( title != null)
                 title = title.trim();

             // A missing or blank metadata title falls back to the handle's "name" attribute.
             if ( title == null || title.length()== 0)
                title = mediaHandle.getAttribute("name").trim();

            if ( title != null && title.length() != 0 && title.length() > 0) 
            {
		stringBuffer.append(resourceBundle.getString("Name"));
		stringBuffer.append(title + "\n");
            }
            
            if ( author != null)
                 author = author.trim();

            if ( author != null && author.length()!= 0 )
            {
                stringBuffer.append(resourceBundle.getString("Author"));
		stringBuffer.append(author + "\n");
            }     

            if ( date != null)
                 date = date.trim();
            
        
            stringBuffer.append(resourceBundle.getString("Date"));

            // The displayed date always comes from the handle's modification time, parsed as
            // milliseconds since the epoch and formatted in the short date and time style.
            String lastModified = mediaHandle.getAttribute("modified_time");
            Date lastModifiedDate =
                new Date(Long.parseLong(lastModified));

            DateFormat dateTimeFormat =
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            stringBuffer.append(dateTimeFormat.format(lastModifiedDate));
            stringBuffer.append("\n");

            stringBuffer.append(resourceBundle.getString("FileType"));
           

            // Strip leading mime type information.
            String mimeType = noInfo;
            String type1 = mediaHandle.getType();
            // Only the subtype after the last slash is shown, with two mapped to resource labels:
            // "audio/mpeg" gives the MP3 label, "image/vnd.wap.wbmp" the WBMP label, and
            // "image/png" shows as "png"; a type with no slash shows NoInfo.
            int indexOfSlash = type1.lastIndexOf('/');
            if (indexOfSlash >= 0) 
            {
		
                if (type1.startsWith("audio") && 
                    type1.substring(indexOfSlash + 1).trim().equals("mpeg")) 
                {
                    mimeType = resourceBundle.getString("MP3");
                } 
                else if (type1.startsWith("image") && 
                    type1.substring(indexOfSlash + 1).trim().equals("vnd.wap.wbmp")) 
                {
                    mimeType = resourceBundle.getString("WBMP");
                } 
                else 
                {
                    mimeType = type1.substring(indexOfSlash + 1);
                }		
	    }
            stringBuffer.append(mimeType + "\n");

            stringBuffer.append(resourceBundle.getString("Location"));
	    int storage = mediaHandle.getStorageAttributes();
            // bit 0x1: removable storage
            if ((storage & Handle.STORAGE_CARD) == Handle.STORAGE_CARD) 
            {
		stringBuffer.append(resourceBundle.getString("RemovableCard"));
            } 
            else 
            {
		stringBuffer.append(resourceBundle.getString("Handset"));
            }
            // bit 0x10000: read-only storage
	    if ((storage & 0x10000) == 0x10000) 
            {
		stringBuffer.append(", " + resourceBundle.getString("ReadOnly"));
            }
            stringBuffer.append("\n");

            
            // The duration is in microseconds and is skipped when zero or negative; for example
            // 3725000000 gives 3725 seconds, then 62 minutes and 5 seconds, then 1 hour and 2
            // minutes, shown as "01:02:05".
            if (duration > 0)
            {                
                int seconds = (int)(duration /1000000);
                int minutes = 0;
                int hours = 0;

                
                if (seconds >= 60)
                {
                    minutes = seconds / 60;
                    seconds = seconds % 60;

                    if (minutes >= 60)
                    {
                        hours = minutes / 60;
                        minutes = minutes % 60;
                    }
                }
                DecimalFormat formatter = new DecimalFormat("00");
                stringBuffer.append(resourceBundle.getString("Length"));
                stringBuffer.append(formatter.format(hours));
                stringBuffer.append(":");
                stringBuffer.append(formatter.format(minutes));
                stringBuffer.append(":");
                stringBuffer.append(formatter.format(seconds));
                stringBuffer.append("\n");
            }
            
            stringBuffer.append(resourceBundle.getString("FileSize"));
            String  fileSize = InfoAdapter.getFormattedFileSize(mediaHandle, noInfo);
            stringBuffer.append(fileSize);
            stringBuffer.append("\n");

            // Dimensions are listed only for pictures; NoInfo is kept unless the image can be
            // decoded.
            if (contentType == 1) 
            {
            
                stringBuffer.append(resourceBundle.getString("Dimensions"));
                
                String s = new String( noInfo + "\n" );
                String str_size = mediaHandle.getAttribute("size");

                if (str_size != null && str_size.length() > 0)
                {
                    
                    int ImageSize =   Integer.parseInt(str_size);

                    // Only files whose size attribute is at most 61440 bytes are decoded to
                    // measure width and height; larger files, decode errors and out-of-memory all
                    // leave NoInfo.
                    if (ImageSize <= 40*1024*1.5)
                    {
                        try
                        {  
                            URL imageURL = new URL(mediaHandle.getURI());
                            BufferedImage img =  ImageIO.read(imageURL);
                            if ( img != null)
                            {
                                int wid,hei;
                                wid = img.getWidth();
                                hei = img.getHeight();
                                s = new String( wid + " x " + hei + "\n" );
                            }
                        }
                        catch(OutOfMemoryError e)
                        {
                            
                        }
                        catch(Exception ex)
                        {
                      
                        }
                    }
                }
                
                
                stringBuffer.append(s );

               
            }

            // The whole digital rights block appears only when the helper returns DRM content for
            // the handle.
            Content drmContent =
                DRMRightsHelper.getDRMContent(mediaHandle);
            if (drmContent != null) 
            {
                stringBuffer.append(resourceBundle.getString("DigitalRightsInfo"));
		stringBuffer.append("\n");

                stringBuffer.append(resourceBundle.getString("Rights"));
                if (DRMRightsHelper.haveRightsExpired(drmContent, contentType)) 
                {
                    stringBuffer.append(resourceBundle.getString("RightsExpired"));
                    stringBuffer.append("\n");
                } 
                else 
                {
                    String rights = DRMRightsHelper.getRightsDesciption(drmContent, contentType);
                    stringBuffer.append(rights);
                    // An empty rights description is replaced by NoInfo and a line break, since
                    // the description otherwise supplies its own ending.
                    if (rights.length() == 0) 
                    {
                        stringBuffer.append(noInfo).append("\n");
                    }
                }

                String contentURI = mediaHandle.getAttribute("ContentURI");
                // A ContentURI of one character or less is ignored.
                if (contentURI != null && contentURI.length() > 1) 
                {
                    stringBuffer.append(resourceBundle.getString("ContentURI"));
		    stringBuffer.append(contentURI);
		    stringBuffer.append(" \n");
		    URLString = contentURI;
		    rightAttribute = URLString;                    
                }

                stringBuffer.append(resourceBundle.getString("Rights-Issuer"));
                // A non-empty Rights-Issuer replaces any ContentURI as the Go To Site target.
                value = mediaHandle.getAttribute("Rights-Issuer");
                if (value != null && value.length() != 0) 
                {
                    URLString= value;
                    rightAttribute = URLString;
                } 
                else 
                {
                    value = noInfo;
                }

                stringBuffer.append(value + " \n");
                stringBuffer.append(resourceBundle.getString("Vendor"));

                value = mediaHandle.getAttribute("Content-Vendor");

                if (value == null || value.length() == 0) 
                {
                    value = noInfo;
                }

                stringBuffer.append(value + "\n");
            }
        } 
        catch (InformationServiceException ise) 
        {
            // An attribute read failure skips the rest of the text, but the part built so far is
            // still posted below.
            ise.getStackTrace();
        }
        
      String gfFLname = "";
      try{
        // The name is read again separately so the window title is set even when the main pass
        // failed.
        gfFLname = mediaHandle.getAttribute("name");
          if (gfFLname != null)
          {              
              gfFLname = gfFLname.trim();
          }
      }catch (InformationServiceException ises)
      {}
      final String tileFileName =  gfFLname; 
      final String buffer = stringBuffer.toString();   
      final String rightsAttribute = rightAttribute;
      // Swing components are only touched on the event thread, so the finished text, title and
      // menu state are handed over here.
      EventQueue.invokeLater(new Runnable() {

           public void run() 
           {
            setTitle(tileFileName);


           ThemeService ts = (ThemeService)  TaldeTraPlatform.getService(ThemeService.class);
           Icon frameIcon = null;

           // The frame icon is the theme's generic file icon whatever the media type.
           frameIcon = (Icon) ts.getThemeObject("file.generic",Icon.class);

           MediaItemDetailsScreen.this.setFrameIcon(frameIcon);
           JTextPane textComponent = MediaItemDetailsScreen.this.textComponent;
           textComponent.setText(buffer);
           // Go To Site is enabled exactly when this fill found a ContentURI or Rights-Issuer.
           MediaItemDetailsScreen.this.rightMenu.setEnabled(!rightsAttribute.equals(""));
           // Moves the caret to the start so the pane shows the top of the new text.
           textComponent.setCaretPosition(0);     

           }

       });  
    }
    
   /**
     * Create the left menu.
     */
    protected JMenu createLeftMenu()
    {
	return ScreenMenus.createSingleMenu(resourceBundle.getString("Back"),
					     BACK_CMD,
					     this);
    }
     
    
    /**
     * Create the right menu.
     */
    protected JMenu createRightMenu()
    {
      rightMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("GoToSite"),
			    GOTO_SITE_CMD,
			    this);
	    return rightMenu;
    }
    
    
    /**
     * Invoked when an action occurs.
     * @param actionEvent the event containing the action command 
     */
    public void actionPerformed(ActionEvent actionEvent)
    {	        
      String actionCommand = actionEvent.getActionCommand();

       // Launches URLString with the "browse" verb through the platform ContentManager.
       if (actionCommand.equals(GOTO_SITE_CMD))
       {              
        ContentManager contentManager = (ContentManager)
             TaldeTraPlatform.getService(ContentManager.class);

        contentManager.launch(URI.create(URLString), "browse", "application/vnd.taldetra.url");            
       }    
	else if (actionCommand.equals(CANCEL_CMD) ||
		 actionCommand.equals(BACK_CMD))
	{		    
	    // The listener is removed before handing back so the album player no longer drives this
	    // screen.
	    if ( albumMediaPlayer != null)
	    {
		albumMediaPlayer.removeBroadcastEventListener(this);
	    }
	    screenOwner.commandRequest(BACK_CMD, this);
	}
        else if (actionCommand.equals("AlbumMediaPlayer_start"))
        {
            //
            // restart the fill details process for the new song selected.
            //
            if ( fillDetailsThread != null)
            {
                // A separate thread waits for the earlier fill thread to end.
                Thread t = new Thread()
                    {
                        {
                            setPriority(Thread.NORM_PRIORITY);
                         }
                        
                        public void run()
                        {
                            try
                            {
                                fillDetailsThread.join();
                            }
                            catch (InterruptedException ie)
                            {
                                ie.printStackTrace(); 
                            }
                        }
                    };
                
                t.start();
            }
            
            // Refills the details for the record the album player has just started.
            fillDetailsProcess(albumMediaPlayer.getCurrentRecord().getHandle());
            
        }
    }
	
 
    /**
     * Return the identifier of the previous screen.
     */
    public int getPrevScreenID()
    {
	return prevScreenID;
    }
    
      /**
       * Holds the handle for the first fill and later carries each restart's handle; fillDetails
       * reads contentType from the enclosing screen.
       */
      class FillDetailsThread extends Thread
    {
        private Handle mediaHandle;
        
        public FillDetailsThread(Handle mediaHandle)
        {
            this.mediaHandle = mediaHandle;
        }
    
        /**
         * Runs fillDetails on the caller's thread, not on this thread, and only after any fill
         * already holding the screen's lock finishes.
         */
        public void restart(Handle mediaHandle)
        {
            this.mediaHandle = mediaHandle;
            fillDetails(mediaHandle,contentType);
        }
        
        /**
         * Runs once, for the handle given to the constructor.
         */
        public void run()
        {
            
           fillDetails(mediaHandle, contentType);
        }
    }

}
