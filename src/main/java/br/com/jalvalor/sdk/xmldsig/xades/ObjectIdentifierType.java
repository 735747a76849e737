/*
 * Abstract base for elements built from an Identifier plus optional Description and
 * DocumentationReferences children. The element type comes from the subclass through the
 * constructor rather than from a static Type. decodeElement collects the three parts from a node's
 * children. appendElement writes the identifier, then the description, then the documentation
 * references, skipping the optional ones when null, and it needs the identifier to be set.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ObjectIdentifierType extends XadesElement {
    private String elementType;
    private Identifier identifier;
    private DocumentationReferences docReferences;
    private Description description;

    protected ObjectIdentifierType(String elemType) {
        super(StringPool.INSTANCE.get(103933), StringPool.INSTANCE.get(89199));
        this.elementType = elemType;
    }

    public ObjectIdentifierType(String elemType, String uri, Identifier.Qualifier qualifier) {
        this(elemType);
        this.identifier = new Identifier(uri, qualifier);
    }

    @Override
    public void decodeElement(Node node) {
        this.element = node;
        NodeList list = node.getChildNodes();
        int size = list.getLength();
        int i = 0;
        while (i < size) {
            Node child = list.item(i);
            XadesElement elem = getProperty(child, child.getNodeName());
            if (elem != null) {
                // The identifier is matched by a pooled type string. Later duplicates of any of
                // the three types overwrite earlier ones, and children that getProperty does not
                // map are ignored.
                if (elem.getElementType().equals(StringPool.INSTANCE.get(89525))) {
                    this.identifier = (Identifier) elem;
                } else if (elem.getElementType().equals(DocumentationReferences.Type)) {
                    this.docReferences = (DocumentationReferences) elem;
                } else if (elem.getElementType().equals(Description.Type)) {
                    this.description = (Description) elem;
                }
            }
            i++;
        }
        if (this.identifier == null) {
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
            // A null identifier throws here, and the catch turns that into a null return. The
            // decode loop accepts the children in any order, but they are always written in this
            // fixed order.
            this.identifier.appendElement(elem);
            if (this.description != null) {
                this.description.appendElement(elem);
            }
            if (this.docReferences != null) {
                this.docReferences.appendElement(elem);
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
        return this.elementType;
    }

    public Identifier getIdentifier() {
        return this.identifier;
    }

    public Description getDescription() {
        return this.description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public DocumentationReferences getDocReferences() {
        return this.docReferences;
    }

    public void setDocReferences(DocumentationReferences docReferences) {
        this.docReferences = docReferences;
    }
}
