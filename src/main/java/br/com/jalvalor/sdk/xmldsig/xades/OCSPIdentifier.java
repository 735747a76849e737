/*
 * Pairs a responder identifier with the time an OCSP response was produced, keeping the time in a
 * ProducedAt child that getProducedAt unwraps. decodeElement picks both children out of a node by
 * type. appendElement writes the responder first and the produced-at time second, and both must be
 * set before appending.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OCSPIdentifier extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(102121);
    private ResponderID responderID;
    private ProducedAt producedAt;

    public OCSPIdentifier() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    public OCSPIdentifier(ResponderID responderID, Date producedAt) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        this.responderID = responderID;
        // The Date is wrapped here so that appendElement and getProducedAt work on the same
        // ProducedAt object that decoding would otherwise supply.
        this.producedAt = new ProducedAt(producedAt);
    }

    public ResponderID getResponderID() {
        return this.responderID;
    }

    public Date getProducedAt() {
        return this.producedAt.getProducedAt();
    }

    @Override
    public void decodeElement(Node node) {
        this.element = node;
        NodeList list = node.getChildNodes();
        int size = list.getLength();
        int i = 0;
        while (i < size) {
            Node child = list.item(i);
            // Unmatched children are ignored, and a repeated type keeps the last occurrence.
            XadesElement elem = getProperty(child, child.getNodeName());
            if (elem != null) {
                if (elem.getElementType().equals(ResponderID.Type)) {
                    this.responderID = (ResponderID) elem;
                } else if (elem.getElementType().equals(ProducedAt.Type)) {
                    this.producedAt = (ProducedAt) elem;
                }
            }
            i++;
        }
    }

    @Override
    public Node appendElement(Node parent) {
        try {
            Document doc = parent.getOwnerDocument();
            if (doc == null) {
                doc = (Document) parent;
            }
            Element elem = XadesElement.createElementInXadesSpace(doc, this);
            this.responderID.appendElement(elem);
            this.producedAt.appendElement(elem);
            parent.appendChild(elem);
            this.element = elem;
            return elem;
        } catch (Exception e) {
            // A missing responder or time raises inside the try and ends as a printed trace and a
            // null result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getElementType() {
        return Type;
    }
}
