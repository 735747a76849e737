/*
 * A typed list of attribute type-and-value pairs; every method forwards to the base sequence's
 * Object methods, casting on get, and accept dispatches the list to the visitor's
 * AttributeValueConstraints overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * AttributeValueConstraints ::= SEQUENCE OF AttributeTypeAndValue
 * </pre>
 */
public class AttributeValueConstraints extends ASN1SequenceOf {
    /**
     * Tag map shared by all instances, filled once from an AttributeTypeAndValue prototype.
     */
    private static TagMap _map = new TagMap();

    static {
        (new AttributeTypeAndValue())._fillTagMap(_map);
    }

    public AttributeValueConstraints() {
        super(_map);
    }

    public AttributeTypeAndValue get(int _pos) {
        return (AttributeTypeAndValue) get_Object(_pos);
    }

    /**
     * The caller's object goes to add_Object as it is, with none of the wrapping that the OID
     * lists apply.
     */
    public AttributeValueConstraints add(AttributeTypeAndValue _value) {
        add_Object(_value);
        return this;
    }

    public AttributeValueConstraints insert(int _pos, AttributeTypeAndValue _value) {
        insert_Object(_pos, _value);
        return this;
    }

    public int indexOf(AttributeTypeAndValue _value) {
        return indexOf_Object(_value);
    }

    public AttributeValueConstraints remove(AttributeTypeAndValue _value) {
        remove_Object(_value);
        return this;
    }

    public AttributeValueConstraints remove(int _pos) {
        remove_Object(_pos);
        return this;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
