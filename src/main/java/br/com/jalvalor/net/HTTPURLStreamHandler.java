package br.com.jalvalor.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens http URLs with the SDK's own {@link HTTPURLConnection}.
 */
public class HTTPURLStreamHandler extends URLStreamHandler
{
    protected URLConnection openConnection(URL url) throws IOException
    {
        return new HTTPURLConnection(url);
    }

    protected int getDefaultPort()
    {
        // Used when an http URL names no port; URL.getDefaultPort also reports it.
        return 80;
    }
}
