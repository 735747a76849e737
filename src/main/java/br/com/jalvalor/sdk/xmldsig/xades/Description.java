/*
 * Stores a free-text description as the text of one element, taking the first child's value on
 * decode and appending a text node on encode, without recording the node in element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Description extends XadesElement {

	public static String Type = StringTable.INSTANCE.decode(104574); 
	private String text;  
	
	protected Description() {
		super(StringTable.INSTANCE.decode(103933), StringTable.INSTANCE.decode(89199));
	}

	public Description(String text) {
		super(StringTable.INSTANCE.decode(103933), StringTable.INSTANCE.decode(89199));
		this.text = text; 
	}

	public String getDescription() {
		return text;
	}

	/**
	 * A null root leaves the text unchanged, and a DOMException while reading keeps the previous
	 * text.
	 */
	public void decodeElement(Node root) {
		if (root!=null) {
			Node dn = root.getFirstChild();
			try {
				this.text = dn.getNodeValue();
			}
			catch(DOMException ex1) {				
			}
		}		
	}

	public Node appendElement(Node rootNode) {
		Document doc = rootNode.getOwnerDocument();
		if (doc == null) doc = (Document)rootNode;	
		Element elem = createElementInXadesSpace(doc,this);
		
		elem.appendChild(doc.createTextNode(text));
		rootNode.appendChild(elem);
		return elem;
	}

	public String getElementType() {
		return Type;		 
	}
}
