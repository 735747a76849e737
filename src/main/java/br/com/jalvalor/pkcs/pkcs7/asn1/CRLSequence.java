/*
 * Holds an ordered ASN.1 sequence-of list of CertificateList elements. It gives typed wrappers
 * over ASN1SequenceOf with chaining mutators and serves CRLs as its sequence alternative.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

public class CRLSequence
	extends ASN1SequenceOf
{
	/**
	 * Built once at class load from a CertificateList prototype and shared by all instances; it
	 * tells the base class which tags start an element.
	 */
	private static TagMap crlListTagMap = new TagMap();
	static {
		(new br.com.jalvalor.pkix.x509.exp.asn1.CertificateList())._fillTagMap(crlListTagMap);
	};

	public CRLSequence() {
		super(crlListTagMap);
	}

	public CertificateList get(int index) {
		return (CertificateList)get_Object(index);
	}

	public CRLSequence add(CertificateList value) {
		add_Object(value);
		return this;
	}

	public CRLSequence insert(int index, CertificateList value) {
		insert_Object(index, value);
		return this;
	}

	public int indexOf(CertificateList value) {
		return indexOf_Object(value);
	}

	public CRLSequence remove(CertificateList value) {
		remove_Object(value);
		return this;
	}

	public CRLSequence remove(int index) {
		remove_Object(index);
		return this;
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
