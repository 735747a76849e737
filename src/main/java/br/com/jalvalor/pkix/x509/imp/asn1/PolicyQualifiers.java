package br.com.jalvalor.pkix.x509.imp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * policyQualifiers SEQUENCE SIZE (1..MAX) OF PolicyQualifierInfo, of PolicyInformation.
 */
public class PolicyQualifiers extends ASN1SequenceOf {

    private static TagMap tagMap = new TagMap();

    static {
        // Filled once from a prototype element, so decoded elements are built as PolicyQualifierInfo.
        new PolicyQualifierInfo()._fillTagMap(tagMap);
    }

    public PolicyQualifiers() {
        super(tagMap);
    }

    public PolicyQualifierInfo get(int index) {
        return (PolicyQualifierInfo) get_Object(index);
    }

    /**
     * The element is stored as given, not copied.
     */
    public PolicyQualifiers add(PolicyQualifierInfo element) {
        add_Object(element);
        return this;
    }

    public PolicyQualifiers insert(int index, PolicyQualifierInfo element) {
        insert_Object(index, element);
        return this;
    }

    public int indexOf(PolicyQualifierInfo element) {
        return indexOf_Object(element);
    }

    public PolicyQualifiers remove(PolicyQualifierInfo element) {
        remove_Object(element);
        return this;
    }

    public PolicyQualifiers remove(int index) {
        remove_Object(index);
        return this;
    }

    public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
