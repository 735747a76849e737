/*
 * Converts between the ASN.1 CertTemplate of a CRMF request and a mutable template made of JCA
 * types: Principal names, Dates, a PublicKey, algorithm names and X509Extensions. The CertTemplate
 * constructor copies only the fields the structure marks present, and getCertTemplate writes back
 * only fields that are non-null. Each field is therefore optional, and null means absent.
 * Conversion failures in both directions surface as CRMFException, and the setters allow fields to
 * be cleared or replaced between the two conversions.
 */
package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Time;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.crmf.asn1.CertTemplate;
import br.com.jalvalor.pkix.crmf.asn1.OptionalValidity;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Version;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

public class CRMFCertTemplate
{
    /**
     * Version codes are taken from the X.509 Version constants so that they match the integers
     * stored in CertTemplate.
     */
    public static final int VERSION_V1;
    public static final int VERSION_V2;
    public static final int VERSION_V3;
    /**
     * Kept as an Integer rather than an int so that null can mean the template carries no version.
     */
    private Integer version;
    private BigInteger serialNumber;
    /**
     * JCA-style algorithm name resolved through AlgorithmMap, not the object identifier itself.
     */
    private String signingAlgorithm;
    private Principal issuer;
    private Date notBefore;
    private Date notAfter;
    private Principal subject;
    private PublicKey publicKey;
    /**
     * Parameters of the public key's algorithm; when present, getCertTemplate uses them to
     * override the algorithm identifier of the encoded key.
     */
    private AlgorithmParameters algorithmParameters;
    private byte[] issuerUID;
    private byte[] subjectUID;
    private X509Extensions extensions;
    
    static {
        VERSION_V1 = Version.V1.getValue().intValue();
        VERSION_V2 = Version.V2.getValue().intValue();
        VERSION_V3 = Version.V3.getValue().intValue();
    }
    
    public CRMFCertTemplate() {
    }
    
    /**
     * A null argument fails Debug.checkParam before anything is read, and each optional
     * CertTemplate field is copied only when its has-method reports it present.
     */
    public CRMFCertTemplate(final CertTemplate certTemplate) throws CRMFException {
        Debug.checkParam(certTemplate != null, StringTable.decode(179607));
        if (certTemplate.hasVersion()) {
            this.version = new Integer(certTemplate.getVersion().getValue().intValue());
        }
        if (certTemplate.hasSerialNumber()) {
            this.serialNumber = certTemplate.getSerialNumber().getValue();
        }
        if (certTemplate.hasSigningAlg()) {
            // Maps the signing algorithm identifier to a name, and a null result means the
            // identifier is unknown, so the constructor throws with the OID in the message instead
            // of storing null.
            this.signingAlgorithm = AlgorithmMap.getInstance().getAlgorithm(certTemplate.getSigningAlg());
            if (this.signingAlgorithm == null) {
                throw new CRMFException(StringTable.decode(179635) + certTemplate.getSigningAlg().getAlgorithm());
            }
        }
        if (certTemplate.hasIssuer()) {
            try {
                this.issuer = new X509Principal(certTemplate.getIssuer());
            }
            catch (X509Exception cause) {
                throw new CRMFException(StringTable.decode(179658), cause);
            }
        }
        // The flag n records whether at least one bound was present, so a validity element that
        // carries neither notBefore nor notAfter is rejected. A validity that has only notAfter is
        // accepted, leaving notBefore null.
        if (certTemplate.hasValidity()) {
            int n = 0;
            if (certTemplate.getValidity().hasNotBefore()) {
                n = 1;
                // Each bound is a Time choice, and whichever alternative it holds is read through
                // the common ASN1Time type.
                this.notBefore = ((ASN1Time)certTemplate.getValidity().getNotBefore().get_Object()).getTime();
            }
            if (certTemplate.getValidity().hasNotAfter()) {
                n = 1;
                this.notAfter = ((ASN1Time)certTemplate.getValidity().getNotAfter().get_Object()).getTime();
            }
            if (n == 0) {
                throw new CRMFException(StringTable.decode(179692));
            }
        }
        if (certTemplate.hasSubject()) {
            try {
                this.subject = new X509Principal(certTemplate.getSubject());
            }
            catch (X509Exception cause2) {
                throw new CRMFException(StringTable.decode(179769), cause2);
            }
        }
        // Rebuilds a JCA PublicKey from the encoded SubjectPublicKeyInfo. Algorithm parameters are
        // looked up first and simply left null if that fails. The key bytes become an
        // X509EncodedKeySpec, the algorithm name is resolved through AlgorithmMap, and a
        // KeyFactory obtained from CryptoFactory for a named provider generates the key.
        if (certTemplate.hasPublicKey()) {
            try {
                this.algorithmParameters = AlgorithmMap.getInstance().getAlgorithmParameters(certTemplate.getPublicKey().getAlgorithm());
            }
            catch (NoSuchAlgorithmException | EncodingException ex) {
                // algorithm parameters are optional; leave them unset
            }
            X509EncodedKeySpec keySpec;
            try {
                keySpec = new X509EncodedKeySpec(certTemplate.getPublicKey().getBytes());
            }
            catch (EncodingException cause7) {
                throw new CRMFException(cause7);
            }
            final String algorithm = AlgorithmMap.getInstance().getAlgorithm(certTemplate.getPublicKey().getAlgorithm());
            // An unresolved algorithm stops here, because a key factory cannot be created without
            // a name.
            if (algorithm == null) {
                throw new CRMFException("Unknown public key algorithm: " + certTemplate.getPublicKey().getAlgorithm().getAlgorithm());
            }
            KeyFactory factory;
            try {
                factory = CryptoFactory.getFactory().createKeyFactory(algorithm, StringTable.decode(-28461));
            }
            catch (NoSuchAlgorithmException cause3) {
                throw new CRMFException(cause3);
            }
            catch (NoSuchProviderException cause4) {
                throw new CRMFException(cause4);
            }
            try {
                this.publicKey = factory.generatePublic(keySpec);
            }
            catch (InvalidKeySpecException cause5) {
                throw new CRMFException(cause5);
            }
        }
        if (certTemplate.hasIssuerUID()) {
            // Only the content bytes of each unique identifier are kept, and getCertTemplate wraps
            // them again in a new UniqueIdentifier.
            this.issuerUID = certTemplate.getIssuerUID().getContent();
        }
        if (certTemplate.hasSubjectUID()) {
            this.subjectUID = certTemplate.getSubjectUID().getContent();
        }
        if (certTemplate.hasExtensions()) {
            try {
                // Conversion problems in the extensions are rewrapped as CRMFException with the
                // cause attached.
                this.extensions = new X509Extensions(certTemplate.getExtensions(), true);
            }
            catch (X509Exception cause6) {
                throw new CRMFException(StringTable.decode(178843), cause6);
            }
        }
    }
    
    /**
     * Builds a new CertTemplate from the current fields and sets only the non-null ones. A
     * template constructed with the no-arg constructor and left untouched therefore produces an
     * empty CertTemplate.
     */
    public CertTemplate getCertTemplate() throws CRMFException {
        final CertTemplate certTemplate = new CertTemplate();
        if (this.version != null) {
            certTemplate.setVersion(this.version.intValue());
        }
        if (this.serialNumber != null) {
            certTemplate.setSerialNumber(this.serialNumber);
        }
        if (this.signingAlgorithm != null) {
            final AlgorithmIdentifier signingAlg = new AlgorithmIdentifier();
            try {
                // Fills signingAlg in place from the stored algorithm name, and an unknown name
                // surfaces as CRMFException.
                AlgorithmMap.getInstance().getAlgorithmIdentifier(this.signingAlgorithm, signingAlg);
            }
            catch (EncodingException cause) {
                throw new CRMFException(cause);
            }
            catch (NoSuchAlgorithmException cause2) {
                throw new CRMFException(cause2);
            }
            certTemplate.setSigningAlg(signingAlg);
        }
        if (this.issuer != null) {
            try {
                // Wraps the stored Principal in an X509Principal to get the X.509 name, so any
                // Principal implementation set by a caller has to be convertible this way.
                certTemplate.setIssuer(new X509Principal(this.issuer).getX509Name());
            }
            catch (X509Exception cause3) {
                throw new CRMFException(StringTable.decode(179511), cause3);
            }
        }
        // A validity element is written when either bound is set. Both bounds are always encoded
        // as generalized time, so a UTC time read by the constructor comes back in the generalized
        // form.
        if (this.notBefore != null || this.notAfter != null) {
            final OptionalValidity validity = new OptionalValidity();
            if (this.notBefore != null) {
                validity.setNotBefore(new Time().setGeneralTime(new ASN1GeneralizedTime(this.notBefore)));
            }
            if (this.notAfter != null) {
                validity.setNotAfter(new Time().setGeneralTime(new ASN1GeneralizedTime(this.notAfter)));
            }
            certTemplate.setValidity(validity);
        }
        if (this.subject != null) {
            try {
                certTemplate.setSubject(new X509Principal(this.subject).getX509Name());
            }
            catch (X509Exception ex) {
                throw new CRMFException(StringTable.decode(179536));
            }
        }
        if (this.publicKey != null) {
            final SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo();
            try {
                // The SubjectPublicKeyInfo is taken from the key's own encoding, and stored
                // algorithm parameters, when present, replace its algorithm identifier.
                spki.decode(this.publicKey.getEncoded());
                if (this.algorithmParameters != null) {
                    final AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
                    AlgorithmMap.getInstance().getAlgorithmIdentifier(this.algorithmParameters, algorithm);
                    spki.setAlgorithm(algorithm);
                }
                certTemplate.setPublicKey(spki);
            }
            catch (DecodingException cause4) {
                throw new CRMFException(cause4);
            }
            catch (EncodingException cause5) {
                throw new CRMFException(StringTable.decode(179559), cause5);
            }
            catch (IOException cause6) {
                throw new CRMFException(StringTable.decode(179559), cause6);
            }
            catch (NoSuchAlgorithmException cause7) {
                throw new CRMFException(StringTable.decode(179559), cause7);
            }
        }
        if (this.issuerUID != null) {
            certTemplate.setIssuerUID(new UniqueIdentifier(this.issuerUID));
        }
        if (this.subjectUID != null) {
            certTemplate.setSubjectUID(new UniqueIdentifier(this.subjectUID));
        }
        if (this.extensions != null) {
            try {
                certTemplate.setExtensions(this.extensions.getASN1Extensions());
            }
            catch (X509Exception cause8) {
                throw new CRMFException(StringTable.decode(179362), cause8);
            }
        }
        return certTemplate;
    }
    
    public Integer getVersion() {
        return this.version;
    }
    
    /**
     * Any int is accepted, and the VERSION_ constants give the usual codes.
     */
    public void setVersion(final int n) {
        this.version = new Integer(n);
    }
    
    public BigInteger getSerialNumber() {
        return this.serialNumber;
    }
    
    public void setSerialNumber(final BigInteger serialNumber) {
        // Unlike the other setters, this one rejects null through Debug.checkParam, so the serial
        // number cannot be cleared with it once set.
        Debug.checkParam(serialNumber != null, StringTable.decode(178703));
        this.serialNumber = serialNumber;
    }
    
    public String getSigningAlgorithm() {
        return this.signingAlgorithm;
    }
    
    public void setSigningAlgorithm(final String signingAlgorithm) {
        this.signingAlgorithm = signingAlgorithm;
    }
    
    public Principal getIssuer() {
        return this.issuer;
    }
    
    public void setIssuer(final Principal issuer) {
        this.issuer = issuer;
    }
    
    public Date getNotBefore() {
        return this.notBefore;
    }
    
    public void setNotBefore(final Date notBefore) {
        this.notBefore = notBefore;
    }
    
    public Date getNotAfter() {
        return this.notAfter;
    }
    
    public void setNotAfter(final Date notAfter) {
        this.notAfter = notAfter;
    }
    
    public Principal getSubject() {
        return this.subject;
    }
    
    public void setSubject(final Principal subject) {
        this.subject = subject;
    }
    
    public PublicKey getPublicKey() {
        return this.publicKey;
    }
    
    public void setPublicKey(final PublicKey publicKey) {
        this.publicKey = publicKey;
    }
    
    public void setPublicKeyAlgorithmParameters(final AlgorithmParameters algorithmParameters) {
        this.algorithmParameters = algorithmParameters;
    }
    
    public AlgorithmParameters getPublicKeyAlgorithmParameters() {
        return this.algorithmParameters;
    }
    
    public byte[] getIssuerUID() {
        return this.issuerUID;
    }
    
    public void setIssuerUID(final byte[] issuerUID) {
        this.issuerUID = issuerUID;
    }
    
    public byte[] getSubjectUID() {
        return this.subjectUID;
    }
    
    public void setSubjectUID(final byte[] subjectUID) {
        this.subjectUID = subjectUID;
    }
    
    public X509Extensions getExtensions() {
        return this.extensions;
    }
    
    public void setExtensions(final X509Extensions extensions) {
        this.extensions = extensions;
    }
    
    /**
     * Appends a block that lists only the non-null fields, each prefixed by the indent str. The
     * key and unique identifiers are printed as hex at a deeper indent, and extensions appear only
     * when there is at least one.
     */
    public void toString(final StringBuffer sb, final String str) {
        sb.append(StringTable.decode(2032) + str + StringTable.decode(179388));
        if (this.version != null) {
            sb.append(str + StringTable.decode(-31712) + this.version + StringTable.decode(2032));
        }
        if (this.serialNumber != null) {
            sb.append(str + StringTable.decode(179407) + this.serialNumber + StringTable.decode(2032));
        }
        if (this.signingAlgorithm != null) {
            sb.append(str + StringTable.decode(179422) + this.signingAlgorithm + StringTable.decode(2032));
        }
        if (this.issuer != null) {
            sb.append(str + StringTable.decode(-31696) + this.issuer + StringTable.decode(2032));
        }
        if (this.notBefore != null) {
            sb.append(str + StringTable.decode(179441) + this.notBefore + StringTable.decode(2032));
        }
        if (this.notAfter != null) {
            sb.append(str + StringTable.decode(179453) + this.notAfter + StringTable.decode(2032));
        }
        if (this.subject != null) {
            sb.append(str + StringTable.decode(179464) + this.subject + StringTable.decode(2032));
        }
        if (this.publicKey != null) {
            sb.append(str + StringTable.decode(179474));
            // Dumps the encoded key rather than its toString form, with the hex lines indented one
            // level deeper.
            Tools.toHex(sb, str + StringTable.decode(2060), this.publicKey.getEncoded());
            sb.append(StringTable.decode(2032));
        }
        if (this.issuerUID != null) {
            sb.append(str + StringTable.decode(179486));
            Tools.toHex(sb, str + StringTable.decode(2060), this.issuerUID);
            sb.append(StringTable.decode(2032));
        }
        if (this.subjectUID != null) {
            sb.append(str + StringTable.decode(179498));
            Tools.toHex(sb, str + StringTable.decode(2060), this.subjectUID);
            sb.append(StringTable.decode(2032));
        }
        if (this.extensions != null && this.extensions.size() > 0) {
            sb.append(str + StringTable.decode(19699));
            this.extensions.toString(sb, str + StringTable.decode(2060));
        }
        sb.append(StringTable.decode(2032) + str + StringTable.decode(2270));
    }
    
    @Override
    public String toString() {
        // Formats with an empty indent through the buffer-based overload.
        final StringBuffer sb = new StringBuffer();
        this.toString(sb, "");
        return sb.toString();
    }
}
