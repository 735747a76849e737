/*
 * Holds an ASN.1 set-of collection of CertificateList entries. Typed wrappers over ASN1SetOf
 * return this from the mutators, and CRLs uses the class as its set alternative. Element decoding
 * relies on a static selector that hands back the same prototype for every tag.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

public class CertificateRevocationLists
	extends ASN1SetOf
{
	/**
	 * Ignores the tag and always returns the single CertificateList prototype, so every member of
	 * the set is read as a certificate list.
	 */
	private static ASN1PrototypeSelector crlListSelector =
		new ASN1PrototypeSelector() {
			ASN1Object certificateList = new CertificateList();
			public ASN1Object select(Tag tag) {
				return certificateList;
			}
			public String getDescription() {
				return StringDecoder.decode(89531);
			}
		};

	public CertificateRevocationLists() {
		super(crlListSelector);
	}

	public CertificateList get(int index) {
		return (CertificateList)get_Object(index);
	}

	public CertificateRevocationLists add(CertificateList value) {
		add_Object(value);
		return this;
	}

	public CertificateRevocationLists remove(CertificateList value) {
		remove_Object(value);
		return this;
	}

	public CertificateRevocationLists remove(int index) {
		remove_Object(index);
		return this;
	}

	public int indexOf(CertificateList value) {
		return indexOf_Object(value);
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
