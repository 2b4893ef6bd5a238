/*
 * Builds the single-call panel by placing a caller-id panel, which shows a photo label in the
 * voice-call contact font, in the centre of the inherited top bordered panel. It then forwards
 * number, name, location, photo and image-loader updates to that caller-id panel. initComponents
 * must run before addAndLayoutComponents and before any setter, because both use the caller-id
 * panel it creates.
 */
package org.taldeTra.phone.call.single;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.taldeTra.phone.FontResources;
import org.taldeTra.phone.call.VoiceCallPanel;
import org.taldeTra.phone.components.CallerIdPanel;
import org.taldeTra.phone.components.ImageLoader;

public class SingleCallPanel extends VoiceCallPanel {

    /***********************************************************************************************
     * Constructor
     **********************************************************************************************/
    public SingleCallPanel(ResourceBundle resources) {
        super(resources);
    }

    /***********************************************************************************************
     * Method to initialize components defined in this panel.
     **********************************************************************************************/
    protected void initComponents(ResourceBundle resources) {
        super.initComponents(resources);

        // Created here rather than at its declaration; until this runs, the layout step and every
        // forwarding method would use a null reference.
        myCallerIdPanel = new CallerIdPanel();
        myCallerIdPanel.addPhotoLabel();
        myCallerIdPanel.setLabelsFont(FontResources.getVoiceCallContactInfoFont());
        
        
    }

    /***********************************************************************************************
     * Method to add components defined in initComponents() to the panel and perform any needed
     * layouts.
     **********************************************************************************************/
    protected void addAndLayoutComponents() {
        super.addAndLayoutComponents();
        // The centre region takes whatever room the other border regions leave free.
        myTopBorderedPanel.add(myCallerIdPanel, BorderLayout.CENTER);
    }


    /***********************************************************************************************
     * This method is used to "zero out" the text of this panel's labels.
     **********************************************************************************************/
    public void clearLabelsText() {
        super.clearLabelsText();
        // The inherited labels are cleared first, then the caller-id labels.
        myCallerIdPanel.clearLabelsText();

    }

    /***********************************************************************************************
     * Method used by the single call controller to "listen" to the active call's Image Loader.
     **********************************************************************************************/
    public void listenToImageLoader(ImageLoader origImageLoader) {
       // The loader is passed through unchanged, including null, which the single call controller
       // passes when there is no active call.
       myCallerIdPanel.listenToImageLoader(origImageLoader);
    }

    public void clearPhotoIcon() {
        myCallerIdPanel.clearPhotoIcon();
    }

    public void setNumber(String number) {
        myCallerIdPanel.setNumber(number);
    }

    /**
     * The controller passes empty text and a null icon here when no call is active.
     */
    public void setNameTextOrRemoveLabel(String text, Icon icon) {
        myCallerIdPanel.setNameTextAndIcon_or_removeLabel(text, icon);
    }

    public void setLocationTextAndIcon_or_removeLabel(
                           String locText, Icon myIcon) {
        myCallerIdPanel.setLocationTextAndIcon_or_removeLabel(locText, myIcon);
    }

    /**
     * Stays null until initComponents assigns it.
     */
    protected CallerIdPanel myCallerIdPanel;
}
