/*
 * Models an ASN.1 SEQUENCE of two required fields, a BodyPartID and a BodyIds, which are sized,
 * encoded and decoded in that order. A missing field fails sizing with a RuntimeException and
 * encoding with an EncodingException. Decoding reads both fields in turn without using the content
 * length. The BodyPartID setters always build a new BodyPartID from an ASN1Integer's value, a
 * BigInteger or a long. The BodyIds setter keeps the given object.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class LraPopWitness extends ASN1Sequence {

	//Fields

	// field 0 required

	private BodyPartID pkiDataBodyid;

	// field 1 required

	private BodyIds bodyIds;

	//Methods

	// field 0 -- required

	protected void recalculateContentSize(Encoder coder) {
		// Sums both child sizes, each recalculated while holding that child's lock.
		int csize = 0;
		if (pkiDataBodyid == null)
			throw new RuntimeException(StringTable.getString(210798));
		synchronized (pkiDataBodyid) {
			pkiDataBodyid._recalculateSize(coder);
			csize += pkiDataBodyid.get_Size();
		}
		// field 1 -- required
		if (bodyIds == null)
			throw new RuntimeException(StringTable.getString(210836));
		synchronized (bodyIds) {
			bodyIds._recalculateSize(coder);
			csize += bodyIds.get_Size();
		}
		set_ContentSize(csize);
	}

	protected void encodeContent(Encoder coder) throws EncodingException {
		// field 0 -- required
		if (pkiDataBodyid == null)
			throw new EncodingException(StringTable.getString(210798));
		pkiDataBodyid._encode(coder);
		// field 1 -- required
		if (bodyIds == null)
			throw new EncodingException(StringTable.getString(210836));
		bodyIds._encode(coder);
	}

	/**
	 * cdSize is ignored. Existing field objects are reused as decode targets, and only null ones
	 * are created.
	 */
	protected void decodeContent(Decoder coder, int cdSize)
			throws DecodingException {

		// field 0 -- required
		if (pkiDataBodyid == null)
			pkiDataBodyid = new BodyPartID();
		pkiDataBodyid._decode(coder);

		// field 1 -- required
		if (bodyIds == null)
			bodyIds = new BodyIds();
		bodyIds._decode(coder);
	}

	public void toString(String indent, StringBuffer str) {
		str
				.append(indent + StringTable.getString(210701));
		if (pkiDataBodyid != null) {
			str
					.append(indent + StringTable.getString(210724));
			pkiDataBodyid
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(210742));

		if (bodyIds != null) {
			str
					.append(indent + StringTable.getString(210767));
			bodyIds
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(210779));

	}

	/**
	 * Only the value of the given ASN1Integer is taken; the field holds a new BodyPartID.
	 */
	public LraPopWitness setPkiDataBodyid(ASN1Integer pkiDataBodyid) {
		if (pkiDataBodyid == null)
			throw new IllegalArgumentException(StringTable.getString(210662));
		this.pkiDataBodyid = new BodyPartID(pkiDataBodyid.getValue());
		return this;
	}

	public LraPopWitness setPkiDataBodyid(BigInteger value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.getString(210662));
		this.pkiDataBodyid = new BodyPartID(value);
		return this;
	}

	/**
	 * A primitive long can't be null, so no check is needed.
	 */
	public LraPopWitness setPkiDataBodyid(long value) {

		this.pkiDataBodyid = new BodyPartID(value);
		return this;
	}

	public BodyPartID getPkiDataBodyid() {
		return pkiDataBodyid;
	}

	/**
	 * Stored by reference; null is rejected because the field is required.
	 */
	public LraPopWitness setBodyIds(BodyIds bodyIds) {
		if (bodyIds == null)
			throw new IllegalArgumentException(StringTable.getString(210629));
		this.bodyIds = bodyIds;
		return this;
	}

	public BodyIds getBodyIds() {
		return bodyIds;
	}

	public void accept(EnrollmentMessageSyntaxVisitor visitor )throws VisitorException {
		visitor.visit(this);
	}
	
}
