package org.taldeTra.messaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.SizeExceededException;
import javax.wireless.messaging.TextMessage;
import javax.xml.parsers.ParserConfigurationException;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.taldeTra.basickit.swing.PopupWindow;

public abstract class MessageFactory implements MessageConstants
{
    private static final String SMIL_CONTENT_ID = "<id0>";
    public static final int    MAX_LENGTH_SINGLE_SMS    = 139;
    private static final int MAX_LENGTH_MULTIPLE_SMS = 520;
    public  static final int MESSAGE_TYPE_SMALL_TEXT  = 0; // text <= 139 chars
    public  static final int MESSAGE_TYPE_MEDIUM_TEXT = 1; // 139 < text <= 520 chars
    public  static final int MESSAGE_TYPE_LARGE_TEXT  = 2; // text > 520 chars
    public  static final int MESSAGE_TYPE_MMS         = 3;
    public static final String DELETE_ON_ADD = "deleteOnAdd";

    /**
     * Determine the type of message this message will be. Including: A basic
     * plain text message (possibly multiple) A multimedia message
     * 
     * @return MESSAGE_TYPE_SMALL_TEXT:
     *             <p>
     *             Text ONLY message
     *             </p>
     *             <p>
     *             Single message
     *             </p>
     *             <p>
     *             <=139 characters
     *             </p>
     *         MESSAGE_TYPE_MEDIUM_TEXT:
     *             <p>
     *             Text ONLY message
     *             </p>
     *             <p>
     *             Multiple messages
     *             </p>
     *             <p>
     *             <=520 characters
     *             </p>
     *         MESSAGE_TYPE_LARGE_TEXT:
     *             <p>
     *             Text ONLY message
     *             <p>
     *             Multiple messages
     *             </p>
     *             >520 characters
     *             </p>
     *         MESSAGE_TYPE_MMS: Anything else.
     */
    public static int determineSendMessageType(
        MessageEditorView composeMMSPanel)
    {
        int type = MESSAGE_TYPE_MMS;

        // Example: up to 139 characters is small, 140 to 520 medium, and 521 and up large.
        // Anything that fails canBeSentAsSMS is MMS regardless of length.
        if (canBeSentAsSMS(composeMMSPanel))
        {
            int textLength = getMessageTextLength(composeMMSPanel);

            if (textLength <= MAX_LENGTH_SINGLE_SMS)
            {
                type = MESSAGE_TYPE_SMALL_TEXT;
            }
            else if (textLength <= MAX_LENGTH_MULTIPLE_SMS)
            {
                type = MESSAGE_TYPE_MEDIUM_TEXT;
            }
            else
            {
                type = MESSAGE_TYPE_LARGE_TEXT;
            }
        }

        return type;
    }

    private static boolean canBeSentAsSMS(MessageEditorView view)
    {
        return (messageHasSinglePage(view) && messageIsAllText(view)
            && messageHasNoEmailAddresses(view)
            && messageHasNoAdvancedOptions(view) && messageHasNoTiming(view));
    }

    /**
     * Same checks as canBeSentAsSMS except the email address check, so a template is not refused
     * for email recipients.
     */
    public static boolean canBeSavedAsSMSTemplate(MessageEditorView view)
    {
        return (messageHasSinglePage(view) && messageIsAllText(view)
            && messageHasNoAdvancedOptions(view) && messageHasNoTiming(view));
    }

    /**
     * @return true if the message in this view has exactly one page
     */
    private static boolean messageHasSinglePage(MessageEditorView view)
    {
        return (view.getPageCount() == 1);
    }

    private static boolean messageIsAllText(MessageEditorView view)
    {
        return !messageHasNonInlineAttachment(view)
            && !messageHasInlineAttachment(view);
    }

    private static boolean messageHasNonInlineAttachment(MessageEditorView view)
    {
        return view.messageHasNonInlineAttachment();
    }

    private static boolean messageHasInlineAttachment(MessageEditorView view)
    {
        boolean found = false;
        int pageNumber = 1;

        // Pages are numbered from 1. The loop stops at the first page with a picture, sound, video
        // or vibration.
        while (!found && (pageNumber <= view.getPageCount()))
        {

            if ((view.getPicture(pageNumber) != null)
                || (view.getSound(pageNumber) != null)
                || (view.getVideo(pageNumber) != null)
                || view.getVibrate(pageNumber))
            {

                found = true;
            }

            pageNumber++;
        }

        return found;
    }

    private static boolean messageHasNoAdvancedOptions(MessageEditorView view)
    {
        return ((129 == view
            .getSenderVisibility())
            && (129 == view.getMessagePriority()) && view
            .getBackgroundColor() == null);
    }

    private static boolean messageHasNoTiming(MessageEditorView view)
    {
        boolean has = false;
        int pageNumber = 1;
        // Stops at the first timed page; a message with zero pages counts as having no timing.
        while ((has == false) && (pageNumber <= view.getPageCount()))
        {
            if (view.hasTiming(pageNumber))
            {
                has = true;
            }
            pageNumber++;
        }
        return has == false;
    }

    /**
     * Method: makeSMSMessage
     * <p>
     * Example: makeSMSMessage( MessageEditorView )
     * </p>
     * 
     * @return Message
     */
    public static TextMessage makeSMSMessage(MessageEditorView view)
    {
        String sendTo = "";
        RecipientListModel recipientListModel = view.getRecipients();

        if (recipientListModel != null)
        {
            String recipientAddress = (String)recipientListModel
                .getElementAt(0);
            if (recipientAddress != null)
            {
                sendTo = recipientAddress;
            }
        }

        // Subject and body are joined by one newline, the character getMultipleSMSCount adds 1
        // for. Only the first recipient is used; the address stays empty when there is no model or
        // the first element is null.
        String messageText = view.getSubject() + "\n" + view.getMessageBodyText();

    	return makeSMS(sendTo, messageText);
    }

    /**
     * Method: makeTemplate
     * <p>
     * Example: makeTemplate( TextMessage )
     * </p>
     * 
     * @param TextMessage
     *            smsMessage
     */
    public static TextMessage makeTemplate(TextMessage smsMessage)
    {
        // Templates carry no address.
        return makeSMS(null, smsMessage.getPayloadText());
    }

    private static TextMessage makeSMS(String address, String content)
    {
		return MessageCenter.getInstance().makeSMS(address, content);
	}

	/**
     * Method: makeTemplate
     * <p>
     * Example: makeTemplate( MultipartMessage )
     * </p>
     * 
     * @param MultipartMessage
     *            mms
     * @return MultipartMessage
     */
    public static MultipartMessage makeTemplate(MMSMultipartMessage mms)
        throws SizeExceededException, IOException
    {

    	MMSMultipartMessage newMms = createMMS();

        MessagePart[] parts = mms.getMessageParts();
        // Parts are re-created from their handles, with MIME type, content ID and content location
        // escaped by toAscii and the encoding copied unchanged. The start content ID and subject
        // are set after all parts are added.
        for (int i = 0; i < parts.length; i++)
        {
            MessagePart messagePart = parts[i];
            copyMessagePart(mms, messagePart, newMms);
        }

        newMms.setStartContentId(mms.getStartContentId());
        newMms.setSubject(mms.getSubject());

        return newMms;
    }

    private static void copyMessagePart(MMSMultipartMessage mms,
        MessagePart messagePart, MMSMultipartMessage newMms) throws IOException
    {
        Handle handle = mms.getHandle(messagePart);

        newMms.addMessagePart(newMms.createMessagePart(handle,
            toAscii(messagePart.getMIMEType()),
            toAscii(messagePart.getContentID()),
            toAscii(messagePart.getContentLocation()), messagePart
                .getEncoding()));
    }

    /**
     * Method: makes a MultipartMessage for sending, relaying, or storing.
     * <p>
     * Example: makeMultipartMessage( MessageEditorView )
     * </p>
     * 
     * @return MultipartMessage
     */
    public static MultipartMessage makeMultipartMessage(MessageEditorView view)
    {
        InputStream in = null;
        MessagePart part = null;
        MultipartMessage mms = null;
        try
        {
            mms = gatherMessageParts(view);

            if (mms != null)
            {
                in = makeSMILAsInputStream(
                    (MessageMMSItem)view.getMessage(), 2, false);
                addSMILPart(mms, in);
            }
        }
        catch (IllegalArgumentException iae)
        {
            PopupWindow.showPopupWindow(MessageCommonTransitions
                .getResourceBundle().getString("InvalidMMSAddress"));
            mms = null;
        }
        catch (SizeExceededException see){
        	PopupWindow.showPopupWindow(MessageCommonTransitions
        	    .getResourceBundle().getString("MessageSizeExceeded"));
        	mms = null;
        }
		catch (InformationServiceException e) {
			mms = null;
			e.printStackTrace();
		}
		catch (IOException e) {
			mms = null;
			e.printStackTrace();
		}
        catch (Exception e)
        {
            System.out.println("Unexpected exception: " + e.getMessage());
            e.printStackTrace();
            mms = null;
        }
        finally
        {
        	try
			{
	            if (in != null)
	            {
	                in.close();
	            }
			}
			catch (IOException e)
			{
			}
			finally
			{
	            if (part != null && mms != null)
	            {
	                mms.setStartContentId(part.getContentID());
	            }
			}
        }

        return mms;
    }

    /**
     * Method: method makes a multipart mms holding a single page of the
     * message for previewing.
     * <p>
     * Example: makePreviewMessage( MessageEditorView, int )
     * </p>
     * 
     * @param int
     *            pageNumber ( page to preview )
     * @return MultipartMessage
     */
    public static MultipartMessage makePreviewMessage(
        MessageEditorView composer, int pageNumber)
    {
        ResourceBundle res = MessageCommonTransitions.getResourceBundle();
        MMSMultipartMessage mms = null;
        try
        {
            mms = createMMS();

            if (mms != null)
            {
                // pageNumber - 1 gives the zero-based index. Count 0 gives the previewed page the
                // content IDs of index 0, whichever page it is.
                addPageContentParts(composer, mms, pageNumber - 1, 0);
                addSMILPart(composer, mms, pageNumber);
            }

        }
        catch (IllegalArgumentException e)
        {
            PopupWindow.showPopupWindow(res.getString("InvalidMMSAddress"));
        }
        catch (SizeExceededException e)
        {
            PopupWindow.showPopupWindow(res.getString("MessageSizeExceeded"));
        }
        catch (Exception e)
        {
            System.out.println("Unexpected exception: " + e.getMessage());
            e.printStackTrace();
        }

        return mms;
    }

    /**
     * Method: gatherMessageParts
     * <p>
     * Example: gatherMessageParts()
     * </p>
     * 
     * @param MessageEditorView
     *            composer
     * @return MultipartMessage
     */
    private static MultipartMessage gatherMessageParts(
        MessageEditorView composer) throws SizeExceededException, IOException
    {
        MMSMultipartMessage mms = createMMS();

        // set recipients
        RecipientListModel recipientListModel = composer.getRecipients();
        if (recipientListModel != null)
        {
            setMessageAddresses(recipientListModel, mms);
        }

        // set message visibility
        int messageVisibility = composer.getSenderVisibility();
        // 129 is left unset here, the same value messageHasNoAdvancedOptions treats as no advanced
        // option; keep both in step.
        if (129 != messageVisibility)
        {
            mms.setSenderVisibility(messageVisibility);
        }

        // set priority
        int messagePriority = composer.getMessagePriority();
        // Same rule as sender visibility: 129 leaves the priority unset.
        if (129 != messagePriority)
        {
            mms.setPriority(messagePriority);
        }

        // set subject
        mms.setSubject(composer.getSubject());

        // set parts in MultipartMessage
        int i;
        int pageCount = composer.getPageCount();

        try
        {
            for (i = 0; i < pageCount; i++)
            {
                addPageContentParts(composer, mms, i, i);
            }

            Handle[] nonInlineAttachments = composer.getNonInlineAttachments();

            for (i = 0; i < nonInlineAttachments.length; ++i)
            {
                // Attachment content IDs are indexed from 0, independently of the page loop.
                MessagePart part = makeMessagePart(mms,
                	nonInlineAttachments[i],
                	composer.getContentID(nonInlineAttachments[i], i));

                if (null != part)
                {
                    mms.addMessagePart(part);

                    // The attachment was added to the message, so its file
                    //  is removed when it is flagged as deleteOnAdd.
                    String deleteOnAdd = null;
                    try
                    {
						deleteOnAdd = nonInlineAttachments[i].getAttribute(DELETE_ON_ADD);
					}
                    catch (InformationServiceException e)
					{
						e.printStackTrace();
					}
                    // Only the exact string "true" triggers removal. A missing attribute or a
                    // failed lookup leaves the file in place.
                    if (Boolean.TRUE.toString().equals(deleteOnAdd))
                    {
                    	try
						{
	                    	nonInlineAttachments[i].remove();
						}
						catch (InformationServiceException e)
						{
							e.printStackTrace();
						}
                    }
                }
            }
        } catch (IOException e)
        {
            // Remove the files of the parts added so far, except those
            //  flagged as deleteOnAdd.
            MessagePart[] messageParts = mms.getMessageParts();
            if (messageParts != null)
            {
                for (i = 0; i < messageParts.length; i++)
                {
                    Handle handle = mms.getHandle(messageParts[i]);

                    try
                    {
                        if (!Boolean.TRUE.toString().equals(handle.getAttribute(DELETE_ON_ADD)))
                        {
                            handle.remove();
                        }
                    }
                    catch (InformationServiceException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
            // Rethrown after cleanup, so makeMultipartMessage returns null.
            throw e;
        }

        return mms;
    }

    private static void addPageContentParts(MessageEditorView composer,
        MMSMultipartMessage mms, int pageIndex, int count)
        throws SizeExceededException, IOException
    {
        // pageIndex is zero-based and used for content IDs, while the view's getters take
        // one-based page numbers.
        int pageNumber = pageIndex + 1;
        String text = null;

        // Null or empty text adds no part. Failures while writing the text are printed and the
        // text part is skipped, not propagated.
        if (null != (text = composer.getText(pageNumber))
            && text.length() > 0)
        {
            Handle handle = null;
            try
            {
                // Copy text buffer into an input stream
            	InputStream textIn = new ByteArrayInputStream(text.getBytes("UTF-8"));

                // Copy stream into a file handle
                handle = makeHiddenFileFromStream("text/plain",
                        textIn);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            if (handle != null)
            {
            	MessagePart part = null;
                try
                {

                    // Package the file up into a message part
                    part = mms.createMessagePart(handle,
                        "text/plain", toAscii("<"
                            + composer.getContentID(count) + '>'), null,
                        "UTF-8");

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // The hidden text file is removed whether or not createMessagePart succeeded.
                try
                {
                	handle.remove();
                }
                catch (InformationServiceException e)
                {
                    e.printStackTrace();
                }

                if (null != part)
                {
                    mms.addMessagePart(part);
                }
            }
        }

        Handle handle = null;
        // Picture, video and sound content IDs use count, but vibration uses pageIndex. The two
        // are equal when gathering the full message and differ in previews, where count is 0.
        if (null != (handle = composer.getPicture(pageNumber)))
        {
            addMediaMessagePart(mms, handle, composer.getContentID(handle,
                count));
        }

        if (null != (handle = composer.getVideo(pageNumber)))
        {
            addMediaMessagePart(mms, handle, composer.getContentID(handle,
                count));
        }

        if (null != (handle = composer.getSound(pageNumber)))
        {
            addMediaMessagePart(mms, handle, composer.getContentID(handle,
                count));
        }

        if (null != (handle = composer.getVibration(pageNumber)))
        {
            addMediaMessagePart(mms, handle, composer.getContentID(handle,
                pageIndex));
        }
    }

    /**
     * @param mms
     * @param handle
     * @param contentID
     * @throws IOException
     * @throws SizeExceededException
     */
    private static void addMediaMessagePart(MMSMultipartMessage mms,
        Handle handle, String contentID)
        throws SizeExceededException, IOException
    {
        MessagePart part = makeMessagePart(mms, handle, contentID);

        if (null != part)
        {
            mms.addMessagePart(part);
        }

        // The handle is removed only when the value 4 is set in its storage attributes. 4 is also
        // the storage value makeHiddenFileFromStream creates files with; other handles are left in
        // place.
        if (handle != null
                && (handle.getStorageAttributes() & 4) != 0)
        {
	        try
			{
	            handle.remove();
			}
			catch (InformationServiceException e)
			{
				e.printStackTrace();
			}
        }
    }

    private static MMSMultipartMessage createMMS()
    {
        // The cast throws ClassCastException if the message center returns another message type
        // for "mms".
        return (MMSMultipartMessage)MessageCenter.getInstance()
            .getWriteMessage("mms");
    }

    /**
     * Method: method to make the SMIL part for one page of the message and
     * add it to the MultipartMessage.
     * <p>
     * Example: addSMILPart( MessageEditorView, MultipartMessage, int )
     * </p>
     * 
     * @param MultipartMessage
     *            mms
     * @param int
     *            pageNumber
     * @return MessagePart
     */
    private static MessagePart addSMILPart(MessageEditorView composer,
        MultipartMessage mms, int pageNumber)
    {
        InputStream in = null;
        MessagePart part = null;
        try
        {
            in = makeSMILAsInputStream(composer.getMessage(pageNumber),
                    4, false);
			part = addSMILPart(mms, in);
		}
        catch (SizeExceededException e)
		{
			e.printStackTrace();
		}
        catch (InformationServiceException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
		{
            e.printStackTrace();
		}
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return part;
    }

    /**
     * @param mms
     * @param in
     * @throws IOException
     * @throws SizeExceededException
     */
    private static MessagePart addSMILPart(MultipartMessage mms, InputStream in)
            throws IOException, SizeExceededException
    {
        // Every SMIL part uses the fixed content ID "<id0>". The temporary hidden file is removed
        // once the part is created, whether or not creation succeeded. Message classes other than
        // MMSMultipartMessage are refused with IllegalArgumentException.
        if (mms instanceof MMSMultipartMessage)
        {
            MMSMultipartMessage mmsMsg = (MMSMultipartMessage)mms;

            if (null == in)
            {
                throw new IOException("No SMIL content to add");
            }

            Handle smil = makeHiddenFileFromStream("application/smil", in);

            MessagePart part = mmsMsg.createMessagePart(smil,
                    "application/smil", SMIL_CONTENT_ID, null,
                    "UTF-8");

            try
            {
                smil.remove();
            } catch (InformationServiceException e)
            {
                e.printStackTrace();
            }

            if (null != part)
            {
                mmsMsg.addMessagePart(part);

                // The SMIL part is the start part of the message.
                mmsMsg.setStartContentId(part.getContentID());
            }

            return part;
        } else
        {
            throw new IllegalArgumentException("Message class "
                + mms.getClass().getName() + " is not MMSMultipartMessage");
        }
    }

    /**
     * Method: method that makes a MessagePart from a multipart message and a
     * handle
     * <p>
     * Example: makeMessagePart( Message, Handle, String )
     * </p>
     * 
     * @param MMSMultipartMessage
     *            mms
     * @param Handle
     *            messagePartHandle
     * @return MessagePart
     * @throws SizeExceededException
     * @throws IOException
     */
    private static MessagePart makeMessagePart(MMSMultipartMessage mms,
            Handle handle, String contentID) throws SizeExceededException, IOException
    {
        MessagePart part = null;

        String partName = null;
		try
		{
			partName = handle.getAttribute("name");
		}
		catch (InformationServiceException e)
		{
			// the part is created without a name
		}
		// A missing name attribute leaves partName null, so the MIME type stays bare and the
		// content location is null. The name goes into both the MIME type parameter and the
		// content location, each escaped by toAscii.
		String fileType = appendMediaName(handle.getType(), partName);

        try
        {
            part = mms.createMessagePart(handle,
                    	toAscii(fileType),
                    	toAscii("<" + contentID + '>'),
                    	toAscii(partName),
                	null);
        }
        catch (IllegalArgumentException iae)
        {
            iae.printStackTrace();
            part = null;
        }
        catch (SizeExceededException see)
        {
        	throw see;
        }

        return part;
    }

    /**
     * @param mimeType
     * @param mediaName
     * @return the MIME type with the media name appended as a parameter
     */
    private static String appendMediaName(String mimeType, String mediaName)
    {
        String mimeString = mimeType;

        if (null != mediaName)
        {
            // Example: "image/jpeg" with the name " pic.jpg " gives "image/jpeg; name=pic.jpg". A
            // name that is blank after trimming leaves the type unchanged.
            mediaName = mediaName.trim();
            if (null != mediaName && mediaName.length() > 0)
            {
                mimeString = mimeType + "; name="
                     + mediaName;
            }
        }

        return mimeString;
    }

    /**
     * Method: makeSMILAsInputStream
     * <p>
     * Example: makeSMILAsInputStream( MessageMMSItem, int, boolean )
     * </p>
     *
     * @param item
     * @return InputStream, or null if the SMIL is empty
     */
    private static InputStream makeSMILAsInputStream(MessageMMSItem item,
            int storageType, boolean asTemporary) throws InformationServiceException
    {
        ByteArrayInputStream in = null;

        byte[] smil = makeSMILAsByteArray(item, asTemporary);

        // An empty SMIL byte array yields null instead of an empty stream.
        if (smil.length != 0)
        {
            in = new ByteArrayInputStream(smil);
        }

        return in;
    }

    /**
     * Creates a temporary SMIL file from the given message data.
     *
     * @param item Details about what will be in the SMIL file.
     *
     * @return The newly created SMIL file handle.
     * @throws InformationServiceException
     */
    public static Handle makeTemporarySMIL(MessageMMSItem item)
    throws InformationServiceException
	{
		// Step 1: Save temporary text objects.
    	item.saveTemporaryTextObjects();

		// Step 2: Make SMIL as a handle
		return makeSMILAsHandle(item, 4, true);
	}

    /**
     * Converts the given message details into a SMIL file and returns its
     *  information service handle.
     *
     * @param item Details about what will be in the SMIL file.
     *
     * @return The newly created SMIL file handle, or <b><code>null
     *  </code></b> if there was an error.
     * @throws InformationServiceException
     */
    public static Handle makeSMILAsHandle(MessageMMSItem item, int storageType,
    	boolean temporary) throws InformationServiceException
	{
		InformationService infoSvc = MessageHelper.infoSvc();
		Handle smilHandle = null;
		OutputStream out = null;

        try
		{
            smilHandle = infoSvc.create("application/smil", storageType, null);
            out = (OutputStream) smilHandle.getTypedObject(OutputStream.class);

            MessageSMILProxy smilParser = new MessageSMILProxy();
            // Parse as a temporary file or save a permanent file,
			// then output the parsed document.
			smilParser.writeWithoutXMLDecl(out,
				smilParser.parse(item, temporary).getFirstChild());
		}
        catch (InformationServiceException e)
		{
			e.printStackTrace();
			removeHandle(smilHandle);
			smilHandle = null;
		} catch (ParserConfigurationException e)
		{
			removeHandle(smilHandle);
			smilHandle = null;
		} catch (IOException e)
		{
			e.printStackTrace();
			removeHandle(smilHandle);
			smilHandle = null;
		}
		finally
		{
			try
			{
				if (null != out)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				removeHandle(smilHandle);
				return null;
			}
		}

        return smilHandle;
	}

    private static void removeHandle(Handle handle)
    {
        if (null != handle)
        {
            try
            {
                handle.remove();
            }
            catch (InformationServiceException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method: method converts the SMIL into an byte array without the header
     * <?xml version="1.0"?>
     *
     * @param item
     * @return byte[]
     */
    private static final byte[] makeSMILAsByteArray(MessageMMSItem item, boolean temporary){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
    
        try{
            MessageSMILProxy smilParser = new MessageSMILProxy();
            // Parse as a temporary file or save a permanent file,
            // then output the parsed document.
            smilParser.writeWithoutXMLDecl(out,
                smilParser.parse(item, temporary).getFirstChild());
        } catch (ParserConfigurationException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

        return out.toByteArray();
    }

    public static int getMultipleSMSCount(MessageEditorView composeMMSPanel)
    {
        int subjectLength = composeMMSPanel.getSubjectLength() + 1; // + 1 for new line character.
        int messageTextLength = composeMMSPanel.getMessageBodyTextLength();
        int numberOfMessages = 0;

        // Worked example: a 9-character subject makes subjectLength 10, so a 300-character body is
        // split as 129, 129 and then 42 characters, giving 3 messages. Each message is charged for
        // the subject and its newline. The do-while counts an empty body as 1 message.
        do
        {
            int totalLength = subjectLength + messageTextLength;
            int length = totalLength <= MessageFactory.MAX_LENGTH_SINGLE_SMS
                ? messageTextLength
                : MessageFactory.MAX_LENGTH_SINGLE_SMS
                      - (subjectLength);

            if (length <= 0)
            {
                length = MessageFactory.MAX_LENGTH_SINGLE_SMS;
            }

            messageTextLength -= length;
            numberOfMessages++;
        } while (messageTextLength > 0);

        return numberOfMessages;
    }

    /**
     * Method: setMessageAddresses
     * <p>
     * Example: setMessageAddresses( RecipientListModel, MultipartMessage )
     * </p>
     */
    private static int setMessageAddresses(RecipientListModel model,
        MultipartMessage message)
    {
        int numberOfAddresses = 0;
        List recipients = null;

        recipients = model.getToList();
        // This removal runs even when the TO list is null.
        message.removeAddress("TO", "mms://+1234567");
        if (null != recipients)
        {
            addMessageAddresses("TO", recipients, message);
            // The count adds whole list sizes, so blank addresses that addMessageAddresses skips
            // are still counted.
            numberOfAddresses += recipients.size();
        }

        recipients = model.getCcList();
        if (null != recipients)
        {
            addMessageAddresses("CC", recipients, message);
            numberOfAddresses += recipients.size();
        }

        recipients = model.getBccList();
        if (null != recipients)
        {
            addMessageAddresses("BCC", recipients, message);
            numberOfAddresses += recipients.size();
        }

        return numberOfAddresses;
    }

    /**
     * @param toOrCcOrBcc
     * @param recipients
     * @param message
     * @throws IllegalArgumentException
     */
    private static void addMessageAddresses(String toOrCcOrBcc, List recipients,
        MultipartMessage message)
    {
        for (Iterator iter = recipients.iterator(); iter.hasNext();)
        {
            RecipientEntry re = (RecipientEntry) iter.next();
            String to = re.getAddress();

            if (null != to && !"".equals(to.trim()))
            {
                message.addAddress(toOrCcOrBcc, "mms://"
                    + transformIfPhoneNumber(to));
            }
        }
    }

    /**
     * This method takes the given string and returns a normalized phone number.
     * If the string does not contain @ char and does not contain any letter
     *  characters, then it is assumed to be a phone number. In this case, any
     *  formatting (e.g., parens, dashes, etc.) will be removed from the string
     *  and a raw phone number will be returned, which is required by the
     *  Message Center.
     * <p>
     * Example: transformIfPhoneNumber("1 555 555-0100") returns "15555550100"
     *      transformIfPhoneNumber("abc") returns "abc"
     * </p>
     *
     * @param phoneNumberOrOriginal string that might contain a phone number
     * @return string with raw phone number or the same string if not a phone
     *       number, <code><b>null</b></code> or of length zero.
     */
	public static String transformIfPhoneNumber(String phoneNumberOrOriginal)
	{
		String number = phoneNumberOrOriginal;

		// Any '@' marks an email address and leaves the string untouched. Only ASCII letters A–Z
		// and a–z count as letters, so digits, spaces, punctuation and non-ASCII characters still
		// go through getRawNumber.
		if (phoneNumberOrOriginal != null
            && phoneNumberOrOriginal.length() > 0
			// return it as is if it appears to be an email address
		    && phoneNumberOrOriginal.indexOf('@') == -1)
		{
			// See if it contains any letters
			boolean isPhoneNumber = true;
			int len = phoneNumberOrOriginal.length();
			for (int i = 0; i < len && isPhoneNumber; ++i)
			{
				char testChar = phoneNumberOrOriginal.charAt(i);
				if ((testChar >= 'A' && testChar <= 'Z')
					|| (testChar >= 'a' && testChar <= 'z'))
				{
					isPhoneNumber = false;
				}
			}
			if (isPhoneNumber)
			{
				number = MessageCenter.getRawNumber(phoneNumberOrOriginal);
			}
		}

		return number;
	}

    /**
     * Method: messageHasNoEmailAddresses
     * <p>
     * Example: messageHasNoEmailAddresses( MessageEditorView )
     * </p>
     *
     * @return boolean
     */
    private static boolean messageHasNoEmailAddresses(MessageEditorView composeMMSPanel)
    {
        return composeMMSPanel.messageHasNoEmailAddresses();
    }

    private static int getMessageTextLength(MessageEditorView composeMMSPanel)
    {
        return composeMMSPanel.getMessageTextLength();
    }
    

    /**
     * URL-encode the input string to make it ASCII only, as per requirements of
     * message center.
     * 
     * @param in        the string we need encoded for ASCII
     * @return out   the encoded form of in (or null if in is null)
     */
    static String toAscii(String in)
    {
        String out = null;
        
        if (null != in)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < in.length(); ++i)
            {
                char ch = in.charAt(i);
                
                // Only characters above 0x7F are escaped; ASCII, including '%' itself, passes
                // through unchanged. Example: "é" has the UTF-8 bytes C3 A9 and is written as
                // "%c3%a9".
                if (ch > 0x7F)
                {
                    // Turn high-bit characters into UTF-8 hex url encoding
                    byte[] utf8Bytes = null;
                    int end = i + 1;
                    if (Character.isHighSurrogate(ch) && end < in.length()
                        && Character.isLowSurrogate(in.charAt(end)))
                    {
                        end++;
                    }
                    try
                    {
                        utf8Bytes = in.substring(i, end).getBytes("UTF-8");
                        i = end - 1;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    for (int j = 0; j < utf8Bytes.length; ++j)
                    {
                        sb.append('%');
                        // Every UTF-8 byte of a non-ASCII character is at least 0x80, so
                        // toHexString always yields two lowercase digits and no zero padding is
                        // needed.
                        sb.append(Integer.toHexString((int)utf8Bytes[j] & 0xFF));
                    }
                }
                else
                {
                    sb.append(ch);
                }
            }
            out = sb.toString();
        }
        
        return out;
    }

    /**
     * @param fileType
     * @param in
     * @return a handle to a new hidden file with the given contents
     * @throws IOException
     */
    private static Handle makeHiddenFileFromStream(
        String fileType, InputStream in)
    throws IOException
    {
        Handle fileHandle = null;
        Properties fileProps = new Properties();
        fileProps.setProperty("hidden",
            Boolean.TRUE.toString());
        // The properties hold only hidden=true when hashed, so every hidden file of a given type
        // gets the same name.
        fileProps.setProperty("name",
            fileType + fileProps.hashCode());
        int storageFlags = 4;

        InformationService infoSvc = MessageHelper.infoSvc();
        try
        {
            fileHandle = infoSvc.create(fileType, storageFlags, fileProps);
        } catch (InformationServiceException e1)
        {
            throw new IOException("Failed to create " + fileType
                + " file in info service: " + e1);
        }

        OutputStream out = null;

        try
        {
            out = (OutputStream) fileHandle
                .getTypedObject(OutputStream.class);
        } catch (InformationServiceException e2)
        {
            // The new file is removed before rethrowing, so a failed getTypedObject leaves no
            // hidden file behind.
            try
            {
                fileHandle.remove();
            } catch (InformationServiceException e3)
            {
                e3.printStackTrace();
            }

            throw new IOException("Failed getTypedObject for " + fileType);
        }

        // Copy the input stream to the output stream
        int totalTransferred = 0;
        // available() is taken as the full length to copy. For the ByteArrayInputStreams passed in
        // by this class that is the whole remaining content.
        int totalBytesToTransfer = in.available();

        try
        {
            totalTransferred = transferData(in, out, totalBytesToTransfer);
        } catch (Exception e)
        {
            // In case of error, remove the new handle
            try
            {
                fileHandle.remove();
            } catch (InformationServiceException e1)
            {
                e1.printStackTrace();
            }
        } finally
        {
            // Both streams are closed here, including the caller's input stream, so callers must
            // not read from it afterwards.
            in.close();
            out.close();
        }

        // Verify successful transfer
        if (totalTransferred != totalBytesToTransfer)
        {
            throw new IOException("Error copying handle: transferred "
                + totalTransferred + " of "
                + totalBytesToTransfer + " bytes");
        }

        return fileHandle;
    }


    /**
     * Method: transferData
     * <p>
     * Example: transferData( InputStream, OutputStream, int )
     * returns number of bytes transferred
     * </p>
     * 
     * @param InputStream
     *            in
     * @param OutputStream
     *            out
     * @param int
     *            totalBytes to be transferred
     * @return int bytes transferred
     */
    private static int transferData(InputStream in, OutputStream out,
            int totalBytesToTransfer) throws IOException
    {
        byte[] bytes = new byte[4096];
        int totalTransferred = 0;
        int count;

        int remaining = totalBytesToTransfer;
        while (remaining > 0)
        {
            // Reads at most 4096 bytes at a time and never more than is still owed. Example: 10000
            // bytes go as 4096, 4096 and 1808. An early end of stream stops the loop and returns
            // the short count.
            int toRead = Math.min(remaining, bytes.length);
            // Read some bytes into the buffer
            if ((count = in.read(bytes, 0, toRead)) == -1)
            {
                // End of stream
                break;
            }

            // Write out that much to the output stream
            out.write(bytes, 0, count);
            totalTransferred += count;
            remaining -= count;
        }

        return totalTransferred;
    }
}
