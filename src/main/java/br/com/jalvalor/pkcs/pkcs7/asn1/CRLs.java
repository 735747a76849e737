/*
 * Models an ASN.1 choice between a set of revocation lists and a sequence of them. A static block
 * registers both alternatives' tags in one shared map, keyed to their indexes, and fills the
 * matching _info entries before any instance exists. The setters choose which alternative is held,
 * and the is- methods compare which() with the index constants.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class CRLs
	extends ASN1Choice
{
	/**
	 * The two alternatives carry distinct tags so that a decoder reading the shared map can tell
	 * which one follows.
	 */
	public final static Tag CRL_SET_TAG =
		new Tag(2, 1);
	public final static Tag CRL_SEQUENCE_TAG =
		new Tag(2, 3);

	/**
	 * These indexes must agree with the _info slots and with the indexes passed to fillTagMap in
	 * the static block.
	 */
	public final static int CRL_SET_INDEX =
		0;
	public final static int CRL_SEQUENCE_INDEX =
		1;

	public final static ASN1ChoiceElementInfo[] _info =
		new ASN1ChoiceElementInfo[2];

	private static TagMap choiceTagMap;
	static {
		choiceTagMap = new TagMap();
		(new br.com.jalvalor.pkcs.pkcs7.asn1.CertificateRevocationLists())
			.fillTagMap(choiceTagMap,false,CRL_SET_TAG,CRL_SET_INDEX);
		_info[0] = new ASN1ChoiceElementInfo(false,CRL_SET_TAG);
		(new br.com.jalvalor.pkcs.pkcs7.asn1.CRLSequence())
			.fillTagMap(choiceTagMap,false,CRL_SEQUENCE_TAG,CRL_SEQUENCE_INDEX);
		_info[1] = new ASN1ChoiceElementInfo(false,CRL_SEQUENCE_TAG);
	};

	public CRLs() {
		super(choiceTagMap,_info);
	}

	/**
	 * Null is rejected before set_Object is called, so a failed call leaves the current choice
	 * unchanged.
	 */
	public CRLs setCrlSet(CertificateRevocationLists value) {
		if (value == null)
			throw new IllegalArgumentException(StringDecoder.decode(168288));
		set_Object(CRL_SET_INDEX,value);
		return this;
	}

	/**
	 * The cast assumes the set alternative is held; check isCrlSet first.
	 */
	public CertificateRevocationLists getCrlSet() {
		return (CertificateRevocationLists)get_Object();
	}

	public boolean isCrlSet() {
		if (which() == CRL_SET_INDEX) {
			return true;
		} else {
			return false;
		}
	}

	public CRLs setCrlSequence(CRLSequence value) {
		if (value == null)
			throw new IllegalArgumentException(StringDecoder.decode(168251));
		set_Object(CRL_SEQUENCE_INDEX,value);
		return this;
	}

	/**
	 * The cast assumes the sequence alternative is held; check isCrlSequence first.
	 */
	public CRLSequence getCrlSequence() {
		return (CRLSequence)get_Object();
	}

	public boolean isCrlSequence() {
		if (which() == CRL_SEQUENCE_INDEX) {
			return true;
		} else {
			return false;
		}
	}

	public void accept(PKCS7Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
