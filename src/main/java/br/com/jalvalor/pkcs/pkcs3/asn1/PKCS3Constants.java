package br.com.jalvalor.pkcs.pkcs3.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * Useful constants.
 */
public class PKCS3Constants
{
    /**
     * PKCS #3
     */
    public static final ASN1ObjectIdentifier PKCS_3 = new ASN1ObjectIdentifier(
	    StringTable.get(243868));

    /**
     * PKCS #3 Diffie-Hellman key agreement
     */
    public static final ASN1ObjectIdentifier DHKEYAGREEMENT = new ASN1ObjectIdentifier(
	    PKCS_3, StringTable.get(5510));
}
