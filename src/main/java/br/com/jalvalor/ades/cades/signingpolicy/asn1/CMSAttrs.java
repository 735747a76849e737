/*
 * A typed list of CMS attribute OIDs whose added elements are all AttrsOID: the add and insert
 * overloads build one from an identifier's dotted form, an arc array or a string, get casts back,
 * and accept visits the list as a CMSAttrs.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * CMSAttrs ::= SEQUENCE OF OBJECT IDENTIFIER
 * </pre>
 * The add and insert methods store a new AttrsOID built from the argument, never the caller's object.
 */
public class CMSAttrs extends ASN1SequenceOf {
    /**
     * Shared by all instances and filled once from an AttrsOID prototype.
     */
    private static TagMap _map = new TagMap();

    static {
        (new AttrsOID())._fillTagMap(_map);
    }

    public CMSAttrs() {
        super(_map);
    }

    public AttrsOID get(int _pos) {
        return (AttrsOID) get_Object(_pos);
    }

    public CMSAttrs add(ASN1ObjectIdentifier _value) {
        // Copying through getID turns, say, a CertPolicyId argument into an AttrsOID, so the cast
        // in get holds for added elements; a null argument throws NullPointerException.
        add_Object(new AttrsOID(_value.getID()));
        return this;
    }

    public CMSAttrs add(int[] _value) {
        add_Object(new AttrsOID(_value));
        return this;
    }

    public CMSAttrs add(String _value) throws NumberFormatException {
        add_Object(new AttrsOID(_value));
        return this;
    }

    public CMSAttrs insert(int _pos, ASN1ObjectIdentifier _value) {
        insert_Object(_pos, new AttrsOID(_value.getID()));
        return this;
    }

    public int indexOf(ASN1ObjectIdentifier _value) {
        return indexOf_Object(_value);
    }

    public CMSAttrs remove(ASN1ObjectIdentifier _value) {
        remove_Object(_value);
        return this;
    }

    public CMSAttrs remove(int _pos) {
        remove_Object(_pos);
        return this;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
