/*
 * Reports whether the runtime offers any Chinese locale by joining all available locale names into
 * one string and searching it for a Chinese language code or region tag.
 */
package org.taldeTra.basickit.phone;

import java.util.Locale;

public class PhoneUtilities {
    
    public static boolean isChineseLanguagePack() {
        boolean rep = false ;        
        String combinedLocales = combineLocales( Locale.getAvailableLocales() );
        // These are plain substring tests, so a match may come from any locale, such as "zh_CN" or
        // "en_HK".
        if(( combinedLocales.indexOf( "zh_" ) != -1 )
        || ( combinedLocales.indexOf( "_CN" ) != -1 )
        || ( combinedLocales.indexOf( "_TW" ) != -1 )
        || ( combinedLocales.indexOf( "_SG" ) != -1 )
        || ( combinedLocales.indexOf( "_HK" ) != -1 )) {
            rep = true ;
        }
        return( rep );
    }
    
    private static String combineLocales( Locale[] locales ) {
        StringBuffer buf = new StringBuffer( "" );
        for( int idx = 0;idx<locales.length;idx++ ) {
            if( idx > 0 ) {
                buf.append( "*" );
            }
            buf.append( locales[ idx ].toString() );
        }
        return( buf.toString() );
    }
    


}
