/*
 * Holds an ordered list of object identifiers, with typed methods over the untyped operations of
 * the base sequence; each mutator returns the list so calls chain.
 */
package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * AcceptableResponses ::= SEQUENCE OF OBJECT IDENTIFIER
 * </pre>
 */
public class AcceptableResponses extends ASN1SequenceOf {

    /**
     * Filled once from a blank identifier so decoding can recognise each element's tag; shared by
     * all instances.
     */
    private static TagMap tagMap = new TagMap();
    static {
        new ASN1ObjectIdentifier()._fillTagMap(tagMap);
    }

    public AcceptableResponses() {
        super(tagMap);
    }

    public ASN1ObjectIdentifier get(int idx) {
        return (ASN1ObjectIdentifier) get_Object(idx);
    }

    public AcceptableResponses add(ASN1ObjectIdentifier value) {
        // Stores a new identifier made from the argument's ID, not the argument itself.
        add_Object(new ASN1ObjectIdentifier(value.getID()));
        return this;
    }

    /**
     * @throws NumberFormatException when the dotted form cannot be parsed
     */
    public AcceptableResponses add(String value) throws NumberFormatException {
        // The string is parsed before add_Object runs, so a malformed value throws and leaves the
        // list unchanged.
        add_Object(new ASN1ObjectIdentifier(value));
        return this;
    }

    public AcceptableResponses insert(int idx, ASN1ObjectIdentifier value) {
        insert_Object(idx, new ASN1ObjectIdentifier(value.getID()));
        return this;
    }

    public int indexOf(ASN1ObjectIdentifier value) {
        return indexOf_Object(value);
    }

    /**
     * Removes by the given object, while add stored a new one built from its ID.
     */
    public AcceptableResponses remove(ASN1ObjectIdentifier value) {
        remove_Object(value);
        return this;
    }

    public AcceptableResponses remove(int idx) {
        remove_Object(idx);
        return this;
    }

    public void accept(OCSPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
