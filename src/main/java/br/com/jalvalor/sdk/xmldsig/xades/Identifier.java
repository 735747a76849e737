package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Node;

/**
 * Writes nothing and has no element type; decoding keeps only the node.
 */
public class Identifier extends XadesElement {

	/**
	 * How the identifier is written: an OID as a URI or as a URN (the XAdES Qualifier values).
	 */
	public enum Qualifier { OIDAsURI, OIDAsURN }

	private String identifier;
	private Qualifier qualifier;

	public Identifier() {
	}

	public Identifier(String identifier, Qualifier qualifier) {
		this.identifier = identifier;
		this.qualifier = qualifier;
	}

	/**
	 * @return the identifier given at construction.
	 */
	public String getId() {
		return identifier;
	}

	public void decodeElement(Node node) {
		this.element = node;
	}

	public Node appendElement(Node parent) {
		return null;
	}

	public String getElementType() {
		return null;
	}

	public static void main(String[] args) {
	}

}
