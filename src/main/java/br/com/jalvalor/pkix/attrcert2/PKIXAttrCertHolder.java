package br.com.jalvalor.pkix.attrcert2;

import br.com.jalvalor.pkix.attrcert2.asn1.Holder;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PKIXAttrCertHolder {

    //the asn.1 object read from the holder field.
    private Holder asn1Holder;

    // base certificate ID object. Null if holder type is not BaseCertificateID
    private HolderBasedCertificateID basedCertID;

    // entity name object. Null if holder type is not EntityName
    private HolderEntityName entityName;

    // object digest info object. Null if holder type is not HolderObjectDigestInfo
    private HolderObjectDigestInfo objectDigestInfo;

    /**
     * Creates a PKIXAttrCertHolder with no used information.
     * This makes possible to createHolder and add the object to attribute certificate.
     */
    public PKIXAttrCertHolder() {
    }

    /**
     * Creates a PKIXAttrCertHolder given the asn.1 holder read from the holder field in the attributeCertificate
     *
     * @param holder Holder as inside an attribute certificate
     */
    public PKIXAttrCertHolder(Holder holder) throws CertificateException {

        if (holder == null)
            throw new IllegalArgumentException(I.I_2.I(31087));
        // At least one of the three holder forms must be present; several may be present together.
        if (!holder.hasBaseCertificateID() && !holder.hasEntityName() && !holder.hasObjectDigestInfo())
            throw new CertificateException(I.I_2.I(31109));

        // attribute certificate holder field
        asn1Holder = holder;

        if (holder.hasBaseCertificateID())
            basedCertID = new HolderBasedCertificateID(holder.getBaseCertificateID());
        if (holder.hasEntityName())
            entityName = new HolderEntityName(holder.getEntityName());
        if (holder.hasObjectDigestInfo())
            objectDigestInfo = new HolderObjectDigestInfo(holder.getObjectDigestInfo());
    }

    /**
     * Does not fill asn1Holder; getANS1Holder builds it on first use.
     */
    public PKIXAttrCertHolder(X509CertificateImpl cert) {
        this.basedCertID = new HolderBasedCertificateID(cert);
    }

    /**
     * get ASN1 Holder for this holder.
     *
     * @return ASN1 holder
     * @throws java.security.cert.CertificateEncodingException
     */
    public Holder getANS1Holder() throws CertificateEncodingException {

        // Built once and cached; each setter clears the cache so the Holder is rebuilt on next
        // use.
        if (asn1Holder == null) {
            //this means all the holder fields are empty
            if (basedCertID == null && entityName == null && objectDigestInfo == null)
                throw new CertificateEncodingException(I.I_2.I(30974));

            //create asn.1 holder object
            Holder h = new Holder();
            if (basedCertID != null)
                h.setBaseCertificateID(basedCertID.getIssuerSerial());
            if (entityName != null)
                h.setEntityName(entityName.getGeneralNames());
            if (objectDigestInfo != null)
                h.setObjectDigestInfo(objectDigestInfo.getObjectDigestInfo());

            asn1Holder = h;
        }

        return asn1Holder;
    }

    public HolderBasedCertificateID getBasedCertID() {
        return basedCertID;
    }

    public void setBasedCertID(HolderBasedCertificateID basedCertID) {
        this.basedCertID = basedCertID;
        this.asn1Holder = null;
    }

    public HolderEntityName getEntityName() {
        return entityName;
    }

    public void setEntityName(HolderEntityName entityName) {
        this.entityName = entityName;
        this.asn1Holder = null;
    }

    public HolderObjectDigestInfo getObjectDigestInfo() {
        return objectDigestInfo;
    }

    public void setObjectDigestInfo(HolderObjectDigestInfo objectDigestInfo) {
        this.objectDigestInfo = objectDigestInfo;
        this.asn1Holder = null;
    }

    /**
     * Does this PK Certificate identifies one of this objects?
     *
     * @param cert the public key certificate
     * @return true if this public key certificate is identified by the base certificate ID or the entity name.
     */
    public boolean identifiesPKCertificate(X509CertificateImpl cert) {
        // When a base certificate ID is set it alone decides the result; the entity name is not
        // consulted even on mismatch, and the object digest is never used.
        if (basedCertID != null)
            return basedCertID.identifiesPKCertificate(cert);

        if (entityName != null)
            return entityName.identifiesPKCertificate(cert);

        return false;
    }

    /**
     * Get the set of PK certificates that matches this holder.
     *
     * @param certs the set of public key certificates to compare
     * @return a set containing the matched public key certificate.
     */
    public Set selectHoldersPKC(Set certs) {
        // Returns null for a null or empty input, but an empty set when nothing matches.
        if (certs == null || certs.size() == 0)
            return null;

        //we can have only one match
        Set selectedHolders = new HashSet();
        X509CertificateImpl xCert;
        for (Iterator iter = certs.iterator(); iter.hasNext();) {
            // Every element must be an X509CertificateImpl or a ClassCastException is thrown.
            xCert = (X509CertificateImpl) iter.next();
            if (identifiesPKCertificate(xCert)) {
                selectedHolders.add(xCert);
                // Stops at the first match, so the result holds at most one certificate.
                break;
            }
        }
        //if there's no match, this is empty
        return selectedHolders;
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

        if (obj != null && obj instanceof PKIXAttrCertHolder) {
            PKIXAttrCertHolder holder = (PKIXAttrCertHolder) obj;
            // Each of the three parts must be absent on both sides or present and equal on both.
            if (this.basedCertID != null) {
                if (holder.basedCertID == null)
                    return false;
                if (!this.basedCertID.equals(holder.basedCertID))
                    return false;
            }
            else if (holder.basedCertID != null)
                            return false;
                        if (this.entityName != null) {
                if (holder.entityName == null)
                    return false;
                if (!this.entityName.equals(holder.entityName))
                    return false;
            }
            else if (holder.entityName != null)
                            return false;
                        if (this.objectDigestInfo != null) {
                if (holder.objectDigestInfo == null)
                    return false;
                if (!this.objectDigestInfo.equals(holder.objectDigestInfo))
                    return false;
            }
            else if (holder.objectDigestInfo != null)
                            return false;
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the string representation.
     *
     * @return string representation of this holder
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }

    /**
     * used in the toString method.
     */
    public void toString(StringBuffer result, String prefix) {
        if (basedCertID != null)
            basedCertID.toString(result, prefix);
        if (entityName != null)
            entityName.toString(result, prefix);
        if (objectDigestInfo != null)
            objectDigestInfo.toString(result, prefix);
    }
}
