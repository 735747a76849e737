/*
 * Describes the format of one signed data object: a reference to it plus optional description,
 * object identifier, MIME type and encoding children. The constructor derives the reference from
 * an XMLContentInfo; decoding overwrites it from the reference attribute and collects children
 * through getProperty by element type. Appending writes the attribute first and then whichever
 * children are set, in a fixed order, before attaching the element to the parent.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataObjectFormat extends XadesElement {

	public static String Type = StringTable.INSTANCE.decode(89779);	
	
	/**
	 * Value written as the reference attribute; set by the constructor and replaced when a parsed
	 * node carries the attribute.
	 */
	private String objReference;
		
	private Description description;
	private ObjectIdentifierElement objectId; 
	private MimeType2 mimeType;
	private XadesUriElement encoding;
	
	public DataObjectFormat(XMLContentInfo contInfo) {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
		// A null or empty reference id is rejected before charAt(0) is read, which would otherwise
		// fail on an empty string.
		if ((contInfo.getReferenceID() == null)||(contInfo.getReferenceID().length()==0)) 
			throw new IllegalArgumentException(StringTable.INSTANCE.decode(89812));
		
		// An id already starting with '#' is kept as is, so "#obj1" stays "#obj1"; any other id,
		// such as "obj1", gets the table prefix put in front.
		this.objReference =((contInfo.getReferenceID().charAt(0)=='#')?"":StringTable.INSTANCE.decode(89857))+contInfo.getReferenceID();
	}
	
	public void setDescription(Description description) {
		this.description = description;
	}	

	public Description getDescription() {
		return description;
	}

	public void setObjID(ObjectIdentifierElement id) {
		this.objectId = id;
	}
	
	public ObjectIdentifierElement getObjID() {
		return objectId;		
	}

	public void setMimeType(MimeType2 mimeType) {
		this.mimeType = mimeType; 
	}
	
	public MimeType2 getMimeType() {
		return mimeType;
	}

	public void setEncoding(XadesUriElement encoding) {
		this.encoding = encoding;
	}

	public XadesUriElement getEncoding() {
		return encoding;
	}

	public String getObjReference() {
		return objReference;
	}
	
	public void decodeElement(Node root) {
		this.element = root;
		
		// getAttributes is used without a null check, so root must be an element; an absent
		// attribute keeps the constructor's reference.
		Node self = root.getAttributes().getNamedItem(StringTable.INSTANCE.decode(89796));
		if (self!=null) {
			String v = self.getNodeValue();
			if (v!=null)
				objReference = v;
		}		

		NodeList p = root.getChildNodes();
		int sz = p.getLength();
		
		for (int i=0;i<sz;i++) {
			Node child = p.item(i);
			// Unrecognised children are ignored, and a repeated type keeps the later child.
			XadesElement retEl = getProperty(child, child.getNodeName());
			if (retEl!=null) {
				if (retEl.getElementType().equals(Description.Type))
					description = (Description)retEl;
				else
				if (retEl.getElementType().equals(ObjectIdentifierElement.Type))
					objectId = (ObjectIdentifierElement)retEl;
				else
				if (retEl.getElementType().equals(MimeType2.Type))
					mimeType = (MimeType2)retEl;
				else
				if (retEl.getElementType().equals(XadesUriElement.Type))
					encoding = (XadesUriElement)retEl;							
			}
		}
	}

	public Node appendElement(Node rootNode) {
		if ((description == null)	&&
			(objectId == null) 		&&
			(mimeType == null)) {
		}
		
	    try {
		    Document doc = rootNode.getOwnerDocument();
    	    if (doc == null) doc = (Document)rootNode;	
    	    
    	    Element el = createElementInXadesSpace(doc,this);
			
			// The reference attribute is set without a namespace, and it is always
			// written, even when null.
			el.setAttributeNS(null, StringTable.INSTANCE.decode(89796), objReference);
			
			// Children follow the order description, object identifier, MIME type, encoding, each
			// only when set.
			if (description!=null)
				description.appendElement(el);
			
			if (objectId!=null)
				objectId.appendElement(el);
			
			if (mimeType!=null)
				mimeType.appendElement(el);
			
			if (encoding!=null)
				encoding.appendElement(el);
	    	
 	    	 
		    rootNode.appendChild(el);
		    this.element = el;
		    return el;			    
		 }
		 catch(Exception ex) {			 
			 // The parent is changed only by the final appendChild, so a failure before it leaves
			 // the parent untouched and returns null.
			 return null;
		 }		
	}

	public String getElementType() {
		return Type;		 
	}
}
