package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * The mail list expansions a message went through.
 * <pre>
 * MLExpansionHistory ::= SEQUENCE SIZE (1..ub-ml-expansion-history) OF MLData
 * </pre>
 */
public class MLExpansionHistory extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once at class load, and the map is shared by all instances. tagMap must stay
		// declared above this block.
		new MLData()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public MLExpansionHistory() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public MLData get(int index) {
		// The cast assumes every element is MLData.
		return (MLData) get_Object(index);
	}

	public MLExpansionHistory add(MLData member) {
		add_Object(member);
		return this;
	}

	/**
	 * Insert takes a position, so the order of expansions is kept as the caller sets it.
	 */
	public MLExpansionHistory insert(int index, MLData member) {
		insert_Object(index, member);
		return this;
	}

	public MLExpansionHistory remove(MLData member) {
		remove_Object(member);
		return this;
	}

	public MLExpansionHistory remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(MLData member) {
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
