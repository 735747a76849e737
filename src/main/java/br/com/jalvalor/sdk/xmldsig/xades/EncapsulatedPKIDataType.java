/*
 * Base for elements whose text content is the Base64 encoding of binary PKI data, with an optional
 * identifier attribute. Subclasses pass the element type to the constructor, and getElementType
 * returns it. Decoding reads the identifier and decodes the first child's text into pkiData;
 * appending encodes pkiData back into a text child of a new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.misc.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class EncapsulatedPKIDataType extends XadesElement {

	/**
	 * Set once by the subclass constructor and reported by getElementType, which decides the
	 * element's name.
	 */
	private String elementType;
	private byte[] pkiData;
	private String id;
	
	public EncapsulatedPKIDataType(String type){
		super(I.I_2.I(89165), I.I_2.I(89199));
		this.elementType = type;
	}
	
	public EncapsulatedPKIDataType(String type, byte[] pkiData){
		this(type);
		this.pkiData = pkiData;
	}

	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}
	
	public byte[] getPkiData(){
		return pkiData;
	}
	
	public void decodeElement(Node element) {
		this.element = element;
		NamedNodeMap attr = element.getAttributes();
		if(attr != null && attr.getLength() > 0){
			Node node = attr.getNamedItem(I.I_2.I(90289));
			if(node != null)
				id = node.getNodeValue();
		}
		
		// The first child must be the text node holding the Base64 data; an element with no child
		// makes getFirstChild return null and this line throws.
		pkiData = Base64.base64Decode(element.getFirstChild().getNodeValue().getBytes());
	}
	
	public Node appendElement(Node parent) {
		try {
			Document doc = parent.getOwnerDocument();
			if (doc == null)
				doc = (Document) parent;			
			
			Element prop = XadesElement.createElementInXadesSpace(doc, this);
			// A null id leaves the identifier attribute off the written element.
			if(!(this.id == null || this.id == ""))
				prop.setAttribute(I.I_2.I(90289), this.id);
			
			// The text written is the Base64 encoding of pkiData, the inverse of what
			// decodeElement reads.
			Text txt = doc.createTextNode(new String(Base64.base64Encode(pkiData)));
			prop.appendChild(txt);
			parent.appendChild(prop);
			this.element = prop;
			return prop;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getElementType() {
		return this.elementType;
	}

}
