/*
 * Holds an ASN.1 set-of collection of DigestAlgorithmIdentifier elements. Typed methods wrap
 * ASN1SetOf and chain by returning this; as with the other set types here, there is no positional
 * insert.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class DaSet
	extends ASN1SetOf
{
	/**
	 * Returns the same DigestAlgorithmIdentifier prototype for any tag, so every element is read
	 * as a digest algorithm identifier. The prototype is shared across all instances.
	 */
	private static ASN1PrototypeSelector digestAlgorithmSelector =
		new ASN1PrototypeSelector() {
			ASN1Object digestAlgorithmIdentifier = new DigestAlgorithmIdentifier();
			public ASN1Object select(Tag tag) {
				return digestAlgorithmIdentifier;
			}
			public String getDescription() {
				// Supplies a fixed label taken from the string table.
				return StringDecoder.decode(168463);
			}
		};

	public DaSet() {
		super(digestAlgorithmSelector);
	}

	public DigestAlgorithmIdentifier get(int index) {
		return (DigestAlgorithmIdentifier)get_Object(index);
	}

	public DaSet add(DigestAlgorithmIdentifier value) {
		add_Object(value);
		return this;
	}

	public DaSet remove(DigestAlgorithmIdentifier value) {
		remove_Object(value);
		return this;
	}

	public DaSet remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(DigestAlgorithmIdentifier value) {
		return indexOf_Object(value);
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
