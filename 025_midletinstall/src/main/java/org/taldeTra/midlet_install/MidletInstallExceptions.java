package org.taldeTra.midlet_install;

/** Error codes reported while installing a MIDlet suite, with their display strings. */ 
public class MidletInstallExceptions {
/**
 * The JAD URL specifies a server name and that name cannot be resolved by the device.
 */
public static final int JAD_SERVER_NOT_FOUND = 1;
/**
 * The JAD file cannot be found.
 */
public static final int JAD_NOT_FOUND = 2;
/**
 * The provider's certificate for authentication is missing.
 */
public static final int MISSING_PROVIDER_CERT = 4;
/**
 * The provider's certificate is corrupt.
 */
public static final int CORRUPT_PROVIDER_CERT = 5;
/**
 * The root certificate is unknown. This is a failure to authenticate.
 */
public static final int UNKNOWN_CA = 6;
/**
 * The provider certificate is not valid.
 */
public static final int INVALID_PROVIDER_CERT = 7;
/**
 * The digital signature in the JAD is corrupt.
 */
public static final int CORRUPT_SIGNATURE = 8;
/**
 * The digital signature of the JAD does not verify against the provider certificate.
 */
public static final int INVALID_SIGNATURE = 9;
/**
 * The provider certificate is not supported.
 */
public static final int UNSUPPORTED_CERT = 10;
/**
 * The provider certificate is expired.
 */
public static final int EXPIRED_PROVIDER_CERT = 11;
/**
 * Trusted root not valid for this time period.
 */
public static final int EXPIRED_CA_KEY = 12;
/**
 * JAD missing required MIDlet-Name attribute
 */
public static final int MISSING_SUITE_NAME = 13;
/**
 * JAD missing required MIDlet-Vendor attribute
 */
public static final int MISSING_VENDOR = 14;
/**
 * JAD missing required MIDlet-Version attribute
 */
public static final int MISSING_VERSION = 15;
/**
 * JAD Version number in wrong format
 */
public static final int INVALID_VERSION = 16;
/**
 * MIDlet version is older than a version that has already been installed
 */
public static final int OLD_VERSION = 17;
/**
 * JAD missing required MIDlet-Jar-URL attribute
 */
public static final int MISSING_JAR_URL = 18;
/**
 * The JAR server doesn't exist
 */
public static final int JAR_SERVER_NOT_FOUND = 19;
/**
 * The server is found but the JAR cannot be retrieved
 */
public static final int JAR_NOT_FOUND = 20;
/**
 * JAD missing required MIDlet-Jar-Size attribute
 */
public static final int MISSING_JAR_SIZE = 21;
/**
 * JAD name does not match the name attribute in the manifest
 */
public static final int SUITE_NAME_MISMATCH = 25;
/**
 * JAD version does not match the version attribute in the manifest
 */
public static final int VERSION_MISMATCH = 26;
/**
 * JAD vendor does not match the vendor attribute in the manifest
 */
public static final int VENDOR_MISMATCH = 27;
/**
 * JAD misformatted key
 */
public static final int INVALID_KEY = 28;
/**
 * JAD misformatted value
 */
public static final int INVALID_VALUE = 29;
/**
 * Insufficient storage for either the JAR file or the RMS data
 */
public static final int INSUFFICIENT_STORAGE = 30;
/**
 * JAR size does not match the JAD MIDlet-Jar-Size attribute
 */
public static final int JAR_SIZE_MISMATCH = 31;
/**
 * A newer version is available
 */
public static final int NEW_VERSION = 32;
/**
 * Server returned 401 error on retrieval of the JAD.
 */
public static final int UNAUTHORIZED = 33;
/**
 * Server reported that the JAD has moved.
 */
public static final int JAD_MOVED = 34;
/**
 * Need to authorize but the client cannot authenticate.
 */
public static final int CANNOT_AUTH = 35;
/**
 * The retrieved JAR data is corrupt.
 */ 
public static final int CORRUPT_JAR = 36;
/**
 * JAD does not have the JAD MIME type
 */ 
public static final int INVALID_JAD_TYPE = 37;
/**
 * JAR does not have the JAR MIME type
 */ 
public static final int INVALID_JAR_TYPE = 38;
/**
 * Midlet is already installed
 */
public static final int ALREADY_INSTALLED = 39;
/**
 * Device is incompatible with the provided JAD
 */ 
public static final int DEVICE_INCOMPATIBLE = 40;
/**
 * Missing MIDlet-Jar-Configuration
 */ 
public static final int MISSING_CONFIGURATION = 41;
/**
 * Missing Midlet-JAR-Profile
 */ 
public static final int MISSING_PROFILE = 42;
/**
 * Invalid JAD url value
 */ 
public static final int INVALID_JAD_URL = 43;
/**
 * Invalid JAR url value
 */ 
public static final int INVALID_JAR_URL = 44;
/**
 * Push Information specifies duplicate registration entries
 */ 
public static final int PUSH_DUP_FAILURE = 45;
/**
 * Push Information is poorly formatted
 */ 
public static final int PUSH_FORMAT_FAILURE = 46;
/**
 * Push registration failed for the protocol
 */ 
public static final int PUSH_PROTO_FAILURE = 47;
/**
 * Push registration failed for the class
 */ 
public static final int PUSH_CLASS_FAILURE = 48;
/**
 * Could not obtain permission.
 */ 
public static final int AUTHORIZATION_FAILURE = 49;
/**
 * Attribute in the JAR manifest does not match the JAD value
 */ 
public static final int ATTRIBUTE_MISMATCH = 50;
/**
 * Proxy authorization required
 */ 
public static final int PROXY_AUTH = 51;
/**
 * Overwriting a trusted suite failed.
 */ 
public static final int TRUSTED_OVERWRITE_FAILURE = 52;
/**
 * Missing MIDlet-1 attribute on JAD
 */ 
public static final int MISSING_MIDLET_1 = 53;
/**
 * Stopped by user request.
 */ 
public static final int STOPPED_BY_USER_REQUEST = 54;

/**
 * Highest code defined here, equal to STOPPED_BY_USER_REQUEST. Adding a new code means raising
 * this value, growing the array below and filling the new index.
 */
private static final int LAST_ERROR_NUMBER = 54;

/**
 * Indexed directly by error code, so its length must be the highest code plus one: 54 + 1 = 55.
 * Codes are not contiguous, and every unused index up to the highest code still gets an entry.
 */
private static String[] errorStrings = new String[55];

static {
    // Index 0 is not an error code. It holds placeholder text so getErrorString(0) returns a
    // string rather than null.
    errorStrings[0] = "invalid error num";
    errorStrings[1] = "JAD server not found";     // JAD_SERVER_NOT_FOUND
    errorStrings[2] = "JAD_NOT_FOUND";    // JAD_NOT_FOUND
    // No code 3 is defined, so this slot gets the same placeholder as index 0.
    errorStrings[3] = "invalid error num";
    errorStrings[4] = "MISSING_PROVIDER_CERT";    // MISSING_PROVIDER_CERT
    errorStrings[5] = "CORRUPT_PROVIDER_CERT";   // CORRUPT_PROVIDER_CERT
    errorStrings[6] = "UNKNOWN_CA";          // UNKNOWN_CA
    errorStrings[7] = "INVALID_PROVIDER_CERT";   // INVALID_PROVIDER_CERT
    errorStrings[8] = "CORRUPT_SIGNATURE";       // CORRUPT_SIGNATURE
    errorStrings[9] = "INVALID_SIGNATURE";   // INVALID_SIGNATURE
    errorStrings[10] = "UNSUPPORTED_CERT ";       // UNSUPPORTED_CERT
    errorStrings[11] = "EXPIRED_PROVIDER_CERT ";       // EXPIRED_PROVIDER_CERT
    errorStrings[12] = "EXPIRED_CA_KEY ";       // EXPIRED_CA_KEY
    errorStrings[13] = "MISSING_SUITE_NAME ";       // MISSING_SUITE_NAME
    errorStrings[14] = "MISSING_VENDOR ";           // MISSING_VENDOR
    errorStrings[15] = "MISSING_VERSION ";
    errorStrings[16] = "INVALID_VERSION ";
    errorStrings[17] = "OLD_VERSION ";
    errorStrings[18] = "MISSING_JAR_URL ";
    errorStrings[19] = "JAR_SERVER_NOT_FOUND ";
    errorStrings[20] = "JAR_NOT_FOUND ";
    errorStrings[21] = "MISSING_JAR_SIZE ";
    // Codes 22 through 24 are not defined, so these three slots also hold the placeholder.
    errorStrings[22] = "invalid error num";
    errorStrings[23] = "invalid error num";
    errorStrings[24] = "invalid error num";

    errorStrings[25] = "SUITE_NAME_MISMATCH ";    // SUITE_NAME_MISMATCH
    errorStrings[26] = "VERSION_MISMATCH ";       // VERSION_MISMATCH
    errorStrings[27] = "VENDOR_MISMATCH ";        // VENDOR_MISMATCH
    errorStrings[28] = "INVALID_KEY ";            // INVALID_KEY
    errorStrings[29] = "INVALID_VALUE ";          // INVALID_VALUE

    errorStrings[30] = "INSUFFICIENT_STORAGE ";   // INSUFFICIENT_STORAGE
    errorStrings[31] = "JAR_SIZE_MISMATCH ";      // JAR_SIZE_MISMATCH
    errorStrings[32] = "NEW_VERSION ";            // NEW_VERSION
    errorStrings[33] = "UNAUTHORIZED ";           // UNAUTHORIZED
    errorStrings[34] = "JAD_MOVED ";               // JAD_MOVED
    errorStrings[35] = "CANNOT_AUTH ";          // CANNOT_AUTH

    errorStrings[36] = "CORRUPT_JAR ";            // CORRUPT_JAR
    errorStrings[37] = "INVALID_JAD_TYPE ";       // INVALID_JAD_TYPE
    errorStrings[38] = "INVALID_JAR_TYPE ";       // INVALID_JAR_TYPE
    errorStrings[39] = "ALREADY_INSTALLED ";      // ALREADY_INSTALLED
    errorStrings[40] = "DEVICE_INCOMPATIBLE ";      // DEVICE_INCOMPATIBLE
    errorStrings[41] = "MISSING_CONFIGURATION ";      // MISSING_CONFIGURATION
    errorStrings[42] = "MISSING_PROFILE ";         // MISSING_PROFILE
    errorStrings[43] = "INVALID_JAD_URL ";        // INVALID_JAD_URL
    errorStrings[44] = "INVALID_JAR_URL ";        // INVALID_JAR_URL
    errorStrings[45] = "PUSH_DUP_FAILURE ";       // PUSH_DUP_FAILURE
    errorStrings[46] = "PUSH_FORMAT_FAILURE ";    // PUSH_FORMAT_FAILURE
    errorStrings[47] = "PUSH_PROTO_FAILURE ";     // PUSH_PROTO_FAILURE
    errorStrings[48] = "PUSH_CLASS_FAILURE ";     // PUSH_CLASS_FAILURE
    errorStrings[49] = "AUTHORIZATION_FAILURE ";  // AUTHORIZATION_FAILURE
    errorStrings[50] = "ATTRIBUTE_MISMATCH ";     // ATTRIBUTE_MISMATCH
    errorStrings[51] = "PROXY_AUTH ";             // PROXY_AUTH
    errorStrings[52] = "TRUSTED_OVERWRITE_FAILURE "; // TRUSTED_OVERWRITE_FAILURE
    // Unlike most of their neighbours, the last two strings have no trailing space.
    errorStrings[53] = "MISSING_MIDLET_1";           // MISSING_MIDLET_1
    errorStrings[54] = "STOPPED_BY_USER_REQUEST"; // STOPPED_BY_USER_REQUEST
}

/** Get the error string for the error number */
public static String getErrorString(int errorNumber) {
    // The code is used as a raw array index. Values 0 through 54 always return a string, with
    // placeholder text for the undefined codes 0, 3 and 22 to 24. A negative value or anything
    // above 54 throws ArrayIndexOutOfBoundsException.
    return errorStrings[errorNumber];
}
}
