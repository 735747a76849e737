package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * This class represents the ASN.1 production for <em>SubjectKeyIdentifier</em> which is an
 * <em>OCTET STRING</em>.
 * <pre>
 * SubjectKeyIdentifier ::= OCTET STRING
 * </pre>
 */
public class SubjectKeyIdentifier extends ASN1OctetString {

    /**
     * The no-argument form leaves the value unset, for use before decoding.
     */
    public SubjectKeyIdentifier() {
    }

    public SubjectKeyIdentifier(final byte[] value) {
        super(value);
    }

    public SubjectKeyIdentifier(final ByteSource value) {
        super(value);
    }

    /**
     * Declares EncodingException because the ASN1OctetString constructor it calls is declared to
     * throw it.
     */
    public SubjectKeyIdentifier(final ASN1Object value) throws EncodingException {
        super(value);
    }

    /**
     * visit(this) is bound at compile time to the SubjectKeyIdentifier overload.
     */
    public void accept(final CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }

}
