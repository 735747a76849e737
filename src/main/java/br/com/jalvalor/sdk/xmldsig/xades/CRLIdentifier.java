/*
 * Identifies a CRL as a XAdES element by issuer name, issue time and an optional CRL number, plus
 * an optional URI attribute. It is built either from those values, each wrapped in its own child
 * element type, or by decodeElement, which picks the Issuer, IssueTime and Number children by
 * element type. appendElement writes the URI attribute and then the children in the order issuer,
 * issue time, number. The getters unwrap the children back into plain values.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CRLIdentifier extends XadesElement {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(102552);
	
	// variables
	private Issuer issuer;
	private IssueTime issueTime;
	private Number crlNumber;
	private String uri;
	
	// ctors
	public CRLIdentifier() {
		super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
	}

	public void setURI(String uri) {
		this.uri =  uri;
	}

	public String getURI() {
		return uri;
	}
	
	public CRLIdentifier(X509Principal issuer, Date issueTime, BigInteger crlNumber) {
		super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
		this.issuer = new Issuer(issuer);
		this.issueTime = new IssueTime(issueTime);
		this.crlNumber = new Number(crlNumber);
	}
	
	@Override
	public void decodeElement(Node node) {
		this.element = node;
		
		Node attribute;
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap != null && nodeMap.getLength() > 0) {
			// This is the same attribute name that appendElement writes the URI under.
			attribute = nodeMap.getNamedItem(StringDecoder.INSTANCE.decode(8565));
			if (attribute != null) {
				uri = attribute.getNodeValue();
			}
		}

		NodeList children;
		int numberChildren;
		int i;
		XadesElement elem;
		Node child;
		
		children = node.getChildNodes();
		numberChildren = children.getLength();
		
		// If a child type repeats, the later child overwrites the earlier one; children of other
		// types are ignored.
		for (i = 0; i < numberChildren; i++) {
			child = children.item(i);
			elem = this.getProperty(child, child.getNodeName());
			if (elem != null) {
				if (elem.getElementType().equals(Issuer.Type)) {
					this.issuer = (Issuer)elem;
				}
				else {
					if (elem.getElementType().equals(IssueTime.Type)) {
						this.issueTime = (IssueTime)elem;
					}
					else {
						if (elem.getElementType().equals(Number.Type)) {
							this.crlNumber = (Number)elem;
						}
					}
				}
			}
		}
	}

	@Override
	public Node appendElement(Node node) {
		try {
			Document document = node.getOwnerDocument();
			if (document == null)
				document = (Document) node;
			Element element = XadesElement.createElementInXadesSpace(document, this);
			if (uri != null && !uri.isEmpty()) {
				// A null or empty URI is left out; the attribute is set with no namespace.
				element.setAttributeNS(null, StringDecoder.INSTANCE.decode(8565), uri);
			}
			// Issuer and issue time must be set. A null one throws inside the try, which prints
			// the stack trace and returns null, and the element is never attached to node.
			issuer.appendElement(element);
			issueTime.appendElement(element);
			// The CRL number is optional and is written only when present.
			if (crlNumber != null) {
				crlNumber.appendElement(element);
			}
			node.appendChild(element);
			this.element = element;
			return element;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public String getElementType() {
		return Type;
	}
	
	public BigInteger getCrlNumber() {
		// A missing number gives null, which CRLRef.identify treats as nothing to check.
		if (crlNumber != null) {
			return crlNumber.getNumber();
		}
		return null;
	}
	
	public String getIssuer() {
		// This requires an issuer; it is set by the value constructor or by decoding an Issuer
		// child.
		return issuer.getIssuer();
	}
	
	public Date getIssueTime() {
		return issueTime.getIssueTime();
	}
}
