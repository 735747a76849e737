/*
 * Declares PKCS #7 object identifiers as shared constants: a base PKCS_7 identifier and one
 * identifier per content type. Each content-type identifier is formed from the base plus a suffix
 * taken from the string table.
 */
package br.com.jalvalor.pkcs.pkcs7.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * The PKCS7Constants class defines constants for PKCS7 object identifiers.
 */
public class PKCS7Constants {
    
    /**
     * Must stay declared first: static fields initialize in textual order, so the others would
     * otherwise read PKCS_7 while it is still null.
     */
    public static final ASN1ObjectIdentifier PKCS_7 = new ASN1ObjectIdentifier(
        StringTable.getString(-27156)); //$NON-NLS-1$
    
    public static final ASN1ObjectIdentifier DIGESTEDDATA = new ASN1ObjectIdentifier(
        PKCS7Constants.PKCS_7, StringTable.getString(5489)); //$NON-NLS-1$
    
    public static final ASN1ObjectIdentifier SIGNEDDATA = new ASN1ObjectIdentifier(
        PKCS7Constants.PKCS_7, StringTable.getString(5512)); //$NON-NLS-1$
    
    public static final ASN1ObjectIdentifier DATA = new ASN1ObjectIdentifier(
        PKCS7Constants.PKCS_7, StringTable.getString(5510)); //$NON-NLS-1$
    
    public static final ASN1ObjectIdentifier ENVELOPEDDATA = new ASN1ObjectIdentifier(
        PKCS7Constants.PKCS_7, StringTable.getString(5525)); //$NON-NLS-1$
    
    public static final ASN1ObjectIdentifier ENCRYPTEDDATA = new ASN1ObjectIdentifier(
        PKCS7Constants.PKCS_7, StringTable.getString(5523)); //$NON-NLS-1$
    
    public static final ASN1ObjectIdentifier SIGNEDANDENVELOPEDDATA = new ASN1ObjectIdentifier(
        PKCS7Constants.PKCS_7, StringTable.getString(5566)); //$NON-NLS-1$
}
