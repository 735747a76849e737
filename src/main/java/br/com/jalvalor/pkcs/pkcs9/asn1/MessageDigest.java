package br.com.jalvalor.pkcs.pkcs9.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Digest of the signed content.
 * <pre>
 * MessageDigest ::= OCTET STRING
 * </pre>
 */
public class MessageDigest extends ASN1OctetString {

	public MessageDigest() {
	}

	/**
	 * The bytes are the digest value; their length is not checked against any algorithm here.
	 */
	public MessageDigest(final byte[] value) {
		super(value);
	}

	public MessageDigest(final ByteSource value) {
		super(value);
	}

	/**
	 * May throw EncodingException, passed on from the superclass constructor.
	 */
	public MessageDigest(final ASN1Object value) throws EncodingException {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(PKCS9Visitor visitor) throws VisitorException {
		// Reaches visit(MessageDigest), picked at compile time.
		visitor.visit(this);
	}

}
