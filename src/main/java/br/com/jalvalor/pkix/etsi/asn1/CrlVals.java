package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

/**
 * The CRLs of RevocationValues.
 * <pre>
 * crlVals SEQUENCE OF CertificateList
 * </pre>
 */
public class CrlVals extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// A throwaway CertificateList fills the shared map once, at class load. All instances pass
		// this same map to the superclass.
		new CertificateList()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public CrlVals() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public CertificateList get(int index) {
		// The cast holds only while members enter through the typed methods here.
		return (CertificateList) get_Object(index);
	}

	/**
	 * Mutators return this for chaining.
	 */
	public CrlVals add(CertificateList member) {
		add_Object(member);
		return this;
	}

	public CrlVals insert(int index, CertificateList member) {
		insert_Object(index, member);
		return this;
	}

	public CrlVals remove(CertificateList member) {
		remove_Object(member);
		return this;
	}

	public CrlVals remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(CertificateList member) {
		return indexOf_Object(member);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
