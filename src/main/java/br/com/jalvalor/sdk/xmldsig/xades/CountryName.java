/*
 * Carries a country name as the text of one XAdES-namespace element, reading it from the first
 * child on decode and writing it as a text node on append; neither direction stores the node in
 * element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CountryName extends XadesElement {
	
	public static String Type = StringTable.INSTANCE.decode(102223);
	private String countryName;

	protected CountryName() {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
	}
	protected CountryName(String name) {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
		this.countryName = name;
	}	

	public String getCountryName() {
		return countryName;
	}

	/**
	 * A null root leaves the current name unchanged.
	 */
	public void decodeElement(Node root) {
		if (root!=null) {
			Node dn = root.getFirstChild();
			try {
				// A DOMException while reading the value is swallowed, keeping the previous name.
				this.countryName = dn.getNodeValue();
			}
			catch(DOMException ex1) {
			}	
		}		
	}

	/**
	 * No exception is caught here, unlike the container classes, so failures reach the caller.
	 */
	public Node appendElement(Node rootNode) {
		Document doc = rootNode.getOwnerDocument();
		if (doc == null) doc = (Document)rootNode;	
		Element elem = createElementInXadesSpace(doc,this);
		
		elem.appendChild(doc.createTextNode(countryName));
		rootNode.appendChild(elem);
		
		return elem;
	}

	public String getElementType() {
		return Type;		 
	}
	
}
