package br.com.jalvalor.pkcs.pkcs12.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

/**
 * <pre>
 * AuthenticatedSafe ::= SEQUENCE OF ContentInfo
 * </pre>
 */
public class AuthenticatedSafe extends ASN1SequenceOf {
	/**
	 * Tag map of the element type, shared by every instance.
	 */
	private static TagMap tagMap = new TagMap();

	static {
		(new ContentInfo())._fillTagMap(tagMap);
	}

	/**
	 * Every instance shares the one static tag map, which is filled from ContentInfo when the
	 * class loads.
	 */
	public AuthenticatedSafe() {
		super(tagMap);
	}

	public ContentInfo get(int index) {
		// Throws ClassCastException if an element is not a ContentInfo; the typed adders only add
		// ContentInfo.
		return (ContentInfo) get_Object(index);
	}

	public AuthenticatedSafe add(ContentInfo element) {
		add_Object(element);
		return this;
	}

	public AuthenticatedSafe insert(int index, ContentInfo element) {
		insert_Object(index, element);
		return this;
	}

	public int indexOf(ContentInfo element) {
		return indexOf_Object(element);
	}

	/**
	 * Overloads: an int argument removes by position, a ContentInfo removes by element.
	 */
	public AuthenticatedSafe remove(ContentInfo element) {
		remove_Object(element);
		return this;
	}

	public AuthenticatedSafe remove(int index) {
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
