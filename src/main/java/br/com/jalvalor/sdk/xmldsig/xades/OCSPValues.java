/*
 * Carries a list of OCSP responses and an optional id attribute, storing each response as an
 * EncapsulatedOCSPValue child that holds its encoding. appendElement encodes every response in
 * list order. decodeElement rebuilds the list from the children whose local name matches
 * EncapsulatedOCSPValue.Type, and it reads id back from the same attribute name used when writing.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.ocsp.OCSPEncodingException;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.UnknownResponseTypeException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OCSPValues extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(101997);
    private String id;
    private List ocsps = new ArrayList();

    public OCSPValues() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    public void addOCSP(OCSPResponse ocsp) {
        this.ocsps.add(ocsp);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public List getOCSPs() {
        return this.ocsps;
    }

    @Override
    public void decodeElement(Node node) {
        this.element = node;
        // Decoding starts from an empty list, so responses added earlier are discarded.
        this.ocsps = new ArrayList();
        NamedNodeMap attrs = node.getAttributes();
        // The id is read only when the node has attributes and the named one exists; otherwise the
        // previous id stays.
        if (!(attrs == null || attrs.getLength() <= 0 || attrs.getNamedItem(StringPool.INSTANCE.get(90289)) == null)) {
            this.id = attrs.getNamedItem(StringPool.INSTANCE.get(90289)).getNodeValue();
        }
        NodeList list = node.getChildNodes();
        int size = list.getLength();
        int i = 0;
        while (i < size) {
            Node child = list.item(i);
            // Matching uses the local name, so the prefix does not matter. Nodes whose local name
            // is null, such as text nodes, never match.
            if (EncapsulatedOCSPValue.Type.equals(child.getLocalName())) {
                EncapsulatedOCSPValue encOCSPRef = new EncapsulatedOCSPValue();
                encOCSPRef.decodeElement(child);
                try {
                    // A response that fails to decode is left out, so ocsps can be shorter than
                    // the number of matching children. Only the last two failure kinds print a
                    // trace.
                    this.ocsps.add(encOCSPRef.getOCSP());
                } catch (DecodingException e) {
                } catch (UnknownResponseTypeException e2) {
                    e2.printStackTrace();
                } catch (OCSPEncodingException e3) {
                    e3.printStackTrace();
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
            // The attribute is written only for a non-null, non-empty id.
            if (!(this.id == null || this.id.equals(""))) {
                elem.setAttribute(StringPool.INSTANCE.get(90289), this.id);
            }
            int i = 0;
            while (i < this.ocsps.size()) {
                OCSPResponse ocspResponse = (OCSPResponse) this.ocsps.get(i);
                new EncapsulatedOCSPValue(ocspResponse.getEncoded()).appendElement(elem);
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
}
