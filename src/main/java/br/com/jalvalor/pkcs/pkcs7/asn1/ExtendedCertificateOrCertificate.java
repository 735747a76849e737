/*
 * Models a two-way ASN.1 CHOICE between a Certificate at index 0 and an ExtendedCertificate under
 * a context tag at index 1. A static initializer registers the tags of both alternatives in one
 * shared TagMap and records element info for each index. Every instance passes these to
 * ASN1Choice, so decoding can pick the alternative from the tag it meets.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

public class ExtendedCertificateOrCertificate extends ASN1Choice {

	public static final Tag EXTENDED_CERTIFICATE_TAG = new Tag(2, 0);

	public static final int CERTIFICATE_INDEX = 0;

	public static final int EXTENDED_CERTIFICATE_INDEX = 1;

	public static final ASN1ChoiceElementInfo _info[] = new ASN1ChoiceElementInfo[2];

	/**
	 * Filled once at class load. The Certificate registers its own tags, while the
	 * ExtendedCertificate is entered under EXTENDED_CERTIFICATE_TAG; both entries are keyed by
	 * their index constants.
	 */
	private static TagMap tagMap3 = new TagMap();
	static {
		new Certificate()._fillTagMap(tagMap3, CERTIFICATE_INDEX);
		_info[CERTIFICATE_INDEX] = new ASN1ChoiceElementInfo();
		new ExtendedCertificate().fillTagMap(tagMap3, false,
				EXTENDED_CERTIFICATE_TAG, EXTENDED_CERTIFICATE_INDEX);
		_info[EXTENDED_CERTIFICATE_INDEX] = new ASN1ChoiceElementInfo(false,
				EXTENDED_CERTIFICATE_TAG);
	}

	public ExtendedCertificateOrCertificate() {
		super(tagMap3, _info);
	}

	public ExtendedCertificateOrCertificate setCertificate(Certificate certificate) {
		if (certificate == null) {
			throw new IllegalArgumentException(StringTable.get(83628));
		}
		set_Object(CERTIFICATE_INDEX, certificate);
		return this;
	}

	/**
	 * Casts whatever alternative is held, so callers should check isCertificate first. If the
	 * extended alternative is set, this cast throws ClassCastException.
	 */
	public Certificate getCertificate() {
		return (Certificate) get_Object();
	}

	public boolean isCertificate() {
		return which() == CERTIFICATE_INDEX;
	}

	public ExtendedCertificateOrCertificate setExtendedCertificate(
			ExtendedCertificate extendedCertificate) {
		if (extendedCertificate == null) {
			throw new IllegalArgumentException(StringTable.get(83910));
		}
		set_Object(EXTENDED_CERTIFICATE_INDEX, extendedCertificate);
		return this;
	}

	/**
	 * Has the same precondition: check isExtendedCertificate first, or the cast fails when a
	 * Certificate is held.
	 */
	public ExtendedCertificate getExtendedCertificate() {
		return (ExtendedCertificate) get_Object();
	}

	public boolean isExtendedCertificate() {
		return which() == EXTENDED_CERTIFICATE_INDEX;
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
