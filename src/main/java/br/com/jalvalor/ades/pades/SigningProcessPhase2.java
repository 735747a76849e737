/*
 * Finishes a CMS signature for PDF signing under a signature policy held by a SigningProcessPhase1
 * object. It finds the signer, checks its signing certificate, attributes, chain and revocation
 * status, and adds the unsigned attributes the policy mandates: time stamps, certificate and
 * revocation references and values, and archive time stamps. Time stamps come from a pool of TSA
 * servers that is filled by addTSAConfiguration. addMandatoryUnsignedAttributes is the main entry
 * and stores the signer statuses. addDssEntries then writes those statuses, and the chain and
 * statuses of the last requested time stamp, into a DSS dictionary. TSA servers and
 * setTimestampHashAlg must therefore be configured before signing attributes are added, and DSS
 * entries written afterwards.
 */
package br.com.jalvalor.ades.pades;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.IReferencedCRLRepository;
import br.com.jalvalor.ades.cades.IReferencedOCSPRepository;
import br.com.jalvalor.ades.cades.IRevocationRules;
import br.com.jalvalor.ades.cades.ISignerCertificateRepository;
import br.com.jalvalor.ades.cades.ISigningListener;
import br.com.jalvalor.ades.cades.ITrustCondition;
import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.PolicySignatureExceptionListener;
import br.com.jalvalor.ades.cades.ReferencedCRLRepositoryException;
import br.com.jalvalor.ades.cades.ReferencedOCSPRepositoryException;
import br.com.jalvalor.ades.cades.SignerCertRepositoryException;
import br.com.jalvalor.ades.cades.TSAServerPool;
import br.com.jalvalor.ades.cades.TimeStampingTrustConditionVerifier;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertRevReq;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.pades.pdf.DictionaryEntry;
import br.com.jalvalor.ades.pades.pdf.DssDictionary;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureFilters;
import br.com.jalvalor.ades.pades.pdf.TimeStampDictionary;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.StringValue;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.ValidationTypeValue;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.ListByteSource;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.cms.CMSCounterSignatureAttribute;
import br.com.jalvalor.pkix.cms.CMSCounterSignerInformation;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessageInterface;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.cms2004.asn1.SignedData;
import br.com.jalvalor.pkix.cms2004.asn1.SignerInfo;
import br.com.jalvalor.pkix.ess.ESSCertificateID;
import br.com.jalvalor.pkix.ess.ESSCertificateIDv2;
import br.com.jalvalor.pkix.ess.ESSIssuerSerial;
import br.com.jalvalor.pkix.ess.ESSSigningCertificate;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateAttribute;
import br.com.jalvalor.pkix.ess.ESSSigningCertificateV2;
import br.com.jalvalor.pkix.ess.ESSSigningCertificatev2Attribute;
import br.com.jalvalor.pkix.ess.ISigningCertificate;
import br.com.jalvalor.pkix.etsi.ContentTimeStampResult;
import br.com.jalvalor.pkix.etsi.ETSIArchiveTimeStampTokenV2Attribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationRefsAttribute;
import br.com.jalvalor.pkix.etsi.ETSICompleteRevocationValuesAttribute;
import br.com.jalvalor.pkix.etsi.ETSICrlOcspRef;
import br.com.jalvalor.pkix.etsi.ETSICrlValidatedID;
import br.com.jalvalor.pkix.etsi.ETSIDocTimeStampAttribute;
import br.com.jalvalor.pkix.etsi.ETSIESCTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSIOCSPResponseID;
import br.com.jalvalor.pkix.etsi.ETSISignaturePolicyAttribute;
import br.com.jalvalor.pkix.etsi.ETSISignatureTimeStampTokenAttribute;
import br.com.jalvalor.pkix.etsi.ETSITimeStampTokenAttribute;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.UnknownCertificateStatusException;
import br.com.jalvalor.pkix.tsp.RequesterFactory;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TSPEnvironmentException;
import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.TSPResponse;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.RequestHandlerException;
import br.com.jalvalor.pkix.tsp.transport.Requester;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.tsp.validator.TokenMainValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.RevocationStateVerifier;
import br.com.jalvalor.sdk.certificate.SigningTimeSource;
import br.com.jalvalor.sdk.certificate.exceptions.CertificateVerifierException;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationException;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.manager.CertificateManager;
import certchain.CertificateChains;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Instances carry results from one call to the next (statuses, certChain, signingTimeStatuses,
 * docTimeStampDictionary). Two runs sharing one instance would overwrite each other's results, so
 * each signing run needs its own instance or strictly sequential use.
 */
public class SigningProcessPhase2
{
    /**
     * Supplies the signature policy, the signer and time stamp trust conditions, the signer and
     * verifier rules, and the commitment. It also receives the assembled signer chain in
     * addMandatoryUnsignedAttributes.
     */
    private SigningProcessPhase1 phase1;
    private CRLManager crlManager;
    /**
     * Built over crlManager in the constructor. It performs every CRL and OCSP lookup made by
     * checkCertStatus.
     */
    private RevocationStateVerifier revocationVerifier;
    /**
     * Created only when phase1 has a time stamp trust condition. While it is null,
     * addTSAConfiguration adds servers without any chain compliance check.
     */
    private TimeStampingTrustConditionVerifier trustConditionVerifier;
    private TSAServerPool tsaServerPool;
    /**
     * One validator shared by every time stamp request. requestTimeStamp uses it to validate each
     * returned token against the request and hashed message.
     */
    private final TokenMainValidator tokenValidator;
    /**
     * Receives every CRL referenced by addCompleteRevocationRefs. That method dereferences it
     * without a null check, so it must be non-null whenever the policy mandates revocation
     * references.
     */
    private IReferencedCRLRepository crlRepository;
    /**
     * Receives every OCSP response referenced by addCompleteRevocationRefs. Like the CRL
     * repository, it is used without a null check.
     */
    private IReferencedOCSPRepository ocspRepository;
    /**
     * Optional. findSigningCertificate stores the located signing certificate here only when it is
     * non-null, and ignores storage failures.
     */
    private ISignerCertificateRepository signerCertRepository;
    /**
     * When true, the EITHER_CHECK branch of checkCertStatus skips the OCSP query and goes straight
     * to CRLs. It is set from the policy by initValidationMode or directly by
     * setBypassOCSPIfPossible.
     */
    private boolean onlyOcsp;
    /**
     * When false, checkCertStatus returns a status without performing any CRL or OCSP lookup,
     * whatever revocation requirement the policy states.
     */
    private boolean useCrlInfo = true;
    /**
     * Registered PolicySignatureExceptionListener objects. They decide whether revocation errors
     * abort signing and whether a signing time later than the reference time is accepted.
     */
    private ArrayList exceptionListeners = new ArrayList();
    /**
     * Digest algorithm name used for the signature, ESC and doc time stamps and for CRL
     * identifiers in the revocation references. Nothing here assigns a default, so
     * setTimestampHashAlg must run before those steps.
     */
    private String timestampHashAlg;
    /**
     * Certificate statuses of the TSA chain from the most recent requestTimeStamp call.
     * addDssEntries writes them next to the signature time stamp token.
     */
    private List signingTimeStatuses;
    /**
     * TSA certificate chain built by the most recent requestTimeStamp call. Each time stamp
     * request replaces it, so it reflects whichever time stamp was requested last.
     */
    private X509CertificateImpl[] certChain;
    /**
     * May be null when the five-argument constructor is used. It is passed to the TSA signer
     * certificate lookup and to chain completion in requestTimeStamp.
     */
    private CertificateManager certificateManager;
    /**
     * Set by prepareToDocTimeStamp and bound to the PDF file or bytes that were opened. It is
     * package-visible so other classes in the package can read it.
     */
    SignatureDictionary docTimeStampDictionary;
    /**
     * Statuses of the signer chain returned by addMandatoryUnsignedAttributes. The instance
     * addDssEntries methods read them, so those methods need a prior successful signing call.
     */
    private CertificateStatus[] statuses;
    /**
     * When true, addTimeStamp strips certificates that are not X509CertificateImpl from each token
     * and may lower the token's signed message version.
     */
    private boolean downgradeCsm = false;

    /**
     * Every other constructor delegates here. The trust condition verifier is built only when
     * phase1 has a time stamp trust condition. initValidationMode runs last because it reads
     * phase1.policy and may overwrite the onlyOcsp and useCrlInfo defaults set by the field
     * initialisers.
     */
    public SigningProcessPhase2(SigningProcessPhase1 phase1, CertificateManager certificateManager, CRLManager crlManager, IReferencedCRLRepository crlrepository, IReferencedOCSPRepository ocsprepository, ISignerCertificateRepository signerRepository)
    {
        this.phase1 = phase1;
        this.crlManager = crlManager;
        this.revocationVerifier = new RevocationStateVerifier(this.crlManager);
        if (phase1.timeStampTrustCondition != null)
        {
            this.trustConditionVerifier = new TimeStampingTrustConditionVerifier(phase1.timeStampTrustCondition, phase1.signingCertTrustCondition);
        }

        this.tsaServerPool = new TSAServerPool();
        this.tokenValidator = new TokenMainValidator();
        this.crlRepository = crlrepository;
        this.ocspRepository = ocsprepository;
        this.signerCertRepository = signerRepository;
        this.certificateManager = certificateManager;
        this.initValidationMode();
    }

    /**
     * Maps the policy's DSS validation type to the two revocation flags. With no DSS, or no
     * ValidationTypeValue entry, the defaults stay (onlyOcsp false, useCrlInfo true). OCSPsOnly
     * clears useCrlInfo, so checkCertStatus then skips revocation lookups entirely. CRLsOnly sets
     * onlyOcsp, so an EITHER_CHECK requirement goes straight to CRLs.
     */
    private void initValidationMode()
    {
        IcpBrasilPadesSignaturePolicy pol = this.phase1.policy;
        if (pol.hasDSS())
        {
            Iterator entries = pol.getMandatoryDSSEntriesToSigners().iterator();

            // only the first validation type entry decides the revocation sources
            DictionaryEntry entry;
            // Advances through the mandatory DSS entries until one holds a ValidationTypeValue. If
            // the iterator runs out first, the method returns and leaves both flags unchanged.
            do
            {
                if (!entries.hasNext())
                {
                    return;
                }

                entry = (DictionaryEntry) entries.next();
            }
            while (!(entry.getValue() instanceof ValidationTypeValue) || entry.getValue() == null);

            ValidationTypeValue value = (ValidationTypeValue) entry.getValue();
            if (value.equals(ValidationTypeValue.CRLsOnly))
            {
                this.onlyOcsp = true;
                this.useCrlInfo = true;
                return;
            }

            if (value.equals(ValidationTypeValue.OCSPsOnly))
            {
                this.onlyOcsp = false;
                this.useCrlInfo = false;
                return;
            }

            if (value.equals(ValidationTypeValue.EITHER))
            {
                this.onlyOcsp = false;
                this.useCrlInfo = true;
                return;
            }

            // BOTH sets the same flags as EITHER. Which sources are consulted per certificate is
            // then decided by the policy's revocation requirement in checkCertStatus.
            if (value.equals(ValidationTypeValue.BOTH))
            {
                this.onlyOcsp = false;
                this.useCrlInfo = true;
            }
        }
    }

    /**
     * Passes a null certificate manager. requestTimeStamp then hands null to the TSA signer lookup
     * and to chain completion.
     */
    public SigningProcessPhase2(SigningProcessPhase1 phase1, CRLManager crlManager, IReferencedCRLRepository crlrepository, IReferencedOCSPRepository ocsprepository, ISignerCertificateRepository signerRepository)
    {
        this(phase1, null, crlManager, crlrepository, ocsprepository, signerRepository);
    }

    /**
     * Null listeners are ignored. Listeners are consulted in registration order, and duplicates
     * are kept.
     */
    public void addPolicySignatureExceptionListener(PolicySignatureExceptionListener l)
    {
        if (l != null)
        {
            this.exceptionListeners.add(l);
        }
    }

    /**
     * Overrides the value initValidationMode derived from the policy. Passing false disables every
     * revocation lookup in checkCertStatus.
     */
    public void setUseCrlInfo(boolean useCrlInfo)
    {
        this.useCrlInfo = useCrlInfo;
    }

    public boolean isUseCrlInfo()
    {
        return this.useCrlInfo;
    }

    /**
     * Builds the phase-one object from the policy, policy URL and commitment. An unsupported
     * commitment raises UnsuportedCommitmentException before any field of this instance is set.
     */
    public SigningProcessPhase2(IcpBrasilPadesSignaturePolicy origSignaturePolicy, String polUrl, ASN1ObjectIdentifier commitment, CertificateManager certificateManager, CRLManager crlManager, IReferencedCRLRepository crlrepository, IReferencedOCSPRepository ocsprepository, ISignerCertificateRepository signerRepository) throws UnsuportedCommitmentException
    {
        this(createPhase1(origSignaturePolicy, polUrl, commitment), certificateManager, crlManager, crlrepository, ocsprepository, signerRepository);
    }

    /**
     * Same as the previous constructor, but delegates to the constructor that leaves the
     * certificate manager null.
     */
    public SigningProcessPhase2(IcpBrasilPadesSignaturePolicy origSignaturePolicy, String polUrl, ASN1ObjectIdentifier commitment, CRLManager crlManager, IReferencedCRLRepository crlrepository, IReferencedOCSPRepository ocsprepository, ISignerCertificateRepository signerRepository) throws UnsuportedCommitmentException
    {
        this(createPhase1(origSignaturePolicy, polUrl, commitment), crlManager, crlrepository, ocsprepository, signerRepository);
    }

    /**
     * Builds the phase-one object with a null policy URL.
     */
    public SigningProcessPhase2(IcpBrasilPadesSignaturePolicy origSignaturePolicy, ASN1ObjectIdentifier commitment, CertificateManager certificateManager, CRLManager crlManager, IReferencedCRLRepository crlrepository, IReferencedOCSPRepository ocsprepository, ISignerCertificateRepository signerRepository) throws UnsuportedCommitmentException
    {
        this(createPhase1(origSignaturePolicy, null, commitment), certificateManager, crlManager, crlrepository, ocsprepository, signerRepository);
    }

    /**
     * The commitment is applied right after construction. UnsuportedCommitmentException from
     * setCommitment propagates out of the calling constructor.
     */
    private static SigningProcessPhase1 createPhase1(IcpBrasilPadesSignaturePolicy origSignaturePolicy, String polUrl, ASN1ObjectIdentifier commitment) throws UnsuportedCommitmentException
    {
        SigningProcessPhase1 phase1 = new SigningProcessPhase1(origSignaturePolicy, polUrl);
        phase1.setCommitment(commitment);
        return phase1;
    }

    /**
     * Runs the full process without an ISigningListener, so the incomplete-signer check is
     * skipped.
     */
    public CertificateStatus[] addMandatoryUnsignedAttributes(CMSMessage signedDocument, ByteSource signble) throws PolicyBaseSigningException
    {
        return this.addMandatoryUnsignedAttributes(signedDocument, signble, null);
    }

    /**
     * The signer is located, its signing certificate resolved and the complete certificates read
     * from its unsigned attributes, and the signature verified with that certificate's key. The
     * signed attributes are then checked, and the chain and revocation check adds the mandated
     * unsigned attributes. Finally the chain is stored in phase1 and the statuses are returned and
     * kept for addDssEntries. Any failing step throws PolicyBaseSigningException and the later
     * steps do not run.
     */
    public CertificateStatus[] addMandatoryUnsignedAttributes(CMSMessage messageInMemory, ByteSource signble, ISigningListener listener) throws PolicyBaseSigningException
    {
        List tssStatusList = null;
        Date currentTime = new Date();
        // The policy's date of issue must be strictly earlier than now. A policy issued at this
        // very instant or later is rejected before the message is touched.
        if (!this.phase1.getSignPolicy().getDateOfIssue().before(currentTime))
        {
            throw new PolicyBaseSigningException(StringTable.lookup(82141));
        }
        else
        {
            // findTimeStampedSigner removes the attribute it searches for. A second call on the
            // same message therefore finds no signer and throws here.
            CMSSignerInformation signerInformation = this.findTimeStampedSigner((CMSSignedMessageInterface) messageInMemory);
            if (signerInformation == null)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(82187));
            }
            else
            {
                if (listener != null)
                {
                    listener.checkIncompleteCMSSignerInformation(signerInformation);
                }

                // findSigningCertificate throws rather than returning null, so trustedSigningCert
                // is non-null when the signature is verified.
                X509CertificateImpl trustedSigningCert = this.findSigningCertificate(signerInformation, (CertificateContainerInterface) messageInMemory);
                // Throws when the signer has no complete certificate values attribute. The
                // certificates it returns become the issuer chain for revocation checking.
                X509CertificateImpl[] trustedSignerCerts = this.extractCompleteCertificates(signerInformation);

                try
                {
                    ((CMSSignedMessageInterface) messageInMemory).verifySignature(signerInformation, trustedSigningCert.getPublicKey());
                }
                catch (Exception e)
                {
                    // Any failure of signature verification, whether a bad key, bad encoding or
                    // mismatch, is reported with the same message and the cause attached.
                    throw new PolicyBaseSigningException(StringTable.lookup(82242), e);
                }

                this.checkSignerAttributes(signerInformation, trustedSigningCert, trustedSignerCerts, messageInMemory, signble);
                // Performs revocation checks and also mutates the signer's unsigned attributes. It
                // must run after the attribute check and before the chain is stored, because the
                // statuses it returns are converted below.
                tssStatusList = this.checkChainAndRevocation(signerInformation, trustedSigningCert, trustedSignerCerts, messageInMemory, signble);
                // The chain is the signing certificate followed by the complete certificate values
                // in their stored order. For example, two values [I, R] give [S, I, R], and none
                // gives [S].
                X509CertificateImpl[] signerChain;
                if (trustedSignerCerts != null && trustedSignerCerts.length > 0)
                {
                    signerChain = new X509CertificateImpl[trustedSignerCerts.length + 1];
                }
                else
                {
                    signerChain = new X509CertificateImpl[1];
                }

                signerChain[0] = trustedSigningCert;

                int i;
                for (i = 1; i < signerChain.length; ++i)
                {
                    signerChain[i] = trustedSignerCerts[i - 1];
                }
                // A failure to store the chain in phase1 is ignored. The statuses returned below
                // do not depend on it, but the DSS methods read phase1.signerCertChain later.
                try
                {
                	phase1.setSignerCertificateChain(signerChain);
                }
                catch (Exception e)
                {
                	// nothing to do 
                }

                // Order matches checkRevocationStatus: end certificate, then each issuer link,
                // then the link to a trust point when one was found.
                this.statuses = (CertificateStatus[])tssStatusList.toArray(new CertificateStatus[tssStatusList.size()]);

                return this.statuses;
            }
        }
    }

    /**
     * Each OID in the policy's mandated signed attributes must be present. The counter-signature
     * OID is exempt when the signer is a CMSCounterSignerInformation. A signature policy attribute
     * is optional, but when present it must identify the policy held by phase1.
     */
    private void checkSignerAttributes(CMSSignerInformation signerInformation, X509CertificateImpl trustedSigningCert, X509CertificateImpl[] trustedSignerCerts, CMSMessage messageInMemory, ByteSource signble) throws PolicyBaseSigningException
    {
        List signerAttr = this.phase1.signerAndVerifierRules.getSignerMandatedSignedAttr();
        AttributeList attrList = signerInformation.getSignedAttributes();

        int signaturePolicy;
        for (signaturePolicy = 0; signaturePolicy < signerAttr.size(); ++signaturePolicy)
        {
            String sp = (String) signerAttr.get(signaturePolicy);
            // Example: for a mandated OID that is missing, a plain signer always fails. A counter
            // signer fails only when the missing OID is something other than the counter-signature
            // OID.
            if (attrList.getAttribute(sp) == null && (!sp.equals(CMSCounterSignatureAttribute.OID) || !(signerInformation instanceof CMSCounterSignerInformation)))
            {
                throw new PolicyBaseSigningException(StringTable.lookup(85397) + sp + StringTable.lookup(85429));
            }
        }

        ETSISignaturePolicyAttribute policyAttr = (ETSISignaturePolicyAttribute) signerInformation.getSignedAttributes().getAttribute(ETSISignaturePolicyAttribute.OID);
        if (policyAttr != null && !policyAttr.identify(this.phase1.getSignPolicy()))
        {
            throw new PolicyBaseSigningException(StringTable.lookup(85446));
        }
    }

    /**
     * Requires the complete certificate values attribute among the unsigned attributes and throws
     * when the list is null, empty or lacks it. When the policy does not mandate that attribute,
     * it is removed from the signer so it is not carried into the output. Its certificates are
     * still returned for chain building.
     */
    private X509CertificateImpl[] extractCompleteCertificates(CMSSignerInformation signerInformation) throws PolicyBaseSigningException
    {
        AttributeList unsignedAttributes = signerInformation.getUnsignedAttributes();
        if (unsignedAttributes != null && unsignedAttributes.size() != 0 && unsignedAttributes.getAttribute(ETSICompleteCertificateValuesAttribute.OID) != null)
        {
            ETSICompleteCertificateValuesAttribute cvAttr = (ETSICompleteCertificateValuesAttribute)unsignedAttributes.getAttribute(ETSICompleteCertificateValuesAttribute.OID);
            List allowed = this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr();
            if (allowed != null && allowed.size() != 0 && allowed.contains(ETSICompleteCertificateValuesAttribute.OID))
            {
                return cvAttr.getCertificatesList();
            }
            else
            {
                unsignedAttributes.removeAttributes(ETSICompleteCertificateValuesAttribute.OID);
                return cvAttr.getCertificatesList();
            }
        }
        else
        {
            throw new PolicyBaseSigningException(StringTable.lookup(85582));
        }
   }

    /**
     * Returns the first signer whose unsigned attributes contain the marker attribute, or null
     * when none does. The marker is removed from that signer before returning, so this lookup
     * changes the message and succeeds only once per message.
     */
    private CMSSignerInformation findTimeStampedSigner(CMSSignedMessageInterface messageInMemory)
    {
        CMSSignerInformation trustedCMSSigner = null;
        List signerList = messageInMemory.getSignerInformations();

        for (int i = 0; i < signerList.size(); ++i)
        {
            CMSSignerInformation currentSigner = (CMSSignerInformation) signerList.get(i);
            AttributeList unsignedAttrs = currentSigner.getUnsignedAttributes();
            if (unsignedAttrs != null && unsignedAttrs.size() > 0)
            {
                if (unsignedAttrs.getAttribute(StringTable.lookup(73905)) != null)
                {
                    unsignedAttrs.removeAttributes(StringTable.lookup(73905));
                    trustedCMSSigner = currentSigner;
                    break;
                }
            }
        }

        return trustedCMSSigner;
    }

    public List checkRevocationStatus(IRevocationRules endCertRevocationRules, ITrustCondition trustCondition, X509CertificateImpl endCertificate, X509CertificateImpl[] signerCertificateChain, Date timeToUse, SigningTimeSource timeSource) throws PolicyBaseSigningException
    {
        List tsStatusList = new ArrayList();
        int revocationReq = endCertRevocationRules.getRevocationRules().getEndCertRevReq();
        CertificateStatus status = this.checkCertStatus(endCertificate, signerCertificateChain[0], revocationReq, timeToUse, timeSource);
        // With no listeners, any exception on a non-OK status aborts. With listeners, an exception
        // aborts when any listener's checkException returns false. The thrown message uses the
        // exception at position, which is 0 when no listener is registered.
        if (status.getStatus() != CertificateStatus.STATUS_OK)
        {
            boolean shouldReturn = false;
            int position = 0;
            CertificateVerifierException[] exceptionList = status.getExceptionList();

            for (int i = 0; exceptionList != null && i < exceptionList.length; ++i)
            {
                if (this.exceptionListeners.size() > 0)
                {
                    for (int j = 0; j < this.exceptionListeners.size(); ++j)
                    {
                        if (!((PolicySignatureExceptionListener) this.exceptionListeners.get(j)).checkException(exceptionList[i]))
                        {
                            shouldReturn = true;
                            position = i;
                            break;
                        }
                    }
                }
                else
                {
                    shouldReturn = true;
                }
            }

            if (shouldReturn)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(81977) + exceptionList[position].getMessage(), exceptionList[position]);
            }
        }

        // A non-OK status that no listener rejected is still recorded, so revocation data gathered
        // for it reaches the reference and value attributes.
        tsStatusList.add(status);
        int caCertRequest = endCertRevocationRules.getRevocationRules().getCaCerts();

        int i;
        // Each link pairs a certificate with the next one as its issuer. An array of n
        // certificates gives n minus 1 CA checks, and a one-element chain skips this loop.
        for (i = 0; i < signerCertificateChain.length - 1; ++i)
        {
            status = this.checkCertStatus(signerCertificateChain[i], signerCertificateChain[i + 1], caCertRequest, timeToUse, timeSource);
            if (status.getStatus() != CertificateStatus.STATUS_OK)
            {
                boolean shouldReturn = false;
                CertificateVerifierException[] exceptionList = status.getExceptionList();

                for (int o = 0; exceptionList != null && o < exceptionList.length; ++o)
                {
                    if (this.exceptionListeners.size() > 0)
                    {
                        for (int j = 0; j < this.exceptionListeners.size(); ++j)
                        {
                            if (!((PolicySignatureExceptionListener) this.exceptionListeners.get(j)).checkException(exceptionList[o]))
                            {
                                shouldReturn = true;
                            }
                        }
                    }
                    else
                    {
                        shouldReturn = true;
                    }
                }

                if (shouldReturn)
                {
                    // For issuer links the first exception of the list is reported, whichever
                    // exception a listener rejected.
                    throw new PolicyBaseSigningException(StringTable.lookup(82023) + exceptionList[0].getMessage(), exceptionList[0]);
                }
            }

            tsStatusList.add(status);
        }

        X509CertificateImpl[] trustPoints = trustCondition.getTrustConditionRules().getTrustPoints();
        X509CertificateImpl trustPoint = null;

        // The search stops early when the last chain certificate's subject equals a trust point's
        // subject. That certificate is then itself a trust point, so trustPoint stays null and no
        // extra status is added.
        for (i = 0; i < trustPoints.length && !signerCertificateChain[signerCertificateChain.length - 1].getSubject().equals(trustPoints[i].getSubject()); ++i)
        {
            if (signerCertificateChain[signerCertificateChain.length - 1].getIssuer().equals(trustPoints[i].getSubject()))
            {
                try
                {
                    signerCertificateChain[signerCertificateChain.length - 1].verify(trustPoints[i].getPublicKey());
                    trustPoint = trustPoints[i];
                    break;
                }
                catch (Exception e)
                {
                    ;
                }
            }
        }

        if (trustPoint != null)
        {
            // Unlike the earlier checks, a non-OK status on the link to the trust point throws
            // immediately, without consulting the listeners.
            status = this.checkCertStatus(signerCertificateChain[signerCertificateChain.length - 1], trustPoint, caCertRequest, timeToUse, timeSource);
            if (status.getStatus() != CertificateStatus.STATUS_OK)
            {
                CertificateVerifierException[] exceptionList = status.getExceptionList();
                throw new PolicyBaseSigningException(StringTable.lookup(82075) + exceptionList[0].getMessage(), exceptionList[0]);
            }
            else
            {
                tsStatusList.add(status);
            }
        }

        return tsStatusList;
    }

    /**
     * Builds a status carrying the base date and its source, then applies the requirement.
     * CLR_CHECK uses CRLs only, and OCSP_CHECK uses OCSP only. BOTH_CHECK consults CRLs only after
     * OCSP verified the certificate as not revoked. EITHER_CHECK tries OCSP (unless onlyOcsp) and
     * falls back to CRLs when OCSP gave no answer. Any other requirement value leaves the status
     * unchecked.
     */
    private CertificateStatus checkCertStatus(X509CertificateImpl certificate, X509CertificateImpl issuerCertificate, int revocationRequest, Date timeToUse, SigningTimeSource timeSource)
    {
        CertificateStatus status = new CertificateStatus();
        status.setCertificate(certificate);
        status.setBaseDate(timeToUse);
        status.setBaseDateSource(timeSource);
        if (this.useCrlInfo)
        {
            switch (revocationRequest)
            {
                case ETSICertRevReq.CLR_CHECK:
                    this.revocationVerifier.checkCRLStatus(status, issuerCertificate);
                    break;
                case ETSICertRevReq.OCSP_CHECK:
                    // UnknownCertificateStatusException leaves the result at NOT_VERIFIED, which
                    // then records a revocation exception just like an unanswered query.
                    int ocspStatus = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;

                    try
                    {
                    	 ocspStatus = this.revocationVerifier.checkOCSPStatus(status, issuerCertificate);
                    }
                    catch(UnknownCertificateStatusException e)
                    {
                    	
                    }

                    if (ocspStatus == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED)
                    {
                        status.addException(new RevocationException(StringTable.lookup(82117)));
                    }
                    else if (ocspStatus == RevocationStateVerifier.OCSP_STATUS_REVOKED)
                    {
                        status.addException(new RevocationException(SDKResourceBundle.getInstance().getString(StringTable.lookup(-12513))));
                    }
                    break;
                case ETSICertRevReq.BOTH_CHECK:
                    // A NOT_VERIFIED or REVOKED OCSP result records an exception and skips the CRL
                    // check. Only a verified, non-revoked OCSP result continues to the CRL check.
                    ocspStatus = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;

                    try
                    {
                    	ocspStatus = this.revocationVerifier.checkOCSPStatus(status, issuerCertificate);
                    }
                    catch(UnknownCertificateStatusException e)
                    {
                    	
                    }                	

                    if (ocspStatus == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED)
                    {
                        status.addException(new RevocationException(StringTable.lookup(82117)));
                    }
                    else if (ocspStatus == RevocationStateVerifier.OCSP_STATUS_REVOKED)
                    {
                        status.addException(new RevocationException(SDKResourceBundle.getInstance().getString(StringTable.lookup(-12513))));
                    }
                    else
                    {
                        this.revocationVerifier.checkCRLStatus(status, issuerCertificate);
                    }
                    break;
                case ETSICertRevReq.EITHER_CHECK:
                    // This flag is set on the shared revocationVerifier and stays set for all
                    // later checks made through it, including other requirement types.
                    this.revocationVerifier.setUnkownAsRevoked(false);
                    ocspStatus = RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED;
                    
                    // With onlyOcsp true the OCSP query is skipped, so ocspStatus stays
                    // NOT_VERIFIED and the CRL branch below always runs.
                    if (!this.onlyOcsp)
                    {                   	
                        try
                        {
                        	ocspStatus = this.revocationVerifier.checkOCSPStatus(status, issuerCertificate);
                        }
                        catch(UnknownCertificateStatusException e)
                        {
                        	
                        }
                    }

                    if (ocspStatus == RevocationStateVerifier.OCSP_STATUS_NOT_VERIFIED)
                    {
                        // The CRL fallback starts from a fresh status, so anything recorded by the
                        // OCSP attempt is dropped. Its base date is the current time rather than
                        // timeToUse, and no base date source is set on it.
                        status = new CertificateStatus();
                        status.setCertificate(certificate);
                        status.setBaseDate(new Date());

                        this.revocationVerifier.checkCRLStatus(status, issuerCertificate);
                    }
                    else if (ocspStatus == RevocationStateVerifier.OCSP_STATUS_REVOKED)
                    {
                        status.addException(new RevocationException(SDKResourceBundle.getInstance().getString(StringTable.lookup(-12513))));
                    }
                    break;
            }
        }

        return status;
    }

    /**
     * Uses the signing certificate attribute (version 1) when present, otherwise the version 2
     * attribute. The first certificate identifier's issuer and serial select the certificate from
     * the message's certificate set, and its hash must match the identifier's hash. The search
     * throws when signed attributes are absent, when neither attribute exists, or when the
     * identifier list or issuer serial is missing. It also throws when no certificate matches.
     */
    private X509CertificateImpl findSigningCertificate(CMSSignerInformation signerInformation, CertificateContainerInterface certsHolder) throws PolicyBaseSigningException
    {
        AttributeList trustedAttrs = signerInformation.getSignedAttributes();
        if (trustedAttrs != null && trustedAttrs.size() != 0)
        {
            X509CertificateImpl trustedSigningCertificate = null;
            ISigningCertificate sigCert = null;
            CertificateSet trustedCertSet = certsHolder.getCertificates();
            ESSIssuerSerial trustedIssuerDN;
            ESSSigningCertificateAttribute trustedSigningCertificateAttr = (ESSSigningCertificateAttribute) trustedAttrs.getAttribute(ESSSigningCertificateAttribute.OID);
            ESSSigningCertificateV2 trustedSigningCertificateV2;
            ESSSigningCertificatev2Attribute trustedSigningCertificateV2Attr;
            if (trustedSigningCertificateAttr != null)
            {
                ESSSigningCertificate trustedSigningCertificateV1 = trustedSigningCertificateAttr.getSigningCertificate();
                ESSCertificateID[] certIDs = trustedSigningCertificateV1.getCertIDs();
                if (certIDs == null || certIDs.length < 1)
                {
                    throw new PolicyBaseSigningException(StringTable.lookup(85637));
                }

                trustedIssuerDN = certIDs[0].getIssuerSerial();
                if (trustedIssuerDN == null)
                {
                    throw new PolicyBaseSigningException(StringTable.lookup(85674));
                }

                trustedSigningCertificate = this.findIssuerCertificate(trustedCertSet, trustedIssuerDN.getSerialNumber(), trustedIssuerDN.getIssuer());
                sigCert = trustedSigningCertificateV1;
                if (trustedSigningCertificate != null)
                {
                    // A version 1 identifier carries no algorithm, so a fixed algorithm name is
                    // passed for the hash comparison.
                    this.verifyCertHash(trustedSigningCertificate, certIDs[0].getCertHash(), StringTable.lookup(70312));
                }
            }
            else
            {
                trustedSigningCertificateV2Attr = (ESSSigningCertificatev2Attribute) trustedAttrs.getAttribute(ESSSigningCertificatev2Attribute.OID);
                if (trustedSigningCertificateV2Attr == null)
                {
                    throw new PolicyBaseSigningException(StringTable.lookup(85750));
                }

                trustedSigningCertificateV2 = trustedSigningCertificateV2Attr.getSigningCertificateV2();
                ESSCertificateIDv2[] certs = trustedSigningCertificateV2.getCerts();
                if (certs == null || certs.length < 1)
                {
                    throw new PolicyBaseSigningException(StringTable.lookup(85711));
                }

                trustedIssuerDN = certs[0].getIssuerSerial();
                if (trustedIssuerDN == null)
                {
                    throw new PolicyBaseSigningException(StringTable.lookup(85674));
                }

                trustedSigningCertificate = this.findIssuerCertificate(trustedCertSet, trustedIssuerDN.getSerialNumber(), trustedIssuerDN.getIssuer());
                sigCert = trustedSigningCertificateV2;
                if (trustedSigningCertificate != null)
                {
                    // A version 2 identifier names its hash algorithm by OID. verifyCertHash
                    // translates that OID string through AlgorithmMap.
                    this.verifyCertHash(trustedSigningCertificate, certs[0].getCertHash(), certs[0].getHashAlgorithm().getAlgorithmIdentifier().getAlgorithm().toString());
                }
            }

            if (trustedSigningCertificate == null)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(85803));
            }

            if (this.signerCertRepository != null)
            {
                try
                {
                    // Storage failures are ignored, so a repository problem never stops signing.
                    this.signerCertRepository.storeSignerCert(sigCert, trustedSigningCertificate);
                }
                catch (SignerCertRepositoryException e)
                {
                    ;
                }
            }

            return trustedSigningCertificate;
        }
        else
        {
             throw new PolicyBaseSigningException(StringTable.lookup(85614));
        }
    }

    /**
     * Translates the given name through AlgorithmMap into a name MessageDigest accepts. It digests
     * the certificate's encoding and compares the bytes with the hash from the signed attribute. A
     * mismatch throws, and an algorithm the runtime lacks throws with the digest name in the
     * message.
     */
    private void verifyCertHash(X509CertificateImpl certificate, byte[] trustedESSCertHash, String hashAlgName) throws PolicyBaseSigningException
    {
        String digestName = AlgorithmMap.getInstance().getAlgorithm(hashAlgName);

        try
        {
            MessageDigest digest = MessageDigest.getInstance(digestName);
            digest.update(certificate.getEncoded());
            if (!Arrays.equals(trustedESSCertHash, digest.digest()))
            {
                throw new PolicyBaseSigningException(StringTable.lookup(85834));
            }
        }
        catch (CertificateEncodingException e)
        {
            ;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new PolicyBaseSigningException(StringTable.lookup(85868) + digestName + StringTable.lookup(33), e);
        }
    }

    /**
     * Returns the first certificate whose serial number equals the given one and whose issuer is
     * named by the list. The issuer matches either as a directory name or through any subject
     * alternative name shared with the list. Returns null when no certificate qualifies.
     */
    private X509CertificateImpl findIssuerCertificate(CertificateSet trustedCertSet, BigInteger trustedSerialNumber, X509GeneralNameList trustedIssuerNameList)
    {
        for (Iterator itr = trustedCertSet.iterator(); itr.hasNext();)
        {
            X509CertificateImpl signerCertificate = (X509CertificateImpl) itr.next();
            if (signerCertificate.getSerialNumber().equals(trustedSerialNumber))
            {
                X509Principal issuerDN = signerCertificate.getIssuer();
                if (trustedIssuerNameList.contains(new X509DirectoryName(issuerDN)))
                {
                    return signerCertificate;
                }

                // Reached only when the serial matched but the issuer directory name is not in the
                // list. The certificate's own subject alternative names are then compared with the
                // list.
                X509SubjectAltNameExtension subjectAltName = (X509SubjectAltNameExtension) signerCertificate.getExtensions().getExtension(X509SubjectAltNameExtension.OID);
                if (subjectAltName != null && trustedIssuerNameList.intersectionWith(subjectAltName.getNames()).size() != 0)
                {
                    return signerCertificate;
                }
            }
        }

        return null;
    }

    /**
     * Splits an array holding the end certificate followed by its issuers. Example: [E, I, R]
     * gives end E and issuers [I, R]. The array must hold at least one certificate.
     */
    List checkChainStatus(CMSSignerInformation signerInformation, X509CertificateImpl[] completeCertificates, CMSSignedMessage messageInMemory, ByteSource signble) throws PolicyBaseSigningException
    {
        X509CertificateImpl[] signerCerts = new X509CertificateImpl[completeCertificates.length - 1];
        System.arraycopy(completeCertificates, 1, signerCerts, 0, signerCerts.length);
        return this.checkChainAndRevocation(signerInformation, completeCertificates[0], signerCerts, messageInMemory, signble);
    }

    /**
     * Picks the reference time for revocation checks, checks the chain, then adds each mandated
     * unsigned attribute in a fixed order. The order matters: the ESC and doc time stamps read the
     * reference attributes added just before them. The archive time stamp v2 digests all unsigned
     * attributes present, so it comes last.
     */
    List checkChainAndRevocation(CMSSignerInformation signerInformation, X509CertificateImpl endCert, X509CertificateImpl[] issuerCerts, CMSMessage messageInMemory, ByteSource signble) throws PolicyBaseSigningException
    {
        Date timeToUse = new Date();
        SigningTimeSource timeSource = SigningTimeSource.LOCAL_TIME;
        // The signature time stamp is requested and attached before any revocation check, and its
        // generation time becomes the base date.
        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSISignatureTimeStampTokenAttribute.OID))
        {
            timeToUse = this.getSignatureTimeStampDate(signerInformation);
            timeSource = SigningTimeSource.SIGNATURE_TIME_STAMPING;
        }

        AttributeList trustedAttrs = signerInformation.getSignedAttributes();
        if (trustedAttrs != null)
        {
            SigningTimeAttribute sigtimeAttr = (SigningTimeAttribute) trustedAttrs.getAttribute(SigningTimeAttribute.OID);
            if (sigtimeAttr != null)
            {
                Date sigTime = sigtimeAttr.getSigningTime();
                // Example: time stamp at 10:00 and signing-time attribute at 10:05. If a
                // listener's useSigningTimeInFuture returns true, 10:05 is used with source
                // SIGNING_TIME_ATTR; otherwise 10:00 stays. A signing time at or before the
                // reference time is ignored.
                if (sigTime.after(timeToUse))
                {
                    boolean useSignTimeAttr = false;
                    if (this.exceptionListeners != null)
                    {
                        // the first listener accepting the future signing time decides
                        for (Iterator iterator = this.exceptionListeners.iterator(); iterator.hasNext();)
                        {
                            PolicySignatureExceptionListener listener = (PolicySignatureExceptionListener)iterator.next();
                            if (listener.useSigningTimeInFuture(sigTime, timeToUse))
                            {
                                useSignTimeAttr = true;
                                break;
                            }
                        }

                        if (useSignTimeAttr)
                        {
                            timeSource = SigningTimeSource.SIGNING_TIME_ATTR;
                        }
                    }

                    timeToUse = useSignTimeAttr ? sigTime : timeToUse;
                }
            }
        }

        // The signer certificate trust condition serves both as the source of revocation rules and
        // as the source of trust points.
        List result = this.checkRevocationStatus(this.phase1.signingCertTrustCondition, this.phase1.signingCertTrustCondition, endCert, issuerCerts, timeToUse, timeSource);
        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSICompleteCertificateRefsAttribute.OID))
        {
            this.addCompleteCertificateRefs(signerInformation, issuerCerts);
        }

        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSICompleteRevocationRefsAttribute.OID))
        {
            this.addCompleteRevocationRefs(signerInformation, result);
        }

        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSIESCTimeStampTokenAttribute.OID))
        {
            this.addEscTimeStamp(signerInformation);
        }

        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSIDocTimeStampAttribute.OID))
        {
            this.addArchiveTimeStamp(signerInformation);
        }

        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSICompleteCertificateValuesAttribute.OID))
        {
            this.addCompleteCertificateValues(signerInformation, issuerCerts);
        }

        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSICompleteRevocationValuesAttribute.OID))
        {
            this.addCompleteRevocationValues(signerInformation, result);
        }

        if (this.phase1.signerAndVerifierRules.getSignerMandatedUnsignedAttr().contains(ETSIArchiveTimeStampTokenV2Attribute.OID))
        {
            this.addArchiveTimeStampV2(messageInMemory, signble, signerInformation);
        }

        return result;
    }

    /**
     * Concatenates the encoded certificate and revocation reference attributes and time stamps
     * them under timestampHashAlg as a doc time stamp attribute on the signer. Both reference
     * attributes must already exist, otherwise it throws.
     */
    void addArchiveTimeStamp(CMSSignerInformation signerInformation) throws PolicyBaseSigningException
    {
        byte[] sig = this.encodeCertAndRevocationRefs(signerInformation);
        this.addTimeStampAttribute(signerInformation, this.timestampHashAlg, sig, false, new ETSIDocTimeStampAttribute());
    }

    /**
     * Writes the type bytes then the value bytes of the certificate references attribute, then the
     * same for the revocation references attribute. Either attribute missing throws. The 2048
     * passed to the stream is only an initial capacity.
     */
    private byte[] encodeCertAndRevocationRefs(CMSSignerInformation signerInformation) throws PolicyBaseSigningException
    {
        ByteArrayOutputStream sigAndComplementaryInfoByteSource = new ByteArrayOutputStream(2048);

        try
        {
            ETSICompleteCertificateRefsAttribute refAttr = (ETSICompleteCertificateRefsAttribute) signerInformation.getUnsignedAttributes().getAttribute(ETSICompleteCertificateRefsAttribute.OID);
            if (refAttr == null)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(84946));
            }

            sigAndComplementaryInfoByteSource.write(refAttr.getAttribute().getType().getBytes());
            sigAndComplementaryInfoByteSource.write(refAttr.getAttribute().getValues().getBytes());
            ETSICompleteRevocationRefsAttribute refRevAttr = (ETSICompleteRevocationRefsAttribute) signerInformation.getUnsignedAttributes().getAttribute(ETSICompleteRevocationRefsAttribute.OID);
            if (refRevAttr == null)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(84990));
            }

            sigAndComplementaryInfoByteSource.write(refRevAttr.getAttribute().getType().getBytes());
            sigAndComplementaryInfoByteSource.write(refRevAttr.getAttribute().getValues().getBytes());
            sigAndComplementaryInfoByteSource.close();
        }
        catch (IOException e)
        {
            ;
        }
        catch (EncodingException e)
        {
            throw new PolicyBaseSigningException(StringTable.lookup(85033), e);
        }

        return sigAndComplementaryInfoByteSource.toByteArray();
    }

    /**
     * Collects, in order, the encapsulated content info, the detached content when detached, and
     * the certificates and CRLs when present. It then adds every SignerInfo field including the
     * unsigned attributes, digests the concatenation with a fixed algorithm, and requests a time
     * stamp for that digest as is. Only CMSSignedMessage is accepted, and a detached signature
     * needs signble.
     */
    void addArchiveTimeStampV2(CMSMessage messageInMemory, ByteSource signble, CMSSignerInformation ci) throws PolicyBaseSigningException
    {
        if (!(messageInMemory instanceof CMSSignedMessage))
        {
            throw new PolicyBaseSigningException(StringTable.lookup(82273));
        }
        else
        {
            CMSSignedMessage document = (CMSSignedMessage) messageInMemory;
            if (document.isDetachedSignature() && signble == null)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(82343));
            }
            else
            {
                ArrayList internalSources = new ArrayList();

                try
                {
                    SignedData signedData = (SignedData) document.getASN1Content(new CMSProviderConfiguration());
                    internalSources.add(signedData.getEncapContentInfo().getByteSource());
                    if (document.isDetachedSignature())
                    {
                        internalSources.add(signble);
                    }

                    if (signedData.hasCertificates())
                    {
                        internalSources.add(signedData.getCertificates().getByteSource());
                    }

                    if (signedData.hasCrls())
                    {
                        internalSources.add(signedData.getCrls().getByteSource());
                    }

                    // The SignedData is re-read with the content attached so the signer info is
                    // taken from an encapsulated form. The detached flag is restored afterwards,
                    // while the detached content set here stays on the document.
                    if (document.isDetachedSignature())
                    {
                        document.setDetachedContent(signble);
                        document.setDetachedSignature(false);
                        signedData = (SignedData) document.getASN1Content(new CMSProviderConfiguration());
                        document.setDetachedSignature(true);
                    }

                    SignerInfo signerInfo = ci.getSignerInfo(signedData.getEncapContentInfo(), new CMSProviderConfiguration());
                    internalSources.add(signerInfo.getVersion().getByteSource());
                    internalSources.add(signerInfo.getSid().getByteSource());
                    internalSources.add(signerInfo.getDigestAlgorithm().getByteSource());
                    internalSources.add(signerInfo.getSignedAttrs().getByteSource());
                    internalSources.add(signerInfo.getSignatureAlgorithm().getByteSource());
                    internalSources.add(signerInfo.getSignature().getByteSource());
                    // Includes every unsigned attribute added before this call, which is why
                    // checkChainAndRevocation runs this step after all others.
                    internalSources.add(signerInfo.getUnsignedAttrs().getByteSource());
                    ListByteSource fullContent = new ListByteSource(internalSources);
                    byte[] digest = this.digestSources(fullContent, StringTable.lookup(16165));
                    // createContentTs is true because the bytes are already a digest. addTimeStamp
                    // sends them unhashed, and the algorithm name tells the TSA which digest they
                    // are.
                    this.addTimeStampAttribute(ci, StringTable.lookup(16165), digest, true, new ETSIArchiveTimeStampTokenV2Attribute());
                }
                catch (Exception e)
                {
                    // Every failure here is wrapped in one message, TSA errors and encoding errors
                    // included.
                    throw new PolicyBaseSigningException(StringTable.lookup(82406), e);
                }
            }
        }
    }

    /**
     * Streams the concatenated sources through the digest in 2048-byte chunks until readBytes
     * returns zero or less, closes the stream and returns the digest bytes.
     */
    private byte[] digestSources(ListByteSource source, String digestName) throws NoSuchAlgorithmException, ByteSourceException
    {
        MessageDigest digest = MessageDigest.getInstance(digestName);
        ByteSourceStream internalContentStream = source.getReadStream();
        byte[] cBuffer = new byte[2048];

        int length;
        // The update sits in the loop's increment clause, so it runs after each read that returned
        // a positive length, over exactly that many bytes.
        for (length = 0; (length = internalContentStream.readBytes(cBuffer)) > 0; digest.update(cBuffer, 0, length))
        {
            ;
        }

        internalContentStream.close();
        return digest.digest();
    }

    /**
     * Replaces any existing revocation values attribute with one holding every CRL and OCSP
     * response found in the statuses, in status order. Each status's CRL array must be non-null
     * because it is iterated directly.
     */
    void addCompleteRevocationValues(CMSSignerInformation signerInformation, List resultList)
    {
        AttributeList unsignedAttrs = this.getOrCreateUnsignedAttributes(signerInformation);
        if (unsignedAttrs.getAttribute(ETSICompleteRevocationValuesAttribute.OID) != null)
        {
            unsignedAttrs.removeAttributes(ETSICompleteRevocationValuesAttribute.OID);
        }

        ETSICompleteRevocationValuesAttribute revValue = new ETSICompleteRevocationValuesAttribute();

        for (int i = 0; i < resultList.size(); ++i)
        {
            X509CRLImpl[] crls = ((CertificateStatus) resultList.get(i)).getCrlInfo();

            for (int j = 0; j < crls.length; ++j)
            {
                revValue.addCRL(crls[j]);
            }

            OCSPResponse ocspInfo = ((CertificateStatus) resultList.get(i)).getOcspInfo();
            if (ocspInfo != null)
            {
                revValue.addOCSPResponse((BasicOCSPResponse) ocspInfo.getResponse());
            }
        }

        unsignedAttrs.addAttribute(revValue);
    }

    /**
     * Replaces any existing certificate values attribute with the issuer certificates. The end
     * certificate is not included because callers pass only its issuers.
     */
    void addCompleteCertificateValues(CMSSignerInformation signerInformation, X509CertificateImpl[] issuerCerts)
    {
        AttributeList unsignedAttrs = this.getOrCreateUnsignedAttributes(signerInformation);
        if (unsignedAttrs.getAttribute(ETSICompleteCertificateValuesAttribute.OID) != null)
        {
            unsignedAttrs.removeAttributes(ETSICompleteCertificateValuesAttribute.OID);
        }

        ETSICompleteCertificateValuesAttribute certValue = new ETSICompleteCertificateValuesAttribute();
        certValue.addAllCerts(issuerCerts);
        unsignedAttrs.addAttribute(certValue);
    }

    /**
     * Requires the signature time stamp and both reference attributes on the signer, otherwise
     * encodeSignatureAndRefs throws. The encoding is then hashed with timestampHashAlg and time
     * stamped as an ESC time stamp attribute.
     */
    void addEscTimeStamp(CMSSignerInformation signerInformation) throws PolicyBaseSigningException
    {
        byte[] sig = this.encodeSignatureAndRefs(signerInformation);
        this.addTimeStampAttribute(signerInformation, this.timestampHashAlg, sig, false, new ETSIESCTimeStampTokenAttribute());
    }

    /**
     * Digests the raw message bytes with the given algorithm and requests a time stamp for that
     * digest without hashing it again. The token goes into the returned result rather than onto
     * any signer. NoSuchAlgorithmException from the digest propagates unchanged.
     */
    public ContentTimeStampResult createContentTimeStamp(CMSRawMessage document, String digestAlgorithmName) throws NoSuchAlgorithmException, PolicyBaseSigningException
    {
        ContentTimeStampResult csmResult = new ContentTimeStampResult();
        ArrayList list = new ArrayList();
        list.add(document.getByteSource());
        ListByteSource fullContent = new ListByteSource(list);
        byte[] data;
        try
        {
            data = this.digestSources(fullContent, digestAlgorithmName);
        }
        catch (ByteSourceException e)
        {
            throw new PolicyBaseSigningException(StringTable.lookup(81513), e);
        }

        this.addTimeStamp(digestAlgorithmName, data, true, csmResult);
        return  csmResult;
    }

    /**
     * Writes the signature value, then the type and value bytes of the signature time stamp
     * attribute, then those of the certificate and revocation reference attributes. Any of the
     * three attributes missing throws.
     */
    private byte[] encodeSignatureAndRefs(CMSSignerInformation signerInformation) throws PolicyBaseSigningException
    {
        ByteArrayOutputStream sigAndComplementaryInfoByteSource = new ByteArrayOutputStream(2048);

        try
        {
            sigAndComplementaryInfoByteSource.write(signerInformation.getSignatureValue());
            ETSISignatureTimeStampTokenAttribute sigTimestampAttr = (ETSISignatureTimeStampTokenAttribute) signerInformation.getUnsignedAttributes().getAttribute(ETSISignatureTimeStampTokenAttribute.OID);
            if (sigTimestampAttr != null)
            {
                sigAndComplementaryInfoByteSource.write(sigTimestampAttr.getAttribute().getType().getBytes());
                sigAndComplementaryInfoByteSource.write(sigTimestampAttr.getAttribute().getValues().getBytes());
            }
            else
            {
                throw new PolicyBaseSigningException(StringTable.lookup(85083));
            }

            ETSICompleteCertificateRefsAttribute refAttr = (ETSICompleteCertificateRefsAttribute) signerInformation.getUnsignedAttributes().getAttribute(ETSICompleteCertificateRefsAttribute.OID);
            if (refAttr == null)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(84946));
            }

            sigAndComplementaryInfoByteSource.write(refAttr.getAttribute().getType().getBytes());
            sigAndComplementaryInfoByteSource.write(refAttr.getAttribute().getValues().getBytes());
            ETSICompleteRevocationRefsAttribute refRevAttr = (ETSICompleteRevocationRefsAttribute) signerInformation.getUnsignedAttributes().getAttribute(ETSICompleteRevocationRefsAttribute.OID);
            if (refRevAttr == null)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(84990));
            }

            sigAndComplementaryInfoByteSource.write(refRevAttr.getAttribute().getType().getBytes());
            sigAndComplementaryInfoByteSource.write(refRevAttr.getAttribute().getValues().getBytes());
        }
        catch (IOException e)
        {
            ;
        }
        catch (EncodingException e)
        {
            throw new PolicyBaseSigningException(StringTable.lookup(85131), e);
        }

        return sigAndComplementaryInfoByteSource.toByteArray();
    }

    /**
     * Builds one CRL/OCSP reference per status, so a status without revocation data still adds an
     * empty reference and the count matches the status list. Each referenced CRL is identified
     * with timestampHashAlg and stored in the CRL repository. The OCSP response from getOcspInfo
     * is preferred, and getBasicOCSPResponse is used only when that is null. Repository failures
     * are ignored.
     */
    void addCompleteRevocationRefs(CMSSignerInformation signerInformation, List resultList)
    {
        AttributeList unsignedAttrs = this.getOrCreateUnsignedAttributes(signerInformation);
        if (unsignedAttrs.getAttribute(ETSICompleteRevocationRefsAttribute.OID) != null)
        {
            unsignedAttrs.removeAttributes(ETSICompleteRevocationRefsAttribute.OID);
        }

        ETSICompleteRevocationRefsAttribute revRefs = new ETSICompleteRevocationRefsAttribute();

        for (int i = 0; i < resultList.size(); ++i)
        {
            ETSICrlOcspRef ref = new ETSICrlOcspRef();
            X509CRLImpl[] crls = ((CertificateStatus) resultList.get(i)).getCrlInfo();

            for (int j = 0; j < crls.length; ++j)
            {
                ETSICrlValidatedID crlID = ref.addCRL(crls[j], this.timestampHashAlg);

                try
                {
                    this.crlRepository.storeCRL(crlID, crls[j]);
                }
                catch (ReferencedCRLRepositoryException e)
                {
                    ;
                }
            }

            OCSPResponse ocspInfo = ((CertificateStatus) resultList.get(i)).getOcspInfo();
            if (ocspInfo != null)
            {
                ETSIOCSPResponseID ocspID = ref.addOCSPResponse((BasicOCSPResponse) ocspInfo.getResponse());

                try
                {
                    this.ocspRepository.storeOCSPResponse(ocspID, (BasicOCSPResponse) ocspInfo.getResponse());
                }
                catch (ReferencedOCSPRepositoryException e)
                {
                    ;
                }
            }
            else
            {
                BasicOCSPResponse basicResponse = ((CertificateStatus) resultList.get(i)).getBasicOCSPResponse();
                if (basicResponse != null)
                {
                    ETSIOCSPResponseID ocspID = ref.addOCSPResponse(basicResponse);

                    try
                    {
                        this.ocspRepository.storeOCSPResponse(ocspID, basicResponse);
                    }
                    catch (ReferencedOCSPRepositoryException e)
                    {
                        ;
                    }
                }
            }

            revRefs.addCrlOcspRef(ref);
        }

        unsignedAttrs.addAttribute(revRefs);
    }

    /**
     * Replaces any existing certificate references attribute with references to the issuer
     * certificates, in the order given.
     */
    void addCompleteCertificateRefs(CMSSignerInformation signerInformation, X509CertificateImpl[] issuerCerts)
    {
        AttributeList unsignedAttrs = this.getOrCreateUnsignedAttributes(signerInformation);
        if (unsignedAttrs.getAttribute(ETSICompleteCertificateRefsAttribute.OID) != null)
        {
            unsignedAttrs.removeAttributes(ETSICompleteCertificateRefsAttribute.OID);
        }

        ETSICompleteCertificateRefsAttribute certRefs = new ETSICompleteCertificateRefsAttribute();
        certRefs.addAllCerts(issuerCerts);
        unsignedAttrs.addAttribute(certRefs);
    }

    /**
     * Hashes the signature value with timestampHashAlg, attaches the resulting signature time
     * stamp attribute, and returns the token's generation time for use as the revocation base
     * date.
     */
    Date getSignatureTimeStampDate(CMSSignerInformation signerInformation) throws PolicyBaseSigningException
    {
        return this.addTimeStampAttribute(signerInformation, this.timestampHashAlg, signerInformation.getSignatureValue(), false, new ETSISignatureTimeStampTokenAttribute());
    }

    /**
     * The attribute is attached only after addTimeStamp has set its token, so a failed request
     * leaves the signer's unsigned attributes unchanged.
     */
    private Date addTimeStampAttribute(CMSSignerInformation signerInformation, String digestAlgorithm, byte[] sig, boolean createContentTs, ETSITimeStampTokenAttribute tsAttribute) throws PolicyBaseSigningException
    {
        this.addTimeStamp(digestAlgorithm, sig, createContentTs, tsAttribute);
        AttributeList list = this.getOrCreateUnsignedAttributes(signerInformation);
        list.addAttribute(tsAttribute);
        return tsAttribute.getToken().getTokenInfo().getGenTime();
    }

    /**
     * Tries the pool's servers in order. A RequestHandlerException moves on to the next server,
     * while any other exception aborts at once. Example: with three servers, if the first two
     * throw RequestHandlerException the third is used. An empty pool, or every server failing this
     * way, throws PolicyBaseSigningException.
     */
    private void addTimeStamp(String digestAlgorithm, byte[] sig, boolean createContentTs, ETSITimeStampTokenAttribute tsAttribute) throws PolicyBaseSigningException
    {
        if (this.tsaServerPool.count() == 0)
        {
            throw new PolicyBaseSigningException(StringTable.lookup(81567));
        }
        else
        {
            TSAServer[] servers = this.tsaServerPool.getTsaServerList();
            int i = 0;

            // tries each server in turn until one answers
            while (true)
            {
                if (i >= servers.length)
                {
                    throw new PolicyBaseSigningException(StringTable.lookup(81596));
                }

                servers[i].getTsaProtocol();
                servers[i].getTsaHost();
                X509CertificateImpl[] trustedTTSPoints;
                // Acceptable TSA roots come from the policy's time stamp trust trees when a time
                // stamp trust condition exists, otherwise from the server's own configured chain.
                if (this.phase1.timeStampTrustCondition != null)
                {
                    List trustedTTSPointsList = this.phase1.timeStampTrustCondition.getTtsCertificateTrustTrees().getCertTrustPoints();
                    trustedTTSPoints = new X509CertificateImpl[trustedTTSPointsList.size()];

                    for (int j = 0; j < trustedTTSPoints.length; ++j)
                    {
                        trustedTTSPoints[j] = ((ETSICertTrustPoint) trustedTTSPointsList.get(j)).getTrustPoint();
                    }
                }
                else
                {
                    trustedTTSPoints = servers[i].getTsaCertChain();
                }

                try
                {
                    TSPToken sigTimeStampToken;
                    // When createContentTs is false the input is hashed with digestAlgorithm
                    // before the request. When true it is sent as an already computed digest.
                    if (!createContentTs)
                    {
                        sigTimeStampToken = this.hashAndRequest(servers[i], sig, trustedTTSPoints, digestAlgorithm);
                    }
                    else
                    {
                        sigTimeStampToken = this.requestTimeStamp(servers[i], digestAlgorithm, sig, trustedTTSPoints);
                    }

                    // Keeps only X509CertificateImpl entries in the token's certificate set. If
                    // any entry was dropped, the token's signed message version is lowered to 3
                    // when higher, and the token is rebuilt from its encoding so later users see
                    // the edited structure. Tokens with nothing dropped are kept unchanged.
                    if (this.downgradeCsm)
                    {
                        boolean downgraded = false;
                        Iterator certificateSetIterator = sigTimeStampToken.getCertificateSet().iterator();
                        CertificateSet downgradedCertificateSet = new CertificateSet();

                        while (certificateSetIterator.hasNext())
                        {
                            PKIXCertificate currentCertificate = (PKIXCertificate)certificateSetIterator.next();
                            if (currentCertificate instanceof X509CertificateImpl)
                            {
                                downgradedCertificateSet.addPKIXCertificate(currentCertificate);
                            }
                            else
                            {
                                downgraded = true;
                            }
                        }

                        if (downgraded)
                        {
                            sigTimeStampToken.setCertificateSet(downgradedCertificateSet);
                            if (sigTimeStampToken.getInternalSignedMessage().getVersion() > 3)
                            {
                                sigTimeStampToken.getInternalSignedMessage().setVersion(3);
                            }

                            sigTimeStampToken = new TSPToken(sigTimeStampToken.getEncoded());
                        }
                    }

                    tsAttribute.setToken(sigTimeStampToken);
                    break;
                }
                catch (RequestHandlerException e)
                {
                    // The stack trace is printed and the next server in the pool is tried.
                    e.printStackTrace();
                    ++i;
                }
                catch (Exception exception)
                {
                    throw new PolicyBaseSigningException(exception.getMessage(), exception);
                }
            }

        }
    }

    /**
     * Ensures the signer has an unsigned attribute list attached, so attributes added to the
     * returned list end up on the signer.
     */
    private AttributeList getOrCreateUnsignedAttributes(CMSSignerInformation signerInformation)
    {
        AttributeList unsignedAttrs = signerInformation.getUnsignedAttributes();
        if (unsignedAttrs == null)
        {
            unsignedAttrs = new AttributeList();
            signerInformation.setUnsignedAttributes(unsignedAttrs);
        }

        return unsignedAttrs;
    }

    /**
     * A null version uses the TSAServer constructor without a version. The chain is set before
     * adding so the compliance check in the overload below sees it.
     */
    public void addTSAConfiguration(String server, int serverPort, Integer version, X509CertificateImpl[] chain) throws TransportValidatorException, NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException
    {
        TSAServer tsa = null;
        if (version == null)
        {
           tsa = new TSAServer(server, serverPort);
        }
        else
        {
           tsa = new TSAServer(server, serverPort, version.intValue());
        }

        tsa.setTSACertChain(chain);
        this.addTSAConfiguration(tsa);
    }

    /**
     * Add a time stamp server to the pool of server to be used by the timeStamping process
     * @param tsa
     * @throws TransportValidatorException
     * @throws NotCompleteCertificateChainException
     * @throws InvalidCertificateChainException
     * @throws UnsuportedAlgorithmException
     */
    public void addTSAConfiguration(TSAServer tsa) throws TransportValidatorException, NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException
    {
        // Null servers and servers the pool already contains are ignored. A server without a
        // chain, or any server while no trust condition verifier exists, is added unchecked.
        // Otherwise it is added only when checkChainCompliance returns true, and exceptions from
        // that check propagate. The chain's first certificate is registered with the server.
        if (tsa != null && !this.tsaServerPool.contains(tsa))
        {
            if (tsa.getTsaCertChain() == null || this.trustConditionVerifier == null
                    || this.trustConditionVerifier.checkChainCompliance(tsa.getTsaCertChain(), null, true))
            {
                this.tsaServerPool.addTsaServer(tsa, tsa.getTsaCertChain() != null ? tsa.getTsaCertChain()[0] : null);
            }
        }
    }

    /**
     * The time stamp imprint is the digest of the given bytes under digestAlgorithm. An algorithm
     * the runtime lacks is rethrown as TSPEnvironmentException.
     */
    private TSPToken hashAndRequest(TSAServer tsa, byte[] sig, X509CertificateImpl[] trustedTSAPoints, String digestAlgorithm) throws TSPEnvironmentException, TSPEncodingException, RequestHandlerException, ValidatorException, PolicyBaseSigningException
    {
        MessageDigest digest = null;

        try
        {
            digest = MessageDigest.getInstance(digestAlgorithm);
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new TSPEnvironmentException(ex);
        }

        digest.update(sig);
        byte[] hash = digest.digest();
        return this.requestTimeStamp(tsa, digestAlgorithm, hash, trustedTSAPoints);
    }

    /**
     * Sends the request, validates the response and token, and builds the TSA certificate chain.
     * The chain is then checked against the policy's trust conditions for the current commitment,
     * and revocation statuses are taken at the token's generation time. Both the chain and the
     * statuses are stored on the instance. A missing token or a missing TSA signer certificate
     * raises RequestHandlerException, which makes addTimeStamp try the next server.
     */
    private TSPToken requestTimeStamp(TSAServer tsa, String digestAlgorithm, byte[] sig, X509CertificateImpl[] trustedTSAPoints) throws TSPEnvironmentException, TSPEncodingException, RequestHandlerException, ValidatorException, PolicyBaseSigningException
    {
        String tsaProtocol = tsa.getTsaProtocolName();
        // The requester address is the server host followed by a separator and the protocol name.
        // The same form appears in the error messages below.
        Requester reqHandler = RequesterFactory.getRequester(tsa.getTsaHost() + StringTable.lookup(1359) + tsaProtocol);
        TSPRequest request = tsa.getRequestFactory().createRequest(digestAlgorithm, sig);
        TSPResponse response = reqHandler.query(request);
        response.validate();
        TSPToken sigTimeStampToken = response.getToken();
        if (sigTimeStampToken == null)
        {
            throw new RequestHandlerException(StringTable.lookup(81629) + tsa.getTsaHost() + StringTable.lookup(1359) + tsaProtocol);
        }
        else
        {
            X509CertificateImpl signerCert = null;

            try
            {
                signerCert = CertificateChains.convert2X509CertificateImpl(sigTimeStampToken.getSignerCertificate(this.certificateManager));
            }
            catch (PolicyBaseVerificationException e)
            {
                throw new PolicyBaseSigningException(e.getMessage(), e.getCause());
            }

            // When the token does not yield its signer certificate, the first certificate of the
            // server's configured chain is used. Without one, the request counts as failed for
            // this server.
            if (signerCert == null)
            {
                if (tsa.getTsaCertChain() == null || tsa.getTsaCertChain().length == 0 || tsa.getTsaCertChain()[0] == null)
                {
                    throw new RequestHandlerException(StringTable.lookup(81667) + tsa.getTsaHost() + StringTable.lookup(81747));
                }

                signerCert = tsa.getTsaCertChain()[0];
            }

            TokenValidatorParams tokenParams = new TokenValidatorParams();
            tokenParams.setSignerCertificate(signerCert);
            tokenParams.setHashedMessage(sig);
            tokenParams.setRequest(request);
            tokenParams.setSignerCertificateTrusted(true);
            sigTimeStampToken.validate(this.tokenValidator, tokenParams);
            CertificateSet certS = sigTimeStampToken.getCertificateSet();

            try
            {
                // Example: a configured chain of three certificates and a token holding one. Each
                // configured certificate is looked up by issuer and serial, and the missing ones
                // are added. When the token already holds at least as many certificates as the
                // chain, nothing is added.
                if (tsa.getTsaCertChain() != null && tsa.getTsaCertChain().length > certS.size())
                {
                    for (int i = 0; i < tsa.getTsaCertChain().length; ++i)
                    {
                        PKIXCertificate cc = certS.getPKIXCertificate(tsa.getTsaCertChain()[i].getIssuerDN(), tsa.getTsaCertChain()[i].getSerialNumber());
                        if (cc == null)
                        {
                            certS.addCertificate(tsa.getTsaCertChain()[i]);
                        }
                    }
                }

                this.certChain = CertificateChains.buildCertChain(signerCert, certS);
            }
            catch (PolicyBaseVerificationException e)
            {
               throw new PolicyBaseSigningException(e.getMessage(), e.getCause());
            }

            ITrustCondition timeStampingTrustCheck = null;
            ITrustCondition signerTrustCheck = null;
            TimeStampingTrustConditionVerifier trustCheckVerifier = null;
            IcpBrasilPadesSignaturePolicy sigPolicy = this.phase1.getSignPolicy();
            String commitment = null;
            // When phase1 has no commitment, null is passed to each policy lookup below.
            if (this.phase1.getCommitment() != null)
            {
                commitment = this.phase1.getCommitment().toString();
            }

            CMSSignerInformation tstSignerInfo = null;
            BigInteger signerSignatureAlgorithmParams = null;

            try
            {
                timeStampingTrustCheck = sigPolicy.getTimestampCertTrustConditionRules(commitment);
                signerTrustCheck = sigPolicy.getSignerCertTrustConditionRules(commitment);
                trustCheckVerifier = new TimeStampingTrustConditionVerifier(timeStampingTrustCheck, signerTrustCheck);
            }
            catch (UnsuportedCommitmentException e)
            {
                 throw new PolicyBaseSigningException(e.getMessage(), e);
            }

            try
            {
                tstSignerInfo = sigTimeStampToken.getSignerInformation();
                ETSIAlgorithmConstraintSet constraints = sigPolicy.getAlgorithmConstraintsSet(commitment);
                // Without algorithm constraints the parameters stay null and the compliance checks
                // run without them.
                if (constraints != null)
                {
                    signerSignatureAlgorithmParams = constraints.checkTsaCertAlgorithmCompliance(tstSignerInfo.getSignatureAlgorithm(), tstSignerInfo.getMessageDigestAlgorithm(), null);
                }

                try
                {
                	trustCheckVerifier.checkChainCompliance(this.certChain, signerSignatureAlgorithmParams, false);
                }
                catch (NotCompleteCertificateChainException e)
                {
                    X509CertificateImpl[] trustPoints = timeStampingTrustCheck.getTrustConditionRules().getTrustPoints();
                    if (trustPoints == null || trustPoints.length == 0)
                    {
                        trustPoints = signerTrustCheck.getTrustConditionRules().getTrustPoints();
                    }

                    this.certChain = CertificateChains.completeChain(this.certChain, trustPoints, this.certificateManager);

                    try
                    {
                        trustCheckVerifier.checkChainCompliance(this.certChain, signerSignatureAlgorithmParams, false);
                    }
                    catch (Exception e1)
                    {
                        throw new PolicyBaseSigningException(StringTable.lookup(81750), e1);
                    }
                }
                catch (InvalidCertificateChainException e)
                {
                    throw new PolicyBaseSigningException(StringTable.lookup(81795), e);
                }
            }
            catch (UnsuportedAlgorithmException e)
            {
                throw new PolicyBaseSigningException(StringTable.lookup(81830), e);
            }

            // A chain holding only the TSA certificate gets the verifier's last trust certificate
            // appended when it differs, so the revocation check below has an issuer. Example: [T]
            // with last trust certificate R becomes [T, R].
            if (this.certChain.length == 1 && trustCheckVerifier != null && trustCheckVerifier.getLastTrustCert() != null)
            {
                X509CertificateImpl pointCert = trustCheckVerifier.getLastTrustCert();
                if (!pointCert.equals(this.certChain[0]))
                {
                    X509CertificateImpl[] newChain = new X509CertificateImpl[this.certChain.length + 1];
                    System.arraycopy(this.certChain, 0, newChain, 0, this.certChain.length);
                    newChain[newChain.length - 1] = pointCert;
                    this.certChain = newChain;
                }
            }

            if (this.certChain.length > 1 && this.phase1.timeStampTrustCondition != null)
            {
                X509CertificateImpl[] trustedTSAPointsArray = new X509CertificateImpl[this.certChain.length - 1];
                System.arraycopy(this.certChain, 1, trustedTSAPointsArray, 0, trustedTSAPointsArray.length);
                this.signingTimeStatuses = this.checkRevocationStatus(this.phase1.timeStampTrustCondition, this.phase1.timeStampTrustCondition, signerCert, trustedTSAPointsArray, sigTimeStampToken.getTokenInfo().getGenTime(), SigningTimeSource.GEN_TIME_STAMPING);
            }
            else
            {
                this.signingTimeStatuses = new ArrayList();
                CertificateStatus status = new CertificateStatus();
                status.setCertificate(signerCert);
                this.signingTimeStatuses.add(status);
            }

            return sigTimeStampToken;
        }
    }

    /**
     * Sets onlyOcsp directly, overriding what initValidationMode derived from the policy. True
     * makes an EITHER_CHECK requirement use CRLs only.
     */
    public void setBypassOCSPIfPossible(boolean bypassOCSPIfPossible)
    {
        this.onlyOcsp = bypassOCSPIfPossible;
    }

    public boolean isBypassOCSPIfPossible()
    {
         return this.onlyOcsp;
    }

    /**
     * Must be called before any signature, ESC or doc time stamp is requested and before
     * revocation references are built, because those steps read this name.
     */
    public void setTimestampHashAlg(String timestampHashAlg)
    {
         this.timestampHashAlg = timestampHashAlg;
    }

    /**
     * Writes the signer's artifacts keyed by the signature dictionary's contents. When a signature
     * time stamp is attached, it also writes the TSA chain and statuses keyed by the token's
     * encoding. Both sets come from earlier calls: statuses from addMandatoryUnsignedAttributes,
     * certChain and signingTimeStatuses from the last time stamp request.
     */
    public void addDssEntries(SignatureDictionary signature, DssDictionary dss, CMSSignerInformation signerInformation) throws IOException
    {
        addDssEntries(signature, dss, this.phase1.policy, this.phase1.signerCertChain, this.statuses);
        ETSISignatureTimeStampTokenAttribute sigTsAttr = (ETSISignatureTimeStampTokenAttribute) signerInformation.getUnsignedAttributes().getAttribute(ETSISignatureTimeStampTokenAttribute.OID);
        if (sigTsAttr != null)
        {
            TSPToken sigToken = sigTsAttr.getToken();

            try
            {
                byte[] errorMsg = sigToken.getEncoded();
                addDssArtifacts(errorMsg, dss, this.phase1.policy, this.certChain, (CertificateStatus[])this.signingTimeStatuses.toArray(new CertificateStatus[0]));
            }
            catch (TSPEncodingException e)
            {
                throw new IOException(e);
            }
        }
    }

    /**
     * Same as the dictionary variant, except the signer's validation entry is keyed by the given
     * bytes instead of the signature dictionary contents.
     */
    public void addDssEntries(byte[] fileBytes, DssDictionary dss, CMSSignerInformation signerInformation) throws IOException
    {
        addDssArtifacts(fileBytes, dss, this.phase1.policy, this.phase1.signerCertChain, this.statuses);
        ETSISignatureTimeStampTokenAttribute sigTsAttr = (ETSISignatureTimeStampTokenAttribute) signerInformation.getUnsignedAttributes().getAttribute(ETSISignatureTimeStampTokenAttribute.OID);
        if (sigTsAttr != null)
        {
            TSPToken sigToken = sigTsAttr.getToken();

            try
            {
                byte[] errorMsg = sigToken.getEncoded();
                addDssArtifacts(errorMsg, dss, this.phase1.policy, this.certChain, (CertificateStatus[])this.signingTimeStatuses.toArray(new CertificateStatus[0]));
            }
            catch (TSPEncodingException e)
            {
                throw new IOException(e);
            }
        }
    }

    /**
     * Keys the validation entry by the signature dictionary's contents, so the dictionary must
     * already hold the final signature bytes.
     */
    public static void addDssEntries(SignatureDictionary signature, DssDictionary dss, IcpBrasilPadesSignaturePolicy policy, X509CertificateImpl[] signerCertChain, CertificateStatus[] statuses) throws IOException
    {
        byte[] fileBytes = signature.getContens();
        addDssArtifacts(fileBytes, dss, policy, signerCertChain, statuses);
    }

    /**
     * Computes the validation key from the bytes, then handles each mandatory DSS entry of the
     * policy. Two keys are skipped. The certificate key adds the chain without its first element,
     * and validation type entries add CRLs, OCSP responses or both. Three more keys add policy
     * artifacts, LPA artifacts and LPA signatures. Example: chain [S, I, R] adds [I, R]. The chain
     * must hold at least one certificate.
     */
    private static void addDssArtifacts(byte[] fileBytes, DssDictionary dss, IcpBrasilPadesSignaturePolicy policy, X509CertificateImpl[] signerCertChain, CertificateStatus[] statuses)
            throws IOException {
        String hash = DssDictionary.getHashForVRI(fileBytes);
        List dictionaryEntries = policy.getMandatoryDSSEntriesToSigners();

        for (DictionaryEntry entry : (List<DictionaryEntry>) dictionaryEntries) {
            if (!entry.getKey().equals(StringTable.lookup(-6019)) && !entry.getKey().equals(StringTable.lookup(-6194))) {
                if (entry.getKey().equals(StringTable.lookup(-5634))) {
                    X509CertificateImpl[] signerCerts = new X509CertificateImpl[signerCertChain.length - 1];

                    for (int i = 0; i < signerCerts.length; ++i) {
                        signerCerts[i] = signerCertChain[i + 1];
                    }

                    dss.addCertificates(hash, signerCerts);
                } else if (entry.getValue() instanceof ValidationTypeValue && entry.getValue() != null) {
                    ValidationTypeValue value = (ValidationTypeValue) entry.getValue();
                    List list;
                    if (value.equals(ValidationTypeValue.CRLsOnly)) {
                        list = collectCrls(statuses);
                        dss.addCRLs(hash, (X509CRLImpl[]) list.toArray(new X509CRLImpl[0]));
                    } else if (value.equals(ValidationTypeValue.OCSPsOnly)) {
                        list = collectOcspResponses(statuses);
                        dss.addOCSPs(hash, (OCSPResponse[]) list.toArray(new OCSPResponse[0]));
                    } else {
                        list = collectCrls(statuses);
                        dss.addCRLs(hash, (X509CRLImpl[]) list.toArray(new X509CRLImpl[0]));
                        list = collectOcspResponses(statuses);
                        dss.addOCSPs(hash, (OCSPResponse[]) list.toArray(new OCSPResponse[0]));
                    }
                } else if (entry.getKey().equals(StringTable.lookup(-5869))) {
                    dss.addPolicyArtifacts(hash, policy);
                } else if (entry.getKey().equals(StringTable.lookup(-5791))) {
                    dss.addLpaArtifacts(hash, policy.getLPA());
                } else if (entry.getKey().equals(StringTable.lookup(-5828))) {
                    dss.addLpaSignatures(hash, policy.getLPA().getLpaSignature());
                }
            }
        }

    }

    /**
     * Flattens the CRLs of every status in order, keeping duplicates. Each status's CRL array must
     * be non-null.
     */
    private static List collectCrls(CertificateStatus[] signingTimeStatuses) {
        List crlsList = new LinkedList();

        for (CertificateStatus status : signingTimeStatuses) {
            X509CRLImpl[] crlInfo = status.getCrlInfo();

            for (X509CRLImpl crl : crlInfo) {
                crlsList.add(crl);
            }
        }

        return crlsList;
    }

    /**
     * Statuses without an OCSP response are skipped. Only getOcspInfo is read, not
     * getBasicOCSPResponse as in addCompleteRevocationRefs.
     */
    private static List collectOcspResponses(CertificateStatus[] signingTimeStatuses) {
        List ocspList = new LinkedList();

        for(int i = 0; i < signingTimeStatuses.length; ++i) {
            OCSPResponse aux = signingTimeStatuses[i].getOcspInfo();
            if (aux != null) {
                ocspList.add(aux);
            }
        }

        return ocspList;
    }

    /**
     * Uses the policy held by phase1.
     */
    public SignatureDictionary createDocTimeStampDictionary()
    {
        return createDocTimeStampDictionary(this.phase1.policy);
    }

    /**
     * Builds a time stamp dictionary from the policy's mandatory doc time stamp entries. Three
     * keys are skipped. The filter and subfilter keys set those fields, falling back to defaults
     * when the value is null, and every other key is stored as a string, empty when null. Non-null
     * values must be StringValue instances.
     */
    public static SignatureDictionary createDocTimeStampDictionary(IcpBrasilPadesSignaturePolicy policy)
    {
          SignatureDictionary timeStamp = new TimeStampDictionary();
          List dictionaryEntries = policy.getMandatoryDocTimeStampEntriesToSigners();

          for (DictionaryEntry entry : (List<DictionaryEntry>) dictionaryEntries)
          {
              if (entry.getKey().equals(StringTable.lookup(-6019)) || entry.getKey().equals(StringTable.lookup(-5623)) || entry.getKey().equals(StringTable.lookup(-5643)))
              {
                  continue;
              }

              if (entry.getKey().equals(StringTable.lookup(-5731)))
              {
                  timeStamp.setFilter(entry.getValue() != null ? ((StringValue)entry.getValue()).getEntry() : SignatureFilters.DEFAULT_FILTER);
                  continue;
              }

              if (entry.getKey().equals(StringTable.lookup(-5917)))
              {
                  timeStamp.setSubFilter(entry.getValue() != null ? ((StringValue)entry.getValue()).getEntry() : StringTable.lookup(75740));
                  continue;
              }

              timeStamp.setString(entry.getKey(), entry.getValue() != null ? ((StringValue)entry.getValue()).getEntry() : "");
          }

        return timeStamp;
    }

    /**
     * Opens the PDF first, so the stored dictionary is replaced only when opening succeeds. The
     * new dictionary is bound to the same file. An IOException surfaces as
     * IllegalArgumentException without the original cause.
     */
    public PdfDocument prepareToDocTimeStamp(File pdfFile)
    {
        PdfDocument pdfDoc = null;

        try
        {
            pdfDoc = new PdfDocument(pdfFile);
            this.docTimeStampDictionary = createDocTimeStampDictionary(this.phase1.policy);
            this.docTimeStampDictionary.setPdfFile(pdfFile);
            return pdfDoc;
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(StringTable.lookup(75707));
        }
    }

    /**
     * Same as the file variant, but opens and binds the given bytes.
     */
    public PdfDocument prepareToDocTimeStamp(byte[] pdfFile)
    {
        PdfDocument pdfDoc = null;

        try
        {
            pdfDoc = new PdfDocument(pdfFile);
            this.docTimeStampDictionary = createDocTimeStampDictionary(this.phase1.policy);
            this.docTimeStampDictionary.setPdfFile(pdfFile);
            return pdfDoc;
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(StringTable.lookup(75707));
        }
    }

    /**
     * Tells whether the policy calls for DSS entries, so callers can decide whether to run
     * addDssEntries.
     */
    public boolean hasDss()
    {
        return this.phase1.policy.hasDSS();
    }

    /**
     * Tells whether the policy calls for a document time stamp, so callers can decide whether to
     * prepare one.
     */
    public boolean hasDocTimeStamp()
    {
        return this.phase1.policy.hasDocTimeStamp();
    }

    /**
     * Takes effect on time stamps requested after the call, since addTimeStamp reads the flag per
     * token.
     */
    public void downgradeCSMforAdobeReader(boolean downgradeCsmForAdobe)
    {
    	this.downgradeCsm = downgradeCsmForAdobe;
    }
}
