package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * This class represents the ASN.1 production for <em>IV</em> which is a <em>
 * OCTET STRING</em>.
 * <pre>
 * IV ::= OCTET STRING
 * </pre>
 *
 */
public class IV extends ASN1OctetString {

    /**
     * {@inheritDoc}
     * The no-argument form leaves the value unset, for use before decoding.
     *
     * @see ASN1OctetString#ASN1OctetString()
     */
    public IV() {
    }

    /**
     * {@inheritDoc}
     *
     * @see ASN1OctetString#ASN1OctetString(byte[])
     */
    public IV(final byte[] value) {
        // The octet content is passed through unchanged; this class adds no length rule of its
        // own.
        super(value);
    }

    /**
     * {@inheritDoc}
     *
     * @see ASN1OctetString#ASN1OctetString(ByteSource)
     */
    public IV(final ByteSource value) {
        super(value);
    }

    /**
     * {@inheritDoc}
     *
     * @throws EncodingException
     * @see ASN1OctetString#ASN1OctetString(ASN1Object)
     */
    public IV(final ASN1Object header) throws EncodingException {
        // The header object is handed to the superclass, which may throw EncodingException while
        // turning it into octets.
        super(header);
    }

    /**
     * Lets a CryptographicMessageSyntaxVisitor tell an IV apart from a plain octet string.
     */
    public void accept(final CryptographicMessageSyntaxVisitor v) throws VisitorException {
        v.visit(this);
    }

}
