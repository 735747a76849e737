/*
 * Carries a list of X509CRLImpl objects and an optional identifier attribute held in id, as a
 * XAdES element. decodeElement keeps only the children whose local name equals
 * EncapsulatedCRLValue.Type and turns each into a CRL. appendElement re-encodes each CRL as an
 * EncapsulatedCRLValue child.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CRLValues extends XadesElement {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(102389);
	
	// variables
	private List crls; // X509CRLImpl
	private String id;
	
	// ctors
	public CRLValues() {
		super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
		crls = new ArrayList();
	}

	// services
	public void addCRL(X509CRLImpl crl) {
		crls.add(crl);
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public List getCRLs() {
		return crls;
	}
	
	@Override
	public void decodeElement(Node node) {
		this.element = node;
		// The list is reset so that decoding replaces any CRLs added earlier instead of adding to
		// them.
		crls = new ArrayList();
		
		Node attribute;
		NamedNodeMap nodeMap = node.getAttributes();
		if (nodeMap != null && nodeMap.getLength() > 0) {
			attribute = nodeMap.getNamedItem(StringDecoder.INSTANCE.decode(90289));
			if (attribute != null) {
				id = attribute.getNodeValue();
			}
		}

		NodeList children;
		int numberChildren;
		int i;
		EncapsulatedCRLValue elem;
		Node child;
		
		children = node.getChildNodes();
		numberChildren = children.getLength();
		
		for (i = 0; i < numberChildren; i++) {
			child = children.item(i);
			// Only the local name is compared, so the namespace prefix does not matter. Text nodes
			// have a null local name and are skipped.
			if (EncapsulatedCRLValue.Type.equals(child.getLocalName())) {
				elem = new EncapsulatedCRLValue();
				elem.decodeElement(child);
				try {
					// A child that fails to decode is dropped without notice, so the list can hold
					// fewer CRLs than there are matching children.
					crls.add(elem.getCRL());
				}
				catch (DecodingException d) {}
				catch (X509Exception x) {}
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
			if (id != null && !id.isEmpty()) {
				// An empty id is not written, and the attribute is set without a namespace.
				element.setAttribute(StringDecoder.INSTANCE.decode(90289), id);
			}
			for (int i = 0; i < crls.size(); i++) {
				X509CRLImpl crl = (X509CRLImpl) crls.get(i);
				// If getEncoded throws, the catch below returns null before the container is
				// attached to node.
				EncapsulatedCRLValue encrl = new EncapsulatedCRLValue(crl.getEncoded());
				encrl.appendElement(element);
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
}
