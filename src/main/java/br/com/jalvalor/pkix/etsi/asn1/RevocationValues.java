package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The revocation data of the signer's path.
 * <pre>
 * RevocationValues ::= SEQUENCE {
 *     crlVals      [0] SEQUENCE OF CertificateList OPTIONAL,
 *     ocspVals     [1] SEQUENCE OF BasicOCSPResponse OPTIONAL,
 *     otherRevVals [2] OtherRevVals OPTIONAL }
 * </pre>
 */
public class RevocationValues extends ASN1Sequence {

	/** Tag for the crlVals field. */
	public static final Tag CRL_VALS_TAG = new Tag(2, 0);
	/** Tag for the ocspVals field. */
	public static final Tag OCSP_VALS_TAG = new Tag(2, 1);
	/** Tag for the otherRevVals field. */
	public static final Tag OTHER_REV_VALS_TAG = new Tag(2, 2);

	/** Fields in encoding order. */
	private CrlVals crlVals;
	private OcspVals ocspVals;
	private OtherRevVals otherRevVals;

	/**
	 * This must treat the same fields as present as encodeContent, in the same order. Otherwise
	 * the length written for the sequence differs from the bytes that follow. An absent field adds
	 * nothing.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if (crlVals != null) {
			// The lock keeps the recalculation and the read of that size together. Each size is
			// computed with the field's own tag, so it covers the [0] tagging.
			synchronized (crlVals) {
				crlVals.recalculateSize(encoder, true, CRL_VALS_TAG);
				size += crlVals.get_Size();
			}
		}
		if (ocspVals != null) {
			synchronized (ocspVals) {
				ocspVals.recalculateSize(encoder, true, OCSP_VALS_TAG);
				size += ocspVals.get_Size();
			}
		}
		if (otherRevVals != null) {
			synchronized (otherRevVals) {
				otherRevVals.recalculateSize(encoder, true, OTHER_REV_VALS_TAG);
				size += otherRevVals.get_Size();
			}
		}
		// For example, a crlVals of 120 bytes and an otherRevVals of 30, with ocspVals absent,
		// give a content size of 150.
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		// Fields are written in schema order [0], [1], [2], the only order decodeContent reads
		// them back in.
		if (crlVals != null) {
			crlVals.encode(encoder, true, CRL_VALS_TAG);
		}
		if (ocspVals != null) {
			ocspVals.encode(encoder, true, OCSP_VALS_TAG);
		}
		if (otherRevVals != null) {
			otherRevVals.encode(encoder, true, OTHER_REV_VALS_TAG);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
		// A negative contentSize marks content with no known length; only an end-of-content tag ends it then.
		int contentEnd = contentSize < 0 ? -1 : decoder.getPosition() + contentSize;
		// An optional field is taken only if content remains and the next tag is its own. With a
		// known length, reaching contentEnd means absent: position 40 and contentSize 60 give
		// contentEnd 100. A tag that does not match is left for the next check.
		if (!(contentSize >= 0 && decoder.getPosition() >= contentEnd)
				&& !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
				&& decoder.peekTag().equals(CRL_VALS_TAG)) {
			// An existing object is reused and decoded into.
			if (crlVals == null) {
				crlVals = new CrlVals();
			}
			crlVals.decode(decoder, true, CRL_VALS_TAG);
		} else {
			// Cleared so a value from an earlier decode does not survive.
			crlVals = null;
		}
		if (!(contentSize >= 0 && decoder.getPosition() >= contentEnd)
				&& !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
				&& decoder.peekTag().equals(OCSP_VALS_TAG)) {
			if (ocspVals == null) {
				ocspVals = new OcspVals();
			}
			ocspVals.decode(decoder, true, OCSP_VALS_TAG);
		} else {
			// Cleared so a value from an earlier decode does not survive.
			ocspVals = null;
		}
		if (!(contentSize >= 0 && decoder.getPosition() >= contentEnd)
				&& !decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)
				&& decoder.peekTag().equals(OTHER_REV_VALS_TAG)) {
			if (otherRevVals == null) {
				otherRevVals = new OtherRevVals();
			}
			otherRevVals.decode(decoder, true, OTHER_REV_VALS_TAG);
		} else {
			// Cleared so a value from an earlier decode does not survive.
			otherRevVals = null;
		}
	}

	/**
	 * Only present fields are printed.
	 */
	@Override
	public void toString(String indent, StringBuffer sb) {
		sb.append(indent).append("RevocationValues {\n");
		if (crlVals != null) {
			sb.append(indent).append("  crlVals:\n");
			crlVals.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (ocspVals != null) {
			sb.append(indent).append("  ocspVals:\n");
			ocspVals.toString(indent + "    ", sb);
			sb.append('\n');
		}
		if (otherRevVals != null) {
			sb.append(indent).append("  otherRevVals:\n");
			otherRevVals.toString(indent + "    ", sb);
			sb.append('\n');
		}
		sb.append(indent).append("}");
	}

	/**
	 * Sets the optional crlVals field; <code>null</code> makes it absent.
	 */
	public RevocationValues setCrlVals(CrlVals value) {
		// Stores the given reference itself, so later changes to that object show in the encoding.
		this.crlVals = value;
		return this;
	}

	public CrlVals getCrlVals() {
		return crlVals;
	}

	public boolean hasCrlVals() {
		return crlVals != null;
	}

	public RevocationValues removeCrlVals() {
		this.crlVals = null;
		return this;
	}

	/**
	 * Sets the optional ocspVals field; <code>null</code> makes it absent.
	 */
	public RevocationValues setOcspVals(OcspVals value) {
		this.ocspVals = value;
		return this;
	}

	public OcspVals getOcspVals() {
		return ocspVals;
	}

	public boolean hasOcspVals() {
		return ocspVals != null;
	}

	public RevocationValues removeOcspVals() {
		this.ocspVals = null;
		return this;
	}

	/**
	 * Sets the optional otherRevVals field; <code>null</code> makes it absent.
	 */
	public RevocationValues setOtherRevVals(OtherRevVals value) {
		this.otherRevVals = value;
		return this;
	}

	public OtherRevVals getOtherRevVals() {
		return otherRevVals;
	}

	public boolean hasOtherRevVals() {
		return otherRevVals != null;
	}

	public RevocationValues removeOtherRevVals() {
		this.otherRevVals = null;
		return this;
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
