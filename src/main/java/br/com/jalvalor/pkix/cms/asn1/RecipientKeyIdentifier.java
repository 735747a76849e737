package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

/**
 * A SEQUENCE of a required subjectKeyIdentifier, then an optional date and an optional other
 * attribute, always in that order.
 */
public class RecipientKeyIdentifier extends ASN1Sequence {

	/**
	 * These prototypes are used only for hasTag tests while decoding, to tell whether an optional
	 * field is present.
	 */
	public static final ASN1GeneralizedTime DATE_PROTO = new ASN1GeneralizedTime();

	public static final OtherKeyAttribute OTHER_PROTO = new OtherKeyAttribute();

	private SubjectKeyIdentifier subjectKeyIdentifier;

	private ASN1GeneralizedTime date;

	private OtherKeyAttribute other;

	/**
	 * Absent optional fields add nothing, so the size covers only what encodeContent writes.
	 */
	protected void recalculateContentSize(final Encoder encoder) {
		int size = 0;

		if (subjectKeyIdentifier == null) {
			throw new RuntimeException(StringDecoder.decode(89146));
		}
		subjectKeyIdentifier._recalculateSize(encoder);
		size += subjectKeyIdentifier.get_Size();

		if (date != null) {
			date._recalculateSize(encoder);
			size += date.get_Size();
		}

		if (other != null) {
			other._recalculateSize(encoder);
			size += other.get_Size();
		}

		set_ContentSize(size);
	}

	protected void encodeContent(final Encoder encoder) throws EncodingException {

		if (subjectKeyIdentifier == null) {
			throw new EncodingException(StringDecoder.decode(89146));
		}
		subjectKeyIdentifier._encode(encoder);

		if (date != null) {
			date._encode(encoder);
		}

		if (other != null) {
			other._encode(encoder);
		}
	}

	/**
	 * A negative length marks indefinite-length content; it then ends at an end-of-content tag
	 * rather than at a computed position.
	 */
	protected void decodeContent(final Decoder decoder, final int length) throws DecodingException {
		// The end offset is meaningful only when length >= 0; for example, position 10 with length
		// 30 gives an end at 40.
		int contentEndPosition = decoder.getPosition() + length;
		if (subjectKeyIdentifier == null) {
			subjectKeyIdentifier = new SubjectKeyIdentifier();
		}
		subjectKeyIdentifier._decode(decoder);

		// Content that stops after the identifier means neither optional field is present, so
		// stale values from an earlier decode are cleared.
		if (length >= 0 && decoder.getPosition() >= contentEndPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			date = null;
			other = null;
			return;
		}

		// The next tag is matched against the GeneralizedTime prototype; when it does not match,
		// date is absent and that tag is tried for other.
		if (DATE_PROTO.hasTag(decoder.peekTag())) {
			if (date == null) {
				date = new ASN1GeneralizedTime();
			}
			date._decode(decoder);
		} else {
			date = null;
		}

		// The end is checked again after date so that peekTag is never used to read past this
		// sequence.
		if (length >= 0 && decoder.getPosition() >= contentEndPosition || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			other = null;
			return;
		}

		// When the tag is not an OtherKeyAttribute, the field is cleared and the tag is left for
		// the enclosing decoder.
		if (OTHER_PROTO.hasTag(decoder.peekTag())) {
			if (other == null) {
				other = new OtherKeyAttribute();
			}
			other._decode(decoder);
		} else {
			other = null;
		}
	}

	public RecipientKeyIdentifier() {
	}

	public void toString(final String indent, final StringBuffer output) {

		output.append(indent + StringDecoder.decode(89057));

		if (subjectKeyIdentifier != null) {
			output.append(indent + StringDecoder.decode(89089));
			subjectKeyIdentifier.toString(indent + StringDecoder.decode(16049), output);
			output.append('\n');
		} else {
			output.append(indent + StringDecoder.decode(89114));
		}

		if (date != null) {
			output.append(indent + StringDecoder.decode(88295));
			date.toString(indent + StringDecoder.decode(16049), output);
			output.append('\n');
		} else {
			output.append(indent + StringDecoder.decode(88304));
		}

		if (other != null) {
			output.append(indent + StringDecoder.decode(88320));
			other.toString(indent + StringDecoder.decode(16049), output);
			output.append('\n');
		} else {
			output.append(indent + StringDecoder.decode(88330));
		}

	}

	/**
	 * Set the subjectKeyIdentifier field to the provided SubjectKeyIdentifier.
	 * <p>
	 * 
	 * @param subjectKeyIdentifier
	 *            The new value. (This value cannot be null).
	 * 
	 * @return this object, for chaining.
	 */
	public RecipientKeyIdentifier setSubjectKeyIdentifier(final SubjectKeyIdentifier subjectKeyIdentifier) {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.subjectKeyIdentifier = subjectKeyIdentifier;
		return this;
	}

	public RecipientKeyIdentifier setSubjectKeyIdentifier(final byte[] subjectKeyIdentifierValue) {
		if (subjectKeyIdentifierValue == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.subjectKeyIdentifier = new SubjectKeyIdentifier(subjectKeyIdentifierValue);
		return this;
	}

	public RecipientKeyIdentifier setSubjectKeyIdentifier(final ASN1Object subjectKeyIdentifierValue) throws EncodingException {
		if (subjectKeyIdentifierValue == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.subjectKeyIdentifier = new SubjectKeyIdentifier(subjectKeyIdentifierValue);
		return this;
	}

	public RecipientKeyIdentifier setSubjectKeyIdentifier(final ByteSource subjectKeyIdentifierValue) {
		if (subjectKeyIdentifierValue == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.subjectKeyIdentifier = new SubjectKeyIdentifier(subjectKeyIdentifierValue);
		return this;
	}

	/**
	 * Returns the subjectKeyIdentifier that has been set in this RecipientKeyIdentifier object.
	 * <p>
	 * 
	 * @return The subjectKeyIdentifier field as a SubjectKeyIdentifier
	 */
	public SubjectKeyIdentifier getSubjectKeyIdentifier() {
		return subjectKeyIdentifier;
	}

	/**
	 * Set the date field to the provided ASN1GeneralizedTime.
	 * <p>
	 * 
	 * @param date
	 *            The new value. (This value may be null).
	 * 
	 * @return this object, for chaining.
	 */
	public RecipientKeyIdentifier setDate(final ASN1GeneralizedTime date) {
		// Null is accepted and means the date is left out of the encoding, the same as removeDate.
		this.date = date;
		return this;
	}

	/**
	 * Returns the date that has been set in this RecipientKeyIdentifier object.
	 * <p>
	 * 
	 * @return The date field as a ASN1GeneralizedTime
	 */
	public ASN1GeneralizedTime getDate() {
		return date;
	}

	/**
	 * Test the existence of the date field.
	 * <p>
	 * 
	 * @return true if the field was set in this RecipientKeyIdentifier object. false otherwise.
	 */
	public boolean hasDate() {
		return date != null;
	}

	/**
	 * Removes the field from this object.
	 * <p>
	 * 
	 * @return this object, for chaining.
	 */
	public RecipientKeyIdentifier removeDate() {
		date = null;
		return this;
	}

	/**
	 * Set the other field to the provided OtherKeyAttribute.
	 * <p>
	 * 
	 * @param other
	 *            The new value. (This value may be null).
	 * 
	 * @return this object, for chaining.
	 */
	public RecipientKeyIdentifier setOther(final OtherKeyAttribute other) {
		// Null is accepted and leaves other out of the encoding, the same as removeOther.
		this.other = other;
		return this;
	}

	/**
	 * Returns the other that has been set in this RecipientKeyIdentifier object.
	 * <p>
	 * 
	 * @return The other field as a OtherKeyAttribute
	 */
	public OtherKeyAttribute getOther() {
		return other;
	}

	/**
	 * Test the existence of the other field.
	 * <p>
	 * 
	 * @return true if the field was set in this RecipientKeyIdentifier object. false otherwise.
	 */
	public boolean hasOther() {
		return other != null;
	}

	/**
	 * Removes the field from this object.
	 * <p>
	 * 
	 * @return this object, for chaining.
	 */
	public RecipientKeyIdentifier removeOther() {
		other = null;
		return this;
	}

	public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
