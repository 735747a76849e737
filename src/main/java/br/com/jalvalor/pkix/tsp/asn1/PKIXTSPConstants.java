/*
 * Shared OID constants, each built from a StringTable entry when the class initializes.
 * TokenAttribute uses ID_AA_TIMESTAMPTOKEN as its attribute type.
 */
package br.com.jalvalor.pkix.tsp.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

public class PKIXTSPConstants {

    public static final ASN1ObjectIdentifier ID_AD_TIMESTAMPING = new ASN1ObjectIdentifier(StringTable.decode(76331));
    public static final ASN1ObjectIdentifier ID_CT_TSTINFO = new ASN1ObjectIdentifier(StringTable.decode(76350));
    public static final ASN1ObjectIdentifier ID_AA_TIMESTAMPTOKEN = new ASN1ObjectIdentifier(StringTable.decode(72807));
}
