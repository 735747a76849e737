package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Digest of the signed attributes of the original message.
 * <pre>
 * MsgSigDigest ::= OCTET STRING
 * </pre>
 */
public class MsgSigDigest extends ASN1OctetString {

	public MsgSigDigest() {
	}

	/**
	 * The class holds the digest bytes as given and computes nothing itself.
	 */
	public MsgSigDigest(final byte[] value) {
		super(value);
	}

	public MsgSigDigest(final ByteSource value) {
		super(value);
	}

	/**
	 * Only this constructor may throw EncodingException; the byte[] and ByteSource ones declare
	 * none.
	 */
	public MsgSigDigest(final ASN1Object value) throws EncodingException {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
