package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * SET OF Attribute; every element is decoded with one shared Attribute prototype, whatever its
 * tag.
 */
public class SignedAttributes extends ASN1SetOf {
	private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
		ASN1Object prototype = new Attribute();

		// The tag is ignored because every member of this set is an Attribute.
		public ASN1Object select(final Tag tag) {
			return prototype;
		}

		public String getDescription() {
			return StringDecoder.decode(167946);
		}
	};

	public SignedAttributes() {
		super(prototypeSelector);
	}

	/**
	 * The cast assumes that elements were added through the typed add method or by decoding.
	 */
	public Attribute get(final int index) {
		return (Attribute) get_Object(index);
	}

	/**
	 * Adds a Attribute to the end of a SignedAttributes object. <br>
	 * 
	 * @param object
	 *            The Attribute to be added.
	 * 
	 * @return this object, for chaining invocations
	 */
	public SignedAttributes add(final Attribute object) {
		add_Object(object);
		return this;
	}

	/**
	 * Removes a Attribute from a SignedAttributes object. <br>
	 * 
	 * @param object
	 *            The Attribute to be removed.
	 * 
	 * @return this object, for chaining invocations
	 */
	public SignedAttributes remove(final Attribute object) {
		remove_Object(object);
		return this;
	}

	/**
	 * Removes a Attribute from a SignedAttributes object. <br>
	 * 
	 * @param index
	 *            The index of the Attribute to be removed.
	 * 
	 * @return this object, for chaining invocations
	 */
	public SignedAttributes remove(final int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(final Attribute object) {
		return indexOf_Object(object);
	}

	public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
