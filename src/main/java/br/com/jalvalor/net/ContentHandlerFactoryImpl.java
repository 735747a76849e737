/*
 * Answers content-handler lookups: a MIME type equal to either of two table strings gets a new
 * TextPlainContentHandler, and every other type gets null.
 */
package br.com.jalvalor.net;

import strings.StringTable;

import java.net.ContentHandler;
import java.net.ContentHandlerFactory;

public class ContentHandlerFactoryImpl implements ContentHandlerFactory {

	public ContentHandler createContentHandler(String mimeType) {
		String supportedType1 = StringTable.get(215580);
		String supportedType2 = StringTable.get(215591);
		if( mimeType.equals(supportedType1) || mimeType.equals(supportedType2) )
			return new TextPlainContentHandler();
		else
			return null;
	}

}
