package br.com.jalvalor.pkcs.pkcs12.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;


/**
 * <pre>
 * SafeContents ::= SEQUENCE OF SafeBag
 * </pre>
 */
public class SafeContents extends ASN1SequenceOf {
	/**
	 * Tag map of the element type, shared by every instance.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		(new SafeBag())._fillTagMap(tagMap);
	}

	/**
	 * Every instance shares the one static tag map, which is filled from SafeBag when the class
	 * loads.
	 */
	public SafeContents() {
		super(tagMap);
	}

	public SafeBag get(int index) {
		// Throws ClassCastException if an element is not a SafeBag; the typed adders only add
		// SafeBag.
		return (SafeBag) get_Object(index);
	}

	public SafeContents add(SafeBag element) {
		add_Object(element);
		return this;
	}

	public SafeContents insert(int index, SafeBag element) {
		insert_Object(index, element);
		return this;
	}

	public int indexOf(SafeBag element) {
		return indexOf_Object(element);
	}

	/**
	 * Overloads: an int argument removes by position, a SafeBag removes by element.
	 */
	public SafeContents remove(SafeBag element) {
		remove_Object(element);
		return this;
	}

	public SafeContents remove(int index) {
		remove_Object(index);
		return this;
	}

	/**
	 * Aceita o visitor na estrutura ASN.1 do tipo (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
