package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * SET OF RecipientInfo; every element is decoded through a single RecipientInfo prototype.
 */
public class RecipientInfos extends ASN1SetOf {
	/**
	 * The selector ignores the tag and always returns the same prototype, because the
	 * RecipientInfo CHOICE resolves the alternative from the tag itself.
	 */
	private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
		// This shared prototype serves every instance, so the decoder is expected to use it only
		// as a template.
		ASN1Object prototype = new RecipientInfo();

		public ASN1Object select(final Tag tag) {
			return prototype;
		}

		public String getDescription() {
			return StringDecoder.decode(89492);
		}
	};

	public RecipientInfos() {
		super(prototypeSelector);
	}

	public RecipientInfo get(final int index) {
		return (RecipientInfo) get_Object(index);
	}

	/**
	 * Adds a RecipientInfo to the end of a RecipientInfos object. <br>
	 * 
	 * @param object
	 *            The RecipientInfo to be added.
	 * 
	 * @return this object, for chaining invocations
	 */
	public RecipientInfos add(final RecipientInfo object) {
		add_Object(object);
		return this;
	}

	/**
	 * Removes a RecipientInfo from a RecipientInfos object. <br>
	 * 
	 * @param object
	 *            The RecipientInfo to be removed.
	 * 
	 * @return this object, for chaining invocations
	 */
	public RecipientInfos remove(final RecipientInfo object) {
		remove_Object(object);
		return this;
	}

	/**
	 * Removes a RecipientInfo from a RecipientInfos object. <br>
	 * 
	 * @param index
	 *            The index of the RecipientInfo to be removed.
	 * 
	 * @return this object, for chaining invocations
	 */
	public RecipientInfos remove(final int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(final RecipientInfo object) {
		return indexOf_Object(object);
	}

	public void accept(final CryptographicMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
