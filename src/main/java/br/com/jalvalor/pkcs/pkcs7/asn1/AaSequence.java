/*
 * Holds an ordered ASN.1 sequence-of list of Attribute elements. Typed get, add, insert, indexOf
 * and remove methods wrap the untyped ASN1SequenceOf operations, and each mutator returns this so
 * calls can be chained.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class AaSequence
	extends ASN1SequenceOf
{
	/**
	 * Filled once at class load from a throwaway Attribute prototype and shared by every instance,
	 * so the base class knows which tags begin an element.
	 */
	private static TagMap attributeTagMap = new TagMap();
	static {
		(new br.com.jalvalor.pkix.x509.exp.asn1.Attribute())._fillTagMap(attributeTagMap);
	};

	public AaSequence() {
		super(attributeTagMap);
	}

	public Attribute get(int index) {
		return (Attribute)get_Object(index);
	}

	public AaSequence add(Attribute value) {
		add_Object(value);
		return this;
	}

	public AaSequence insert(int index, Attribute value) {
		insert_Object(index, value);
		return this;
	}

	public int indexOf(Attribute value) {
		return indexOf_Object(value);
	}

	public AaSequence remove(Attribute value) {
		remove_Object(value);
		return this;
	}

	public AaSequence remove(int index) {
		remove_Object(index);
		return this;
	}

	/**
	 * visit(this) is resolved at compile time to the overload for this exact class, so each
	 * subclass needs its own accept for the visitor to see the right type.
	 */
	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
