package org.taldeTra.phone;

import java.awt.Font;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

/**
 *  This is a static utility for access to the phone application Fonts.
 *
 * @see ThemeService 
 */
 
public class FontResources {

    /**
     * Get the Font that is used for the incoming call display
     */
    public static Font getIncomingCallFont() { 
        return getThemeFont("font.dial");
    }
    
    /**
     * Get the Font that is used for the tabbed pane in the VoiceCall component
     */
    public static Font getVoiceCallTabbedPaneFont() { 
        return getThemeFont("font.small");
    }

    /**
     * Get the Font that is used for the contact information  in the VoiceCall component
     */
    public static Font getVoiceCallContactInfoFont() { 
        return getThemeFont("font.system");
    }

    /**
     * Get the Font that is used for the call state information  in the VoiceCall component
     */
    public static Font getVoiceCallStateInfoFont() { 
        // Uses the same "font.system" key as the contact info font, so theming one changes both.
        return getThemeFont("font.system");
    }




    
    protected static ThemeService theThemeService = null;    
    protected static Font getThemeFont(String theKey) {
        if (theThemeService == null) {
            // The service is looked up once, then reused by every later call.
            theThemeService = (ThemeService)
                TaldeTraPlatform.getService(ThemeService.class);
        }
        
        // The theme object is cast to Font, so a key bound to another type throws
        // ClassCastException here.
        return (Font)theThemeService.getThemeObject(theKey,
            Font.class);
    }
}
