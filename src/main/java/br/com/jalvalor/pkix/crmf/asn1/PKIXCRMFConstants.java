/*
 * Defines CRMF object identifiers as a tree: each constant after ID_PKIX is built from a parent
 * constant and a StringTable entry. ID_PKIP sits under ID_PKIX, ID_REGCTRL and ID_REGINFO under
 * ID_PKIP, and the remaining constants under one of those two.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class PKIXCRMFConstants {
    /**
     * Static fields initialize in declaration order, so every parent must be declared above its
     * children; a parent declared later would still be null when a child is built.
     */
    public final static ASN1ObjectIdentifier ID_PKIX = new ASN1ObjectIdentifier( StringTable.get( 5472 ) );
    public final static ASN1ObjectIdentifier ID_PKIP =
        new ASN1ObjectIdentifier( ID_PKIX, StringTable.get( 5489 ) );

    public final static ASN1ObjectIdentifier ID_REGCTRL =
        new ASN1ObjectIdentifier( ID_PKIP, StringTable.get( 5510 ) );
    public final static ASN1ObjectIdentifier ID_REGCTRL_PKIPUBLICATIONINFO =
        new ASN1ObjectIdentifier( ID_REGCTRL, StringTable.get( 5525 ) );
    public final static ASN1ObjectIdentifier ID_REGCTRL_PROTOCOLENCRKEY =
        new ASN1ObjectIdentifier( ID_REGCTRL, StringTable.get( 5523 ) );
    public final static ASN1ObjectIdentifier ID_REGCTRL_AUTHENTICATOR =
        new ASN1ObjectIdentifier( ID_REGCTRL, StringTable.get( 5512 ) );

    /**
     * The same StringTable index appears under different parents, such as 5512 here under ID_PKIP
     * and also under ID_REGCTRL and ID_REGINFO; those constants share the entry but differ in
     * parent.
     */
    public final static ASN1ObjectIdentifier ID_REGINFO =
        new ASN1ObjectIdentifier( ID_PKIP, StringTable.get( 5512 ) );
    public final static ASN1ObjectIdentifier ID_REGINFO_UTF8PAIRS =
        new ASN1ObjectIdentifier( ID_REGINFO, StringTable.get( 5510 ) );
    public final static ASN1ObjectIdentifier ID_REGCTRL_REGTOKEN =
        new ASN1ObjectIdentifier( ID_REGCTRL, StringTable.get( 5510 ) );
    public final static ASN1ObjectIdentifier ID_REGINFO_CERTREQ =
        new ASN1ObjectIdentifier( ID_REGINFO, StringTable.get( 5512 ) );
    public final static ASN1ObjectIdentifier ID_REGCTRL_OLDCERTID =
        new ASN1ObjectIdentifier( ID_REGCTRL, StringTable.get( 5489 ) );
    public final static ASN1ObjectIdentifier ID_REGCTRL_PKIARCHIVEOPTIONS =
        new ASN1ObjectIdentifier( ID_REGCTRL, StringTable.get( 5566 ) );
}
