/*
 * A SET OF container for SecurityCategory elements, built on ASN1SetOf. A single static prototype
 * selector is handed to the base class by each constructor call, and the typed get, add, remove
 * and indexOf methods cast to and from SecurityCategory and forward to the base class's object
 * methods.
 */
package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Class representing the <i>SecurityCategories</i> type 
 */
public class SecurityCategories extends ASN1SetOf {
	
	
	
	/**
	 * The tag argument is ignored, and the same SecurityCategory prototype object is returned
	 * every time, for every SecurityCategories instance.
	 */
	private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
	
		ASN1Object prototype = new SecurityCategory();
	
	
		public ASN1Object select(Tag t) {
			return prototype;
		}
	
		public String getDescription() {
			return StringTable.lookup(23513);
		}
	
	};

	public SecurityCategories() {
		super(prototypeSelector);
	}

	public SecurityCategory get(int index) {
		// The base result is cast, so an element of another type would throw ClassCastException
		// here.
		return (SecurityCategory)get_Object(index);
	}

	/**
	 * Returns this so that adds can be chained.
	 */
	public SecurityCategories add(SecurityCategory value) {
		add_Object(value);
		return this;
	}

	public SecurityCategories remove(SecurityCategory value) {
		remove_Object(value);
		return this;
	}

	public SecurityCategories remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(SecurityCategory value) {
		return indexOf_Object(value);
	}

	/** 
	 * Visitor's entry point.
	 *
	 * @param _visitor ESS Visitor instance
	 * @throws VisitorException if thrown by the visitor
	 */
	public void accept(ExtendedSecurityServicesVisitor  _visitor) throws VisitorException {
		_visitor.visit(this);
	}

}
