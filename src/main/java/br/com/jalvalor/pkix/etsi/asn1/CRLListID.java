/*
 * ASN.1 sequence with one required member, crls, which it sizes, encodes and decodes through the
 * ASN1Sequence hooks. recalculateContentSize stores the member's size as the content size,
 * encodeContent writes the member, and decodeContent fills crls, creating it when absent.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * List of CRL references.
 * <pre>
 * CRLListID ::= SEQUENCE {
 *     crls SEQUENCE OF CrlValidatedID }
 * </pre>
 */
public class CRLListID extends ASN1Sequence {


	/** Fields in encoding order. */
	private Crls crls;

	/**
	 * With one member the content size is just the size of crls; an unset crls fails here with
	 * RuntimeException and in encodeContent with EncodingException.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if (crls == null) {
			throw new RuntimeException("CRLListID.crls");
		}
		// Locks crls so that its size is recalculated and then read against the same state.
		synchronized (crls) {
			crls._recalculateSize(encoder);
			size += crls.get_Size();
		}
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (crls == null) {
			throw new EncodingException("CRLListID.crls");
		}
		crls._encode(encoder);
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// Decoding into an object that already holds a Crls reuses that instance instead of
		// replacing it.
		if (crls == null) {
			crls = new Crls();
		}
		crls._decode(decoder);
	}

	@Override
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent).append("CRLListID {\n");
		if (crls != null) {
			sb.append(indent).append("  crls:\n");
			crls.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	public CRLListID setCrls(Crls value) {
		// Refusing null means crls is null only on a new object before decoding or setting.
		if (value == null) {
			throw new IllegalArgumentException("crls");
		}
		this.crls = value;
		return this;
	}

	public Crls getCrls() {
		return crls;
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
