/*
 * Opens HTTP connections by wrapping a subclass-supplied connection with process-wide proxy
 * settings and a proxy credential header. openConnectionTo runs three steps in order. First it
 * writes the proxy host and port from the shared ProxyConfiguration HTTP entry into system
 * properties, keyed by the URL's lower-cased protocol. Then it asks the subclass to create the
 * connection. Last, it adds an authorization header built from the configured proxy credentials or
 * from protocol-keyed system properties. The system properties are global to the JVM, so every
 * other user of those keys in the process shares these values.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.net.ProxyConfiguration;
import br.com.jalvalor.net.ProxyInformation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AbstractHttpConnector {
    /**
     * Proxy properties are written before createConnection so they are already set when the
     * subclass opens the connection; the header step needs the connection object, so it comes
     * last.
     */
    public HttpURLConnection openConnectionTo(URL serverUrl) throws IOException {
        configureProxyProperties(serverUrl);

        HttpURLConnection connection = createConnection(serverUrl);

        applyProxyAuth(connection, serverUrl);

        return connection;
    }

    /**
     * Credentials come from the ProxyConfiguration entry when it demands proxy authorization.
     * Otherwise they come from two protocol-keyed system properties. Either way, user and password
     * are joined by a decoded separator, turned into bytes in the platform default charset, Base64
     * encoded and set as a request header.
     */
    private void applyProxyAuth(HttpURLConnection connection, URL serverUrl) {
        ProxyConfiguration proxyConfig = ProxyConfiguration.getInstance();

        ProxyInformation proxyInfo = proxyConfig.getProxyInformation(ProxyConfiguration.HTTP);

        String auth = null;

        if (proxyInfo.isProxyAuthorization()) {
            auth = proxyInfo.getProxyUserName() + StringDecoder.StringTable.decode(1359) + proxyInfo.getProxyUserPassword();
        } else {
            String protocol = serverUrl.getProtocol().toLowerCase();

            // Both properties must be set; if either is null, auth stays null and no header is
            // added. For an "https" URL the property names are "https" followed by each decoded
            // suffix.
            if ((System.getProperty(protocol + StringDecoder.StringTable.decode(1613)) != null)
                    && (System.getProperty(protocol + StringDecoder.StringTable.decode(1602)) != null)) {
                auth = System.getProperty(protocol + StringDecoder.StringTable.decode(1602)) + StringDecoder.StringTable.decode(1359) + System.getProperty(protocol + StringDecoder.StringTable.decode(1613));
            }
        }

        if (auth != null) {
            String encodedAuth = new String(Base64.base64Encode(auth.getBytes()));

            connection.setRequestProperty(StringDecoder.StringTable.decode(1361), StringDecoder.StringTable.decode(1381) + encodedAuth);
        }
    }

    /**
     * Writes the properties only when an entry exists and has proxy connection enabled; the port
     * is turned into text by concatenation. Nothing is removed when no proxy is enabled, so values
     * written by an earlier call stay in the system properties.
     */
    private void configureProxyProperties(URL serverUrl) {
        ProxyConfiguration proxyConfig = ProxyConfiguration.getInstance();

        ProxyInformation proxyInfo = proxyConfig.getProxyInformation(ProxyConfiguration.HTTP);

        if ((proxyInfo != null) && (proxyInfo.isProxyConnection())) {
            String protocol = serverUrl.getProtocol().toLowerCase();

            System.setProperty(protocol + StringDecoder.StringTable.decode(1337), proxyInfo.getProxyHost());

            System.setProperty(protocol + StringDecoder.StringTable.decode(1348), "" + proxyInfo.getProxyPort());
        }
    }

    /**
     * Subclasses open the actual connection here; openConnectionTo calls it after the proxy
     * properties are set and before the proxy header is added.
     */
    protected abstract HttpURLConnection createConnection(URL serverUrl) throws IOException;
}
