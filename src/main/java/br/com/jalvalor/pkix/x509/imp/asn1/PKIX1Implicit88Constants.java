/*
 * Holds certificate and CRL extension identifiers, key purpose identifiers and hold instruction
 * identifiers as shared static constants, each built once during class initialization. Most
 * constants append an arc string to a parent identifier. That parent is ID_CE or HOLDINSTRUCTION
 * from this class, ID_KP or ID_PE from PKIX1Explicit88Constants, or another extension identifier.
 * Every arc string is fetched from StringTable by index rather than written as a literal.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;

/** Pre-created Object Identifier constants */
public class PKIX1Implicit88Constants {
    /**
     * HOLDINSTRUCTION and ID_CE are built from a single string with no parent. They must stay
     * above every constant that uses them because static finals initialize in textual order, and
     * Java rejects a forward reference by simple name.
     */
    public static final ASN1ObjectIdentifier HOLDINSTRUCTION = new ASN1ObjectIdentifier(StringTable.get(8399));
    public static final ASN1ObjectIdentifier ID_CE = new ASN1ObjectIdentifier(StringTable.get(8415));
    public static final ASN1ObjectIdentifier ID_CE_ISSUINGDISTRIBUTIONPOINT = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8422));
    public static final ASN1ObjectIdentifier ID_CE_NAMECONSTRAINTS = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8425));
    /**
     * Reading PKIX1Explicit88Constants.ID_KP here makes that class initialize before this constant
     * is built.
     */
    public static final ASN1ObjectIdentifier ID_KP_OCSPSIGNING = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_KP, StringTable.get(8428));
    public static final ASN1ObjectIdentifier ID_PE_SUBJECTINFOACCESS = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5520));
    public static final ASN1ObjectIdentifier ID_CE_CRLREASONS = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8430));
    public static final ASN1ObjectIdentifier ID_KP_EMAILPROTECTION = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_KP, StringTable.get(5566));
    public static final ASN1ObjectIdentifier ID_CE_INVALIDITYDATE = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8433));
    public static final ASN1ObjectIdentifier ID_KP_CLIENTAUTH = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_KP, StringTable.get(5512));
    public static final ASN1ObjectIdentifier ID_CE_PRIVATEKEYUSAGEPERIOD = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8436));
    public static final ASN1ObjectIdentifier ID_HOLDINSTRUCTION_NONE = new ASN1ObjectIdentifier(HOLDINSTRUCTION, StringTable.get(5510));
    public static final ASN1ObjectIdentifier ID_KP_TIMESTAMPING = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_KP, StringTable.get(5573));
    public static final ASN1ObjectIdentifier ID_CE_POLICYMAPPINGS = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8439));
    /**
     * This constant uses string index 8428, the same index as ID_KP_OCSPSIGNING, yet the two
     * identifiers differ because this one hangs under ID_CE and the other under ID_KP.
     */
    public static final ASN1ObjectIdentifier ID_CE_SUBJECTDIRECTORYATTRIBUTES = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8428));
    public static final ASN1ObjectIdentifier ID_CE_CRLNUMBER = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8442));
    public static final ASN1ObjectIdentifier ID_CE_DELTACRLINDICATOR = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8445));
    public static final ASN1ObjectIdentifier ID_CE_SUBJECTALTNAME = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8448));
    public static final ASN1ObjectIdentifier ID_CE_AUTHORITYKEYIDENTIFIER = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8451));
    public static final ASN1ObjectIdentifier ID_CE_CERTIFICATEPOLICIES = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8454));
    public static final ASN1ObjectIdentifier ID_CE_EXTKEYUSAGE = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8457));
    public static final ASN1ObjectIdentifier ID_CE_KEYUSAGE = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8460));
    public static final ASN1ObjectIdentifier ID_CE_INHIBITANYPOLICY = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8463));
    /**
     * ANYPOLICY is a child of ID_CE_CERTIFICATEPOLICIES, which is declared earlier and so is
     * already set; index 8466 is reused for ANYEXTENDEDKEYUSAGE under a different parent.
     */
    public static final ASN1ObjectIdentifier ANYPOLICY = new ASN1ObjectIdentifier(ID_CE_CERTIFICATEPOLICIES, StringTable.get(8466));
    public static final ASN1ObjectIdentifier ID_CE_CRLDISTRIBUTIONPOINTS = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8468));
    public static final ASN1ObjectIdentifier ID_CE_BASICCONSTRAINTS = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8471));
    public static final ASN1ObjectIdentifier ID_CE_ISSUERALTNAME = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8474));
    /**
     * Index 5510 is also used by ID_HOLDINSTRUCTION_NONE and ID_PE_AUTHORITYINFOACCESS, so only
     * the parent tells these three identifiers apart.
     */
    public static final ASN1ObjectIdentifier ID_KP_SERVERAUTH = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_KP, StringTable.get(5510));
    public static final ASN1ObjectIdentifier ID_CE_FRESHESTCRL = new ASN1ObjectIdentifier(ID_CE, StringTable.get(5469));
    public static final ASN1ObjectIdentifier ID_CE_POLICYCONSTRAINTS = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8477));
    public static final ASN1ObjectIdentifier ID_KP_CODESIGNING = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_KP, StringTable.get(5525));
    public static final ASN1ObjectIdentifier ID_CE_SUBJECTKEYIDENTIFIER = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8480));
    public static final ASN1ObjectIdentifier ID_HOLDINSTRUCTION_REJECT = new ASN1ObjectIdentifier(HOLDINSTRUCTION, StringTable.get(5525));
    public static final ASN1ObjectIdentifier ID_PE_AUTHORITYINFOACCESS = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5510));
    public static final ASN1ObjectIdentifier ID_CE_HOLDINSTRUCTIONCODE = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8483));
    public static final ASN1ObjectIdentifier ID_CE_CERTIFICATEISSUER = new ASN1ObjectIdentifier(ID_CE, StringTable.get(8486));
    public static final ASN1ObjectIdentifier ID_HOLDINSTRUCTION_CALLISSUER = new ASN1ObjectIdentifier(HOLDINSTRUCTION, StringTable.get(5512));
    /**
     * This constant must stay below ID_CE_EXTKEYUSAGE, its parent, because of textual
     * initialization order.
     */
    public static final ASN1ObjectIdentifier ANYEXTENDEDKEYUSAGE = new ASN1ObjectIdentifier(ID_CE_EXTKEYUSAGE, StringTable.get(8466));
}
