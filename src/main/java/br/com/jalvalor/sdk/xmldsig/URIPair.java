package br.com.jalvalor.sdk.xmldsig;

/**
 * The two URIs of a signature reference: the local one the content is resolved against (the base
 * URI) and the one written in the Reference element.
 */
public class URIPair extends UriReference {

	public URIPair(String localUri, String uri) {
		super(localUri, uri);
	}
}
