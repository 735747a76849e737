/*
 * Maps two protocol names, compared case-insensitively, to this package's HTTP and HTTPS handlers
 * and returns null for all others, so java.net.URL falls back to its default handler.
 */
package br.com.jalvalor.net;

import StringDecoder.StringTable;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class URLStreamHandlerFactoryImpl implements URLStreamHandlerFactory
{
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		if (protocol.equalsIgnoreCase(StringTable.getString(1587)))
			return new HTTPURLStreamHandler();
		else if (protocol.equalsIgnoreCase(StringTable.getString(1331)))
			return new HTTPSURLStreamHandler();
		else
			return null;
	}
}
