package br.com.jalvalor.pkix.x509;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Time;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;
import br.com.jalvalor.pkix.x509.exp.asn1.RevokedCertificates;
import br.com.jalvalor.pkix.x509.exp.asn1.TBSCertList;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;
import br.com.jalvalor.pkix.x509.exp.asn1.Version;
import br.com.jalvalor.pkix.x509.extns.X509CRLNumberExtension;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Category;

/**
 * Implementation of {@link java.security.cert.X509CRL}.
 */
public class X509CRLImpl extends X509CRL {

    private static final Category logger = Category.getInstance(X509CRLImpl.class.getName());

    private int                 version;
    private String              sigAlgName;
    private byte[]              signatureValue;
    private AlgorithmParameterSpec  sigAlgParamSpec;
    private byte[]              sigAlgParams;
    private X509Principal       issuer;
    private Date                thisUpdate;
    private Date                nextUpdate;
    private Map                 revokedCertificates = new HashMap();
    private int                 insertionCounter = 0;
    private X509Extensions      extensions = new X509Extensions();
    private AlgorithmIdentifier sigAlgId;
    private byte[]              encoded;
    private byte[]              tbsCertListBytes;

    private boolean             needsValidation = true;
    private boolean             includeVersion = true;

    private boolean footprintMinimized;

    private int tbsCertListPos;
    private int tbsCertListLen;

    /**
     * Public Constructor
     */
    public X509CRLImpl() {
        // New CRLs start at internal version 1, the only value validateState accepts;
        // includeVersion stays true so the field is always written.
        version             = 1;

        License.checkSDKJava();
    }

    /**
     * Helper (Constructor) The value of <code>crl</code> must not be
     * <code>null</code>.
     *
     * @param crl
     *            An instance of {@link CertificateList}
     * @throws X509Exception
     */
    public X509CRLImpl(CertificateList crl)
        throws X509Exception
    {
        License.checkSDKJava();

        populateFrom(crl);
    }

    /**
     * Constructs an object from a DER or PEM encoded CRL.
     *
     * @param encoded
     *            byte array containing the CRL encoded as an ASN.1
     *            sequence.
     * @throws X509Exception
     */
    public X509CRLImpl(final byte[] encoded)
        throws X509Exception {

        License.checkSDKJava();

        final byte[] pemhead = ((String) StringTable.get(-30926)).getBytes();
        byte[] derBytes = null;
        // Input no longer than the header is rejected before the header bytes are copied, so the
        // arraycopy below cannot run past the end of encoded.
        if (encoded.length <= pemhead.length)
            throw new X509Exception((String) StringTable.get(-30903));

        byte[] pemhead_comp = new byte[pemhead.length];
        System.arraycopy(encoded, 0, pemhead_comp, 0, pemhead_comp.length);

        // Input is treated as raw DER only when it does not start with the PEM header and its
        // first byte is 0x30, the DER SEQUENCE tag; anything else goes through the PEM/Base64
        // path.
        if (!Arrays.equals(pemhead, pemhead_comp) && (encoded[0] == 0x30)) {
            derBytes = encoded;
        } else {

            StringBuffer buf = new StringBuffer();

            try {
                // remove PEM heading and ending, if it exists
                BufferedReader br = new BufferedReader
                    (new InputStreamReader(new ByteArrayInputStream(encoded)));
                String line;

                while ((line = br.readLine()) != null) {
                    // Lines containing either marker string are dropped and all other lines are
                    // joined without separators before Base64 decoding.
                    if ((line.indexOf((String) StringTable.get(-30915)) != -1) ||
                        (line.indexOf((String) StringTable.get(-30908)) != -1))
                        continue;
                    buf.append(line);
                }

                br.close();
            } catch (Exception e) {
                X509Exception ee = new X509Exception(e.getMessage());
                ee.initCause(e);
                throw ee;
            }

            derBytes = Base64.base64Decode(buf.toString().getBytes());
        }

        CertificateList asn1crl = new CertificateList();
        try {
            asn1crl.decode
                (new ByteArrayByteSource(derBytes, 0, derBytes.length,
                                         false).getReadStream());

            this.encoded = derBytes;

            // Records where tbsCertList sits inside derBytes so verify can hash the original bytes
            // directly.
            this.tbsCertListPos = asn1crl.getTbsCertListPos();
            this.tbsCertListLen = asn1crl.getTbsCertListLen();

        } catch (DecodingException de) {
            throw new X509Exception((String) StringTable.get(-30877), de);
        }

        populateFrom(asn1crl);
        // A decoded CRL is taken as already valid; setting this false lets getCertificateList skip
        // validateState until a setter calls resetCache.
        needsValidation = false;

    }

    // not part of the X509CRL interface
    /**
     * Add a CRL entry.
     *
     * @param certification
     *            the CRL entry to add
     */
    public void addRevokedCertificate(
            X509CRLEntryImpl certification) {

        if (certification == null)
            return;

        // The map is keyed by serial number, so adding a second entry with the same serial
        // replaces the first and the replacement takes the new, later insertion position.
        revokedCertificates.put(certification.getSerialNumber(),
                new Entry(certification, insertionCounter));

        // The counter is never reset or decremented, even by removeCertificate, so positions stay
        // unique and the relative order of surviving entries is kept.
        insertionCounter++;
    }

    /**
     * Removes a CRL entry for a given certificate serialNumber.
     *
     * @param serialNumber of a revoked certificate
     */
    public void removeCertificate(BigInteger serialNumber) {
        revokedCertificates.remove(serialNumber);
    }

    private X509CRLEntryImpl[] getSortedEntries() {

        TreeSet sorted = new TreeSet();
        sorted.addAll(revokedCertificates.values());

        X509CRLEntryImpl[] entries = new X509CRLEntryImpl[sorted.size()];

        Iterator i = sorted.iterator();
        int      n = 0;

        while (i.hasNext()) {
            entries[n++] = ((Entry) i.next()).getCert();
        }

        return entries;
    }

    // not part of the X509CRL interface
    /**
     * Set the issuer name.
     *
     * @param issuer X500 name
     */
    public void setIssuer(
        X509Principal issuer) {
        this.issuer = issuer;
        resetCache();
    }

    // not part of the X509CRL interface
    /**
     * Set this update date.
     *
     * @param date date Date
     */
    public void setThisUpdate(
        Date date) {
        this.thisUpdate = date;
        resetCache();
    }

    // not part of the X509CRL interface
    /**
     * Set next update date
     *
     * @param date date Date
     */
    public void setNextUpdate(
        Date date) {
        this.nextUpdate = date;
        resetCache();
    }

    // not part of the X509CRL interface
    /**
     * Sets signer algorithm.
     *
     * @throws X509Exception
     */
    public void setSigningAlgorithm(String algorithmName)
            throws X509Exception {

        this.sigAlgName = algorithmName;
        // Choosing an algorithm without parameters clears any earlier spec, so verify will not
        // call setParameter; sigAlgParams is left as it was.
        this.sigAlgParamSpec  = null;
        this.sigAlgId   = new AlgorithmIdentifier();


        try {
            AlgorithmMap.getInstance().getAlgorithmIdentifier(algorithmName, sigAlgId);
        } catch (EncodingException e)
        {
            throw new X509Exception
                ((String) StringTable.get(-31003), e);
        } catch (NoSuchAlgorithmException e)
        {
            throw new X509Exception((String)StringTable.get(-30967) +
                                    algorithmName, e);
        }

        resetCache();
    }

    // not part of the X509CRL interface
    /**
     * Sets signer algorithm.
     *
     * @throws X509Exception
     */
    public void setSigningAlgorithm(String algorithmName,
                                    AlgorithmParameterSpec aps)
        throws X509Exception {

        this.sigAlgParamSpec = aps;
        this.sigAlgName  = algorithmName;
        this.sigAlgId   = new AlgorithmIdentifier();

        try {
            // The spec is run through a parameter generator so the AlgorithmIdentifier and
            // sigAlgParams carry the encoded parameters; a failure leaves the fields set above
            // half-updated and skips resetCache.
            AlgorithmParameterGenerator g =
                CryptoFactory.getFactory().createAlgorithmParameterGenerator(algorithmName);
            g.init(aps);
            final AlgorithmParameters p = g.generateParameters();

            AlgorithmMap.getInstance().getAlgorithmIdentifier(p, this.sigAlgId);

            this.sigAlgParams = p.getEncoded();

        } catch (EncodingException e)
        {
            throw new X509Exception
                ((String) StringTable.get(-31003), e);

        } catch(IOException e)
        {
            throw new X509Exception
                ((String) StringTable.get(-31003), e);

        } catch (NoSuchAlgorithmException e)
        {
            throw new X509Exception
                ((String) StringTable.get(-31003), e);
        } catch (InvalidAlgorithmParameterException e)
        {
            throw new X509Exception
                ((String) StringTable.get(-31003), e);
        }

        resetCache();
    }

    // not part of the X509CRL interface
    /**
     * Set extensions.
     *
     * @param extensions
     *            an X509Extensions instance
     */
    public void setExtensions(X509Extensions extensions) {
        this.extensions = extensions;
        resetCache();
    }

    /**
     * Return a <code>X509Extensions</code> for further manipulation
     *
     * @return X509Extensions
     */
    public X509Extensions getExtensions() {
        return this.extensions;
    }

    /**
     * Number of revoked certificates
     *
     * @return number of revoked certificates
     */
    public int size() {
        return revokedCertificates.size();
    }

    /**
     * Get array of all serial numbers of revoked certificates
     *
     * @return BigInteger[] array of serial numbers
     */
    public BigInteger[] getSerialNumbers() {

        BigInteger[] s = new BigInteger[revokedCertificates.size()];
        // Serial numbers come back in HashMap order, not in insertion order.
        revokedCertificates.keySet().toArray(s);
        return s;
    }

    /**
     * Implementation of <code>equals</code> for this class.<br>
     *
     * @param other
     *            other <code>X509CRLImpl</code> to compare this instance
     *            against.
     * @return true if the two CRLs have the same issuer and thisUpdate.
     * @return false otherwise.
     */
    public boolean equals(Object other) {

        if (other == this)
            return true;

        if (!(other instanceof X509CRLImpl))
            return false;

        final X509CRLImpl oc = (X509CRLImpl) other;
        // Equality and hashCode use only issuer and thisUpdate; both must be non-null or these
        // throw NullPointerException, and two CRLs that differ only in entries compare equal.
        return (oc.issuer.equals(issuer) &&
                oc.thisUpdate.equals(thisUpdate));
    }

    /**
     * Implementation of <code>hashCode</code> for this class.
     *
     * @return the hash of this instance.
     */
    public int hashCode() {

        return (issuer.hashCode() ^ thisUpdate.hashCode());
    }

    /**
     * Helper (reset cache)
     */
    public void resetCache() {
        // Any change to CRL content drops the encoding, signature and tbsCertList cache, so the
        // CRL must be signed again before getCertificateList or getEncoded will succeed.
        encoded = null;
        signatureValue = null;

        needsValidation  = true;
        tbsCertListBytes = null;
    }

    /**
     * Return a <code>TBSCertList</code> object for this CRL
     *
     * @return a TBSCertList
     */
    public TBSCertList getASN1TBSCertList()
        throws X509Exception
    {
        final TBSCertList tbs = new TBSCertList();

        // A CRL decoded without a version field is re-encoded without one, keeping its tbsCertList
        // bytes as received.
        if (includeVersion)
            tbs.setVersion(version);

        tbs.setSignature(sigAlgId);
        tbs.setIssuer(issuer.getX509Name());

        Time time = new Time();
        // Both dates are always written as UTCTime, whatever the time type used in a decoded CRL.
        time.setUtcTime(new ASN1UTCTime(thisUpdate));
        tbs.setThisUpdate(time);

        if (nextUpdate != null) {

            time = new Time();
            time.setUtcTime(new ASN1UTCTime(nextUpdate));
            tbs.setNextUpdate(time);
        }

        // revokedCertificates is omitted entirely when empty instead of being written as an empty
        // sequence.
        if (revokedCertificates.size() > 0) {
            RevokedCertificates revoked = new RevokedCertificates();

            X509CRLEntryImpl[] entries = getSortedEntries();
            logger.debug((String) StringTable.get(-31051) +
                         entries.length);

            for (int i = 0; i < entries.length; i++) {
                revoked.add(entries[i].getRevokedCertificatesElement());
            }

            tbs.setRevokedCertificates(revoked);
        }

        // CRL extensions are allowed only when version equals Version.V2's value; for a CRL built
        // through the constructor, version is 1.
        if (extensions.size() > 0) {

            if (version != Version.V2.getValue().intValue()) {
                throw new X509Exception((String) StringTable.get(-31040));
            }

            tbs.setCrlExtensions(extensions.getASN1Extensions());
        }

        return tbs;
    }

    /**
     * Access to the certificate list
     *
     * @return a certificate list
     * @throws X509Exception
     */
    public synchronized CertificateList getCertificateList()
        throws X509Exception {

        if (needsValidation)
            validateState();

        CertificateList certlist = null;

        // A cached encoding is decoded again, so every call returns a fresh CertificateList rather
        // than a shared object.
        if (encoded != null) {
            certlist = new CertificateList();

            try {
                certlist.decode(encoded);
            } catch (DecodingException de) {
                throw new X509Exception(de);
            }

        } else {
            certlist = new CertificateList();
            certlist.setTbsCertList(getASN1TBSCertList());
            certlist.setSignatureAlgorithm(sigAlgId);
            certlist.setSignature(new CommomBitString(signatureValue));
        }

        return certlist;
    }

    /**
     * return the DER encoded CRL as a byte array.
     *
     * @return DER
     * @throws CRLException
     */
    public synchronized byte[] getEncoded()
        throws CRLException
    {
        if (encoded == null) {
            try {
                final CertificateList certlist = getCertificateList();
                encoded = certlist.getBytes();

                // The offsets must be refreshed together with encoded, otherwise verify would read
                // a stale slice of the new byte array.
                this.tbsCertListPos = certlist.getTbsCertListPos();
                this.tbsCertListLen = certlist.getTbsCertListLen();

            } catch (X509Exception e) {
                throw new CRLException
                    ((String) StringTable.get(-31602) + e, e);
            }
            catch (EncodingException e) {
                throw new CRLException
                    ((String) StringTable.get(-31602) + e, e);
            }
        }

        // The internal array is returned directly, not copied.
        return encoded;
    }


    /**
     * Verifies the signature of this CRL with the given public key.
     */
    public synchronized void verify(PublicKey key)
        throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
               NoSuchProviderException, SignatureException {
        try{
          // A NoSuchProviderException cannot be expected with a null provider; it is logged and
          // swallowed, so the method returns normally without verifying in that case.
          this.verify(key, (String) null);
        }catch(NoSuchProviderException e){
          logger.error ((String)StringTable.get(-31263), e);
        }
    }

    /**
     * Verifies the signature of this CRL with the given public key,
     * using the given provider (or the default one if <code>null</code>).
     */
    public synchronized void verify(PublicKey key, String sigProvider)
        throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
               NoSuchProviderException, SignatureException {

        // A cached positive result for this CRL and key skips the signature check entirely; the
        // cache is only filled after a successful verify below.
        if (X509SignatureVerificationCache.getInstance().hasCrl(this, key)) {
            return;
        }

        Signature sig = null;

        if (sigProvider == null) {
            sig = CryptoFactory.getFactory().createSignature(sigAlgName);
        } else {
            sig = CryptoFactory.getFactory().createSignature(sigAlgName, sigProvider);
        }

        sig.initVerify(key);

        if (sigAlgParamSpec != null) {

            try {
                sig.setParameter(sigAlgParamSpec);
            } catch(InvalidAlgorithmParameterException e) {
                throw new CRLException
                    ((String)StringTable.get(-31317) +
                     sigAlgParamSpec.getClass().getName() +
                     (String)StringTable.get(-31291) +
                     sigAlgName);
            }
        }

        if (encoded != null) {
            // When encoded bytes exist, only the tbsCertList slice is signed over, taken at the
            // offsets recorded during decoding or encoding; this checks the exact bytes as
            // received instead of a re-encoding that might differ.
            sig.update(encoded, tbsCertListPos, tbsCertListLen);
        } else {
            sig.update(getTBSCertList());
        }

        if (!sig.verify(signatureValue)) {
            throw new CRLException((String)StringTable.get(18155));
        }

        X509SignatureVerificationCache.getInstance().addCrl(this, key);
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public int getVersion() {
        return version;
    }

    public Principal getIssuerDN() {
        return issuer;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public Date getThisUpdate() {
        return thisUpdate;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public Date getNextUpdate() {
        return nextUpdate;
    }

    /**
     * getCRLNumber Returns the value of the crlnumber extension of this CRL, or
     * null if it does not have one.
     */
    public BigInteger getCRLNumber() {
        BigInteger result = null;

        X509Extensions ext = getExtensions();
        if (ext != null){
          // Assumes any extension stored under the CRL number OID is an X509CRLNumberExtension; a
          // different type would cause a ClassCastException.
          X509CRLNumberExtension crlNumber = (X509CRLNumberExtension)ext
                .getExtension(X509CRLNumberExtension.OID);
          if (crlNumber != null) {
            result = crlNumber.getCRLNumber();
          }
        }
        return result;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     *
     * <p>
     * Returns the {@link X509CRLEntry} instance for the
     * serialNumber given as parameter or <code>null</code> if the
     * serialNumber was not found in the CRL's list of revoked certificates.
     *
     * @param serialNumber
     * @return a {@link X509CRLEntry} instance.
     */
    public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
        Entry entry = (Entry) revokedCertificates.get(serialNumber);

        if (entry == null)
            return null;

        return entry.getCert();
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     *
     * @return Set of all revoked certificates
     */
    public Set getRevokedCertificates() {
        // Returns a new set each call, so adding to or removing from it leaves the CRL unchanged;
        // the entries themselves are shared.
        HashSet set = new HashSet();

        Iterator iter = revokedCertificates.values().iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            set.add(entry.getCert());
        }
        return set;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public synchronized byte[] getTBSCertList()
        throws CRLException {
        // The cached bytes are returned without copying, so a caller writing into the array
        // changes what sign and verify later use.
        if (tbsCertListBytes == null) {
            try{
              tbsCertListBytes = getASN1TBSCertList().getBytes();
            }catch (EncodingException e) {
                throw new CRLException
                    ((String) StringTable.get(-31602) + e, e);
            }catch (X509Exception e) {
                throw new CRLException
                    ((String) StringTable.get(-31602) + e, e);
            }
        }

        return tbsCertListBytes;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public byte[] getSignature() {
        return signatureValue;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public String getSigAlgName() {
        return sigAlgName;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public String getSigAlgOID() {
        return this.sigAlgId.getAlgorithm().toString();
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public byte[] getSigAlgParams() {
        return sigAlgParams;
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public byte[] getExtensionValue(String oid) {
        return extensions.getExtensionValue(oid);
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public Set getNonCriticalExtensionOIDs() {
        return extensions.getNonCriticalExtensionOIDs();
    }

    /**
     * Implementation of the {@link java.security.cert.X509CRL} interface
     */
    public Set getCriticalExtensionOIDs() {
        return extensions.getCriticalExtensionOIDs();
    }

    public boolean hasUnsupportedCriticalExtension()
    {
        return extensions.hasUnsupportedCriticalExtension();
    }

    public void print(PrintWriter w) {
        w.print
            ((String)StringTable.get(-31726));
        w.print
            ((String)StringTable.get(-31712) +
             (version == 0 ?
              (String)StringTable.get(-31702):
              (String)StringTable.get(-31699)) +
             StringTable.get(2032));
        w.print
            ((String)StringTable.get(-31696) +
             issuer+ StringTable.get(2032));
        w.print
            ((String)StringTable.get(-31687) +
             thisUpdate+ StringTable.get(2032));
        w.print
            ((String)StringTable.get(-31674) +
             nextUpdate+ StringTable.get(2032));
        w.print
            ((String)StringTable.get(-31661) +
             sigAlgName+ StringTable.get(2032));
        w.print
            ((String)StringTable.get(-31627));

        X509CRLEntryImpl[] certList = getSortedEntries();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < certList.length; i++) {
            buf.setLength(0); // clear output StringBuffer
            certList[i].toString(buf,
                                 (String)StringTable.get(2060));
            w.print(buf.toString());
        }

        w.print((String)StringTable.get(-31617));

        buf.setLength(0);
        Tools.toHex(buf, (String)StringTable.get(2060),
                    signatureValue);
        w.print(buf.toString());

        w.print((String)StringTable.get(-31605));
    }

    public void toString(StringBuffer sb, String prefix) {
        sb.append
            ((String)StringTable.get(2032) +
             prefix + (String)StringTable.get(-31726));
        sb.append
            (prefix + (String)StringTable.get(-31712) +
             (version == 0 ?
              (String) StringTable.get(-31702):
              (String) StringTable.get(-31699)) +
             StringTable.get(2032));
        sb.append
            (prefix + (String)StringTable.get(-31696) +
             issuer+ StringTable.get(2032));
        sb.append
            (prefix + (String)StringTable.get(-31687) +
             thisUpdate+ StringTable.get(2032));
        sb.append
            (prefix + (String)StringTable.get(-31674) +
             nextUpdate+ StringTable.get(2032));
        sb.append
            (prefix + (String)StringTable.get(-31661) +
             sigAlgName+ StringTable.get(2032));
        sb.append
            (prefix + (String)StringTable.get(-31641) +
             extensions+ StringTable.get(2032));
        sb.append(prefix + (String)StringTable.get(-31627));

        X509CRLEntryImpl[] certList = getSortedEntries();
        for (int i = 0; i < certList.length; i++) {
            certList[i].toString
                (sb, prefix + (String)StringTable.get(2060));
        }

        sb.append
            (prefix + (String)StringTable.get(-31617));
        Tools.toHex
            (sb, prefix + (String)StringTable.get(2060),
             signatureValue);
        sb.append
            ((String)StringTable.get(2032) + prefix +
             (String)StringTable.get(2270));
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }

    /**
     * Test if certificate is revoked.
     */
    public boolean isRevoked(Certificate cert) {
        BigInteger serialNo = null;

        if (cert instanceof X509Certificate) {
            X509Certificate x509Cert = (X509Certificate) cert;
            // A certificate is checked only when its issuer matches this CRL's issuer; otherwise
            // the result is false even if its serial is listed.
            if (x509Cert.getIssuerDN().equals(this.issuer)) {
                serialNo = x509Cert.getSerialNumber();
            }
        } else if (cert instanceof PKIXAttributeCertificate) {
            PKIXAttributeCertificate attrCert = (PKIXAttributeCertificate)cert;
            if (attrCert.getIssuerDN().equals(this.issuer)) {
                serialNo = attrCert.getSerialNumber();
            }
        }
        if (serialNo != null) {
            return this.revokedCertificates.containsKey(serialNo);
        }

        return false;
    }

    /**
     * Helper to extract the Date
     * @param date
     *            a {@link Time}
     * @return a {@link Date}
     */
    private static Date timeToDate(Time date) {
        ASN1Time aux = (ASN1Time) date.get_Object();
        return aux.getTime();
    }

    /**
     * Helper (populate internal state) <br>
     *
     * @throws X509Exception
     */
    private void populateFrom(CertificateList crl)
         throws X509Exception {

        TBSCertList tbs = crl.getTbsCertList();

        // The stored value is the raw field value, 0 or 1, and any other value is rejected; an
        // absent field is recorded as 1 with includeVersion cleared.
        if (tbs.hasVersion()) {
            version = tbs.getVersion().getValue().intValue();
            if(version != 0 && version != 1){
              throw new X509Exception((String)StringTable.get(-30845)
                                      + version);
            }

        } else {
            this.includeVersion = false;
            this.version = 1;
        }

        issuer     = new X509Principal(tbs.getIssuer());
        thisUpdate = timeToDate(tbs.getThisUpdate());
        // nextUpdate is optional; it stays null when the decoded CRL does not carry it.
        nextUpdate = (tbs.getNextUpdate() != null) ? timeToDate(tbs.getNextUpdate()) : null;

        if (tbs.hasCrlExtensions()) {
            // Extensions on a CRL whose version field is 0 are rejected.
            if (version == 0)
                throw new X509Exception((String)StringTable.get(-30812));

            extensions =
                new X509Extensions(tbs.getCrlExtensions(), true);

        } else {
            extensions = new X509Extensions(0);
        }

        if (tbs.hasRevokedCertificates()) {
            for (int i = 0; i < tbs.getRevokedCertificates().size(); i++) {
                addRevokedCertificate
                    (new X509CRLEntryImpl(tbs.getRevokedCertificates().get(i)));
            }
        }

        // If the parameters cannot be mapped, the exception is ignored: sigAlgParamSpec and
        // sigAlgParams keep their earlier values, null for a new object, and decoding goes on.
        try {
            AlgorithmParameters ap =
                AlgorithmMap.getInstance().getAlgorithmParameters
                (crl.getSignatureAlgorithm());

            if (ap != null) {

                logger.info
                    ((String)StringTable.get(-30772) +
                     crl.getSignatureAlgorithm());
                logger.info
                    ((String)StringTable.get(-30755) + ap);

                Class classapspec = null;
                try {
                    classapspec = AlgorithmMap.getInstance().getSpecClass
                        (ap.getAlgorithm());
                } catch (ClassNotFoundException cnfe) {
                    throw new X509Exception
                        ((String)StringTable.get(-30742) + ap.getAlgorithm());
                }

                this.sigAlgParamSpec      = ap.getParameterSpec (classapspec);
            } else {
                this.sigAlgParamSpec  = null;
            }

            // sigAlgParams holds the encoding of the whole signature AlgorithmIdentifier from the
            // outer CRL, not only its parameters field.
            this.sigAlgParams = crl.getSignatureAlgorithm().getBytes();

        } catch (NoSuchAlgorithmException e) {
            // ok, parameters not available
        } catch (EncodingException e) {
            // ok, parameters not available
        } catch (InvalidParameterSpecException e) {
            // ok, parameters not available
        }

        // Name and identifier come from the tbsCertList signature field, not from the outer
        // signatureAlgorithm read above.
        sigAlgName = AlgorithmMap.getInstance().getAlgorithm
            (tbs.getSignature());
        sigAlgId   = tbs.getSignature();
        signatureValue = crl.getSignature().getContent();
    }

    /**
     * Sign (generate) this CRL.
     *
     * @param key
     *            A PrivateKey, the associated public key must be the signer of
     *            this CRL
     * @param sigProvider
     *            name of the security provider to use (optional - can be null)
     * @throws NoSuchAlgorithmException
     * @throws CRLException
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public void sign(PrivateKey key, String sigProvider)
        throws NoSuchAlgorithmException, NoSuchProviderException, CRLException,
               SignatureException, InvalidKeyException {

        Signature sig = null;

        if (sigProvider == null)
            sig = CryptoFactory.getFactory().createSignature(sigAlgName);
        else
            sig = CryptoFactory.getFactory().createSignature(sigAlgName, sigProvider);

        // The tbsCertList is built, and cached, before signing, so later setters must call
        // resetCache or the stale cached bytes would be signed.
        final byte[] seq = getTBSCertList();

        sig.initSign(key);
        sig.update(seq);

        // sign stores the signature and clears encoded, so getEncoded builds fresh bytes carrying
        // the new signature.
        signatureValue = sig.sign();
        encoded = null;

    }

    /**
     * Sign (generate) this CRL.
     *
     * @param key
     *            A PrivateKey, the associated public key must be the signer of
     *            this CRL
     * @throws NoSuchAlgorithmException
     * @throws CRLException
     * @throws SignatureException
     * @throws InvalidKeyException
     */
    public void sign(PrivateKey key)
        throws NoSuchAlgorithmException, CRLException,
        SignatureException, InvalidKeyException {

        try{
            // As in verify, a NoSuchProviderException is logged and swallowed; signatureValue is
            // then left unchanged.
            sign(key, null);
        }catch(NoSuchProviderException e){
            logger.error ((String)StringTable.get(20070), e);
        }
    }

    /**
     * Helper (perform sanity checks before encoding)
     *
     * @throws X509Exception
     */
    private void validateState()
        throws X509Exception {

        if (signatureValue == null)
            throw new X509Exception((String)StringTable.get(19561));

        // Only internal version 1 passes, and the message shows version+1; a decoded CRL with
        // version 0 (v1) reaching here is rejected.
        if (version != 1)
            throw new X509Exception((String)StringTable.get(19578) +
                                    (version+1) +
                                    (String)StringTable.get(19595) +
                                    version +
                                    (String)StringTable.get(33));

        // ok, check "nextUpdate"

        if (nextUpdate != null)
            if (thisUpdate.getTime() >= nextUpdate.getTime()) {
                final String err = (String)StringTable.get(-31096) +
                    thisUpdate + (String)StringTable.get(-31067) + nextUpdate;
                logger.error(err);
                throw new X509Exception(err);
            }

    }

    /**
     * method to be called in order to minimize the footprint for the X509CRL
     * entries, nulling up those extensions after having
     * generated the encoded version
     *
     */
    public synchronized void doMinimumMemoryFootprint(){
      // Runs only once and only after an encoding exists, since extensions removed from entries
      // could not be rebuilt into a new encoding.
      if (!footprintMinimized && encoded != null){
        if(revokedCertificates != null){
          for (Iterator i = revokedCertificates.values().iterator(); i.hasNext();){
            Entry ent = (Entry) i.next();
            // After this, the entries returned by getRevokedCertificate and getRevokedCertificates
            // carry no extensions.
            ent.getCert().setX509Extensions(null);
          }
          footprintMinimized = true;
        }
      }
    }

    // private

    /**
     * Helper class to keep the insertion order of CRL entries.
     */
    private static class Entry
        implements Comparable
    {
        private X509CRLEntryImpl cert;
        private int             order;

        public Entry(
            X509CRLEntryImpl cert,
            int             order)
        {
            this.cert = cert;
            this.order = order;
        }

        public int compareTo(
            Object  object)
        {
            // Entries are ordered by insertion number, so getSortedEntries yields entries in the
            // order they were added, not by serial number; the subtraction cannot overflow because
            // the counter only grows from 0.
            return order - ((Entry)object).order;
        }

        public int hashCode()
        {
            return order;
        }

        public boolean equals(
            Object  object)
        {
            // Consistent with compareTo and hashCode: two entries are equal exactly when their
            // insertion numbers match, whatever certificate they hold.
            return this.compareTo(object) == 0;
        }

        public X509CRLEntryImpl getCert()
        {
            return this.cert;
        }

        public int getOrder()
        {
            return this.order;
        }

        public void toString(
            StringBuffer    sb,
            String          prefix)
        {
            cert.toString(sb, prefix);
        }

        public String toString()
        {
            StringBuffer    sb = new StringBuffer();

            this.toString(sb, "");

            return sb.toString();
        }
    }

}
