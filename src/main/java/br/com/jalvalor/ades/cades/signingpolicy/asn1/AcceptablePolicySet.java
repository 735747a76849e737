/*
 * A typed list of certificate policy OIDs: each add or insert wraps its input in a fresh
 * CertPolicyId, get casts back to that type, and accept dispatches the whole list to the visitor's
 * AcceptablePolicySet overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * AcceptablePolicySet ::= SEQUENCE OF CertPolicyId
 * </pre>
 * The add and insert methods store a new CertPolicyId built from the argument, never the caller's object.
 */
public class AcceptablePolicySet extends ASN1SequenceOf {
    /**
     * Element tag map shared by all instances, filled once from a CertPolicyId prototype and
     * passed to the base constructor by every instance.
     */
    private static TagMap _map = new TagMap();

    static {
        (new CertPolicyId())._fillTagMap(_map);
    }

    public AcceptablePolicySet() {
        super(_map);
    }

    public CertPolicyId get(int _pos) {
        return (CertPolicyId) get_Object(_pos);
    }

    /**
     * A null argument throws NullPointerException, since getID is called on it before anything is
     * added.
     */
    public AcceptablePolicySet add(ASN1ObjectIdentifier _value) {
        add_Object(new CertPolicyId(_value.getID()));
        return this;
    }

    public AcceptablePolicySet add(int[] _value) {
        add_Object(new CertPolicyId(_value));
        return this;
    }

    public AcceptablePolicySet add(String _value) throws NumberFormatException {
        add_Object(new CertPolicyId(_value));
        return this;
    }

    public AcceptablePolicySet insert(int _pos, ASN1ObjectIdentifier _value) {
        insert_Object(_pos, new CertPolicyId(_value.getID()));
        return this;
    }

    /**
     * Unlike add and insert, indexOf and remove hand the argument on unwrapped.
     */
    public int indexOf(ASN1ObjectIdentifier _value) {
        return indexOf_Object(_value);
    }

    public AcceptablePolicySet remove(ASN1ObjectIdentifier _value) {
        remove_Object(_value);
        return this;
    }

    public AcceptablePolicySet remove(int _pos) {
        remove_Object(_pos);
        return this;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
