package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * A <code>SiSet</code> is a ASN1SetOf <code>SignerInfo</code>.
 * The children shall be objects of type {@link br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfo}.
 */
public class SiSet extends ASN1SetOf {
	
	/**
	 * A prototype selector to determine which types of children are 
	 * allowed inside this SiSet.
	 */
	private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
		// One shared SignerInfo instance is handed out for every tag and is never replaced, so the
		// selector ignores the tag it is given.
		ASN1Object prototype = new SignerInfo();

		@Override
		public ASN1Object select(Tag tag) {
			return prototype;
		}

		@Override
		public String getDescription() {
			return StringTable.decode(242632);
		}	
	};

	/**
	 * Construct a empty <code>SiSet</code>.
	 *
	 */
	public SiSet() {
		// Every SiSet built here shares the single static selector, so all children are decoded
		// against the SignerInfo prototype.
		super(prototypeSelector);
	}

	/**
	 * Returns the object at the specified index.
	 * @param i The index of the element to return.
	 * @return The object.
	 * 
	 */
	public SignerInfo get(int i) {
		// The cast assumes every child is a SignerInfo; an element put in through a path other
		// than add(SignerInfo) could fail here with ClassCastException.
		return (SignerInfo) get_Object(i);
	}	
	
	/**
	 * Adds the object to the end of this set.
	 * @param o The <code>SignerInfo</code> to be added.
	 * @return This instance.
	 */
	public SiSet add(SignerInfo o) {
		add_Object(o);
		return this;
	}

	/**
	 * Removes the object from this set.
	 * @param o The <code>SignerInfo</code> to be removed.
	 * @return This instance.
	 */
	public SiSet remove(SignerInfo o) {
		remove_Object(o);
		return this;
	}

	/**
	 * Removes the object from the specified position.
	 * @param i The position to remove.
	 * @return This instance.
	 */
	public SiSet remove(int i) {
		remove_Object(i);
		return this;
	}
	
	/**
	 * Returns the index of the first occurrence of the specified object in this set.
	 * @param o The <code>SignerInfo</code> to be searched.
	 * @return The position of the <code>SignerInfo</code>.
	 */
	public int indexOf(SignerInfo o) {
		return indexOf_Object(o);
	}

	/**
	 * Double dispatch: the visitor picks its SiSet overload from the static type of this.
	 */
	public void accept(PKCS7Visitor v) throws VisitorException {
		v.visit(this);
	}

}
