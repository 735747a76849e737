/*
 * Gives a counter-signature element its type tag, but decoding does nothing and appending adds
 * nothing and returns null.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Node;

public class CounterSignature extends XadesElement {
	protected CounterSignature(String elementNS, String elementPrefix) {
		super(elementNS, elementPrefix);
	}
	public static String Type = StringTable.INSTANCE.decode(102320);

	public void decodeElement(Node root) {
	}

	public Node appendElement(Node rootNode) {
		return null;
	}

	public String getElementType() {
		return Type;
	}
}
