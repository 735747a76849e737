/*
 * Keeps an ordered sequence of object identifiers that callers build, read, search and edit by
 * index. All instances share one static tag map, filled once when the class loads and handed to
 * the superclass by each constructor. The add and insert overloads each build a new
 * ASN1ObjectIdentifier from another identifier's ID, an int array, a base plus an extension, or a
 * string, and return this so calls can be chained. accept hands the sequence to a visitor.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <b> [RFC3281] AttrSpec </b>
 * <p>
 * The AttrSpec is a sequence of attribute identifiers.
 * 
 * <pre>
 *              AttrSpec         ::= SEQUENCE OF AttrType
 * </pre>
 * 
 */
public class AttrSpec extends ASN1SequenceOf {
	/**
	 * Static and shared, so the tags are gathered once rather than for every new sequence.
	 */
	private static TagMap tagMap = new TagMap();
	static {
		new ASN1ObjectIdentifier()._fillTagMap(tagMap);
	}

	public AttrSpec() {
		super(tagMap);
	}

	public ASN1ObjectIdentifier get(int index) {
		return (ASN1ObjectIdentifier) get_Object(index);
	}

	public AttrSpec add(ASN1ObjectIdentifier value) {
		// The stored element is a new object built from the value's ID, not the caller's instance.
		add_Object(new ASN1ObjectIdentifier(value
				.getID()));
		return this;
	}

	public AttrSpec insert(int index, ASN1ObjectIdentifier value) {
		insert_Object(index, new ASN1ObjectIdentifier(value.getID()));
		return this;
	}

	public AttrSpec add(int[] oid) {
		add_Object(new ASN1ObjectIdentifier(oid));
		return this;
	}

	public AttrSpec insert(int index, int[] oid) {
		insert_Object(index, new ASN1ObjectIdentifier(oid));
		return this;
	}

	public AttrSpec add(ASN1ObjectIdentifier base, int[] extension) {
		add_Object(new ASN1ObjectIdentifier(base, extension));
		return this;
	}

	public AttrSpec insert(int index, ASN1ObjectIdentifier base, int[] extension) {
		insert_Object(index, new ASN1ObjectIdentifier(base, extension));
		return this;
	}

	public AttrSpec add(String oid) throws NumberFormatException {
		add_Object(new ASN1ObjectIdentifier(oid));
		return this;
	}

	public AttrSpec insert(int index, String oid) {
		insert_Object(index, new ASN1ObjectIdentifier(oid));
		return this;
	}

	public AttrSpec add(ASN1ObjectIdentifier base, String oid)
			throws NumberFormatException {
		add_Object(new ASN1ObjectIdentifier(base, oid));
		return this;
	}

	public AttrSpec insert(int index, ASN1ObjectIdentifier base, String oid) {
		insert_Object(index, new ASN1ObjectIdentifier(base, oid));
		return this;
	}

	public int indexOf(ASN1ObjectIdentifier value) {
		return indexOf_Object(value);
	}

	public AttrSpec remove(ASN1ObjectIdentifier value) {
		remove_Object(value);
		return this;
	}

	public AttrSpec remove(int index) {
		remove_Object(index);
		return this;
	}

	/**
	 * Calls the visitor's overload for AttrSpec, so a visitor can tell this sequence apart from
	 * other ASN.1 types.
	 */
	public void accept(PKIXAttributeCertificate2008Visitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
