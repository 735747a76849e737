package br.com.jalvalor.pkix.attrcert2;

import br.com.jalvalor.pkix.attrcert2.asn1.AttCertIssuer;
import br.com.jalvalor.pkix.attrcert2.asn1.V2Form;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

import java.security.cert.CertificateException;

public class PKIXAttrCertIssuer {

    //the asn.1 object read from the issuer field.
    private AttCertIssuer ans1Issuer;

    // X509Principal java object representing the issuer as a dn.
    private X509Principal issuerDN;

    /**
     * Creates issuer given a AttCertIssuer.
     *
     * @param issuer Issuer as inside an attribute certificate
     */
    public PKIXAttrCertIssuer(AttCertIssuer issuer) throws CertificateException {
        if (issuer == null)
            throw new IllegalArgumentException(I.I_2.I(29980));

        //this must be the v2Form.
        if (!issuer.isV2Form())
            throw new CertificateException(I.I_2.I(30002));

        //verify some aspects of the asn.1 structure
        V2Form v2form = issuer.getV2Form();

        // Only the issuerName form is accepted; a baseCertificateID or objectDigestInfo is
        // rejected.
        if (!v2form.hasIssuerName() || v2form.hasBaseCertificateID() || v2form.hasObjectDigestInfo())
            throw new CertificateException(I.I_2.I(30045));

        GeneralNames gn = v2form.getIssuerName();
        // only one general name must exist
        if (gn.size() != 1)
            throw new CertificateException(I.I_2.I(30115));

        GeneralName name = gn.get(0);
        if (!name.isDirectoryName())
            throw new CertificateException(I.I_2.I(30175));

        //get the issuer name, as a dn
        Name aname = name.getDirectoryName();
        try {
            X509Principal principal = new X509Principal(aname);
            // An empty DN is rejected, so issuerDN is always non-empty for parsed issuers.
            if (principal.getComponents().length == 0)
                throw new CertificateException(I.I_2.I(30222));

            issuerDN = principal;
        } catch (X509Exception e) {
            throw new CertificateException(I.I_2.I(30284), e);
        }

        //attribute certificate issuer field
        this.ans1Issuer = issuer;
    }

    /**
     * Creates a PKIXAttrCertIssuer given another PKIXAttrCertIssuer object.
     *
     * @param other Issuer to copy
     */
    public PKIXAttrCertIssuer(PKIXAttrCertIssuer other) {
        if (other == null)
            throw new IllegalArgumentException(I.I_2.I(29980));

        // References are shared, not copied, so both objects point at the same ASN.1 and principal
        // objects.
        this.ans1Issuer = other.ans1Issuer;
        this.issuerDN = other.issuerDN;
    }

    /**
     * The issuer is the certificate's subject, encoded as a v2Form with one directory name,
     * matching what the parsing constructor accepts.
     */
    public PKIXAttrCertIssuer(X509CertificateImpl issuerCert) throws X509Exception {
        if (issuerCert == null)
            throw new IllegalArgumentException(I.I_2.I(29739));

        this.issuerDN = issuerCert.getSubject();

        this.ans1Issuer = new AttCertIssuer();

        V2Form v2form = new V2Form();
        X509DirectoryName gn = new X509DirectoryName(issuerDN);
        X509GeneralNameList list = new X509GeneralNameList();
        list.add(gn);
        v2form.setIssuerName(list.getGeneralNames());

        this.ans1Issuer.setV2Form(v2form);
    }

    /**
     * get ASN1 AttCertIssuer for this issuer.
     *
     * @return ASN1 AttCertIssuer
     */
    public AttCertIssuer getANS1Issuer() {
        return ans1Issuer;
    }

    public X509Principal getIssuerDN() {
        return this.issuerDN;
    }

    /**
     * Tests this object and the given object for equality.
     *
     * @param obj The object to compare
     * @return true if both objects are equal
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        if (obj != null && obj instanceof PKIXAttrCertIssuer) {
            PKIXAttrCertIssuer issuer = (PKIXAttrCertIssuer) obj;
            // Only the DN is compared; the ASN.1 form is ignored.
            ret = this.issuerDN.equals(issuer.issuerDN);
        }

        return ret;
    }

    /**
     * Returns a hash code consistent with equals, based on the DN.
     *
     * @return hash code of this issuer
     */
    @Override
    public int hashCode() {
        return this.issuerDN.hashCode();
    }

    /**
     * used in the toString method.
     */
    public void toString(StringBuffer result, String prefix) {
        result.append(prefix + this.issuerDN);
    }

}
