/*
 * Builds one shared wait panel: a theme clock icon above two centred text lines, the lower one
 * showing the bundle's PleaseWait text until it is changed. Callers fetch it through getInstance
 * and change the lines with the two setters; because every caller gets the same object, text set
 * by one caller stays until another replaces it.
 */
package org.taldeTra.contentmanager;

import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

public class WaitPanel extends JPanel {

    Icon waitIcon;
    
    Insets insets = new Insets(45,4,16,4);
    
    JLabel iconLabel;
    JLabel topLabel;
    JLabel bottomLabel;
    
    private static WaitPanel waitPanel;
    
    public static WaitPanel getInstance(){
    	// Created on the first call and reused afterwards.
    	if( waitPanel == null ){
    		waitPanel = new WaitPanel();
    	}
    	return waitPanel;
    }
    
    private WaitPanel() {        
        ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
       
        ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        waitIcon = (Icon)themeService.getThemeObject("setClock.menu.mu", Icon.class);
        
        // Three equal rows but only two children, so the icon fills the top third, the text the
        // middle third, and the bottom third stays empty.
        setLayout(new GridLayout(3,1)); //for centering icon
        
        // centered icon
        iconLabel = new JLabel(waitIcon);
        
        // bottom second row components
        JPanel bottomVStatusPanel = new JPanel(new GridLayout(2,1,0,0)); 
        topLabel = new JLabel("");
        bottomLabel = new JLabel(resourceBundle.getString("PleaseWait"));
        
        topLabel.setHorizontalAlignment(JLabel.CENTER);
        bottomLabel.setHorizontalAlignment(JLabel.CENTER);
        
        // add icon to this panel
        add(iconLabel);
        
        bottomVStatusPanel.add(topLabel);
        bottomVStatusPanel.add(bottomLabel);
        
        // add status panel to this panel
        add(bottomVStatusPanel);
    }
    
    public void setTopText(String text) {
    	topLabel.setText(text);
    }
    
    public void setBottomText(String text) {
    	bottomLabel.setText(text);
    }

    public Insets getInsets() {
        return insets;
    }
}
