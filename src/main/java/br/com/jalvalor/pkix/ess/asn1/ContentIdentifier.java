package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Identifies a signed content.
 * <pre>
 * ContentIdentifier ::= OCTET STRING
 * </pre>
 */
public class ContentIdentifier extends ASN1OctetString {

	public ContentIdentifier() {
	}

	/**
	 * The bytes are an opaque identifier, and this class puts no limit on their length.
	 */
	public ContentIdentifier(final byte[] value) {
		super(value);
	}

	public ContentIdentifier(final ByteSource value) {
		super(value);
	}

	/**
	 * Unlike the byte[] and ByteSource constructors, this one may throw EncodingException from the
	 * octet string base.
	 */
	public ContentIdentifier(final ASN1Object value) throws EncodingException {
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
