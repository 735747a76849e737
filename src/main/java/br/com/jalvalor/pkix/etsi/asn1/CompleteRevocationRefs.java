package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * References to the revocation data of the signer's path.
 * <pre>
 * CompleteRevocationRefs ::= SEQUENCE OF CrlOcspRef
 * </pre>
 */
public class CompleteRevocationRefs extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		new CrlOcspRef()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public CompleteRevocationRefs() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public CrlOcspRef get(int index) {
		return (CrlOcspRef) get_Object(index);
	}

	public CompleteRevocationRefs add(CrlOcspRef member) {
		add_Object(member);
		return this;
	}

	public CompleteRevocationRefs insert(int index, CrlOcspRef member) {
		insert_Object(index, member);
		return this;
	}

	public CompleteRevocationRefs remove(CrlOcspRef member) {
		remove_Object(member);
		return this;
	}

	public CompleteRevocationRefs remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(CrlOcspRef member) {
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
