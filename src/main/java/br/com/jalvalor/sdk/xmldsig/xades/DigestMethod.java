/*
 * Holds a digest algorithm identifier and writes it as an attribute of one element. The
 * constructor normalises a given name through the inherited algorithms map, while decoding takes
 * the attribute value exactly as found.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DigestMethod extends XadesElement {

	public static String Type = StringTable.INSTANCE.decode(92633);
	
	private String algorithm;

	protected DigestMethod() {
		super(StringTable.INSTANCE.decode(96299), StringTable.INSTANCE.decode(102008));
	}

	protected DigestMethod(String algorithm) {
		super(StringTable.INSTANCE.decode(96299), StringTable.INSTANCE.decode(102008));
		// The name is lower-cased before lookup, so "SHA1" and "sha1" find the same entry.
		this.algorithm = (String) algorithms.get(algorithm.toLowerCase());
	}
	
	
	public String getAlgorithm() {
		return algorithm;
	}
	

	public void decodeElement(Node root) {
		this.element = root;
		
		if (root!=null) {
			 // The attribute is read without a presence check, so a parsed node must carry it.
			 this.algorithm = root.getAttributes().getNamedItem(StringTable.INSTANCE.decode(90465)).getNodeValue();			
		}		
	}

	public Node appendElement(Node rootNode) {
		Document doc = rootNode.getOwnerDocument();
		if (doc == null) doc = (Document)rootNode;	
		Element elem = createElementInXadesSpace(doc,this);
		
		// The attribute is set without a namespace; a null algorithm still produces the attribute.
		elem.setAttributeNS(null,StringTable.INSTANCE.decode(90465),algorithm);
		
		rootNode.appendChild(elem);
		return elem;
	}

	public String getElementType() {
		return Type;
	}


}
