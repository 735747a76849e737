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
 * Represents a <em>CrlOcspRef</em> ASN.1 sequence.
 * 
 */
public class CrlOcspRef extends ASN1Sequence {

	/**
	 * Tag [0] for crlids.
	 */
	public static final Tag CRLIDS_TAG = new Tag(2, 0);

	/**
	 * Tag [1] for ocspids.
	 */
	public static final Tag OCSPIDS_TAG = new Tag(2, 1);

	/**
	 * Tag [2] for otherRev.
	 */
	public static final Tag OTHER_REV_TAG = new Tag(2, 2);

	/**
	 * All three components are optional; null means the element is absent and is neither sized nor
	 * encoded.
	 */
	private CRLListID crlids;

	private OcspListID ocspids;

	private OtherRevRefs otherRev;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Sum of the full encoded sizes of the present components, each with its context tag, e.g.
		// 10 + 0 + 7 = 17 when ocspids is absent.
		int contentSize = 0;
		if (this.crlids != null) {
			// The child's cached size is recalculated and then read, so both steps run under the
			// child's lock to keep another thread from changing it in between.
			synchronized (this.crlids) {
				this.crlids.recalculateSize(encoder, true, CRLIDS_TAG);
				contentSize += this.crlids.get_Size();
			}
		}
		if (this.ocspids != null) {
			synchronized (this.ocspids) {
				this.ocspids.recalculateSize(encoder, true, OCSPIDS_TAG);
				contentSize += this.ocspids.get_Size();
			}
		}
		if (this.otherRev != null) {
			synchronized (this.otherRev) {
				this.otherRev.recalculateSize(encoder, true, OTHER_REV_TAG);
				contentSize += this.otherRev.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}

	/**
	 * Components are written in declaration order [0], [1], [2], which the decoder relies on;
	 * encode assumes recalculateContentSize already ran.
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (this.crlids != null) {
			this.crlids.encode(encoder, true, CRLIDS_TAG);
		}
		if (this.ocspids != null) {
			this.ocspids.encode(encoder, true, OCSPIDS_TAG);
		}
		if (this.otherRev != null) {
			this.otherRev.encode(encoder, true, OTHER_REV_TAG);
		}
	}

	/**
	 * Decodes the optional components in order, stopping once the content length is used up or,
	 * for indefinite length (negative length), at an end-of-content tag.
	 */
	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		/*
		 * Position where the content ends
		 */
		int counter = decoder.getPosition() + length;

		/*
		 * crlids
		 */
		if (length >= 0 && decoder.getPosition() >= counter
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			// Content ends before crlids, so all three fields are cleared to keep no values left
			// from an earlier decode into this object.
			this.crlids = null;
			this.ocspids = null;
			this.otherRev = null;
			return;
		}
		if (decoder.peekTag().equals(CRLIDS_TAG)) {
			// An existing instance is reused and decoded in place.
			if (this.crlids == null) {
				this.crlids = new CRLListID();
			}
			this.crlids.decode(decoder, true, CRLIDS_TAG);
		} else {
			// A different tag means crlids is absent and the next tag is tried against ocspids.
			this.crlids = null;
		}

		/*
		 * ocspids
		 */
		if (length >= 0 && decoder.getPosition() >= counter
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			// Later fields are cleared too, so a reused object reflects only the data just
			// decoded.
			this.ocspids = null;
			this.otherRev = null;
			return;
		}
		if (decoder.peekTag().equals(OCSPIDS_TAG)) {
			if (this.ocspids == null) {
				this.ocspids = new OcspListID();
			}
			this.ocspids.decode(decoder, true, OCSPIDS_TAG);
		} else {
			this.ocspids = null;
		}

		/*
		 * otherRev
		 */
		if (length >= 0 && decoder.getPosition() >= counter
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			// Clears otherRev when the content ends before it.
			this.otherRev = null;
			return;
		}
		if (decoder.peekTag().equals(OTHER_REV_TAG)) {
			if (this.otherRev == null) {
				this.otherRev = new OtherRevRefs();
			}
			this.otherRev.decode(decoder, true, OTHER_REV_TAG);
		} else {
			this.otherRev = null;
		}
	}

	/**
	 * Writes one labelled line per component; an absent component gets its own line in place of a
	 * nested dump.
	 */
	@Override
	public void toString(String indent, StringBuffer s) {
		s.append(indent + I.I_2.I(66521));

		if (this.crlids != null) {
			s.append(indent + I.I_2.I(66541));
			this.crlids.toString(indent + I.I_2.I(5110), s);
			s.append('\n');
		} else {
			s.append(indent + I.I_2.I(66552));
		}

		if (this.ocspids != null) {
			s.append(indent + I.I_2.I(66570));
			this.ocspids.toString(indent + I.I_2.I(5110), s);
			s.append('\n');
		} else {
			s.append(indent + I.I_2.I(66582));
		}

		if (this.otherRev != null) {
			s.append(indent + I.I_2.I(66601));
			this.otherRev.toString(indent + I.I_2.I(5110), s);
			s.append('\n');
		} else {
			s.append(indent + I.I_2.I(66614));
		}
	}

	/**
	 * Stores the informed <em>crlids</em> in this object, implicitly removing any
	 * previous value.
	 * 
	 * @param crlids
	 *            an object to store in this object.
	 * @return this object.
	 */
	public CrlOcspRef setCrlids(CRLListID crlids) {
		this.crlids = crlids;
		return this;
	}

	/**
	 * Retrieves the value of this object's <em>crlids</em>.
	 * 
	 * <p>
	 * <strong>WARNING:</strong> a <code>null</code> value is possible.
	 * 
	 * @return an object representing the value of this object's <em>crlids</em> or
	 *         <code>null</code> if there is no such value.
	 */
	public CRLListID getCrlids() {
		return this.crlids;
	}

	/**
	 * Tests, but does not retrieve, the value of this object's <em>crlids</em>;
	 * 
	 * @return <code>true</code> if the value of this object's <em>crlids</em> is
	 *         present; <code>false</code> otherwise.
	 */
	public boolean hasCrlids() {
		return this.crlids != null;
	}

	/**
	 * Removes any value from this object's <em>crlids</em>.
	 * 
	 * @return this object.
	 */
	public CrlOcspRef removeCrlids() {
		this.crlids = null;
		return this;
	}

	/**
	 * Stores the informed <em>ocspids</em> in this object, implicitly removing any
	 * previous value.
	 * 
	 * @param ocspids
	 *            an object to store in this object.
	 * @return this object.
	 */
	public CrlOcspRef setOcspids(OcspListID ocspids) {
		this.ocspids = ocspids;
		return this;
	}

	/**
	 * Retrieves the value of this object's <em>ocspids</em>.
	 * 
	 * <p>
	 * <strong>WARNING:</strong> a <code>null</code> value is possible.
	 * 
	 * @return an object representing the value of this object's <em>ocspids</em> or
	 *         <code>null</code> if there is no such value.
	 */
	public OcspListID getOcspids() {
		return this.ocspids;
	}

	/**
	 * Tests, but does not retrieve, the value of this object's <em>ocspids</em>;
	 * 
	 * @return <code>true</code> if the value of this object's <em>ocspids</em> is
	 *         present; <code>false</code> otherwise.
	 */
	public boolean hasOcspids() {
		return this.ocspids != null;
	}

	/**
	 * Removes any value from this object's <em>ocspids</em>.
	 * 
	 * @return this object.
	 */
	public CrlOcspRef removeOcspids() {
		this.ocspids = null;
		return this;
	}

	/**
	 * Stores the informed <em>otherRev</em> in this object, implicitly removing any
	 * previous value.
	 * 
	 * @param otherRev
	 *            an object to store in this object.
	 * @return this object.
	 */
	public CrlOcspRef setOtherRev(OtherRevRefs otherRev) {
		this.otherRev = otherRev;
		return this;
	}

	/**
	 * Retrieves the value of this object's <em>otherRev</em>.
	 * 
	 * <p>
	 * <strong>WARNING:</strong> a <code>null</code> value is possible.
	 * 
	 * @return an object representing the value of this object's <em>otherRev</em>
	 *         or <code>null</code> if there is no such value.
	 */
	public OtherRevRefs getOtherRev() {
		return this.otherRev;
	}

	/**
	 * Tests, but does not retrieve, the value of this object's <em>otherRev</em>;
	 * 
	 * @return <code>true</code> if the value of this object's <em>otherRev</em> is
	 *         present; <code>false</code> otherwise.
	 */
	public boolean hasOtherRev() {
		return this.otherRev != null;
	}

	/**
	 * Removes any value from this object's <em>otherRev</em>.
	 * 
	 * @return this object.
	 */
	public CrlOcspRef removeOtherRev() {
		this.otherRev = null;
		return this;
	}

	/**
	 * Double dispatch: the visitor picks its visit(CrlOcspRef) overload.
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
