/*
 * Maps each identity type string to a prototype identity whose getInstance turns encoded text into
 * a new identity of that type. The registry is static and gets BasicIdentity at class load, and
 * register adds or replaces prototypes. encodeIdentities joins several identities into one string,
 * and getIdentities splits such a string and rebuilds each part through getIdentity.
 */
package br.com.jalvalor.sdk.identity;

import strings.StringDecoder;

import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.identity.exception.IdentityException;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This factory class can create an identity from a double String: (@link Identity.getType()) and (@link Identity.encoded)
 * and register new Identities.
 */
public class IdentityFactory {

    /**
     * Holds one prototype per type; registering a type again replaces the earlier prototype.
     */
    private static HashMap registry = new HashMap();

    static {
        registerDefaultIdentities();
    }

    public static Identity getIdentity(String type, String stringEncoded) throws IdentityException {

        Identity identity = (Identity) registry.get(type);

        // An unregistered type fails with a message from the SDK resource bundle instead of
        // returning null.
        if (identity == null) {
            throw new IdentityException(SDKResourceBundle.getInstance().getString(StringDecoder.decode(280818)));
        }
        return identity.getInstance(stringEncoded);
    }

    public static String encodeIdentities(Identity[] identities) {
        String encodedProperties = "";
        String sep = null;

        for (int index = 0; index < identities.length; index++) {

            // Only true on the first pass, so the first entry gets no leading separator.
            if (encodedProperties.equals("")) {
                sep = "";
            }

            String type = identities[index].getType();
            String encoded = identities[index].getEncoded();

            encodedProperties += sep + StringDecoder.decode(257555) + type + StringDecoder.decode(280808) + encoded;
            sep = StringDecoder.decode(1645);
        }

        // A trailing separator is added when at least one identity was written; e.g. two
        // identities give entry1, separator, entry2, separator, and an empty array gives the empty
        // string.
        if (!encodedProperties.equals("")) {
            encodedProperties += sep;
        }

        return encodedProperties;
    }

    /**
     * Returns the identities decoded from a String.
     *
     * Each token has the type and the encoded identity.
     *
     * @param str - String with all identities codified.
     * @return The identities found.
     */
    public static Identity[] getIdentities(String str) throws IdentityException {
        // StringTokenizer treats each character of the delimiter string as a delimiter and skips
        // empty tokens, so the trailing separator from encodeIdentities adds no extra entry.
        StringTokenizer tokenizer = new StringTokenizer(str, StringDecoder.decode(1645));

        Identity[] identities = new Identity[tokenizer.countTokens()];

        for (int index = 0; index < identities.length; index++) {
            String tk = tokenizer.nextToken();
            StringTokenizer st = new StringTokenizer(tk, StringDecoder.decode(-24761));

            String type = st.nextToken();
            // Drops the first 5 characters of the type token; the encoded token below loses its
            // first 8.
            type = type.substring(5, type.length());

            String encoded = st.nextToken();
            encoded = encoded.substring(8, encoded.length());

            identities[index] = getIdentity(type, encoded);
        }

        return identities;
    }

    /**
     * The prototype is stored under its own getType(), replacing any earlier one for that type.
     */
    public static void register(Identity identity) {
        registry.put(identity.getType(), identity);
    }

    /**
     * Registers the current default identities.
     */
    private static void registerDefaultIdentities() {
        register(new BasicIdentity());
    }

}
