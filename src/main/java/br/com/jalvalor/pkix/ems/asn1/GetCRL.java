/*
 * Models an ASN.1 SEQUENCE of one required Name and three optional parts. recalculateContentSize,
 * encodeContent and decodeContent all take the fields in one fixed order, issuer name first, then
 * crlName, time and reasons, and must stay in step with each other. Sizing and encoding reject a
 * missing issuer name but skip absent optional fields. Decoding picks each optional field by
 * peeking at the next tag. Setters return this, so calls can be chained.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.ReasonFlags;

public class GetCRL extends ASN1Sequence {

	//Fields

	// Prototypes used to recognize the tags of the optional fields
	public static final GeneralName CRLNAME_PROTO = new GeneralName();
	/**
	 * Within this class the prototypes are only queried with hasTag, so one shared instance of
	 * each serves every GetCRL.
	 */
	public static final ASN1GeneralizedTime TIME_PROTO = new ASN1GeneralizedTime();
	public static final ReasonFlags REASONS_PROTO = new ReasonFlags();

	// field 0 required

	private Name issuerName;

	// field 1 optional

	private GeneralName crlName;

	// field 2 optional

	private ASN1GeneralizedTime time;

	// field 3 optional

	private ReasonFlags reasons;

	//Methods

	// field 0 -- required

	protected void recalculateContentSize(Encoder coder) {
		// Sums the sizes of the fields that are present. A missing issuer name fails here with an
		// unchecked RuntimeException, but with an EncodingException in encodeContent.
		int csize = 0;
		if (issuerName == null)
			throw new RuntimeException(StringTable.getString(209496));
		// Each child is locked while its size is recalculated and then read, so both steps see one
		// size against other code that locks the same child.
		synchronized (issuerName) {
			issuerName._recalculateSize(coder);
			csize += issuerName.get_Size();
		}
		// field 1 -- optional
		if (crlName != null) {
			synchronized (crlName) {
				crlName._recalculateSize(coder);
				csize += crlName.get_Size();
			}
		}
		// field 2 -- optional
		if (time != null) {
			synchronized (time) {
				time._recalculateSize(coder);
				csize += time.get_Size();
			}
		}
		// field 3 -- optional
		if (reasons != null) {
			synchronized (reasons) {
				reasons._recalculateSize(coder);
				csize += reasons.get_Size();
			}
		}
		set_ContentSize(csize);
	}

	protected void encodeContent(Encoder coder) throws EncodingException {
		// field 0 -- required
		if (issuerName == null)
			throw new EncodingException(StringTable.getString(209496));
		// Absent optional fields emit nothing, so the decoder can tell them apart only by their
		// tags.
		issuerName._encode(coder);
		// field 1 -- optional
		if (crlName != null) {
			crlName._encode(coder);
		}
		// field 2 -- optional
		if (time != null) {
			time._encode(coder);
		}
		// field 3 -- optional
		if (reasons != null) {
			reasons._encode(coder);
		}
	}

	protected void decodeContent(Decoder coder, int cdSize)
			throws DecodingException {

		// end is where this sequence's content stops: starting at position 100 with cdSize 20
		// gives 120.
		final int end = coder.getPosition() + cdSize;
		// field 0 -- required
		if (issuerName == null)
			issuerName = new Name();
		issuerName._decode(coder);

		// field 1 -- optional
		if (cdSize >= 0 && coder.getPosition() >= end
				|| coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			// && binds before ||, so a negative cdSize skips the position test and only an
			// end-of-content tag ends the content. When content stops right after the issuer name,
			// all three optional fields are cleared, dropping any values the object held before.
			crlName = null;
			time = null;
			reasons = null;
			return;
		}

		// If the tag doesn't match the GeneralName prototype, crlName is absent, and the same tag
		// is then tested against the time and reasons prototypes.
		if (CRLNAME_PROTO.hasTag(coder.peekTag())) {
			// An existing object is reused as the decode target; only a null field gets a fresh
			// one.
			if (crlName == null)
				crlName = new GeneralName();
			crlName._decode(coder);
		} else {
			crlName = null;
		}

		// field 2 -- optional
		if (cdSize >= 0 && coder.getPosition() >= end
				|| coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			time = null;
			reasons = null;
			return;
		}

		if (TIME_PROTO.hasTag(coder.peekTag())) {
			if (time == null)
				time = new ASN1GeneralizedTime();
			time._decode(coder);
		} else {
			time = null;
		}

		// field 3 -- optional
		if (cdSize >= 0 && coder.getPosition() >= end
				|| coder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			reasons = null;
			return;
		}

		// If the tag after time doesn't match the reasons prototype, reasons is left null and the
		// remaining content is not read by this method.
		if (REASONS_PROTO.hasTag(coder.peekTag())) {
			if (reasons == null)
				reasons = new ReasonFlags();
			reasons._decode(coder);
		} else {
			reasons = null;
		}
	}

	/**
	 * Appends a header, then each field's label and value, or a placeholder line when the field is
	 * null. Children are printed with the indent extended by the same table string.
	 */
	public void toString(String indent, StringBuffer str) {
		str.append(indent + StringTable.getString(210868));
		if (issuerName != null) {
			str.append(indent + StringTable.getString(29779));
			issuerName.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(29794));

		if (crlName != null) {
			str.append(indent + StringTable.getString(210884));
			crlName
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(210896));

		if (time != null) {
			str.append(indent + StringTable.getString(210915));
			time
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(210924));

		if (reasons != null) {
			str.append(indent + StringTable.getString(12256));
			reasons
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(12268));

	}

	/**
	 * Null is rejected because the issuer name is required. The given object is stored by
	 * reference, not wrapped.
	 */
	public GetCRL setIssuerName(Name issuerName) {
		if (issuerName == null)
			throw new IllegalArgumentException(StringTable.getString(209298));
		this.issuerName = issuerName;
		return this;
	}

	public Name getIssuerName() {
		return issuerName;
	}

	/**
	 * Passing null has the same effect as removeCRLName.
	 */
	public GetCRL setCRLName(GeneralName crlName) {
		this.crlName = crlName;
		return this;
	}

	public GeneralName getCRLName() {
		return this.crlName;
	}

	public boolean hasCRLName() {
		return this.crlName != null;
	}

	public GetCRL removeCRLName() {
		this.crlName = null;
		return this;
	}

	public GetCRL setTime(ASN1GeneralizedTime time) {

		this.time = time;
		return this;
	}

	public ASN1GeneralizedTime getTime() {
		return this.time;
	}

	public boolean hasTime() {
		return this.time != null;
	}

	public GetCRL removeTime() {
		this.time = null;
		return this;
	}

	public GetCRL setReasons(ReasonFlags reasons) {

		this.reasons = reasons;
		return this;
	}

	public ReasonFlags getReasons() {
		return this.reasons;
	}

	public boolean hasReasons() {
		return this.reasons != null;
	}

	public GetCRL removeReasons() {
		this.reasons = null;
		return this;
	}

	/**
	 * Double dispatch: the compiler picks the visitor's visit overload from the static type
	 * GetCRL.
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor )throws VisitorException {
		visitor.visit(this);
	}
	
}
