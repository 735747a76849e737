package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * GeneralSubtrees ::= SEQUENCE SIZE (1..MAX) OF GeneralSubtree.
 */
public class GeneralSubtrees extends ASN1SequenceOf {

    /**
     * Static and shared by every instance; the static block below fills it before any constructor
     * can run, since static initializers run in textual order.
     */
    private static TagMap tagMap = new TagMap();

    static {
        // Filled once from a prototype element, so decoded elements are built as GeneralSubtree.
        new GeneralSubtree()._fillTagMap(tagMap);
    }

    public GeneralSubtrees() {
        super(tagMap);
    }

    /**
     * The cast assumes every element is a GeneralSubtree, which the typed add and insert methods
     * keep for built sequences.
     */
    public GeneralSubtree get(int index) {
        return (GeneralSubtree) get_Object(index);
    }

    /**
     * The element is stored as given, not copied.
     */
    public GeneralSubtrees add(GeneralSubtree element) {
        add_Object(element);
        return this;
    }

    /**
     * Mutators return this so calls can be chained, e.g. new GeneralSubtrees().add(a).add(b).
     */
    public GeneralSubtrees insert(int index, GeneralSubtree element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(GeneralSubtree element) {
        return indexOf_Object(element);
    }

    public GeneralSubtrees remove(GeneralSubtree element) {
        remove_Object(element);
        return this;
    }

    /**
     * Removes by position, whereas the overload above removes by element.
     */
    public GeneralSubtrees remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
