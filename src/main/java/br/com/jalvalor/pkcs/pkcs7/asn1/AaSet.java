/*
 * Holds an ASN.1 set-of collection of Attribute elements. Typed methods wrap the untyped ASN1SetOf
 * operations, and the mutators return this for chaining; unlike the sequence form, it has no
 * insert at an index.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

public class AaSet
	extends ASN1SetOf
{
	/**
	 * Returns one shared Attribute prototype whatever tag is seen, so every element of the set is
	 * read as an Attribute. The single selector and prototype serve all instances.
	 */
	private static ASN1PrototypeSelector attributeSelector =
		new ASN1PrototypeSelector() {
			ASN1Object attribute = new br.com.jalvalor.pkix.x509.exp.asn1.Attribute();
			public ASN1Object select(Tag tag) {
				return attribute;
			}
			// Supplies a fixed label taken from the string table.
			public String getDescription() {
				return StringDecoder.decode(-23353);
			}
		};

	public AaSet() {
		super(attributeSelector);
	}

	public Attribute get(int index) {
		return (Attribute)get_Object(index);
	}

	public AaSet add(Attribute value) {
		add_Object(value);
		return this;
	}

	public AaSet remove(Attribute value) {
		remove_Object(value);
		return this;
	}

	public AaSet remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(Attribute value) {
		return indexOf_Object(value);
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
