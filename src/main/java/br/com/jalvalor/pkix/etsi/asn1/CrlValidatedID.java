package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Represents a <em>CrlValidatedID</em> ASN.1 sequence.
 * 
 */
public class CrlValidatedID extends ASN1Sequence {

	/**
	 * Prototype for <em>crlIdentifier</em> tag or header.
	 */
	public static final CrlIdentifier CRL_IDENTIFIER_PROTO = new CrlIdentifier();

	/**
	 * crlHash is mandatory: sizing, encoding and setCrlHash all reject null, while crlIdentifier
	 * is optional.
	 */
	private OtherHash crlHash;

	private CrlIdentifier crlIdentifier;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		// Sizing fails early with an unchecked exception because this method cannot throw
		// EncodingException.
		if (this.crlHash == null) {
			throw new RuntimeException(I.I_2.I(66489));
		}
		// Recalculate and read the size under the child's lock so the pair stays consistent.
		synchronized (this.crlHash) {
			this.crlHash._recalculateSize(encoder);
			contentSize += this.crlHash.get_Size();
		}
		if (this.crlIdentifier != null) {
			synchronized (this.crlIdentifier) {
				this.crlIdentifier._recalculateSize(encoder);
				contentSize += this.crlIdentifier.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (this.crlHash == null) {
			throw new EncodingException(I.I_2.I(66489));
		}
		this.crlHash._encode(encoder);
		if (this.crlIdentifier != null) {
			this.crlIdentifier._encode(encoder);
		}
	}

	/**
	 * crlHash is required, so it is decoded with no end-of-content check; only crlIdentifier may
	 * be absent.
	 */
	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		/*
		 * Position where the content ends
		 */
		int counter = decoder.getPosition() + length;

		/*
		 * crlHash
		 */
		if (this.crlHash == null) {
			// Reuses the existing instance when there is one, decoding into it in place.
			this.crlHash = new OtherHash();
		}
		this.crlHash._decode(decoder);

		/*
		 * crlIdentifier
		 */
		if (length >= 0 && decoder.getPosition() >= counter
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			this.crlIdentifier = null;
			return;
		}
		// The prototype supplies the tag test, so crlIdentifier is recognised by its own tag or
		// header and not by a context tag.
		if (CRL_IDENTIFIER_PROTO.hasTag(decoder.peekTag())) {
			if (this.crlIdentifier == null) {
				this.crlIdentifier = new CrlIdentifier();
			}
			this.crlIdentifier._decode(decoder);
		} else {
			// Any other tag means crlIdentifier is absent, and the stale value is dropped.
			this.crlIdentifier = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer s) {
		s.append(indent + I.I_2.I(66391));

		if (this.crlHash != null) {
			s.append(indent + I.I_2.I(66415));
			this.crlHash.toString(indent + I.I_2.I(5110), s);
			s.append('\n');
		} else {
			s.append(indent + I.I_2.I(66427));
		}

		if (this.crlIdentifier != null) {
			s.append(indent + I.I_2.I(66446));
			this.crlIdentifier.toString(indent + I.I_2.I(5110), s);
			s.append('\n');
		} else {
			s.append(indent + I.I_2.I(66464));
		}
	}

	/**
	 * Stores the informed <em>crlHash</em> in this object, implicitly removing any
	 * previous value.
	 * 
	 * @param crlHash
	 *            an object to store in this object.
	 * @return this object.
	 */
	public CrlValidatedID setCrlHash(OtherHash crlHash) {
		// Rejected here so that a missing crlHash shows up at the setter instead of later, during
		// encoding.
		if (crlHash == null) {
			throw new IllegalArgumentException(I.I_2.I(66358));
		}
		this.crlHash = crlHash;
		return this;
	}

	/**
	 * Retrieves the value of this object's <em>crlHash</em>.
	 * 
	 * @return an object representing the value of this object's <em>crlHash</em>.
	 */
	public OtherHash getCrlHash() {
		return this.crlHash;
	}

	/**
	 * Stores the informed <em>crlIdentifier</em> in this object, implicitly
	 * removing any previous value.
	 * 
	 * @param crlIdentifier
	 *            an object to store in this object.
	 * @return this object.
	 */
	public CrlValidatedID setCrlIdentifier(CrlIdentifier crlIdentifier) {
		this.crlIdentifier = crlIdentifier;
		return this;
	}

	/**
	 * Retrieves the value of this object's <em>crlIdentifier</em>.
	 * 
	 * <p>
	 * <strong>WARNING:</strong> a <code>null</code> value is possible.
	 * 
	 * @return an object representing the value of this object's
	 *         <em>crlIdentifier</em> or <code>null</code> if there is no such
	 *         value.
	 */
	public CrlIdentifier getCrlIdentifier() {
		return this.crlIdentifier;
	}

	/**
	 * Tests, but does not retrieve, the value of this object's
	 * <em>crlIdentifier</em>;
	 * 
	 * @return <code>true</code> if the value of this object's <em>crlIdentifier</em>
	 *         is present; <code>false</code> otherwise.
	 */
	public boolean hasCrlIdentifier() {
		return this.crlIdentifier != null;
	}

	/**
	 * Removes any value from this object's <em>crlIdentifier</em>.
	 * 
	 * @return this object.
	 */
	public CrlValidatedID removeCrlIdentifier() {
		this.crlIdentifier = null;
		return this;
	}

	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
