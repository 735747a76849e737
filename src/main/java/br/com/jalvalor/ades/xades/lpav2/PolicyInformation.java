package br.com.jalvalor.ades.xades.lpav2;

import strings.StringTable;

import br.com.jalvalor.ades.cades.lpav2.LPAException;
import br.com.jalvalor.ades.xades.ObjectIdentifier;
import br.com.jalvalor.ades.xades.jaxb.QualifierType;
import br.com.jalvalor.ades.xades.lpav2.jaxb.DigestType;
import br.com.jalvalor.ades.xades.lpav2.jaxb.PolicyDigestAndURIType;
import br.com.jalvalor.ades.xades.lpav2.jaxb.PolicyInfoType;
import br.com.jalvalor.ades.xades.lpav2.jaxb.SigningPeriodType;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.xml.dsig.jaxb.DigestMethodType;
import org.apache.xml.security.algorithms.JCEMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Represents a basic information about many policies.
 */
public class PolicyInformation {

    /**
     * The OID for the sha1 hash algorithm
     */
    public static final String SHA1_ALG_OID = "1.3.14.3.2.26";

    private Date signingPeriodNotBefore;
    private Date signingPeriodNotAfter;
    private Date revocationDate;
    private ObjectIdentifier policyOid;
    private String policyUri;
    private String hashOid;
    private byte[] digest;

    /**
     * Constructs a new PolicyInformation from a {@linkplain PolicyInfoType}
     * parsed from a XML.
     * @param policyInfo
     */
    public PolicyInformation(PolicyInfoType policyInfo) throws LPAException {
        loadFields(policyInfo);
    }

    /**
     * Constructs a new PolicyInformation using the default hash algorithm
     * calculated from data at policyURI.
     * @param notBefore
     * @param notAfter
     * @param policyOid
     * @param policyURI
     * @throws NoSuchAlgorithmException in case the default hash algorithm is not
     * present in your JRE security provider
     * @throws IOException in case policyURI could not be accessed
     */
    public PolicyInformation(Date notBefore,
            Date notAfter, String policyOid, String policyURI) throws NoSuchAlgorithmException, IOException {
        // Delegates to the full constructor with a fixed default hash identifier from the string
        // table.
        this(notBefore, notAfter, policyOid, policyURI, StringTable.get(114128));
    }

    /**
     * Constructs a new PolicyInformation.
     * @param notBefore
     * @param notAfter can be <code>null</code>
     * @param policyOid
     * @param policyURI
     * @throws NoSuchAlgorithmException in case the hashOid algorithm is not
     * present in your JRE security provider
     * @throws IOException in case policyURI could not be accessed
     */
    public PolicyInformation(Date notBefore,
            Date notAfter, String policyOid, String policyURI, String hashOid) throws NoSuchAlgorithmException, IOException {
        // hashOid is not checked here. Its validity only shows up when calculateHash runs below.
        if (notBefore == null || policyOid == null || policyURI == null) {
            throw new IllegalArgumentException(StringTable.get(70172));
        }

        // A missing notAfter means an open-ended signing period. Equal notBefore and notAfter
        // dates are accepted, because Date.after is strict.
        if (notAfter != null && notBefore.after(notAfter)) {
            throw new IllegalArgumentException(StringTable.get(70237));
        }

        this.signingPeriodNotBefore = notBefore;
        this.signingPeriodNotAfter = notAfter;
        this.policyOid = new ObjectIdentifier(policyOid, QualifierType.OID_AS_URN);
        this.policyUri = policyURI;
        this.hashOid = hashOid;
        // The digest is fetched from policyURI at construction time. An unreachable URI or an
        // unknown hashOid therefore fails the constructor itself, not a later call.
        this.digest = calculateHash(policyURI, this.hashOid);
    }

    /**
     * Recalculate the policy hash if the URI or hash OID has changed.
     * @throws NoSuchAlgorithmException If the hash algorithm is not supported.
     * @throws IOException If the URI can not be fetched.
     */
    public void recalculateHashs() throws NoSuchAlgorithmException, IOException {
        // Setters for the URI do not refresh the digest. Until this is called, digest still
        // reflects the previous URI, and identify compares against that stale value.
        this.digest = calculateHash(policyUri, hashOid);
    }

    /**
     * Reads {@code policyInfo} fields and attributes into class fields.
     * @param policyInfo the object to be read
     * @throws LPAException if there is any error with factories
     */
    private void loadFields(PolicyInfoType policyInfo) throws LPAException {
        // In the parsed form, SigningPeriod and NotBefore are required. Only NotAfter and
        // RevocationDate may be absent and are left null.
        this.signingPeriodNotBefore = policyInfo.getSigningPeriod().getNotBefore().toGregorianCalendar().getTime();

        if (policyInfo.getSigningPeriod().getNotAfter() != null) {
            this.signingPeriodNotAfter = policyInfo.getSigningPeriod().getNotAfter().toGregorianCalendar().getTime();
        }

        if (policyInfo.getRevocationDate() != null) {
            this.revocationDate = policyInfo.getRevocationDate().toGregorianCalendar().getTime();
        }

        this.policyOid = new ObjectIdentifier(policyInfo.getPolicyOID());
        this.policyUri = policyInfo.getPolicyDigestAndURI().getPolicyURI();
        this.hashOid = policyInfo.getPolicyDigestAndURI().getPolicyDigest().getDigestMethod().getAlgorithm();
        // The digest is taken from the XML as is and not recomputed from policyURI. It only
        // changes when recalculateHashs is called.
        this.digest = policyInfo.getPolicyDigestAndURI().getPolicyDigest().getDigestValue();
    }

    /**
     * @return a {@linkplain PolicyInfoType} object ready to be marshalled in
     * a XML.
     * @throws LPAException if there is any error with {@linkplain DatatypeFactory}
     */
    public PolicyInfoType getPolicyInfo() throws LPAException {
        PolicyInfoType policyInfo = new PolicyInfoType();

        SigningPeriodType signingPeriod = new SigningPeriodType();
        // One calendar is reused for all three dates. Each conversion happens right after its
        // setTime, so no earlier value leaks into a later element.
        GregorianCalendar cal = new GregorianCalendar();
        // All dates are written in a single fixed time zone, so the marshalled output does not
        // depend on the default zone of the JVM.
        cal.setTimeZone(TimeZone.getTimeZone(StringTable.get(-12031)));

        cal.setTime(signingPeriodNotBefore);
        try {
            signingPeriod.setNotBefore(DatatypeFactory.newInstance().newXMLGregorianCalendar(cal));
        } catch (DatatypeConfigurationException e) {
            throw new LPAException(e);
        }

        // An absent notAfter or revocation date produces no element at all, matching how
        // loadFields reads them back.
        if (signingPeriodNotAfter != null) {
            cal.setTime(signingPeriodNotAfter);
            try {
                signingPeriod.setNotAfter(DatatypeFactory.newInstance().newXMLGregorianCalendar(cal));
            } catch (DatatypeConfigurationException e) {
                throw new LPAException(e);
            }
        }

        policyInfo.setSigningPeriod(signingPeriod);

        if (revocationDate != null) {
            cal.setTime(revocationDate);
            try {
                policyInfo.setRevocationDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(cal));
            } catch (DatatypeConfigurationException e) {
                throw new LPAException(e);
            }
        }

        policyInfo.setPolicyOID(policyOid.getObjectIdentifier());

        PolicyDigestAndURIType policyDigestAndUri = new PolicyDigestAndURIType();
        // The local name shadows the digest field, which is why the field is reached through
        // this.digest.
        DigestType digest = new DigestType();
        digest.setDigestValue(this.digest);
        DigestMethodType digestMethod = new DigestMethodType();
        digestMethod.setAlgorithm(hashOid);
        digest.setDigestMethod(digestMethod);
        policyDigestAndUri.setPolicyDigest(digest);
        policyDigestAndUri.setPolicyURI(policyUri);

        policyInfo.setPolicyDigestAndURI(policyDigestAndUri);

        return policyInfo;
    }

    /**
     * Verify by comparing the policyOID and recalculating the digest of the
     * encoded policy.
     * @param signPolicy
     * @return <code>true</code> if the policy matches this information
     */
    public boolean identify(ETSISignaturePolicy signPolicy) {
        boolean match = false;

        // The OID is checked before the policy bytes are hashed, so a policy with a different
        // identifier never triggers encoding or hashing.
        if (policyOid != null && policyOid.equals(signPolicy.getSignPolicyIdentifier())) {
            try {
                byte[] policyFile = signPolicy.getEncoded();
                // The policy is re-hashed with this entry's own hashOid, so the stored digest and
                // the fresh one always come from the same algorithm. Arrays.equals also returns
                // false when the stored digest is null.
                match = Arrays.equals(calculateHash(new ByteArrayInputStream(policyFile), hashOid), digest);
            } catch (Exception e) {
                // any failure is treated as no match
            }
        }

        return match;
    }

    /**
     * @return <code>true</code> if a revocation date is set.
     */
    public boolean isRevoked() {
        // Only the presence of a date counts. A revocation date in the future still reports the
        // entry as revoked.
        return revocationDate != null;
    }

    /**
     * Auxiliary method to calculate the digest of the data at an URI.
     * @param uri
     * @param hashUri
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */
    public static byte[] calculateHash(String uri, String hashUri) throws IOException, NoSuchAlgorithmException {
        // The connection's stream is consumed in full by the overload below.
        return calculateHash(new URL(uri).openStream(), hashUri);
    }

    public static byte[] calculateHash(InputStream is, String hashUri) throws NoSuchAlgorithmException, IOException {
        // The hash URI is mapped to a JCE name first. MessageDigest.getInstance throws
        // NoSuchAlgorithmException when the provider lacks that name.
        MessageDigest md = MessageDigest.getInstance(JCEMapper.translateURItoJCEID(hashUri));

        int c = 0;
        byte[] buff = new byte[1024];
        // The loop stops at the first read that returns zero or less, which covers end of stream
        // (-1). The stream is read to its end and then left open.
        while ((c = is.read(buff)) > 0) {
            md.update(buff, 0, c);
        }

        return md.digest();
    }

    /**
     * @return the signingPeriodNotBefore
     */
    public Date getSigningPeriodNotBefore() {
        return signingPeriodNotBefore;
    }

    /**
     * @return the signingPeriodNotAfter
     */
    public Date getSigningPeriodNotAfter() {
        return signingPeriodNotAfter;
    }

    /**
     * @return the revocationDate
     */
    public Date getRevocationDate() {
        return revocationDate;
    }

    /**
     * @param revocationDate the revocationDate to set
     */
    public void setRevocationDate(Date revocationDate) {
        this.revocationDate = revocationDate;
    }

    /**
     * @return the policyOid
     */
    public ObjectIdentifier getPolicyOID() {
        return policyOid;
    }

    /**
     * @param policyOid the policyOid to set
     */
    public void setPolicyOID(ObjectIdentifier policyOid) {
        this.policyOid = policyOid;
    }

    public void setPolicyOID(String policyOid) {
        this.policyOid = new ObjectIdentifier(policyOid, QualifierType.OID_AS_URN);
    }

    /**
     * @return the policyUri
     */
    public String getPolicyURI() {
        return policyUri;
    }

    /**
     * @param policyUri the policyUri to set
     */
    public void setPolicyURI(String policyUri) {
        this.policyUri = policyUri;
    }

    /**
     * @return the hashOid
     */
    public String getHashOID() {
        return hashOid;
    }

    /**
     * @return the digest
     */
    public byte[] getDigest() {
        return digest;
    }
}
