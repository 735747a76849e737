package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The qualifiers of a CommitmentTypeIndication.
 * <pre>
 * commitmentTypeQualifier SEQUENCE SIZE (1..MAX) OF CommitmentTypeQualifier
 * </pre>
 */
public class CommitmentTypeQualifiers extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		new CommitmentTypeQualifier()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public CommitmentTypeQualifiers() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public CommitmentTypeQualifier get(int index) {
		return (CommitmentTypeQualifier) get_Object(index);
	}

	public CommitmentTypeQualifiers add(CommitmentTypeQualifier member) {
		add_Object(member);
		return this;
	}

	public CommitmentTypeQualifiers insert(int index, CommitmentTypeQualifier member) {
		insert_Object(index, member);
		return this;
	}

	public CommitmentTypeQualifiers remove(CommitmentTypeQualifier member) {
		remove_Object(member);
		return this;
	}

	public CommitmentTypeQualifiers remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(CommitmentTypeQualifier member) {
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
