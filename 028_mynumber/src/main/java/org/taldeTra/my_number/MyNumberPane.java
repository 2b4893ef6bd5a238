/*
 * Shows the device's own phone number in a dialog when the xlet starts. initXlet must run first:
 * it stores the context, container and bundle that startXlet, showMyNumber and the dialog listener
 * use. It also registers the pane as a content handler, so later handleContent calls only raise
 * its window. getMyNumber asks the phone service for a phone book entry, then for the subscriber
 * ID, passing each reply through checkForPhoneNumber, and shows the localized Unknown text when
 * both come back empty.
 */
package org.taldeTra.my_number;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneBook;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneBookReply;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * @hidden
 */
public class MyNumberPane implements Xlet, ContentHandler
{
	private XletContext xletContext;
	private ResourceBundle resourceBundle;
	private Container xletContainer;

	public void initXlet(XletContext xletContext) throws XletStateChangeException
	{
		this.xletContext = xletContext;
		try
		{
			xletContainer = xletContext.getContainer();
		}
		catch (UnavailableContainerException unavailEx)
		{
			System.err.println("UnavailableContainerException ");
		}
		// The base name maps to the resources classes in this package; the default locale selects
		// a subclass, and any key it lacks falls back to the base table.
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/my_number/resources");
		try
		{
			xletContainer = xletContext.getContainer();
		}
		catch (UnavailableContainerException e)
		{
			System.out.println("UnavailableContainerException ");
		}
		try
		{
			// A registration failure is only printed, so the xlet still initialises, just without
			// content handling.
			registerContentHandler();
		}
		catch (ContentException caex)
		{
			caex.printStackTrace();
		}
	}

	public void startXlet()
	{
		SwingUtilities.getWindowAncestor(xletContainer).toFront();
		xletContainer.setVisible(true);
		showMyNumber(getMyNumber());
	}

	public void pauseXlet()
	{
	}

	public void destroyXlet(boolean forced) throws XletStateChangeException
	{
	}

	/**
	 * Looks up the number in the phone book first, then falls back to the subscriber ID.
	 */
	private String getMyNumber()
	{
		String phoneReply;
		String myNumber = "";
		// An empty result means no usable number, so the subscriber ID is tried next; a reply that
		// is not a PhoneBookReply also counts as empty.
		phoneReply = checkForPhoneNumber(PhoneServiceDialerProxy.getInstance().readPhoneBook(7, 1, 1));
		if (phoneReply.equals(""))
		{
			phoneReply = checkForPhoneNumber(PhoneServiceDialerProxy.getInstance().getSubscriberID());
			if (phoneReply.equals(""))
			{
				return resourceBundle.getString("Unknown");
			}
		}
		return phoneReply;
	}

	/**
	 * Returns the first element's number that is non-null, or an empty string when the reply is
	 * not a PhoneBookReply, has no phonebook, or holds no number; an empty number also ends the
	 * search.
	 */
	private String checkForPhoneNumber(PhoneReply phoneReply)
	{
		String phoneNumber = "";

		if (phoneReply instanceof PhoneBookReply)
		{
			PhoneBook elements = ((PhoneBookReply) phoneReply).phonebook;
			if (elements != null)
			{
				int size = elements.getSize();
				for (int x = 0; x <= size; x++)
				{
					PhoneBookElement phoneElement = elements.readElement(x);
					if (phoneElement != null)
					{
						phoneNumber = phoneElement.getPhoneNumber();
						if (phoneNumber != null)
						{
							break;
						}
					}
				}
			}
		}
		if (phoneNumber == null || phoneNumber.length() == 0)
		{
			return "";
		}
		else
		{
			return phoneNumber;
		}
	}

	public void showMyNumber(String number)
	{

		final String rightMenu = resourceBundle.getString("Continue");
		JOptionPane pane = new JOptionPane(number, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{null, rightMenu});
		// The dialog is built as an internal frame inside the xlet's container rather than as a
		// separate window.
		pane.createInternalFrame(xletContainer, resourceBundle.getString("MyNumberTitle"));
		pane.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Either the Continue option or -1, the value JOptionPane uses when the dialog is
				// closed, ends the xlet.
				if (evt.getNewValue() != null)
				{

					if (evt.getNewValue().equals(rightMenu))
					{
						xletContext.notifyDestroyed();
					}
					else if ((evt.getNewValue() instanceof Number) && ((Integer) evt.getNewValue()).intValue() == -1)
					{
						xletContext.notifyDestroyed();
					}

				}
			}
		});
	}

	private void registerContentHandler() throws ContentException
	{
		HandlerRegistrar reg = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
		reg.register(this);
	}

	public void handleContent(TID tid, URI contentID, String contentType, String arg)
	{
		// Runs on the event dispatch thread and only brings the window forward; the content
		// arguments are not used.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				SwingUtilities.getWindowAncestor(xletContainer).toFront();
			}
		});

	}

}
