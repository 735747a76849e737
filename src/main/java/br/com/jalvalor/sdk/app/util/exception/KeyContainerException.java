/*
 * Signals key-store, token, certificate and PKCS#7 failures. Callers usually go through
 * createException, which maps one of the numeric codes to a localized message from the application
 * bundle. It also attaches an optional cause and marks whether the failure counts as an invalid
 * configuration. The public constructors skip that mapping and leave the configuration flag false,
 * so only createException can set it.
 */
package br.com.jalvalor.sdk.app.util.exception;

import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

public class KeyContainerException extends Exception {

    private static final long serialVersionUID        = 1L;

    /**
     * Codes run from 1 to 36 with no gaps, and createException gives each of them a bundle key;
     * any value outside this set yields an exception without a looked-up message.
     */
    public static final int   NO_CARD_SELECTED        = 1;
    public static final int   NO_CERT_SELECTED        = 2;
    public static final int   LOCKED_CARD             = 3;
    public static final int   NO_CERT_KEY_PAIR        = 4;
    public static final int   PKCS12_FILE_NOT_FOUND   = 5;
    public static final int   PKCS7_DECRYPTION_ERROR  = 6;
    public static final int   TOKEN_NOT_RECOGNIZED    = 7;
    public static final int   LOGOUT_ERROR            = 8;
    public static final int   LOGIN_ERROR             = 9;
    public static final int   PROVIDER_ERROR          = 10;
    public static final int   KEYSTORE_ERROR          = 11;
    public static final int   NO_PROVIDER_ERROR       = 12;
    public static final int   PASSWORD_MAY_INVALID    = 13;
    public static final int   INVALID_PASSWORD        = 14;
    public static final int   NO_ALGORITHM            = 15;
    public static final int   CERT_DECODING           = 16;
    public static final int   NO_CERT_IN_KEYSTORE     = 17;
    public static final int   NO_CERT_KEY_PAIR_IN_ENVELOPE     = 18;
    public static final int   NO_CA_CERT     			= 19;
    public static final int   PKCS7_VERIFYING_ERROR   = 20;
    public static final int   PKCS7_PARSE_ERROR       = 21;
    public static final int   PKCS7_SIGNING_ERROR     = 22;
    public static final int   PKCS7_ENCRYPTING_ERROR  = 23;
    public static final int   SIGNER_EXISTS           = 24;
    public static final int   RECIPIENT_EXISTS        = 25;
    public static final int   NO_SIGNATURE_CERTIFICATE        = 26;
    public static final int   NO_ENCRYPTION_CERTIFICATE       = 27;
    public static final int   ENCRYPTION_MODE_NOT_SUPPORTED        = 28;
    public static final int   XML_SIGNING_ERROR        = 29;
    public static final int   POLICY_DOWNLOAD_ERROR            = 30;
    public static final int   POLICY_CONFIG_DOWNLOAD_ERROR     = 31;
    public static final int   INVALID_DIGEST_ALGORITHM         = 32;
    public static final int   INVALID_SIGN_ALGORITHM           = 33;
    public static final int   POLICY_BAD_INTEGRITY            = 34;
    public static final int   INVALID_ENVELOPE_TYPE = 35;
    public static final int   NO_VALID_CERT = 36;

    /**
     * True only for NO_CARD_SELECTED, PKCS12_FILE_NOT_FOUND and TOKEN_NOT_RECOGNIZED exceptions
     * built through createException; read it through isInvalidConfiguration.
     */
    private boolean           invalidConfiguration;

    /**
     * Each constructor sets the flag false explicitly; createException overwrites it after
     * construction.
     */
    public KeyContainerException(Exception e) {
        super(e);
        invalidConfiguration = false;
    }

    public KeyContainerException(String message, Exception e) {
        super(message, e);
        invalidConfiguration = false;
    }

    public KeyContainerException(String message) {
        super(message);
        invalidConfiguration = false;
    }

    public boolean isInvalidConfiguration() {
        return invalidConfiguration;
    }

    /**
     * Same as the two-argument form with no cause, so an unknown code here yields an exception
     * with neither message nor cause.
     */
    public static KeyContainerException createException(int errorCode) {
        return createException(errorCode, null);
    }

    /**
     * Looks up the message key for errorCode in a switch, builds the exception with whichever of
     * message and cause are present, then copies in the configuration flag chosen by the switch.
     */
    public static KeyContainerException createException(int errorCode, Exception nestedException) {
        String message = null;
        AppResourceBundle bundle = AppResourceBundle.getInstance();
        boolean invalidConfiguration = false;

        // Several codes share a key, so the message alone cannot tell them apart; a LOGIN_ERROR
        // and a CERT_DECODING exception carry the same KEYSTORE_EXCEPTION text.
        switch (errorCode) {
        case NO_CARD_SELECTED:
            message = bundle.getString("TOKEN_NOT_PRESENT");
            // One of the three codes that mark the failure as an invalid configuration.
            invalidConfiguration = true;
            break;
        case NO_CERT_SELECTED:
            message = bundle.getString("NO_SELECTED_CERTIFICATE");
            break;
        case LOCKED_CARD:
            message = bundle.getString("LOCKED_TOKEN");
            break;
        case NO_CERT_KEY_PAIR:
            message = bundle.getString("UNPAIRED_CERTIFICATE_KEY");
            break;
        case PKCS12_FILE_NOT_FOUND:
            message = bundle.getString("INVALID_PKCS12_MSG");
            invalidConfiguration = true;
            break;
        case PKCS7_DECRYPTION_ERROR:
            message = bundle.getString("DECRYPTION_ERROR");
            break;
        case TOKEN_NOT_RECOGNIZED:
            message = bundle.getString("TOKEN_NOT_RECOGNIZED_MSG");
            invalidConfiguration = true;
            break;
        // These seven codes fall through to a single KEYSTORE_EXCEPTION message. Keep the break
        // after the shared assignment, or the next case would overwrite it.
        case LOGOUT_ERROR:
        case LOGIN_ERROR:
        case PROVIDER_ERROR:
        case KEYSTORE_ERROR:
        case NO_PROVIDER_ERROR:
        case NO_ALGORITHM:
        case CERT_DECODING:
            message = bundle.getString("KEYSTORE_EXCEPTION");
            break;
        case PASSWORD_MAY_INVALID:
            message = bundle.getString("KEYSTORE_PASSWORD_MAY_INVALID");
            break;
        case INVALID_PASSWORD:
            message = bundle.getString("INVALID_KEYSTORE_PASSWORD");
            break;
        case NO_CERT_IN_KEYSTORE:
            message = bundle.getString("NO_CERT_IN_KEYSTORE");
            break;
        case NO_CERT_KEY_PAIR_IN_ENVELOPE:
            message = bundle.getString("UNPAIRED_CERTIFICATE_KEY_ON_ENVELOPE");
            break;
        case NO_CA_CERT:
            message = bundle.getString("NO_CA_CERT");
            break;
        case PKCS7_VERIFYING_ERROR:
            message = bundle.getString("SIGNATURE_VERIFICATION_ERROR");
            break;
        case PKCS7_PARSE_ERROR:
            message = bundle.getString("PKCS7_PARSE_ERROR");
            break;
        case PKCS7_SIGNING_ERROR:
            message = bundle.getString("PKCS7_SIGNING_ERROR");
            break;
        case PKCS7_ENCRYPTING_ERROR:
            message = bundle.getString("PKCS7_ENCRYPTING_ERROR");
            break;
        case SIGNER_EXISTS:
            message = bundle.getString("SIGNER_ALREDY_INSERTED");
            break;
        case RECIPIENT_EXISTS:
            message = bundle.getString("RECIPIENT_ALREDY_INSERTED");
            break;
        case NO_SIGNATURE_CERTIFICATE:
            message = bundle.getString("NO_SIGNATURE_CERTIFICATE");
           break;
        case NO_ENCRYPTION_CERTIFICATE:
            message = bundle.getString("NO_ENCRYPTION_CERTIFICATE");
           break;
        case ENCRYPTION_MODE_NOT_SUPPORTED:
            message = bundle.getString("ENCRYPTION_MODE_NOT_SUPPORTED");
           break;
        case XML_SIGNING_ERROR:
            message = bundle.getString("XML_SIGNING_ERROR");
           break;
        case POLICY_DOWNLOAD_ERROR:
            message = bundle.getString("POLICY_DOWNLOAD_ERROR");
           break;
        case POLICY_CONFIG_DOWNLOAD_ERROR:
            message = bundle.getString("POLICY_CONFIG_DOWNLOAD_ERROR");
           break;
        // Both algorithm codes reuse the XML_SIGNING_ERROR key, giving the same text as the
        // XML_SIGNING_ERROR code itself.
        case INVALID_DIGEST_ALGORITHM:
            message = bundle.getString("XML_SIGNING_ERROR");
           break;
        case INVALID_SIGN_ALGORITHM:
            message = bundle.getString("XML_SIGNING_ERROR");
           break;
        case POLICY_BAD_INTEGRITY:
            message = bundle.getString("POLICY_BAD_INTEGRITY");
           break;
        case INVALID_ENVELOPE_TYPE:
            message = bundle.getString("INVALID_ENVELOPE_TYPE");
           break;
        case NO_VALID_CERT:
            message = bundle.getString("INVALID_CERTIFICATE_KEY");
           break;
        }

        KeyContainerException instance;
        // A code with a message gives message plus cause, or the message alone when
        // nestedException is null. For example, PKCS12_FILE_NOT_FOUND with cause e yields the
        // INVALID_PKCS12_MSG text, cause e and invalidConfiguration true.
        if (message != null) {
            if (nestedException != null) {
                instance = new KeyContainerException(message, nestedException);
            } else {
                instance = new KeyContainerException(message);
            }
        } else {
            // Reached only for codes outside the switch; the Throwable(Throwable) constructor then
            // takes the message from the cause's toString, or leaves it null when the cause is
            // null.
            instance = new KeyContainerException(nestedException);
        }

        // Set after construction because every constructor resets the flag to false; the private
        // field is reachable here because this static method belongs to the same class.
        instance.invalidConfiguration = invalidConfiguration;
        return instance;
    }
}
