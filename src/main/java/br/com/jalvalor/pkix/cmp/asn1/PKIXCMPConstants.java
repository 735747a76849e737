/*
 * Holds shared ASN1ObjectIdentifier constants, each built at class initialisation from a string
 * returned by StringTable.decode. Most are children of ID_IT, which is itself built under ID_PKIX.
 * ID_DHBASEDMAC, ID_PKIX and ID_PASSWORDBASEDMAC take no parent identifier.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class PKIXCMPConstants {

    /**
     * Built from a single decoded string with no parent identifier, so it does not depend on the
     * declaration order of the other fields.
     */
    public static final ASN1ObjectIdentifier
            ID_DHBASEDMAC =
            new ASN1ObjectIdentifier(StringTable.decode(169418));
    /**
     * Java initialises static fields in textual order, so ID_PKIX must stay above ID_IT, which
     * passes it as its parent.
     */
    public static final ASN1ObjectIdentifier
            ID_PKIX = new ASN1ObjectIdentifier(StringTable.decode(5472));
    /**
     * Every ID_IT_ constant below passes this as its first constructor argument, so it must be
     * declared before all of them.
     */
    public static final ASN1ObjectIdentifier
            ID_IT = new ASN1ObjectIdentifier(ID_PKIX, StringTable.decode(5566));
    public static final ASN1ObjectIdentifier
            ID_IT_ENCKEYPAIRTYPES = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5525));
    public static final ASN1ObjectIdentifier
            ID_IT_CAKEYUPDATEINFO = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5489));
    public static final ASN1ObjectIdentifier
            ID_IT_UNSUPPORTEDOIDS = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5568));
    public static final ASN1ObjectIdentifier
            ID_PASSWORDBASEDMAC = new ASN1ObjectIdentifier(StringTable.decode(169441));
    public static final ASN1ObjectIdentifier
            ID_IT_KEYPAIRPARAMREP = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5520));
    public static final ASN1ObjectIdentifier
            ID_IT_CURRENTCRL = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5523));
    public static final ASN1ObjectIdentifier
            ID_IT_CAPROTENCCERT = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5510));
    public static final ASN1ObjectIdentifier
            ID_IT_KEYPAIRPARAMREQ = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5536));
    public static final ASN1ObjectIdentifier
            ID_IT_CONFIRMWAITTIME = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(8480));
    public static final ASN1ObjectIdentifier
            ID_IT_SUPPLANGTAGS = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(8436));
    public static final ASN1ObjectIdentifier
            ID_IT_ORIGPKIMESSAGE = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(8460));
    public static final ASN1ObjectIdentifier
            ID_IT_REVPASSPHRASE = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5514));
    public static final ASN1ObjectIdentifier
            ID_IT_IMPLICITCONFIRM = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(-29544));
    public static final ASN1ObjectIdentifier
            ID_IT_SIGNKEYPAIRTYPES = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5512));
    public static final ASN1ObjectIdentifier
            ID_IT_PREFERREDSYMMALG = new ASN1ObjectIdentifier(ID_IT, StringTable.decode(5566));
}
