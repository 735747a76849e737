/*
 * Holds a URI general name whose text is also parsed into a java.net.URI. setText first normalizes
 * the text (strips one enclosing double quote at each end and applies table-driven replacements),
 * then parses it. Only after a successful parse does it store the URI and pass the raw text to the
 * superclass. Equality compares the parsed URIs, not the text.
 */
package br.com.jalvalor.pkix.x509.imp;

import strings.StringTable;

import java.net.URI;
import java.net.URISyntaxException;

/**
 *
 * This implementation of X509GeneralName describes a uniform resource identifier.
 *
 */
public class X509URIName extends X509StringGeneralName {

    private URI uri;

    public X509URIName() {
        super(6);
    }

    public X509URIName(String text) {
        super(6, text);
    }

    @Override
    public void setText(String text) {
        URI newURI;
        try {
            // Only the normalized copy is parsed; super.setText below still receives the original
            // text, so getText and getUri can differ in quotes and replaced characters.
            newURI = new URI(normalizeText(text));
        } catch (URISyntaxException e) {
            // A parse failure becomes an IllegalArgumentException with the URISyntaxException as
            // its cause. Since this happens before setUri, a rejected text leaves the previous URI
            // and text unchanged.
            IllegalArgumentException ex = new IllegalArgumentException(StringTable.get(9200) + text + StringTable.get(1729));
            ex.initCause(e);
            throw ex;
        }
        setUri(newURI);
        super.setText(text);
    }

    private void setUri(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    @Override
    protected boolean equals(X509GeneralName name) {
        // Matches only another X509URIName, and only when both parsed URIs are null or both are
        // equal under URI.equals; any other name type gives false.
        boolean result = false;
        if (name instanceof X509URIName) {
            X509URIName uriName = (X509URIName) name;
            if (getUri() != null && uriName.getUri() != null) {
                if (getUri().equals(uriName.getUri())) {
                    result = true;
                }
            } else {
                if (getUri() == null && uriName.getUri() == null) {
                    result = true;
                }
            }
        }


        return result;
    }

    /**
     * Normalizes the uri text, so that parsing it by the URI parsing is posible
     */
    private String normalizeText(String text) {
        String fixed = text;
        //remove the enclosing quotation marks
        if (fixed.charAt(0) == '"') {
            fixed = fixed.substring(1);
        }
        if (fixed.charAt(fixed.length() - 1) == '"') {
            fixed = fixed.substring(0, fixed.length() - 1);
        }
        fixed = fixed.replaceAll(StringTable.get(2268), StringTable.get(9219));
        int pos = fixed.indexOf(StringTable.get(9223));
        while (pos != -1) {
            // Rebuilds the string with the single character at pos replaced, then searches again
            // from the start until no occurrence is left.
            fixed = fixed.substring(0, pos) + StringTable.get(2935) + fixed.substring(pos + 1);
            pos = fixed.indexOf(StringTable.get(9223));
        }
        return fixed;
    }
}
