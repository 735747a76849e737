/*
 * Holds the object identifiers shared across the ETSI ASN.1 model as public static final fields.
 * Each one is built once, when the class is initialized, by passing the string returned from
 * I.I_2.I to the ASN1ObjectIdentifier constructor. The fields are initialized in declaration
 * order. An exception thrown by any lookup or constructor call would surface as an
 * ExceptionInInitializerError on first use of the class, and every later use would then fail with
 * NoClassDefFoundError.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * Groups object identifiers used throughout the ETSI ASN.1 model.
 */
public class ETSIConstants {

	public static final ASN1ObjectIdentifier ID_CTI_ETS_PROOFOFORIGIN = new ASN1ObjectIdentifier(I.I_2.I(72781));

	public static final ASN1ObjectIdentifier ID_AA_SIGNATURETIMESTAMPTOKEN = new ASN1ObjectIdentifier(I.I_2.I(72807));

	public static final ASN1ObjectIdentifier ID_AA_ETS_ARCHIVETIMESTAMP = new ASN1ObjectIdentifier(I.I_2.I(72834));

	public static final ASN1ObjectIdentifier ID_AA_ETS_SIGPOLICYID = new ASN1ObjectIdentifier(I.I_2.I(72861));

	public static final ASN1ObjectIdentifier ID_CTI_ETS_PROOFOFAPPROVAL = new ASN1ObjectIdentifier(I.I_2.I(72888));

	public static final ASN1ObjectIdentifier ID_SPQ_ETS_UNOTICE = new ASN1ObjectIdentifier(I.I_2.I(72914));

	public static final ASN1ObjectIdentifier ID_CTI_ETS_PROOFOFRECEIPT = new ASN1ObjectIdentifier(I.I_2.I(72940));

	public static final ASN1ObjectIdentifier ID_ETSI_ES_IDUP_MECHANISM_V1 = new ASN1ObjectIdentifier(I.I_2.I(72966));

	public static final ASN1ObjectIdentifier ID_AA_ETS_CONTENTTIMESTAMP = new ASN1ObjectIdentifier(I.I_2.I(72983));

	public static final ASN1ObjectIdentifier ID_AA_ETS_CERTVALUES = new ASN1ObjectIdentifier(I.I_2.I(73010));

	public static final ASN1ObjectIdentifier ID_AA_ETS_OTHERSIGCERT = new ASN1ObjectIdentifier(I.I_2.I(73037));

	public static final ASN1ObjectIdentifier ID_AA_ETS_COMMITMENTTYPE = new ASN1ObjectIdentifier(I.I_2.I(73064));

	public static final ASN1ObjectIdentifier ID_CTI_ETS_PROOFOFDELIVERY = new ASN1ObjectIdentifier(I.I_2.I(73091));

	public static final ASN1ObjectIdentifier ID_AA_ETS_SIGNERATTR = new ASN1ObjectIdentifier(I.I_2.I(73117));

	public static final ASN1ObjectIdentifier ID_AA_ETS_ATTRCERTIFICATEREFS = new ASN1ObjectIdentifier(I.I_2.I(73144));

	public static final ASN1ObjectIdentifier ID_AA_ETS_SIGNERLOCATION = new ASN1ObjectIdentifier(I.I_2.I(73171));

	public static final ASN1ObjectIdentifier ID_AA_ETS_REVOCATIONVALUES = new ASN1ObjectIdentifier(I.I_2.I(73198));

	public static final ASN1ObjectIdentifier ID_SPQ_ETS_URI = new ASN1ObjectIdentifier(I.I_2.I(73225));

	public static final ASN1ObjectIdentifier ID_AA_ETS_ESCTIMESTAMP = new ASN1ObjectIdentifier(I.I_2.I(73251));

	public static final ASN1ObjectIdentifier ID_CTI_ETS_PROOFOFCREATION = new ASN1ObjectIdentifier(I.I_2.I(73278));

	public static final ASN1ObjectIdentifier ID_AA_ETS_CERTIFICATEREFS = new ASN1ObjectIdentifier(I.I_2.I(73304));

	public static final ASN1ObjectIdentifier ID_AA_ETS_CERTCRLTIMESTAMP = new ASN1ObjectIdentifier(I.I_2.I(73331));

	public static final ASN1ObjectIdentifier ID_CTI_ETS_PROOFOFSENDER = new ASN1ObjectIdentifier(I.I_2.I(73358));

	public static final ASN1ObjectIdentifier ID_AA_ETS_REVOCATIONREFS = new ASN1ObjectIdentifier(I.I_2.I(73384));

	public static final ASN1ObjectIdentifier ID_AA_ETS_ATTRREVOCATIONREFS = new ASN1ObjectIdentifier(I.I_2.I(73411));

}
