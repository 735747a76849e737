package br.com.jalvalor.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens https URLs with the SDK's own {@link HTTPSURLConnection}, over the SDK's SSL socket.
 */
public class HTTPSURLStreamHandler extends URLStreamHandler
{
    protected URLConnection openConnection(URL url) throws IOException
    {
        return new HTTPSURLConnection(url);
    }

    protected int getDefaultPort()
    {
        // Used when an https URL names no port; URL.getDefaultPort also reports it.
        return 443;
    }
}
