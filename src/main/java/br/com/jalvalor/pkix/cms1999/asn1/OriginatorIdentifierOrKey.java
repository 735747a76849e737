/*
 * Models a three-way choice for the originator: issuer and serial number, subject key identifier,
 * or originator public key. A static tag map built once links each alternative's tag to its index
 * so the ASN1Choice base can pick the alternative while decoding, and the info array gives each
 * index's tagging for encoding. Setters store one alternative with its index, which replaces any
 * previous one, and the is methods compare that index.
 */
package br.com.jalvalor.pkix.cms1999.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectKeyIdentifier;

public class OriginatorIdentifierOrKey extends ASN1Choice {

	public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(
			2, 0);

	public static final Tag ORIGINATOR_KEY_TAG = new Tag(2, 1);

	/**
	 * Indexes shared by the tag map, the info array and which(); they must stay in step with the
	 * static initializer.
	 */
	public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0,
	SUBJECT_KEY_IDENTIFIER_INDEX = 1,
	ORIGINATOR_KEY_INDEX = 2;

	/**
	 * Per-index encoding info; the array slot order must match the index constants.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[3];

	/**
	 * Shared by every instance through the constructor, so it is filled once and must not change
	 * after class initialization.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Issuer and serial number registers its own tags at index 0 through _fillTagMap without a
		// tag constant here.
		new IssuerAndSerialNumber()._fillTagMap(tagMap,
				ISSUER_AND_SERIAL_NUMBER_INDEX);
		// This slot uses the no-argument info, unlike the two tagged alternatives.
		_info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();

		// The subject key identifier is registered under its own tag constant with the flag false,
		// matching its info entry below.
		new SubjectKeyIdentifier().fillTagMap(tagMap, false,
				SUBJECT_KEY_IDENTIFIER_TAG, SUBJECT_KEY_IDENTIFIER_INDEX);
		_info[SUBJECT_KEY_IDENTIFIER_INDEX] = new ASN1ChoiceElementInfo(false,
				SUBJECT_KEY_IDENTIFIER_TAG);

		new OriginatorPublicKey().fillTagMap(tagMap, false, ORIGINATOR_KEY_TAG,
				ORIGINATOR_KEY_INDEX);
		_info[ORIGINATOR_KEY_INDEX] = new ASN1ChoiceElementInfo(false,
				ORIGINATOR_KEY_TAG);
	}

	/**
	 * Passes the shared static map and info so every instance decodes and encodes alternatives the
	 * same way.
	 */
	public OriginatorIdentifierOrKey() {
		super(tagMap, _info);
	}

	public OriginatorIdentifierOrKey setIssuerAndSerialNumber(
			IssuerAndSerialNumber v) {
		if (v == null)
			throw new IllegalArgumentException(StringTable.get(-27829));
		// Stores this alternative with its index, so which() and isIssuerAndSerialNumber report it
		// afterwards.
		set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, v);
		return this;
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		// Check isIssuerAndSerialNumber first; if another alternative is held, the cast throws
		// ClassCastException.
		return (IssuerAndSerialNumber) get_Object();
	}

	public boolean isIssuerAndSerialNumber() {
		return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
	}

	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(
			SubjectKeyIdentifier v) {
		if (v == null)
			throw new IllegalArgumentException(StringTable.get(-6642));
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, v);
		return this;
	}

	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(byte[] v) {
		if (v == null)
			throw new IllegalArgumentException(StringTable.get(-6642));
		// Byte arrays, objects and byte sources are all wrapped into a new SubjectKeyIdentifier
		// before storing.
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX,
				new SubjectKeyIdentifier(v));
		return this;
	}

	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(ASN1Object v)
			throws EncodingException {
		if (v == null)
			throw new IllegalArgumentException(StringTable.get(-6642));
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX,
				new SubjectKeyIdentifier(v));
		return this;
	}

	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(ByteSource v) {
		if (v == null)
			throw new IllegalArgumentException(StringTable.get(-6642));
		set_Object(SUBJECT_KEY_IDENTIFIER_INDEX,
				new SubjectKeyIdentifier(v));
		return this;
	}

	public SubjectKeyIdentifier getSubjectKeyIdentifier() {
		return (SubjectKeyIdentifier) get_Object();
	}

	public boolean isSubjectKeyIdentifier() {
		return which() == SUBJECT_KEY_IDENTIFIER_INDEX;
	}

	public OriginatorIdentifierOrKey setOriginatorKey(
			OriginatorPublicKey v) {
		if (v == null)
			throw new IllegalArgumentException(StringTable.get(87510));
		set_Object(ORIGINATOR_KEY_INDEX, v);
		return this;
	}

	public OriginatorPublicKey getOriginatorKey() {
		return (OriginatorPublicKey) get_Object();
	}

	public boolean isOriginatorKey() {
		return which() == ORIGINATOR_KEY_INDEX;
	}

	/**
	 * Routes to the visitor's overload for this choice type.
	 */
	public void accept(CryptographicMessageSyntaxVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
