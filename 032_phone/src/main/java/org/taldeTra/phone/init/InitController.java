/*
 * Sits between the startup phone-service manager and InitScreen: PIN, PIN-enable and PUK requests
 * are passed to PhoneServiceInitMgr.Singleton, and requests for user input are queued onto the AWT
 * event thread with EventQueue.invokeLater. init must run first, because it stores the screen that
 * most other methods use and then registers this controller with the manager. Setup progress is
 * kept as two flags, firstTime and locale, in the settings group "org.taldetra.phone.network". SIM
 * retry counts are read from PhoneServiceUtils and decide which prompts InitScreen shows next.
 */
package org.taldeTra.phone.init;

import java.awt.EventQueue;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JComponent;

import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMReply;
import net.taldeTra.svc.settings.NoSuchProfileException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.Time;

import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.PhoneServiceUtils;

public class InitController
{
  public void init(InitScreen myInitScreen)
  {

    this.myInitScreen = myInitScreen;
    // The screen is assigned before registration so that any callback made during registration
    // already finds myInitScreen set.
    PhoneServiceInitMgr.Singleton.registerEventListener_and_handleInitialState(this);
  }

  private InitScreen myInitScreen;

  public void enablePIN(String pin)
  {
    PhoneServiceInitMgr.Singleton.enablePIN(pin);
  }

  public void enterPIN(String pin)
  {
    PhoneServiceInitMgr.Singleton.enterPIN(pin);
  }

  public void setPUKPIN(String puk,
      String pin)
  {
    PhoneServiceInitMgr.Singleton.setPUKPIN(puk, pin);
  }

  /**
   * mode is passed unchanged to InitScreen.getPINPUKFromUser, where 1 enables the PIN, 2 enters
   * the PIN and 3 asks for PUK and new PIN. It is queued on the event thread because callers may
   * run on the worker threads that InitScreen starts for PIN calls.
   */
  public void getPinPukFromUser(final int mode)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        myInitScreen.getPINPUKFromUser(mode);
      }
    };
    EventQueue.invokeLater(r);
  }

  /**
   * With get false, the locale chooser is queued on the event thread and false is returned,
   * meaning the locale was not set during this call.
   */
  public boolean getAndSetLocale()
  {
    final boolean get = false;
    Locale defLocale = Locale.UK;

    if (!get)
    {
      Runnable r = new Runnable()
      {
        public void run()
        {
          myInitScreen.getAndSetLocaleFromUser();
        }
      };
      EventQueue.invokeLater(r);
    }
    else
    {
      JComponent.setDefaultLocale(defLocale);
    }
    return get;
  }

  /**
   * Same pattern as getAndSetLocale: the date/time chooser is queued in mode 5, the combined date
   * and time view, and false is returned.
   */
  public boolean getAndSetDateTime()
  {
    boolean get = false;
    Date defDateTime = new Date();

    if (!get)
    {
      Runnable r = new Runnable()
      {
        public void run()
        {
          myInitScreen
              .getAndSetDateTimeFromUser(5);
        }
      };
      EventQueue.invokeLater(r);
    }
    else
    {
      Time.setTime(defDateTime.getTime());
    }
    return get;
  }

  /**
   * Yields true when the settings group is missing or has no firstTime entry, and false for "no"
   * in any case (e.g. "NO"). Any other value, or a missing settings service, also yields false.
   */
  public boolean isFirstTimeSetup()
  {
    boolean ret = false;
    String key = null;
    String val = null;
    Properties props = null;
    SettingsService wap = StartupXlet.getSettingsService();
    if (wap != null)
    {
      try
      {
        props = wap.get("org.taldetra.phone.network");
        val = props.getProperty("org.taldetra.phone.network.firstTime");
        if (val == null)
        {
          ret = true;
        }
        else if (val.equalsIgnoreCase("no"))
        {
          ret = false;
        }
      }
      catch (NoSuchSettingsException e)
      {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * The group is created when absent so the flag can still be written. After this,
   * isFirstTimeSetup returns false. A failure to switch the phone mode profile is only printed and
   * does not undo the stored flag.
   */
  public void firstTimeCompleted()
  {
    // set that this is no more the first time
    Properties props = null;
    SettingsService wap = StartupXlet.getSettingsService();
    if (wap != null)
    {
      try
      {
        props = wap.get("org.taldetra.phone.network");
      }
      catch (NoSuchSettingsException e)
      {
        props = new Properties();
      }
      props.setProperty("org.taldetra.phone.network.firstTime", "no");
      wap.put("org.taldetra.phone.network", props);

      try
      {
        wap.setActiveProfile("net.taldeTra.svc.phone.mode",
            "normal");
      }
      catch (NoSuchProfileException e)
      {
        e.printStackTrace();
      }
    }

  }

  /**
   * Mirror of isFirstTimeSetup with the opposite default: only a locale value of "yes" (any case)
   * yields true, and a missing group or entry yields false.
   */
  public boolean isLocaleSet()
  {
    boolean ret = false;
    String key = null;
    String val = null;
    Properties props = null;
    SettingsService wap = StartupXlet.getSettingsService();
    if (wap != null)
    {
      try
      {
        props = wap.get("org.taldetra.phone.network");
        val = props.getProperty("org.taldetra.phone.network.locale");
        if (val == null)
        {
          ret = false;
        }
        else if (val.equalsIgnoreCase("yes"))
        {
          ret = true;
        }
      }
      catch (NoSuchSettingsException e)
      {
        ret = false;
      }
    }
    return ret;
  }

  /**
   * Writes locale=yes, creating the group if needed, so later isLocaleSet calls return true.
   */
  public void localeIsSet()
  {
    // set that the initial locale is now set
    Properties props = null;
    SettingsService wap = StartupXlet.getSettingsService();
    if (wap != null)
    {
      try
      {
        props = wap.get("org.taldetra.phone.network");
      }
      catch (NoSuchSettingsException e)
      {
        props = new Properties();
      }
      props.setProperty("org.taldetra.phone.network.locale", "yes");
      wap.put("org.taldetra.phone.network", props);
    }

  }

  /**
   * A reply is used only when its error code is -1 and it is a PhoneSIMReply. Element 0 of
   * attempts is the PIN count. Every other case gives 0, which InitScreen treats as no PIN tries
   * left and switches to PUK entry.
   */
  public int getNumPinRetriesRemaining()
  {
    PhoneReply reply = PhoneServiceUtils.getInstance().getPINRetries();

    int numRetries = 0;

    if (reply != null && reply.errorCode() == -1 && reply instanceof PhoneSIMReply)
    {
      PhoneSIMReply response = (PhoneSIMReply) reply;

      int[] retries = response.attempts;

      if (retries != null && retries.length >= 1)
      {
        numRetries = retries[0];
      }
    }
    return numRetries;
  }

  /**
   * Uses the same getPINRetries reply as the PIN count, but reads element 2, so attempts needs at
   * least 3 entries. A result of 0 makes InitScreen show the customer-support popup.
   */
  public int getNumPukRetriesRemaining()
  {
    PhoneReply reply = PhoneServiceUtils.getInstance().getPINRetries();

    int numRetries = 0;

    // find the number of PUK retries
    if (reply != null)
    {
      if (reply.errorCode() == -1)
      {
        if (reply instanceof PhoneSIMReply)
        {

          PhoneSIMReply response = (PhoneSIMReply) reply;

          int[] attempts = response.attempts;

          if (attempts != null && attempts.length >= 3)
          {
            numRetries = attempts[2];
          }
        }
      }
    }
    return numRetries;
  }

  /**
   * Queued on the event thread. The screen then hands its PhoneInitStatus to StartupXlet.initDone.
   */
  public void initDone()
  {
    final Runnable r = new Runnable()
    {
      public void run()
      {
        myInitScreen.initDone();
      }
    };
    EventQueue.invokeLater(r);
  }

  /**
   * Unlike the other screen calls, this runs on the caller's thread and tolerates a null screen,
   * so it may be called before init.
   */
  public void setNoSimState()
  {
    if (myInitScreen != null)
    {
      myInitScreen.setNoSimState();
    }
  }

  public InitScreen getInitScreen()
  {
    return myInitScreen;
  }

  /**
   * The screen returns a number only when the current entry is an emergency number. In that case
   * the emergency screen is opened later on the event thread.
   */
  public void handleSendKey()
  {
    String enteredNumber = myInitScreen.processEntryForEmergencyDial();
    if (enteredNumber != null)
    {
      myInitScreen.openAndDialEmergencyScreen(enteredNumber);
    }
  }

  public boolean isEmergencyNumber(String num)
  {
    return PhoneServiceDialerProxy.getInstance().isEmergencyNumber(num);
  }

  public String[] getEmergencyNumbers()
  {
    return PhoneServiceDialerProxy.getInstance().getEmergencyNumbers();
  }
}
