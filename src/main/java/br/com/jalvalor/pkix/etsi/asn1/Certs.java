package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The certificate references of OtherSigningCertificate.
 * <pre>
 * certs SEQUENCE OF OtherCertID
 * </pre>
 */
public class Certs extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// A temporary OtherCertID supplies its tags and is not kept.
		new OtherCertID()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public Certs() {
		// Decoding in all instances uses this one static map.
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public OtherCertID get(int index) {
		// The cast relies on every member being an OtherCertID, which add and insert ensure.
		return (OtherCertID) get_Object(index);
	}

	/**
	 * Returns this, so that calls can be chained.
	 */
	public Certs add(OtherCertID member) {
		add_Object(member);
		return this;
	}

	public Certs insert(int index, OtherCertID member) {
		insert_Object(index, member);
		return this;
	}

	public Certs remove(OtherCertID member) {
		remove_Object(member);
		return this;
	}

	public Certs remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(OtherCertID member) {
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
