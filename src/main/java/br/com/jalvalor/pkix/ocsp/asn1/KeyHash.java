package br.com.jalvalor.pkix.ocsp.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * KeyHash ::= OCTET STRING -- SHA-1 hash of responder's public key
 *                          -- (excluding the tag and length fields)
 * </pre>
 */
public class KeyHash extends ASN1OctetString {

    /**
     * The value is left unset, for use before decoding.
     */
    public KeyHash() {
    }

    public KeyHash(final byte[] value) {
        super(value);
    }

    public KeyHash(final ByteSource value) {
        super(value);
    }

    /**
     * Takes the value from another ASN.1 object and declares EncodingException for when that
     * fails.
     */
    public KeyHash(final ASN1Object value) throws EncodingException {
        super(value);
    }

    /**
     * Dispatches to the OCSPVisitor overload for KeyHash.
     */
    public void accept(final OCSPVisitor v) throws VisitorException {
        v.visit(this);
    }
}
