package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

/**
 * The recipients asked for a receipt.
 * <pre>
 * receiptList [1] SEQUENCE OF GeneralNames
 * </pre>
 */
public class ReceiptList extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Filled once at class load from GeneralNames and shared by every instance. tagMap must
		// stay declared above this block.
		new GeneralNames()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public ReceiptList() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public GeneralNames get(int index) {
		// Each element is one GeneralNames, and the cast assumes nothing else was stored.
		return (GeneralNames) get_Object(index);
	}

	/**
	 * Returns this for chaining, as insert and remove do.
	 */
	public ReceiptList add(GeneralNames member) {
		add_Object(member);
		return this;
	}

	public ReceiptList insert(int index, GeneralNames member) {
		insert_Object(index, member);
		return this;
	}

	public ReceiptList remove(GeneralNames member) {
		remove_Object(member);
		return this;
	}

	public ReceiptList remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(GeneralNames member) {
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
