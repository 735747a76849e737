package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * AttributeValue ::= ANY; the value is kept as its encoded bytes and read back with
 * copyContent into the type the attribute type names.
 */
public class AttributeValue extends ASN1Any {

    public AttributeValue() {
        super();
    }

    public AttributeValue(ByteSource input) {
        super(input);
    }

    public AttributeValue(ASN1Any other) {
        super(other);
    }

    /**
     * May throw EncodingException when the other object cannot be encoded into the bytes kept
     * here.
     */
    public AttributeValue(ASN1Object other) throws EncodingException {
        super(other);
    }

    public AttributeValue(byte[] initialContent) {
        super(initialContent);
    }

    /**
     * Calls the AttributeValue overload of visit, so visitors see this type rather than ASN1Any.
     */
    public void accept(PKIX1Explicit88Visitor v) throws VisitorException {
        v.visit(this);
    }
}
