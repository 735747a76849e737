/*
 * Holds one algorithm value, carried as an attribute of a single element. decodeElement reads the
 * value from a parsed node. appendElement builds a new element for this object, writes the value
 * back as that attribute and returns the element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CanonicalizationMethod extends XadesElement
{
    public static String Type = StringTable.INSTANCE.getString(91085);

    private String algorithm;

    protected CanonicalizationMethod()
    {
        super(StringTable.INSTANCE.getString(96299), StringTable.INSTANCE.getString(102008));
    }

    protected CanonicalizationMethod(String algorithm)
    {
        super(StringTable.INSTANCE.getString(96299), StringTable.INSTANCE.getString(102008));

        this.algorithm = algorithm;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public void decodeElement(Node node)
    {
        // A null node leaves the algorithm unchanged. A node without the attribute makes
        // getNamedItem return null, and the chained getNodeValue call then throws.
        if (node != null)
        {
            algorithm = node
                .getAttributes()
                .getNamedItem(StringTable.INSTANCE.getString(90465))
                .getNodeValue();
        }
    }

    public Node appendElement(Node node)
    {
        Document document = node.getOwnerDocument();

        // getOwnerDocument returns null only when the node is itself a Document, so the cast
        // covers appending directly under a document.
        if (document == null)
        {
            document = (Document) node;
        }

        Element element = XadesElement.createElementInXadesSpace(document, this);

        // The attribute is written with no namespace.
        element.setAttributeNS(null, StringTable.INSTANCE.getString(90465), algorithm);
        node.appendChild(element);

        return element;
    }

    public String getElementType()
    {
        return Type;
    }
}
