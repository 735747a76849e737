package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

/**
 * Postal address of the signer.
 * <pre>
 * PostalAddress ::= SEQUENCE SIZE(1..6) OF DirectoryString
 * </pre>
 */
public class PostalAddress extends ASN1SequenceOf {

	/**
	 * Tag map built once from the element type, so decoding can recognise each element's tag.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		// Runs once per class load. A throwaway DirectoryString registers its tags in the map that
		// every PostalAddress shares.
		new DirectoryString()._fillTagMap(tagMap);
	}

	/** Creates an empty object. */
	public PostalAddress() {
		super(tagMap);
	}

	/**
	 * Gets the member at position <code>index</code>.
	 */
	public DirectoryString get(int index) {
		return (DirectoryString) get_Object(index);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public PostalAddress add(DirectoryString member) {
		add_Object(member);
		return this;
	}

	public PostalAddress insert(int index, DirectoryString member) {
		insert_Object(index, member);
		return this;
	}

	/**
	 * remove(int) removes by position and this overload by member; a literal null argument picks
	 * this one.
	 */
	public PostalAddress remove(DirectoryString member) {
		remove_Object(member);
		return this;
	}

	public PostalAddress remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(DirectoryString member) {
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
