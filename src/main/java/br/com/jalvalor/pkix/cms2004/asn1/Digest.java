package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 *     Digest ::= OCTET STRING
 * </pre>
 * 
 * @see br.com.jalvalor.asn1.ASN1OctetString
 */
public class Digest extends ASN1OctetString {
    
    //Construtores

    /**
     * Constructs a Digest object.
     */
    public Digest() {
    }

    /**
     * Constructs a Digest object.
     *
     * @param digest the Digest's octets array.
     */
    public Digest(byte[] digest) {
        // The array is handed to ASN1OctetString as given. This class adds no length rule of its
        // own, so any digest size is passed through here.
        super(digest);
    }

    /**
     * Constructs a Digest object.
     *
     * @param digest the Digest's array, as a ByteSource object.
     */
    public Digest(ByteSource digest) {
        // This form works the same as the byte array form, but the octets come from a ByteSource.
        super(digest);
    }

    /**
     * Constructs a Digest object.
     *
     * @param der the object whose encoding is the content of the Digest.
     * @throws EncodingException if the object cannot be encoded.
     */
    public Digest(ASN1Object der) throws EncodingException {
        super(der);
    }

    /**
     * Invokes the visit method of the given visitor.
     *
     * @param visitor the visitor.
     * @throws VisitorException if the visitor fails.
     */
    public void accept(CryptographicMessageSyntax2004Visitor visitor)
            throws VisitorException {
        // Dispatches to the Digest overload so a visitor can handle the digest value on its own.
        visitor.visit(this);
    }
}
