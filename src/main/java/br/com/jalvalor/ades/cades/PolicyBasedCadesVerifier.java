/*
 * Verifies one signer of a CMS signed message against an ETSI signature policy and, when the
 * policy makes the verifier add unsigned attributes, adds those that are missing. The
 * four-argument verify resolves the policy through the listener and then runs the checks in a
 * fixed order: signer certificate and signature value, signing date, CA chain, trust and algorithm
 * constraints, revocation data, then time stamps. The steps share state through one
 * PolicyBasedCadesVerificationResult, which holds the signer certificate, CA chain, signing time,
 * revocation entries and failures. They also share an attributes map that hands the
 * signing-certificate attribute from the certificate check to chain building. Each time-stamp
 * token gets its own chain and revocation check, run on a separate result object. TSA servers,
 * OCSP bypass, the OCSP request hash and the temporary directory are set through setters and used
 * by later verify calls.
 */
package br.com.jalvalor.ades.cades;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.lpav2.LPAVerifierListener;
import br.com.jalvalor.ades.cades.lpav2.PolicyInformation;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertRevReq;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.ListByteSource;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.cms.CMSCounterSignatureAttribute;
import br.com.jalvalor.pkix.cms.CMSCounterSignerInformation;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.cms2004.asn1.SignedData;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;
import br.com.jalvalor.pkix.cms2004.asn1.UnsignedAttributes;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSIssuerSerial;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.ess.asn1.ExtendedSecurityServicesConstants;
import br.com.jalvalor.pkix.etsi.ContentTimeStampResult;
import br.com.jalvalor.pkix.etsi.ETSISignerAttributesAttribute;
import br.com.jalvalor.pkix.etsi.ETSIArchiveTimeStampTokenV2Attribute;
import br.com.jalvalor.pkix.etsi.ETSICRLListID;
import br.com.jalvalor.pkix.etsi.ETSICommitmentTypeAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICrlOcspRef;
import br.com.jalvalor.pkix.etsi.ETSICrlValidatedID;
import br.com.jalvalor.pkix.etsi.ETSIESCTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSIOCSPResponseID;
import br.com.jalvalor.pkix.etsi.ETSIOtherCertID;
import br.com.jalvalor.pkix.etsi.ETSISPQualifierInfo;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignatureTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSITimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSIDocTimeStampAttribute;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.CertificateStatusResponse;
import br.com.jalvalor.pkix.ocsp.OCSPClient;
import br.com.jalvalor.pkix.ocsp.OCSPNoCheckExtension;
import br.com.jalvalor.pkix.ocsp.ResponderIdentifier;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.tsp.validator.TokenMainValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509IssuingDistributionPointExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameListQuery;
import br.com.jalvalor.pkix.x509.imp.X509PolicyQualifierInfo;
import br.com.jalvalor.pkix.x509.imp.X509ReasonFlags;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.util.NetUtils;
import certchain.CertificateChains;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CAdES signature verifier based on a signature policy. It uses:<br/>
 * <ul>
 * <li>An instance of the {@link CertificateManager} from sdk</li>
 * <li>An instance of the {@link CRLManager} from sdk</li>
 * <li>An {@link IReferencedCRLRepository} implementation, for retrieving referenced CRLs</li>
 * <li>An {@link IReferencedOCSPRepository} implementation, for retrieving referenced OCSP responses</li>
 * <li>An {@link ISignerCertificateRepository} implementation, for retrieving the signing certificate</li>
 * </ul>
 */
public class PolicyBasedCadesVerifier {
    /**
     * Supplies certificates by domain: root and intermediate CAs in findCaCertificate and OCSP
     * responders in findOcspCertificate. It also computes the certification path in buildCaChain
     * and completes chains in checkSignerCertTrust and validateTimestampToken.
     */
    private CertificateManager      certificateManager;
    /**
     * Used in addCrlRevocationInfos as the last CRL source, and only while the issuer certificate
     * has not yet expired. It is also passed to SigningProcessPhase2 when verify adds missing
     * attributes.
     */
    private CRLManager              crlManager;
    /**
     * Used in collectRevocationInfo for CRLs referenced by the complete-revocation-refs attribute
     * that are not in the message. Also used in addCrlRevocationInfos for CRLs of an already
     * expired certificate; that is the only place it is checked for null.
     */
    private IReferencedCRLRepository  referencedCRLRepository;
    /**
     * Resolves the OCSP response IDs listed in the complete-revocation-refs attribute;
     * collectRevocationInfo reads OCSP responses only from here, never from the message.
     */
    private IReferencedOCSPRepository ocspRepository;
    /**
     * Consulted by verifySignerCertificate only when no certificate in the message matches the
     * signing-certificate attribute and the policy mandates no certificate information.
     */
    private ISignerCertificateRepository signerCertRepository;
    /**
     * Maps policy identifiers to policies and decides whether an unknown policy may be downloaded;
     * the constructor rejects null, and validateSigningDate also inspects it when it is an
     * LPAVerifierListener.
     */
    private IVerificationListener listener;
    /**
     * Holds the servers registered through addTSAConfiguration; each one is handed to
     * SigningProcessPhase2 when verify has to add time stamps that the verifier must supply.
     */
    private TSAServerPool tsaServerPool;
    /**
     * When true, fetchOcspResponse returns at once. OCSP_CHECK and BOTH_CHECK rules then end with
     * no OCSP data, and EITHER_CHECK falls through to CRLs.
     */
    private boolean bypassOCSPIfPossible = false;
    /**
     * Handed unchanged to OCSPClient.setCertIdHash on every live OCSP request; setOcspRequestHash
     * replaces it.
     */
    private String ocspRequestHash = StringTable.get(105720);
    
    /**
     * Directory in which content time-stamp checks buffer the content; when null,
     * File.createTempFile uses the platform default temporary directory.
     */
    private File tempFile;

    /**
     * Creates a CAdES signature verifier. If no policy is given, any policy referenced by the
     * signature is accepted; otherwise the given policy is used.
     * 
     * @param xmlSigPol a {@link ETSISignaturePolicy}, or null
     * @param certMgr an instance of the {@link CertificateManager} from sdk.
     * @param crlManager an instance of the {@link CRLManager} from sdk.
     * @param ReferencedCRLRepository an instance of the {@link IReferencedCRLRepository} interface
     *            to obtain referenced CRLs.
     * @param OCSPRepository an instance of the {@link IReferencedOCSPRepository} interface to obtain
     *            referenced OCSP Responses.
     * @param SignerCertificateRepository an instance of the {@link ISignerCertificateRepository}
     *            interface to obtain, if necessary, the signing certificate.
     * @throws PolicyBaseVerificationException if a problem occurs during the verification process.
     */
    public PolicyBasedCadesVerifier(ETSISignaturePolicy xmlSigPol, CertificateManager certMgr,
                                    CRLManager crlManager, IReferencedCRLRepository ReferencedCRLRepository,
                                    IReferencedOCSPRepository OCSPRepository, ISignerCertificateRepository SignerCertificateRepository)
            throws PolicyBaseVerificationException {
        // createListener runs inside the explicit constructor call because this(...) must be the
        // first statement. The listener it returns then drives resolvePolicy on every verify call.
        this(createListener(xmlSigPol), certMgr, crlManager,
             ReferencedCRLRepository, OCSPRepository, SignerCertificateRepository);
    }
    
    /**
     * Returns a listener for both branches and never null, so the null check of the delegated
     * constructor always passes for this path.
     */
    private static IVerificationListener createListener(ETSISignaturePolicy xmlSigPol) {
        IVerificationListener listener = null;
        if (xmlSigPol == null) {
            listener = new AnyPAVerifierListener();
        }
        else {
            listener = new FixedPAVerifierListener(xmlSigPol);
        }
        return listener;
    }

    /**
     * Creates a CAdES signature verifier with a listener for policies. The listener supplies the
     * supported policies and decides whether a policy that is not known should be downloaded.
     *
     * @param listener a {@link IVerificationListener}. Must not be null.
     * @param certMgr an instance of the {@link CertificateManager} from sdk.
     * @param crlManager an instance of the {@link CRLManager} from sdk.
     * @param ReferencedCRLRepository an instance of the {@link IReferencedCRLRepository} interface
     *            to obtain referenced CRLs.
     * @param OCSPRepository an instance of the {@link IReferencedOCSPRepository} interface to obtain
     *            referenced OCSP Responses.
     * @param SignerCertificateRepository an instance of the {@link ISignerCertificateRepository}
     *            interface to obtain, if necessary, the signing certificate.
     * @throws PolicyBaseVerificationException if a problem occurs during the verification process.
     */
    public PolicyBasedCadesVerifier(IVerificationListener listener, CertificateManager certMgr,
            CRLManager crlManager, IReferencedCRLRepository ReferencedCRLRepository,
            IReferencedOCSPRepository OCSPRepository, ISignerCertificateRepository SignerCertificateRepository)
            throws PolicyBaseVerificationException {
        // Only the listener is checked; the managers and repositories are stored as given and
        // dereferenced later by the steps that need them.
        if (listener == null) {
            throw new IllegalArgumentException(StringTable.get(112254));
        }
        this.listener = listener;
        this.certificateManager = certMgr;
        this.crlManager = crlManager;
        this.referencedCRLRepository = ReferencedCRLRepository;
        this.ocspRepository = OCSPRepository;
        this.signerCertRepository = SignerCertificateRepository;
        // Each verifier starts with an empty pool, so attributes needing a time stamp can be added
        // only after addTSAConfiguration has registered servers.
        tsaServerPool = new TSAServerPool();
    }

    /**
     * Verifies a CAdES signature for the given signer as of the current time. The policy argument
     * is not used; the policy is resolved from the signature through the listener.
     * 
     * @param cms the {@link CMSSignedMessage} we want to verify
     * @param signerInformation the {@link CMSSignerInformation} of the signer
     * @param detachedContent the detached content, if cms is detached signature. Can be null if the
     *            CAdES signature message is not detached.
     * @param policy not used
     * @return the verification result
     * @throws PolicyBaseVerificationException if a problem occurs during the verification process.
     */
    public PolicyBasedCadesVerificationResult verify(CMSSignedMessage cms,
                                                     CMSSignerInformation signerInformation, ByteSource detachedContent, ETSISignaturePolicy policy)
            throws PolicyBaseVerificationException {
        // The ETSISignaturePolicy argument is dropped, so the result is exactly that of the
        // three-argument overload and the policy still comes from the signature via the listener.
        return verify(cms, signerInformation, detachedContent);
    }

    /**
     * Verifies a CAdES signature for the given signer as of the current time.
     * 
     * @param cms the {@link CMSSignedMessage} we want to verify
     * @param signerInformation the {@link CMSSignerInformation} of the signer
     * @param detachedContent the detached content, if cms is detached signature. Can be null if the
     *            CAdES signature message is not detached.
     * @return the verification result
     * @throws PolicyBaseVerificationException if a problem occurs during the verification process.
     */
    public PolicyBasedCadesVerificationResult verify(CMSSignedMessage cms,
                                                     CMSSignerInformation signerInformation, ByteSource detachedContent)
            throws PolicyBaseVerificationException {
        // Passes the current time as citation time. determineSigningDate prefers a signature time
        // stamp; otherwise it returns this non-null date. So without such a token, the
        // signing-time attribute is not read and the checks run as of now.
        return verify(cms, signerInformation, detachedContent, new Date());
    }

    /**
     * Verifies a CAdES signature for the given signer as of the time provided as argument. If
     * attributes required by the verifier are missing, they are added to the signer information.
     * 
     * @param cms the {@link CMSSignedMessage} we want to verify
     * @param signerInformation the {@link CMSSignerInformation} of the signer
     * @param detachedContent the detached content, if cms is detached signature. Can be null if the
     *            CAdES signature message is not detached.
     * @param verificationTime when verification is taking place
     * @return the verification result
     * @throws PolicyBaseVerificationException if a problem occurs during the verification process.
     */
    public PolicyBasedCadesVerificationResult verify(CMSSignedMessage cms,
                                                     CMSSignerInformation signerInformation, ByteSource detachedContent, Date verificationTime)
            throws PolicyBaseVerificationException {
        if (cms == null) {
            throw new IllegalArgumentException(StringTable.get(106663));
        }
        if (signerInformation == null) {
            throw new IllegalArgumentException(StringTable.get(75579));
        }
        // A detached signature with an empty source (size 0) is rejected the same way as a null
        // one, because the signature could not be checked against any content.
        if (cms.isDetachedSignature()
                && (detachedContent == null || detachedContent.getSize() == 0)) {
            throw new IllegalArgumentException(StringTable.get(106692));
        }
        // Written by verifySignerCertificate under the signing-certificate OID string and read
        // back by buildCaChain. The certificate check must therefore run first, or buildCaChain
        // gets null.
        Map attributesMap = new HashMap();

        // Throws when no usable policy can be found, so every later step can dereference
        // signPolicy; the result object it returns already carries that policy.
        PolicyBasedCadesVerificationResult verificationResult = resolvePolicy(
                                                                              signerInformation, listener);
        ETSISignaturePolicy signPolicy = verificationResult.getPolicy();
        // Null when the signed attributes carry no commitment-type attribute. The rule lookups
        // reach the commitment-specific rules with it only when the policy's common rules lack the
        // entry asked for.
        String cmt = getCommitmentTypeId(signerInformation);
        verificationResult.setCommitmentType(cmt);
        // Each step depends on state left by the earlier ones. verifySignerCertificate stores the
        // signer certificate, validateSigningDate the signing time and buildCaChain the CA chain.
        // checkSignerCertTrust may extend the chain, and revocation and time-stamp checks read all
        // of these, so reordering the calls breaks later steps.
        try {
            verifySignerCertificate(cms, signerInformation, detachedContent, signPolicy, cmt,
                                    verificationResult, attributesMap);
            validateSigningDate(cms, signerInformation, signPolicy, cmt, verificationResult,
                                verificationTime);
            buildCaChain(cms.getCertificates(), signerInformation,
                         getSignerAndVerifierRules(signPolicy, cmt), verificationResult, attributesMap);
            checkSignerCertTrust(getTrustCondition(signPolicy, cmt, true),
                                 signPolicy.getAlgorithmConstraintsSet(cmt),
                                 signerInformation.getSignatureAlgorithm(),
                                 signerInformation.getMessageDigestAlgorithm(), verificationResult);
            collectRevocationInfo(cms, signerInformation, signPolicy, cmt, verificationResult);
            validateTimestamps(cms, detachedContent, signerInformation, signPolicy, cmt,
                               verificationResult);
        }
        catch (NotInComplianceWithSignaturePolicyException exception) {
            // Policy-compliance problems stop the remaining steps but are stored as a failure, so
            // the caller gets a result; PolicyBaseVerificationException is not caught and reaches
            // the caller instead.
            verificationResult.addFailure(exception);
        }
        // Runs even after a compliance failure, so its findings join any failure recorded above.
        checkAttributeCounts(signerInformation, verificationResult);
        // Attributes are added only to a signature that passed every check; a result with any
        // failure is returned untouched.
        if (!verificationResult.isOK()) {
            return verificationResult;
        }

        // OIDs of the unsigned attributes the policy makes the verifier add; the loop below looks
        // only for whether at least one of them is absent.
        List verifierRequiredAttributes = getSignerAndVerifierRules(signPolicy, cmt)
                .getVerifierMandatedUnsignedAttr();

        AttributeList signerUAttlist = signerInformation.getUnsignedAttributes();
        boolean missingAttr = false;
        // Stops at the first absent OID; which attributes to add is decided again, one by one,
        // further down.
        for (int i = 0; i < verifierRequiredAttributes.size(); i++) {
            String attr = (String) verifierRequiredAttributes.get(i);
            if (signerUAttlist.getAttribute(attr) == null) {
                missingAttr = true;
                break;
            }
        }
        if (missingAttr) {
            // The two signing phases are built from the resolved policy and its download URL, so
            // the attributes added follow the same policy the signature was checked against.
            SigningProcessPhase1 p1 = new SigningProcessPhase1(signPolicy,
                                                                signPolicy.getPolicyURL());
            try {
                // An unsupported or badly formed commitment is ignored, and phase two continues
                // with phase one as it stands.
                p1.setCommitment(cmt);
            }
            catch (UnsuportedCommitmentException e) {
            }
            catch (NumberFormatException e) {
            }
            SigningProcessPhase2 p2 = new SigningProcessPhase2(p1, crlManager,
                                                                referencedCRLRepository, ocspRepository,
                                                                signerCertRepository);
            // Every registered server is offered; a server that cannot be added is skipped so the
            // rest are still tried.
            TSAServer[] tsaServers = tsaServerPool.getTsaServerList();
            for (int ic = 0; ic < tsaServers.length; ic++) {
                try {
                    p2.addTSAConfiguration(tsaServers[ic]);
                }
                catch (Exception er) {
                }
            }
            // Each attribute is added only when the verifier must supply it and it is still
            // absent. They go in a fixed order: signature time stamp, certificate refs, revocation
            // refs, ESC time stamp, doc time stamp, certificate values, revocation values, and the
            // archive v2 time stamp last, after every other attribute that may have been added.
            try {
                if (verifierRequiredAttributes.contains(ETSISignatureTimeStampTokenAttribute.OID)
                        && signerUAttlist
                                .getAttribute(ETSISignatureTimeStampTokenAttribute.OID) == null) {
                    p2.addSignatureTimeStampToken(signerInformation);
                }
                if (verifierRequiredAttributes.contains(ETSICompleteCertificateRefsAttribute.OID)
                        && signerUAttlist
                                .getAttribute(ETSICompleteCertificateRefsAttribute.OID) == null) {
                    p2.addCompleteCertificateRefs(signerInformation,
                                                  verificationResult.getCaChain());
                }
                // Built at most once and shared by the revocation-refs and revocation-values
                // steps, whichever runs first.
                List refs = null;
                if (verifierRequiredAttributes.contains(ETSICompleteRevocationRefsAttribute.OID)
                        && signerUAttlist
                                .getAttribute(ETSICompleteRevocationRefsAttribute.OID) == null) {
                    // One CertificateStatus per revocation entry, in the same order as the entries
                    // gathered by collectRevocationInfo.
                    refs = toCertificateStatuses(verificationResult);
                    p2.addCompleteRevocationRefs(signerInformation, refs);
                }
                if (verifierRequiredAttributes.contains(ETSIESCTimeStampTokenAttribute.OID)
                        && signerUAttlist
                                .getAttribute(ETSIESCTimeStampTokenAttribute.OID) == null) {
                    p2.addEscTimeStampToken(signerInformation);
                }
                if (verifierRequiredAttributes.contains(ETSIDocTimeStampAttribute.OID)
                        && signerUAttlist.getAttribute(ETSIDocTimeStampAttribute.OID) == null) {
                    p2.addArchiveTimeStampV1(signerInformation);
                }
                if (verifierRequiredAttributes.contains(ETSICompleteCertificateValuesAttribute.OID)
                        && signerUAttlist.getAttribute(
                                                       ETSICompleteCertificateValuesAttribute.OID) == null) {
                    p2.addCompleteCertificateValues(signerInformation,
                                                    verificationResult.getCaChain());
                }
                if (verifierRequiredAttributes.contains(ETSICompleteRevocationValuesAttribute.OID)
                        && signerUAttlist.getAttribute(
                                                       ETSICompleteRevocationValuesAttribute.OID) == null) {
                    if (refs == null) {
                        refs = toCertificateStatuses(verificationResult);
                    }
                    p2.addCompleteRevocationValues(signerInformation, refs);
                }
                if (verifierRequiredAttributes.contains(ETSIArchiveTimeStampTokenV2Attribute.OID)
                        && signerUAttlist
                                .getAttribute(ETSIArchiveTimeStampTokenV2Attribute.OID) == null) {
                    p2.addArchiveTimeStampV2(cms, detachedContent, signerInformation);
                }
                // Set only when every add in this block returned normally; a
                // PolicyBaseSigningException skips it and records a failure instead.
                verificationResult.setAttributesAdded(true);
            }
            catch (PolicyBaseSigningException e) {
                // The result is still returned, now carrying the failure, instead of the exception
                // reaching the caller.
                verificationResult
                        .addFailure(new SigningRulesException(StringTable.get(106752), e));
            }
        }
        return verificationResult;
    }

    /**
     * Enforces two counts of the ETSI signer-attributes attribute: none among the unsigned
     * attributes and at most one among the signed ones. For example, two signed copies and one
     * unsigned copy give two failures. Problems are recorded, not thrown.
     */
    private void checkAttributeCounts(CMSSignerInformation signerInformation,
                                      PolicyBasedCadesVerificationResult verificationResult) {
        AttributeList al = signerInformation.getSignedAttributes();
        AttributeList alUsigned = signerInformation.getUnsignedAttributes();
        List otherUsigned = alUsigned.getAttributes(ETSISignerAttributesAttribute.OID);
        if (otherUsigned != null && otherUsigned.size() != 0) {
            verificationResult.addFailure(new SigningRulesException(StringTable.get(106860)));
        }
        List otherSigned = al
                .getAttributes(ETSISignerAttributesAttribute.OID);
        if (otherSigned != null && otherSigned.size() > 1) {
            verificationResult.addFailure(new SigningRulesException(StringTable.get(106920)));
        }
    }

    /**
     * Turns each RevocationInformations into a CertificateStatus, keeping list order (signer entry
     * first, then CAs). All CRLs of an entry are copied but only its first OCSP response is kept.
     * An entry with neither yields an empty status.
     */
    private List toCertificateStatuses(PolicyBasedCadesVerificationResult verificationResult) {
        List result = new ArrayList(verificationResult.getRevocationInfos().size());
        for (int i = 0; i < verificationResult.getRevocationInfos().size(); ++i) {
            CertificateStatus cst = new CertificateStatus();
            RevocationInformations inf = (RevocationInformations) verificationResult.getRevocationInfos().get(i);
            if (inf.getCrls() != null && inf.getCrls().size() > 0) {
                for (int j = 0; j < inf.getCrls().size(); ++j) {
                    cst.addCrlInfo((X509CRLImpl) inf.getCrls().get(j));
                }
            }
            if (inf.getOcsps() != null && inf.getOcsps().size() > 0) {
                cst.setBasicOCSPResponse((BasicOCSPResponse) inf.getOcsps().get(0));
            }
            result.add(cst);
        }
        return result;
    }

    /**
     * Checks four kinds of time stamp in turn: ESC tokens, doc tokens and archive v2 tokens among
     * the unsigned attributes, then content tokens among the signed ones. Each token gets the data
     * it covers. If that data cannot be built, a PolicyBaseVerificationException is thrown; if the
     * token does not validate, a failure is recorded and the next token is checked.
     */
    private void validateTimestamps(CMSSignedMessage cms, ByteSource detachedContent,
                                    CMSSignerInformation si, ETSISignaturePolicy signaturePolicy,
                                    String commitmentType, PolicyBasedCadesVerificationResult result)
            throws PolicyBaseVerificationException {
        // A null unsigned list skips the first three kinds; the content time stamps are still
        // checked below.
        AttributeList uatl = si.getUnsignedAttributes();
        if (uatl != null) {
            List ats = uatl.getAttributes(ETSIESCTimeStampTokenAttribute.OID);
            if (ats != null && ats.size() > 0) {
                for (int i = 0; i < ats.size(); ++i) {
                    ETSIESCTimeStampTokenAttribute esctst = (ETSIESCTimeStampTokenAttribute) ats
                            .get(i);
                    // A fresh parameter object per token, so data set for one token never leaks
                    // into the next.
                    TokenValidatorParams tvp = new TokenValidatorParams();
                    try {
                        // The ESC token covers the signature value followed by the signature time
                        // stamp, certificate refs and revocation refs. If any of those attributes
                        // is missing, the catch below throws.
                        tvp.setSource(new ByteArrayInputStream(computeEscTimeStampData(si)));
                    }
                    catch (PolicyBaseSigningException e1) {
                        // The message names the issuer of the token signer, or a fixed string when
                        // no signer certificate is found, and the token's generation time.
                        X509Certificate cert = esctst.getToken()
                                .getSignerCertificate(certificateManager);
                        String issuer = null;
                        if (cert != null) {
                            issuer = cert.getIssuerDN().getName();
                        }
                        else {
                            issuer = StringTable.get(15428);
                        }
                        Date msg = esctst.getToken().getTokenInfo().getGenTime();
                        throw new PolicyBaseVerificationException(StringTable.get(106964) + issuer
                                + StringTable.get(4899) + msg, e1);
                    }
                    // The TSA chain and its revocation status are checked inside
                    // validateTimestampToken before token.validate runs, so the validator is told
                    // to accept the signer certificate.
                    tvp.setSignerCertificateTrusted(true);
                    // Passing the signing time makes validateTimestampToken throw, not return
                    // false, when this token was generated before the signature's own time.
                    if (!validateTimestampToken(esctst, signaturePolicy, commitmentType, tvp,
                                                new TokenMainValidator(), result.getSigningTime())) {
                        result.addFailure(new TimestampVerificationException(esctst.getToken(),
                                StringTable.get(106999)));
                    }
                }
            }
            ats = uatl.getAttributes(ETSIDocTimeStampAttribute.OID);
            if (ats != null && ats.size() > 0) {
                for (int i = 0; i < ats.size(); ++i) {
                    ETSIDocTimeStampAttribute esctst = (ETSIDocTimeStampAttribute) ats.get(i);
                    TokenValidatorParams tvp = new TokenValidatorParams();
                    try {
                        // The doc time stamp is checked against the certificate refs followed by
                        // the revocation refs, without the signature value or signature time stamp
                        // used for ESC tokens.
                        tvp.setSource(new ByteArrayInputStream(computeRefsTimeStampData(si)));
                    }
                    catch (PolicyBaseSigningException e1) {
                        X509Certificate cert = esctst.getToken().getSignerCertificate();
                        String issuer = null;
                        if (cert != null) {
                            issuer = cert.getIssuerDN().getName();
                        }
                        else {
                            issuer = StringTable.get(15428);
                        }
                        Date msg = esctst.getToken().getTokenInfo().getGenTime();
                        throw new PolicyBaseVerificationException(StringTable.get(107022) + issuer
                                + StringTable.get(4899) + msg, e1);
                    }
                    tvp.setSignerCertificateTrusted(true);
                    if (!validateTimestampToken(esctst, signaturePolicy, commitmentType, tvp,
                                                new TokenMainValidator(), result.getSigningTime())) {
                        result.addFailure(new TimestampVerificationException(esctst.getToken(),
                                StringTable.get(107060)));
                    }
                }
            }
            ats = uatl.getAttributes(ETSIArchiveTimeStampTokenV2Attribute.OID);
            if (ats != null && ats.size() > 0) {
                for (int i = 0; i < ats.size(); ++i) {
                    ETSIArchiveTimeStampTokenV2Attribute esctst = (ETSIArchiveTimeStampTokenV2Attribute) ats
                            .get(i);
                    // Only archive tokens generated strictly before this one are hashed. With
                    // tokens at times T1 < T2, checking T2 hashes T1's attribute; checking T1
                    // leaves out both T1 and T2.
                    Date stopDate = esctst.getToken().getTokenInfo().getGenTime();
                    // The digest algorithm comes from the token's message imprint, so the
                    // recomputed hash is comparable with the imprint the token holds.
                    String digestAlgo = esctst.getToken().getTokenInfo().getMessageImprint()
                            .getHashAlgorithm();
                    TokenValidatorParams tvp = new TokenValidatorParams();
                    try {
                        // The digest is computed here and handed over as a hashed message, so the
                        // validator compares hashes rather than hashing a source stream.
                        tvp.setHashedMessage(computeSignedDataDigest(cms, detachedContent, si,
                                                                     digestAlgo, stopDate));
                    }
                    catch (PolicyBaseSigningException e) {
                        X509Certificate cert = esctst.getToken().getSignerCertificate();
                        String issuer = null;
                        if (cert != null) {
                            issuer = cert.getIssuerDN().getName();
                        }
                        else {
                            issuer = StringTable.get(15428);
                        }
                        throw new PolicyBaseVerificationException(StringTable.get(107086) + issuer
                                + StringTable.get(4899) + stopDate, e);
                    }
                    tvp.setSignerCertificateTrusted(true);
                    if (!validateTimestampToken(esctst, signaturePolicy, commitmentType, tvp,
                                                new TokenMainValidator(), result.getSigningTime())) {
                        result.addFailure(new TimestampVerificationException(esctst.getToken(),
                                StringTable.get(107124)));
                    }
                }
            }

        }
        // Content time stamps sit among the signed attributes; a null signed list skips them.
        AttributeList alSigned = si.getSignedAttributes();
        if (alSigned != null) {
            List ats = alSigned.getAttributes(ContentTimeStampResult.OID);
            if (ats != null && ats.size() > 0) {
                for (int i = 0; i < ats.size(); ++i) {
                    ContentTimeStampResult esctst = (ContentTimeStampResult) ats.get(i);
                    TokenValidatorParams tvp = new TokenValidatorParams();
                    // Declared outside the try so that the catch and the finally can delete the
                    // file and close the stream whichever way the block ends.
                    File contentFile = null;
                    InputStream contentStream = null;
                    try {
                        ListByteSource content;
                        try {
                            ArrayList contentParts = new ArrayList();
                            // The encapsulated content bytes come first and, for a detached
                            // signature, the detached content follows, forming one ListByteSource
                            // that is hashed as a unit.
                            contentParts.add(((SignedData) cms.getASN1Content(new CMSProviderConfiguration()))
                                    .getEncapContentInfo().getEContent().getByteSourceContent());
                            if (cms.isDetachedSignature()) {
                                contentParts.add(detachedContent);
                            }
                            content = new ListByteSource(contentParts);
                        }
                        catch (Exception e) {
                            throw new PolicyBaseSigningException(StringTable.get(82406), e);
                        }
                        // the content is buffered in a temporary file if one can be created, else in memory
                        try {
                            // getTempFile is the directory argument of createTempFile. An
                            // IOException from either call leaves contentFile null, which sends
                            // the content to memory below.
                            if (getTempFile() != null) {
                                contentFile = File.createTempFile(StringTable.get(107150),
                                                                  StringTable.get(107154), getTempFile());
                            }
                            else {
                                contentFile = File.createTempFile(StringTable.get(107150),
                                                                  StringTable.get(107154));
                            }
                        }
                        catch (IOException e) {
                        }
                        try {
                            if (contentFile != null) {
                                // Copies in 2048-byte chunks until readBytes returns 0 or less;
                                // the output stream is closed even when the copy fails.
                                FileOutputStream fos = new FileOutputStream(contentFile);
                                try {
                                    ByteSourceStream bss = content.getReadStream();
                                    byte[] data = new byte[2048];
                                    int crt;
                                    while ((crt = bss.readBytes(data)) > 0) {
                                        fos.write(data, 0, crt);
                                    }
                                    bss.close();
                                }
                                finally {
                                    fos.close();
                                }
                                // The file stream is handed to the validator and closed in the
                                // finally below, after validation.
                                contentStream = new FileInputStream(contentFile);
                            }
                            else {
                                // The buffer is presized to the content size, so in-memory
                                // buffering holds the whole content at once.
                                ByteArrayOutputStream baos = new ByteArrayOutputStream(content.getSize());
                                ByteSourceStream bss = content.getReadStream();
                                byte[] data = new byte[2048];
                                int crt;
                                while ((crt = bss.readBytes(data)) > 0) {
                                    baos.write(data, 0, crt);
                                }
                                baos.close();
                                bss.close();
                                contentStream = new ByteArrayInputStream(baos.toByteArray());
                            }
                        }
                        catch (Exception e) {
                            // Any copy failure becomes a PolicyBaseSigningException, which the
                            // outer catch turns into a PolicyBaseVerificationException after
                            // deleting the temporary file.
                            throw new PolicyBaseSigningException(StringTable.get(107157), e);
                        }
                        tvp.setSource(contentStream);
                    }
                    catch (PolicyBaseSigningException e1) {
                        // This path throws before the finally below is entered, so the file has to
                        // be removed here.
                        if (contentFile != null) {
                            contentFile.delete();
                        }
                        X509Certificate cert = esctst.getToken().getSignerCertificate();
                        String issuer = null;
                        if (cert != null) {
                            issuer = cert.getIssuerDN().getName();
                        }
                        else {
                            issuer = StringTable.get(15428);
                        }
                        Date msg = esctst.getToken().getTokenInfo().getGenTime();
                        throw new PolicyBaseVerificationException(StringTable.get(107209) + issuer
                                + StringTable.get(4899) + msg, e1);
                    }
                    tvp.setSignerCertificateTrusted(true);
                    try {
                        // A null citation time means content time stamps are not compared with the
                        // signing time.
                        if (!validateTimestampToken(esctst, signaturePolicy, commitmentType, tvp,
                                                    new TokenMainValidator(), null)) {
                            result.addFailure(new TimestampVerificationException(esctst.getToken(),
                                    StringTable.get(107248)));
                        }
                    }
                    finally {
                        // Runs whether validation returns or throws: the stream is closed first,
                        // then the temporary file is deleted, since an open stream could block
                        // deletion on some platforms.
                        try {
                            contentStream.close();
                        }
                        catch (IOException e) {
                        }
                        if (contentFile != null) {
                            contentFile.delete();
                        }
                    }
                }
            }

        }

    }

    /**
     * Gathers revocation data for the signer and its CAs, then validates it. With a
     * complete-revocation-refs attribute, each reference is resolved, either from the
     * revocation-values attribute or from message CRLs and the repositories. Without one, the data
     * is built live by buildRevocationInfos. Structural problems throw
     * NotInComplianceWithSignaturePolicyException; revocation findings are recorded as failures.
     */
    private void collectRevocationInfo(CMSSignedMessage cms, CMSSignerInformation si,
                                       ETSISignaturePolicy signaturePolicy, String commitmentType,
                                       PolicyBasedCadesVerificationResult result)
            throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException {
        // The signing-certificate trust condition is cast to IRevocationRules, so the policy
        // object must implement both.
        IRevocationRules revRules = getRevocationRules(signaturePolicy, commitmentType, true);
        ETSISignerAndVerifierRules signerAndVerifierRules = getSignerAndVerifierRules(
                                                                                      signaturePolicy, commitmentType);
        List signerUAtts = signerAndVerifierRules.getSignerMandatedUnsignedAttr();
        AttributeList uatl = si.getUnsignedAttributes();
        ArrayList revInfList = null;
        if (uatl != null && uatl.getAttribute(ETSICompleteRevocationRefsAttribute.OID) != null) {
            List ats = uatl.getAttributes(ETSICompleteRevocationRefsAttribute.OID);
            // Exactly one revocation-refs attribute is allowed; two or more are a policy
            // violation.
            if (ats.size() != 1) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108700));
            }
            ETSICompleteRevocationRefsAttribute revRefs = (ETSICompleteRevocationRefsAttribute) ats
                    .get(0);
            // Entry 0 refers to the signer; entries 1 and on refer to the CA certificates in chain
            // order.
            ETSICrlOcspRef[] certrevRefs = revRefs.getCrlOcspRefList();
            ETSICertRevReq requirements = revRules.getRevocationRules();
            // The signer's entry must meet the end-certificate requirement; the CA entries are
            // checked against the CA requirement below.
            if (!requirements.checkSignerRequirements(certrevRefs[0])) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108803));
            }
            // A CA entry that fails the CA requirement is tolerated only when it is the last entry
            // or is empty. With three entries, a failing non-empty entry 1 throws, while a failing
            // entry 2 is accepted.
            for (int i = 1; i < certrevRefs.length; i++) {
                if (!requirements.checkCARequirements(certrevRefs[i])
                        && i != (certrevRefs.length - 1) && !certrevRefs[i].isEmpty()) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108897) + i
                            + StringTable.get(108959));
                }
            }
            int caChainSize = result.getCaChain().length;
            // A trailing entry is dropped when it is empty, or when the chain ends in a
            // self-signed root and the entry repeats the one before. With a two-certificate CA
            // chain and refs [signer, CA1, copy of CA1], the result is two entries. Here len is at
            // least 2, so len - 2 is in range.
            if (certrevRefs.length > caChainSize && caChainSize >= 1) {
                int len = certrevRefs.length;
                // drop a trailing reference that is empty or repeats the one of a self-signed root
                if (certrevRefs[len - 1].isEmpty()
                        || (result.getCaChain()[caChainSize - 1].isSelfSign() && certrevRefs[len - 1]
                                .equals(certrevRefs[len - 2]))) {
                    ETSICrlOcspRef[] new_certrevRefs = new ETSICrlOcspRef[len - 1];
                    System.arraycopy(certrevRefs, 0, new_certrevRefs, 0, new_certrevRefs.length);
                    certrevRefs = new_certrevRefs;
                }
            }
            revInfList = new ArrayList(certrevRefs.length);
            // Without a values attribute, each reference is resolved from the message or the
            // repositories. That is a violation only when the signer had to supply values and the
            // verifier is not mandated to add them.
            if (uatl.getAttribute(ETSICompleteRevocationValuesAttribute.OID) == null) {
                if (signerUAtts.contains(ETSICompleteRevocationValuesAttribute.OID)
                        && !signerAndVerifierRules.getVerifierMandatedUnsignedAttr().contains(
                                                                                              ETSICompleteRevocationValuesAttribute.OID)) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109001));
                }
                // Message CRLs are searched first for each validated CRL ID; the repository is
                // asked only for IDs none of them match.
                CertificateRevocationSet crls = cms.getCRLs();
                for (int i = 0; i < certrevRefs.length; i++) {
                    RevocationInformations revInfs = new RevocationInformations();
                    ETSICRLListID crlValRefs = certrevRefs[i].getCRLListID();
                    if (crlValRefs != null) {
                        ETSICrlValidatedID[] crlValidatedIDList = crlValRefs.getCrlValidatedIDList();
                        for (int k = 0; k < crlValidatedIDList.length; k++) {
                            boolean complyRequirements = false;
                            for (Iterator iterator = crls.iterator(); iterator.hasNext();) {
                                X509CRLImpl crl = (X509CRLImpl) iterator.next();
                                // The first matching message CRL satisfies the ID; the loop stops
                                // there.
                                if (crlValidatedIDList[k].identify(crl)) {
                                    revInfs.addCrl(crl);
                                    complyRequirements = true;
                                    break;
                                }
                            }
                            if (!complyRequirements) {
                                X509CRLImpl crl = null;
                                try {
                                    crl = referencedCRLRepository
                                            .getReferencedCRL(crlValidatedIDList[k]);
                                }
                                catch (ReferencedCRLRepositoryException e) {
                                    throw new PolicyBaseVerificationException(e);
                                }
                                if (crl != null) {
                                    // A repository CRL must still match the ID it was fetched for;
                                    // otherwise the entry index i is reported.
                                    if (!crlValidatedIDList[k].identify(crl)) {
                                        throw new PolicyBaseVerificationException(
                                                                                  StringTable.get(109136) + i
                                                                                          + StringTable.get(33));
                                    }
                                    revInfs.addCrl(crl);
                                }
                                else {
                                    // A CRL that neither the message nor the repository supplies
                                    // stops verification, naming the entry index.
                                    throw new PolicyBaseVerificationException(StringTable.get(109072) + i
                                            + StringTable.get(109120));
                                }
                            }
                        }
                    }
                    // OCSP references are resolved only through the repository, and each returned
                    // response must match its ID.
                    if (certrevRefs[i].getOcspIds() != null
                            && certrevRefs[i].getOcspIds().size() > 0) {
                        ETSIOCSPResponseID[] ocspResponseIDList = certrevRefs[i].getOcspIds()
                                .getOCSPResponseIDList();
                        for (int j = 0; j < ocspResponseIDList.length; j++) {
                            BasicOCSPResponse bor = null;
                            try {
                                bor = ocspRepository.getReferencedOCSPResponse(ocspResponseIDList[j]);
                            }
                            catch (ReferencedOCSPRepositoryException e) {
                                throw new PolicyBaseVerificationException(e);
                            }
                            if (bor != null) {
                                if (!ocspResponseIDList[j].identify(bor)) {
                                    throw new PolicyBaseVerificationException(StringTable.get(109255)
                                            + i + StringTable.get(33));
                                }
                                revInfs.addOcsp(bor);
                            }
                            else {
                                throw new PolicyBaseVerificationException(StringTable.get(109198) + i
                                        + StringTable.get(109120));
                            }
                        }
                    }
                    // One RevocationInformations per reference, so the list index matches the
                    // reference index: 0 for the signer, then the CAs.
                    revInfList.add(revInfs);
                }
            }
            else {
                // With a values attribute, that attribute must hold every item each reference
                // names; containsAllReferences fills revInfs as it checks.
                List uatsVal = uatl.getAttributes(ETSICompleteRevocationValuesAttribute.OID);
                if (uatsVal.size() != 1) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109326));
                }
                ETSICompleteRevocationValuesAttribute revVal = (ETSICompleteRevocationValuesAttribute) uatsVal
                        .get(0);
                for (int i = 0; i < certrevRefs.length; i++) {
                    RevocationInformations revInfs = new RevocationInformations();
                    if (revVal.containsAllReferences(certrevRefs[i], revInfs)) {
                        revInfList.add(revInfs);
                    }
                    else {
                        throw new NotInComplianceWithSignaturePolicyException(StringTable
                                .get(109431) + i + StringTable.get(109472));
                    }
                }
            }
            result.setRevocationInfos(revInfList);
        }
        else {
            // Without revocation refs, it is a violation when the signer had to supply them and
            // the verifier is not mandated to add them. Values without refs are rejected too.
            if (signerUAtts.contains(ETSICompleteRevocationRefsAttribute.OID)
                    && !signerAndVerifierRules.getVerifierMandatedUnsignedAttr().contains(
                                                                                          ETSICompleteRevocationRefsAttribute.OID)) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108534));
            }
            if (uatl != null
                    && uatl.getAttribute(ETSICompleteRevocationValuesAttribute.OID) != null) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(108603));
            }
            try {
                // The last argument is true when the signer certificate has already expired; only
                // then does addCrlRevocationInfos ask the referenced-CRL repository.
                result.setRevocationInfos(buildRevocationInfos(result.getSignerCert(),
                                                               result.getCaChain(), result.getSigningTime(), cms.getCRLs(), revRules,
                                                               getTrustCondition(signaturePolicy, commitmentType, true),
                                                               result.getSignerCert().getNotAfter().before(new Date())));
            }
            catch (RevocationValidationException e) {
                // A live revocation failure is recorded and the method returns, so
                // validateRevocationInfos does not run on partial data.
                result.addFailure(new SignerRevocationException(e.getBadCRL(), e.getMessage()));
                return;
            }
        }
        // Read back from the result because both branches above store their list there.
        revInfList = result.getRevocationInfos();
        if (revInfList == null)
            return;
        // VALIDATION OF THE REVOCATION INFO
        validateRevocationInfos(result, revInfList);

    }

    /**
     * Validates each revocation entry i: parentCert is the certificate whose status is checked
     * (the signer for i = 0, certs[i - 1] otherwise) and certs[i] is its issuer. The CA chain must
     * have at least as many certificates as there are entries. Every finding is added to the
     * result as a failure; nothing here stops the loop.
     */
    private void validateRevocationInfos(PolicyBasedCadesVerificationResult result,
                                         ArrayList revInfList) throws PolicyBaseVerificationException {
        X509CertificateImpl currentCert = result.getSignerCert();
        X509CertificateImpl[] certs = result.getCaChain();
        for (int i = 0; i < revInfList.size(); i++) {
            RevocationInformations revInf = (RevocationInformations) revInfList.get(i);
            X509CertificateImpl parentCert = null;
            if (i == 0) {
                parentCert = currentCert;
            }
            else {
                parentCert = certs[i - 1];
            }
            List all_crls = revInf.getCrls();
            if (all_crls.size() > 0) {
                X509ReasonFlags cumulatedRFlags = new X509ReasonFlags();
                for (int k = 0; k < all_crls.size(); k++) {
                    X509CRLImpl crl = (X509CRLImpl) all_crls.get(k);
                    // If the issuer carries a key-usage extension without CRL signing, each of its
                    // CRLs is flagged, but the CRL is still examined.
                    X509KeyUsageExtension kue = (X509KeyUsageExtension) certs[i].getExtensions()
                            .getExtension(X509KeyUsageExtension.OID);
                    if (kue != null && !kue.isCrlSign()) {
                        result.addFailure(new SignerRevocationException(crl, StringTable.get(107513)));
                    }
                    try {
                        // The CRL signature must verify with the issuer's public key; a failure is
                        // recorded with the exception as cause.
                        crl.verify(certs[i].getPublicKey(), StringTable.get(-28461));
                    }
                    catch (Exception e) {
                        SignerRevocationException sre = new SignerRevocationException(crl,
                                StringTable.get(107545));
                        sre.initCause(e);
                        result.addFailure(sre);
                    }
                    X509ReasonFlags reasonFlags = null;
                    // Entries built by buildRevocationInformation are created with false and take
                    // the else branch. Entries reporting true must also show, through
                    // computeReasonFlags, that together their CRLs cover every reason.
                    if (revInf.isInfosFromAttributes()) {
                        reasonFlags = computeReasonFlags(crl, currentCert, certs[i],
                                                         result.getSigningTime());
                        // A CRL for which computeReasonFlags returns null does not apply to this
                        // certificate, so it neither adds coverage nor is searched for a
                        // revocation entry.
                        if (reasonFlags != null) {
                            if (cumulatedRFlags.setReasons(reasonFlags)) {
                                X509CRLEntry revEntry = crl.getRevokedCertificate(parentCert
                                        .getSerialNumber());
                                // Revocation at or before the signing time is a failure;
                                // revocation after it is not. Revoked at 10:00 with signing at
                                // 09:00 passes, while revoked at 09:00 with signing at 09:00
                                // fails.
                                if (revEntry != null
                                        && !revEntry.getRevocationDate()
                                                .after(result.getSigningTime())) {
                                    result.addFailure(new SignerCertException(parentCert,
                                                                           StringTable.get(107570)));
                                }
                            }

                        }
                    }
                    else {
                        X509CRLEntry revEntry = crl.getRevokedCertificate(parentCert
                                .getSerialNumber());
                        if (revEntry != null
                                && !revEntry.getRevocationDate().after(result.getSigningTime())) {
                            result.addFailure(new SignerCertException(parentCert, StringTable.get(107570)));
                        }
                    }
                }
                // Only attribute-sourced entries must cover all reasons. The failure names the
                // checked certificate even when several CRLs each covered part of them.
                if (revInf.isInfosFromAttributes() && !cumulatedRFlags.isAllSet()) {
                    result.addFailure(new SignerCertException(parentCert, StringTable.get(107622)));
                }
            }
            List all_ocsp = revInf.getOcsps();
            if (all_ocsp.size() > 0) {
                for (int k = 0; k < all_ocsp.size(); ++k) {
                    BasicOCSPResponse brep = (BasicOCSPResponse) all_ocsp.get(k);
                    // Only the first single response of each OCSP reply is used; its status code
                    // is compared with 0 and 1 below.
                    int reason = ((CertificateStatusResponse) brep.getResponses().get(0))
                            .getCertStatus();
                    // For attribute-sourced entries, a status other than 0 is rejected. So is a
                    // response produced after the checked certificate expired, or a thisUpdate
                    // later than the signing time. Each case skips the responder checks.
                    if (revInf.isInfosFromAttributes()) {
                        if (reason != 0) {
                            result.addFailure(new SignerRevocationException(brep,
                                    StringTable.get(107665)));
                            continue;
                        }
                        if (brep.getProducedAt().after(parentCert.getNotAfter())) {
                            result.addFailure(new SignerRevocationException(brep,
                                    StringTable.get(107740)));
                            continue;
                        }
                        if (((CertificateStatusResponse) brep.getResponses().get(0))
                                .getThisUpdate().after(result.getSigningTime())) {
                            result.addFailure(new SignerRevocationException(brep,
                                    StringTable.get(107826)));
                            continue;
                        }
                    }
                    X509Certificate[] bresponderCerts = null;
                    try {
                        // An unreadable responder certificate list is a failure for this response
                        // only; the loop moves on to the next.
                        bresponderCerts = brep.getSignerCerts();
                    }
                    catch (X509Exception e2) {
                        SignerRevocationException sre = new SignerRevocationException(brep,
                                StringTable.get(107892));
                        sre.initCause(e2);
                        result.addFailure(sre);
                        continue;
                    }
                    // The responder is searched first among certificates in the response, then
                    // among the manager's OCSP certificates.
                    X509CertificateImpl responderCert = findResponderCertificate(bresponderCerts,
                                                                                 brep.getResponderID());
                    if (responderCert == null) {
                        result.addFailure(new SignerCertException(parentCert,
                                StringTable.get(107960)));
                        continue;
                    }
                    try {
                        // The responder certificate must be valid when the response was produced;
                        // an expired or not-yet-valid certificate ends the checks for this
                        // response.
                        responderCert.checkValidity(brep.getProducedAt());
                    }
                    catch (java.security.cert.CertificateExpiredException e3) {
                        result.addFailure(new CertificateValidationException(responderCert,
                                StringTable.get(108044)));
                        continue;
                    }
                    catch (java.security.cert.CertificateNotYetValidException e3) {
                        result.addFailure(new CertificateValidationException(responderCert,
                                StringTable.get(108122)));
                        continue;
                    }
                    // The responder is accepted when it is the issuer itself, or when it has the
                    // OCSP-signing extended key usage and its certificate verifies under the
                    // issuer's key.
                    boolean complyRule = false;
                    if (responderCert.equals(certs[i])) {
                        complyRule = true;
                    }
                    else {
                        X509ExtendedKeyUsageExtension xkue = (X509ExtendedKeyUsageExtension) responderCert
                                .getExtensions().getExtension(X509ExtendedKeyUsageExtension.OID);
                        if (xkue != null
                                && xkue
                                        .hasUsage(X509ExtendedKeyUsageExtension.OCSP_SIGNING)) {
                            try {
                                responderCert.verify(certs[i].getPublicKey());
                                complyRule = true;
                            }
                            catch (Exception e) {
                            }
                        }
                    }

                    if (!complyRule) {
                        result.addFailure(new SignerCertException(parentCert,
                                StringTable.get(108206)));
                    }
                    else {
                        OCSPNoCheckExtension xtn = (OCSPNoCheckExtension) responderCert.getExtensions()
                                .getExtension(OCSPNoCheckExtension.OID);
                        if (xtn == null) {
                        }
                        // A verification exception counts the same as a false result: the response
                        // signature is not accepted.
                        boolean validated = false;
                        try {
                            validated = brep.verify(responderCert);
                        }
                        catch (Exception e) {
                        }
                        if (!validated) {
                            result.addFailure(new SignerCertException(parentCert,
                                    StringTable.get(108333)));
                        }
                        else if (reason == 1) {
                            if (((CertificateStatusResponse) brep
                                    .getResponses().get(0)).getRevokeInfo()
                                    .getRevocationTime().before(result.getSigningTime())) {
                                result.addFailure(new SignerCertException(parentCert,
                                        StringTable.get(107570)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first certificate in the manager's OCSP domain that the responder ID identifies;
     * null when the domain is empty or nothing matches.
     */
    private X509CertificateImpl findOcspCertificate(ResponderIdentifier rid)
            throws CertificateManagerException {
        X509CertificateImpl[] certs = certificateManager
                .getCertificates(CertificateManager.OCSP_DOMAIN);
        if (certs == null || certs.length <= 0) {
            return null;
        }
        for (int i = 0; i < certs.length; ++i) {
            if (rid.identifyThisCert(certs[i]))
                return certs[i];
        }
        return null;
    }

    /**
     * Checks the response's own certificates first and falls back to the certificate manager only
     * when none matches; a manager error becomes a PolicyBaseVerificationException.
     */
    private X509CertificateImpl findResponderCertificate(X509Certificate[] bresponderCerts,
                                                         ResponderIdentifier rid) throws PolicyBaseVerificationException {
        X509CertificateImpl responderCert = null;
        if (bresponderCerts != null && bresponderCerts.length > 0) {
            for (int i = 0; i < bresponderCerts.length; ++i) {
                // Each certificate is converted before matching so that the responder ID can be
                // tested against the library's certificate type.
                X509CertificateImpl res = CertificateChains.convert2X509CertificateImpl((bresponderCerts[i]));
                if (rid.identifyThisCert(res)) {
                    responderCert = res;
                    break;
                }
            }
        }
        if (responderCert == null) {
            try {
                responderCert = findOcspCertificate(rid);
            }
            catch (CertificateManagerException e) {
                throw new PolicyBaseVerificationException(e);
            }
        }
        return responderCert;
    }

    /**
     * Builds one revocation entry per certificate that has an issuer. Entry 0 checks the signer
     * against its issuer, then each chain certificate i is checked against i + 1. A chain of three
     * thus yields three entries, and its last certificate gets none. The list is empty when no
     * issuer is known or the rules carry no revocation requirements.
     */
    private ArrayList buildRevocationInfos(X509CertificateImpl signerCert,
                                           X509CertificateImpl[] certChain, Date issuanceDate, CertificateRevocationSet crlSet,
                                           IRevocationRules rules, ITrustCondition trustCondition,
                                           boolean expireReq) throws RevocationValidationException,
            PolicyBaseVerificationException {
        ArrayList result = new ArrayList(5);
        X509CertificateImpl issuerCert = null;

        // The first chain certificate is the signer's issuer; without a chain, the trust condition
        // is asked to find it.
        if (certChain != null && certChain.length > 0) {
            issuerCert = certChain[0];
        }
        else {
            issuerCert = trustCondition.getTrustConditionRules().getIssuer(signerCert);
            if (issuerCert == null) {
                return result;
            }
        }

        // A policy without revocation requirements yields no entries, so validateRevocationInfos
        // has nothing to check.
        if (rules.getRevocationRules() == null) {
            return result;
        }

        // The signer uses the end-certificate requirement and every CA link below uses the CA
        // requirement.
        result
                .add(buildRevocationInformation(signerCert, issuerCert, issuanceDate, crlSet,
                                                rules.getRevocationRules().getEndCertRevReq(), expireReq));
        if (certChain != null && certChain.length > 0) {
            for (int i = 0; i < certChain.length - 1; i++) {
                result.add(buildRevocationInformation(certChain[i], certChain[i + 1], issuanceDate,
                                                      crlSet, rules.getRevocationRules().getCaCerts(), expireReq));
            }
        }

        return result;
    }

    /**
     * The requirement picks the sources. CRL and BOTH checks read CRLs; OCSP and BOTH checks query
     * OCSP and raise on error. EITHER queries OCSP without raising and falls back to CRLs when no
     * response was kept. Any other value returns an empty entry.
     */
    private RevocationInformations buildRevocationInformation(X509CertificateImpl cert,
                                                              X509CertificateImpl issuerCert, Date signingTime, CertificateRevocationSet crlSet,
                                                              int reqToApply, boolean expiredRequired) throws RevocationValidationException,
            PolicyBaseVerificationException {
        RevocationInformations rev = new RevocationInformations(false);
        if (reqToApply == ETSICertRevReq.CLR_CHECK || reqToApply == ETSICertRevReq.BOTH_CHECK) {
            addCrlRevocationInfos(cert, issuerCert, signingTime, crlSet, expiredRequired, rev);
        }
        if (reqToApply == ETSICertRevReq.OCSP_CHECK || reqToApply == ETSICertRevReq.BOTH_CHECK) {
            fetchOcspResponse(cert, issuerCert, signingTime, expiredRequired, rev, true);
        }
        else {
            if (reqToApply == ETSICertRevReq.EITHER_CHECK) {
                fetchOcspResponse(cert, issuerCert, signingTime, expiredRequired, rev, false);
                if (rev.getOcsps().size() == 0) {
                    addCrlRevocationInfos(cert, issuerCert, signingTime, crlSet, expiredRequired, rev);
                }
            }
        }
        return rev;
    }

    /**
     * Queries the responder live for cert. A response produced after cert's expiry is dropped when
     * its status is good and it has no archive-cutoff extension. Any other response is kept.
     * Errors raise only when flagError is true.
     */
    private void fetchOcspResponse(X509CertificateImpl cert, X509CertificateImpl issuerCert,
                                   Date signingTime, boolean certExpired, RevocationInformations rev, boolean flagError)
            throws RevocationValidationException {
        if (bypassOCSPIfPossible) {
            return;
        }
        try {
            OCSPClient ocsp = new OCSPClient();
            ocsp.setCertIdHash(ocspRequestHash);
            ocsp.checkOCSPStatus(cert, issuerCert);
            BasicOCSPResponse bresp = (BasicOCSPResponse) ocsp.getResponse().getResponse();
            // With expiry at T and a good response produced at T plus one day, no archive cutoff
            // present, the method returns without adding anything.
            if (bresp.getProducedAt().after(cert.getNotAfter())) {
                CertificateStatusResponse certrep = (CertificateStatusResponse) bresp.getResponses()
                        .get(0);
                if (certrep.getCertStatus() == CertificateStatusResponse.STATUS_GOOD
                        && (certrep.getSglExtns() == null || !certrep.getSglExtns().hasExtension(
                                                                                                 OCSPConstants.ID_PKIX_OCSP_ARCHIVE_CUTOFF.toString()))) {
                    return;
                }
            }
            rev.addOcsp(bresp);
        }
        catch (Exception e) {
            // flagError is false for the EITHER requirement, so the caller can still fall back to
            // CRLs instead of failing.
            if (flagError) {
                throw new RevocationValidationException((BasicOCSPResponse) null,
                        StringTable.get(108431));
            }
        }
    }

    /**
     * Tries three CRL sources in turn until their CRLs together cover every reason. First the
     * message CRLs from cert's issuer. Next, only for an expired certificate, the referenced-CRL
     * repository. Last, only while the issuer is unexpired, the CRL manager, reduced to one CRL.
     * CRLs are added to revInf only when coverage is complete; otherwise nothing is added and
     * nothing is raised here.
     */
    private void addCrlRevocationInfos(X509CertificateImpl cert, X509CertificateImpl issuerCert,
                                       Date date, CertificateRevocationSet crlSet,
                                       boolean signerCertExpired, RevocationInformations revInf)
            throws RevocationValidationException, PolicyBaseVerificationException {
        List validCrl = new ArrayList(5);
        // Message CRLs are selected by the certificate's issuer name; computeReasonFlags then
        // decides whether each one applies.
        List crls = crlSet.getCRLs(cert.getIssuer());
        X509ReasonFlags cumulatedRFlags = new X509ReasonFlags();
        for (int i = 0; i < crls.size(); i++) {
            X509CRLImpl crl = CertificateChains.convert2CrlImpl((X509CRL) crls.get(i));
            X509ReasonFlags reasonFlag = computeReasonFlags(crl, cert, issuerCert, date);
            if (reasonFlag != null) {
                // A CRL is kept only when setReasons reports that it added to the accumulated
                // reasons.
                if (cumulatedRFlags.setReasons(reasonFlag)) {
                    validCrl.add(crl);
                }
            }
        }

        if (!cumulatedRFlags.isAllSet()) {
            List v_crl = null;
            // Partial coverage from the message is discarded, so each fallback source must reach
            // full coverage on its own.
            validCrl.clear();
            if (signerCertExpired) {
                X509CRLImpl[] all_crl = null;
                try {
                    if (referencedCRLRepository != null) {
                        all_crl = referencedCRLRepository.getCrlsForCert(cert, date);
                    }
                }
                catch (ReferencedCRLRepositoryException e1) {
                    throw new PolicyBaseVerificationException(e1);
                }
                // Coverage restarts from empty for the repository CRLs.
                cumulatedRFlags = new X509ReasonFlags();
                if (all_crl != null) {
                    for (int i = 0; i < all_crl.length; i++) {
                        X509ReasonFlags reasonFlag = computeReasonFlags(all_crl[i], cert,
                                                                        issuerCert, date);
                        if (reasonFlag != null) {
                            if (cumulatedRFlags.setReasons(reasonFlag)) {
                                validCrl.add(all_crl[i]);
                            }
                        }
                    }
                }
            }
            if (!cumulatedRFlags.isAllSet()) {
                validCrl.clear();
                // The CRL manager is asked only while the issuer certificate is still valid now.
                if (issuerCert.getNotAfter().after(new Date())) {
                    CRLCacheInfo[] all_crl = crlManager.getCRL(cert, issuerCert);
                    if (all_crl != null && all_crl.length > 0) {
                        List _crl = new ArrayList();
                        for (int i = 0; i < all_crl.length; ++i) {
                            // Cache entries without a parsed CRL are skipped.
                            X509CRLImpl crlImp = all_crl[i].getCRLPointInfo().getCrl();
                            if (crlImp != null) {
                                _crl.add(crlImp);
                            }

                        }
                        cumulatedRFlags = new X509ReasonFlags();
                        // At most one CRL survives selection, and it must still cover every reason
                        // by itself to be added.
                        v_crl = selectLatestCrl(date, _crl, cert);
                        if (v_crl != null) {
                            X509CRLImpl[] all_valid_crls = new X509CRLImpl[v_crl.size()];
                            v_crl.toArray(all_valid_crls);
                            for (int i = 0; i < all_valid_crls.length; i++) {
                                X509ReasonFlags reasonFlag = computeReasonFlags(all_valid_crls[i],
                                                                                cert, issuerCert, date);
                                if (reasonFlag != null) {
                                    if (cumulatedRFlags.setReasons(reasonFlag)) {
                                        validCrl.add(all_valid_crls[i]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by whichever source completed coverage; an incomplete result leaves revInf
        // without CRLs.
        if (cumulatedRFlags.isAllSet()) {
            Iterator itx = validCrl.iterator();
            while (itx.hasNext()) {
                X509CRLImpl crl = (X509CRLImpl) itx.next();
                revInf.addCrl(crl);
            }
        }
    }

    /**
     * Returns the reasons this CRL covers for cert, or null when it does not apply. It must not be
     * issued after cert expired, must not be stale at date, and must come from and verify under
     * issuerCert. With an issuing distribution point, the CRL must name one of cert's points and
     * match its scope. Without one, coverage follows cert's distribution points.
     */
    private X509ReasonFlags computeReasonFlags(X509CRLImpl crl, X509CertificateImpl cert,
                                               X509CertificateImpl issuerCert, Date date) {
        X509ReasonFlags result = null;
        // A CRL whose thisUpdate falls after cert's expiry, or whose nextUpdate falls before date,
        // gives null. A CRL without nextUpdate passes the freshness test.
        if ((!crl.getThisUpdate().after(cert.getNotAfter()))
                && (crl.getNextUpdate() == null || !crl.getNextUpdate().before(date))) {
            if (crl.getIssuerDN().equals(issuerCert.getSubject())) {
                try {
                    // A signature that does not verify throws into the catch below before result
                    // is set, so the method returns null.
                    crl.verify(issuerCert.getPublicKey());
                    X509IssuingDistributionPointExtension idp = (X509IssuingDistributionPointExtension) crl
                            .getExtensions().getExtension(
                                                          X509IssuingDistributionPointExtension.OID);
                    X509CRLDistributionPointsExtension crlDistCertExt = (X509CRLDistributionPointsExtension) cert
                            .getExtensions().getExtension(X509CRLDistributionPointsExtension.OID);
                    if (idp != null) {
                        X509GeneralNameList namesFromCRL = idp.getFullDistributionPointName();
                        boolean assume = true;
                        // result is set only inside this block. When the CRL has no full
                        // distribution point name or cert has no distribution points extension,
                        // the method returns null even though assume stays true.
                        if (namesFromCRL != null && crlDistCertExt != null) {
                            assume = false;
                            X509DistributionPoint[] dist_points = crlDistCertExt
                                    .getDistributionPoints();
                            // i is kept outside the loop so that, after a match, dist_points[i] is
                            // the matching point used for merging.
                            int i = 0;
                            for (i = 0; i < dist_points.length; i++) {
                                if (dist_points[i].hasFullName()) {
                                    // A point with a full name matches on shared names; a point
                                    // without one matches when its CRL issuer names share a name
                                    // with the CRL.
                                    if (dist_points[i].getFullName().intersectionWith(
                                                                                      namesFromCRL).size() > 0) {
                                        assume = true;
                                        break;
                                    }
                                }
                                else {
                                    if (dist_points[i].getCrlIssuer().intersectionWith(namesFromCRL)
                                            .size() > 0) {
                                        assume = true;
                                        break;
                                    }
                                }
                            }
                            if (assume) {
                                result = mergeReasonFlags(idp.getReasonFlags(), dist_points[i]
                                        .getReason());
                            }
                        }
                        // A CRL limited to user certificates is refused for a CA certificate,
                        // whose basic constraints are 0 or more. A CRL limited to CA certificates
                        // is refused for a certificate reporting less than 0.
                        if (assume && idp.getOnlyContainsUserCerts()
                                && cert.getBasicConstraints() >= 0) {
                            assume = false;
                        }
                        if (assume && idp.getOnlyContainsCACerts()
                                && cert.getBasicConstraints() < 0) {
                            assume = false;
                        }
                        // CRLs limited to attribute certificates are never accepted
                        if (idp.getOnlyContainsAttributeCerts()) {
                            assume = false;
                        }
                        if (!assume) {
                            result = null;
                        }
                    }
                    else {
                        // Without an issuing distribution point, a certificate with no
                        // distribution points gets the same full value that mergeReasonFlags uses
                        // when neither side lists reasons.
                        if (crlDistCertExt == null
                                || crlDistCertExt.getDistributionPoints().length <= 0) {
                            result = new X509ReasonFlags();
                            result.setReasons(255);
                        }
                        else {
                            X509DistributionPoint[] dist_points = crlDistCertExt
                                    .getDistributionPoints();
                            result = new X509ReasonFlags();
                            for (int i = 0; i < dist_points.length; i++) {
                                // One point without reasons sets the full value and ends the loop;
                                // otherwise the reasons of every point are combined.
                                if (dist_points[i].getReason() == null) {
                                    result.setReasons(255);
                                    break;
                                }
                                result.setReasons(dist_points[i].getReason());
                            }
                        }
                    }
                }
                catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Intersects the two reason sets when both are present, copies whichever one is present
     * otherwise, and uses 255 when neither is. For example, a CRL limited to {a, b} and a point
     * listing {b, c} yield {b}.
     */
    private X509ReasonFlags mergeReasonFlags(X509ReasonFlags rason1, X509ReasonFlags rason2) {
        X509ReasonFlags result = new X509ReasonFlags();
        if (rason1 != null) {
            if (rason2 != null) {
                result.setReasons(rason1.intersectionWith(rason2));
            }
            else {
                result.setReasons(rason1);
            }
        }
        else if (rason2 != null) {
            result.setReasons(rason2);
        }
        else {
            result.setReasons(255);
        }
        return result;
    }

    /**
     * Checks the signer algorithms against the policy and the chain against the signing trust
     * condition. It does nothing when no signer certificate is stored. An incomplete chain is
     * completed from the trusted certificates and checked once more, and failures of that second
     * check are recorded. An invalid chain on the first check throws. The trust anchor found is
     * appended to the CA chain when it is not already last.
     */
    private void checkSignerCertTrust(ITrustCondition signingTrustCondition,
                                      ETSIAlgorithmConstraintSet ETSIAlgorithmConstraintSet, String signatureName,
                                      String digestName, PolicyBasedCadesVerificationResult result)
            throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException {
        X509Certificate signerCert = result.getSignerCert();
        if (signerCert == null) {
            return;
        }
        // checking algorithm compliance
        BigInteger keysize = null;
        try {
            if (ETSIAlgorithmConstraintSet != null) {
                // The constraint set returns a key size that the chain check then applies; with no
                // constraint set, the key size stays null.
                keysize = ETSIAlgorithmConstraintSet.checkSignerAlgorithmCompliance(signatureName,
                                                                                    digestName, null);
            }
            TrustConditionVerifier verifier = new TrustConditionVerifier(signingTrustCondition);
            // The chain checked is the signer certificate followed by the current CA chain, or the
            // signer alone when no chain is set.
            X509CertificateImpl extendedCertChain[] = toCertificateImplChain(
                                                                             result.getSignerCert(), result.getCaChain());
            try {
                verifier.checkChainCompliance(extendedCertChain, keysize, false);
            }
            catch (NotCompleteCertificateChainException ex) {
                // Completion uses the trusted certificates carried by the exception, and the
                // completed chain is stored in the result before the second check.
                extendedCertChain = CertificateChains.completeChain(extendedCertChain,
                                                                    ex.getTrustedCerts(),
                                                                    certificateManager);
                result.updateCaChain(extendedCertChain, true);
                try {
                    verifier.checkChainCompliance(extendedCertChain, keysize, false);
                }
                catch (NotCompleteCertificateChainException e) {
                    result.addFailure(new SigningRulesException(StringTable.get(109530), e));
                }
                catch (InvalidCertificateChainException e) {
                    result.addFailure(new SigningRulesException(e
                            .getMessage(), e));
                }
            }
            catch (InvalidCertificateChainException e) {
                throw new NotInComplianceWithSignaturePolicyException(e.getMessage(), e);
            }
            // Example: CA chain [intermediate] and last trust certificate root give [intermediate,
            // root]; with no CA chain, the trust certificate alone becomes the chain.
            if (verifier.getLastTrustCert() != null) {
                X509CertificateImpl currentCaChain[] = result.getCaChain();
                if (currentCaChain != null) {
                    X509CertificateImpl trust = verifier.getLastTrustCert();
                    if (!trust.equals(currentCaChain[currentCaChain.length - 1])) {
                        X509CertificateImpl modifiedCertChain[] = new X509CertificateImpl[currentCaChain.length + 1];
                        System.arraycopy(currentCaChain, 0, modifiedCertChain, 0,
                                         currentCaChain.length);
                        modifiedCertChain[modifiedCertChain.length - 1] = trust;
                        result.setCaChain(modifiedCertChain);
                    }
                }
                else {
                    currentCaChain = new X509CertificateImpl[1];
                    currentCaChain[0] = verifier.getLastTrustCert();
                    result.setCaChain(currentCaChain);
                }
            }
        }
        catch (UnsuportedAlgorithmException e) {
            // The message names the signature algorithm only, even when the digest algorithm is
            // the one rejected.
            throw new NotInComplianceWithSignaturePolicyException(
                                                                  StringTable.get(109570) + signatureName
                                                                          + StringTable.get(109596));
        }
    }

    /**
     * Places the signer at index 0 and the CA chain after it, so two CA certificates give an array
     * of three. A certificate that cannot be converted leaves its slot null.
     */
    private X509CertificateImpl[] toCertificateImplChain(X509Certificate cert, X509Certificate[] caChain) {
        X509CertificateImpl certs[] = new X509CertificateImpl[1 + (caChain != null ? caChain.length
                : 0)];
        if (cert instanceof X509CertificateImpl) {
            certs[0] = (X509CertificateImpl) cert;
        }
        else {
            try {
                certs[0] = new X509CertificateImpl(cert);
            }
            catch (X509Exception e) {
            }
        }
        if (caChain != null) {
            for (int i = 0; i < caChain.length; i++) {
                if (caChain[i] instanceof X509CertificateImpl) {
                    certs[i + 1] = (X509CertificateImpl) caChain[i];
                }
                else {
                    try {
                        certs[i + 1] = new X509CertificateImpl(caChain[i]);
                    }
                    catch (X509Exception e) {
                    }
                }
            }
        }
        return certs;
    }

    /**
     * Checks that the signature, under the rules of the signature policy, carries enough
     * information to obtain the certificate chain of the signer, and stores that chain in the
     * verification result.
     */
    private void buildCaChain(CertificateSet certs, CMSSignerInformation signerInfo,
                              ETSISignerAndVerifierRules rules, PolicyBasedCadesVerificationResult verificationResult,
                              Map attributesMap) throws PolicyBaseVerificationException,
            NotInComplianceWithSignaturePolicyException {
        // Mandated unsigned attributes decide below whether a missing certificate-values attribute
        // is a violation.
        List signerRequiredAttributes = rules.getSignerMandatedUnsignedAttr();
        AttributeList uatl = signerInfo.getUnsignedAttributes();
        ETSIOtherCertID[] otherCertIDs = null;
        // There are attributes for complete cert refs
        if (uatl != null
                && uatl.getAttribute(ETSICompleteCertificateRefsAttribute.OID) != null)
        {
            List ctatts = uatl.getAttributes(ETSICompleteCertificateRefsAttribute.OID);
            // Exactly one certificate-refs attribute is allowed.
            if (ctatts.size() != 1) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109738));
            }
            ETSICompleteCertificateRefsAttribute ctatt = (ETSICompleteCertificateRefsAttribute) ctatts
                    .get(0);
            otherCertIDs = ctatt.getOtherCertIDList();

            // Without values, the chain is resolved later from the signing-certificate attribute
            // or the certificate path. Absence is a violation only when the signer had to supply
            // values and the verifier is not mandated to add them.
            if (uatl.getAttribute(ETSICompleteCertificateValuesAttribute.OID) == null) {
                if (signerRequiredAttributes.contains(ETSICompleteCertificateValuesAttribute.OID)
                        && !rules.getVerifierMandatedUnsignedAttr().contains(
                                                                             ETSICompleteCertificateValuesAttribute.OID)) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109842));
                }
            }
            else {
                List ctatsVal = uatl.getAttributes(ETSICompleteCertificateValuesAttribute.OID);
                if (ctatsVal.size() != 1) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109914));
                }
                ETSICompleteCertificateValuesAttribute ctattVal = (ETSICompleteCertificateValuesAttribute) ctatsVal
                        .get(0);
                X509CertificateImpl[] all_certs = ctattVal.getCertificatesList();
                // References and values must pair one to one by index. Three references with two
                // values are rejected, and value i must match reference i before the values become
                // the CA chain.
                if (otherCertIDs.length != all_certs.length) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110120));
                }
                for (int i = 0; i < otherCertIDs.length; i++) {
                    if (!otherCertIDs[i].identify(all_certs[i])) {
                        throw new NotInComplianceWithSignaturePolicyException(StringTable
                                .get(110020) + i + StringTable.get(110056));
                    }
                }
                verificationResult.setCaChain(all_certs);
            }
        }
        else if (uatl != null
                && uatl.getAttribute(ETSICompleteCertificateValuesAttribute.OID) != null) {
            // Certificate values without certificate references are rejected.
            throw new NotInComplianceWithSignaturePolicyException(StringTable.get(109639));
        }

        // Put there by verifySignerCertificate, which must run first or this lookup returns null.
        ISigningCertificate signingCert = (ISigningCertificate) attributesMap
                .get(ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE.toString());
        // A chain size above 1 means the attribute identifies certificates beyond the signer.
        // Entry i (from 1) must then match reference i - 1 by issuer directory name and serial, so
        // a chain size of 3 requires exactly two references.
        if (signingCert.chainSize() > 1) {
            if (otherCertIDs != null) {
                if ((signingCert.chainSize() - 1) != otherCertIDs.length) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110353));
                }
                ESSCertificateID cids[] = signingCert.getCertIDs();
                for (int i = 1; i < cids.length; i++) {
                    ESSIssuerSerial serial = cids[i].getIssuerSerial();
                    X509DirectoryName escName = null;
                    // Only general names of the queried type are taken and treated as directory
                    // names, and one of them must equal the reference's issuer.
                    X509GeneralName[] all_names = serial.getIssuer().get(
                                                                         new X509GeneralNameListQuery.TYPE(4));
                    boolean find = false;
                    for (int j = 0; j < all_names.length; j++) {
                        escName = (X509DirectoryName) all_names[j];
                        if (escName.getName().equals(otherCertIDs[i - 1].getIssuer())) {
                            find = true;
                            break;
                        }
                    }
                    if (!find
                            || !serial.getSerialNumber().equals(
                                                                otherCertIDs[i - 1].getSerialNumber())) {
                        throw new NotInComplianceWithSignaturePolicyException(StringTable
                                .get(110234) + i + StringTable.get(110275) + (i - 1)
                                + StringTable.get(81747));
                    }
                }

            }
            // The chain is built here only when the certificate-values attribute has not already
            // set it.
            if (verificationResult.getCaChain() == null) {
                X509Certificate certX509 = null;
                ESSCertificateID cids[] = signingCert.getCertIDs();
                List s_cert = new ArrayList(signingCert.chainSize() - 1);
                // Each certificate referenced after the signer's is looked up in the
                // certificates of the signature, and otherwise in the certificate manager
                for (int i = 1; i < cids.length; i++) {
                    // Each identified CA certificate is taken from the message when present, and
                    // otherwise from the certificate manager, unless the policy demands the full
                    // path in the message.
                    certX509 = cids[i].selectCert(certs);
                    if (certX509 != null) {
                        s_cert.add(CertificateChains.convert2X509CertificateImpl(certX509));
                    }
                    else {
                        if (rules.getMandatedCertificateInfo() == ETSISignerAndVerifierRules.CERT_INFO_REQ_FULL_PATH) {
                            throw new NotInComplianceWithSignaturePolicyException(StringTable
                                    .get(110447));
                        }
                        try {
                            certX509 = findCaCertificate(cids[i]);
                        }
                        catch (CertificateManagerException e) {
                            throw new PolicyBaseVerificationException(e);
                        }
                        if (certX509 == null) {
                            // A CA certificate found nowhere stops verification with its index in
                            // the attribute.
                            throw new PolicyBaseVerificationException(StringTable
                                    .get(110555) + i + StringTable.get(110675));
                        }
                        s_cert.add(CertificateChains.convert2X509CertificateImpl(certX509));
                    }
                }
                X509CertificateImpl[] cachain = new X509CertificateImpl[s_cert.size()];
                cachain = (X509CertificateImpl[]) s_cert.toArray(cachain);
                verificationResult.setCaChain(cachain);
            }
        }
        else {
            // An attribute naming only the signer cannot satisfy a policy that requires references
            // for the full path.
            if (rules.getMandatedCertificateRef() == ETSISignerAndVerifierRules.CERT_REF_REQ_FULL_PATH) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110691));
            }
            if (verificationResult.getCaChain() == null) {
                // Message certificates are converted and passed as candidates; the manager
                // computes the path from the signer.
                Set s_cert = new HashSet(certs.size());
                for (Iterator iterator = certs.iterator(); iterator.hasNext();) {
                    X509Certificate co = (X509Certificate) iterator.next();
                    s_cert.add(CertificateChains.convert2X509CertificateImpl(co));
                }
                X509CertificateImpl[] all_certs = new X509CertificateImpl[s_cert.size()];
                all_certs = (X509CertificateImpl[]) s_cert.toArray(all_certs);
                CertificateStatus[] cert_status = certificateManager.getCertificatePath()
                        .getCertificationPath(verificationResult.getSignerCert(), all_certs);
                // Path element 0 is the signer and is skipped. A null or one-element path leaves
                // the chain unset, and checkSignerCertTrust then works from the signer alone.
                if (cert_status != null && cert_status.length > 1) {
                    X509CertificateImpl[] cacert = new X509CertificateImpl[cert_status.length - 1];
                    for (int i = 1; i < cert_status.length; i++) {
                        cacert[i - 1] = cert_status[i].getCertificate();
                    }
                    verificationResult.setCaChain(cacert);
                }
            }

        }
    }

    /**
     * Searches root CAs before intermediate CAs and returns the first certificate the ID
     * identifies, or null when none does.
     */
    private X509Certificate findCaCertificate(ESSCertificateID cert)
            throws CertificateManagerException {
        String all_domains[] = { CertificateManager.ROOT_CA_DOMAIN,
                CertificateManager.INTERMEDIATE_CA_DOMAIN };
        for (int j = 0; j < all_domains.length; j++) {
            X509CertificateImpl ssuerCerts[] = certificateManager.getCertificates(all_domains[j]);
            if (ssuerCerts == null || ssuerCerts.length == 0)
                continue;
            for (int k = 0; k < ssuerCerts.length; ++k) {
                if (cert.identify(ssuerCerts[k])) {
                    return ssuerCerts[k];
                }
            }
        }
        return null;
    }

    /**
     * Finds the signing-certificate attribute, v1 or v2, and checks it against the signer
     * identifier before storing it for buildCaChain. Then it locates the signer certificate,
     * attaches any detached content and verifies the signature value with that certificate's key.
     * Policy violations throw NotInComplianceWithSignaturePolicyException; lookup and
     * cryptographic errors throw PolicyBaseVerificationException.
     */
    private void verifySignerCertificate(CMSSignedMessage cms, CMSSignerInformation signerInfo,
                                         ByteSource detachedContent, ETSISignaturePolicy signaturePolicy, String commitmentType,
                                         PolicyBasedCadesVerificationResult verificationResult, Map attributesMap)
            throws PolicyBaseVerificationException, NotInComplianceWithSignaturePolicyException {
        ETSISignerAndVerifierRules rules = getSignerAndVerifierRules(signaturePolicy, commitmentType);
        List signerRequiredAttributes = rules.getSignerMandatedSignedAttr();
        CertificateSet certs = cms.getCertificates();
        ISigningCertificate signingCert = null;
        X509Certificate signerCert = null;
        AttributeList al = signerInfo.getSignedAttributes();
        // A v1 mandate is checked before a v2 mandate, so a policy listing both requires the v1
        // attribute here.
        if (signerRequiredAttributes.contains(ESSSigningCertificateAttribute.OID)) {
            ESSSigningCertificateAttribute sca = (ESSSigningCertificateAttribute) al
                    .getAttribute(ESSSigningCertificateAttribute.OID);
            if (sca == null) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111297));
            }
            signingCert = sca.getSigningCertificate();
        }
        else if (signerRequiredAttributes.contains(ESSSigningCertificatev2Attribute.OID)) {
            ESSSigningCertificatev2Attribute sca = (ESSSigningCertificatev2Attribute) al
                    .getAttribute(ESSSigningCertificatev2Attribute.OID);
            if (sca == null) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111360));
            }
            signingCert = sca.getSigningCertificateV2();
        }
        else {
            ESSSigningCertificateAttribute sca = (ESSSigningCertificateAttribute) al
                    .getAttribute(ESSSigningCertificateAttribute.OID);
            if (sca != null) {
                signingCert = sca.getSigningCertificate();
            }
            else {
                ESSSigningCertificatev2Attribute sca1 = (ESSSigningCertificatev2Attribute) al
                        .getAttribute(ESSSigningCertificatev2Attribute.OID);
                if (sca1 != null) {
                    signingCert = sca1.getSigningCertificateV2();
                }
                else {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111425));
                }
            }

        }
        // Both versions present is rejected even after one was selected above.
        if (al.getAttribute(ESSSigningCertificateAttribute.OID) != null
                && al.getAttribute(ESSSigningCertificatev2Attribute.OID) != null) {
            throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111502));
        }

        IssuerAndSerialNumberIdentifier cerId = null;
        // Only issuer-and-serial identifiers are cross-checked. Any other identifier form leaves
        // cerId null, and the certificate is then matched by the signing-certificate attribute
        // alone.
        if (signerInfo.getSignerIdentifier() instanceof IssuerAndSerialNumberIdentifier) {
            cerId = (IssuerAndSerialNumberIdentifier) signerInfo.getSignerIdentifier();
            // Then the certID in CA + S/N should match the issuerSerial
            ESSIssuerSerial essserel = signingCert.getSignerIssuerESSIssuerSerial();
            // A signing-certificate attribute without issuer and serial cannot be matched with the
            // identifier and is rejected.
            if (essserel == null) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111628));
            }
            X509DirectoryName escName = null;
            X509GeneralName[] all_names = essserel.getIssuer().get(
                                                                   new X509GeneralNameListQuery.TYPE(4));
            boolean find = false;
            for (int j = 0; j < all_names.length; j++) {
                escName = (X509DirectoryName) all_names[j];
                if (escName.getName().equals(cerId.getIssuer())) {
                    find = true;
                    break;
                }
            }
            if (!find
                    || !cerId.getSerialNumber().equals(essserel.getSerialNumber())) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111728));
            }
        }
        // Stored before the signer lookup so buildCaChain can read it once this method returns.
        attributesMap.put(ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE.toString(),
                          signingCert);
        signerCert = findSignerCertificate(certs, cerId, signingCert);

        if (signerCert == null) {
            // The repository is a fallback only when the policy mandates no certificate
            // information; any other mandate needs the certificate in the message.
            if (rules.getMandatedCertificateInfo() != ETSISignerAndVerifierRules.CERT_INFO_REQ_NONE) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(111816));
            }
            try {
                signerCert = signerCertRepository.getSignerCertificate(signingCert);
            }
            catch (SignerCertRepositoryException e2) {
                throw new PolicyBaseVerificationException(e2);
            }
            // A repository certificate that the attribute does not identify is discarded, which
            // leads to the exception below.
            if (signerCert == null || !signingCert.isSignerCert(signerCert)) {
                signerCert = null;
            }
        }
        if (cms.isDetachedSignature()) {
            try {
                // The detached content is attached before verifySignature, because the signature
                // is computed over it.
                cms.setDetachedContent(detachedContent);
            }
            catch (Exception e) {
                throw new PolicyBaseVerificationException(StringTable.get(111890), e);
            }
        }
        if (signerCert != null) {
            // Stored in converted form, since later steps read the signer certificate back from
            // the result.
            verificationResult.setSignerCert(CertificateChains.convert2X509CertificateImpl(signerCert));
            try {
                cms.verifySignature(signerInfo, signerCert.getPublicKey());
            }
            catch (Exception e) {
                throw new PolicyBaseVerificationException(StringTable.get(111941), e);
            }
        }
        else {
            throw new PolicyBaseVerificationException(StringTable.get(111959));
        }
    }

    /**
     * Scans the message certificates in order and returns the first that the signing-certificate
     * attribute identifies, which must also match cerId when one is given. A certificate that
     * fails conversion ends the scan with null. A null attribute is an IllegalArgumentException.
     */
    private X509CertificateImpl findSignerCertificate(CertificateSet certs,
                                                      IssuerAndSerialNumberIdentifier cerId, ISigningCertificate signingCert)
            throws PolicyBaseVerificationException {
        X509CertificateImpl signerCert = null;
        if (signingCert == null) {
            throw new IllegalArgumentException(StringTable.get(112027));
        }
        Iterator asd = certs.iterator();

        while (asd.hasNext()) {
            X509CertificateImpl co = null;
            try {
                co = new X509CertificateImpl((X509Certificate) asd.next());
            }
            catch (X509Exception e1) {
                return null;
            }
            if (cerId != null) {
                if (cerId.identify(co)) {
                    if (signingCert.isSignerCert(co)) {
                        signerCert = CertificateChains.convert2X509CertificateImpl(co);
                        break;
                    }
                }
            }
            else {
                if (signingCert.isSignerCert(co)) {
                    signerCert = CertificateChains.convert2X509CertificateImpl(co);
                    break;
                }
            }
        }
        return signerCert;
    }

    /**
     * Checks that the policy's external-data flag matches detachment and that every signed
     * attribute the signer must supply is present. The signing date must exist and fall inside the
     * policy's signing period, and before any revocation of the policy. The signer certificate
     * must be valid at that date, and the date is stored in the result. Certificate validity
     * problems are recorded; the other problems throw.
     */
    private void validateSigningDate(CMSSignedMessage cms, CMSSignerInformation si,
                                     ETSISignaturePolicy signaturePolicy, String commitmentType,
                                     PolicyBasedCadesVerificationResult result, Date citationTime)
            throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException {
        ETSISignerAndVerifierRules rules = getSignerAndVerifierRules(signaturePolicy, commitmentType);
        if (rules.getExternalSignedData() != null) {
            // When the policy states whether signed data is external, a mismatch with the
            // message's detached flag rejects the signature.
            if (rules.getExternalSignedData().booleanValue() != cms.isDetachedSignature()) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110782)
                        + ((rules.getExternalSignedData().booleanValue()) ? StringTable.get(
                                                                                           110788)
                                : StringTable.get(110797)) + StringTable.get(110806));
            }
        }
        List signerMandatedAtts = rules.getSignerMandatedSignedAttr();
        AttributeList al = si.getSignedAttributes();
        String oid = null;
        for (int i = 0; i < signerMandatedAtts.size(); i++) {
            oid = (String) signerMandatedAtts.get(i);
            // A missing mandated attribute is a violation, except a missing counter-signature
            // attribute on counter-signer information; on a main signer it is still required.
            if (al.getAttribute(oid) == null && (!oid.equals(CMSCounterSignatureAttribute.OID)
                    || !(si instanceof CMSCounterSignerInformation))) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(85397) + oid
                        + StringTable.get(85429));
            }
        }
        Date sDate = determineSigningDate(si, signaturePolicy, commitmentType, citationTime);
        if (sDate != null) {
            // The period is inclusive: a date equal to NotBefore passes, as does one equal to the
            // optional NotAfter.
            if (signaturePolicy.getValidationPolicy().getSigningPeriodNotBefore().after(sDate)) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110829) + sDate
                        + StringTable.get(110849)
                        + signaturePolicy.getValidationPolicy().getSigningPeriodNotBefore()
                        + StringTable.get(33));
            }
            if (signaturePolicy.getValidationPolicy().getSigningPeriodNotAfter() != null) {
                if (signaturePolicy.getValidationPolicy().getSigningPeriodNotAfter().before(
                                                                                            sDate)) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110829)
                            + sDate + StringTable.get(110898)
                            + signaturePolicy.getValidationPolicy().getSigningPeriodNotAfter()
                            + StringTable.get(33));
                }
            }
            // With an LPA listener, a policy revoked strictly before the signing date rejects the
            // signature.
            if (listener != null && listener instanceof LPAVerifierListener) {
                LPAVerifierListener lst = (LPAVerifierListener) listener;
                PolicyInformation pInfo = lst.getLpa().getPolicyInformation(signaturePolicy);
                if (pInfo != null && pInfo.isRevoked() && pInfo.getRevocationDate().before(sDate)) {
                    throw new NotInComplianceWithSignaturePolicyException(StringTable.get(110829)
                            + sDate + StringTable.get(110935) + pInfo.getRevocationDate()
                            + StringTable.get(33));
                }
            }
            if (result.getSignerCert() != null) {
                try {
                    // Validity problems are recorded rather than thrown, so the remaining checks
                    // still run.
                    result.getSignerCert().checkValidity(sDate);
                }
                catch (CertificateExpiredException e) {
                    result.addFailure(new SignerCertException(result
                            .getSignerCert(), StringTable.get(110980)));
                }
                catch (CertificateNotYetValidException e) {
                    result.addFailure(new SignerCertException(result
                            .getSignerCert(), StringTable.get(111056)));
                }
            }
            result.setSigningTime(sDate);
        }
        else {
            // No date could be determined, which happens only when the citation time is null and
            // the signed attributes lack a signing-time attribute.
            throw new PolicyBaseVerificationException(StringTable.get(111129));
        }
    }

    /**
     * Picks the signing date by priority: the generation time of the first signature time stamp,
     * then the citation date, then the signing-time attribute. If there are no signed attributes
     * at all, the current time is used. The attribute is read only when a caller passes a null
     * time to the four-argument verify.
     */
    private Date determineSigningDate(CMSSignerInformation si, ETSISignaturePolicy signaturePolicy,
                                      String commitmentType, Date citationDate) throws PolicyBaseVerificationException {
        Date sDate = null;
        AttributeList uatl = si.getUnsignedAttributes();
        if (uatl != null) {
            List ats = uatl.getAttributes(ETSISignatureTimeStampTokenAttribute.OID);
            if (ats != null && ats.size() > 0) {
                // only the first signature time-stamp is taken into account
                ETSISignatureTimeStampTokenAttribute esctst = (ETSISignatureTimeStampTokenAttribute) ats
                        .get(0);
                TokenValidatorParams tvp = new TokenValidatorParams();
                // The signature time stamp covers the signature value bytes alone.
                tvp.setSource(new ByteArrayInputStream(si.getSignatureValue()));
                tvp.setSignerCertificateTrusted(true);
                // An invalid signature time stamp aborts verification; a null citation time skips
                // the ordering check for this token.
                if (!validateTimestampToken(esctst, signaturePolicy, commitmentType, tvp,
                                            new TokenMainValidator(), null)) {
                    throw new PolicyBaseVerificationException(StringTable.get(111268));
                }
                else {
                    sDate = esctst.getToken().getTokenInfo().getGenTime();
                }
            }
        }
        if (sDate == null) {
            if (citationDate == null) {
                AttributeList al = si.getSignedAttributes();
                if (al != null) {
                    SigningTimeAttribute sta = (SigningTimeAttribute) al
                            .getAttribute(SigningTimeAttribute.OID);
                    if (sta != null) {
                        sDate = sta.getSigningTime();
                    }
                }
                else {
                    sDate = new Date();
                }
            }
            else {
                sDate = citationDate;
            }
        }
        return sDate;
    }

    /**
     * Checks one time-stamp token. The TSA chain must satisfy the policy's time-stamp trust, with
     * the signer trust as backup, and the TSA algorithms must meet the constraints. The TSA
     * certificate must be valid at generation time, and its revocation data must produce no
     * failures. Finally the token itself is validated. Most problems return false, but TSA
     * certificate validity and the citation-time check throw.
     */
    private boolean validateTimestampToken(ETSITimeStampTokenAttribute esctst,
                                           ETSISignaturePolicy signaturePolicy, String commitmentType,
                                           TokenValidatorParams tvp, TokenMainValidator validacion, Date even_citation_time)
            throws PolicyBaseVerificationException {
        X509Certificate signerCert;
        X509CertificateImpl[] certChain;
        boolean result = false;
        TSPToken token = esctst.getToken();
        signerCert = token.getSignerCertificate(certificateManager);
        if (signerCert == null) {
            // A token whose signer certificate cannot be found is invalid.
            return false;
        }
        tvp.setSignerCertificate(signerCert);
        certChain = CertificateChains
                .buildCertChain((signerCert), token.getCertificateSet());
        CMSSignerInformation ssgn;
        ETSIAlgorithmConstraintSet constraints;
        BigInteger keysize = null;
        TimeStampingTrustConditionVerifier verifier = null;
        ITrustCondition tsTrust = null;
        ITrustCondition signerTrust = null;
        try {
            tsTrust = signaturePolicy.getTimestampCertTrustConditionRules(commitmentType);
            signerTrust = signaturePolicy.getSignerCertTrustConditionRules(commitmentType);
            verifier = new TimeStampingTrustConditionVerifier(tsTrust, signerTrust);
        }
        catch (UnsuportedCommitmentException e1) {
            throw new PolicyBaseVerificationException(e1.getMessage(), e1);
        }
        try {
            ssgn = token.getSignerInformation();

            constraints = signaturePolicy.getAlgorithmConstraintsSet(commitmentType);
            keysize = null;

            if (constraints != null) {
                keysize = constraints.checkTsaCertAlgorithmCompliance(ssgn.getSignatureAlgorithm(),
                                                                      ssgn.getMessageDigestAlgorithm(), null);
            }
            try {
                verifier.checkChainCompliance(certChain, keysize, false);
            }
            catch (NotCompleteCertificateChainException ex) {
                // Completion uses the time-stamp trust points, or the signer trust points when the
                // time-stamp condition lists none.
                X509CertificateImpl[] currentP = tsTrust.getTrustConditionRules().getTrustPoints();
                if (currentP == null || currentP.length == 0) {
                    currentP = signerTrust.getTrustConditionRules().getTrustPoints();
                }
                certChain = CertificateChains.completeChain(certChain, currentP, certificateManager);
                try {
                    verifier.checkChainCompliance(certChain, keysize, false);
                }
                catch (Exception e) {
                    return false;
                }
            }
            catch (InvalidCertificateChainException e) {
                return false;
            }
        }
        catch (UnsuportedAlgorithmException e) {
            return false;
        }
        // The trust anchor found is appended when the chain does not already end with it.
        if (verifier.getLastTrustCert() != null) {
            if (!verifier.getLastTrustCert().equals(certChain[certChain.length - 1])) {
                X509CertificateImpl[] all_certs_aux = new X509CertificateImpl[certChain.length + 1];
                System.arraycopy(certChain, 0, all_certs_aux, 0, certChain.length);
                all_certs_aux[all_certs_aux.length - 1] = verifier.getLastTrustCert();
                certChain = all_certs_aux;
            }
        }
        X509CertificateImpl caChain[] = null;
        // caChain leaves out the TSA certificate and stays null for a one-certificate chain, in
        // which case buildRevocationInfos asks the trust condition for the issuer.
        if (certChain.length > 1) {
            caChain = new X509CertificateImpl[certChain.length - 1];
            System.arraycopy(certChain, 1, caChain, 0, certChain.length - 1);
        }
        try {
            // TSA certificate validity at generation time throws rather than returning false.
            certChain[0].checkValidity(token.getTokenInfo().getGenTime());
        }
        catch (CertificateExpiredException e) {
            throw new PolicyBaseVerificationException(StringTable.get(107275), e);
        }
        catch (CertificateNotYetValidException e1) {
            throw new PolicyBaseVerificationException(StringTable.get(107359), e1);
        }

        try {
            // Time-stamp revocation rules apply, and the last argument is true once the TSA
            // certificate has expired.
            ArrayList revInfos = buildRevocationInfos(
                                                      certChain[0], caChain, token.getTokenInfo().getGenTime(), token.getCRLSet(),
                                                      getRevocationRules(signaturePolicy, commitmentType, false), tsTrust,
                                                      certChain[0].getNotAfter().before(new Date()));
            // fakeResult keeps TSA failures out of the caller's result; any failure recorded on it
            // makes the token invalid.
            PolicyBasedCadesVerificationResult fakeResult = new PolicyBasedCadesVerificationResult(
                                                                                                   signaturePolicy);
            fakeResult.setCaChain(caChain);
            fakeResult.setSignerCert(certChain[0]);
            fakeResult.setSigningTime(token.getTokenInfo().getGenTime());
            validateRevocationInfos(fakeResult, revInfos);
            if (fakeResult.getDetectedFailure() != null
                    && fakeResult.getDetectedFailure().length > 0) {
                return false;
            }
        }
        catch (RevocationValidationException e) {
            return false;
        }

        try {
            // A ValidatorException leaves result false without stopping the citation-time check
            // below.
            token.validate(validacion, tvp);
            result = true;
        }
        catch (ValidatorException e) {
        }
        // Runs even for a valid token. An ESC token generated at 11:00 for a signature dated 12:00
        // throws.
        if (even_citation_time != null
                && token.getTokenInfo().getGenTime().before(even_citation_time)) {
            throw new PolicyBaseVerificationException(StringTable.get(107440)
                    + esctst.getClass().getSimpleName() + StringTable.get(107451));
        }
        return result;
    }

    /**
     * Returns the commitment type identifier, or null when the signed attributes have no
     * commitment-type attribute.
     */
    private String getCommitmentTypeId(CMSSignerInformation signerInfo) {
        String cmt = null;
        AttributeList al = signerInfo.getSignedAttributes();
        ETSICommitmentTypeAttribute commitType = (ETSICommitmentTypeAttribute) al
                .getAttribute(ETSICommitmentTypeAttribute.OID);
        if (commitType != null)
            cmt = commitType.getCommitmentTypeId();
        return cmt;
    }

    /**
     * With a signature-policy attribute, asks the listener for that policy. If the listener has
     * none and allows downloads, fetches it from the attribute's qualifiers, checks its integrity
     * and hash, and registers it. The policy must then exist and match the attribute. Without the
     * attribute, only a ForcedPAVerifierListener can supply a policy.
     */
    private PolicyBasedCadesVerificationResult resolvePolicy(CMSSignerInformation signerInfo,
                                                             IVerificationListener listener) throws PolicyBaseVerificationException {
        // Retrieve policy information from the message
        AttributeList al = signerInfo.getSignedAttributes();
        ETSISignaturePolicy signaturePolicy = null;
        // Signature Policy is present
        if (al != null && al.getAttribute(ETSISignaturePolicyAttribute.OID) != null)
        {
            ETSISignaturePolicyAttribute attr = (ETSISignaturePolicyAttribute) al
                    .getAttribute(ETSISignaturePolicyAttribute.OID);
            signaturePolicy = listener.getSupportedPolicyByID(attr.getSignaturePolicyId()
                    .getSigPolicyId());
            if (signaturePolicy == null && listener.tryTodownloadPolicy()) {
                signaturePolicy = tryToRecoverPolicy(signerInfo);
                if (signaturePolicy != null) {
                    checkPolicy(signaturePolicy);
                    // A downloaded policy whose hash differs from the one in the signature is
                    // rejected before it is registered.
                    if (!attr.identify(signaturePolicy)) {
                        throw new PolicyBaseVerificationException(StringTable.get(112160)
                                + signaturePolicy.getSignPolicyIdentifier() + StringTable.get(-11670)
                                + Tools.toHexLine(signaturePolicy.getPolicyHash()) + StringTable.get(33));
                    }
                    // A listener that refuses the new policy stops verification.
                    if (!listener.addNewPolicy(signaturePolicy)) {
                        throw new PolicyBaseVerificationException(
                                                                  StringTable.get(112131)
                                                                          + signaturePolicy.getSignPolicyIdentifier()
                                                                                  .toString() + StringTable.get(33));
                    }
                }
            }
            if (signaturePolicy == null) {
                throw new PolicyBaseVerificationException(StringTable.get(112131)
                        + attr.getSignaturePolicyId().getSigPolicyId() + StringTable.get(33));
            }
            // The hash check also covers policies supplied by the listener, not only downloaded
            // ones.
            if (!attr.identify(signaturePolicy)) {
                throw new PolicyBaseVerificationException(StringTable.get(112160)
                        + signaturePolicy.getSignPolicyIdentifier() + StringTable.get(-11670)
                        + Tools.toHexLine(signaturePolicy.getPolicyHash()) + StringTable.get(33));
            }
        }
        else {
            // Without a signature policy attribute only a forced policy listener can supply one
            if (listener != null && listener instanceof ForcedPAVerifierListener){
                // The forced listener is queried with a null identifier.
                signaturePolicy = ((ForcedPAVerifierListener) listener).getSupportedPolicyByID(null);
            }else{
                throw new PolicyBaseVerificationException(StringTable.get(112058));
            }
        }
        return new PolicyBasedCadesVerificationResult(signaturePolicy);
    }

    /**
     * Fetches the signature policy named by the signer's policy attribute. Exactly one such
     * attribute is required. Each ETSISPQualifierInfo URI is tried in order, and the first one
     * that downloads and parses wins, any error moving on to the next. Returns null when none
     * succeeds or when there are no signed attributes.
     */
    public static ETSISignaturePolicy tryToRecoverPolicy(CMSSignerInformation signerInfo)
            throws PolicyBaseVerificationException {
        ETSISignaturePolicy result = null;
        AttributeList al = signerInfo.getSignedAttributes();
        if (al != null)
        {
            List uatsVal = al.getAttributes(ETSISignaturePolicyAttribute.OID);
            if (uatsVal.size() != 1) {
                throw new PolicyBaseVerificationException(StringTable.get(106611));
            }
            ETSISignaturePolicyAttribute signaturePolicyAttribute = (ETSISignaturePolicyAttribute) uatsVal
                    .get(0);
            if (signaturePolicyAttribute != null) {
                X509PolicyQualifierInfo[] spq = signaturePolicyAttribute.getSignaturePolicyId()
                        .getSigPolicyQualifiers();
                for (int i = 0; i < spq.length; i++) {
                    if (spq[i] instanceof ETSISPQualifierInfo) {
                        ETSISPQualifierInfo qq = (ETSISPQualifierInfo) spq[i];
                        try {
                            qq.getUri();
                            byte[] pol = loadPolicyViaHTTP(qq.getUri());
                            ByteSourceStream bss = new ByteArrayByteSource(pol).getReadStream();
                            result = new ETSISignaturePolicy(bss);
                            bss.close();
                            // The source URL is kept on the policy; verify passes it to
                            // SigningProcessPhase1 when attributes are added.
                            result.setPolicyURL(qq.getUri());
                            break;
                        }
                        catch (Exception ex) {
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * Downloads the whole body into memory, starting with a 2048 * 1024 byte buffer. A fixed
     * prefix test picks NetUtils.dumpURL or NetUtils.dumpURLHC. ByteSourceException is rethrown as
     * IOException with the same message.
     */
    public static byte[] loadPolicyViaHTTP(String url) throws IOException {
        ByteArrayOutputStream basos = new ByteArrayOutputStream(2048 * 1024);
        try {
            if (url != null && url.startsWith(StringTable.get(71837))) {
                NetUtils.dumpURL(new URL(url), basos, null, 0);
            }
            else {
                NetUtils.dumpURLHC(new URL(url), basos, null, 0);
            }
        }
        catch (ByteSourceException e) {
            throw new IOException(e.getMessage(), e);
        }
        byte[] pol = basos.toByteArray();
        return pol;
    }

    /**
     * Does nothing for null. Otherwise verifyIntegrity must return true, else a
     * PolicyBaseVerificationException is thrown. Its security and policy exceptions become
     * unchecked IllegalArgumentExceptions.
     */
    public static void checkPolicy(ETSISignaturePolicy signaturePolicy)
            throws PolicyBaseVerificationException {
        if (signaturePolicy != null) {
            boolean peracho = false;
            try {
                peracho = signaturePolicy.verifyIntegrity();
            }
            catch (ETSISecurityException e) {
                throw new IllegalArgumentException(StringTable.get(106582), e);
            }
            catch (ETSISignaturePolicyException e) {
                throw new IllegalArgumentException(StringTable.get(106582), e);
            }
            if (!peracho) {
                throw new PolicyBaseVerificationException(StringTable.get(106582));
            }
        }
    }

    /**
     * The common rules take precedence; the commitment-specific rules are looked up only when the
     * common rules lack signer and verifier rules.
     */
    private ETSISignerAndVerifierRules getSignerAndVerifierRules(
                                                                 ETSISignaturePolicy signaturePolicy, String commitmentType) {
        ETSISignerAndVerifierRules rules = signaturePolicy.getValidationPolicy().getCommonRules()
                .getSignerAndVeriferRules();
        if (rules == null) {
            rules = signaturePolicy.getValidationPolicy().getCommitmentRules().getCommitmentRule(
                                                                                                 commitmentType).getSignerAndVeriferRules();
        }
        return rules;
    }

    /**
     * Selects the signing-certificate or the time-stamp trust condition, preferring the common
     * rules and falling back to the commitment rule for the given type.
     */
    private ITrustCondition getTrustCondition(ETSISignaturePolicy signaturePolicy,
                                              String commitmentType, boolean signingCert) {
        ITrustCondition tc = null;
        if (!signingCert) {
            tc = signaturePolicy.getValidationPolicy().getCommonRules().getTimeStampTrustCondition();
            if (tc == null) {
                tc = signaturePolicy.getValidationPolicy().getCommitmentRules().getCommitmentRule(
                                                                                                   commitmentType).getTimeStampTrustCondition();
            }
        }
        else {
            tc = signaturePolicy.getValidationPolicy().getCommonRules().getSigningCertTrustCondition();
            if (tc == null) {
                tc = signaturePolicy.getValidationPolicy().getCommitmentRules().getCommitmentRule(
                                                                                                   commitmentType).getSigningCertTrustCondition();
            }
        }
        return tc;
    }

    private IRevocationRules getRevocationRules(ETSISignaturePolicy signaturePolicy,
                                                String commitmentType, boolean signingCert) {
        // The trust condition object must also implement IRevocationRules, or this cast fails.
        return (IRevocationRules) getTrustCondition(signaturePolicy, commitmentType, signingCert);
    }

    /**
     * Concatenates the encoded type and values of the certificate-refs attribute, then those of
     * the revocation-refs attribute. Either attribute missing, or an encoding error, raises
     * PolicyBaseSigningException.
     */
    private byte[] computeRefsTimeStampData(CMSSignerInformation signerInfo) throws PolicyBaseSigningException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream(2048);
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream(2048);
        try {
            ETSICompleteCertificateRefsAttribute crefs = (ETSICompleteCertificateRefsAttribute) signerInfo
                    .getUnsignedAttributes().getAttribute(ETSICompleteCertificateRefsAttribute.OID);
            if (crefs == null) {
                throw new PolicyBaseSigningException(StringTable.get(84946));
            }
            baos1.write(crefs.getAttribute().getType().getBytes());
            baos1.write(crefs.getAttribute().getValues().getBytes());
            ETSICompleteRevocationRefsAttribute refs = (ETSICompleteRevocationRefsAttribute) signerInfo
                    .getUnsignedAttributes().getAttribute(ETSICompleteRevocationRefsAttribute.OID);
            if (refs == null) {
                throw new PolicyBaseSigningException(StringTable.get(84990));
            }
            baos2.write(refs.getAttribute().getType().getBytes());
            baos2.write(refs.getAttribute().getValues().getBytes());
            baos.write(baos1.toByteArray());
            baos.write(baos2.toByteArray());
            baos.close();
        }
        catch (IOException e) {
        }
        catch (EncodingException en) {
            throw new PolicyBaseSigningException(StringTable.get(85033), en);
        }
        return baos.toByteArray();
    }

    /**
     * Concatenates, in order, the signature value, then the encoded type and values of the
     * signature time stamp, certificate refs and revocation refs. Any of the three attributes
     * missing raises PolicyBaseSigningException. Reordering changes the bytes handed to the token
     * validator.
     */
    private byte[] computeEscTimeStampData(CMSSignerInformation signerInfo) throws PolicyBaseSigningException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream(2048);
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream(2048);
        ByteArrayOutputStream baos3 = new ByteArrayOutputStream(2048);
        ByteArrayOutputStream baos4 = new ByteArrayOutputStream(2048);

        try {
            baos1.write(signerInfo.getSignatureValue());

            ETSISignatureTimeStampTokenAttribute signatureAtt = (ETSISignatureTimeStampTokenAttribute) signerInfo
                    .getUnsignedAttributes().getAttribute(ETSISignatureTimeStampTokenAttribute.OID);
            if (signatureAtt == null) {
                throw new PolicyBaseSigningException(StringTable.get(85083));
            }

            baos2.write(signatureAtt.getAttribute().getType().getBytes());
            baos2.write(signatureAtt.getAttribute().getValues().getBytes());

            ETSICompleteCertificateRefsAttribute crefs = (ETSICompleteCertificateRefsAttribute) signerInfo
                    .getUnsignedAttributes().getAttribute(ETSICompleteCertificateRefsAttribute.OID);
            if (crefs == null) {
                throw new PolicyBaseSigningException(StringTable.get(84946));
            }
            baos3.write(crefs.getAttribute().getType().getBytes());
            baos3.write(crefs.getAttribute().getValues().getBytes());

            ETSICompleteRevocationRefsAttribute refs = (ETSICompleteRevocationRefsAttribute) signerInfo
                    .getUnsignedAttributes().getAttribute(ETSICompleteRevocationRefsAttribute.OID);
            if (refs == null) {
                throw new PolicyBaseSigningException(StringTable.get(84990));
            }
            baos4.write(refs.getAttribute().getType().getBytes());
            baos4.write(refs.getAttribute().getValues().getBytes());

            baos.write(baos1.toByteArray());
            baos.write(baos2.toByteArray());
            baos.write(baos3.toByteArray());
            baos.write(baos4.toByteArray());
            baos.close();
        }
        catch (IOException e) {
        }
        catch (EncodingException en) {
            throw new PolicyBaseSigningException(StringTable.get(108482), en);
        }
        return baos.toByteArray();
    }

    /**
     * Computes the message digest for an archive time stamp v2 over the encapsulated content info,
     * the detached content, the certificates and CRLs, the signer info fields and the unsigned
     * attributes, leaving out archive time stamps not generated before the given date.
     */
    private byte[] computeSignedDataDigest(CMSSignedMessage message, ByteSource detachedContent,
                                           CMSSignerInformation signerInfo, String digestAlgo, Date atsDate)
            throws PolicyBaseSigningException {
        ArrayList bsArray = new ArrayList();
        try {
            SignedData signedData = (SignedData) message
                    .getASN1Content(new CMSProviderConfiguration());
            // The encapsulated content info comes first, then the detached content when the
            // signature is detached. The certificate and CRL sets are added only when present.
            bsArray.add(signedData.getEncapContentInfo().getByteSource());
            if (message.isDetachedSignature()) {
                bsArray.add(detachedContent);
            }

            if (signedData.hasCertificates()) {
                bsArray.add(signedData.getCertificates().getByteSource());
            }
            if (signedData.hasCrls()) {
                bsArray.add(signedData.getCrls().getByteSource());
            }

            if (message.isDetachedSignature()) {
                // Switching to attached form for one call yields a SignedData that holds the
                // content, which getSignerInfo receives; the detached flag is then set back.
                message.setDetachedContent(detachedContent);
                message.setDetachedSignature(false);
                signedData = (SignedData) message.getASN1Content(new CMSProviderConfiguration());
                message.setDetachedSignature(true);
            }

            SignerInfo signerInfoa = signerInfo.getSignerInfo(signedData.getEncapContentInfo(),
                                                              new CMSProviderConfiguration());
            // Signer-info fields are added in this fixed order: version, identifier, digest
            // algorithm, signed attributes, signature algorithm and signature value.
            bsArray.add(signerInfoa.getVersion().getByteSource());
            bsArray.add(signerInfoa.getSid().getByteSource());
            bsArray.add(signerInfoa.getDigestAlgorithm().getByteSource());
            bsArray.add(signerInfoa.getSignedAttrs().getByteSource());
            bsArray.add(signerInfoa.getSignatureAlgorithm().getByteSource());
            bsArray.add(signerInfoa.getSignature().getByteSource());

            UnsignedAttributes uatl = new UnsignedAttributes();
            for (Iterator iterator = signerInfo.getUnsignedAttributes().iterator(); iterator
                    .hasNext();) {
                X509Attribute att = (X509Attribute) iterator.next();
                if (!att.getAttributeType().toString()
                        .equals(ETSIArchiveTimeStampTokenV2Attribute.OID)) {
                    uatl.add(att.getAttribute());
                }
                else {
                    Date ddt = ((ETSIArchiveTimeStampTokenV2Attribute) att).getToken()
                            .getTokenInfo().getGenTime();
                    // Archive tokens generated strictly before atsDate are kept and later ones
                    // dropped; every other unsigned attribute is kept as is.
                    if (ddt.before(atsDate)) {
                        uatl.add(att.getAttribute());
                    }
                }
            }
            bsArray.add(uatl.getByteSource());
            return digest(new ListByteSource(bsArray), digestAlgo);
        }
        catch (Exception e1) {
            // Any failure, including an unknown digest algorithm, is wrapped with the same message
            // used for a failed content read.
            throw new PolicyBaseSigningException(StringTable.get(82406), e1);
        }
    }

    /**
     * Streams the concatenated source in 2048-byte chunks into a MessageDigest for the named
     * algorithm and returns the final hash; an unknown name throws NoSuchAlgorithmException.
     */
    private byte[] digest(ListByteSource message, String digestAlgorithm)
            throws NoSuchAlgorithmException, ByteSourceException {
        MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
        ByteSourceStream bssd = message.getReadStream();
        byte[] data = new byte[2048];
        int crt = 0;
        while ((crt = bssd.readBytes(data)) > 0) {
            messageDigest.update(data, 0, crt);
        }
        bssd.close();
        return messageDigest.digest();
    }

    public void addTSAConfiguration(String url, int port, Integer timeOut,
                                    X509CertificateImpl[] cachain) throws TransportValidatorException,
            NotCompleteCertificateChainException, InvalidCertificateChainException,
            UnsuportedAlgorithmException {
        TSAServer server = null;
        // A null timeout selects the constructor without one; the chain is set before the server
        // is pooled.
        if (timeOut == null) {
            server = new TSAServer(url, port);
        }
        else {
            server = new TSAServer(url, port, timeOut.intValue());
        }
        server.setTSACertChain(cachain);
        addTSAConfiguration(server);
    }

    public void addTSAConfiguration(TSAServer server) throws TransportValidatorException {
        // A null server is ignored and a server already in the pool is not added again. The first
        // certificate of its chain, or null, goes with it.
        if (server != null) {
            if (!tsaServerPool.contains(server)) {
                tsaServerPool.addTsaServer(server,
                                           (server.getTsaCertChain() != null) ? server.getTsaCertChain()[0]

                                                   : null);
            }
        }
    }

    public void setBypassOCSPIfPossible(boolean bypassOCSPIfPossible) {
        // Read by fetchOcspResponse on every live OCSP query made by later verify calls.
        this.bypassOCSPIfPossible = bypassOCSPIfPossible;
    }

    public boolean isBypassOCSPIfPossible() {
        return bypassOCSPIfPossible;
    }

    public IVerificationListener getListener() {
        return listener;
    }

    public void setListener(IVerificationListener listener) {
        // Used by later verify calls to resolve policies, and by validateSigningDate when it is an
        // LPAVerifierListener.
        this.listener = listener;
    }

    /**
     * Among the CRLs whose nextUpdate is after dd and whose thisUpdate is before cert's expiry,
     * the first eligible one is taken. A later eligible one replaces it only when its CRL number
     * is lower, so numbers 5, 3 and 7, all eligible, select 3. Returns a one-element list, or null
     * when none is eligible.
     */
    private List selectLatestCrl(Date dd, List _crl, X509CertificateImpl cert) {
        X509CRLImpl selectedCrl = null;
        if (_crl != null && _crl.size() > 0) {
            for (int i = 0; i < _crl.size(); ++i) {
                X509CRLImpl ccrl = (X509CRLImpl) _crl.get(i);
                if (selectedCrl == null
                        || ccrl.getCRLNumber().compareTo(selectedCrl.getCRLNumber()) < 0) {
                    if (ccrl.getNextUpdate().compareTo(dd) > 0
                            && ccrl.getThisUpdate().compareTo(cert.getNotAfter()) < 0) {
                        selectedCrl = ccrl;
                    }
                }
            }
        }
        if (selectedCrl != null) {
            List result = new ArrayList();
            result.add(selectedCrl);
            return result;
        }
        return null;
    }

    public IReferencedCRLRepository getCrlRepo() {
        return referencedCRLRepository;
    }

    public IReferencedOCSPRepository getOcspRepo() {
        return ocspRepository;
    }

    public void setOcspRequestHash(String hash) {
        // Used for the certificate ID hash of each OCSP request made after this call.
        this.ocspRequestHash = hash;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        // Sets the directory used for temporary content files; null falls back to the platform
        // default.
        this.tempFile = tempFile;
    }

}
