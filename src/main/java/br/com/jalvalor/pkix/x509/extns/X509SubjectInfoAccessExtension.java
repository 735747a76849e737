package br.com.jalvalor.pkix.x509.extns;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.InfoAccessSyntax;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.SubjectInfoAccessSyntax;

/**
 * Defines the X.509 v3 Certificate SubjectInfoAccess Extension.
 *
 */

public class X509SubjectInfoAccessExtension extends X509InfoAccessExtension {

    /**
     * Subject info access uses its own OID, while the shared info-access logic sits in the parent
     * class.
     */
    public static String getDefOID () {
        return PKIX1Implicit88Constants.ID_PE_SUBJECTINFOACCESS.toString();
    }

    public static final String OID = getDefOID();

    /**
     * Access method OID indicating a CA repository.
     */
    public static final String CA_REPOSITORY_OID = PKIX1Explicit88Constants.ID_AD_CAREPOSITORY.toString();

    /**
     * Access method OID indicating a time stamping service.
     */
    public static final String TIME_STAMPING_OID = PKIX1Explicit88Constants.ID_AD_TIMESTAMPING.toString();

    /**
     * Creates a new <code>X509SubjectInfoAccessExtension</code> object.
     */
    protected X509SubjectInfoAccessExtension() {

    }

    /**
     * @param critical
     *            <code>true</code> if an extension is critical
     */
    public X509SubjectInfoAccessExtension(boolean critical) {
        super(OID, critical);
    }

    @Override
    protected InfoAccessSyntax newInfoAccessSyntax () {
        // Supplies the subject-specific ASN.1 type, which the parent class uses for encoding and
        // decoding.
        return new SubjectInfoAccessSyntax();
    }

    @Override
    protected String getClassName() {
        return StringTable.get(11700);
    }
}
