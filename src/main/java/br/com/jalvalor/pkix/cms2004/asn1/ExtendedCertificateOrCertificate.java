package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

/**
 * ASN.1 CHOICE holding either a plain Certificate, matched by its own tag, or an
 * ExtendedCertificate carried under the implicit context tag [0].
 */
public class ExtendedCertificateOrCertificate extends ASN1Choice {

	/**
	 * Replaces the ExtendedCertificate's own tag when encoding and is what the decoder matches;
	 * changing it breaks reading of existing encodings.
	 */
	public static final Tag EXTENDED_CERTIFICATE_TAG = new Tag(2, 0);

	public static final int CERTIFICATE_INDEX = 0;

	public static final int EXTENDED_CERTIFICATE_INDEX = 1;

	/**
	 * Indexed by the *_INDEX constants; each slot records whether the alternative uses its own tag
	 * or an implicit one.
	 */
	public static final ASN1ChoiceElementInfo [] _info =  new ASN1ChoiceElementInfo [2];

	/**
	 * Built once in the static block and shared by every instance, so the tag sets of both
	 * alternatives must never overlap.
	 */
	private static TagMap _map = new TagMap();

	static {

		(new Certificate())._fillTagMap(_map, CERTIFICATE_INDEX);

		_info[CERTIFICATE_INDEX] = new ASN1ChoiceElementInfo();

		(new ExtendedCertificate()).fillTagMap(_map, false, EXTENDED_CERTIFICATE_TAG, EXTENDED_CERTIFICATE_INDEX);

		// Must agree with the fillTagMap call above (implicit, same tag), or encoding and decoding
		// would use different tags.
		_info[EXTENDED_CERTIFICATE_INDEX] = new ASN1ChoiceElementInfo(false, EXTENDED_CERTIFICATE_TAG);
	}

	public ExtendedCertificateOrCertificate() {
		super(_map, _info);
	}

	/**
	 * Muda valor já setado para este campo
	 * @param p_certificate Objeto Certificate
	 * @return this
	 */
	public ExtendedCertificateOrCertificate setCertificate(Certificate p_certificate) {
		if (p_certificate == null) {
			throw new IllegalArgumentException("Valor nulo nao aceito em certificate");
		}
		set_Object(CERTIFICATE_INDEX, p_certificate);
		return this;
	}

	/**
	 * Retorna valor já setado para este campo
	 * @return valor. Certificate
	 */
	public Certificate getCertificate() {
		// Casts whatever the choice holds, so call isCertificate first; holding the other
		// alternative gives a ClassCastException.
		return (Certificate)get_Object();
	}

	/**
	 * Verifica se valor em choice é Certificate
	 * @return true se valor em choice é Certificate
	 */
	public boolean isCertificate() {
		return which() == CERTIFICATE_INDEX;
	}

	/**
	 * Muda valor já setado para este campo
	 * @param p_extendedCertificate Objeto ExtendedCertificate
	 * @return this
	 */
	public ExtendedCertificateOrCertificate setExtendedCertificate(ExtendedCertificate p_extendedCertificate) {
		if (p_extendedCertificate == null) {
			throw new IllegalArgumentException("Valor nulo nao aceito em extendedCertificate");
		}
		set_Object(EXTENDED_CERTIFICATE_INDEX, p_extendedCertificate);
		return this;
	}

	/**
	 * Retorna valor já setado para este campo
	 * @return valor. ExtendedCertificate
	 */
	public ExtendedCertificate getExtendedCertificate() {
		// Same cast rule: check isExtendedCertificate first.
		return (ExtendedCertificate)get_Object();
	}

	/**
	 * Verifica se valor em choice é ExtendedCertificate
	 * @return true se valor em choice é ExtendedCertificate
	 */
	public boolean isExtendedCertificate() {
		return which() == EXTENDED_CERTIFICATE_INDEX;
	}

	public void accept(CryptographicMessageSyntax2004Visitor p_visitor) throws VisitorException {
		p_visitor.visit(this);
	}
}
