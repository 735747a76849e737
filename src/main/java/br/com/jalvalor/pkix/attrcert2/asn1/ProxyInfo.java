/*
 * Models a SEQUENCE OF Targets, wrapping the untyped ASN1SequenceOf storage in typed accessors and
 * visitor support.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class ProxyInfo extends ASN1SequenceOf {

	/**
	 * This map is shared by all instances and built once at class load, from the tags a temporary
	 * Targets registers.
	 */
	private static TagMap undefinedTagObject;
	static {
		undefinedTagObject = new TagMap();
		new Targets()._fillTagMap(undefinedTagObject);
	}
	
	public ProxyInfo() {
		super(undefinedTagObject);
	}

	public Targets get(int index) {
		return (Targets)get_Object(index);
	}

	/**
	 * Returning this lets calls chain, for example new ProxyInfo().add(a).add(b).
	 */
	public ProxyInfo add(Targets object) {
		add_Object(object);
		return this;
	}

	public ProxyInfo insert(int index, Targets object) {
		insert_Object(index, object);
		return this;
	}

	public int indexOf(Targets object) {
		return indexOf_Object(object);
	}

	public ProxyInfo remove(Targets object) {
		remove_Object(object);
		return this;
	}

	public ProxyInfo remove(int index) {
		remove_Object(index);
		return this;
	}

	public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
