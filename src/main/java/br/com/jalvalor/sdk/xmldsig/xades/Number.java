/*
 * Wraps one BigInteger written as the text content of a single element. appendElement emits its
 * decimal string, and decodeElement parses the first child's value back.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.math.BigInteger;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Number extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(102199);
    private BigInteger number;

    protected Number() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    protected Number(BigInteger number) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        this.number = number;
    }

    public BigInteger getNumber() {
        return this.number;
    }

    @Override
    public void decodeElement(Node node) {
        if (node != null) {
            Node f = node.getFirstChild();
            try {
                // A DOMException while reading the value leaves number unchanged, and a null node
                // skips decoding entirely.
                this.number = new BigInteger(f.getNodeValue());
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
        Element elem = XadesElement.createElementInXadesSpace(doc, this);
        // No try block surrounds this, so a null number surfaces as a NullPointerException in the
        // caller.
        elem.appendChild(doc.createTextNode(this.number.toString()));
        parent.appendChild(elem);
        return elem;
    }

    @Override
    public String getElementType() {
        return Type;
    }
}
