/*
 * Wraps a single CertRefs collection in a XAdES-namespace element with an optional identifier
 * attribute. Decoding records the node, reads the identifier when present and hands the first
 * element child to a fresh CertRefs. Encoding writes the identifier only if it is non-empty, lets
 * CertRefs append its own children, then attaches the element to the parent. addAllCerts feeds
 * certificates into the current CertRefs one by one.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompleteCertificateRefs extends XadesElement {

	public  static String Type = StringTable.INSTANCE.decode(102589);
	
	/**
	 * Starts non-null so addAllCerts and appendElement can be used before any decode or
	 * addCertRefs call.
	 */
	private CertRefs certRefs = new CertRefs();
	private String elementId;	
	
	public CompleteCertificateRefs() {
		super(StringTable.INSTANCE.decode(89165), StringTable.INSTANCE.decode(89199));
	}

	public void setId(String id) {
		this.elementId = id;
	}
	public String getId() {
		return elementId;
	}
	
	public CertRefs getCertRefsList() {
		return certRefs;
	}

	/**
	 * Replaces the whole collection; certificates added earlier through addAllCerts are no longer
	 * referenced.
	 */
	public void addCertRefs(CertRefs certRefs) {
		this.certRefs = certRefs;
	}
	
	public void decodeElement(Node root) {
		this.element = root;
		
		NamedNodeMap map = root.getAttributes();
	
		if ((map!=null)&&(map.getLength()>0)) {
			Node nid = map.getNamedItem(StringTable.INSTANCE.decode(90289));
			if (nid!=null)
				this.elementId = nid.getNodeValue();
		}
		
		NodeList cr = root.getChildNodes();		
		int sz = cr.getLength();
		// A child count other than one is tolerated, and only the first element child is decoded as
		// the certificate references.
		if (sz!=1) {
		}
		
		Node first = null;
		for (int i=0;i<sz&&first==null;i++) {
			if (cr.item(i).getNodeType()==Node.ELEMENT_NODE)
				first = cr.item(i);
		}
		
		// A new CertRefs is made on every decode, so references from before decoding are
		// discarded.
		certRefs = new CertRefs();
		// An element with no element children leaves the references empty.
		if (first!=null)
			certRefs.decodeElement(first);
	}

	public Node appendElement(Node rootNode) {
	    try {
		    Document doc = rootNode.getOwnerDocument();
	 	    if (doc == null) doc = (Document)rootNode;	
	 	    Element el = createElementInXadesSpace(doc,this);
			
		    // A null or empty id leaves the attribute out entirely.
		    if ((elementId!=null)&&(!"".equals(elementId)))
		    	el.setAttribute(StringTable.INSTANCE.decode(90289), elementId);
		    
		    certRefs.appendElement(el);
		    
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

	/**
	 * Every certificate is added with the same signature id, in array order.
	 */
	public void addAllCerts(X509CertificateImpl[] certs, String signatureID) {
		for (int i=0;i<certs.length;i++) {
			certRefs.addCertificate(certs[i],signatureID);
		}
			
	}
}
