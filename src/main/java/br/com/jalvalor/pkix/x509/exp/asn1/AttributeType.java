/*
 * Gives attribute-type object identifiers a class of their own; every constructor just hands its
 * arguments to ASN1ObjectIdentifier, and accept is the only added behaviour.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.VisitorException;

/**
 * AttributeType ::= OBJECT IDENTIFIER.
 */
public class AttributeType extends ASN1ObjectIdentifier {

    public AttributeType() {
        super();
    }

    public AttributeType(int[] value) {
        super(value);
    }

    public AttributeType(ASN1ObjectIdentifier prefix, int[] oid) {
        super(prefix, oid);
    }

    public AttributeType(String dotNotation) throws NumberFormatException {
        super(dotNotation);
    }

    public AttributeType(ASN1ObjectIdentifier prefix, String dotNotation) throws NumberFormatException {
        super(prefix, dotNotation);
    }

    /**
     * Java picks the visit overload from the static type of this, so this call reaches the
     * visitor's AttributeType overload.
     */
    public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
