package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The certificates of SigningCertificate; the first one is the signing certificate.
 * <pre>
 * certs SEQUENCE OF ESSCertID
 * </pre>
 */
public class Certs extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once at class load, so every Certs instance shares this map. tagMap must stay
		// declared above the block.
		new ESSCertID()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public Certs() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public ESSCertID get(int index) {
		// Index 0 is the signing certificate, and the cast assumes every element is an ESSCertID.
		return (ESSCertID) get_Object(index);
	}

	public Certs add(ESSCertID member) {
		add_Object(member);
		return this;
	}

	/**
	 * Inserting at 0 changes which certificate counts as the signing one.
	 */
	public Certs insert(int index, ESSCertID member) {
		insert_Object(index, member);
		return this;
	}

	public Certs remove(ESSCertID member) {
		remove_Object(member);
		return this;
	}

	public Certs remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(ESSCertID member) {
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
