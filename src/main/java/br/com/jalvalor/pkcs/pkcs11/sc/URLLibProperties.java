/*
 * Reads library properties from a URL: it opens the connection and hands the input stream to
 * FileLibProperties, which parses and closes it, and getLibs delegates to that instance. A
 * malformed URL or connection failure throws IOException from the constructor.
 */
package br.com.jalvalor.pkcs.pkcs11.sc;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class URLLibProperties implements LibProperties {
    private LibProperties delegate;
    
    public URLLibProperties(String url) throws IOException {
        this(new URL(url));
    }
    
    public URLLibProperties(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        this.delegate = new FileLibProperties(connection.getInputStream());
    }

    public SCLibInfo[] getLibs() {
        return delegate.getLibs();
    }
}
