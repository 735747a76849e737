/*
 * A typed list of attribute type OIDs, stored as plain ASN1ObjectIdentifier elements; the add
 * overloads take an identifier, an arc array or a dotted string, and accept sends the whole list
 * to the visitor's AttributeTypeConstraints overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * AttributeTypeConstraints ::= SEQUENCE OF AttributeType
 * </pre>
 * The add and insert methods store a copy of the argument, never the caller's object.
 */
public class AttributeTypeConstraints extends ASN1SequenceOf {
    /**
     * Tag map shared by all instances, filled once in the static block from an
     * ASN1ObjectIdentifier prototype.
     */
    private static TagMap _map = new TagMap();

    static {
        (new ASN1ObjectIdentifier())._fillTagMap(_map);
    }

    public AttributeTypeConstraints() {
        super(_map);
    }

    public ASN1ObjectIdentifier get(int _pos) {
        return (ASN1ObjectIdentifier) get_Object(_pos);
    }

    public AttributeTypeConstraints add(ASN1ObjectIdentifier _value) {
        add_Object(new ASN1ObjectIdentifier(_value.getID()));
        return this;
    }

    public AttributeTypeConstraints add(int[] _value) {
        add_Object(new ASN1ObjectIdentifier(_value));
        return this;
    }

    /**
     * A string that is not a dotted number list, such as "1.x.3", raises NumberFormatException in
     * the constructor, so nothing is added.
     */
    public AttributeTypeConstraints add(String _value) throws NumberFormatException {
        add_Object(new ASN1ObjectIdentifier(_value));
        return this;
    }

    /**
     * The copy is made through getID, so a null argument fails with NullPointerException before
     * the list changes.
     */
    public AttributeTypeConstraints insert(int _pos, ASN1ObjectIdentifier _value) {
        insert_Object(_pos, new ASN1ObjectIdentifier(_value.getID()));
        return this;
    }

    public int indexOf(ASN1ObjectIdentifier _value) {
        return indexOf_Object(_value);
    }

    public AttributeTypeConstraints remove(ASN1ObjectIdentifier _value) {
        remove_Object(_value);
        return this;
    }

    public AttributeTypeConstraints remove(int _pos) {
        remove_Object(_pos);
        return this;
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
