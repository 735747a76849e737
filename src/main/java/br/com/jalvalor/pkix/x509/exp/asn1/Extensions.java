package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension.
 */
public class Extensions extends ASN1SequenceOf {

    private static TagMap tagMap = new TagMap();

    static {
        // Filled once from a prototype element, so decoded elements are built as Extension.
        new Extension()._fillTagMap(tagMap);
    }

    /**
     * An empty instance does not meet SIZE (1..MAX); at least one Extension must be added before
     * encoding.
     */
    public Extensions() {
        super(tagMap);
    }

    public Extension get(int index) {
        // The cast holds as long as only Extension elements are added or decoded.
        return (Extension) get_Object(index);
    }

    /**
     * The element is stored as given, not copied.
     */
    public Extensions add(Extension element) {
        add_Object(element);
        // Returns this so that calls can be chained.
        return this;
    }

    public Extensions insert(int index, Extension element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(Extension element) {
        return indexOf_Object(element);
    }

    public Extensions remove(Extension element) {
        remove_Object(element);
        return this;
    }

    /**
     * This overload removes by position; passing an Extension calls the one that removes by
     * element.
     */
    public Extensions remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
