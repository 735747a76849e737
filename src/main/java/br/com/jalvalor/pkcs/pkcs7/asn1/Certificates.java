/*
 * Holds an ordered ASN.1 sequence-of list of Certificate elements. It wraps ASN1SequenceOf in
 * typed get, add, insert, indexOf and remove methods that chain, and Certs uses it as its sequence
 * alternative.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

public class Certificates
	extends ASN1SequenceOf
{
	/**
	 * Filled once at class load by a Certificate prototype and shared by all instances, so
	 * decoding can recognise an element's tags.
	 */
	private static TagMap certificateTagMap = new TagMap();
	static {
		(new br.com.jalvalor.pkix.x509.exp.asn1.Certificate())._fillTagMap(certificateTagMap);
	};

	public Certificates() {
		super(certificateTagMap);
	}

	public Certificate get(int index) {
		return (Certificate)get_Object(index);
	}

	public Certificates add(Certificate value) {
		add_Object(value);
		return this;
	}

	public Certificates insert(int index, Certificate value) {
		insert_Object(index, value);
		return this;
	}

	public int indexOf(Certificate value) {
		return indexOf_Object(value);
	}

	public Certificates remove(Certificate value) {
		remove_Object(value);
		return this;
	}

	public Certificates remove(int index) {
		remove_Object(index);
		return this;
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
