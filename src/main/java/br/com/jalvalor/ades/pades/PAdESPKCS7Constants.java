/*
 * Holds PAdES object identifiers: one base OID and a set of content-type OIDs, each built as a
 * branch under that base.
 */
package br.com.jalvalor.ades.pades;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class PAdESPKCS7Constants
{
	/**
	 * Base arc; every other constant here is built from it, so changing it moves all of them.
	 */
	public static final ASN1ObjectIdentifier PADES = new ASN1ObjectIdentifier(StringTable.decode(155540));
	
	/**
	 * Each of these is made from PADES plus a branch string, so every content type sits below the
	 * base arc.
	 */
	public static final ASN1ObjectIdentifier DIGESTEDDATA = new ASN1ObjectIdentifier(PADES,StringTable.decode(5489));
	
	public static final ASN1ObjectIdentifier SIGNEDDATA = new ASN1ObjectIdentifier(PADES,StringTable.decode(5512));
	
	public static final ASN1ObjectIdentifier DATA = new ASN1ObjectIdentifier(PADES,StringTable.decode(5510));
	
	public static final ASN1ObjectIdentifier ENVELOPEDDATA = new ASN1ObjectIdentifier(PADES,StringTable.decode(5525));	
	
	public static final ASN1ObjectIdentifier ENCRYPTEDDATA = new ASN1ObjectIdentifier(PADES,StringTable.decode(5523));
	
	public static final ASN1ObjectIdentifier SIGNEDANDENVELOPEDDATA = new ASN1ObjectIdentifier(PADES,StringTable.decode(5566));
	
}
