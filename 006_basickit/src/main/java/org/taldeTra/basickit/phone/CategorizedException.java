package org.taldeTra.basickit.phone;

/**
 * Exception class that allows errors to be categorized.
 */
public class CategorizedException extends Exception {
    /** Category associated with the error. */
    protected int        myCategory;

    /**
     * Values returned by getCategory(), one per voicemail check that setNumberAndName can fail.
     */
    public final static int VOICEMAIL_NUMBER_TOO_LONG = 0;
    public final static int VOICEMAIL_NAME_TOO_LONG = 1;
    public final static int VOICEMAIL_NUMBER_TOO_SHORT = 2;
    
    /** Create a category exception.
     * @param  category category associated with this exception
     */
    protected CategorizedException( int category ) {
        // The message holds the numeric category, e.g. "category = 2" for a number that is too
        // short.
        super( "category = " + category );
        myCategory = category ;
    }
    /** Return the category associated with this exception.
     * @return  the category associated with this exception
     */
    public int getCategory() {
        return( myCategory );
    }

    /**
     * Callers outside the package and subclasses obtain instances only through these factories.
     */
    public static CategorizedException voicemailNumberTooLong() {
        return new CategorizedException( VOICEMAIL_NUMBER_TOO_LONG );
    }
    
    public static CategorizedException voicemailNameTooLong() {
        return new CategorizedException( VOICEMAIL_NAME_TOO_LONG );
    }
    
    public static CategorizedException voicemailNumberTooShort() {
        return new CategorizedException( VOICEMAIL_NUMBER_TOO_SHORT );
    }


} // class CategorizedException
