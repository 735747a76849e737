/*
 * Declares shared object identifier constants for CMS content and attribute types. Each value is
 * built once, when the class is initialized, from the string StringTable.decode returns for its
 * key.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class CryptographicMessageSyntax2004Constants {
	/**
	 * All fields are static finals in one initializer, so an unchecked exception thrown while
	 * decoding or parsing any one of them surfaces as an ExceptionInInitializerError and leaves
	 * every constant in the class unusable.
	 */
	public static final ASN1ObjectIdentifier ID_CT_AUTHDATA = new ASN1ObjectIdentifier(StringTable.decode(-7064));
	public static final ASN1ObjectIdentifier ID_CT_CONTENTINFO = new ASN1ObjectIdentifier(StringTable.decode(-7038));
    
    public static final ASN1ObjectIdentifier ID_ENVELOPEDDATA = new ASN1ObjectIdentifier(StringTable.decode(-7012));
    public static final ASN1ObjectIdentifier ID_DIGESTEDDATA = new ASN1ObjectIdentifier(StringTable.decode(-6991));
    public static final ASN1ObjectIdentifier ID_COUNTERSIGNATURE = new ASN1ObjectIdentifier(StringTable.decode(-6970));
    public static final ASN1ObjectIdentifier ID_CONTENTTYPE = new ASN1ObjectIdentifier(StringTable.decode(-6949));
    public static final ASN1ObjectIdentifier ID_DATA = new ASN1ObjectIdentifier(StringTable.decode(-6928));
    public static final ASN1ObjectIdentifier ID_SIGNINGTIME = new ASN1ObjectIdentifier(StringTable.decode(-6907));
    public static final ASN1ObjectIdentifier ID_ENCRYPTEDDATA = new ASN1ObjectIdentifier(StringTable.decode(-6886));
    public static final ASN1ObjectIdentifier ID_MESSAGEDIGEST = new ASN1ObjectIdentifier(StringTable.decode(-6865));
    public static final ASN1ObjectIdentifier ID_SIGNEDDATA = new ASN1ObjectIdentifier(StringTable.decode(-6844));
}
