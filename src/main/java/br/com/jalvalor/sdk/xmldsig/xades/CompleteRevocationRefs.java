/*
 * Holds optional CRL and OCSP reference groups under one XAdES-namespace element with an optional
 * identifier attribute. Decoding asks getProperty to turn each child node into a typed element and
 * keeps it by its element type. Appending writes the identifier when non-empty, then the CRL
 * group, then the OCSP group, skipping whichever is null, before attaching the element to the
 * parent.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompleteRevocationRefs extends XadesElement {

	public static String Type = StringTable.INSTANCE.decode(102566);
	
	private String elementId;
	private CRLRefs crlRefs;
	private OCSPRefs ocspRefs;
	
	public CompleteRevocationRefs() {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
	}
	
	public void setId(String id) {
		this.elementId = id;
	}
		
	public String getId() {
		return elementId;
	}

	public void setCRLRefs(CRLRefs crlRefs) {
		this.crlRefs = crlRefs;
	}
	
    public CRLRefs getCRLRefs() {
		return crlRefs;		
	}

	/**
	 * Fields are not cleared first, so a group missing from the parsed node keeps any value set
	 * before decoding.
	 */
	public void decodeElement(Node root) {
		this.element = root;
		NamedNodeMap map = root.getAttributes();
		
		if ((map!=null)&&(map.getLength()>0)) {
			Node nid = map.getNamedItem(StringTable.INSTANCE.decode(90289));
			if (nid!=null)
				this.elementId = nid.getNodeValue();
		}
		
		
		NodeList p = root.getChildNodes();
		int sz = p.getLength();
		
		for (int i=0;i<sz;i++) {
			Node child = p.item(i);
			// Children that getProperty maps to nothing or to another type are ignored; if a type
			// appears twice, the later child wins.
			XadesElement retEl = getProperty(child, child.getNodeName());
			if (retEl!=null) {
				if (retEl.getElementType().equals(CRLRefs.Type))
					crlRefs = (CRLRefs)retEl;
				else 
				if (retEl.getElementType().equals(OCSPRefs.Type))
						ocspRefs = (OCSPRefs)retEl;		
			}
		}		
	}
	
	public Node appendElement(Node rootNode) {
		 try {
			    Document doc = rootNode.getOwnerDocument();
 	    	    if (doc == null) doc = (Document)rootNode;	
 	    	    Element el = createElementInXadesSpace(doc,this);
				
			    if ((elementId!=null)&&(!"".equals(elementId)))
			    	el.setAttribute(StringTable.INSTANCE.decode(90289), elementId);
			    
			    // CRL references are always written before OCSP references, whatever order they
			    // were decoded in.
			    if (crlRefs!=null)
			    	crlRefs.appendElement(el);
			    
			    if (ocspRefs!=null)
			    	ocspRefs.appendElement(el);
			    
			    rootNode.appendChild(el);
			    this.element = el;
			    return el;
				    
			 }
			 catch(Exception ex) {
				 return null;
			 }		
	}

	public String getElementType() {
		return Type;		 
	}

	public void setOCSPRefs(OCSPRefs refs) {
		this.ocspRefs = refs;
	}
	
	public OCSPRefs getOCSPRefs() {
		return ocspRefs;		
	}
}
