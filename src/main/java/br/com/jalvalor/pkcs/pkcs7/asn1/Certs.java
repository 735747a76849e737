/*
 * Models an ASN.1 choice between an ExtendedCertificatesAndCertificates set and a Certificates
 * sequence. A static block builds one tag map holding both alternatives' tags and indexes, plus
 * the two _info entries, which every instance then shares. The setters pick the alternative,
 * which() reports the held index, and the getters cast the held object to the expected type.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class Certs
	extends ASN1Choice
{
	/**
	 * Distinct tags let a decoder choose the alternative from the next tag alone.
	 */
	public final static Tag CERT_SET_TAG =
		new Tag(2, 0);
	public final static Tag CERT_SEQUENCE_TAG =
		new Tag(2, 2);

	/**
	 * These indexes must match the _info slots and the indexes given to fillTagMap, since
	 * isCertSet and isCertSequence compare which() with them.
	 */
	public final static int CERT_SET_INDEX =
		0;
	public final static int CERT_SEQUENCE_INDEX =
		1;

	public final static ASN1ChoiceElementInfo[] _info =
		new ASN1ChoiceElementInfo[2];

	private static TagMap choiceTagMap;
	static {
		choiceTagMap = new TagMap();
		(new br.com.jalvalor.pkcs.pkcs7.asn1.ExtendedCertificatesAndCertificates())
			.fillTagMap(choiceTagMap,false,CERT_SET_TAG,CERT_SET_INDEX);
		_info[0] = new ASN1ChoiceElementInfo(false,CERT_SET_TAG);
		(new br.com.jalvalor.pkcs.pkcs7.asn1.Certificates())
			.fillTagMap(choiceTagMap,false,CERT_SEQUENCE_TAG,CERT_SEQUENCE_INDEX);
		_info[1] = new ASN1ChoiceElementInfo(false,CERT_SEQUENCE_TAG);
	};

	public Certs() {
		super(choiceTagMap,_info);
	}

	/**
	 * A null value throws before set_Object, so the existing choice survives a bad call.
	 */
	public Certs setCertSet(ExtendedCertificatesAndCertificates value) {
		if (value == null)
			throw new IllegalArgumentException(StringDecoder.decode(168394));
		set_Object(CERT_SET_INDEX,value);
		return this;
	}

	/**
	 * The cast assumes the set alternative is held; call isCertSet first.
	 */
	public ExtendedCertificatesAndCertificates getCertSet() {
		return (ExtendedCertificatesAndCertificates)get_Object();
	}

	public boolean isCertSet() {
		if (which() == CERT_SET_INDEX) {
			return true;
		} else {
			return false;
		}
	}

	public Certs setCertSequence(Certificates value) {
		if (value == null)
			throw new IllegalArgumentException(StringDecoder.decode(168320));
		set_Object(CERT_SEQUENCE_INDEX,value);
		return this;
	}

	/**
	 * The cast assumes the sequence alternative is held; call isCertSequence first.
	 */
	public Certificates getCertSequence() {
		return (Certificates)get_Object();
	}

	public boolean isCertSequence() {
		if (which() == CERT_SEQUENCE_INDEX) {
			return true;
		} else {
			return false;
		}
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
