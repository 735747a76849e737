/*
 * Models a SET OF digest algorithm identifiers as a typed wrapper over the generic ASN1SetOf list.
 * The shared selector supplies the element prototype that the base class uses when it needs an
 * element object for a tag. The typed accessors just cast or forward to the base list's untyped
 * get_Object, add_Object, remove_Object and indexOf_Object.
 */
package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * DigestAlgorithmIdentifiers ::= SET OF DigestAlgorithmIdentifier
 * 
 *
 */
public class DigestAlgorithmIdentifiers extends ASN1SetOf {

	/**
	 * The tag is ignored: every element gets the same single DigestAlgorithmIdentifier instance
	 * that this field holds.
	 */
	private static ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {	
		ASN1Object prototype = new DigestAlgorithmIdentifier();
		public ASN1Object select(Tag tag) {
			return prototype;
		}
		public String getDescription() {
			return StringDecoder.decode(184592);
		}	
	};
	 
	public DigestAlgorithmIdentifiers() {
		super(selector);
	}


	/**
	 * Casts whatever the base list holds at position i, so a non-DigestAlgorithmIdentifier element
	 * would fail here with ClassCastException.
	 */
	public DigestAlgorithmIdentifier get(int i) {
		return (DigestAlgorithmIdentifier) get_Object(i);
	}


	public DigestAlgorithmIdentifiers add(
			DigestAlgorithmIdentifier value
	) {
		add_Object(value);
		return this;
	}


	public DigestAlgorithmIdentifiers remove(
			DigestAlgorithmIdentifier value
	) {
		remove_Object(value);
		return this;
	}

	public DigestAlgorithmIdentifiers remove(int i) {
		remove_Object(i);
		return this;
	}

	public int indexOf(
			DigestAlgorithmIdentifier value
	) {
		return indexOf_Object(value);
	}

	/**
	 * Accepts a visitor to be notified of the element 
	 * decoded
	 *
	 * @param v the visitor to be notified of this object
	 */
	public void accept(CryptographicMessageSyntaxVisitor v) throws VisitorException {
		v.visit(this);
	}

}
