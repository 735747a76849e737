/*
 * Defines the object identifiers for PKCS #9 attributes, syntaxes, matching rules and object
 * classes as shared static constants. Most are built by appending a suffix, fetched from
 * StringTable, to a parent identifier declared in this class. A few, such as PKCS_9, IETF_AT and
 * PKCS_9_AT_USERPKCS12, are built from a full string alone. Static fields are initialized in
 * textual order, so every parent must stay above the constants derived from it.
 */
package br.com.jalvalor.pkcs.pkcs9.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;

/**
 * Object identifiers used by PKCS #9.
 */

public class PKCS9Constants {

    
    /**
     * Root arc for most constants below; PKCS_9_AT, PKCS_9_SX, PKCS_9_OC and PKCS_9_MR hang under
     * it and act as parents in turn.
     */
    public static final ASN1ObjectIdentifier PKCS_9 = new ASN1ObjectIdentifier(StringTable.decode(5491));

    
    /**
     * SigningTimeAttribute registers under this identifier and returns it from getAttributeType.
     */
    public static final ASN1ObjectIdentifier PKCS_9_AT_SIGNINGTIME = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5489));

    
    /**
     * Sub-arc under PKCS_9; constants such as PKCS_9_AT_PKCS15TOKEN, PKCS_9_AT_RANDOMNONCE and
     * PKCS_9_AT_SEQUENCENUMBER extend it rather than PKCS_9 directly.
     */
    public static final ASN1ObjectIdentifier PKCS_9_AT = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(-29595));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_PKCS15TOKEN = new ASN1ObjectIdentifier(PKCS_9_AT, StringTable.decode(5510));

    
    /**
     * Separate root, not under PKCS_9, used as the parent of the date of birth, place of birth,
     * gender, citizenship and residence identifiers.
     */
    public static final ASN1ObjectIdentifier IETF_AT = new ASN1ObjectIdentifier(StringTable.decode(-29592));

    
    /**
     * Uses the same suffix entry as PKCS_9_AT_PKCS15TOKEN and PKCS_9_AT_EMAILADDRESS, among
     * others; these identifiers differ only in their parent.
     */
    public static final ASN1ObjectIdentifier PKCS_9_AT_DATEOFBIRTH = new ASN1ObjectIdentifier(IETF_AT, StringTable.decode(5510));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_MESSAGEDIGEST = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5566));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_COUNTRYOFCITIZENSHIP = new ASN1ObjectIdentifier(IETF_AT, StringTable.decode(5566));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_CONTENTTYPE = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5525));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_EMAILADDRESS = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5510));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_RANDOMNONCE = new ASN1ObjectIdentifier(PKCS_9_AT, StringTable.decode(5525));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_LOCALKEYID = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8430));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_SEQUENCENUMBER = new ASN1ObjectIdentifier(PKCS_9_AT, StringTable.decode(5566));

    
    /**
     * UnstructuredAddressAttribute registers under this identifier.
     */
    public static final ASN1ObjectIdentifier PKCS_9_AT_UNSTRUCTUREDADDRESS = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5573));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_EXTENSIONREQUEST = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8480));

    
    /**
     * UnstructuredNameAttribute registers under this identifier.
     */
    public static final ASN1ObjectIdentifier PKCS_9_AT_UNSTRUCTUREDNAME = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5512));

    
    /**
     * Sub-arc under PKCS_9 that parents PKCS_9_SX_SIGNINGTIME and PKCS_9_SX_PKCS9STRING.
     */
    public static final ASN1ObjectIdentifier PKCS_9_SX = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(-29576));

    
    public static final ASN1ObjectIdentifier PKCS_9_SX_SIGNINGTIME = new ASN1ObjectIdentifier(PKCS_9_SX, StringTable.decode(5512));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_SMIMECAPABILITIES = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8460));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_EXTENDEDCERTIFICATEATTRIBUTES = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8428));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_PLACEOFBIRTH = new ASN1ObjectIdentifier(IETF_AT, StringTable.decode(5512));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_GENDER = new ASN1ObjectIdentifier(IETF_AT, StringTable.decode(5525));

    
    /**
     * Sub-arc that parents PKCS_9_OC_NATURALPERSON and PKCS_9_OC_PKCSENTITY, the latter declared
     * at the end of the class.
     */
    public static final ASN1ObjectIdentifier PKCS_9_OC = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8433));

    
    public static final ASN1ObjectIdentifier PKCS_9_OC_NATURALPERSON = new ASN1ObjectIdentifier(PKCS_9_OC, StringTable.decode(5512));

    
    /**
     * Built from a full identifier string, not from any parent declared here.
     */
    public static final ASN1ObjectIdentifier PKCS_9_AT_USERPKCS12 = new ASN1ObjectIdentifier(StringTable.decode(-29573));

    
    public static final ASN1ObjectIdentifier CRLTYPES = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8483));

    
    /**
     * Only constant whose parent lives in another class, so building it first needs
     * PKIX1Explicit88Constants initialized, which the JVM does on this access.
     */
    public static final ASN1ObjectIdentifier ID_AT_PSEUDONYM = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT, StringTable.decode(5527));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_COUNTRYOFRESIDENCE = new ASN1ObjectIdentifier(IETF_AT, StringTable.decode(5489));

    
    public static final ASN1ObjectIdentifier CERTTYPES = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(-29547));

    
    /**
     * Sub-arc that parents PKCS_9_MR_SIGNINGTIMEMATCH and PKCS_9_MR_CASEIGNOREMATCH.
     */
    public static final ASN1ObjectIdentifier PKCS_9_MR = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8445));

    
    public static final ASN1ObjectIdentifier PKCS_9_MR_SIGNINGTIMEMATCH = new ASN1ObjectIdentifier(PKCS_9_MR, StringTable.decode(5512));

    
    public static final ASN1ObjectIdentifier PKCS_9_SX_PKCS9STRING = new ASN1ObjectIdentifier(PKCS_9_SX, StringTable.decode(5510));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_COUNTERSIGNATURE = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5523));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_SIGNINGDESCRIPTION = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(-29544));

    
    public static final ASN1ObjectIdentifier PKCS_9_MO = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8466));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_CHALLENGEPASSWORD = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(5568));

    
    public static final ASN1ObjectIdentifier SMIME = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8436));

    
    /**
     * Same suffix entry as PKCS_9_AT_SIGNINGTIME, but under PKCS_9_AT instead of PKCS_9.
     */
    public static final ASN1ObjectIdentifier PKCS_9_AT_PKCS7PDU = new ASN1ObjectIdentifier(PKCS_9_AT, StringTable.decode(5489));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_ENCRYPTEDPRIVATEKEYINFO = new ASN1ObjectIdentifier(PKCS_9_AT, StringTable.decode(5512));

    
    public static final ASN1ObjectIdentifier PKCS_9_AT_FRIENDLYNAME = new ASN1ObjectIdentifier(PKCS_9, StringTable.decode(8442));

    
    public static final ASN1ObjectIdentifier PKCS_9_MR_CASEIGNOREMATCH = new ASN1ObjectIdentifier(PKCS_9_MR, StringTable.decode(5510));

    
    public static final ASN1ObjectIdentifier PKCS_9_OC_PKCSENTITY = new ASN1ObjectIdentifier(PKCS_9_OC, StringTable.decode(5510));
}
