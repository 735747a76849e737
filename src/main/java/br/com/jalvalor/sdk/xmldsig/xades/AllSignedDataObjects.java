/*
 * Represents an empty XAdES marker element with no children or attributes. appendElement creates
 * it in the XAdES namespace under the given node, and decodeElement only records the node it was
 * read from; both keep that node in the inherited element field.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AllSignedDataObjects extends XadesElement {

    public static String Type = StringDecoder.INSTANCE.decode(103345);

    public AllSignedDataObjects() {
        super(StringDecoder.INSTANCE.decode(89165), StringDecoder.INSTANCE.decode(89199));
    }

    @Override
    public void decodeElement(Node node) {
        this.element = node;
    }

    @Override
    public Node appendElement(Node node) {
        try {
            Document document = node.getOwnerDocument();
            // A Document node has no owner document, so the node itself is used to create the
            // element.
            if(document == null)
                     document= (Document) node;
            Element element = XadesElement.createElementInXadesSpace(document, this);
            node.appendChild(element);
            this.element = element;
            return element;
        } catch (Exception ex) { return null; }
    }

    @Override
    public String getElementType() {
        return Type;
    }

}
