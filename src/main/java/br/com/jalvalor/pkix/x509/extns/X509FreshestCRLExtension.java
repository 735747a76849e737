package br.com.jalvalor.pkix.x509.extns;

import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * Wrapper class for the Freshest CRL extension.
 */
public class X509FreshestCRLExtension extends X509CRLDistributionPointsExtension {
    /** The OID of the Freshest CRL Extension */
    public static final String OID;

    static {
        // Set from getDefOID, so it matches the key that registerDefaults uses for this class.
        OID = getDefOID();
    }

    /**
     * Get the default OID of the Freshest CRL Extension
     *
     * @return the default OID
     */
    public static String getDefOID() {
        return PKIX1Implicit88Constants.ID_CE_FRESHESTCRL.toString();
    }

    /**
     * Creates a Freshest CRL Extension.
     *
     */
    public X509FreshestCRLExtension() {
        // Always built non-critical; setCritical can change this afterwards.
        super(OID, false);
    }
}
