package org.taldeTra.calendar;

import java.util.List;

import net.taldeTra.information.Handle;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.svc.ch.TID;

/**
 * A ringtone chooser list for reminders. It adds a "None" entry and sorts the
 * default and none reminders ahead of the other ringtones.
 */
public class ReminderChooserList
    extends
    org.taldeTra.uekit.swing.RingtoneChooserList
{
  /**
   * Name of the default reminder, taken from system.properties
   */
  private String DEFAULT_RINGTONE = System
      .getProperty( "org.taldeTra.uekit.default_reminder" );

  /**
   * Name of the none reminder, taken from system.properties
   */
  private String NONE_RINGTONE = System
      .getProperty( "org.taldeTra.uekit.none_reminder" );
  
  /**
   * ResourceBundle containing the calendar's text.
   */
  private static final java.util.ResourceBundle resourceBundle = java.util.ResourceBundle
      .getBundle( "org/taldeTra/calendar/resources" );

  /**
   * Key to represents None in the reminder's list
   */
  private static final String NONE = "none";
      
  /**
   * A String that represents default reminder URI
   */
  private String REMINDER_DEFAULT_URI = "sb:///org_taldeTra_uekit/lib/audio/"
      + System.getProperty( "org.taldeTra.uekit.default_reminder" );
  
  /**
   * A String that represents none reminder URI
   */
  private String REMINDER_NONE_URI = "sb:///org_taldeTra_uekit/lib/audio/" 
      + System.getProperty( "org.taldeTra.uekit.none_reminder" );
      
  /**
   * Constructs a new list instance having no data. Model can be set later.
   */
  public ReminderChooserList()
  {
    this( false );
  }

  /**
   * Constructs a new list instance having no data.
   * 
   * @param excludeCurrentPlayer
   *          - determines, if running advanced player should stop.
   */
  public ReminderChooserList( boolean excludeCurrentPlayer )
  {
    super( excludeCurrentPlayer );
  }

  /**
   * Loads the reminder ringtones and a "None" entry on to the ListModel
   */
  public void loadReminders()
  {
    // The inherited list is filled from audio content types only and sorted by ReminderComparator.
    // The None entry is built and added afterwards.
    super.loadRingTones( new ReminderComparator(), getReminderTypes() );

    String noReminder = resourceBundle
        .getString( "None" );
    Handle messageRepositoryHandle = createNoneReminder();

    try
    {
      // Tags are attached to the inherited default handle, when it could be made, and to the new
      // None handle. A failure is only printed, and the entry is still added.
      if ( defaultHandle != null )
      {
        defaultHandle.putAttribute( "key" , "default" );
      }
      if ( messageRepositoryHandle == null )
      {
        setModel( listCellDataModel );
        return;
      }
      messageRepositoryHandle.putAttribute( "key" , NONE );
    }
    catch ( net.taldeTra.information.InformationServiceException e )
    {
      e.printStackTrace();
    }
    catch ( IllegalArgumentException e )
    {
      e.printStackTrace();
    }
    ListCellDataItem noReminderElement = new ListCellDataItem(
        messageRepositoryHandle, noReminder );

    javax.swing.Icon icon = getIcon( messageRepositoryHandle );
    // The same icon and text fill all four slots of the item.
    javax.swing.Icon[] noReminderIcon = new javax.swing.Icon[]
    {
        icon, icon, icon, icon
    };

    noReminderElement.setText( new String[]
    {
        noReminder, noReminder, noReminder, noReminder
    } );
    noReminderElement.setIcons( noReminderIcon );

    listCellDataModel.addCellData( noReminderElement );

    // The model is set again so that the list shows the None entry.
    setModel( listCellDataModel );
  }

  /**
   * This method creates none reminder when the user wants to create a
   * reminderless Events and appointments.
   * 
   * @return Handle - an handle which represents none ringtone.
   */
  private Handle createNoneReminder()
  {
    // The first call creates a hidden record named NONE_RINGTONE and copies into it the bytes read
    // from REMINDER_NONE_URI; later calls find that record by its name.
    net.taldeTra.information.InformationService informationService = ( net.taldeTra.information.InformationService ) net.taldeTra.TaldeTraPlatform
        .getService( 
            net.taldeTra.information.InformationService.class );
    java.io.OutputStream storage = null;
    net.taldeTra.information.Handle messageRepositoryHandle = null;
    java.io.BufferedInputStream buffreader = null;
    java.io.OutputStream writer = null;
    try
    {
      java.util.Iterator found = informationService.getResultSet( AUDIO_MIDI + ";name==" + NONE_RINGTONE ).iterator();
      if ( found.hasNext() )
      {
        return ( ( net.taldeTra.information.Tuple ) found.next() ).getHandle();
      }

      java.net.URL url = new java.net.URL( REMINDER_NONE_URI );

      java.net.URLConnection connection = url.openConnection();

      int intValue = -1;
      buffreader = new java.io.BufferedInputStream( connection
          .getInputStream() );
      java.util.Properties properties = new java.util.Properties();

      properties.put( "name", NONE_RINGTONE );
      properties.put( "hidden", Boolean.TRUE.toString() );

      // If creation fails, the exception is printed and null is returned to loadReminders.
      messageRepositoryHandle = informationService.create(
          AUDIO_MIDI,
          2,
          properties );

      storage = ( java.io.OutputStream ) messageRepositoryHandle
          .getTypedObject(
            java.io.OutputStream.class );

      // The copy runs only if the handle supplies an OutputStream. Otherwise the record stays
      // empty.
      if ( storage != null )
      {
        writer = new java.io.BufferedOutputStream( storage );

        // Copies one value at a time until read returns -1 at the end of the stream.
        do
        {
          intValue = buffreader.read();
          if ( intValue != -1 )
          {
            writer.write( intValue );
          }
        } while ( intValue != -1 );

        writer.close();
        writer = null;
        storage.close();
        storage = null;
      }

    }
    catch ( IllegalArgumentException e )
    {
      e.printStackTrace();
    }
    catch ( net.taldeTra.information.InformationServiceException e )
    {
      e.printStackTrace();
    }
    catch ( java.io.IOException e )
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if ( buffreader != null )
        {
          buffreader.close();
        }
      }
      catch ( java.io.IOException e )
      {
        e.printStackTrace();
      }
      try
      {
        if ( writer != null )
        {
          writer.close();
        }
        else if ( storage != null )
        {
          storage.close();
        }
      }
      catch ( java.io.IOException e )
      {
        e.printStackTrace();
      }
    }

    return messageRepositoryHandle;
  }

  /**
   * Function used to get the Content types supported and return them as a List
   * 
   * @return List - A Contaner class, containing the list of types supported by
   *         the platform
   */
  private final List getReminderTypes()
  {
    // Get an array of supported Content Types & loop over it
    String[] contentTypes = javax.microedition.media.Manager
        .getSupportedContentTypes( null );

    // Create an ArrayList
    java.util.List ringToneList = new java.util.ArrayList();

    for ( int index = 0; index < contentTypes.length; index++ )
    {
      // The content type audio will support all the ringtones including "midi"
      // "wav" etc.
      if ( contentTypes[ index ].startsWith( "audio" ) )
      {
        ringToneList.add( contentTypes[ index ] );
      }
    }

    return ringToneList;
  }

  /**
   * Function is used to play the selected Reminder from the list Override the
   * processPreview method of the super class
   * 
   * @return TID - an <code>TID</code> instance that allows playing of a
   *         playlist as a step in the method.
   */
  public TID processPreview()
  {
    Handle messageRepositoryHandle = ( Handle ) getSelectedValue();

    try
    {
      // The None entry has nothing to play: a popup is shown and null is returned instead of a
      // TID.
      if ( messageRepositoryHandle != null
          && NONE_RINGTONE.equals( messageRepositoryHandle
          .getAttribute( "name" ) ) )
      {
        new org.taldeTra.basickit.swing.PopupWindow( 
            resourceBundle.getString(
                "NoSound" ) );

        return null;
      }
    }
    catch ( net.taldeTra.information.InformationServiceException e )
    {
      // If the name lookup fails, the error is printed and preview falls through to the normal
      // path.
      e.printStackTrace();
    }

    return super.processPreview();
  }

  /**
   * Function used to return the Default RingTone URI
   * 
   * @return String - a String representing URI of Default Ringtone
   */
  public String getDefaultRingtoneURI()
  {
    return this.REMINDER_DEFAULT_URI;
  }

  /**
   * Function used to return the Default RingTone name
   * 
   * @return String - a String representing Name of Default Ringtone
   */
  public String getDefaultRingToneName()
  {
    return this.DEFAULT_RINGTONE;
  }

  /**
   * Instances of this class compare the Handles first by setting the default
   * ringtone & none at the top and secondly in alphabetical order of the
   * Tonenames.
   */
  private class ReminderComparator
      implements
      java.util.Comparator
  {
    /**
     * A <code>Collator</code> instance. It offers for performing locale
     * sensitive string comparison.
     */
    private java.text.Collator collator;

    /**
     * Returns an integer representing a comparison value result between first
     * Handle object & second Handle Object
     * 
     * @param firstHandle
     *          - list item holding the first Handle object
     * @param secondHandle
     *          - list item holding the second Handle object
     * @return int - indicating the result of comparison between
     *         <code>Handle</code> objects
     */
    public int compare( Object firstHandle, Object secondHandle )
    {
      try
      {
        // Sort order: the default ringtone first, then None, then the rest by locale order of
        // name.
        String firstToneName = ( ( Handle ) ( ( ListCellDataItem ) firstHandle )
            .getData() ).getAttribute( "name" );

        if ( firstToneName.equals( getDefaultRingToneName() ) )
          return -1;

        String secondToneName = ( ( Handle ) ( ( ListCellDataItem ) secondHandle )
            .getData() ).getAttribute( "name" );
        if ( secondToneName.equals( getDefaultRingToneName() ) )
          return 1;

        if ( firstToneName.equals( NONE_RINGTONE ) )
          return -1;

        if ( secondToneName.equals( NONE_RINGTONE ) )
          return 1;

        // Compare the first & second tone name and return the appropriate int
        if ( collator == null )
        {
          collator = java.text.Collator.getInstance();
          collator.setStrength( java.text.Collator.TERTIARY );
        }

        int compare = collator.compare( firstToneName, secondToneName );
        // Any collator result is reduced to -1, 0 or 1.
        return ( compare < 0 ) ? -1 : ( compare > 0 ) ? 1 : compare;
      }
      catch ( net.taldeTra.information.InformationServiceException e )
      {
        e.printStackTrace();
      }
      // When a name lookup fails, the first item is ordered after the second.
      return 1;
    }
  }
}
