package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Hash of a certificate.
 * <pre>
 * Hash ::= OCTET STRING -- SHA1 hash of entire certificate
 * </pre>
 */
public class Hash extends ASN1OctetString {

	public Hash() {
	}

	/**
	 * The ASN.1 comment names SHA1, but this class holds whatever bytes it is given and neither
	 * computes nor checks a hash.
	 */
	public Hash(final byte[] value) {
		super(value);
	}

	public Hash(final ByteSource value) {
		super(value);
	}

	public Hash(final ASN1Object value) throws EncodingException {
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
