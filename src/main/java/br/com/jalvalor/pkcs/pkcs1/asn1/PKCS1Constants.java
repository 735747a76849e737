/*
 * Declares object identifiers as static constants. Every constant except PKCS_1 and ID_SHA1 is
 * built by appending a StringTable suffix to PKCS_1.
 */
package br.com.jalvalor.pkcs.pkcs1.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class PKCS1Constants {

	//Prefixo para os object identifiers abaixo.
	public static final ASN1ObjectIdentifier PKCS_1 = new ASN1ObjectIdentifier(StringTable.get(185995));

	/**
	 * Static fields initialize in textual order, so PKCS_1 must stay declared above every constant
	 * that uses it as a parent, or those constructors would receive null.
	 */
	public static final ASN1ObjectIdentifier SHA1WITHRSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5489));
	
	public static final ASN1ObjectIdentifier ID_MGF1 = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5573));
	public static final ASN1ObjectIdentifier RSAOAEPENCRYPTIONSET = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5523));
	public static final ASN1ObjectIdentifier ID_PSPECIFIED = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(8428));
	
	/**
	 * Built from a full identifier string rather than as a child of PKCS_1.
	 */
	public static final ASN1ObjectIdentifier ID_SHA1 = new ASN1ObjectIdentifier(StringTable.get(152038));

	public static final ASN1ObjectIdentifier MD5WITHRSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5566));
	public static final ASN1ObjectIdentifier MD2WITHRSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5512));
	public static final ASN1ObjectIdentifier MD4WITHRSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5525));
	public static final ASN1ObjectIdentifier RSAENCRYPTION = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5510));
	public static final ASN1ObjectIdentifier ID_RSAES_OAEP = new ASN1ObjectIdentifier(PKCS_1, StringTable.get(5568));
}
