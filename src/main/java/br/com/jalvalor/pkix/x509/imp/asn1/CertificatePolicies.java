package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * CertificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation.
 */
public class CertificatePolicies extends ASN1SequenceOf {

    /**
     * Static and shared by every instance; the static block below fills it before any constructor
     * can run, since static initializers run in textual order.
     */
    private static TagMap tagMap = new TagMap();

    static {
        // Filled once from a prototype element, so decoded elements are built as PolicyInformation.
        new PolicyInformation()._fillTagMap(tagMap);
    }

    public CertificatePolicies() {
        super(tagMap);
    }

    /**
     * The cast assumes every element is a PolicyInformation, which the typed add and insert
     * methods keep for built sequences.
     */
    public PolicyInformation get(int index) {
        return (PolicyInformation) get_Object(index);
    }

    /**
     * The element is stored as given, not copied.
     */
    public CertificatePolicies add(PolicyInformation element) {
        add_Object(element);
        return this;
    }

    /**
     * Mutators return this so calls can be chained, e.g. new CertificatePolicies().add(a).add(b).
     */
    public CertificatePolicies insert(int index, PolicyInformation element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(PolicyInformation element) {
        return indexOf_Object(element);
    }

    public CertificatePolicies remove(PolicyInformation element) {
        remove_Object(element);
        return this;
    }

    /**
     * Removes by position, whereas the overload above removes by element.
     */
    public CertificatePolicies remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
