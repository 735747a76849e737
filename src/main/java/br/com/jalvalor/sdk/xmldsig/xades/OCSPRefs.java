/*
 * Keeps an ordered list of OCSPRef entries. addOCSP builds each entry from a response and a digest
 * method, and decodeElement rebuilds the list from a node's element children. appendElement writes
 * the entries in list order under one new element. getOCSPRefList returns the list object itself,
 * so changes made through it appear in the next append.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.ocsp.OCSPResponse;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OCSPRefs extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(102086);
    private List ocspRefList = new ArrayList();

    public OCSPRefs() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    public OCSPRef addOCSP(OCSPResponse ocsp, String digest) {
        OCSPRef ocspRef = new OCSPRef(ocsp, digest);
        this.ocspRefList.add(ocspRef);
        return ocspRef;
    }

    public List getOCSPRefList() {
        return this.ocspRefList;
    }

    @Override
    public void decodeElement(Node element) {
        this.element = element;
        // Decoding replaces the list rather than adding to it, so refs added before decoding are
        // dropped.
        this.ocspRefList = new ArrayList();
        NodeList list = element.getChildNodes();
        int size = list.getLength();
        int i = 0;
        while (i < size) {
            Node child = list.item(i);
            // Non-element children such as text and comments are skipped. Every element child is
            // decoded as an OCSPRef without checking its name.
            if (child.getNodeType() != Node.ELEMENT_NODE) { i++; continue; }
            OCSPRef ref = new OCSPRef();
            ref.decodeElement(child);
            this.ocspRefList.add(ref);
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
            int i = 0;
            while (i < this.ocspRefList.size()) {
                ((OCSPRef) this.ocspRefList.get(i)).appendElement(elem);
                i++;
            }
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

    public int size() {
        if (this.ocspRefList == null) {
            return 0;
        }
        return this.ocspRefList.size();
    }
}
