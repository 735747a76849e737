/*
 * Typed SEQUENCE OF list of signing-policy extensions. A static TagMap, filled once from a
 * SignPolExtn, lets the ASN1SequenceOf base decode the elements. The typed methods wrap the base
 * operations, casting on read and returning this from the mutators so calls can be chained.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * SignPolExtensions ::= SEQUENCE SIZE (1..MAX) OF SignPolExtn
 * </pre>
 */
public class SignPolExtensions extends ASN1SequenceOf {
    /**
     * Built once per class and shared by all lists; the static block fills it before the first
     * constructor runs.
     */
    private static TagMap _map = new TagMap();

    static {
        (new SignPolExtn())._fillTagMap(_map);
    }

    public SignPolExtensions() {
        super(_map);
    }

    public SignPolExtn get(int _pos) {
        // The cast expects the element at that position to be a SignPolExtn.
        return (SignPolExtn) get_Object(_pos);
    }

    public SignPolExtensions add(SignPolExtn _value) {
        add_Object(_value);
        return this;
    }

    public SignPolExtensions insert(int _pos, SignPolExtn _value) {
        insert_Object(_pos, _value);
        return this;
    }

    public int indexOf(SignPolExtn _value) {
        return indexOf_Object(_value);
    }

    public SignPolExtensions remove(SignPolExtn _value) {
        remove_Object(_value);
        return this;
    }

    public SignPolExtensions remove(int _pos) {
        remove_Object(_pos);
        return this;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
