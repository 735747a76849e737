package br.com.jalvalor.ades.cades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.cades.ITrustCondition;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.lpav2.ListaPAsAprovadasV2;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignPolicyHash;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignPolicyInfo;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignaturePolicy;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.X509DirectoryString;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Representation of an ETSI signature policy.
 */
public class ETSISignaturePolicy {

    private static final Logger logger = Logger.getLogger(ETSISignaturePolicy.class);

    private byte[] encodedPolicy;
    private String policyHashAlgOID;
    private byte[] policyHash;
    private SignPolicyInfo signPolicyInfo;

    private ASN1ObjectIdentifier signPolicyIdentifier;
    private Date dateOfIssue;
    private X509GeneralNameList policyIssuerName;
    private X509DirectoryString fieldOfApplication;
    private ETSIValidationPolicy validationPolicy;
    private ETSISignPolExtensions policyInfoExtensions;
    private String policyURL;
    private boolean integrityChecked = false;
    private boolean integrityValid = false;
    private ListaPAsAprovadasV2 lpa;

    /**
     * Public constructor for parsing an already existing {@link ETSISignaturePolicy}. Please use this constructor only
     * if you have an already existing {@code ETSISignaturePolicy} and need to parse it e.g. to obtain policy hash, used
     * hash algorithm id etc.
     * 
     * If you want to create a new signature policy, please use {@link #ETSISignaturePolicy(String, Date, X509GeneralNameList, X509DirectoryString, String)}
     * public constructor
     * 
     * @param bytes
     *            DER-encoded signature policy.
     * @throws ETSISignaturePolicyException
     *             if the method fails to parse the policy from DER bytes
     * 
     * @see #ETSISignaturePolicy(String, Date, X509GeneralNameList, X509DirectoryString, String)
     */
    public ETSISignaturePolicy(byte[] bytes) throws ETSISignaturePolicyException {
        this.parse(bytes);
    }

    /**
     * Public constructor for parsing an already existing {@link ETSISignaturePolicy}, passed as a {@link ByteSourceStream} object.
     * Please use this constructor only if you have an already existing ETSI signature policy and need to parse it e.g. to obtain
     * policy hash, used hash algorithm id etc.
     * 
     * If you want to create a new signature policy, please use {@link #ETSISignaturePolicy(String, Date, X509GeneralNameList, X509DirectoryString, String)}
     * public constructor
     * 
     * @param enc
     *            encoded signature policy, as {@link ByteSourceStream}.
     * @throws ETSISignaturePolicyException
     *             if the method fails to parse the policy
     */
    public ETSISignaturePolicy(ByteSourceStream enc) throws ETSISignaturePolicyException {
        this.parseStream(enc);
    }

    /**
     * 
     * @param signPolicyIdentifier
     *            policy identifier
     * @param dateOfIssue
     *            time of policy issue
     * @param policyIssuerName
     *            policy issuer name
     * @param fieldOfApplication
     *            free form text representing what is policy used for
     * @param policyHashAlgOID
     *            OID of the hash algorithm used for policy hashing
     */
    public ETSISignaturePolicy(String signPolicyIdentifier, Date dateOfIssue,
                               X509GeneralNameList policyIssuerName, X509DirectoryString fieldOfApplication,
                               String policyHashAlgOID) {
        this.setSignPolicyIdentifier(signPolicyIdentifier);
        this.setDateOfIssue(dateOfIssue);
        this.setPolicyIssuerName(policyIssuerName);
        this.setFieldOfApplication(fieldOfApplication);
        this.setPolicyHashAlgOID(policyHashAlgOID);

    }

    public void setSignPolicyIdentifier(String OID) {
        this.setSignPolicyIdentifier(new ASN1ObjectIdentifier(OID));
    }

    /**
     * Only the byte[] path keeps the input as the encoded form; the stream constructor leaves
     * encodedPolicy null, so getEncoded will rebuild from the parsed fields.
     */
    private void parse(byte[] bytes) throws ETSISignaturePolicyException {
        ByteSourceStream stream = new ByteArrayByteSource(bytes).getReadStream();

        this.parseStream(stream);
        // The stored bytes are the caller's array, not a copy, so getEncoded returns exactly what
        // was parsed and never re-encodes it.
        this.encodedPolicy = bytes;

    }

    private void parseStream(ByteSourceStream enc) throws ETSISignaturePolicyException {
        SignaturePolicy policy = new SignaturePolicy();
        try {
            policy.decode(enc);
        }
        catch (DecodingException e) {
            String errMsg = StringTable.get(71713);
            logger.error( errMsg, e);
            throw new ETSISignaturePolicyException(errMsg, e);
        }
        this.parsePolicy(policy);

    }

    /**
     * Encodes once and caches the result; later field changes are not reflected until clearCache
     * resets encodedPolicy. The build requires identifier, date, issuer, field of application and
     * validation policy, or buildSignPolicyInfo throws IllegalStateException.
     */
    public synchronized byte[] getEncoded() throws ETSISignaturePolicyException, ETSISecurityException {
        if (this.encodedPolicy == null) {
            SignaturePolicy policy = new SignaturePolicy();
            AlgorithmIdentifier algId = new AlgorithmIdentifier();
            algId.setAlgorithm(this.policyHashAlgOID);
            policy.setSignPolicyHashAlg(algId);
            // buildSignPolicyInfo must run before calculatePolicyHash, because the hash reads the
            // signPolicyInfo field that this call assigns.
            policy.setSignPolicyInfo(this.buildSignPolicyInfo());
            // Computing the hash also overwrites any policyHash set earlier, so the encoded hash
            // always matches the rebuilt policy info.
            this.policyHash = this.calculatePolicyHash();
            policy.setSignPolicyHash(new SignPolicyHash(this.policyHash));
            try {
                this.encodedPolicy = policy.getBytes();
            }
            catch (EncodingException e) {
                String errMsg = StringTable.get(71120);
                throw new ETSISignaturePolicyException(errMsg, e);
            }
        }
        return this.encodedPolicy;
    }

    
    /**
     * Calculates hash for the current signature policy using ECOM method
     *      
     * @return signature policy hash
     * @throws ETSISignaturePolicyException  if failed to encode the policy
     * @throws ETSISecurityException         if specified hash algorithm was not found
     *                                       or unhandled security exceptions occurred
     */
    public byte[] calculatePolicyHashECOMMethod() throws ETSISignaturePolicyException,
        ETSISecurityException {
        byte[] hash;
        String md;
        try {
            AlgorithmIdentifier algId = new AlgorithmIdentifier();
            algId.setAlgorithm(this.policyHashAlgOID);
            md = AlgorithmMap.getInstance().getAlgorithm(this.policyHashAlgOID);
            MessageDigest dig = MessageDigest.getInstance(md);

            // hashes the whole encoded policy
            byte[] encodedPolicy = getEncoded();
            hash = dig.digest(encodedPolicy);
        } catch (NoSuchAlgorithmException e) {
            // Looked up again because md is not in scope of the catch; an empty name, or one equal
            // to the OID, is left out of the message.
            md = AlgorithmMap.getInstance().getAlgorithm(this.policyHashAlgOID);
            if (md == null || md.equalsIgnoreCase(this.policyHashAlgOID)) {
                md = "";
            }
            String msg = StringTable.get(70411) + this.policyHashAlgOID +
                         (md.length() != 0 ? (StringTable.get(30) + md + StringTable.get(33)) : "");
            throw new ETSISecurityException(msg, e);
        }
        return hash;
    }

    /**
     * Calculates hash for the current signature policy over the encoded hash
     * algorithm identifier followed by the encoded policy info, using the
     * {@link MessageDigest} named by {@link AlgorithmMap#getAlgorithm(String)}
     * for the hash algorithm OID of the policy.
     * 
     * @return signature policy hash
     * @throws ETSISignaturePolicyException
     *             if failed to encode the policy
     * @throws ETSISecurityException
     *             if specified hash algorithm was not found or unhandled
     *             security exceptions occurred
     */
    public synchronized byte[] calculatePolicyHash() throws ETSISignaturePolicyException,
        ETSISecurityException {
        byte[] hash;
        String md;
        String errMsg = null;
        try {
            AlgorithmIdentifier algId = new AlgorithmIdentifier();
            algId.setAlgorithm(this.policyHashAlgOID);
            md = AlgorithmMap.getInstance().getAlgorithm(this.policyHashAlgOID);
            MessageDigest dig = MessageDigest.getInstance(md);
            byte[] algIdInBytes = algId.getBytes();
            // Order matters: the encoded algorithm identifier is fed first and the policy info
            // second; swapping them yields a different hash.
            dig.update(algIdInBytes);
            byte[] policyInfoInBytes = signPolicyInfo.getBytes();
            hash = dig.digest(policyInfoInBytes);
        } catch (EncodingException e) {
            errMsg = StringTable.get(70380);
            throw new ETSISignaturePolicyException(errMsg, e);
        } catch (NoSuchAlgorithmException e) {
            md = AlgorithmMap.getInstance().getAlgorithm(this.policyHashAlgOID);
            if (md == null || md.equalsIgnoreCase(this.policyHashAlgOID)) {
                md = "";
            }
            String msg = StringTable.get(70411) + this.policyHashAlgOID +
                            (md.length() != 0 ? (StringTable.get(30) + md + StringTable.get(33)) : "");
            throw new ETSISecurityException(msg, e);
        }
        return hash;
    }

    private SignPolicyInfo buildSignPolicyInfo() throws ETSISignaturePolicyException {
        if (this.signPolicyIdentifier == null) {
            throw new IllegalStateException(StringTable.get(71157));
        }
        if (this.dateOfIssue == null) {
            throw new IllegalStateException(StringTable.get(71190));
        }
        if (this.policyIssuerName == null || this.policyIssuerName.size() == 0) {
            throw new IllegalStateException(StringTable.get(71214));
        }
        if (this.fieldOfApplication == null || this.fieldOfApplication.getString().length() == 0) {
            throw new IllegalStateException(StringTable.get(71243));
        }

        if (this.validationPolicy == null) {
            throw new IllegalStateException(StringTable.get(71274));
        }

        SignPolicyInfo info = new SignPolicyInfo();

        // sign policy identifier
        info.setSignPolicyIdentifier(this.signPolicyIdentifier);

        // date of issue
        info.setDateOfIssue(new ASN1GeneralizedTime(this.dateOfIssue));

        // issuer name
        try {
            info.setPolicyIssuerName(this.policyIssuerName.getGeneralNames());
        } catch (X509Exception e) {
            throw new ETSISignaturePolicyException(StringTable.get(71303), e);
        }

        // field of application
        try {
            info.setFieldOfApplication(this.fieldOfApplication.getDirectoryString());
        }
        catch (EncodingException e) {
            throw new ETSISignaturePolicyException(StringTable.get(71342), e);
        }

        // signature validation policy
        info.setSignatureValidationPolicy(this.validationPolicy.getSignatureValidationPolicy());

        // extensions
        if (this.policyInfoExtensions != null && this.policyInfoExtensions.size() > 0) {
            info.setSignPolExtensions(this.policyInfoExtensions.getSignPolExtensions());
        }

        this.signPolicyInfo = info;
        return info;
    }

    private void parsePolicy(SignaturePolicy signaturePolicy) throws ETSISignaturePolicyException {
        this.policyHashAlgOID = signaturePolicy.getSignPolicyHashAlg().getAlgorithm().toString();
        this.signPolicyInfo = signaturePolicy.getSignPolicyInfo();
        // The policy hash is optional in the encoding; when absent, policyHash stays null and
        // verifyIntegrity reports valid.
        if (signaturePolicy.hasSignPolicyHash()) {
            this.policyHash = signaturePolicy.getSignPolicyHash().getByteArray();
        }

        // parse policy info
        this.signPolicyIdentifier = this.signPolicyInfo.getSignPolicyIdentifier();
        this.dateOfIssue = this.signPolicyInfo.getDateOfIssue().getTime();
        try {
            this.policyIssuerName = new X509GeneralNameList(this.signPolicyInfo.getPolicyIssuerName());
        } catch (X509Exception e) {
            throw new ETSISignaturePolicyException(StringTable.get(71744), e);
        }
        this.fieldOfApplication = X509DirectoryString.getInstance(this.signPolicyInfo
                        .getFieldOfApplication());
        this.validationPolicy = new ETSIValidationPolicy(this.signPolicyInfo
                        .getSignatureValidationPolicy());
        // Extensions stay null when absent; buildSignPolicyInfo also treats an empty extension set
        // as absent.
        if (this.signPolicyInfo.hasSignPolExtensions()) {
            this.policyInfoExtensions = new ETSISignPolExtensions(this.signPolicyInfo
                            .getSignPolExtensions());
        }
    }

    /**
     * The result is meant to be cached by integrityChecked, but that flag is never set here, so
     * each call recomputes the hash.
     */
    public boolean verifyIntegrity() throws ETSISecurityException, ETSISignaturePolicyException {
        if (!this.integrityChecked) {
            this.integrityValid = false;
            if (this.policyHash != null) {
                byte[] hash = this.calculatePolicyHash();
                // Compares the stored hash with one computed over algorithm identifier plus policy
                // info, not over the whole encoding.
                this.integrityValid = Arrays.equals(this.policyHash, hash);
            }
            else {
                this.integrityValid = true; // hash is optional
            }
        }
        return this.integrityValid;
    }
    
    public String getPolicyHashAlgOID() {
        return this.policyHashAlgOID;
    }
    
    public void setPolicyHashAlgOID(String OID) {
        this.policyHashAlgOID = OID;
    }

    public byte[] getPolicyHash() {
        // Returns a copy so callers cannot alter the stored hash; setPolicyHash keeps the caller's
        // array as given.
        return this.policyHash != null ? this.policyHash.clone() : null;
    }
    
    public void setPolicyHash(byte[] hash) {
        this.policyHash = hash;
    }

    public ASN1ObjectIdentifier getSignPolicyIdentifier() {
        return this.signPolicyIdentifier;
    }

    public void setSignPolicyIdentifier(ASN1ObjectIdentifier signPolicyIdentifier) {
        this.signPolicyIdentifier = signPolicyIdentifier;
    }

    public Date getDateOfIssue() {
        return this.dateOfIssue;
    }

    public void setDateOfIssue(Date dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public X509GeneralNameList getPolicyIssuerName() {
        return this.policyIssuerName;
    }

    public void setPolicyIssuerName(X509GeneralNameList policyIssuerName) {
        this.policyIssuerName = policyIssuerName;
    }

    public X509DirectoryString getFieldOfApplication() {
        return this.fieldOfApplication;
    }

    public void setFieldOfApplication(X509DirectoryString fieldOfApplication) {
        this.fieldOfApplication = fieldOfApplication;
    }

    public ETSIValidationPolicy getValidationPolicy() {
        return this.validationPolicy;
    }

    public void setValidationPolicy(ETSIValidationPolicy validationPolicy) {
        this.validationPolicy = validationPolicy;
    }

    public ETSISignPolExtensions getPolicyInfoExtensions() {
        return this.policyInfoExtensions;
    }

    public void setPolicyInfoExtensions(ETSISignPolExtensions policyInfoExtensions) {
        this.policyInfoExtensions = policyInfoExtensions;
    }

    public void setPolicyInfo(SignPolicyInfo signPolicyInfo) {
       this.signPolicyInfo = signPolicyInfo;
    }

    /**
     * Sets the policy URL or D-ID to indicate where the policy can be retrived
     * 
     * @param policyURL
     *            - URL or D-ID to be used
     */
    public void setPolicyURL(String policyURL) {
        this.policyURL = policyURL;
    }

    /**
     * Gets the policy URL or D-ID
     * 
     * @return policy URL or D-ID
     */
    public String getPolicyURL() {
        return this.policyURL;
    }

    /**
     * Drops the cached encoding and the validation policy's cache so the next getEncoded rebuilds
     * from current fields.
     */
    public void clearCache() {
        this.encodedPolicy = null;
        if ( this.validationPolicy != null ) {
            this.validationPolicy.clearCache();
        }
    }

    /**
     * Common rules take precedence; the commitment rule is consulted only when the common rules
     * define no signer trust condition. Throws if a commitment is needed but not found.
     */
    public ITrustCondition getSignerCertTrustConditionRules(String commitmentOid)
                    throws UnsuportedCommitmentException {
        ETSISigningCertTrustCondition trustCondition = null;

        trustCondition = this.getValidationPolicy().getCommonRules().getSigningCertTrustCondition();
        if (trustCondition == null) {
            ETSICommitmentRule commitmentRule = this.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentOid);
            if ( commitmentRule == null ) {
                throw new UnsuportedCommitmentException(StringTable.get(70326) + commitmentOid + StringTable.get(70339));
            }               
            trustCondition = commitmentRule.getSigningCertTrustCondition();
        }
        return trustCondition;
    }

    /**
     * Same precedence as the signer variant: common time-stamp trust condition first, then the
     * rule for the given commitment.
     */
    public ITrustCondition getTimestampCertTrustConditionRules(String commitmentOid)
                    throws UnsuportedCommitmentException {
        ETSITimestampTrustCondition trustCondition = null;

        trustCondition = this.getValidationPolicy().getCommonRules().getTimeStampTrustCondition();
        if (trustCondition == null) {
            ETSICommitmentRule commitmentRule = this.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentOid);
            if ( commitmentRule == null ) {
                throw new UnsuportedCommitmentException(StringTable.get(70326) + commitmentOid + StringTable.get(70339));
            }
            trustCondition = commitmentRule.getTimeStampTrustCondition();
        }
        return trustCondition;
    }

    /*
     * Get the Algorithm Constraints Set based on the Signer Commitment
     */
    public ETSIAlgorithmConstraintSet getAlgorithmConstraintsSet(String commitmentType) {
        boolean useFallBack = false;
        ETSIAlgorithmConstraintSet algConstraintSet = null;

        if (commitmentType != null && this.getValidationPolicy().getCommitmentRules() != null) {
            ETSICommitmentRule cmtRules = this.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentType);
            if (cmtRules != null) {
                algConstraintSet = cmtRules.getAlgorithmConstraintSet();
            } else {
                useFallBack = true;
            }
        } else {
            useFallBack = true;
        }

        if (useFallBack == true) {
            algConstraintSet = this.getValidationPolicy().getCommonRules().getAlgorithmConstraintSet();
        }

        return algConstraintSet;
    }

    /**
     * Verifica se a política está presente na listaPA.
     * OBS.: A referência à lista de políticas é salva após a verificação.
     * 
     * @param dummyLPA lista de políticas aprovadas
     * @return true - se está presente, senão false
     */
    public boolean isDefinedAt(ListaPAsAprovadasV2 dummyLPA) {
        boolean bDefined = false;
        
        // The list is stored only on a match, so a non-matching call leaves any earlier reference
        // in place.
        if ((dummyLPA != null) && (dummyLPA.containsPA(this)) ){
            bDefined = true;
            //A Política aprovada está definida no arquivo de PA's aprovadas
            this.lpa = dummyLPA;
        }
        
        return bDefined;
    }
    
    /**
     * Retorna a ListaPAsAprovadasV2 em que esta PA está definida.
     * Pode ser null
     * @return the lpa
     */
    public ListaPAsAprovadasV2 getLPA() {
        return this.lpa;
    }
    
}
