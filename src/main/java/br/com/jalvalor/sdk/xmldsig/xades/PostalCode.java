/*
 * Stores a postal code string as the text content of one element, reading it from the node's first
 * child and writing it back as a single text node.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PostalCode extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(102188);
    private String postalCode;

    protected PostalCode() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    protected PostalCode(String postalCode) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    @Override
    public void decodeElement(Node node) {
        if (node != null) {
            Node f = node.getFirstChild();
            try {
                // A null node leaves the value unset. A DOMException while reading the value is
                // ignored, keeping any earlier value.
                this.postalCode = f.getNodeValue();
            } catch (DOMException e) {
            }
        }
    }

    @Override
    public Node appendElement(Node parent) {
        Document doc = parent.getOwnerDocument();
        if (doc == null) {
            doc = (Document) parent;
        }
        // No try block wraps this, so DOM errors reach the caller instead of becoming a null
        // return.
        Element elem = XadesElement.createElementInXadesSpace(doc, this);
        elem.appendChild(doc.createTextNode(this.postalCode));
        parent.appendChild(elem);
        return elem;
    }

    @Override
    public String getElementType() {
        return Type;
    }
}
