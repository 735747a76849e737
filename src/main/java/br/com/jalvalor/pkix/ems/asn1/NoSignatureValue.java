package br.com.jalvalor.pkix.ems.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Signature value of an unsigned PKIData.
 * <pre>
 * NoSignatureValue ::= OCTET STRING
 * </pre>
 */
public class NoSignatureValue extends ASN1OctetString {

	public NoSignatureValue() {
	}

	/**
	 * The byte array is handed straight to the octet string base.
	 */
	public NoSignatureValue(final byte[] value) {
		super(value);
	}

	public NoSignatureValue(final ByteSource value) {
		super(value);
	}

	/**
	 * Only this constructor declares EncodingException; the byte[] and ByteSource ones declare
	 * none.
	 */
	public NoSignatureValue(final ASN1Object value) throws EncodingException {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
