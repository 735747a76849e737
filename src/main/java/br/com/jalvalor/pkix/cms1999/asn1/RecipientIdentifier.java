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

/**
 * ASN.1 - RecipientIdentifier (Choice)
 *
 */
public class RecipientIdentifier extends ASN1Choice {

	/** Actual Tag for SUBJECT_KEY_IDENTIFIER */
	public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2, 0);

	/**
	 * The indices are the slots in _info and the values returned by which(). They must match the
	 * order the static block registers the alternatives in.
	 */
	public static final int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;
	public static final int SUBJECT_KEY_IDENTIFIER_INDEX = 1;
	/** Information about the elements of this CHOICE */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];


	/**
	 * Built once per class and shared by every instance. It maps each alternative's tag to its
	 * index so the decoder can tell which choice is present.
	 */
	private static TagMap tagMap = new TagMap();
	static {
		// IssuerAndSerialNumber is registered under its own tag. SubjectKeyIdentifier is
		// registered under SUBJECT_KEY_IDENTIFIER_TAG, which keeps the two alternatives apart when
		// decoding.
		new IssuerAndSerialNumber()._fillTagMap(tagMap, ISSUER_AND_SERIAL_NUMBER_INDEX);
		_info[ISSUER_AND_SERIAL_NUMBER_INDEX] = new ASN1ChoiceElementInfo();
		new SubjectKeyIdentifier().fillTagMap(tagMap, false, SUBJECT_KEY_IDENTIFIER_TAG, SUBJECT_KEY_IDENTIFIER_INDEX);
		_info[SUBJECT_KEY_IDENTIFIER_INDEX] = new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG);
	}


	public RecipientIdentifier() {
		super(tagMap, _info);
	}


	/**
	 * Set method for IssuerAndSerialNumber field.
	 *
	 * @param issuerAndSerialNumber an object of type IssuerAndSerialNumber
	 * @return the current object itself, for method chaining purpose.
	 */
	public RecipientIdentifier setIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber) {
		if (issuerAndSerialNumber == null) {
			throw new IllegalArgumentException(StringTable.get(-27829));
		}
		super.set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, issuerAndSerialNumber);
		return this;
	} /* setIssuerAndSerialNumber */

	/**
	 * Get method for IssuerAndSerialNumber field.
	 *
	 * @return attribute of type IssuerAndSerialNumber
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		// The cast succeeds only when which() is ISSUER_AND_SERIAL_NUMBER_INDEX, so check
		// isIssuerAndSerialNumber before calling this.
		return (IssuerAndSerialNumber) super.get_Object();
	} /* getIssuerAndSerialNumber */

	/**
	 * Query method for checking the transition for IssuerAndSerialNumber field.
	 *
	 * @return  <code>true</code> if this field is defined, <code>false</code> otherwise
	 */
	public boolean isIssuerAndSerialNumber() {
		return super.which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
	} /* isIssuerAndSerialNumber */


	/**
	 * Set method for SubjectKeyIdentifier field.
	 *
	 * @param subjectKeyIdentifier an object of type SubjectKeyIdentifier
	 * @return the current object itself, for method chaining purpose.
	 */
	public RecipientIdentifier setSubjectKeyIdentifier(SubjectKeyIdentifier subjectKeyIdentifier) {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		}
		// Setting one alternative replaces whatever alternative was held before.
		super.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, subjectKeyIdentifier);
		return this;
	} /* setSubjectKeyIdentifier */

	/**
	 * Set method for SubjectKeyIdentifier field for convenience.
	 * @param subjectKeyIdentifier an array of byte, which is the contents
	 * @return the current object itself, for method chaining purposes
	 */
	public RecipientIdentifier setSubjectKeyIdentifier(byte[] subjectKeyIdentifier) {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		}
		super.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));
		return this;
	} /* setSubjectKeyIdentifier(byte[]) */

	/**
	 * Set method for SubjectKeyIdentifier field for convenience.
	 * @param subjectKeyIdentifier an ASN.1 object, whose contents will be encoded
	 * @return the current object itself, for method chaining purposes
	 * @throws EncodingException if the <code>ASN1Object</code> cannot be encoded.
	 */
	public RecipientIdentifier setSubjectKeyIdentifier(ASN1Object subjectKeyIdentifier) throws EncodingException {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		}
		super.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));
		return this;
	} /* setSubjectKeyIdentifier(ASN1Object) */

	/**
	 * Set method for SubjectKeyIdentifier field for convenience.
	 * @param subjectKeyIdentifier a ByteSource, which provides the content
	 * @return the current object itself, for method chaining purposes
	 */
	public RecipientIdentifier setSubjectKeyIdentifier(ByteSource subjectKeyIdentifier) {
		if (subjectKeyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(-6642));
		}
		super.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(subjectKeyIdentifier));
		return this;
	} /* setSubjectKeyIdentifier(ByteSource) */

	/**
	 * Get method for SubjectKeyIdentifier field.
	 *
	 * @return attribute of type SubjectKeyIdentifier
	 */
	public SubjectKeyIdentifier getSubjectKeyIdentifier() {
		// The cast fails unless the subjectKeyIdentifier alternative is the one currently set.
		return (SubjectKeyIdentifier) super.get_Object();
	} /* getSubjectKeyIdentifier */

	/**
	 * Query method for checking the transition for SubjectKeyIdentifier field.
	 *
	 * @return  <code>true</code> if this field is defined, <code>false</code> otherwise
	 */
	public boolean isSubjectKeyIdentifier() {
		return super.which() == SUBJECT_KEY_IDENTIFIER_INDEX;
	} /* isSubjectKeyIdentifier */

	public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	} /* accept */

} /* RecipientIdentifier */
