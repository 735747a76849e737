/*
 * Models a choice of three alternatives for identifying an originator: an issuer and serial
 * number, a subject key identifier tagged with SUBJECT_KEY_IDENTIFIER_TAG, or an originator public
 * key tagged with ORIGINATOR_KEY_TAG. A static initializer builds one tag map and one info table,
 * indexed 0 to 2, which every instance hands to the ASN1Choice base. Each setter selects its
 * alternative by passing that index to set_Object, and each is-method compares which() against the
 * same index. Each getter casts whatever object is held without checking, so callers should test
 * the matching is-method first.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.IssuerAndSerialNumber;

public class OriginatorIdentifierOrKey extends ASN1Choice {

	public static final Tag SUBJECT_KEY_IDENTIFIER_TAG;
	public static final Tag ORIGINATOR_KEY_TAG;
	/**
	 * These index values must match the positions in _info and the indices passed to the
	 * fillTagMap calls, because which() reports this same numbering.
	 */
	public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
	public static final int SUBJECT_KEY_IDENTIFIER_INDEX = 1;
	public static final int ORIGINATOR_KEY_INDEX = 2;
	public static final ASN1ChoiceElementInfo[] _info;
	/**
	 * Shared by all instances and filled only once, in the static block below.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2, 0);
		ORIGINATOR_KEY_TAG = new Tag(2, 1);
		_info = new ASN1ChoiceElementInfo[3];
		 // The issuer-and-serial-number alternative carries no tag of its own here, so it
		 // registers its own tags under index 0 and gets a default info entry.
		 new IssuerAndSerialNumber()._fillTagMap(tagMap, 0);
		_info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();
		 // The same flag and tag are passed to fillTagMap and to the info entry, so the
		 // registration and the element info must be changed together.
		 new SubjectKeyIdentifier().fillTagMap(tagMap, false, SUBJECT_KEY_IDENTIFIER_TAG, 1);
		_info[SUBJECT_KEY_IDENTIFIER_INDEX] = new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG);
		 new OriginatorPublicKey().fillTagMap(tagMap, false, ORIGINATOR_KEY_TAG, 2);
		_info[ORIGINATOR_KEY_INDEX] = new ASN1ChoiceElementInfo(false, ORIGINATOR_KEY_TAG);
	}

	public OriginatorIdentifierOrKey() {
		// Every instance shares the static tag map and info table, so building one allocates
		// nothing per alternative.
		super(tagMap, _info);
	}

	public OriginatorIdentifierOrKey setIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber) {
		if (issuerAndSerialNumber == null) {
			throw new IllegalArgumentException(StringTable.get(-27829));
		} else {
			 set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, issuerAndSerialNumber);
			return this;
		}
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		// Returns the held object cast to this type; call isIssuerAndSerialNumber first, since
		// nothing here checks which alternative is selected.
		return (IssuerAndSerialNumber) get_Object();
	}

	public boolean isIssuerAndSerialNumber() {
		return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
	}

	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(SubjectKeyIdentifier subjectKeyIdentifier) {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		} else {
			 set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, subjectKeyIdentifier);
			return this;
		}
	}

	/**
	 * The byte[], ASN1Object and ByteSource overloads wrap their argument in a new
	 * SubjectKeyIdentifier before selecting index 1.
	 */
	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(byte[] subjectKeyIdentifier) {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		} else {
			set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));
			return this;
		}
	}

	/**
	 * The ASN1Object form can throw EncodingException from the SubjectKeyIdentifier constructor.
	 */
	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(ASN1Object subjectKeyIdentifier) throws EncodingException {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		} else {
			set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));
			return this;
		}
	}

	public OriginatorIdentifierOrKey setSubjectKeyIdentifier(ByteSource subjectKeyIdentifier) {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		} else {
			set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));
			return this;
		}
	}

	public SubjectKeyIdentifier getSubjectKeyIdentifier() {
		return (SubjectKeyIdentifier) get_Object();
	}

	public boolean isSubjectKeyIdentifier() {
		return which() == SUBJECT_KEY_IDENTIFIER_INDEX;
	}

	public OriginatorIdentifierOrKey setOriginatorKey(OriginatorPublicKey originatorKey) {
		if (originatorKey == null) {
			throw new IllegalArgumentException(StringTable.get(87510));
		} else {
			 set_Object(ORIGINATOR_KEY_INDEX, originatorKey);
			return this;
		}
	}

	public OriginatorPublicKey getOriginatorKey() {
		// Unchecked cast, like the other getters; test isOriginatorKey before calling.
		return (OriginatorPublicKey) get_Object();
	}

	public boolean isOriginatorKey() {
		return which() == ORIGINATOR_KEY_INDEX;
	}

	public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
