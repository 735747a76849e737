/*
 * Holds one of two subject alternatives, an IssuerSerial or a GeneralNames, on top of ASN1Choice,
 * which keeps the chosen object together with its index. A tag map built once in the static block
 * lets the base class pick an alternative from a decoded tag, and the _info array gives each index
 * its tag. Setters record the index along with the object, and getters cast whatever object is
 * stored.
 */
package br.com.jalvalor.pkix.attrcert1.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.attrcert2.asn1.IssuerSerial;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

/**
 * <code>
 *	Subject ::= CHOICE {
 *		baseCertificateID	[0] IssuerSerial,
 *		subjectName			[1] GeneralNames  }
 * </code>
 */

public class Subject extends ASN1Choice {

	public static final Tag BASE_CERTIFICATE_ID_TAG = new Tag(2, 0);
	public static final Tag SUBJECT_NAME_TAG = new Tag(2, 1);

	public static final int BASE_CERTIFICATE_ID_INDEX = 0;
	public static final int SUBJECT_NAME_INDEX = 1;

	/**
	 * Indexed by the two INDEX constants; the static block fills both slots before any constructor
	 * can run.
	 */
	public static final ASN1ChoiceElementInfo[] _info = new ASN1ChoiceElementInfo[2];

	static {
		Subject.tagMap12 = new TagMap();
		(new IssuerSerial()).fillTagMap(Subject.tagMap12, true,
				Subject.BASE_CERTIFICATE_ID_TAG,
				Subject.BASE_CERTIFICATE_ID_INDEX);
		_info[Subject.BASE_CERTIFICATE_ID_INDEX] = new ASN1ChoiceElementInfo(
				true, Subject.BASE_CERTIFICATE_ID_TAG);
		(new GeneralNames()).fillTagMap(Subject.tagMap12, true,
				Subject.SUBJECT_NAME_TAG, Subject.SUBJECT_NAME_INDEX);
		_info[Subject.SUBJECT_NAME_INDEX] = new ASN1ChoiceElementInfo(true,
				Subject.SUBJECT_NAME_TAG);
	}

	/**
	 * Declared without an initializer, so the value assigned in the static block above stays;
	 * adding an initializer here would run after that block and overwrite the map.
	 */
	private static TagMap tagMap12;

	public Subject() {
		super(tagMap12, _info);
	}

	public Subject setBaseCertificateID(IssuerSerial baseCertificateID) {
		if (baseCertificateID == null)
			throw new IllegalArgumentException(StringTable.decode(83367));
		set_Object(BASE_CERTIFICATE_ID_INDEX, baseCertificateID);
		return this;
	}

	/**
	 * The cast does not check which(), so callers should test isBaseCertificateID first.
	 */
	public IssuerSerial getBaseCertificateID() {
		return (IssuerSerial) get_Object();
	}

	public boolean isBaseCertificateID() {
		return which() == BASE_CERTIFICATE_ID_INDEX;
	}

	public Subject setSubjectName(GeneralNames subjectName) {
		if (subjectName == null)
			throw new IllegalArgumentException(StringTable.decode(83330));
		set_Object(SUBJECT_NAME_INDEX, subjectName);
		return this;
	}

	/**
	 * The cast does not check which(), so callers should test isSubjectName first.
	 */
	public GeneralNames getSubjectName() {
		return (GeneralNames) get_Object();
	}

	public boolean isSubjectName() {
		return which() == SUBJECT_NAME_INDEX;
	}

	public void accept(AttributeCertificateVersion1Visitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
