/*
 * A list of Attribute elements that narrows ASN1SequenceOf's untyped get, add, insert, indexOf and
 * remove to Attribute. All instances share one static tag map, filled from an Attribute prototype
 * in the static initialiser. Mutators return this, so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * SubjectDirectoryAttributes ::= SEQUENCE SIZE (1..MAX) OF Attribute.
 */
public class SubjectDirectoryAttributes extends ASN1SequenceOf {

    /**
     * Every instance shares this map. The static block fills it before any constructor passes it
     * on, because class initialisation runs first.
     */
    private static TagMap tagMap = new TagMap();

    static {
        // Filled once from a prototype element, so decoded elements are built as Attribute.
        new Attribute()._fillTagMap(tagMap);
    }

    public SubjectDirectoryAttributes() {
        super(tagMap);
    }

    /**
     * The cast assumes the stored element is an Attribute.
     */
    public Attribute get(int index) {
        return (Attribute) get_Object(index);
    }

    /**
     * The element is stored as given, not copied.
     */
    public SubjectDirectoryAttributes add(Attribute element) {
        add_Object(element);
        return this;
    }

    public SubjectDirectoryAttributes insert(int index, Attribute element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(Attribute element) {
        return indexOf_Object(element);
    }

    public SubjectDirectoryAttributes remove(Attribute element) {
        remove_Object(element);
        return this;
    }

    public SubjectDirectoryAttributes remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
