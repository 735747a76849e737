/*
 * Supplies AbstractHttpConnector's connection by opening the URL and attaching a header holding
 * the Base64 form of the stored username and password, joined by the same decoded separator used
 * for proxy credentials.
 */
package br.com.jalvalor.pkix.tsp.authentication;

import br.com.jalvalor.misc.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BasicAuthHttpConnector
        extends AbstractHttpConnector {
    private String username;
    private String password;

    public BasicAuthHttpConnector(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected HttpURLConnection createConnection(URL serverUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();

        // String concatenation turns a null username or password into the text "null" rather than
        // failing.
        String auth = Base64.base64Encode(this.username + StringDecoder.StringTable.decode(1359) + this.password);

        connection.setRequestProperty(StringDecoder.StringTable.decode(153675), StringDecoder.StringTable.decode(1381) + auth);

        return connection;
    }
}
