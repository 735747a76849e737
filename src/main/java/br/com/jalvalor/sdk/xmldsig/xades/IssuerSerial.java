/*
 * Holds an issuer name and a serial number as two child elements, built from an X509Principal and
 * a BigInteger or read back from a DOM node. decodeElement fills both fields from the children of
 * an existing node. appendElement writes them under a new element, issuer name first and serial
 * number second. The getters delegate to the child objects, so the two-argument constructor or
 * decodeElement must have set the fields first.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IssuerSerial extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(102622);
    private X509IssuerName issuerName;
    private X509SerialNumber serialNumber;

    public String getIssuer() {
        return this.issuerName.getIssuer();
    }

    public BigInteger getSerialNumber() {
        return this.serialNumber.getSerialNumber();
    }

    public IssuerSerial() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    public IssuerSerial(X509Principal issuer, BigInteger serNo) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        this.issuerName = new X509IssuerName(issuer);
        this.serialNumber = new X509SerialNumber(serNo);
    }

    @Override
    public void decodeElement(Node node) {
        this.element = node;
        NodeList list = node.getChildNodes();
        int size = list.getLength();
        int i = 0;
        while (i < size) {
            Node child = list.item(i);
            // Children that getProperty does not map to an element are skipped. If a type appears
            // twice, the later child overwrites the earlier one.
            XadesElement elem = getProperty(child, child.getNodeName());
            if (elem != null) {
                if (elem.getElementType().equals(X509IssuerName.Type)) {
                    this.issuerName = (X509IssuerName) elem;
                } else if (elem.getElementType().equals(X509SerialNumber.Type)) {
                    this.serialNumber = (X509SerialNumber) elem;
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
                // A null owner document means parent is itself the Document, so the new element is
                // created from it directly.
                doc = (Document) parent;
            }
            Element elem = XadesElement.createElementInXadesSpace(doc, this);
            this.issuerName.appendElement(elem);
            this.serialNumber.appendElement(elem);
            parent.appendChild(elem);
            this.element = elem;
            return elem;
        } catch (Exception e) {
            // Any failure here, such as an unset issuer name or serial number, is printed and
            // reported as a null return instead of being thrown.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getElementType() {
        return Type;
    }
}
