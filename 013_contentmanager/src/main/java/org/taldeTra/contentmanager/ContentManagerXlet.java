package org.taldeTra.contentmanager;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.FramePerformanceListener;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.smartSearch.SmartSearchScreen;

/**
 * Xlet that lets users browse the different types of content stored on the phone, rename items,
 * view their details and handle OMA download descriptors.
 */
public class ContentManagerXlet implements Xlet, ScreenOwner, ContentHandler {
    /**
     * The only MIME type processContent parses; handleContent acknowledges every other type
     * without showing anything.
     */
    private static final String OMA_DD_MIME_TYPE = "application/vnd.oma.dd+xml";
	/**
	 * System property checked in initXlet: when it equals OMA_DD_MIME_TYPE, the xlet was launched
	 * to handle a descriptor and the menu is not booted.
	 */
	private static final String CONTENT_PROPERTY = "net.taldeTra.handle.content.type";
    /**
     * Set to true to enable output of debugging messages to System.err.
     */
    public static final boolean DEBUG = false;
    
    /**
     * The XletContext of this xlet.
     */
    private XletContext xletContext;

    //Controller commands
    public static final String BOOT_CMD        = "boot";
    public static final String RESET_CMD = "reset";
    public static final String DOWNLOAD_CMD    = "download";

    //The following constants represent all possible screen
    //states in the Content Manager. These values are used to change
    //the current state of the Content Manager to a new state.

    /**
     * The integer value indicating that the Menu screen is displayed.
     */
    public static final int CONTENT_MENU_SCREEN          = 0;

    /**
     * The integer value indicating that the Content List screen is displayed.
     */
    public static final int CONTENT_LIST_SCREEN          = 1;

    /**
     * The integer value indicating that the Rename screen is displayed.
     */
    public static final int CONTENT_RENAME_SCREEN        = 2;

    /**
     * The integer value indicating that the Details screen is displayed.
     */
    public static final int CONTENT_DETAILS_SCREEN 		 = 3;

    /**
     * The integer value indicating that the Download screen is displayed.
     */
    public static final int DOWNLOAD_SCREEN          	 = 4;

    /**
     * The integer value indicating that the Download Progress screen is displayed.
     */
    public static final int DOWNLOAD_PROGRESS_SCREEN     = 5;

    public static final int SMART_SEARCH_SCREEN          = 6;

    public static final int CONTENT_APPS_LIST_SCREEN      = 7;

    public static final int CONTENT_APPS_DETAILS_SCREEN   = 8;

    /**
     * The current state of the Content Manager screen. It holds at any
     * point of time either of the values associated with screen
     * contants(int).
     */
    private ScreenState screenState;

    /**
     * The request designates a container whose components are used
     * to display each screen.
     */
    private Container xletContainer;
    
    /*
     *  used to track the user input when selecting from the menu screen.
     */
    private int selectedContentType;

    private SmartSearchScreen smartSearchScreen;
    private ContentMenuScreen contentMenuScreen;
    private ContentListScreen contentListScreen;
    private ContentAppsListScreen contentAppsListScreen;
    /**
     * Set when a handled request starts processing and cleared only by processNextRequest once the
     * queue is empty, so one download runs at a time.
     */
    private boolean downloading;
    /**
     * FIFO of pending requests, each a Map keyed "tid", "uri", "action" and "mimeType";
     * handleContent and processNextRequest must use the same keys.
     */
    private List downloadQueue;
    
    public ContentManagerXlet() { 
    	downloading = false;
    	downloadQueue = new Vector();
    }

    /**
     * Initializes this xlet and registers first screen in the queue.
     * 
     * @param xletContext the Xlet context
     * @exception XletStateChangeException
     */
    public void initXlet(final XletContext xletContext) throws XletStateChangeException {
        this.xletContext = xletContext;

        try {
            screenState =
                new ScreenState(this.xletContext,
                                CONTENT_MENU_SCREEN,
                                ContentManagerXlet.class);
            
            // A missing container is not rejected here; every screen built later receives this
            // value.
            xletContainer = xletContext.getContainer();

            if (null == xletContainer) {
            	// handle this
            }
        } catch(UnavailableContainerException e) {
            throw new XletStateChangeException("No container for xlet context while creating a SelectScreen");
        }
        // Booting goes through the event queue, so the first commandRequest runs on the event
        // thread after initXlet has returned.
        if (!OMA_DD_MIME_TYPE.equals(System.getProperty(CONTENT_PROPERTY))) {
			// Boot the Contents Manager when this Xlet is launched only if we are not handling content.
			EventQueue.invokeLater(new Runnable() {
					public void run() {
						commandRequest(BOOT_CMD, null);
					}
				});
        }
        
        // A ContentException from registration is swallowed, so the xlet still starts if it cannot
        // be registered as a handler.
        try {
        	((HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
        } catch(ContentException e) {
        	// handle this
        }
    }

    /**
     * Starts the xlet from the paused state.
     */
    public void startXlet() {
        // The applications list is the only screen refreshed when the xlet is started again.
        if (screenState.getState() == CONTENT_APPS_LIST_SCREEN) {
            ((ContentAppsListScreen) screenState.getCurrentScreen()).reloadApps();
        }
    }


    /**
     * Pauses the xlet.
     */
    public void pauseXlet() {
    }

    /**
     * Destroys the xlet.
     * @param unconditional true if can be destroyed regardless, false otherwise
     * @exception XletStateChangeException
     */
    public void destroyXlet(final boolean unconditional) throws XletStateChangeException {
        // With no worker threads pending, the destroy completes at once. Otherwise a helper thread
        // waits for them. A conditional destroy is refused with an exception, and the helper calls
        // notifyDestroyed once the work ends.
        if (!ThreadWorkerProxy.getInstance().isEmpty()) {
            // We have worker threads running.  We have to let this thread finish.
            new Thread(new Runnable() {
            public void run() {
                try {
                    ThreadWorkerProxy.getInstance().join();

                    // While the applications list is showing, a conditional destroy also waits for
                    // any uninstall to finish, polling isUninstalling.
                    if (screenState.getState() == CONTENT_APPS_LIST_SCREEN) {
                        // We might have to wait for the screen to finish uninstalling. 
                        ContentAppsListScreen currentScreen = (ContentAppsListScreen) screenState.getCurrentScreen();
                        
                        if (!unconditional) {
                            // If this is a conditional destroy, we have to loop until the uninstall flag is clear before finishing
                            // up this thread to avoid a premature Xlet exit.
                            while (currentScreen.isUninstalling())
                                ;
                        }
                    }

                    // After an unconditional destroy the container has already accepted the exit,
                    // so notifyDestroyed is only needed here for the conditional case.
                    if (!unconditional) {
                        xletContext.notifyDestroyed();
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            }).start();
            if (!unconditional) {
            	throw new XletStateChangeException(this.getClass().getName() + ": cannot exit");
            }
        }
    }

    /**
     * This method is triggered to Handle Commands/Require the next screen
     * depending on the command, the data (if any) and the current screen sate.
     *
     * @param command The name of the command used to change the current screen.
     * @param data Any data associated with the command (result, etc).
     */
    synchronized public void commandRequest(String command, Object data) {
        // Compared by reference, so only the RESET_CMD constant itself, as processNextRequest
        // passes it, skips the screen-state dispatch. A reset reaches downloadTransitions from any
        // screen.
        if( command == RESET_CMD )
        	downloadTransitions(command, data);
        else {
	        // Each screen state accepts only its own commands. A state outside 0 to 8 throws
	        // IllegalStateException.
	        switch (screenState.getState()) {
	            case CONTENT_MENU_SCREEN:
		            contentMenuTransitions(command, data);
	                break;
	            case CONTENT_LIST_SCREEN:
	            	contentListTransitions(command, data);
	                break;
	            case CONTENT_RENAME_SCREEN:
	            	contentRenameTransitions(command, data);
	                break;
	            case CONTENT_DETAILS_SCREEN:
	            	contentDetailsTransition(command, data);
	                break;
	            case DOWNLOAD_SCREEN:
	            	downloadTransitions(command,data);
	            	break;
	            case DOWNLOAD_PROGRESS_SCREEN:
	            	downloadTransitions(command,data);
	            	break;
	            case SMART_SEARCH_SCREEN:
	                smartSearchTransition(command, data);
	                break;
	            case CONTENT_APPS_LIST_SCREEN:
	                contentAppsListTransitions(command, data);
	                break;
	            case CONTENT_APPS_DETAILS_SCREEN:
	                contentAppsDetailsTransition(command, data);
	                break;
	            default:
	                throw new IllegalStateException("Invalid ContentManager state" + screenState);
	        }
        }
    }

    private void contentMenuTransitions(String command, Object data) {

        // The menu screen built at boot is kept in a field so the list, apps list and search
        // screens can return to the same instance.
        if (BOOT_CMD.equals(command)) {
            contentMenuScreen = new ContentMenuScreen(this, xletContainer);
            screenState.changeState(CONTENT_MENU_SCREEN, contentMenuScreen ,command , data);
        } else if (ContentMenuScreen.SELECT_CMD.equals(command)) {
            //record that last screen was Content Menu Screen
            //so that next screen(List) gets built with correct data type filter
            selectedContentType = ((Integer) data).intValue();

            // Applications get their own list screen. Every other type, including 9 and 10 from
            // the menu's Options items, uses ContentListScreen filtered by that type.
            if (ContentMgrConstants.CONTENT_TYPE_APPLICATION == selectedContentType) {
                contentAppsListScreen = new ContentAppsListScreen(this, xletContainer);
                contentAppsListScreen.init();
                screenState.changeState(CONTENT_APPS_LIST_SCREEN, contentAppsListScreen , command , data);
            } else {
                contentListScreen = new ContentListScreen(this, xletContainer, selectedContentType);
                contentListScreen.init();
                screenState.changeState(CONTENT_LIST_SCREEN, contentListScreen ,command , data);
            }
        } else if (ContentMenuScreen.CANCEL_CMD.equals(command)) {
            xletContext.notifyDestroyed();
        } else if (DOWNLOAD_CMD.equals(command)) {
        	// data is passed on unchanged to the new DownloadScreen.
        	screenState.changeState(DOWNLOAD_SCREEN, new DownloadScreen(this,xletContainer,data),command, data);
        } else if (ContentMenuScreen.SEARCH_CMD.equals(command)) {
            ArrayList mimeTypes = new ArrayList();
            
            ContentUtil.getInstance().fillMimeTypeList(mimeTypes);
            smartSearchScreen = new SmartSearchScreen(mimeTypes, null, this);
            // The search screen object is passed as the data of its own state change.
            screenState.changeState(SMART_SEARCH_SCREEN, smartSearchScreen , command ,smartSearchScreen);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    private void contentListTransitions(String command, Object data) {

        if ("content_item_rename".equals(command)) {
            screenState.changeState(CONTENT_RENAME_SCREEN,  new RenameScreen(this, data),command, data);
        } else if ("content_item_cancel".equals(command)) {
            // Returns to the retained menu screen rather than building a new one.
            screenState.changeState(CONTENT_MENU_SCREEN, contentMenuScreen, command , data);
        } else if ("content_item_details".equals(command)) {
            // data is an object[] with first member a Handle and second member an integer denoting the selected content type.
            Object[] dataArray = (Object[]) data;
            // data must be an Object[] holding a Handle and then an Integer content type. Anything
            // else fails with ClassCastException.
            Handle handle = (Handle) dataArray[0];

            selectedContentType = ((Integer) dataArray[1]).intValue();
            screenState.changeState(CONTENT_DETAILS_SCREEN,
                    new ContentDetailsScreen(this, handle, selectedContentType), command, data);
        } else if ("content_goto_appslist".equals(command)) {
            // The applications list is built and initialised only the first time. Later visits
            // reuse the same instance.
            if (contentAppsListScreen == null) {
                contentAppsListScreen = new ContentAppsListScreen(this, xletContainer);
                contentAppsListScreen.init();
                screenState.changeState(CONTENT_APPS_LIST_SCREEN, contentAppsListScreen , command, data);
            } else {
                screenState.changeState(CONTENT_APPS_LIST_SCREEN, contentAppsListScreen , command, data);
            }
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    private void contentAppsListTransitions(String command, Object data) {
        if ("content_item_details".equals(command)) {
            // data contains an array of objects.   The first entry is the application descriptor of the selected assembled content application.
            Object[] dataArray = (Object[]) data;
            // Only the first element of data, the selected application descriptor, is used here.
            TaldeTraAppDescriptor selectedApp = (TaldeTraAppDescriptor) dataArray[0];

            screenState.changeState(CONTENT_APPS_DETAILS_SCREEN,  
                    new ContentAppsDetailsScreen(this, selectedApp), command, data);
        } else if ("content_item_cancel".equals(command)) {
            screenState.changeState(CONTENT_MENU_SCREEN, contentMenuScreen, command , data);
        } else if ("content_goto_list".equals(command)) {
            // data must be an Object[] whose first element is the Integer content type to list.
            selectedContentType = ((Integer) ((Object[]) data)[0]).intValue();
            contentListScreen = new ContentListScreen(this, xletContainer, selectedContentType);
            contentListScreen.init();
            screenState.changeState(CONTENT_LIST_SCREEN, contentListScreen , command, data);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    private void contentAppsDetailsTransition(String command, Object data) {
        if ("content_details_cancel".equals(command)) {
            // Returns to the retained applications list instance.
            screenState.changeState(CONTENT_APPS_LIST_SCREEN, contentAppsListScreen, command, data);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    private void contentDetailsTransition(String command, Object data) {
        if ("content_details_cancel".equals(command)) {
            // Returns to the retained content list instance.
            screenState.changeState(CONTENT_LIST_SCREEN, contentListScreen, command, data);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    private void contentRenameTransitions(String command, Object data) {
    	
    	if ("rename_cancel".equals(command) ||
    		"rename_save".equals(command)) {
    		screenState.changeState(CONTENT_LIST_SCREEN,contentListScreen,command,data);
    	}
    	else {
    		ScreenState.unknownCmd(command);
    	}
    }

    private void downloadTransitions(String command, Object data) {
    	
    	// Cancel and completion both move on to the next queued request, or end the xlet if none
    	// remain.
    	if ("download_cancel_command".equals(command)) {
        	processNextRequest();
    	}
    	else if( "download_cancel".equals(command) ) {
          	// Download was canceled in the middle of the download
    		// lets try to process the next request
        	processNextRequest();
    	}
    	else if ("download_command".equals(command)) {
        	screenState.changeState(DOWNLOAD_PROGRESS_SCREEN, new DownloadProgressScreen(this, xletContainer,data),command,data);
        }
    	else if ("download_complete".equals(command)) {
        	// we are done
        	processNextRequest();
        } 
    	else if (RESET_CMD.equals(command)) {
    		// A queued request restarts at the download screen, passing "download" as the command
    		// instead of "reset".
    		screenState.changeState(DOWNLOAD_SCREEN, new DownloadScreen(this, xletContainer,data),"download",data);
        }
        else if ("download_continue_command".equals(command)) {
        	// A new menu screen is built here and kept in the contentMenuScreen field.
        	contentMenuScreen = new ContentMenuScreen(this, xletContainer);
        	screenState.changeState(CONTENT_MENU_SCREEN, contentMenuScreen,command,data);
        }
        else {
        	ScreenState.unknownCmd(command);
        }     
    }
    
    private void smartSearchTransition(String command, Object data) {
        if ("SmartSearchScreen_Cancel".equals(command)) {
            screenState.changeState(CONTENT_MENU_SCREEN, contentMenuScreen , command , data);
            // Released after leaving search, so a new SmartSearchScreen is built on the next
            // search.
            smartSearchScreen = null;
        } else if ("SmartSearchScreen_Select".equals(command)) {
            // Opens the item using the content type that was last selected, not one derived from
            // the Handle.
            ContentListScreen.openOrPlayContent((Handle)data,
						 selectedContentType,
						 smartSearchScreen);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

	/********************************************************************************
	 * * RULES * * 1. This content handler handles all content types including OMA
	 * DD 2. Downloads are processed one at a time, one completes then the next one
	 * is processed. 3. If different sources requests are made we queue the extra
	 * requests
	 ********************************************************************************/

	/*
	 * true while the low available space warning may be shown; cleared while
	 * the warning is displayed
	 */
	private boolean firstTimeWarn = true;

	/*
	 * Handles content passed to this xlet by the content handler service.
	 * 
	 * @param tid TID of the content
	 * 
	 * @param uri the URI of the content that needs to be handled
	 * 
	 * @param action the action to be performed on content
	 * 
	 * @param type type of content
	 * 
	 * @throws ContentException failed to handle the request
	 */
	public void handleContent(final TID tid, URI uri, String action, String type) throws ContentException {
		
		// The window is raised before any branch runs, so the warning and download screens appear
		// in front.
		SwingUtilities.getWindowAncestor(xletContainer).toFront();
		
		ResourceBundle cb = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
		final String ok = cb.getString("OK");
		
		/* This will handle the low available space warning which is a mime type from the TaldeTra PP runtime
		 * This is done here to make it smaller in code footprint instead of doing a new PP static xlet
		 * just to display the warning message */
		if( type.equals("application/vnd.taldetra.low_available_space") && firstTimeWarn ) {
			firstTimeWarn = false;
			String message = cb.getString("NotEnoughSpaceInHandset");
			JOptionPane jop = new JOptionPane(message,JOptionPane.WARNING_MESSAGE,JOptionPane.DEFAULT_OPTION,null,new Object[]{ok,null});
			jop.createInternalFrame(xletContainer," ");
			jop.addPropertyChangeListener(new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							if( "value".equals(evt.getPropertyName()) && (evt.getNewValue().equals(ok) || ((evt.getNewValue() instanceof Integer) && -1 == ((Integer)evt.getNewValue()).intValue())) )
								firstTimeWarn=true;
						}	
					});
			// The warning is not queued and does not change the download state.
			tid.done();
			return;
		}
		

		// if no download is in progress lets process this request
		// right away.
		synchronized (this) {
		
			if (!downloading) {
				// Set before a download starts, so any request that arrives meanwhile is queued;
				// other requests are only acknowledged.
				downloading = OMA_DD_MIME_TYPE.equals(type) && "open".equals(action);
				// lets process the request: as a queued one, it reaches the download screen from any screen
                processContent(tid,uri,action,type,RESET_CMD);
			}
			// otherwise queue it until the current download completes
			else {
				Map mapContent = new HashMap(6);
				mapContent.put("tid", tid);
                mapContent.put("uri", uri);
				mapContent.put("action",action);
				mapContent.put("mimeType",type);
				downloadQueue.add(mapContent);
			}
		}
	}    

    /**
     * Try to process a new dd download request.
     * If it is an OMA download descriptor and an "open" action is requested
     * the descriptor is parsed and passed on with the given command.
     * 
     * @param tid TID of the content
     * 
     * @param uri the URI of the content that needs to be handled
     * 
     * @param action the action to be performed on content
     * 
     * @param mimeType type of content
     * 
     * @param cmd the command issued with the parsed descriptor
     * 
     * @throws ContentException failed to handle the request
     */
    private void processContent(final TID tid, URI uri, String action, String mimeType,final String cmd) throws ContentException {
        // Only a descriptor with the "open" action is parsed and sent to the screens. Other
        // requests are just acknowledged through tid.done().
        if (OMA_DD_MIME_TYPE.equals(mimeType) &&
            "open".equals(action)) {
            /* Read and parse the download descriptor through the InformationService */
            InformationService is = (InformationService)TaldeTraPlatform.getService(InformationService.class);
            final DownloadDescriptor dd = new DownloadDescriptor();
            try {
                InputStream is2 = (InputStream)is.getHandle(uri.toString()).getTypedObject(InputStream.class);
                // On a parse or read error, the trace is printed and the descriptor is still
                // dispatched in whatever state parsing left it.
                try {
                    dd.parse(is2);
                } finally {
                    // The stream is closed whether or not parsing succeeds.
                    is2.close();
                }
            } catch (URISyntaxException e) {
				e.printStackTrace(System.err);
			} catch (InformationServiceException e) {
				e.printStackTrace(System.err);
			} catch (IOException e) {
				e.printStackTrace(System.err);
			}
			
			// The screen change is posted to the event queue so it runs on the event thread after
			// this call returns.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					commandRequest(cmd,dd);
				}
			});
        }

        // Reached on every path, parsed or not.
        tid.done();
	}

	private synchronized void processNextRequest() {
		// once the download is completed we process any other
		// pending download.
		if( !downloadQueue.isEmpty() ) {
			// remove(0) takes the oldest request first. It is replayed with RESET_CMD so it
			// reaches downloadTransitions from any screen.
			Map mapContent = (Map)downloadQueue.remove(0);
                TID tid = (TID)mapContent.get("tid");
                URI uri = (URI)mapContent.get("uri");
                String action = (String)mapContent.get("action");
                String mimeType = (String)mapContent.get("mimeType");

                try {
                    processContent(tid, uri, action, mimeType, RESET_CMD);
                } catch (ContentException e) {
                    // A failed queued request is printed and the xlet stays on its current screen.
                    e.printStackTrace();
                }
                if (!(OMA_DD_MIME_TYPE.equals(mimeType) && "open".equals(action))) {
                    // Nothing was dispatched for this request, so move on to the next one.
                    processNextRequest();
                }
        } else {
            // Clearing the flag lets the next handleContent start processing immediately instead
            // of queueing.
            downloading = false;

            // There are no further requests pending, we should relinquish
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // With nothing left in the queue, the xlet ends itself once pending events
                    // have run, unless a download started meanwhile.
                    synchronized (ContentManagerXlet.this) {
                        if (!downloading) {
                            xletContext.notifyDestroyed();
                        }
                    }
                }
            });
        }
	}

    protected final void addWindowListener(JComponent comp) {
        // getTopLevelAncestor returns null until the component is inside a window, and then no
        // listener is added.
        Container c = comp.getTopLevelAncestor();

        if (c != null) {
            ((Window)c).addWindowListener(new WindowPerformanceListener());
        } else {
            System.err.println("ContentManagerXlet#addWindowListener(): no frame found");
        }
    }

    final private class WindowPerformanceListener extends WindowAdapter {
        public void windowOpened(WindowEvent e) {
            System.err.println("ContentManagerXlet#windowOpened: " + FramePerformanceListener.showDelta());
        }

        public void windowActivated(WindowEvent e) {
            System.err.println("ContentManagerXlet#windowActivated: " + FramePerformanceListener.showDelta());
        }
    }
    
}
