package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * Object identifiers used by the Cryptographic Message Syntax classes.
 */
public class CryptographicMessageSyntaxConstants {

    /**
     * RSA encryption algorithm.
     */
    public static final ASN1ObjectIdentifier RSAENCRYPTION = 
		new ASN1ObjectIdentifier(StringDecoder.decode(-31787));

    /**
     * Content type attribute.
     */
    public static final ASN1ObjectIdentifier ID_CONTENTTYPE = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184819));

    /**
     * Message digest attribute.
     */
    public static final ASN1ObjectIdentifier ID_MESSAGEDIGEST = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184929));

    /**
     * Signing time attribute.
     */
    public static final ASN1ObjectIdentifier ID_SIGNINGTIME = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184772));

    /**
     * Countersignature attribute.
     */
    public static final ASN1ObjectIdentifier ID_COUNTERSIGNATURE = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184660));

    /**
     * AuthenticatedData content type.
     */
    public static final ASN1ObjectIdentifier ID_CT_AUTHDATA = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184681));

    /**
     * ContentInfo content type.
     */
    public static final ASN1ObjectIdentifier ID_CT_CONTENTINFO = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184793));

    /**
     * RC2 CBC encryption algorithm.
     */
    public static final ASN1ObjectIdentifier RC2_CBC = 
		new ASN1ObjectIdentifier(StringDecoder.decode(-31716));

    /**
     * RC2 key wrap algorithm.
     */
    public static final ASN1ObjectIdentifier ID_ALG_CMSRC2WRAP = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184707));

    /**
     * DSA with SHA-1 signature algorithm.
     */
    public static final ASN1ObjectIdentifier ID_DSA_WITH_SHA1 = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184733));

    /**
     * EncryptedData content type.
     */
    public static final ASN1ObjectIdentifier ID_ENCRYPTEDDATA = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184751));

    /**
     * ESDH key agreement algorithm.
     */
    public static final ASN1ObjectIdentifier ID_ALG_ESDH = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184882));

    /**
     * Triple DES key wrap algorithm.
     */
    public static final ASN1ObjectIdentifier ID_ALG_CMS3DESWRAP = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184971));
    
    /**
     * Data content type.
     */
    public static final ASN1ObjectIdentifier ID_DATA = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184950));

    /**
     * DigestedData content type.
     */
    public static final ASN1ObjectIdentifier ID_DIGESTEDDATA = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184840));

    /**
     * EnvelopedData content type.
     */
    public static final ASN1ObjectIdentifier ID_ENVELOPEDDATA = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184908));

    /**
     * MD5 digest algorithm.
     */
    public static final ASN1ObjectIdentifier MD5 = 
		new ASN1ObjectIdentifier(StringDecoder.decode(18528));

    /**
     * SHA-1 digest algorithm.
     */
    public static final ASN1ObjectIdentifier SHA_1 = 
		new ASN1ObjectIdentifier(StringDecoder.decode(18467));

    /**
     * HMAC-SHA1 MAC algorithm.
     */
    public static final ASN1ObjectIdentifier HMAC_SHA1 = 
		new ASN1ObjectIdentifier(StringDecoder.decode(92467));

    /**
     * DES-EDE3-CBC encryption algorithm.
     */
    public static final ASN1ObjectIdentifier DES_EDE3_CBC = 
		new ASN1ObjectIdentifier(StringDecoder.decode(-31505));

    /**
     * SignedData content type.
     */
    public static final ASN1ObjectIdentifier ID_SIGNEDDATA = 
		new ASN1ObjectIdentifier(StringDecoder.decode(184861));

    /**
     * Diffie-Hellman public number.
     */
    public static final ASN1ObjectIdentifier DH_PUBLIC_NUMBER = 
		new ASN1ObjectIdentifier(StringDecoder.decode(-31338));

}
