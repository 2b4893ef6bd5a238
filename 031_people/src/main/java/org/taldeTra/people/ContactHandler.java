/*
 * Handles requests to show, create or delete entries in the PIM contact list, and moves the user
 * through a set of editing screens with one state machine. handleContent checks the MIME type and
 * command, then schedules commandRequest on the Swing event thread. commandRequest reads the
 * current ScreenState value and passes the command to that screen's transition method, which calls
 * screenState.changeState with the next screen. The transitions share three fields: contact,
 * contactInfo and personDetailsScreen. Lookups overwrite contact, and the getPersonDetailsScreen
 * helpers reuse or rebuild the single personDetailsScreen. Commits and removals run on
 * ThreadWorkerProxy workers and then destroy the xlet on the event thread, where cleanup waits for
 * those workers; initXlet must run first because it fills attrMap and creates screenState.
 */
package org.taldeTra.people;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.camera.CameraController;
import org.taldeTra.basickit.camera.Snapshot;
import org.taldeTra.basickit.camera.VideoController;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.camera.CameraScreen;
import org.taldeTra.uekit.swing.DateTimeChooser;
import org.taldeTra.uekit.time.DateTimeScreen;

/**
 * In JavaME, Contacts are found in the PIM, so this code does the following:
 *
 * - checks whether a person is already stored in Contacts, based
 * on the address and type of interaction (email, phone, message exchange).
 * If this person is found, then his/her Contact is opened into the PersonDetails screen, and
 * all input data (ContactField type) is added to that screen.
 * If this person is not found in the PIM, then a new Contact is created containing the
 * ContactField's AccessInfo (phone, email, chat id and its type)
 * and, also,  added to that PersonDetailsScreen.
 * - If any other value in the PersonDetails screen is added, then it is Read from
 * data input objects and added to the PersonDetails screen for eventual commit to the PIM.
 */
public class ContactHandler implements Xlet, ScreenOwner, ContentHandler
{
    private final static boolean          DEBUG = false;
 
    /**
     * Looked up from the platform when the instance is built; used to turn a string stored in a
     * contact into a Handle for loading the details screen, picking a ringtone or picture, and
     * deleting.
     */
    private InformationService            infoService
                                            = (InformationService)TaldeTraPlatform.getService(InformationService.class);
    // XletContext
    private XletContext                   xletContext;
    /**
     * Holds the number of the screen on display, one of the screen constants below; it stays null
     * until initXlet creates it, so no command can be dispatched before initialization.
     */
    private ScreenState                   screenState;

    // XletContainer
    private Container                     xletContainer;

    // Camera
    private CameraController              camController;
    /**
     * Both camera controllers are set only by the camera screen through the "cs_reset" commands,
     * or in getCameraScreen, and are closed and cleared in pauseXlet.
     */
    private VideoController               videoController;

    //Screen
    private PersonDetailsScreen           personDetailsScreen;

    // Models
    private Contact                       contact; // Model
    /**
     * Result of parseData for the last new_* command: index FIELD_NAME holds the text before the
     * first comma (null when there is none), index VALUE the text after it.
     */
    private String[]                      contactInfo = null;

    // Constants
    private static final int              FIELD_NAME = 0;
    /**
     * Indices into contactInfo.
     */
    private static final int              VALUE = 1;


    /*
     This Map presets the different field's attrType constants,
     filled in initXlet()
     */   
    private static Map attrMap = new HashMap(8);
    /** This MIME type is used as a class ID for this handler. */
    private final static String   CONTACT_HANDLER_MIMETYPE  = "application/vnd.taldetra.people";

    /**
     * Each string is matched against both the command given to handleContent and the cmd given to
     * personDetailsTransitions, so the two must stay equal.
     */
    private final static String   NEW_CONTACT               = "new";
    private final static String   NEW_PHONE_CONTACT         = "new_phone";
    private final static String   NEW_EMAIL_CONTACT         = "new_email";
    private final static String   NEW_CHAT_CONTACT          = "new_chat";
    private final static String   NEW_PHOTO_CONTACT         = "new_photo";
    private final static String   VIEW_CONTACT              = "viewPerson";


    /**
     * commandRequest maps each of these values to one transitions method; a value outside this set
     * is ignored there.
     */
    public static final int PERSON_DETAILS_SCREEN = 0;
    public static final int FIELD_CHOOSER_SCREEN = 1;
    public static final int ADDRESS_EDITOR_SCREEN = 2;
    public static final int RINGTONE_CHOOSER_SCREEN = 3;
    public static final int PICTURE_CHOOSER_SCREEN = 4;
    public static final int DATE_TIME_SCREEN = 5;
    public static final int CATEGORY_CHOOSER_SCREEN = 6;
    public static final int CAMERA_SCREEN = 7;
    public static final int VOICE_TAG_SCREEN = 8;
/**
     * This method is called when the container successfully creates a new instance
     * of the Xlet.
     * @param context An instance of XletContext, representing the application's context within
     *        the containing Xlet Container
     */
    public void initXlet(XletContext context) throws XletStateChangeException
    {
        // Stored first because getContainer and the ScreenState constructor below both need the
        // context.
        xletContext = context;
        
        // Keys are the name part of the request data, such as "home"; personDetailsTransitions
        // uses the values as the attribute argument to Contact.addString for phone and email
        // values. The map is static, so a second initXlet puts the same six keys again and
        // replaces their values.
        attrMap.put("mobile", new Integer(144));
        attrMap.put("work", new Integer(640));
        attrMap.put("home", new Integer(136));
        attrMap.put("other", new Integer(128));
        attrMap.put("chat_id", new Integer(0));
        attrMap.put("photo", new Integer(0));


        try{
            // The state machine starts on the details screen, so the first commandRequest always
            // goes to personDetailsTransitions.
            screenState = new ScreenState(xletContext,PERSON_DETAILS_SCREEN,ContactHandler.class);
            xletContainer = xletContext.getContainer();
            if (null == xletContainer) {
                // Our Container is not available, we should enter a "Paused" state
            }
        } catch(UnavailableContainerException e){
            // terminate the Xlet
            System.err.println("ContactHandler#initXlet(): unavailable container");            
            // Turning the container failure into XletStateChangeException tells the container that
            // initialization did not succeed.
            throw new XletStateChangeException("cannot find a valid container");
        }

        //register the MIME types supported by the Xlet with the content delivery service
        try{
            // A ContentException from registration is dropped, so initXlet still completes.
            this.registerContentHandler(this);
        } catch(ContentException e){
            // registration failure is ignored
        }

    }
    /**
     * @see javax.microedition.xlet.Xlet
     */
    public void startXlet() throws XletStateChangeException
    {
    }
    /**
     * @see javax.microedition.xlet.Xlet
     */
    public void pauseXlet()
    {
        // release cameras
        if (null != camController) {
            // Closing and nulling both controllers means the next camera screen gets a new
            // controller from getCameraScreen.
            camController.cameraClose();
            camController = null;
        }
        if (null != videoController) {
            videoController.cameraClose();
            videoController = null;
        }
        // Disgracefully remove photo screen:
        if (screenState.getState() == CAMERA_SCREEN){
            // A null cast to Contact fails every instanceof test in getPersonDetailsScreen, so
            // this returns the current details screen unchanged and only switches the state back.
            screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen((Contact)null),"cs_cancel",null);
        }
    }
    /**
     * This method is inherited by the interface javax.microedition.xlet.Xlet
     * @param andDestroy if false, an XletStateChangeException is thrown after cleanup
     * @throws javax.microedition.xlet.XletStateChangeException
     */
    public void destroyXlet(boolean andDestroy) throws XletStateChangeException
    {
        // Passing false empties the container without calling notifyDestroyed. When andDestroy is
        // false, the exception is thrown only after that cleanup has already run.
        cleanup(false);
        
        if (false == andDestroy) {
            throw new XletStateChangeException(this.getClass().getName() + ": cannot exit");
        }
        
    }
    /**
     * Cleans up and notifies the context that the Xlet is destroyed.
     */
    private void destroyXlet()
    {
        // Used when the xlet ends itself: cleanup(true) also calls notifyDestroyed once the
        // container is emptied.
        cleanup(true);
    }
    /**
     * With no pending workers the container is emptied at once. Otherwise the window goes to the
     * back and a new thread joins ThreadWorkerProxy first, so a commit or removal in progress
     * finishes before the UI is removed and the context is notified.
     */
    private void cleanup(final boolean andDestroy)
    {
        // Clean up:
        if (ThreadWorkerProxy.getInstance().isEmpty()){

            xletContainer.removeAll();
            if (andDestroy) {
                xletContext.notifyDestroyed();
            }
            
        } else {

            // Move the xlet's window to the back:
            SwingUtilities.getWindowAncestor( xletContainer ).toBack();
            
            // wait for thread join:
            Thread ystThread = new Thread( new Runnable(){
                public void run()
                {
                    try {
                        // An interrupt ends the wait early, and removal and notification still go
                        // ahead.
                        ThreadWorkerProxy.getInstance().join();
                    } catch( InterruptedException ie ) {
                    }
                    
                    xletContainer.removeAll();
                    if (andDestroy) {
                        xletContext.notifyDestroyed();
                    }
                }
            });
            
            ystThread.start();
        }
    }
    
    protected Container getXletContainer()
    {
        return xletContainer;
    }

    /**
     * @see net.taldeTra.svc.ch.ContentHandler
     */
    public void handleContent(final TID tid, final URI uri, final String command, final String mimeType) throws ContentException
    {
        /*
         * Display the container
         */
        SwingUtilities.getWindowAncestor( getXletContainer() ).toFront();
        // The window is raised and shown before the MIME type is checked, so even a request that
        // matches no command leaves the container visible.
        getXletContainer().setVisible( true );


        // Any other MIME type or command does nothing more.
        if (CONTACT_HANDLER_MIMETYPE.equals(mimeType)){

            if (NEW_CONTACT.equals(command)){

                /* This is a content handoff on the Swing dispatching thread */
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The URI itself becomes the data object, and handleContent returns before
                        // the request has been handled.
                        commandRequest(NEW_CONTACT, uri);                       
                    }
                });

            } else if (NEW_PHONE_CONTACT.equals(command)){

                /* This is a content handoff on the Swing dispatching thread */
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        commandRequest(NEW_PHONE_CONTACT, uri);
                    }
                });

            } else if (NEW_EMAIL_CONTACT.equals(command)){

                /* This is a content handoff on the Swing dispatching thread */
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        commandRequest(NEW_EMAIL_CONTACT, uri);                        
                    }
                });

            } else if (NEW_CHAT_CONTACT.equals(command)){

                /* This is a content handoff on the Swing dispatching thread */
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        commandRequest(NEW_CHAT_CONTACT, uri);
                    }
                });

            } else if (NEW_PHOTO_CONTACT.equals(command)){

                /* This is a content handoff on the Swing dispatching thread */
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        commandRequest(NEW_PHOTO_CONTACT, uri);
                    }
                });

            } else if (VIEW_CONTACT.equals(command)){

                /* This is a content handoff on the Swing dispatching thread */
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        commandRequest(VIEW_CONTACT, uri);
                    }
                });

            }
        }
    }

    public void commandRequest(String cmd, Object data)
    {
        // An InformationServiceException from the details screen is printed and the state is left
        // as it was.
        switch(screenState.getState()){
            case PERSON_DETAILS_SCREEN:
                try {
                    personDetailsTransitions(cmd, data);
                } catch (InformationServiceException e){
                    System.err.println("ContactHandler#commandRequest()...");
                    e.printStackTrace();
                }
                break;
            case FIELD_CHOOSER_SCREEN:
                fieldChooserTransitions(cmd, data);
                break;
            case ADDRESS_EDITOR_SCREEN:
                addressEditorTransitions(cmd, data);
                break;
            case RINGTONE_CHOOSER_SCREEN:
                ringtoneChooserTransitions(cmd, data);
                break;
            case PICTURE_CHOOSER_SCREEN:
                pictureChooserTransitions(cmd, data);
                break;
            case DATE_TIME_SCREEN:
                dateTimeTransitions(cmd, data);
                break;
            case CATEGORY_CHOOSER_SCREEN:
                categoryChooserTransitions(cmd, data);
                break;
            case CAMERA_SCREEN:
                cameraTransitions(cmd, data);
                break;
            case VOICE_TAG_SCREEN:
                voiceTagTransitions(cmd, data);
                break;
        }
    }
    /**
     * Decodes the data as UTF-8 and splits it at the first comma. For example, "work,555" gives
     * {"work","555"}, and "555" gives {null,"555"}. Both ",555" and "work," give null because one
     * side is blank. If decoding throws, decodedData stays empty and the result is null.
     */
    private String[] parseData(final String data)
    {
        String name = null;
        int separatorIndex;

        String decodedData = "";
        try {
            decodedData = URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only the first comma splits: "home,a,b" gives name "home" and value "a,b".
        separatorIndex = decodedData.indexOf(',', 0);

        if (separatorIndex >= 0) {
            name = decodedData.substring(0, separatorIndex);
            decodedData = decodedData.substring(separatorIndex + 1);


            if ((isValid(name)) && (isValid(decodedData))) {
                return new String[]{name, decodedData};
            } else {
                return null;
            }

        } else {
            if (isValid(decodedData)) {
                return new String[]{name, decodedData};
            }
        }

        return null;
    }
    /**
     * Handles every command sent while the details screen is current: the handoff commands from
     * handleContent and the done, delete, cancel, add and edit commands from the screen.
     */
    private void personDetailsTransitions(String cmd, Object data) throws InformationServiceException
    {
        if (NEW_CONTACT.equals(cmd)){
            try{

                // The new contact lives only in this object until a "person_details_screen_done"
                // command commits it.
                PIM pim = PIM.getInstance();
                ContactList cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                contact = cl.createContact();
                screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);

            } catch (PIMException e) {
                e.printStackTrace();
                // On this path the xlet is destroyed directly; the email, chat and photo branches
                // defer destroyXlet through invokeLater.
                destroyXlet();
            }
        } else if (NEW_PHONE_CONTACT.equals(cmd)){
            // Data that is not a URI is ignored here, while the later branches cast it to URI
            // directly.
            if (data instanceof URI){
                contactInfo = parseData(data.toString());

                // When parseData returns null, nothing changes and no screen is shown.
                if (contactInfo != null) {
                    int attrType = -1;
                    int val = -1;

                    val = Contact.TEL;
                    // The part before the comma selects the attribute from attrMap through one of
                    // the keys filled in initXlet, such as "work"; any other name gets no attribute.
                    Integer attr = (Integer)attrMap.get(contactInfo[FIELD_NAME]);
                    attrType = (attr != null) ? attr.intValue() : Contact.ATTR_NONE;
                    // contactExists sets the contact field as a side effect: a match makes contact
                    // that stored entry, and no match leaves contact null until the new one is
                    // created below.
                    if (!contactExists(contactInfo[VALUE], val)){

                        try{
                            PIM pim = PIM.getInstance();
                            ContactList cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                            contact = cl.createContact();
                            // For "mobile,12345" this adds "12345" to the phone field, using the
                            // attribute that attrMap holds under "mobile".
                            contact.addString(val, attrType,contactInfo[VALUE]);
                            screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);

                        } catch (PIMException e) {
                            e.printStackTrace();
                            destroyXlet();
                        }

                    } else {
                        // A contact that is already stored is shown as it is; the incoming value
                        // is not added to it.
                        screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);
                    }
                }
            }
        } else if (NEW_EMAIL_CONTACT.equals(cmd)){
            contactInfo = parseData(((URI)data).toString());

            if (contactInfo != null) {
                int attrType = -1;
                int val = -1;

                val = Contact.EMAIL;
                Integer attr = (Integer)attrMap.get(contactInfo[FIELD_NAME]);
                // Same lookup as the phone branch: an unknown name part such as "pager" gives
                // Contact.ATTR_NONE.
                attrType = (attr != null) ? attr.intValue() : Contact.ATTR_NONE;
                if (!contactExists(contactInfo[VALUE], val)){

                    try{                    
                        PIM pim = PIM.getInstance();
                        ContactList cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                        contact = cl.createContact();
                        contact.addString(val, attrType,contactInfo[VALUE]);
                        screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);                                                
                        
                    } catch (PIMException e) {
                        e.printStackTrace();
                        EventQueue.invokeLater(new Runnable(){
                            public void run(){
                                destroyXlet();
                            }
                        });
                    }

                } else {                  
                    screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);
                }
            }
        } else if (NEW_CHAT_CONTACT.equals(cmd)){
            contactInfo = parseData(((URI)data).toString());

            if (contactInfo != null) {
                int val = -1;

                // The chat field is named by this number; the name part of the data is not looked
                // up, and the value is added with attribute 0.
                val = 16777218;
                if (!contactExists(contactInfo[VALUE], val)){

                    try{
                        PIM pim = PIM.getInstance();
                        ContactList cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                        contact = cl.createContact();
                        contact.addString(val, 0,contactInfo[VALUE]);
                        screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);

                    } catch (PIMException e) {
                        e.printStackTrace();
                        EventQueue.invokeLater(new Runnable(){
                            public void run(){
                                destroyXlet();
                            }
                        });
                    }

                } else {
                    screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);
                }
            }
        } else if (NEW_PHOTO_CONTACT.equals(cmd)){
            contactInfo = parseData(((URI)data).toString());

            if (contactInfo != null) {
                int val = -1;

                // A photo URL is added with attribute 0, and the name part of the data is ignored
                // as in the chat branch.
                val = Contact.PHOTO_URL;
                if (!contactExists(contactInfo[VALUE], val)){

                    try{

                        PIM pim = PIM.getInstance();
                        ContactList cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                        contact = cl.createContact();
                        contact.addString(val, 0,contactInfo[VALUE]);
                        screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);

                    } catch (PIMException e) {
                        e.printStackTrace();
                        EventQueue.invokeLater(new Runnable(){
                            public void run(){
                                destroyXlet();
                            }
                        });
                    }

                } else {
                    screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);
                }
            }
        } else if (VIEW_CONTACT.equals(cmd)){

            // The whole URI is decoded without splitting at a comma, so the full decoded string
            // must equal a stored value exactly.
            String dataToParse = ((URI)data).toString();
            try {
                dataToParse = URLDecoder.decode(dataToParse, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The fields are tried as phone, then email, then chat. Each contactExists call
            // overwrites contact, but && stops at the first miss-free lookup that finds one, so
            // contact holds the match shown below.
            if (!contactExists(dataToParse, Contact.TEL) && !contactExists(dataToParse, Contact.EMAIL) && !contactExists(dataToParse, 16777218) ) {
                /* This is a content handoff on the Swing dispatching thread */
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        destroyXlet();
                    }
                });
            } else {
                screenState.changeState(PERSON_DETAILS_SCREEN,getPersonDetailsScreen(contact),cmd,data);
            }

        } else if ("person_details_screen_done".equals(cmd)){
            // The edited contact comes back from the screen as data. The commit runs on a worker
            // so the event thread is not blocked, and the finally block destroys the xlet whether
            // or not the commit succeeded.
            contact = (Contact)data;
            ThreadWorkerProxy.getInstance().add( new Thread()
            {
                public void run()
                {
                    try{
                        contact.commit();
                    } catch (PIMException e) {
                        System.err.println("ContactHandler#personDetailsTransitions(): error committing contact");
                        e.printStackTrace();
                    } finally {
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                destroyXlet();
                            }
                        });                        
                    }
                }

            });
            
        } else if ("person_details_screen_delete".equals(cmd)){
            Contact contact = (Contact)data;
            // Only a contact with a value in this field yields a Handle to remove; a contact never
            // stored leaves the xlet at once. Failures while fetching the Handle are printed and
            // leave the xlet running.
            if (contact.countValues(16777216) <= 0){
                destroyXlet();
            } else {
                try{
                    // The removal itself runs on a worker, and the xlet is then destroyed on the
                    // event thread whether or not the removal succeeded.
                    final Handle handle = infoService.getHandle(contact.getString(16777216, 0));
                    ThreadWorkerProxy.getInstance().add( new Thread()
                    {
                        
                        public void run()
                        {
                            try{
                                handle.remove();
                            } catch(InformationServiceException e){
                                e.printStackTrace();
                            } finally {
                                /* This is a content handoff on the Swing dispatching thread */
                                EventQueue.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        destroyXlet();                                        
                                    }
                                });                                
                            }
                        }
                    });
                }catch(URISyntaxException e){
                    e.printStackTrace();
                } catch (InformationServiceException e){
                    e.printStackTrace();
                }
            }
        } else if ("person_details_screen_cancel".equals(cmd)){
            destroyXlet();
        } else if ("person_details_screen_add_field".equals(cmd)){
            // The data is the list the field chooser offers; its answer comes back through
            // fieldChooserTransitions.
            screenState.changeState(FIELD_CHOOSER_SCREEN,new FieldChooserScreen(this,(List)data),cmd,data);
        } else if ("person_details_screen_edit_field".equals(cmd)){
            // The data is the editor screen to show, and its class selects the next state; data of
            // any other class leaves the state unchanged.
            if (data instanceof AddressEditorScreen){
               AddressEditorScreen screen = (AddressEditorScreen) data;
               screenState.changeState(ADDRESS_EDITOR_SCREEN,screen,cmd,data);
            } else if (data instanceof RingtoneChooserScreen){
                RingtoneChooserScreen screen = (RingtoneChooserScreen) data;
                screenState.changeState(RINGTONE_CHOOSER_SCREEN,screen,cmd,data);
            } else if (data instanceof VoiceTagScreen){
                VoiceTagScreen screen = (VoiceTagScreen) data;
                screenState.changeState(VOICE_TAG_SCREEN, screen, cmd, data);
            } else if (data instanceof PictureChooserScreen){
                PictureChooserScreen screen = (PictureChooserScreen) data;
                screenState.changeState(PICTURE_CHOOSER_SCREEN, screen, cmd, data);
            } else if (data instanceof DateTimeScreen){
                DateTimeScreen screen = (DateTimeScreen) data;
                screenState.changeState(DATE_TIME_SCREEN, screen, cmd, data);
            } else if (data instanceof CategoryChooserScreen){
                CategoryChooserScreen screen = (CategoryChooserScreen) data;
                screenState.changeState(CATEGORY_CHOOSER_SCREEN, screen, cmd, data);
            }
        } else {
            // Commands this screen does not know go to ScreenState.unknownCmd.
            ScreenState.unknownCmd(cmd);
        }

    }

    private void fieldChooserTransitions( String cmd, Object data )
    {
        if ( "field_chooser_cancel".equals( cmd ) ){
            // The state is still FIELD_CHOOSER_SCREEN here, so a String is passed to addNewField.
            // On cancel with null data, (String)null is not a String instance, so no field is
            // added.
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((String)data),cmd,data);
        } else if ( "field_chooser_add".equals( cmd ) ){
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((String)data),cmd,data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }
    private void addressEditorTransitions( String cmd, Object data )
    {
        if ( "address_editor_cancel".equals( cmd ) ){
            // In ADDRESS_EDITOR_SCREEN the helper takes its default branch, which only builds an
            // empty screen when none exists yet.
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreenWithNewField(null),cmd,data);
        } else if ("address_editor_done".equals( cmd )){
            // data holds the edited Contact at index 0 and the address attribute as an Integer at
            // index 1. The first ADDR value whose attributes equal that number exactly is used.
            // With no match, address stays null and getPersonDetailsScreenWithAddressData throws
            // IllegalArgumentException.
            String[] address = null;
            Object[] objects = (Object[]) data;
            Contact contact = (Contact)objects[0];
            int type = ((Integer)objects[1]).intValue();
            
            int numAttrs;
            numAttrs = contact.countValues(Contact.ADDR);
            for (int j = 0; j < numAttrs; j++) {
                if (contact.getAttributes(Contact.ADDR, j) ==  type){
                    address = contact.getStringArray(Contact.ADDR, j);
                    break;
                }
            }
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreenWithAddressData(address, type),cmd,data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void ringtoneChooserTransitions( String cmd, Object data )
    {
        if ( "ringtone_chooser_cancel".equals( cmd ) ){
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreenWithNewField(null),cmd,data);
        } else if ("ringtone_chooser_select".equals( cmd )){
            try{
                // The chosen ringtone is read from value 0 of this field and resolved to a Handle.
                // On a lookup failure the error is only printed and the ringtone chooser stays
                // current.
                Handle ringtone = infoService.getHandle(((Contact)data).getString(16777220,0));
                screenState.changeState(PERSON_DETAILS_SCREEN, this.getPersonDetailsScreenWithRingtoneData(ringtone),cmd,data);
            } catch(URISyntaxException use){
                System.out.println("ContactHandler.ringtoneChooserTransitions(): ERROR " + use.getMessage());
                use.printStackTrace();
            } catch(InformationServiceException use){
                System.out.println("ContactHandler.ringtoneChooserTransitions(): ERROR " + use.getMessage());
                use.printStackTrace();
            }
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void pictureChooserTransitions( String cmd, Object data )
    {
        if ( "picture_chooser_cancel".equals( cmd ) ){
            // A null String leaves the details screen unchanged.
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((String)null),cmd,data);
        } else if ("picture_chooser_select".equals( cmd )){
                try{
                    // The chosen picture arrives the same way. Lookup failures are reported, and
                    // the picture chooser stays on screen.
                    Handle imageHandle = infoService.getHandle(((Contact)data).getString(Contact.PHOTO_URL, 0));

                    screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithImageData(imageHandle),
                                                                                    cmd,data);
                } catch(URISyntaxException use){
                    use.printStackTrace();
                    PeopleXlet.showCannotSavePicture();
                } catch(InformationServiceException ise){
                    ise.printStackTrace();
                    PeopleXlet.showCannotSavePicture();
                }
        } else if ("picture_chooser_camera".equals( cmd )){
            // getCameraScreen also replaces camController, which cs_cancel and pauseXlet later
            // close.
            screenState.changeState(CAMERA_SCREEN, getCameraScreen(false, true, false), cmd, data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void dateTimeTransitions( String cmd, Object data )
    {
        if ("DateTimeScreen_cancel".equals( cmd ) ){
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((String)null),cmd,data);
        } else if ("DateTimeScreen_set".equals( cmd )){
            // The date picked in the chooser is written into the details screen's date field.
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreenWithDate(((DateTimeChooser)data).getDateTime() ),cmd,data);
        } else {
            ScreenState.unknownCmd( cmd );
        }
    }
    /**
     * Needs personDetailsScreen to exist already; it updates the screen in place and returns it.
     */
    private PersonDetailsScreen getPersonDetailsScreenWithDate(Date date)
    {
        personDetailsScreen.updateDateField(date);
        return personDetailsScreen;        
    }

    private void categoryChooserTransitions( String cmd, Object data )
    {
        if ( "category_chooser_cancel".equals( cmd ) ){
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((String)null),cmd,data);
        } else if ("category_chooser_select".equals( cmd )){
            // While the state is CATEGORY_CHOOSER_SCREEN, a String is passed to
            // updateCategoryField.
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((String)data),cmd,data);
        } else {
            ScreenState.unknownCmd( cmd );
        }
    }

    private void cameraTransitions( final String cmd, final Object data )
    {
        if ("cs_cancel".equals(cmd)) {

            // A String in data is shown as a popup message, with 3 passed as the popup's second
            // argument; null fails instanceof on its own.
            if( (data != null) && (data instanceof String) )
            {
                PopupWindow popup = new PopupWindow( (String)data, 3 );
            }

            // The controller is closed before the state change, and the details screen is returned
            // unchanged.
            camController.cameraClose();

            screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreen((Contact)null), cmd, data);

        } else if ("cs_set_image_data".equals(cmd)) {

            // save snapshot Handle:
            screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreen((Handle)data), cmd, data);

        } else if ("cs_set_image_snapshot".equals(cmd)) {
            
            // Call Snapshot.getHandle() off the Swing EDT:
            final Snapshot snapshot = (Snapshot) data;

            Thread worker;
            // Snapshot.getHandle runs on its own thread, and the result is passed back through
            // invokeLater so changeState runs on the event thread. A null handle is only logged,
            // and the camera screen stays current.
            worker = new Thread( new Runnable() { public void run()
            {
                final Handle imageHandle = snapshot.getHandle();

                if (imageHandle == null) {

                    System.err.println("    null Handle returned from Snapshot");

                } else {

                    // forward on the Swing EDT:

                    EventQueue.invokeLater(new Runnable() { public void run()
                    {
                        screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithImageData(imageHandle), cmd, data);
                    }});

                }
            }});

            // The worker runs at normal priority whatever the priority of the thread that created
            // it.
            worker.setPriority(Thread.NORM_PRIORITY);
            worker.start();

        } else if ("cs_reset camera".equals(cmd)) {
            
            // The camera screen hands over its controller here so pauseXlet can close it.
            camController = (CameraController) data;

        } else if ("cs_reset video".equals(cmd)){

            videoController = (VideoController) data;

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void voiceTagTransitions( String cmd, Object data )
    {
        if ( "voice_tag_cancel".equals( cmd ) ){
            screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((String)null),cmd,data);
        } else if ("voice_tag_continue".equals( cmd )){
                // A Contact in data rebuilds the details screen through getPersonDetailsScreen,
                // keeping the fields the previous screen held.
                screenState.changeState(PERSON_DETAILS_SCREEN,this.getPersonDetailsScreen((Contact)data),cmd,data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }
    /**
     * Looks up the platform registrar and registers the handler; a ContentException is passed on
     * unchanged to initXlet.
     */
    private  static void registerContentHandler(ContentHandler handler) throws ContentException
    {
        try {
            HandlerRegistrar hr = (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
            hr.register(handler);
        } catch (ContentException e) {
            throw e;
        }
    }

    /**
     * Blank text fails as well: "  " trims to length 0 and gives false.
     */
    private boolean isValid(String s)
    {
        return ((s != null) && (s.trim().length() > 0));
    }

    /**
     * Stores the lookup result in the contact field, replacing the current model even when the
     * result is null.
     */
    private boolean contactExists(String value, int val) throws InformationServiceException
    {
        contact = getContactByAccess(value, val);
        return ( contact != null);
    }
    /**
     * Opens the contact list and scans every item, comparing each value of field val to the given
     * value with case-sensitive equals. It returns the first match in enumeration order. A
     * PIMException while opening the list gives null, as does an empty list.
     */
    private Contact getContactByAccess(String value, int val) throws InformationServiceException
    {
        Enumeration elements = null;
        Contact c = null;

        try{
            ContactList clist = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
            elements = clist.items();

        } catch (PIMException e) {
            e.printStackTrace();
            return (Contact) null;
        }
        while (elements.hasMoreElements()){

            c = (Contact) elements.nextElement();
            int numContactAttrs;
            numContactAttrs = c.countValues(val);

            for (int k = 0; k < numContactAttrs; k++) {
                if (c.getString(val, k).equals(value)){
                    return c;
                }
            }
        }

        return (Contact) null;

    }


    /**
     * Chooses how to build the details screen from the data's class. For a Contact with a value in
     * field 16777216, a Handle is fetched from that value, and any exception falls back to the
     * contact itself. For a Handle, the photo is updated while on the camera screen; otherwise a
     * new screen is built. A String is applied only in the field or category chooser states. Null
     * or any other class returns the current screen, which may be null.
     */
    private PersonDetailsScreen getPersonDetailsScreen(Object data)
    {
        if (data instanceof Contact){
            if(((Contact)data).countValues(16777216) <= 0){
                setupPersonDetailsScreenWithContact((Contact)data);
            } else {
                try{
                    setupPersonDetailsScreenWithContact(infoService.getHandle(((Contact)data).getString(16777216, 0)));
                } catch(Exception e){
                    setupPersonDetailsScreenWithContact((Contact)data);
                }
            }
        } else if (data instanceof Handle){
            switch(screenState.getState()){
                case CAMERA_SCREEN:
                    personDetailsScreen.updatePhotoField((Handle)data);
                    break;
                default:
                    personDetailsScreen = new PersonDetailsScreen(this,(Handle)data);
                    break;
            }
        } else if (data instanceof String){
            switch (screenState.getState()){
                case FIELD_CHOOSER_SCREEN :
                    personDetailsScreen.addNewField((String)data);
                    break;
                case CATEGORY_CHOOSER_SCREEN :
                    personDetailsScreen.updateCategoryField((String)data);
                    break;

            }
        } else if (data instanceof Date){
            personDetailsScreen.updateDateField((Date)data);
        }

        return personDetailsScreen;
    }
    /**
     * The first call builds a fresh screen. Later calls build a new one that carries over
     * getContactFields from the previous screen.
     */
    private PersonDetailsScreen setupPersonDetailsScreenWithContact(Contact data)
    {
        if (personDetailsScreen == null){
            personDetailsScreen = new PersonDetailsScreen(this,data);
        } else {
            personDetailsScreen = new PersonDetailsScreen(this,data,personDetailsScreen.getContactFields());
        }
        return personDetailsScreen;
    }
    private PersonDetailsScreen setupPersonDetailsScreenWithContact(Handle data)
    {
        if (personDetailsScreen == null){
            personDetailsScreen = new PersonDetailsScreen(this,data);
        } else {
            personDetailsScreen = new PersonDetailsScreen(this,data,personDetailsScreen.getContactFields());
        }
        return personDetailsScreen;
    }
    /**
     * Every call makes a new controller and asks for its controls with null; the screen is told to
     * take pictures on a separate thread.
     */
    private CameraScreen getCameraScreen(boolean exit, boolean video, boolean asVideo)
    {
        // a camera screen
        camController = new CameraController();
        camController.getCameraControls(null);
        CameraScreen cs = new CameraScreen(this,camController, exit, video, asVideo);            
        cs.setTakePictureOnSeperateThread(true);
        return cs;        
    }
    /**
     * In FIELD_CHOOSER_SCREEN a non-null field is added, and in CATEGORY_CHOOSER_SCREEN the value,
     * even null, becomes the category. In any other state, a screen with no contact is built only
     * when the argument is null and no screen exists yet.
     */
    private PersonDetailsScreen getPersonDetailsScreenWithNewField(String newField)
    {
        switch (screenState.getState()){
            case FIELD_CHOOSER_SCREEN :
                if (newField != null){
                    personDetailsScreen.addNewField(newField);
                }
                break;
            case CATEGORY_CHOOSER_SCREEN:
                personDetailsScreen.updateCategoryField(newField);
                break;
            default :
                if ((newField == null) && (personDetailsScreen == null)){
                    personDetailsScreen = new PersonDetailsScreen(this, (Contact) null, null);
                }
                break;
        }
        return personDetailsScreen;        
    }

    /**
     * Invoked when the AddressEditorScreen is done.
     *
     * @param streetAddress
     *   The edited address fields.
     * @param type
     *   The attributes of the edited address.
     *
     * @return PersonDetailsScreen
     *   Returns the updated PersonDetailsScreen or throws an
     *   IllegalArgumentException if streetAddress is null.
     */
    private PersonDetailsScreen getPersonDetailsScreenWithAddressData( String[] streetAddress, int type)
    {
        // Rejects null before the screen is touched, so no partial update can happen.
        if ( streetAddress == null )
        {
            throw new IllegalArgumentException( "Address is null" );
        }
        personDetailsScreen .updateAddressField(streetAddress, type);
        return personDetailsScreen ;        
    }
    /**
     * Invoked when the RingtoneChooserScreen sends its select command.
     * 
     * @param data
     *   The selected ringtone.  
     *
     * @return PersonDetailsScreen
     *   Returns the updated PersonDetailsScreen or throws an
     *   IllegalArgumentException if data is null.  
     */
    private PersonDetailsScreen getPersonDetailsScreenWithRingtoneData( Handle data )
    {
        // Same null check as the address case, made before the ringtone field is updated.
        if ( data == null )
        {
            throw new IllegalArgumentException( "Image is null" );
        }

        // update the person details screen with the new ringtone data:
        personDetailsScreen .updateRingtoneField(data);
        return personDetailsScreen ;        
    }


    /**
     * Invoked when a picture is selected or taken with the camera.
     * 
     * @param data
     *   The image.  
     *
     * @return PersonDetailsScreen
     *   Returns the updated PersonDetailsScreen or throws an
     *   IllegalArgumentException if data is null.  
     */
    private PersonDetailsScreen getPersonDetailsScreenWithImageData( Handle data )
    {
        // Used both for a picture chosen from the chooser and for a camera snapshot; it updates
        // the photo field of the existing screen in place.
        if ( data == null )
        {
            throw new IllegalArgumentException( "Image is null" );
        }

        // update the person details screen with the new image data:
        personDetailsScreen.updatePhotoField(data);
        return personDetailsScreen ;
    }
}
