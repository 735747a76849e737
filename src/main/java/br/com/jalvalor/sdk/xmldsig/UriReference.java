/*
 * Holds a URI paired with a local URI; the one-argument constructor stores the same value in both.
 */
package br.com.jalvalor.sdk.xmldsig;

public class UriReference {

	private String uri;
	private String localUri;

	public UriReference(String uri) {
		this.localUri = uri;
		this.uri = uri;
	}

	/**
	 * @return Returns the uri.
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @return Returns the localUri.
	 */
	public String getLocalUri() {
		return localUri;
	}

	/**
	 * Here the two values are set independently and may differ.
	 */
	public UriReference(String localUri, String uri) {
		this.localUri = localUri;
		this.uri = uri;
	}

}
