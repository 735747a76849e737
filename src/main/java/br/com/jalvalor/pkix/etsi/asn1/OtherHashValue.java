package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Hash value of a certificate or revocation reference.
 * <pre>
 * OtherHashValue ::= OCTET STRING
 * </pre>
 */
public class OtherHashValue extends ASN1OctetString {

	public OtherHashValue() {
	}

	/**
	 * Each constructor passes its argument straight to ASN1OctetString. Only the ASN1Object form
	 * declares EncodingException, so callers using it must handle that exception.
	 */
	public OtherHashValue(final byte[] value) {
		super(value);
	}

	public OtherHashValue(final ByteSource value) {
		super(value);
	}

	public OtherHashValue(final ASN1Object value) throws EncodingException {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
