/*
 * Holds an ordered ASN.1 sequence-of list of DigestAlgorithmIdentifier elements. It offers typed
 * wrappers over ASN1SequenceOf whose mutators return this, so additions and removals can be
 * chained.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class DaSequence
	extends ASN1SequenceOf
{
	/**
	 * Filled once at class load by a DigestAlgorithmIdentifier prototype and shared by every
	 * instance, so the base class can tell which tags begin an element.
	 */
	private static TagMap digestAlgorithmTagMap = new TagMap();
	static {
		(new br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier())._fillTagMap(digestAlgorithmTagMap);
	};

	public DaSequence() {
		super(digestAlgorithmTagMap);
	}

	public DigestAlgorithmIdentifier get(int index) {
		return (DigestAlgorithmIdentifier)get_Object(index);
	}

	public DaSequence add(DigestAlgorithmIdentifier value) {
		add_Object(value);
		return this;
	}

	public DaSequence insert(int index, DigestAlgorithmIdentifier value) {
		insert_Object(index, value);
		return this;
	}

	public int indexOf(DigestAlgorithmIdentifier value) {
		return indexOf_Object(value);
	}

	public DaSequence remove(DigestAlgorithmIdentifier value) {
		remove_Object(value);
		return this;
	}

	public DaSequence remove(int index) {
		remove_Object(index);
		return this;
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
