package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Node;

/**
 * Writes nothing and has no element type; decoding keeps only the node.
 */
public class Identifier extends XadesElement {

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
