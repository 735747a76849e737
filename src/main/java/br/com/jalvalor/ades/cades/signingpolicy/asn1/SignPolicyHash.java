/*
 * OCTET STRING holding the hash of a signing policy. It can be built from raw bytes, a ByteSource,
 * or an ASN1Object (the last may throw EncodingException); every form defers to ASN1OctetString,
 * and accept dispatches to the visitor's SignPolicyHash overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * SignPolicyHash ::= OCTET STRING
 * </pre>
 */
public class SignPolicyHash extends ASN1OctetString {

    public SignPolicyHash() {
    }

    public SignPolicyHash(byte[] value) {
        super(value);
    }

    public SignPolicyHash(ByteSource value) {
        super(value);
    }

    public SignPolicyHash(ASN1Object value) throws EncodingException {
        super(value);
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
