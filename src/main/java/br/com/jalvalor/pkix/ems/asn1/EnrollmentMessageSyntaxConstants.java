/*
 * Holds the object identifiers and the body-id bound used by the enrollment message classes, all
 * built once during class initialization. Most identifiers append one arc text from StringTable to
 * a parent: ID_PKIX, ID_CMC or ID_CCT. ID_PKIX and ID_EXTENSIONREQ are built from a single text
 * with no parent. Because child identifiers take their parent object as an argument, the relative
 * position of the fields matters.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class EnrollmentMessageSyntaxConstants {

	/**
	 * Java runs static initializers in declaration order. This root, ID_CMC and ID_CCT must
	 * therefore stay above every field derived from them; otherwise those constructors would
	 * receive null parents.
	 */
	public static final ASN1ObjectIdentifier ID_PKIX = new ASN1ObjectIdentifier(StringTable.get(5472));
	
	/**
	 * All ID_CMC_* constants below extend this identifier with one further arc text.
	 */
	public static final ASN1ObjectIdentifier ID_CMC = new ASN1ObjectIdentifier(ID_PKIX, StringTable.get(5568)); 
	
	public static final ASN1ObjectIdentifier ID_CMC_CONFIRMCERTACCEPTANCE = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8433)); 

	public static final ASN1ObjectIdentifier ID_CMC_SENDERNONCE = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5523)); 
	
	public static final ASN1ObjectIdentifier ID_CMC_REVOKEREQUEST = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8448));
	
	public static final ASN1ObjectIdentifier ID_CMC_GETCRL = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8436));
	
	/**
	 * Parent of ID_CCT_PKIDATA and ID_CCT_PKIRESPONSE, which are declared after it.
	 */
	public static final ASN1ObjectIdentifier ID_CCT = new ASN1ObjectIdentifier(ID_PKIX, StringTable.get(5514)); 
	
	public static final ASN1ObjectIdentifier ID_CCT_PKIDATA = new ASN1ObjectIdentifier(ID_CCT, StringTable.get(5512));
	
	public static final ASN1ObjectIdentifier ID_CMC_LRAPOPWITNESS = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5520)); 
	
	public static final ASN1ObjectIdentifier ID_CCT_PKIRESPONSE = new ASN1ObjectIdentifier(ID_CCT, StringTable.get(5525)); 
	
	public static final ASN1ObjectIdentifier ID_CMC_QUERYPENDING = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8430)); 
	
	public static final ASN1ObjectIdentifier ID_CMC_REGINFO = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8474)); 
	
	public static final ASN1ObjectIdentifier ID_CMC_ENCRYPTEDPOP = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8428));

	/**
	 * 4294967295 equals 2^32 − 1. It exceeds Integer.MAX_VALUE, so it is written as a long literal
	 * before being wrapped in an ASN1Integer.
	 */
	public static final ASN1Integer BODYIDMAX = new ASN1Integer(4294967295L);
	
	public static final ASN1ObjectIdentifier ID_CMC_ADDEXTENSIONS = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5573)); 
	
	public static final ASN1ObjectIdentifier ID_CMC_CMCSTATUSINFO = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5510));
	
	/**
	 * Hangs directly off ID_PKIX rather than ID_CMC or ID_CCT.
	 */
	public static final ASN1ObjectIdentifier ID_ALG_NOSIGNATURE = new ASN1ObjectIdentifier(ID_PKIX, StringTable.get(210957)); 
	
	public static final ASN1ObjectIdentifier ID_CMC_POPLINKWITNESS = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8483));
	
	public static final ASN1ObjectIdentifier ID_CMC_IDENTITYPROOF = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5525));
	
	public static final ASN1ObjectIdentifier ID_CMC_RESPONSEINFO = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8471));
	
	public static final ASN1ObjectIdentifier ID_CMC_IDENTIFICATION = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5512));

	public static final ASN1ObjectIdentifier ID_CMC_DATARETURN = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5566));
	
	public static final ASN1ObjectIdentifier ID_CMC_POPLINKRANDOM = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(-29547));	
	
	/**
	 * Built from one string with no parent, so it does not depend on the declaration order of the
	 * other fields.
	 */
	public static final ASN1ObjectIdentifier ID_EXTENSIONREQ = new ASN1ObjectIdentifier(StringTable.get(210961));
	
	public static final ASN1ObjectIdentifier ID_CMC_DECRYPTEDPOP = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5536));
	
	public static final ASN1ObjectIdentifier ID_CMC_RECIPIENTNONCE = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5568));
	
	public static final ASN1ObjectIdentifier ID_CMC_TRANSACTIONID = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(5489));
	
	public static final ASN1ObjectIdentifier ID_CMC_GETCERT = new ASN1ObjectIdentifier(ID_CMC, StringTable.get(8460));
}
