/*
 * Keeps an ordered list of CRLRef entries and maps it to a XAdES container element. addCrl builds
 * a CRLRef from a CRL and appends it. decodeElement rebuilds the list from the node's element
 * children, and appendElement writes each entry in list order inside a new container.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509CRLImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CRLRefs extends XadesElement {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(102537);
	
	// variables
	private List crlRefs;
	
	// ctors
	public CRLRefs() {
		super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
		crlRefs = new ArrayList();
	}

	// services
	public CRLRef addCrl(X509CRLImpl crl, String digestAlgorithm) {
		// The CRLRef constructor throws IllegalArgumentException when it cannot build the
		// reference, so a failed call adds nothing.
		CRLRef crlRef= new CRLRef(crl, digestAlgorithm);
		crlRefs.add(crlRef);
		return crlRef;
	}

	public CRLRef addCrl(X509CRLImpl crl, String uri, String digestAlgorithm) {
		CRLRef crlRef= new CRLRef(crl, uri, digestAlgorithm);
		crlRefs.add(crlRef);
		return crlRef;
	}
	
	public List getCRLRefList() {
		// The live list is returned, so changes to it change what appendElement writes.
		return crlRefs;
	}
	
	@Override
	public void decodeElement(Node node) {
		this.element = node;
		// Every element child becomes a CRLRef; other nodes such as whitespace text are skipped.
		crlRefs = new ArrayList();
		
		NodeList children = node.getChildNodes();
		int numberChildren = children.getLength();
		
		CRLRef crlRef;
		Node child;
		for (int i = 0; i < numberChildren; i++) {
			child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			crlRef = new CRLRef();
			crlRef.decodeElement(child);
			crlRefs.add(crlRef);
		}
	}

	@Override
	public Node appendElement(Node node) {
		try {
			Document document = node.getOwnerDocument();
			if (document == null)
				document = (Document) node;
			Element element = XadesElement.createElementInXadesSpace(document, this);
			// With three entries, three child elements are written in list order. Any exception
			// returns null before the container is attached to node.
			for (int i = 0; i < crlRefs.size(); i++) {
				((CRLRef)crlRefs.get(i)).appendElement(element);
			}
			node.appendChild(element);
			this.element = element;
			return element;
		}
		catch (Exception ex) {
			return null;
		}
	}

	@Override
	public String getElementType() {
		return Type;
	}

	public int size() {
		return crlRefs.size();
	}
}
