/*
 * Holds one reference URI as the text of a single element. appendElement writes it, and
 * decodeElement reads it back from the first child node.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ObjectReference extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(89796);
    private String referenceURI;

    public ObjectReference() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    public ObjectReference(String referenceURI) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        this.referenceURI = referenceURI;
    }

    public String getReferenceURI() {
        return this.referenceURI;
    }

    @Override
    public void decodeElement(Node node) {
        this.element = node;
        // An empty element has no first child, so decoding it throws a NullPointerException rather
        // than leaving the URI null. Only the first child's value is read.
        this.referenceURI = node.getFirstChild().getNodeValue();
    }

    @Override
    public Node appendElement(Node parent) {
        try {
            Document doc = parent.getOwnerDocument();
            if (doc == null) {
                doc = (Document) parent;
            }
            Element elem = XadesElement.createElementInXadesSpace(doc, this);
            elem.appendChild(doc.createTextNode(this.referenceURI));
            parent.appendChild(elem);
            this.element = elem;
            return elem;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getElementType() {
        return Type;
    }
}
