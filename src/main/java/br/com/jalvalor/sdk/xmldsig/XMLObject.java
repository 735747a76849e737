package br.com.jalvalor.sdk.xmldsig;

/**
 * Content carried by a signed document: the Id of its ds:Object (or of the document) and its
 * bytes.
 */
public class XMLObject {

	private final String id;
	private final byte[] content;

	public XMLObject(String id, byte[] content) {
		this.id = id;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public byte[] getContent() {
		return content;
	}
}
