/*
 * Typed list of DistributionPoint over ASN1SequenceOf: each method forwards to the base class's
 * untyped _Object method and casts to or accepts DistributionPoint, and the mutators return this
 * so calls chain, as in add(a).add(b). The static tagMap, shared by every instance, is handed to
 * the base constructor.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * CRLDistributionPoints ::= SEQUENCE SIZE (1..MAX) OF DistributionPoint.
 */
public class CRLDistributionPoints extends ASN1SequenceOf {

    private static TagMap tagMap = new TagMap();

    static {
        // Filled once from a prototype element, so decoded elements are built as DistributionPoint.
        new DistributionPoint()._fillTagMap(tagMap);
    }

    public CRLDistributionPoints() {
        super(tagMap);
    }

    public DistributionPoint get(int index) {
        return (DistributionPoint) get_Object(index);
    }

    /**
     * The element is stored as given, not copied.
     */
    public CRLDistributionPoints add(DistributionPoint element) {
        add_Object(element);
        return this;
    }

    public CRLDistributionPoints insert(int index, DistributionPoint element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(DistributionPoint element) {
        return indexOf_Object(element);
    }

    public CRLDistributionPoints remove(DistributionPoint element) {
        remove_Object(element);
        return this;
    }

    /**
     * remove(0) picks this index overload because 0 is an int; passing a DistributionPoint picks
     * the element overload above.
     */
    public CRLDistributionPoints remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
