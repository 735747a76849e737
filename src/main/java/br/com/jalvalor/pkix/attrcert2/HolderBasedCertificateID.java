package br.com.jalvalor.pkix.attrcert2;

import br.com.jalvalor.pkix.attrcert2.asn1.IssuerSerial;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * (Attribute) Certificate holder
 * 
 * The IssuerSerial is used when the Attribute Certificate holder is a Public
 * Key Certificate holder.
 * Two fields are mandatory: the serial number of the Public Key
 * Certificate, and the name of the issuing authority of the Public Key
 * Certificate. The identification of the Public Key Certificate does not
 * include information about the Public Key Certificate's public key.
 * <p>
 * Instances can be created from a java X509Certificate object, or from an IssuerSerial.
 */

public class HolderBasedCertificateID {

    /**
     * Issuer name of the Public Key Certificate
     * This field MUST be present
     */
    private X509GeneralNameList issuer;
    /**
     * Serial number of the Public Key Certificate
     * This field MUST be present
     */
    private BigInteger serial;
    /**
     * Issuer Unique ID of the Public Key Certificate
     * This field is OPTIONAL
     */
    private boolean[] issuerUID;

    //the asn.1 object read from the holder.baseCertificateID field.
    private IssuerSerial issuerSerial;

    /**
     * Creates extracting DN and ID from the given certificate.
     *
     * @param cert The public key certificate to get the data from
     */
    public HolderBasedCertificateID(X509Certificate cert) {
        // A null certificate is rejected up front, so every instance built here has an issuer list
        // and a serial.
        if (cert == null)
            throw new IllegalArgumentException(I.I_2.I(30552));

        // The issuer list always holds exactly one directory name here, which
        // identifiesPKCertificate relies on when it reads entry 0.
        issuer = new X509GeneralNameList();
        issuer.add(new X509DirectoryName(cert.getIssuerDN()));
        serial = cert.getSerialNumber();
        // issuerUID stays null when the certificate has no issuer unique ID, so equals and
        // identifiesPKCertificate treat it as absent.
        if (cert.getIssuerUniqueID() != null)
            issuerUID = cert.getIssuerUniqueID();
    }

    /**
     * Creates extracting DN and ID from an ASN1 IssuerSerial.
     *
     * @param is ASN1 IssuerSerial
     * @throws java.security.cert.CertificateException
     */
    public HolderBasedCertificateID(IssuerSerial is) throws CertificateException {
        if (is == null)
            throw new IllegalArgumentException(I.I_2.I(30878));

        try {
            // An IssuerSerial with no issuer names is refused, so identifiesPKCertificate can read
            // element 0 without an index error.
            if (is.getIssuer().size() == 0)
                throw new CertificateException(I.I_2.I(30911));

            issuer = new X509GeneralNameList(is.getIssuer());
        } catch (X509Exception e) {
            throw new CertificateException(I.I_2.I(30947), e);
        }
        serial = is.getSerial().getValue();
        if (is.hasIssuerUID())
            issuerUID = is.getIssuerUID().getBooleanArray();

        //save for later
        issuerSerial = is;
    }


    /**
     * get ASN1 IssuerSerial
     * May create the IssuerSerial
     *
     * @return ASN1 IssuerSerial
     * @throws java.security.cert.CertificateEncodingException
     */
    public IssuerSerial getIssuerSerial() throws CertificateEncodingException {
        // Built once and cached; setIssuer, setSerial and setIssuerUID clear the cache so it is
        // rebuilt on next use.
        if (issuerSerial == null) {
            IssuerSerial is = new IssuerSerial();
            //  create asn.1 objects from the internal data
            try {
                is.setIssuer(issuer.getGeneralNames());
            } catch (X509Exception e) {
                throw new CertificateEncodingException(e);
            }
            is.setSerial(serial);
            if (issuerUID != null) {
                UniqueIdentifier uid = new UniqueIdentifier();
                uid.setContent(issuerUID);
                is.setIssuerUID(uid);
            }
            issuerSerial = is;
        }
        return issuerSerial;
    }

    /**
     * Get list of issuer names of the Public Key Certificate.
     *
     * @return the issuer issuer
     */
    public X509GeneralNameList getIssuer() {
        return issuer;
    }

    /**
     * Set list of issuer names of the Public Key Certificate.
     *
     * @param issuer the issuer
     */
    public void setIssuer(X509GeneralNameList issuer) {
        // Null is accepted but an empty list is not; a null issuer makes getIssuerSerial,
        // identifiesPKCertificate, equals and toString throw.
        if (issuer != null && issuer.size() == 0)
            throw new IllegalArgumentException(I.I_2.I(30855));

        this.issuer = issuer;
        this.issuerSerial = null;
    }

    /**
     * Get serial number of the Certificate
     *
     * @return the serial
     */
    public BigInteger getSerial() {
        return serial;
    }

    /**
     * Set serial number of the Public Key Certificate
     *
     * @param serial the serial to set
     */
    public void setSerial(BigInteger serial) {
        this.serial = serial;
        this.issuerSerial = null;
    }

    /**
     * @return the issuerUID
     */
    public boolean[] getIssuerUID() {
        return issuerUID;
    }

    /**
     * @param issuerUID the issuerUID to set
     */
    public void setIssuerUID(boolean[] issuerUID) {
        this.issuerUID = issuerUID;
        this.issuerSerial = null;
    }

    /**
     * Is this PK Certificate identified by this HolderBasedCertificateID?
     *
     * @param cert Certificate to be verified
     * @return true if this public key certificate is identified, false otherwise
     */
    public boolean identifiesPKCertificate(X509CertificateImpl cert) {
        if (cert == null)
            return false;

        // Only the first issuer name is compared; any further names in the list are ignored.
        X509GeneralName name = issuer.getNames()[0];

        //certificate must be issued by a directory name
        if (name.getType() != X509GeneralName.DIRECTORY_NAME)
            return false;

        X509Principal subject;
        try {
            subject = new X509Principal(((X509DirectoryName)name).getName());
        } catch (X509Exception e) {
            return false;
        }

        //check if subject is issuer of certificate
        if (!cert.getIssuer().equals(subject))
            return false;

        //check if serial matchs
        if (!cert.getSerialNumber().equals(serial))
            return false;
        // The unique IDs are compared only when both sides have one; if either is absent the match
        // rests on issuer and serial alone.
        if (cert.getIssuerUniqueID() != null && issuerUID != null)
            if (!Arrays.equals(issuerUID, cert.getIssuerUniqueID()))
                return false;

        //certificate is identified!
        return true;
    }

    /**
     * Tests this object and the given object for equality.
     *
     * @param obj The object to compare
     * @return true if both objects are equal
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj != null && obj instanceof HolderBasedCertificateID) {
            HolderBasedCertificateID id = (HolderBasedCertificateID) obj;
            // Assumes issuer and serial are non-null on this object; a null in the other object's
            // fields makes the comparison false.
            if (issuer.equals(id.issuer) && serial.equals(id.serial))
                if ((issuerUID == null || id.issuerUID == null) && (issuerUID != null || id.issuerUID != null))
                    res = false;
                else if ((issuerUID != null && id.issuerUID != null && Arrays.equals(issuerUID, id.issuerUID))
                        || (issuerUID == null && id.issuerUID == null))
                    res = true;
        }
        return res;
    }

    @Override
    public int hashCode() {
        return serial == null ? 0 : serial.hashCode();
    }

    /**
     * Writes string representation
     */
    public void toString(StringBuffer sb, String prefix) {
        sb.append(prefix + I.I_2.I(30822));
        String spaces = prefix + I.I_2.I(8593);
        issuer.toString(sb, spaces);
        // The serial is written in hexadecimal, e.g. 255 prints as "ff".
        sb.append(I.I_2.I(2032) + spaces + I.I_2.I(30844) + serial.toString(16) + I.I_2.I(2032));
    }
}
