package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * SEQUENCE SIZE (1..MAX) OF AccessDescription, shared by the authority and subject information access extensions.
 */
public class InfoAccessSyntax extends ASN1SequenceOf {

    /**
     * Static and shared with AuthorityInfoAccessSyntax and every instance; the static block below
     * fills it first, since static initializers run in textual order.
     */
    private static TagMap tagMap = new TagMap();

    static {
        // Filled once from a prototype element, so decoded elements are built as AccessDescription.
        new AccessDescription()._fillTagMap(tagMap);
    }

    public InfoAccessSyntax() {
        super(tagMap);
    }

    /**
     * The cast assumes every element is an AccessDescription, which the typed add and insert
     * methods keep for built sequences.
     */
    public AccessDescription get(int index) {
        return (AccessDescription) get_Object(index);
    }

    /**
     * The element is stored as given, not copied.
     */
    public InfoAccessSyntax add(AccessDescription element) {
        add_Object(element);
        return this;
    }

    /**
     * Mutators return this so calls can be chained, e.g. new InfoAccessSyntax().add(a).add(b).
     */
    public InfoAccessSyntax insert(int index, AccessDescription element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(AccessDescription element) {
        return indexOf_Object(element);
    }

    public InfoAccessSyntax remove(AccessDescription element) {
        remove_Object(element);
        return this;
    }

    /**
     * Removes by position, whereas the overload above removes by element.
     */
    public InfoAccessSyntax remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
