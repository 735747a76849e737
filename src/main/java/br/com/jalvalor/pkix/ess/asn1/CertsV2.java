package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The certificates of SigningCertificateV2; the first one is the signing certificate.
 * <pre>
 * certs SEQUENCE OF ESSCertIDv2
 * </pre>
 */
public class CertsV2 extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Filled once at class load from ESSCertIDv2. All instances share it, so it must not be
		// changed per object.
		new ESSCertIDv2()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public CertsV2() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public ESSCertIDv2 get(int index) {
		// Element 0 identifies the signing certificate, and every element is cast to ESSCertIDv2.
		return (ESSCertIDv2) get_Object(index);
	}

	public CertsV2 add(ESSCertIDv2 member) {
		add_Object(member);
		return this;
	}

	public CertsV2 insert(int index, ESSCertIDv2 member) {
		insert_Object(index, member);
		return this;
	}

	public CertsV2 remove(ESSCertIDv2 member) {
		remove_Object(member);
		return this;
	}

	/**
	 * Removing index 0 makes the next certificate the signing one.
	 */
	public CertsV2 remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(ESSCertIDv2 member) {
		return indexOf_Object(member);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
