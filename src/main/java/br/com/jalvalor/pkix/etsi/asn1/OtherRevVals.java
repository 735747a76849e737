/*
 * Encodes and decodes a two-field SEQUENCE pairing an object identifier with a value of any type,
 * both required. Sizes are recalculated first, then the content is encoded, type before value.
 * Decoding reads them back in the same order into the existing field objects, creating them if
 * absent. Setters refuse null, so a field can only be missing if it was never set.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Revocation values of another type.
 * <pre>
 * OtherRevVals ::= SEQUENCE {
 *     otherRevValType OTHER-REVOCATION-VAL.&id,
 *     otherRevVals    ANY DEFINED BY otherRevValType }
 * </pre>
 */
public class OtherRevVals extends ASN1Sequence {


	/** Fields in encoding order. */
	private OtherRevValType otherRevValType;
	/**
	 * Holds the raw element that follows the identifier; nothing here checks it against the type
	 * identifier.
	 */
	private ASN1Any otherRevVals;

	/**
	 * Content size is the sum of both children's full encoded sizes; for example, an identifier of
	 * 5 bytes and a value of 20 give 25. A missing field throws an unchecked exception because
	 * this method declares none.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if (otherRevValType == null) {
			throw new RuntimeException("OtherRevVals.otherRevValType");
		}
		// Each child is locked while it recalculates and reports its size, so both steps happen
		// under that child's monitor.
		synchronized (otherRevValType) {
			otherRevValType._recalculateSize(encoder);
			size += otherRevValType.get_Size();
		}
		if (otherRevVals == null) {
			throw new RuntimeException("OtherRevVals.otherRevVals");
		}
		synchronized (otherRevVals) {
			otherRevVals._recalculateSize(encoder);
			size += otherRevVals.get_Size();
		}
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (otherRevValType == null) {
			throw new EncodingException("OtherRevVals.otherRevValType");
		}
		otherRevValType._encode(encoder);
		if (otherRevVals == null) {
			throw new EncodingException("OtherRevVals.otherRevVals");
		}
		otherRevVals._encode(encoder);
	}

	/**
	 * With no optional fields, contentSize is not consulted, and exactly two elements are read in
	 * encoding order.
	 */
	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		if (otherRevValType == null) {
			otherRevValType = new OtherRevValType();
		}
		otherRevValType._decode(decoder);
		if (otherRevVals == null) {
			otherRevVals = new ASN1Any();
		}
		otherRevVals._decode(decoder);
	}

	@Override
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent).append("OtherRevVals {\n");
		if (otherRevValType != null) {
			sb.append(indent).append("  otherRevValType:\n");
			otherRevValType.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (otherRevVals != null) {
			sb.append(indent).append("  otherRevVals:\n");
			otherRevVals.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	public OtherRevVals setOtherRevValType(OtherRevValType value) {
		if (value == null) {
			throw new IllegalArgumentException("otherRevValType");
		}
		this.otherRevValType = value;
		return this;
	}

	/**
	 * The OtherRevValType constructor parses the string and may throw NumberFormatException, which
	 * leaves the current field unchanged.
	 */
	public OtherRevVals setOtherRevValType(final String value) throws NumberFormatException {
		if (value == null) {
			throw new IllegalArgumentException("otherRevValType");
		}
		this.otherRevValType = new OtherRevValType(value);
		return this;
	}

	public OtherRevVals setOtherRevValType(final int[] value) {
		if (value == null) {
			throw new IllegalArgumentException("otherRevValType");
		}
		this.otherRevValType = new OtherRevValType(value);
		return this;
	}

	public OtherRevValType getOtherRevValType() {
		return otherRevValType;
	}

	public OtherRevVals setOtherRevVals(ASN1Any value) {
		if (value == null) {
			throw new IllegalArgumentException("otherRevVals");
		}
		this.otherRevVals = value;
		return this;
	}

	public ASN1Any getOtherRevVals() {
		return otherRevVals;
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
