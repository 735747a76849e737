/*
 * Models a CHOICE between an untagged IssuerAndSerialNumber and a [0]-tagged SubjectKeyIdentifier,
 * holding one alternative at a time through the inherited set_Object, get_Object and which. A
 * static block builds the shared tag map and the per-alternative info array once, and each
 * constructor passes both to ASN1Choice. Each setter rejects null and replaces whichever
 * alternative was held before. The byte array, ByteSource and ASN1Object overloads first wrap the
 * value in a new SubjectKeyIdentifier.
 */
package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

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
 * The RecipientIdentifier ::= CHOICE {<br>
 * 	issuerAndSerialNumber 	IssuerAndSerialNumber,<br>
 * 	subjectKeyIdentifier 	[0] SubjectKeyIdentifier }<br>
 */
public class RecipientIdentifier extends ASN1Choice {

	/**
	 * Tag of the [0] subjectKeyIdentifier alternative, used both for its tag map registration and
	 * for its element info, which keeps the two in step.
	 */
	public static final Tag SUBJECT_KEY_IDENTIFIER_TAG = new Tag(2, 0);

	public final static int ISSUER_AND_SERIAL_NUMBER_INDEX = 0;

	public final static int SUBJECT_KEY_IDENTIFIER_INDEX = 1;

	/**
	 * Indexed by the *_INDEX constants; entry 0 keeps default info because issuerAndSerialNumber
	 * has no tag of its own in the CHOICE.
	 */
	public final static ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];
	private static TagMap tagMap = new TagMap();
	static {
		// The last argument is the index each alternative registers under, 0 and 1 here, and it
		// must equal ISSUER_AND_SERIAL_NUMBER_INDEX and SUBJECT_KEY_IDENTIFIER_INDEX respectively.
		new IssuerAndSerialNumber()._fillTagMap(tagMap, 0);
		_info[0] = new ASN1ChoiceElementInfo();
		new SubjectKeyIdentifier().fillTagMap(tagMap, false, SUBJECT_KEY_IDENTIFIER_TAG, 1);
		_info[1] = new ASN1ChoiceElementInfo(false, SUBJECT_KEY_IDENTIFIER_TAG);
	}

	public RecipientIdentifier() {
		super(tagMap, _info);
	}

	public RecipientIdentifier setIssuerAndSerialNumber(final IssuerAndSerialNumber value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-19787));
		}

		this.set_Object(ISSUER_AND_SERIAL_NUMBER_INDEX, value);
		return this;
	}

	/**
	 * The cast does not check which alternative is held, so call isIssuerAndSerialNumber first.
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return (IssuerAndSerialNumber) get_Object();
	}

	public boolean isIssuerAndSerialNumber() {
		return which() == ISSUER_AND_SERIAL_NUMBER_INDEX;
	}

	public RecipientIdentifier setSubjectKeyIdentifier(final SubjectKeyIdentifier value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, value);
		return this;
	}

	public RecipientIdentifier setSubjectKeyIdentifier(final byte[] value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(value));
		return this;
	}

	/**
	 * Declares EncodingException because the SubjectKeyIdentifier constructor taking an ASN1Object
	 * declares it.
	 */
	public RecipientIdentifier setSubjectKeyIdentifier(final ASN1Object value) throws EncodingException {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(value));
		return this;
	}

	public RecipientIdentifier setSubjectKeyIdentifier(final ByteSource value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(89011));
		}

		this.set_Object(SUBJECT_KEY_IDENTIFIER_INDEX, new SubjectKeyIdentifier(value));
		return this;
	}

	/**
	 * The cast does not check which alternative is held, so call isSubjectKeyIdentifier first.
	 */
	public SubjectKeyIdentifier getSubjectKeyIdentifier() {
		return (SubjectKeyIdentifier) get_Object();
	}

	public boolean isSubjectKeyIdentifier() {
		return which() == SUBJECT_KEY_IDENTIFIER_INDEX;
	}

	public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
