/*
 * Verifies one XAdES signer against an ETSI signature policy. When nothing fails, it also adds the
 * unsigned properties that the policy's verifier rules require but the signature lacks. verify
 * resolves the policy through a listener and then runs these steps in order: signer certificate
 * lookup and signature check, signing rules and signing time (which validates signature
 * timestamps), CA chain assembly, the chain trust check, revocation gathering and checking, and
 * validation of the later timestamps. A PolicyBasedCadesVerificationResult carries the signer
 * certificate, CA chain, signing time, revocation infos and failures from step to step, and a map
 * hands the SigningCertificate property from the first step to chain assembly. Revocation data
 * comes from the signature itself, the referenced CRL and OCSP repositories, a live OCSP client
 * and the CRL manager.
 */
package br.com.jalvalor.ades.xades;

import br.com.jalvalor.ades.cades.RevocationInformations;
import strings.StringTable;

import certchain.CertificateChains;

import br.com.jalvalor.ades.cades.CertificateValidationException;
import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.NotInComplianceWithSignaturePolicyException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.PolicyBasedCadesVerifier;
import br.com.jalvalor.ades.cades.ReferencedCRLRepositoryException;
import br.com.jalvalor.ades.cades.ReferencedOCSPRepositoryException;
import br.com.jalvalor.ades.cades.RevocationValidationException;
import br.com.jalvalor.ades.cades.SignerCertException;
import br.com.jalvalor.ades.cades.SignerCertRepositoryException;
import br.com.jalvalor.ades.cades.SignerRevocationException;
import br.com.jalvalor.ades.cades.SigningRulesException;
import br.com.jalvalor.ades.cades.TSAServerPool;
import br.com.jalvalor.ades.cades.TimestampVerificationException;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.xades.lpav2.LPAVerifierListener;
import br.com.jalvalor.ades.xades.lpav2.PolicyInformation;
import br.com.jalvalor.ades.xades.signingpolicy.ETSIAlgorithmConstraintSet;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICertRevReq;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICommitmentRule;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateInfoType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateReqType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.EnuRevReqType;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.ess.asn1.ExtendedSecurityServicesConstants;
import br.com.jalvalor.pkix.etsi.ETSICompleteCertificateValuesAttribute;
import br.com.jalvalor.pkix.ocsp.BasicOCSPResponse;
import br.com.jalvalor.pkix.ocsp.CertificateIdentifier;
import br.com.jalvalor.pkix.ocsp.CertificateStatusResponse;
import br.com.jalvalor.pkix.ocsp.OCSPClient;
import br.com.jalvalor.pkix.ocsp.OCSPNoCheckExtension;
import br.com.jalvalor.pkix.ocsp.OCSPResponse;
import br.com.jalvalor.pkix.ocsp.ResponderIdentifier;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.pool.TSAServer;
import br.com.jalvalor.pkix.tsp.transport.TransportValidatorException;
import br.com.jalvalor.pkix.tsp.validator.TokenMainValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.tsp.validator.ValidatorException;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509IssuingDistributionPointExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509ReasonFlags;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.sdk.xmldsig.xades.ArchiveTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.ArchiveTimestamp;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRef;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRefs;
import br.com.jalvalor.sdk.xmldsig.xades.Cert;
import br.com.jalvalor.sdk.xmldsig.xades.CertificateValues;
import br.com.jalvalor.sdk.xmldsig.xades.CommitmentTypeIndication;
import br.com.jalvalor.sdk.xmldsig.xades.CompleteCertificateRefs;
import br.com.jalvalor.sdk.xmldsig.xades.CompleteRevocationRefs;
import br.com.jalvalor.sdk.xmldsig.xades.ValidationData;
import br.com.jalvalor.sdk.xmldsig.xades.ITimeStamping;
import br.com.jalvalor.sdk.xmldsig.xades.OCSPRef;
import br.com.jalvalor.sdk.xmldsig.xades.OCSPRefs;
import br.com.jalvalor.sdk.xmldsig.xades.RefsOnlyTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.RevocationValues;
import br.com.jalvalor.sdk.xmldsig.xades.SigAndRefsTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.SigPolicyQualifier;
import br.com.jalvalor.sdk.xmldsig.xades.SignaturePolicyIdentifier;
import br.com.jalvalor.sdk.xmldsig.xades.SignatureTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.SigningCertificate;
import br.com.jalvalor.sdk.xmldsig.xades.SigningTime;
import br.com.jalvalor.sdk.xmldsig.xades.XAdESTimeStamp;
import br.com.jalvalor.sdk.xmldsig.xades.XadesElement;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.EnvelopeType;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertiesList;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertyAlreadyDefinedException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLCRLSet;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLCertificateSet;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfo;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLKeyInfo;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignedMessage;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.xml.security.algorithms.JCEMapper;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Configuration set through the constructors and setters is reused by every verify call.
 * hashAlgorithmUri is overwritten by each signer chain check and each timestamp check.
 */
public class PolicyBasedXadesVerifier
{
  private CertificateManager certificateManager;
  private CRLManager crlManager;
  private IReferencedCRLRepository crlRepository;
  private IReferencedOCSPRepository ocspRepository;
  private ISignerCertificateRepository signerCertRepository;
  private IVerificationListener listener;
  private TSAServerPool tsaServerPool;
  /**
   * When true, addOcspResponse returns at once: no embedded or fetched OCSP response is collected,
   * and no error is raised even when the revocation rule requires OCSP.
   */
  private boolean bypassOCSPIfPossible = false;
  /**
   * Holds the digest URI derived from the signature algorithm checked most recently. It is set in
   * verifySignerCertChain and again in verifyTimeStamp.
   */
  private String hashAlgorithmUri;
  /**
   * Passed unchanged to SigningProcessPhase2 when verify adds missing unsigned properties.
   */
  private TSPValidationDataStrategy tspValidationDataStrategy;
  private String timestampHashAlg;
  /**
   * Hash algorithm name given to OCSPClient for the CertID of live OCSP requests.
   * setOcspRequestHash replaces it.
   */
  private String ocspRequestHash = StringTable.decode(105720);

  /**
   * Builds the listener from a policy: a null policy gives a listener that accepts the policy the
   * signature names, otherwise a listener fixed to the given policy.
   */
  public PolicyBasedXadesVerifier(ETSISignaturePolicy policy, CertificateManager certificateManager, CRLManager crlManager, IReferencedCRLRepository crlRepository, IReferencedOCSPRepository ocspRepo, ISignerCertificateRepository signerCertRepository)
    throws PolicyBaseVerificationException
  {
    this(createListener(policy), certificateManager, crlManager, crlRepository, ocspRepo, signerCertRepository);
  }

  /**
   * Picks AnyPAVerifierListener for a null policy and FixedPAVerifierListener otherwise. Neither
   * case returns null, so the delegated constructor's null check always passes.
   */
  private static IVerificationListener createListener(ETSISignaturePolicy policy)
  {
    IVerificationListener listener;
    if (policy == null)
      listener = new AnyPAVerifierListener();
    else
      listener = new FixedPAVerifierListener(policy);
    return listener;
  }

  /**
   * Only the listener is required; the managers and repositories are stored as given, even when
   * null. A null repository fails later, when a reference has to be resolved through it. The TSA
   * pool starts empty and is filled by addTSAConfiguration.
   */
  public PolicyBasedXadesVerifier(IVerificationListener listener, CertificateManager certificateManager, CRLManager crlManager, IReferencedCRLRepository crlRepository, IReferencedOCSPRepository ocspRepo, ISignerCertificateRepository signerCertRepository)
    throws PolicyBaseVerificationException
  {
    if (listener == null)
      throw new IllegalArgumentException(StringTable.decode(112254));

    this.listener = listener;
    this.certificateManager = certificateManager;
    this.crlManager = crlManager;
    this.crlRepository = crlRepository;
    this.ocspRepository = ocspRepo;
    this.signerCertRepository = signerCertRepository;
    this.tsaServerPool = new TSAServerPool();
  }

  /**
   * Returns a result that holds the policy, commitment type, signer certificate, chain, signing
   * time, revocation infos and every recorded failure. Policy non-compliance is recorded rather
   * than thrown. Missing policies, unresolvable references and unsupported algorithms are thrown
   * as PolicyBaseVerificationException. lastValidDate, when given, replaces the signed SigningTime
   * as the reference time if no signature timestamp exists.
   */
  public PolicyBasedCadesVerificationResult verify(XMLSignedMessage signedMessage, XMLSignerInformation signerInfo, Date lastValidDate)
    throws PolicyBaseVerificationException
  {
    if (signerInfo == null)
      throw new IllegalArgumentException(StringTable.decode(75579));

    // Keyed by the signing-certificate attribute OID. verifySignerCertificate stores the
    // SigningCertificate property here, and resolveCaChain reads it back, so those two calls must
    // keep this order.
    Map map = new HashMap();

    // Throws when no policy can be found or the one found does not match the signature's policy
    // hash, so a policy is available for the rest of the method.
    PolicyBasedCadesVerificationResult res = resolvePolicy(signerInfo, this.listener);

    ETSISignaturePolicy policy = res.getPolicy();
    // May be null when the signature carries no CommitmentTypeIndication. The select helpers then
    // fall back to the policy's common rules first.
    String commitmentTypeUri = getCommitmentTypeUri(signerInfo);
    res.setCommitmentTypeUri(commitmentTypeUri);
    try
    {
      // Must run first: it sets res's signer certificate, which checkSigningRules, the chain
      // checks and the revocation checks all read.
      verifySignerCertificate(signerInfo, policy, commitmentTypeUri, res, map);

      // These sets gather certificates, CRLs and OCSP values found in ValidationData elements that
      // follow timestamps. The signature-timestamp pass fills them first, and
      // processUnsignedProperties extends them, so a later timestamp can build its chain from data
      // attached to earlier ones.
      Set newCerts = new HashSet();
      Set newCrls = new HashSet();
      Set newOcsps = new HashSet();

      // Sets res's signing time, which validateRevocation and the later timestamp checks use as
      // their reference time.
      checkSigningRules(signedMessage, signerInfo, policy, commitmentTypeUri, res, lastValidDate, newCerts, newCrls, newOcsps);

      // Rules are looked up again here because resolveCaChain needs the signer-and-verifier rules
      // rather than a trust condition.
      resolveCaChain(signerInfo, selectSignerAndVerifierRules(policy, commitmentTypeUri), res, map);

      // true selects the signing-certificate trust condition; the timestamp path passes false
      // instead.
      ITrustCondition trustCondition = selectTrustCondition(policy, commitmentTypeUri, true);

      ETSIAlgorithmConstraintSet constraints = selectAlgorithmConstraints(policy, commitmentTypeUri);

      // Can extend or replace res's CA chain, so the revocation step below sees the completed
      // chain.
      verifySignerCertChain(trustCondition, constraints, signerInfo.getSignatureAlgorithm(), res);

      // Needs both the signing time and the final CA chain, which is why it comes after the two
      // chain steps.
      validateRevocation(signerInfo, policy, commitmentTypeUri, res);

      processUnsignedProperties(signerInfo, policy, commitmentTypeUri, res, newCerts, newCrls, newOcsps);
    }
    catch (NotInComplianceWithSignaturePolicyException e) {
      res.addFailure(e);
    } catch (NoSuchAlgorithmException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(112278), e);
    }
    touchSignatureProperties(signerInfo, res);

    // Properties are only added to a signature that verified without recorded failures.
    if (res.isOK())
    {
      ETSISignerAndVerifierRules veriferRules = selectSignerAndVerifierRules(policy, commitmentTypeUri);
      List attrs = veriferRules.getVerifierMandatedUnsignedAttr();

      PropertiesList unsignedProperties = signerInfo.getUnsignedSignatureProperties();
      boolean update = false;
      // update becomes true as soon as one verifier-mandated unsigned property is absent. Example:
      // mandated [A, B] with only A present sets it at B.
      for (int i = 0; i < attrs.size(); i++)
      {
        if (unsignedProperties.getProperty((String)attrs.get(i)) != null)
          continue;
        update = true;
        break;
      }
      if (update)
      {

        // The commitment is copied into phase 1. A commitment value phase 1 rejects is ignored, so
        // phase 2 still runs with phase 1's own setting.
        SigningProcessPhase1 phase1 = new SigningProcessPhase1(policy, policy.getPolicyURL());
        try {
          phase1.setCommitment(commitmentTypeUri);
        }
        catch (NumberFormatException localNumberFormatException)
        {
        }
        catch (UnsuportedCommitmentException localUnsuportedCommitmentException)
        {
        }
        SigningProcessPhase2 phase2 = new SigningProcessPhase2(phase1, this.crlManager, this.crlRepository, this.ocspRepository, this.signerCertRepository);

        phase2.setTspValidationDataStrategy(this.tspValidationDataStrategy);

        phase2.setTimestampHashAlg(this.timestampHashAlg);

        TSAServer[] servers = this.tsaServerPool.getTsaServerList();
        // Every configured TSA is offered to phase 2. A server that fails to register is skipped
        // so that the remaining servers are still tried.
        for (int i = 0; i < servers.length; i++)
        {
          try
          {
            phase2.addTSAConfiguration(servers[i]);
          }
          catch (Exception localException)
          {
          }
        }

        // Snapshot of the property count, compared at the end to tell whether anything was added.
        int size = unsignedProperties.size();
        try
        {
          // Each property is added only when the verifier rules mandate it and the signature lacks
          // it. The additions run in a fixed order: signature timestamp, reference lists, the
          // timestamps over the references, certificate and revocation values, then archive
          // timestamps. An already-defined property is skipped silently.
          if ((attrs.contains(StringTable.decode(102263))) && 
            (unsignedProperties.getProperty(StringTable.decode(102263)) == null)) {
            try {
              phase2.addSignatureTimeStamp(signerInfo);
            }
            catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
            {
            }

          }

          if ((attrs.contains(CompleteCertificateRefs.Type)) && 
            (unsignedProperties.getProperty(CompleteCertificateRefs.Type) == null)) {
            try {
              phase2.addCompleteCertificateRefs(signerInfo, res.getCaChain());
            }
            catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
            {
            }

          }

          // Built lazily and at most once, so CompleteRevocationRefs and RevocationValues are both
          // produced from the same CertificateStatus list.
          List certStatuses = null;
          if ((attrs.contains(CompleteRevocationRefs.Type)) && 
            (unsignedProperties.getProperty(CompleteRevocationRefs.Type) == null)) {
            certStatuses = buildCertificateStatuses(res);
            try {
              phase2.addCompleteRevocationRefs(signerInfo, certStatuses);
            }
            catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
            {
            }

          }

          if ((attrs.contains(StringTable.decode(102282))) && 
            (unsignedProperties.getProperty(StringTable.decode(102282)) == null)) {
            try {
              phase2.addSigAndRefsTimeStamp(signerInfo);
            }
            catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
            {
            }

          }

          if ((attrs.contains(StringTable.decode(102302))) && 
            (unsignedProperties.getProperty(StringTable.decode(102302)) == null)) {
            try {
              phase2.addRefsOnlyTimeStamp(signerInfo);
            }
            catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
            {
            }

          }

          if ((attrs.contains(CertificateValues.Type)) && 
            (unsignedProperties.getProperty(CertificateValues.Type) == null)) {
            try {
              phase2.addCertificateValues(signerInfo, res.getCaChain());
            }
            catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
            {
            }

          }

          if ((attrs.contains(RevocationValues.Type)) && 
            (unsignedProperties.getProperty(RevocationValues.Type) == null)) {
            if (certStatuses == null) {
              certStatuses = buildCertificateStatuses(res);
            }
            try {
              phase2.addRevocationValues(signerInfo, certStatuses);
            }
            catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
            {
            }

          }

          // An archive timestamp is added only when every existing element of this type uses the
          // prefix from the string table entry that processUnsignedProperties also tests. An empty
          // list passes trivially.
          if (attrs.contains(StringTable.decode(90061)))
          {
            List validations = unsignedProperties.getProperties(StringTable.decode(90061));

            boolean useDraftVersion = false;
            Iterator iterator = validations.iterator();
            while (iterator.hasNext()) {
              XadesElement archive = (XadesElement)iterator.next();

              if (!archive.getElementNSPrefix().equalsIgnoreCase(StringTable.decode(89917)))
              {
                useDraftVersion = true;
                break;
              }
            }

            if (!useDraftVersion) {
              try {
                phase2.addArchiveTimeStamp(signerInfo);
              }
              catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
              {
              }

            }

          }

          // This branch is keyed by a different mandated attribute but scans the same element type
          // with the opposite prefix test: it adds a timestamp only when no existing element uses
          // that prefix.
          if (attrs.contains(StringTable.decode(106377)))
          {
            List validations = unsignedProperties.getProperties(StringTable.decode(90061));

            boolean useDraftVersion = false;
            Iterator iterator = validations.iterator();
            while (iterator.hasNext()) {
              XadesElement val = (XadesElement)iterator.next();

              if (val.getElementNSPrefix().equalsIgnoreCase(StringTable.decode(89917)))
              {
                useDraftVersion = true;
                break;
              }
            }

            if (!useDraftVersion) {
              try {
                phase2.addTimeStamp(signerInfo);
              }
              catch (PropertyAlreadyDefinedException localPropertyAlreadyDefinedException)
              {
              }

            }

          }

          // Marks the result as changed only when at least one property was really added.
          if (unsignedProperties.size() != size) {
            res.setUpdated(true);
          }
        }
        catch (PolicyBaseSigningException e) {
          // A failure while building a new property is recorded as a signing-rules failure instead
          // of aborting verification.
          res.addFailure(new SigningRulesException(StringTable.decode(106752), e));
        }
      }
    }

    return res;
  }

  private void touchSignatureProperties(XMLSignerInformation signerInfo, PolicyBasedCadesVerificationResult res)
  {
    PropertiesList signedProperties = signerInfo.getSignedSignatureProperties();
    PropertiesList unsignedProperties = signerInfo.getUnsignedSignatureProperties();
  }

  /**
   * Produces one CertificateStatus per revocation info, in the same order, for phase 2 to
   * reference or embed. Every CRL of an entry is copied, but only its first OCSP response is kept.
   * Example: infos [{CRLs A,B}, {OCSPs X,Y}] give statuses [{A,B}, {X}].
   */
  private List buildCertificateStatuses(PolicyBasedCadesVerificationResult res) {
    List result = new ArrayList(res.getRevocationInfos().size());
    for (int i = 0; i < res.getRevocationInfos().size(); i++) {
      CertificateStatus status = new CertificateStatus();
      RevocationInformations informations = (RevocationInformations)res.getRevocationInfos().get(i);

      if ((informations.getCrls() != null) && (informations.getCrls().size() > 0)) {
        for (int j = 0; j < informations.getCrls().size(); j++) {
          status.addCrlInfo((X509CRLImpl)informations.getCrls().get(j));
        }

      }

      if ((informations.getOcsps() != null) && (informations.getOcsps().size() > 0)) {
        status.setBasicOCSPResponse((BasicOCSPResponse)informations.getOcsps().get(0));
      }

      result.add(status);
    }
    return result;
  }

  /**
   * Walks the unsigned properties in document order and validates each SigAndRefs, RefsOnly and
   * archive timestamp. Each timestamp sees the validation data attached to itself (the element
   * right after it) plus everything gathered earlier, but never data attached to later elements. A
   * failed timestamp is recorded on res, while decoding errors and signing-time violations are
   * thrown.
   */
  private void processUnsignedProperties(XMLSignerInformation signerInfo, ETSISignaturePolicy policy, String commitmentTypeUri, PolicyBasedCadesVerificationResult res, Set certs, Set crls, Set ocsps)
    throws PolicyBaseVerificationException
  {
    PropertiesList unsignedProperties = signerInfo.getUnsignedSignatureProperties();
    if (unsignedProperties == null) {
      return;
    }
    List properties = unsignedProperties.getProperties();
    for (int i = 0; i < unsignedProperties.size(); i++) {
      Set newCerts = new HashSet();
      Set newCrls = new HashSet();
      Set newOcsps = new HashSet();
      // The ValidationData for a timestamp must be the element at i + 1; collectValidationData
      // ignores anything further away.
      if (((XadesElement)properties.get(i)).getElementType().equals(StringTable.decode(102282)))
      {
        SigAndRefsTimeStamp ats = (SigAndRefsTimeStamp)properties.get(i);

        collectValidationData(properties, i + 1, newCerts, newCrls, newOcsps);

        validateSigAndRefsTimeStamp(signerInfo, policy, commitmentTypeUri, res, ats, newCerts, certs, newCrls, crls, newOcsps, ocsps);

      }

      if (((XadesElement)properties.get(i)).getElementType().equals(StringTable.decode(102302)))
      {
        RefsOnlyTimeStamp ats = (RefsOnlyTimeStamp)properties.get(i);

        collectValidationData(properties, i + 1, newCerts, newCrls, newOcsps);

        validateRefsOnlyTimeStamp(signerInfo, policy, commitmentTypeUri, res, ats, newCerts, certs, newCrls, crls, newOcsps, ocsps);

      }

      if (((XadesElement)properties.get(i)).getElementType().equals(StringTable.decode(90061)))
      {
        // The namespace prefix decides which of the two archive timestamp classes the element is
        // cast to. Both go through the same validation.
        if (((XadesElement)properties.get(i)).getElementNSPrefix().equalsIgnoreCase(StringTable.decode(89917)))
        {
          ArchiveTimeStamp ats = (ArchiveTimeStamp)properties.get(i);

          collectValidationData(properties, i + 1, newCerts, newCrls, newOcsps);

          validateXAdESTimeStamp(signerInfo, policy, commitmentTypeUri, res, ats, newCerts, certs, newCrls, crls, newOcsps, ocsps);
        }
        else {
          ArchiveTimestamp ats = (ArchiveTimestamp)properties.get(i);

          collectValidationData(properties, i + 1, newCerts, newCrls, newOcsps);

          validateXAdESTimeStamp(signerInfo, policy, commitmentTypeUri, res, ats, newCerts, certs, newCrls, crls, newOcsps, ocsps);
        }

      }

      // New data is merged after the timestamp is checked, so a timestamp is never validated
      // against the caller's sets already containing its own data twice.
      certs.addAll(newCerts);
      crls.addAll(newCrls);
      ocsps.addAll(newOcsps);
    }
  }

  /**
   * Looks at exactly one element. If it is a ValidationData, its certificate values and its CRL
   * and OCSP values go into the given sets. An index at or past the end of the list, for example a
   * timestamp that is the last property, adds nothing. Index 0 is rejected because validation data
   * always follows a timestamp.
   */
  private void collectValidationData(List properties, int startIndex, Set certs, Set crls, Set ocsps)
  {
    if ((properties == null) || (startIndex < 1) || (startIndex >= properties.size())) {
      return;
    }
    if (((XadesElement)properties.get(startIndex)).getElementType().equalsIgnoreCase(ValidationData.Type))
    {
      ValidationData vd = (ValidationData)properties.get(startIndex);
      CertificateValues certificateValues = vd.getCertValues();
      if ((certificateValues != null) && (certificateValues.hasValues())) {
        List certList = certificateValues.getCertValuesList();
        for (X509CertificateImpl x509CertImp : (List<X509CertificateImpl>)certList)
          certs.add(x509CertImp);
      }
      RevocationValues revocationValues = vd.getRevValues();
      if ((revocationValues != null) && (revocationValues.hasValues())) {
        List crlList = revocationValues.getCRLValues();
        if ((crlList != null) && (crlList.size() > 0)) {
          for (int j = 0; j < crlList.size(); j++) {
            crls.add(crlList.get(j));
          }
        }
        List ocspList = revocationValues.getOCSPValues();
        if ((ocspList != null) && (ocspList.size() > 0)) {
          for (int j = 0; j < ocspList.size(); j++)
            ocsps.add(ocspList.get(j));
        }
      }
    }
  }

  /**
   * Used for both archive timestamp classes. The token's data is rebuilt from the signer
   * information and checked by verifyTimeStamp against res's signing time. A decoding or grouping
   * error throws, while a plain validation failure is only recorded.
   */
  private void validateXAdESTimeStamp(XMLSignerInformation signerInfo, ETSISignaturePolicy policy, String commitmentTypeUri, PolicyBasedCadesVerificationResult res, XAdESTimeStamp ats, Set newCerts, Set certs, Set newCrls, Set crls, Set newOcsps, Set ocsps)
    throws PolicyBaseVerificationException
  {
    TSPToken tst;
    try
    {
      tst = ats.getToken();
    }
    catch (DecodingException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(112300), e);
    }

    TokenValidatorParams params = new TokenValidatorParams();
    try
    {
      byte[] data = ats.groupDataToBeTimeStamped(signerInfo);
      params.setSource(new ByteArrayInputStream(data));
      params.setSource(new ByteArrayInputStream(data));
    } catch (PolicyBaseSigningException e) {
      X509Certificate cert = tst.getSignerCertificate();
      // The error message names the TSA certificate's issuer, or falls back to fixed text when the
      // token carries no signer certificate.
      String issuer = cert != null ? cert.getIssuerDN().getName() : StringTable.decode(15428);
      Date time = tst.getTokenInfo().getGenTime();
      throw new PolicyBaseVerificationException(StringTable.decode(112352) + issuer + StringTable.decode(4899) + time, e);
    }

    // The token validator is told to trust the TSA certificate because verifyTimeStamp checks that
    // chain itself against the policy's trust conditions and revocation rules.
    params.setSignerCertificateTrusted(true);

    TokenMainValidator verifier = new TokenMainValidator();
    if (!verifyTimeStamp(ats, policy, commitmentTypeUri, params, verifier, res.getSigningTime(), newCerts, certs, newCrls, crls, newOcsps, ocsps))
    {
      res.addFailure(new TimestampVerificationException(tst, StringTable.decode(112390)));
    }
  }

  /**
   * Same flow as validateXAdESTimeStamp, with messages specific to the RefsOnly timestamp.
   */
  private void validateRefsOnlyTimeStamp(XMLSignerInformation signerInfo, ETSISignaturePolicy policy, String commitmentTypeUri, PolicyBasedCadesVerificationResult res, RefsOnlyTimeStamp ats, Set newCerts, Set certs, Set newCrls, Set crls, Set newOcsps, Set ocsps)
    throws PolicyBaseVerificationException
  {
    TokenValidatorParams params = new TokenValidatorParams();

    TSPToken tst;
    try {
      tst = ats.getToken();
    } catch (DecodingException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(112300), e);
    }

    try
    {
      byte[] data = ats.groupDataToBeTimeStamped(signerInfo);

      params.setSource(new ByteArrayInputStream(data));
    } catch (PolicyBaseSigningException e) {
      X509Certificate cert = tst.getSignerCertificate();
      String issuer = cert != null ? cert.getIssuerDN().getName() : StringTable.decode(15428);
      Date time = tst.getTokenInfo().getGenTime();
      throw new PolicyBaseVerificationException(StringTable.decode(112452) + issuer + StringTable.decode(4899) + time, e);
    }

    params.setSignerCertificateTrusted(true);

    TokenMainValidator verifier = new TokenMainValidator();
    if (!verifyTimeStamp(ats, policy, commitmentTypeUri, params, verifier, res.getSigningTime(), newCerts, certs, newCrls, crls, newOcsps, ocsps))
    {
      res.addFailure(new TimestampVerificationException(tst, StringTable.decode(112491)));
    }
  }

  /**
   * Same flow as validateXAdESTimeStamp. For the error message, the TSA certificate is looked up
   * with help from the certificate manager.
   */
  private void validateSigAndRefsTimeStamp(XMLSignerInformation signerInfo, ETSISignaturePolicy policy, String commitmentTypeUri, PolicyBasedCadesVerificationResult res, SigAndRefsTimeStamp ats, Set newCerts, Set certs, Set newCrls, Set crls, Set newOcsps, Set ocsps)
    throws PolicyBaseVerificationException
  {
    TokenValidatorParams params = new TokenValidatorParams();

    TSPToken tst;
    try {
      tst = ats.getToken();
    } catch (DecodingException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(112518), e);
    }

    try
    {
      byte[] data = ats.groupDataToBeTimeStamped(signerInfo);
      params.setSource(new ByteArrayInputStream(data));
    } catch (PolicyBaseSigningException e) {
      X509Certificate cert = tst.getSignerCertificate(this.certificateManager);
      String issuer = cert != null ? cert.getIssuerDN().getName() : StringTable.decode(15428);
      Date time = tst.getTokenInfo().getGenTime();
      throw new PolicyBaseVerificationException(StringTable.decode(112572) + issuer + StringTable.decode(4899) + time, e);
    }

    params.setSignerCertificateTrusted(true);

    TokenMainValidator verifier = new TokenMainValidator();
    if (!verifyTimeStamp(ats, policy, commitmentTypeUri, params, verifier, res.getSigningTime(), newCerts, certs, newCrls, crls, newOcsps, ocsps))
    {
      res.addFailure(new TimestampVerificationException(tst, StringTable.decode(112613)));
    }
  }

  /**
   * Fills res's revocation infos for the signer's chain and then checks them. With a
   * CompleteRevocationRefs property, each reference is resolved to one RevocationInformations, and
   * buildCaRevocationInfos regroups those per chain position. Without it, data is collected per
   * certificate from the embedded CRLs and OCSP values, the repositories, a live OCSP query and
   * the CRL manager, as the policy's revocation rules demand. Compliance breaches throw, while
   * revocation findings become failures on res.
   */
  private void validateRevocation(XMLSignerInformation signerInfo, ETSISignaturePolicy policy, String commitmentTypeUri, PolicyBasedCadesVerificationResult res)
    throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException
  {
    IRevocationRules revRules = selectRevocationRules(policy, commitmentTypeUri, true);

    ETSISignerAndVerifierRules signerRules = selectSignerAndVerifierRules(policy, commitmentTypeUri);
    List attrs = signerRules.getSignerMandatedUnsignedAttr();

    PropertiesList unsignedProperties = signerInfo.getUnsignedSignatureProperties();
    boolean mustRebuild = true;

    if ((unsignedProperties != null) && (unsignedProperties.getProperty(CompleteRevocationRefs.Type) != null))
    {
      List crefs = unsignedProperties.getProperties(CompleteRevocationRefs.Type);
      // Zero is excluded by the branch condition, so this rejects two or more reference
      // properties.
      if (crefs.size() != 1) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(112698));
      }
      CompleteRevocationRefs crefArg = (CompleteRevocationRefs)crefs.get(0);
      CRLRefs crlRefs = crefArg.getCRLRefs();
      OCSPRefs ocspRefs = crefArg.getOCSPRefs();

      ETSICertRevReq etsiRule = revRules.getRevocationRules();

      // Both the signer-level and the CA-level requirements of the policy must be satisfied by the
      // referenced CRLs and OCSP responses before any of them is resolved.
      boolean isCompliant = etsiRule.checkSignerRequirements(crlRefs, ocspRefs, res.getSignerCert());

      if (!isCompliant) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(112797));
      }

      isCompliant = etsiRule.checkCARequirements(crlRefs, ocspRefs, res.getSignerCert());

      if (!isCompliant) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(112892));
      }
      List selectedRevocationInfos = new ArrayList();
      // Without RevocationValues, the referenced data must be found outside the signature: CRLs in
      // KeyInfo or the CRL repository, OCSP responses in the OCSP repository.
      if (unsignedProperties.getProperty(RevocationValues.Type) == null)
      {
        // Missing values are a breach only when the signer had to include them and the verifier is
        // not going to add them itself.
        if ((attrs.contains(RevocationValues.Type)) && 
          (!signerRules.getVerifierMandatedUnsignedAttr().contains(RevocationValues.Type)))
        {
          throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(112978));
        }

        XMLCRLSet xmlCRLSet = signerInfo.getKeyInfo().getCrlSet();

        List parentCerts = new ArrayList();
        parentCerts.add(res.getSignerCert());
        List allXMLCRLsList = new ArrayList();
        if (xmlCRLSet != null) {
          allXMLCRLsList.addAll(xmlCRLSet.getCrlList());
        }

        List crlRefList = crlRefs != null ? crlRefs.getCRLRefList() : Collections.emptyList();
        for (int i = 0; i < crlRefList.size(); i++) {
          RevocationInformations time = new RevocationInformations();
          CRLRef ref = (CRLRef)crlRefList.get(i);
          boolean forwarded = false;
          // A matched CRL is removed from the pool, so one embedded CRL cannot satisfy two
          // references. The loop breaks right after the removal, so the shifted index is never
          // reused.
          for (int j = 0; j < allXMLCRLsList.size(); j++) {
            X509CRLImpl crl = (X509CRLImpl)allXMLCRLsList.get(j);
            try {
              if (ref.identify(crl)) {
                time.addCrl(crl);
                allXMLCRLsList.remove(j);
                forwarded = true;
                break;
              }
            } catch (NoSuchAlgorithmException e) {
              throw new PolicyBaseVerificationException(StringTable.decode(113027), e);
            }
            catch (CRLException e) {
              throw new PolicyBaseVerificationException(StringTable.decode(113065), e);
            }

          }

          // Fallback to the repository by digest value. The identify check that follows confirms
          // the fetched CRL matches the whole reference, and the message names the reference
          // index.
          if (!forwarded) {
            X509CRLImpl crl = null;
            try {
              crl = this.crlRepository.getReferencedCRL(ref.getDigestAlgAndValue().getDigestValue());
            }
            catch (ReferencedCRLRepositoryException e) {
              throw new PolicyBaseVerificationException(e);
            }
            if (crl == null) {
              throw new PolicyBaseVerificationException(StringTable.decode(109072) + i + StringTable.decode(109120));
            }
            try
            {
              if (!ref.identify(crl)) {
                throw new PolicyBaseVerificationException(StringTable.decode(109136) + i + StringTable.decode(33));
              }

              time.addCrl(crl);
            }
            catch (NoSuchAlgorithmException e) {
              throw new PolicyBaseVerificationException(StringTable.decode(113027), e);
            }
            catch (CRLException e) {
              throw new PolicyBaseVerificationException(StringTable.decode(113065), e);
            }
          }

          selectedRevocationInfos.add(time);
        }

        List ocspRefList = ocspRefs != null ? ocspRefs.getOCSPRefList() : Collections.emptyList();

        // Unlike CRLs, OCSP references are never matched against embedded data on this path; each
        // one must come from the repository and match its reference.
        for (int i = 0; i < ocspRefList.size(); i++) {
          RevocationInformations time = new RevocationInformations();
          OCSPResponse ref;
          try
          {
            ref = this.ocspRepository.getReferencedOCSPResponse(((OCSPRef)ocspRefList.get(i)).getDigestAlgAndValue().getDigestValue());
          }
          catch (ReferencedOCSPRepositoryException e)
          {
            throw new PolicyBaseVerificationException(e);
          }

          if (ref == null) {
            throw new PolicyBaseVerificationException(StringTable.decode(109198) + i + StringTable.decode(109120));
          }

          if (!((OCSPRef)ocspRefList.get(i)).identify(ref)) {
            throw new PolicyBaseVerificationException(StringTable.decode(109255) + i + StringTable.decode(33));
          }

          time.addOcsp(ref);
          selectedRevocationInfos.add(time);
        }

      }
      else
      {
        // Exactly one RevocationValues is allowed. Each reference must be found in it, and
        // containsAllReferences copies the matched data into the fresh RevocationInformations.
        List val = unsignedProperties.getProperties(RevocationValues.Type);
        if (val.size() != 1) {
          throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(109326));
        }

        RevocationValues rValue = (RevocationValues)val.get(0);

        if (crlRefs != null) {
          List crlRefList = crlRefs.getCRLRefList();
          for (int i = 0; i < crlRefList.size(); i++) {
            RevocationInformations time = new RevocationInformations();
            try {
              if (!rValue.containsAllReferences((CRLRef)crlRefList.get(i), time))
              {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113089) + i + StringTable.decode(113132));
              }
            }
            catch (NoSuchAlgorithmException e)
            {
              throw new PolicyBaseVerificationException(StringTable.decode(113169), e);
            }
            catch (CRLException e) {
              throw new PolicyBaseVerificationException(StringTable.decode(113217), e);
            }

            selectedRevocationInfos.add(time);
          }

        }

        if (ocspRefs != null) {
          List ocspRefList = ocspRefs.getOCSPRefList();
          for (int i = 0; i < ocspRefList.size(); i++) {
            RevocationInformations time = new RevocationInformations();
            if (!rValue.containsAllReferences((OCSPRef)ocspRefList.get(i), time))
            {
              throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113089) + i + StringTable.decode(113132));
            }

            selectedRevocationInfos.add(time);
          }
        }

      }

      // One entry per reference, CRL references first and then OCSP references. mustRebuild is
      // still true, so these are regrouped below.
      res.setRevocationInfos(selectedRevocationInfos);
    }
    else
    {
      // Missing references are a breach only when the signer had to include them and the verifier
      // will not add them itself.
      if ((attrs.contains(CompleteRevocationRefs.Type)) && 
        (!signerRules.getVerifierMandatedUnsignedAttr().contains(CompleteRevocationRefs.Type)))
      {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(112642));
      }
      try
      {
        X509CertificateImpl signerCert = res.getSignerCert();
        X509CertificateImpl[] caCerts = res.getCaChain();

        // Revocation data is sought as of the signing time fixed by checkSigningRules.
        Date lastValidationDate = res.getSigningTime();

        // The CRL pool combines the KeyInfo CRLs and the CRL values of RevocationValues. OCSP
        // candidates come only from RevocationValues, and stay null when there is none.
        XMLCRLSet allXMLCRLSet = new XMLCRLSet();
        XMLCRLSet keyInfoCRLSet = signerInfo.getKeyInfo().getCrlSet();
        if (keyInfoCRLSet != null) {
          List crlList = keyInfoCRLSet.getCrlList();
          for (int i = 0; i < crlList.size(); i++) {
            allXMLCRLSet.addCrl((X509CRLImpl)crlList.get(i));
          }

        }

        List allOCSPs = null;
        if ((unsignedProperties != null) && 
          (unsignedProperties.getProperty(RevocationValues.Type) != null))
        {
          RevocationValues rValues = (RevocationValues)unsignedProperties.getProperty(RevocationValues.Type);

          List crlList = rValues.getCRLValues();
          if ((crlList != null) && (crlList.size() > 0)) {
            for (int i = 0; i < crlList.size(); i++) {
              allXMLCRLSet.addCrl((X509CRLImpl)crlList.get(i));
            }
          }

          List ocspList = rValues.getOCSPValues();
          allOCSPs = ocspList;
        }
        // The last argument is true when the signer certificate has already expired now. In
        // addCrlsFor that flag enables the CRL repository lookup.
        ArrayList subjectInfos = buildRevocationInfos(signerCert, caCerts, lastValidationDate, allXMLCRLSet, allOCSPs, revRules, selectTrustCondition(policy, commitmentTypeUri, true), res.getSignerCert().getNotAfter().before(new Date()));

        res.setRevocationInfos(subjectInfos);

        mustRebuild = false;
      }
      catch (RevocationValidationException e) {
        res.addFailure(new SignerRevocationException(e.getBadCRL(), e.getMessage()));

        return;
      }
    }

    // Only reference-derived infos need regrouping. Collected infos are already one per chain
    // position.
    if (mustRebuild) {
      buildCaRevocationInfos(res);
    }
    List subjectInfos = res.getRevocationInfos();
    if (subjectInfos == null)
      return;
    checkRevocationInfos(res, subjectInfos);
  }

  /**
   * Turns the flat reference-derived list into one entry per chain position, stopping at the first
   * self-signed certificate. Position i holds the CRLs issued and signed by chain[i+1] and the
   * OCSP responses whose CertID names chain[i] under issuer chain[i+1]. Example: [signer, subCA,
   * root] yields two entries, signer data from subCA and subCA data from root. A non-self-signed
   * position with neither CRL nor OCSP throws.
   */
  private void buildCaRevocationInfos(PolicyBasedCadesVerificationResult res)
    throws PolicyBaseVerificationException
  {
    X509CertificateImpl signer = res.getSignerCert();
    X509CertificateImpl[] chain = buildFullChain(signer, res.getCaChain());
    List result = new ArrayList(chain.length);

    List subjectInfos = res.getRevocationInfos();
    for (int index = 0; index < chain.length; index++) {
      Iterator iterator = subjectInfos.iterator();
      RevocationInformations info = new RevocationInformations();
      // The iterator is created before this check, but the loop ends here for a trust anchor, so
      // no entry is made for it.
      if (chain[index].isSelfSign()) {
        break;
      }
      while (iterator.hasNext()) {
        RevocationInformations nextInfo = (RevocationInformations)iterator.next();
        List list = nextInfo.getCrls();
        if (list != null) {
          for (int i = 0; i < list.size(); i++) {
            X509CRLImpl crl = (X509CRLImpl)list.get(i);
            if (isCrlIssuedBy(crl, chain[(index + 1)])) {
              info.addCrl(crl);
            }
          }
        }
        list = nextInfo.getOcsps();
        if (list != null) {
          for (int i = 0; i < list.size(); i++) {
            BasicOCSPResponse ocsp = (BasicOCSPResponse)list.get(i);
            if (matchesCertId(ocsp, chain[index], chain[(index + 1)])) {
              info.addOcsp(ocsp);
            }
          }
        }
      }
      if (((info.getCrls() == null) || (info.getCrls().size() == 0)) && ((info.getOcsps() == null) || (info.getOcsps().size() == 0)))
      {
        throw new PolicyBaseVerificationException(StringTable.decode(113261) + index + StringTable.decode(113297));
      }

      result.add(info);
    }
    res.setRevocationInfos(result);
  }

  /**
   * Rebuilds the CertID with each single response's own hash algorithm, so the comparison uses the
   * same algorithm as the responder. A response that cannot be rebuilt counts as no match.
   */
  private boolean matchesCertId(BasicOCSPResponse ocsp, X509CertificateImpl cert, X509CertificateImpl issuer) {
    List responses = ocsp.getResponses();
    for (int i = 0; i < responses.size(); i++) {
      CertificateStatusResponse response = (CertificateStatusResponse)responses.get(i);
      try {
        CertificateIdentifier id = new CertificateIdentifier(cert, issuer, response.getCertID().getHashAlgorithm());
        if (response.getCertID().equals(id)) {
          return true;
        }
      }
      catch (Exception localException) {
      }
    }
    return false;
  }

  /**
   * Both the issuer name and the CRL signature must match the candidate certificate. A signature
   * error yields false instead of an exception.
   */
  private boolean isCrlIssuedBy(X509CRLImpl crl, X509CertificateImpl cert) {
    if (crl.getIssuerDN().equals(cert.getSubject())) {
      try {
        crl.verify(cert.getPublicKey());
        return true;
      }
      catch (Exception localException) {
        return false;
      }
    }
    return false;
  }

  /**
   * Each entry at index i describes one subject: the signer when i is 0, otherwise chain[i-1],
   * always with chain[i] as its issuer. CRL and OCSP problems are recorded as failures, never
   * thrown. For entries built from signature attributes (isInfosFromAttributes), CRL coverage and
   * OCSP status and timing are also enforced. revocationFor builds its entries with the false
   * constructor argument, while the regrouping and reference paths use the other constructors.
   */
  private void checkRevocationInfos(PolicyBasedCadesVerificationResult res, List revInfos)
    throws PolicyBaseVerificationException
  {
    X509CertificateImpl signer = res.getSignerCert();
    X509CertificateImpl[] chain = res.getCaChain();

    for (int index = 0; index < revInfos.size(); index++) {
      RevocationInformations info = (RevocationInformations)revInfos.get(index);
      X509CertificateImpl subjectCert;
      if (index == 0) {
        subjectCert = signer;
      } else {
        subjectCert = chain[(index - 1)];
      }

      List crls = info.getCrls();
      // flags accumulates the reason codes covered by the CRLs accepted so far for this subject.
      if (crls.size() > 0) {
        X509ReasonFlags flags = new X509ReasonFlags();
        for (int i = 0; i < crls.size(); i++) {
          X509CRLImpl crl = (X509CRLImpl)crls.get(i);
          // The issuer's key usage, when present, must allow CRL signing. Without the extension no
          // restriction is applied.
          X509KeyUsageExtension usage = (X509KeyUsageExtension)chain[index].getExtensions().getExtension(X509KeyUsageExtension.OID);
          if ((usage != null) && 
            (!usage.isCrlSign())) {
            res.addFailure(new SignerRevocationException(crl, StringTable.decode(107513)));
          }

          try
          {
            crl.verify(chain[index].getPublicKey(), StringTable.decode(-28461));
          } catch (Exception e) {
            SignerRevocationException exception = new SignerRevocationException(crl, StringTable.decode(107545));

            exception.initCause(e);
            res.addFailure(exception);
          }

          X509ReasonFlags crlFlags = null;
          if (info.isInfosFromAttributes()) {
            crlFlags = crlCoverage(crl, subjectCert, chain[index], res.getSigningTime());

            // A CRL that covers this subject for no reason, or one whose reasons setReasons
            // reports false for, is skipped before its revocation entries are read.
            if ((crlFlags == null) || 
              (!flags.setReasons(crlFlags)))
            {
              continue;
            }
          }
          X509CRLEntry entry = crl.getRevokedCertificate(subjectCert.getSerialNumber());
          // A revocation counts when its date is on or before the signing time. Example: signed at
          // 10:00, revoked at 10:00 is a failure, revoked at 10:01 is not.
          if ((entry != null) && 
            (!entry.getRevocationDate().after(res.getSigningTime())))
          {
            res.addFailure(new SignerCertException(subjectCert, StringTable.decode(107570)));
          }
        }

        // Entries from attributes must end up covering every reason code. Otherwise the subject is
        // flagged even when no CRL listed it as revoked.
        if ((info.isInfosFromAttributes()) && 
          (!flags.isAllSet())) {
          res.addFailure(new SignerCertException(subjectCert, StringTable.decode(107622)));
        }

      }

      List ocsps = info.getOcsps();
      if (ocsps.size() > 0)
        for (int i = 0; i < ocsps.size(); i++) {
          BasicOCSPResponse ocspResp = (BasicOCSPResponse)ocsps.get(i);
          // Only the first single response's status is read. By the OCSP standard, 0 means good
          // and 1 means revoked.
          int status = ((CertificateStatusResponse)ocspResp.getResponses().get(0)).getCertStatus();
          if (info.isInfosFromAttributes()) {
            if (status != 0) {
              res.addFailure(new SignerRevocationException(ocspResp, StringTable.decode(107665)));
              continue;
            }
            // A response produced after the subject expired is rejected for attribute-based
            // entries.
            if (ocspResp.getProducedAt().after(subjectCert.getNotAfter()))
            {
              res.addFailure(new SignerRevocationException(ocspResp, StringTable.decode(107740)));

              continue;
            }
          }
          X509CertificateImpl[] ocspCerts = null;
          try
          {
            X509Certificate[] certs = ocspResp.getSignerCerts();
            if ((certs != null) && (certs.length > 0)) {
              ocspCerts = new X509CertificateImpl[certs.length];
              for (int k = 0; k < certs.length; k++) {
                ocspCerts[k] = CertificateChains.convert2X509CertificateImpl(certs[k]);
              }
            }
          }
          catch (X509Exception e) {
            SignerRevocationException exception = new SignerRevocationException(ocspResp, StringTable.decode(107892));
            exception.initCause(e);
            res.addFailure(exception);
            continue;
          }

          // The responder is looked up first among the certificates in the response, then in the
          // OCSP certificate store.
          X509CertificateImpl ocspSignerCert = findResponderCert(ocspCerts, ocspResp.getResponderID());
          if (ocspSignerCert == null) {
            res.addFailure(new SignerCertException(subjectCert, StringTable.decode(107960)));
          }
          else
          {
            boolean validCert = true;
            try
            {
              // The responder certificate must be valid at the response's producedAt time, not at
              // the signing time.
              ocspSignerCert.checkValidity(ocspResp.getProducedAt());
            }
            catch (CertificateExpiredException e) {
              res.addFailure(new CertificateValidationException(ocspSignerCert, StringTable.decode(108044)));

              validCert = false;
            }
            catch (CertificateNotYetValidException e)
            {
              res.addFailure(new CertificateValidationException(ocspSignerCert, StringTable.decode(108122)));

              validCert = false;
            }

            if (!validCert) {
              continue;
            }

            boolean isDelegatedCert = false;
            // The issuer itself is accepted as responder. Any other certificate needs the
            // OCSP-signing extended key usage and must be signed by the issuer.
            if (ocspSignerCert.equals(chain[index])) {
              isDelegatedCert = true;
            }
            else
            {
              X509ExtendedKeyUsageExtension extKeyUsages = (X509ExtendedKeyUsageExtension)ocspSignerCert.getExtensions().getExtension(X509ExtendedKeyUsageExtension.OID);

              if ((extKeyUsages != null) && 
                (extKeyUsages.hasUsage(X509ExtendedKeyUsageExtension.OCSP_SIGNING)))
              {
                try
                {
                  ocspSignerCert.verify(chain[index].getPublicKey());
                  isDelegatedCert = true;
                }
                catch (Exception localException1) {
                }
              }
            }
            if (!isDelegatedCert)
            {
              res.addFailure(new SignerCertException(subjectCert, StringTable.decode(108206)));
            }
            else
            {
              OCSPNoCheckExtension nocheck = (OCSPNoCheckExtension)ocspSignerCert.getExtensions().getExtension(OCSPNoCheckExtension.OID);

              if (nocheck == null) {
                // the response signature is verified either way
              }

              boolean signatureValed = false;
              try
              {
                // Any exception from verifying the response signature counts as an invalid
                // signature.
                signatureValed = ocspResp.verify(ocspSignerCert);
              }
              catch (Exception localException2)
              {
              }

              if (!signatureValed) {
                res.addFailure(new SignerCertException(subjectCert, StringTable.decode(108333))); continue;
              }
              // A revoked status fails only when the revocation time is strictly before the
              // signing time. CRL entries also fail when the two times are equal.
              if ((status == 1) && 
                (((CertificateStatusResponse)ocspResp.getResponses().get(0)).getRevokeInfo().getRevocationTime().before(res.getSigningTime())))
              {
                res.addFailure(new SignerCertException(subjectCert, StringTable.decode(107570)));
              }
            }
          }
        }
    }
  }

  /**
   * Returns the first certificate in the manager's OCSP domain that the responder ID identifies,
   * or null when none matches.
   */
  private X509CertificateImpl findCertByResponderId(ResponderIdentifier responderId)
    throws CertificateManagerException
  {
    X509CertificateImpl[] ocspSignerCerts = this.certificateManager.getCertificates(CertificateManager.OCSP_DOMAIN);

    if ((ocspSignerCerts != null) && (ocspSignerCerts.length > 0)) {
      for (int i = 0; i < ocspSignerCerts.length; i++) {
        if (responderId.identifyThisCert(ocspSignerCerts[i])) {
          return ocspSignerCerts[i];
        }
      }
    }
    return null;
  }

  /**
   * Certificates carried in the response take precedence over the store, and the first match in
   * either source wins. A store failure is wrapped in PolicyBaseVerificationException.
   */
  private X509CertificateImpl findResponderCert(X509CertificateImpl[] certificateList, ResponderIdentifier responderId) throws PolicyBaseVerificationException
  {
    X509CertificateImpl result = null;
    if ((certificateList != null) && (certificateList.length > 0)) {
      for (int i = 0; i < certificateList.length; i++) {
        X509CertificateImpl crt = certificateList[i];
        if (responderId.identifyThisCert(crt)) {
          result = crt;
          break;
        }
      }
    }

    if (result == null) {
      try
      {
        result = findCertByResponderId(responderId);
      }
      catch (CertificateManagerException e) {
        throw new PolicyBaseVerificationException(e);
      }
    }
    return result;
  }

  /**
   * Returns one RevocationInformations per checked certificate: index 0 for the signer under the
   * end-certificate requirement, then index i+1 for certChain[i] checked against certChain[i+1]
   * under the CA requirement. The last chain element gets no entry. Example: chain [sub, root]
   * gives two entries, for the signer and for sub.
   */
  private ArrayList buildRevocationInfos(X509CertificateImpl signerCert, X509CertificateImpl[] certChain, Date lastValidationDate, XMLCRLSet allCRLs, List allOCSPs, IRevocationRules revRules, ITrustCondition trustRules, boolean forceOCSPSearch)
    throws RevocationValidationException, PolicyBaseVerificationException
  {
    ArrayList results = new ArrayList(5);

    X509CertificateImpl parentCert;
    if ((certChain != null) && (certChain.length > 0)) {
      parentCert = certChain[0];
    } else {
      // With no CA chain, the trust condition supplies the signer's issuer. The list then holds
      // only the signer's entry, or stays empty when no issuer is known.
      parentCert = trustRules.getTrustConditionRules().getIssuer(signerCert);
      if (parentCert == null) {
        return results;
      }
    }
    // A trust condition without revocation rules means no revocation data is gathered, and the
    // empty list leaves checkRevocationInfos nothing to check.
    if (revRules.getRevocationRules() == null) {
      return results;
    }

    results.add(revocationFor(signerCert, parentCert, lastValidationDate, allCRLs, allOCSPs, revRules.getRevocationRules().getEndCertRevReq(), forceOCSPSearch));

    if ((certChain != null) && (certChain.length > 0)) {
      for (int i = 0; i < certChain.length - 1; i++) {
        results.add(revocationFor(certChain[i], certChain[(i + 1)], lastValidationDate, allCRLs, allOCSPs, revRules.getRevocationRules().getCaCerts(), forceOCSPSearch));
      }

    }

    return results;
  }

  /**
   * Chooses the sources from the requirement. CLRCHECK uses CRLs only, OCSPCHECK uses OCSP and
   * fails if none is found, BOTHCHECK uses both, and EITHERCHECK tries OCSP quietly and falls back
   * to CRLs only when no response was added. Any other value returns an empty entry.
   */
  private RevocationInformations revocationFor(X509CertificateImpl cert, X509CertificateImpl parentCert, Date date, XMLCRLSet allCRLs, List allOCSPs, EnuRevReqType revReqType, boolean forceOCSPSearch)
    throws RevocationValidationException, PolicyBaseVerificationException
  {
    RevocationInformations revocationInfos = new RevocationInformations(false);

    if ((revReqType == EnuRevReqType.CLRCHECK) || (revReqType == EnuRevReqType.BOTHCHECK))
    {
      addCrlsFor(cert, parentCert, date, allCRLs, forceOCSPSearch, revocationInfos);
    }

    if ((revReqType == EnuRevReqType.OCSPCHECK) || (revReqType == EnuRevReqType.BOTHCHECK))
    {
      addOcspResponse(cert, parentCert, date, forceOCSPSearch, revocationInfos, true, allOCSPs);
    }
    else if (revReqType == EnuRevReqType.EITHERCHECK)
    {
      addOcspResponse(cert, parentCert, date, forceOCSPSearch, revocationInfos, false, allOCSPs);

      // The CRL fallback runs only when the quiet OCSP attempt added nothing, whether because of
      // an error or the post-expiry rule.
      if (revocationInfos.getOcsps().size() == 0)
        addCrlsFor(cert, parentCert, date, allCRLs, forceOCSPSearch, revocationInfos);
    }

    return revocationInfos;
  }

  /**
   * Looks first for an embedded response that contains a status for cert, and takes the first one
   * that does. Otherwise it queries the responder live for cert under parentCert. Any exception,
   * network failures included, becomes a RevocationValidationException only when throwError is
   * set, and otherwise leaves revInfos unchanged.
   */
  private void addOcspResponse(X509CertificateImpl cert, X509CertificateImpl parentCert, Date validationDate, boolean forceOCSPSearch, RevocationInformations revInfos, boolean throwError, List allOCSPs)
    throws RevocationValidationException
  {
    if (this.bypassOCSPIfPossible) {
      return;
    }
    try
    {
      if (allOCSPs != null) {
        for (int i = 0; i < allOCSPs.size(); i++) {
          BasicOCSPResponse basicOCSP = (BasicOCSPResponse)((OCSPResponse)allOCSPs.get(i)).getResponse();
          if (basicOCSP.containResponseTo(cert)) {
            revInfos.addOcsp(basicOCSP);
            return;
          }
        }
      }
      OCSPClient ocspClient = new OCSPClient();
      ocspClient.setCertIdHash(this.ocspRequestHash);
      ocspClient.checkOCSPStatus(cert, parentCert);
      BasicOCSPResponse resp = (BasicOCSPResponse)ocspClient.getResponse().getResponse();

      // a good response produced after expiry is only kept when it carries an archive cutoff
      if (resp.getProducedAt().after(cert.getNotAfter())) {
        CertificateStatusResponse statusResp = (CertificateStatusResponse)resp.getResponses().get(0);
        // Revoked or unknown statuses are kept even when produced after expiry. Only a good status
        // without an archive cutoff extension is dropped.
        if ((statusResp.getCertStatus() == CertificateStatusResponse.STATUS_GOOD) && 
          ((statusResp.getSglExtns() == null) || 
          (!statusResp.getSglExtns().hasExtension(OCSPConstants.ID_PKIX_OCSP_ARCHIVE_CUTOFF.toString()))))
        {
          return;
        }
      }
      revInfos.addOcsp(resp);
    } catch (Exception e) {
      if (throwError)
        throw new RevocationValidationException((BasicOCSPResponse)null, StringTable.decode(108431));
    }
  }

  /**
   * Adds CRLs only when together they cover every reason code. Three sources are tried in turn,
   * each starting from empty coverage: CRLs in the signature from cert's issuer, the CRL
   * repository (only when forceOCSPSearch), and the CRL manager (only while parentCert is still
   * valid now, narrowed to one CRL by selectCrl). When no source reaches full coverage, nothing is
   * added and no error is raised.
   */
  private void addCrlsFor(X509CertificateImpl cert, X509CertificateImpl parentCert, Date validationDate, XMLCRLSet allCRLs, boolean forceOCSPSearch, RevocationInformations revInfos)
    throws RevocationValidationException, PolicyBaseVerificationException
  {
    X509ReasonFlags partialResult = new X509ReasonFlags();
    List selectedCRLs = new ArrayList(5);

    if (allCRLs != null) {
      // Embedded candidates are picked by the issuer name of cert. crlCoverage later confirms the
      // name and signature against parentCert.
      List list = allCRLs.getCRLs(cert.getIssuer());
      for (int i = 0; i < list.size(); i++) {
        X509CRLImpl crl = (X509CRLImpl)list.get(i);
        X509ReasonFlags result = crlCoverage(crl, cert, parentCert, validationDate);

        if ((result == null) || 
          (!partialResult.setReasons(result)))
          continue;
        selectedCRLs.add(crl);
      }

    }

    if (!partialResult.isAllSet()) {
      // The partial selection is discarded so that CRLs from different sources are never combined
      // to reach full coverage.
      selectedCRLs.clear();
      if (forceOCSPSearch) {
        X509CRLImpl[] crlsFromRep = null;
        try {
          if (this.crlRepository != null) {
            crlsFromRep = this.crlRepository.getCrlsForCert(cert, validationDate);
          }
        }
        catch (ReferencedCRLRepositoryException e) {
          throw new PolicyBaseVerificationException(e);
        }

        partialResult = new X509ReasonFlags();
        if (crlsFromRep != null) {
          for (int i = 0; i < crlsFromRep.length; i++) {
            X509ReasonFlags result = crlCoverage(crlsFromRep[i], cert, parentCert, validationDate);

            if ((result == null) || 
              (!partialResult.setReasons(result)))
              continue;
            selectedCRLs.add(crlsFromRep[i]);
          }
        }
      }

      if (!partialResult.isAllSet()) {
        selectedCRLs.clear();
        // The CRL manager is only consulted while the issuer certificate has not expired, judged
        // against the current time.
        if (parentCert.getNotAfter().after(new Date())) {
          CRLCacheInfo[] infos = this.crlManager.getCRL(cert, parentCert);
          if ((infos != null) && (infos.length > 0)) {
            List list = new ArrayList();
            for (int i = 0; i < infos.length; i++) {
              X509CRLImpl crl = infos[i].getCRLPointInfo().getCrl();
              if (crl != null) {
                list.add(crl);
              }
            }

            partialResult = new X509ReasonFlags();
            list = selectCrl(validationDate, list, cert);
            if (list != null) {
              X509CRLImpl[] currentCRLs = new X509CRLImpl[list.size()];
              list.toArray(currentCRLs);
              for (int i = 0; i < currentCRLs.length; i++) {
                X509ReasonFlags result = crlCoverage(currentCRLs[i], cert, parentCert, validationDate);

                if ((result == null) || 
                  (!partialResult.setReasons(result)))
                  continue;
                selectedCRLs.add(currentCRLs[i]);
              }
            }
          }
        }
      }
    }

    // Reached with a full selection from exactly one source. A partial result adds nothing.
    if (partialResult.isAllSet())
      for (X509CRLImpl crl : (List<X509CRLImpl>)selectedCRLs)
        revInfos.addCrl(crl);
  }

  /**
   * Returns the reason codes this CRL covers for the subject, or null when it does not apply. It
   * is rejected when issued after the subject expired, when its nextUpdate precedes the validation
   * date, when its issuer name differs from issuerCert, or when its signature fails. Any exception
   * lands in the empty catch while reasonFlags is still null, so it also yields null.
   */
  private X509ReasonFlags crlCoverage(X509CRLImpl crl, X509CertificateImpl subjectCert, X509CertificateImpl issuerCert, Date lastValidationDate)
  {
    X509ReasonFlags reasonFlags = null;
    if ((crl.getThisUpdate().after(subjectCert.getNotAfter())) || ((crl.getNextUpdate() != null) && (crl.getNextUpdate().before(lastValidationDate))))
    {
      return null;
    }
    if (!crl.getIssuerDN().equals(issuerCert.getSubject()))
    {
      return null;
    }
    try {
      crl.verify(issuerCert.getPublicKey());

      boolean is_covered_crl = true;

      X509IssuingDistributionPointExtension idpExtension = (X509IssuingDistributionPointExtension)crl.getExtensions().getExtension(X509IssuingDistributionPointExtension.OID);

      X509ReasonFlags cdpReason = null;
      X509CRLDistributionPointsExtension cdpExtension = (X509CRLDistributionPointsExtension)subjectCert.getExtensions().getExtension(X509CRLDistributionPointsExtension.OID);

      if (idpExtension != null) {
        // With an issuing distribution point, the CRL applies only when that full name overlaps
        // one of the subject's CRL distribution points. The overlap can be through the point's
        // full name or, for a point without one, its CRL issuer names.
        X509GeneralNameList idpPoint = idpExtension.getFullDistributionPointName();

        if ((idpPoint != null) && (cdpExtension != null))
        {
          is_covered_crl = false;

          X509DistributionPoint[] distPoints = cdpExtension.getDistributionPoints();

          // a is declared outside the loop so that, after the break, it still indexes the matching
          // distribution point whose reasons are combined below.
          int a = 0;
          for (; a < distPoints.length; a++) {
            if (distPoints[a].hasFullName()) {
              if (distPoints[a].getFullName().intersectionWith(idpPoint).size() <= 0)
                continue;
              is_covered_crl = true;
              break;
            }

            if (distPoints[a].getCrlIssuer().intersectionWith(idpPoint).size() > 0) {
              is_covered_crl = true;
              break;
            }
          }

          if (is_covered_crl)
          {
            cdpReason = distPoints[a].getReason();
            reasonFlags = combineReasonFlags(idpExtension.getReasonFlags(), cdpReason);
          }

        }

        // Per the java.security convention, getBasicConstraints is -1 for a non-CA certificate, so
        // this drops user-only CRLs for CA subjects, and the next test drops CA-only CRLs for
        // end-entity subjects.
        if ((is_covered_crl) && (idpExtension.getOnlyContainsUserCerts()) && (subjectCert.getBasicConstraints() >= 0))
        {
          is_covered_crl = false;
        }
        if ((is_covered_crl) && (idpExtension.getOnlyContainsCACerts()) && (subjectCert.getBasicConstraints() < 0))
        {
          is_covered_crl = false;
        }
        if (idpExtension.getOnlyContainsAttributeCerts()) {
          is_covered_crl = false;
        }
        if (!is_covered_crl)
          reasonFlags = null;
      }
      else
      {
        // Without an issuing distribution point, the reasons of all the subject's distribution
        // points are unioned. Example: points listing key compromise and CA compromise give those
        // two codes only.
        if ((cdpExtension != null) && (cdpExtension.getDistributionPoints().length > 0))
        {
          X509DistributionPoint[] dps = cdpExtension.getDistributionPoints();
          reasonFlags = new X509ReasonFlags();

          for (int a = 0; a < dps.length; a++) {
            if (dps[a].getReason() == null) {
              // A distribution point without reasons sets the same value as the
              // no-distribution-point case below and returns at once.
              reasonFlags.setReasons(255);
              return reasonFlags;
            }
            reasonFlags.setReasons(dps[a].getReason());
          }

          return reasonFlags;
        }

        reasonFlags = new X509ReasonFlags();
        reasonFlags.setReasons(255);
      }

    }
    catch (Exception e)
    {
    }

    return reasonFlags;
  }

  /**
   * Intersects the two reason sets when both exist, and uses whichever one is present otherwise.
   * When both are null it sets 255, the same value crlCoverage uses for an unrestricted CRL.
   */
  private X509ReasonFlags combineReasonFlags(X509ReasonFlags reasonFlags1, X509ReasonFlags reasonFlags2)
  {
    X509ReasonFlags res = new X509ReasonFlags();
    if (reasonFlags1 != null) {
      if (reasonFlags2 != null)
        res.setReasons(reasonFlags1.intersectionWith(reasonFlags2));
      else
        res.setReasons(reasonFlags1);
    }
    else if (reasonFlags2 != null)
      res.setReasons(reasonFlags2);
    else {
      res.setReasons(255);
    }

    return res;
  }

  /**
   * Checks the signer chain against the policy's trust condition and algorithm constraints. An
   * incomplete chain is completed from the trusted certificates and the certificate manager and
   * checked again, with the outcome recorded as a failure. An invalid chain or an unsupported
   * algorithm throws as non-compliance. The trust point reached is then appended to res's CA chain
   * if it is not already last.
   */
  private void verifySignerCertChain(ITrustCondition trustCondition, ETSIAlgorithmConstraintSet constraints, String signatureAlgorithmUri, PolicyBasedCadesVerificationResult res)
    throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException
  {
    if (res.getSignerCert() == null)
      return;
    try
    {
      // Stays null when the policy has no constraint set, which leaves key length unrestricted in
      // the chain check.
      BigInteger minimumKeyLength = null;
      if (constraints != null) {
        minimumKeyLength = constraints.checkSignerAlgorithmConstraints(signatureAlgorithmUri);
      }

      this.hashAlgorithmUri = normalizeDigestUri(signatureAlgorithmUri);

      TrustConditionVerifier trustCheck = new TrustConditionVerifier(trustCondition);
      X509CertificateImpl[] certChain = buildFullChain(res.getSignerCert(), res.getCaChain());

      try {
        trustCheck.checkChainCompliance(certChain, minimumKeyLength, false);
      }
      catch (NotCompleteCertificateChainException exception)
      {
        X509CertificateImpl[] newChain = CertificateChains.completeChain(certChain, exception.getTrustedCerts(), this.certificateManager);

        // The completed chain replaces res's chain before the second check, so revocation works on
        // it even when the recheck fails.
        res.setCaChain(newChain, true);
        try
        {
          trustCheck.checkChainCompliance(newChain, minimumKeyLength, false);
        } catch (NotCompleteCertificateChainException exception2) {
          res.addFailure(new SigningRulesException(StringTable.decode(109530), exception2));
        }
        catch (InvalidCertificateChainException exception2) {
          res.addFailure(new SigningRulesException(exception2.getMessage(), exception2));
        }
      }

      catch (InvalidCertificateChainException exception)
      {
        throw new NotInComplianceWithSignaturePolicyException(exception.getMessage(), exception);
      }

      // Example: chain [sub] with last trust point root becomes [sub, root]. A null chain becomes
      // [root].
      if (trustCheck.getLastTrustCert() != null) {
        X509CertificateImpl[] currentChain = res.getCaChain();
        if (currentChain != null) {
          X509CertificateImpl lastTrustedCert = trustCheck.getLastTrustCert();
          if (!lastTrustedCert.equals(currentChain[(currentChain.length - 1)])) {
            X509CertificateImpl[] newChain = new X509CertificateImpl[currentChain.length + 1];
            System.arraycopy(currentChain, 0, newChain, 0, currentChain.length);
            newChain[(currentChain.length)] = lastTrustedCert;
            res.setCaChain(newChain);
          }
        } else {
          X509CertificateImpl[] newChain = new X509CertificateImpl[1];
          newChain[0] = trustCheck.getLastTrustCert();
          res.setCaChain(newChain);
        }
      }
    }
    catch (UnsuportedAlgorithmException e) {
      throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(109570) + signatureAlgorithmUri + StringTable.decode(109596));
    }
  }

  /**
   * Maps a signature algorithm URI to the URI of its digest through the JCE name, for example an
   * RSA-with-digest URI to the URI of that digest. An unknown mapping surfaces as
   * UnsuportedAlgorithmException.
   */
  private String normalizeDigestUri(String signatureAlgorithmUri)
    throws UnsuportedAlgorithmException
  {
    String jceId = JCEMapper.translateURItoJCEID(signatureAlgorithmUri);
    String digestId = AlgorithmMap.getInstance().getMessageDigestAlgorithm(jceId);

    return JCEMapper.translateJCEIDtoURI(digestId);
  }

  /**
   * Puts the signer first and the CA chain after it. Example: two CA certificates give an array of
   * three. A null chain gives just the signer.
   */
  private X509CertificateImpl[] buildFullChain(X509CertificateImpl signerCert, X509CertificateImpl[] caChain)
  {
    X509CertificateImpl[] result = new X509CertificateImpl[1 + (caChain != null ? caChain.length : 0)];

    result[0] = signerCert;
    if (caChain != null)
      for (int i = 0; i < caChain.length; i++)
        result[(i + 1)] = caChain[i];
    return result;
  }

  /**
   * Fills res's CA chain from the first source that applies. With CompleteCertificateRefs and
   * CertificateValues, each reference is resolved from the values or from KeyInfo. With a
   * multi-certificate SigningCertificate, its extra entries must match the references and are
   * resolved from KeyInfo, CertificateValues or the CA stores. Otherwise the certificate manager
   * builds a path from the KeyInfo certificates, which are filtered by the references or extended
   * by CertificateValues. Duplicated reference or value properties are non-compliance.
   */
  private void resolveCaChain(XMLSignerInformation signerInfo, ETSISignerAndVerifierRules veriferRules, PolicyBasedCadesVerificationResult res, Map map)
    throws PolicyBaseVerificationException, NotInComplianceWithSignaturePolicyException, NoSuchAlgorithmException
  {
    List attrs = veriferRules.getSignerMandatedUnsignedAttr();
    PropertiesList unsignedProperties = signerInfo.getUnsignedSignatureProperties();

    List signerProvidedCerts = null;
    if (unsignedProperties != null) {
      List compCertRefsList = unsignedProperties.getProperties(CompleteCertificateRefs.Type);

      if (compCertRefsList.size() > 1) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113346));
      }
      if (compCertRefsList.size() == 1) {
        signerProvidedCerts = ((CompleteCertificateRefs)compCertRefsList.get(0)).getCertRefsList().getCertList();

        if (unsignedProperties.getProperty(CertificateValues.Type) == null) {
          if ((attrs.contains(ETSICompleteCertificateValuesAttribute.OID)) && 
            (!veriferRules.getVerifierMandatedUnsignedAttr().contains(CertificateValues.Type)))
          {
            throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113446));
          }

        }
        else
        {
          List cvList = unsignedProperties.getProperties(CertificateValues.Type);
          if (cvList.size() > 1) {
            throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113496));
          }
          if (cvList.size() == 1) {
            CertificateValues cv = (CertificateValues)cvList.get(0);
            X509CertificateImpl[] fromCV = cv.getCertificatesList();
            List certs = new ArrayList(signerProvidedCerts.size());
            for (int i = 0; i < signerProvidedCerts.size(); i++) {
              // The references must not name the signer certificate itself. The message gives the
              // offending index.
              if (((Cert)signerProvidedCerts.get(i)).identify(res.getSignerCert())) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113581) + i + StringTable.decode(113621));
              }

              boolean certWasFound = false;
              for (int k = 0; k < fromCV.length; k++) {
                // CertificateValues is searched first and KeyInfo second. A reference found in
                // neither is non-compliance, and the resolved chain keeps the reference order.
                if (((Cert)signerProvidedCerts.get(i)).identify(fromCV[k])) {
                  certs.add(fromCV[k]);
                  certWasFound = true;
                  break;
                }
              }
              if (!certWasFound) {
                XMLCertificateSet certSet = signerInfo.getKeyInfo().getCertificateSet();
                Iterator iterator = certSet.iterator();
                while (iterator.hasNext()) {
                  X509CertificateImpl next = (X509CertificateImpl)iterator.next();
                  if (((Cert)signerProvidedCerts.get(i)).identify(next))
                  {
                    certs.add(next);
                    certWasFound = true;
                    break;
                  }
                }
              }
              if (!certWasFound) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113581) + i + StringTable.decode(113666));
              }
            }

            res.setCaChain((X509CertificateImpl[])certs.toArray(new X509CertificateImpl[certs.size()]));
          }
        }

      }

    }

    // Set by verifySignerCertificate. The first entry of its certificate list names the signer,
    // and any further entries name CA certificates.
    SigningCertificate signedCert = (SigningCertificate)map.get(ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE.toString());

    if (signedCert.getCertList().size() > 1) {
      if (signerProvidedCerts != null)
      {
        // Example: a SigningCertificate listing three certificates carries two CA entries, so
        // exactly two certificate references are required, each equal to one of them.
        if (signedCert.getCertList().size() - 1 != signerProvidedCerts.size()) {
          throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(110353));
        }

        List certList = signedCert.getCertList();
        for (int i = 1; i < certList.size(); i++) {
          Cert signedCertListItem = (Cert)certList.get(i);
          boolean foundEqual = false;
          for (int k = 0; k < signerProvidedCerts.size(); k++) {
            if (((Cert)signerProvidedCerts.get(k)).equals(signedCertListItem)) {
              foundEqual = true;
              break;
            }
          }

          if (!foundEqual) {
            throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(110234) + i + StringTable.decode(113713));
          }

        }

      }

      if (res.getCaChain() == null) {
        List certList = signedCert.getCertList();
        List caCerts = new ArrayList(certList.size() - 1);

        for (int i = 1; i < certList.size(); i++) {
          X509CertificateImpl caCert = ((Cert)certList.get(i)).selectCert(signerInfo.getKeyInfo().getCertificateSet());

          if (caCert == null) {
            // When the policy mandates the full path as certificate info, every CA entry must
            // already be in KeyInfo.
            if (veriferRules.getMandatedCertificateInfo() == CertificateInfoType.FULL_PATH) {
              throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113771));
            }
            if ((signerProvidedCerts == null) && (unsignedProperties != null) && (unsignedProperties.getProperties(CertificateValues.Type).size() > 0))
            {
              List unsignedCVList = unsignedProperties.getProperties(CertificateValues.Type);
              if (unsignedCVList.size() > 1) {
                throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113496));
              }

              CertificateValues cv = (CertificateValues)unsignedCVList.get(0);
              X509CertificateImpl[] cert = cv.getCertificatesList();
              // No break, so when several values match, the last one wins.
              for (int k = 0; k < cert.length; k++) {
                if (((Cert)certList.get(i)).identify(cert[k])) {
                  caCert = cert[k];
                }
              }
            }

            // Last resort are the manager's root and intermediate domains. A CA entry found
            // nowhere throws with its index.
            if (caCert == null) {
              try {
                caCert = findCertInCaStores((Cert)certList.get(i));
              } catch (CertificateManagerException e) {
                throw new PolicyBaseVerificationException(e);
              }
              if (caCert == null)
              {
                throw new PolicyBaseVerificationException(StringTable.decode(113866) + i + StringTable.decode(110675));
              }
            }
          }

          caCerts.add(caCert);
        }

        res.setCaChain((X509CertificateImpl[])caCerts.toArray(new X509CertificateImpl[caCerts.size()]));
      }
    }
    else
    {
      // A policy that mandates full-path references needs the SigningCertificate itself to list
      // the CA certificates.
      if (veriferRules.getMandatedCertificateRef() == CertificateReqType.FULL_PATH) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(110691));
      }
      if (res.getCaChain() == null) {
        List caCerts = new ArrayList();
        caCerts.addAll(signerInfo.getKeyInfo().getCertificateSet().getCertificateList());

        if (signerProvidedCerts != null) {
          for (int i = 0; i < caCerts.size(); i++) {
            boolean isInTheList = false;
            for (int k = 0; k < signerProvidedCerts.size(); k++) {
              if (((Cert)signerProvidedCerts.get(k)).identify((X509CertificateImpl)caCerts.get(i))) {
                isInTheList = true;
                break;
              }
            }
            // Certificates without a matching reference are dropped. Decrementing i keeps the
            // index on the element that moved into the freed slot.
            if (!isInTheList) {
              caCerts.remove(i);
              i--;
            }
          }
        } else if ((unsignedProperties != null) && (unsignedProperties.getProperties(CertificateValues.Type).size() > 0))
        {
          List unsignedCVList = unsignedProperties.getProperties(CertificateValues.Type);
          if (unsignedCVList.size() > 1) {
            throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113496));
          }

          CertificateValues cv = (CertificateValues)unsignedCVList.get(0);
          X509CertificateImpl[] cert = cv.getCertificatesList();
          for (int i = 0; i < cert.length; i++) {
            caCerts.add(cert[i]);
          }

        }

        X509CertificateImpl[] allCatCerts = (X509CertificateImpl[])caCerts.toArray(new X509CertificateImpl[caCerts.size()]);

        // The returned path starts with the signer, so entries from index 1 become the CA chain.
        // Example: three statuses give two CA certificates. A path of one or none leaves the chain
        // unset.
        CertificateStatus[] certStatuses = this.certificateManager.getCertificatePath().getCertificationPath(res.getSignerCert(), allCatCerts);

        if ((certStatuses != null) && (certStatuses.length > 1)) {
          X509CertificateImpl[] cData = new X509CertificateImpl[certStatuses.length - 1];
          for (int i = 1; i < certStatuses.length; i++) {
            cData[(i - 1)] = certStatuses[i].getCertificate();
          }
          res.setCaChain(cData);
        }
      }
    }
  }

  /**
   * Searches the root domain before the intermediate domain and returns the first certificate the
   * Cert entry identifies, or null.
   */
  private X509CertificateImpl findCertInCaStores(Cert certBlock) throws CertificateManagerException, NoSuchAlgorithmException
  {
    String[] domains = { CertificateManager.ROOT_CA_DOMAIN, CertificateManager.INTERMEDIATE_CA_DOMAIN };

    for (int i = 0; i < domains.length; i++) {
      X509CertificateImpl[] list = this.certificateManager.getCertificates(domains[i]);
      if ((list == null) || (list.length == 0)) {
        continue;
      }
      for (int k = 0; k < list.length; k++) {
        if (certBlock.identify(list[k])) {
          return list[k];
        }
      }
    }

    return null;
  }

  /**
   * Finds the signer certificate, stores it in res and verifies the XML signature with it. A
   * signature failure throws instead of being recorded. The SigningCertificate property is
   * required when the policy mandates it, and otherwise may be absent only when KeyInfo was
   * signed. A signer not found in KeyInfo is looked up in CertificateValues or in the signer
   * certificate repository, but only when the policy mandates no certificate info.
   */
  private void verifySignerCertificate(XMLSignerInformation signerInfo, ETSISignaturePolicy signPolicy, String commitmentTypeUri, PolicyBasedCadesVerificationResult res, Map map)
    throws PolicyBaseVerificationException, NotInComplianceWithSignaturePolicyException, NoSuchAlgorithmException
  {
    ETSISignerAndVerifierRules veriferRules = selectSignerAndVerifierRules(signPolicy, commitmentTypeUri);
    List attrs = veriferRules.getSignerMandatedSignedAttr();

    XMLKeyInfo keyInfo = signerInfo.getKeyInfo();

    PropertiesList signedProperties = signerInfo.getSignedSignatureProperties();

    SigningCertificate signingCert = null;
    signingCert = (SigningCertificate)signedProperties.getProperty(SigningCertificate.Type);

    if (attrs.contains(SigningCertificate.Type)) {
      if (signingCert == null) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(114361));
      }
    }
    else if ((signingCert == null) && (!keyInfo.wasSigned())) {
      throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(114415));
    }

    // Stored even when null, for resolveCaChain to read.
    map.put(ExtendedSecurityServicesConstants.ID_AA_SIGNINGCERTIFICATE.toString(), signingCert);

    X509CertificateImpl signerCert = findSigningCertificate(signerInfo, signingCert);

    if (signerCert == null) {
      if (veriferRules.getMandatedCertificateInfo() != CertificateInfoType.NONE)
      {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(111816));
      }

      if ((signingCert != null) && (signerInfo.getUnsignedSignatureProperties().contains(CertificateValues.Type)))
      {
        List cvProperties = signerInfo.getUnsignedSignatureProperties().getProperties(CertificateValues.Type);

        for (int i = 0; i < cvProperties.size(); i++) {
          CertificateValues cv = (CertificateValues)cvProperties.get(i);
          List cList = cv.getCertValuesList();
          for (int k = 0; k < cList.size(); k++) {
            X509CertificateImpl x509 = (X509CertificateImpl)cList.get(k);
            // Every CertificateValues property is searched, and the last certificate accepted by
            // SigningCertificate wins.
            if (signingCert.isSignerCert(x509))
              signerCert = x509;
          }
        }
      }
      else {
        try {
          // The repository is queried by the digest of the first Cert entry, which names the
          // signer. The result is kept only when SigningCertificate accepts it.
          signerCert = this.signerCertRepository.getSignerCertificate(((Cert)signingCert.getCertList().get(0)).getCertDigest().getDigestValue());
        }
        catch (SignerCertRepositoryException e)
        {
          throw new PolicyBaseVerificationException(e);
        }

        if ((signerCert == null) || (!signingCert.isSignerCert(signerCert))) {
          signerCert = null;
        }
      }
    }
    if (signerCert != null) {
      res.setSignerCert(signerCert);
      try {
        signerInfo.verifySignature(signerCert);
      }
      catch (Exception e) {
        throw new PolicyBaseVerificationException(StringTable.decode(111941), e);
      }
    }
    else {
      throw new PolicyBaseVerificationException(StringTable.decode(111959));
    }
  }

  /**
   * The KeyInfo certificate is accepted when no SigningCertificate exists or when it matches one.
   * Otherwise null sends the caller to its fallbacks.
   */
  private X509CertificateImpl findSigningCertificate(XMLSignerInformation signerInfo, SigningCertificate signingCert)
    throws PolicyBaseVerificationException, NoSuchAlgorithmException
  {
    X509CertificateImpl signerCert = signerInfo.getCertificate();
    if ((signerCert != null) && (
      (signingCert == null) || (signingCert.isSignerCert(signerCert)))) {
      return signerCert;
    }

    return null;
  }

  /**
   * Enforces the policy's packaging and signed-property rules and fixes the signing time. An
   * external-data flag of true requires every content of an enveloping signature to be detached,
   * false requires the enveloping form, and null skips the check. The signing time must lie within
   * the policy's signing period and before any revocation of the policy reported by the LPA
   * listener. The signer certificate's validity at that time is recorded, not thrown.
   */
  private void checkSigningRules(XMLSignedMessage signedMessage, XMLSignerInformation signerInfo, ETSISignaturePolicy signPolicy, String commitmentTypeUri, PolicyBasedCadesVerificationResult res, Date lastValidDate, Set certs, Set crls, Set ocsps)
    throws NotInComplianceWithSignaturePolicyException, PolicyBaseVerificationException
  {
    ETSISignerAndVerifierRules signerRules = selectSignerAndVerifierRules(signPolicy, commitmentTypeUri);

    if (signerRules.getExternalSignedData() != null)
    {
      if (signerRules.getExternalSignedData().booleanValue())
      {
        if (signedMessage.getEnvelopeType() == EnvelopeType.ENVELOPING)
        {
          ArrayList contents = signerInfo.getContentInfoList();
          boolean detachedContents = true;
          for (int i = 0; i < contents.size(); i++)
          {
            XMLContentInfo content = (XMLContentInfo)contents.get(i);
            if (content.isDetached()) continue;
            detachedContents = false;
            break;
          }
          if (!detachedContents)
            throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(113986));
        }
      } else if (signedMessage.getEnvelopeType() != EnvelopeType.ENVELOPING)
      {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(114066));
      }
    }

    List attrs = signerRules.getSignerMandatedSignedAttr();

    PropertiesList signedProperties = signerInfo.getSignedSignatureProperties();

    for (int i = 0; i < attrs.size(); i++) {
      String attr = (String)attrs.get(i);
      // Every signed attribute the signer had to include must be present. The message names the
      // first one missing.
      if (signedProperties.getProperty(attr) == null) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(85397) + attr + StringTable.decode(85429));
      }

    }

    Date signingTime = resolveSigningTime(signerInfo, signPolicy, commitmentTypeUri, lastValidDate, certs, crls, ocsps);

    // Null arises when signed properties exist but carry no SigningTime and no signature timestamp
    // or lastValidDate applies.
    if (signingTime == null) {
      throw new PolicyBaseVerificationException(StringTable.decode(111129));
    }
    // Both period bounds are exclusive of failure: a signing time exactly equal to either bound
    // passes. A null end bound means the period is open-ended.
    if (signPolicy.getValidationPolicy().getSigningPeriodNotBefore().after(signingTime))
      throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(110829) + signingTime + StringTable.decode(110849) + signPolicy.getValidationPolicy().getSigningPeriodNotBefore() + StringTable.decode(33));

    if ((signPolicy.getValidationPolicy().getSigningPeriodNotAfter() != null) && (signPolicy.getValidationPolicy().getSigningPeriodNotAfter().before(signingTime)))
    {
      throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(110829) + signingTime + StringTable.decode(110898) + signPolicy.getValidationPolicy().getSigningPeriodNotAfter() + StringTable.decode(33));
    }

    if ((this.listener != null) && ((this.listener instanceof LPAVerifierListener)))
    {
      PolicyInformation info = ((LPAVerifierListener)this.listener).getLpa().getPolicyInformation(signPolicy);

      if ((info != null) && (info.isRevoked()) && (info.getRevocationDate().before(signingTime))) {
        throw new NotInComplianceWithSignaturePolicyException(StringTable.decode(110829) + signingTime + StringTable.decode(110935) + info.getRevocationDate() + StringTable.decode(33));
      }

    }

    if (res.getSignerCert() != null) {
      try {
        res.getSignerCert().checkValidity(signingTime);
      } catch (CertificateExpiredException e) {
        res.addFailure(new SignerCertException(res.getSignerCert(), StringTable.decode(110980)));
      } catch (CertificateNotYetValidException e) {
        res.addFailure(new SignerCertException(res.getSignerCert(), StringTable.decode(111056)));
      }
    }

    // Stored last, after all checks, so later steps use a time that passed the policy period
    // checks.
    res.setSigningTime(signingTime);
  }

  /**
   * Validates every SignatureTimeStamp in document order, each with the data gathered from earlier
   * ones plus its own ValidationData, and returns the generation time of the last one. A failing
   * timestamp throws. With none, lastValidDate is used; without that, the signed SigningTime; and
   * when the signer has no signed properties list at all, the current time.
   */
  private Date resolveSigningTime(XMLSignerInformation signerInfo, ETSISignaturePolicy signPolicy, String commitmentTypeUri, Date lastValidDate, Set certs, Set crls, Set ocsps)
    throws PolicyBaseVerificationException
  {
    Date signingTime = null;
    PropertiesList unsignedProperties = signerInfo.getUnsignedSignatureProperties();
    if (unsignedProperties != null) {
      List properties = unsignedProperties.getProperties();
      for (int i = 0; i < properties.size(); i++) {
        Set newCerts = new HashSet();
        Set newCrls = new HashSet();
        Set newOcsps = new HashSet();
        if (((XadesElement)properties.get(i)).getElementType().equals(StringTable.decode(102263)))
        {
          SignatureTimeStamp sts = (SignatureTimeStamp)properties.get(i);

          collectValidationData(properties, i + 1, newCerts, newCrls, newOcsps);

          signingTime = validateSignatureTimeStamp(signerInfo, signPolicy, commitmentTypeUri, signingTime, sts, newCerts, certs, newCrls, crls, newOcsps, ocsps);

          certs.addAll(newCerts);
          crls.addAll(newCrls);
          ocsps.addAll(newOcsps);
        }
      }
    }
    if (signingTime == null)
    {
      if (lastValidDate == null)
      {
        PropertiesList signedProperties = signerInfo.getSignedSignatureProperties();
        if (signedProperties != null) {
          SigningTime stProperty = (SigningTime)signedProperties.getProperty(SigningTime.Type);

          if (stProperty != null) {
            signingTime = stProperty.getSigningTime();
          }
        }
        else {
          signingTime = new Date();
        }

      }
      else
      {
        signingTime = lastValidDate;
      }
    }
    return signingTime;
  }

  /**
   * Returns the token's generation time when verifyTimeStamp accepts it and throws otherwise, so
   * an invalid signature timestamp stops verification instead of being recorded.
   */
  private Date validateSignatureTimeStamp(XMLSignerInformation signerInfo, ETSISignaturePolicy signPolicy, String commitmentTypeUri, Date signingTime, SignatureTimeStamp sts, Set newCerts, Set certs, Set newCrls, Set crls, Set newOcsps, Set ocsps)
    throws PolicyBaseVerificationException
  {
    ArrayList timestampDatas = new ArrayList();
    timestampDatas.add(signerInfo.getSignatureValue());

    TokenValidatorParams params = new TokenValidatorParams();

    TSPToken tst;
    try {
      tst = sts.getToken();
    } catch (DecodingException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(114270), e);
    }

    try
    {
      byte[] data = sts.groupDataToBeTimeStamped(signerInfo);
      params.setSource(new ByteArrayInputStream(data));
    } catch (PolicyBaseSigningException e) {
      X509Certificate cert = tst.getSignerCertificate(this.certificateManager);
      String issuer = cert != null ? cert.getIssuerDN().getName() : StringTable.decode(15428);
      Date time = tst.getTokenInfo().getGenTime();
      throw new PolicyBaseVerificationException(StringTable.decode(114321) + issuer + StringTable.decode(4899) + time, e);
    }

    params.setSignerCertificateTrusted(true);
    TokenMainValidator verifier = new TokenMainValidator();

    // No signing time is passed because this timestamp is what defines it, so no lower bound
    // applies.
    if (verifyTimeStamp(sts, signPolicy, commitmentTypeUri, params, verifier, null, newCerts, certs, newCrls, crls, newOcsps, ocsps))
    {
      return tst.getTokenInfo().getGenTime();
    }

    throw new PolicyBaseVerificationException(StringTable.decode(111268));
  }

  /**
   * Runs the timestamp checks in order. It finds the TSA certificate using the gathered data and
   * the manager, and checks the TSA chain against the policy's timestamp trust condition and TSA
   * algorithm constraints. It requires the TSA certificate to be valid at generation time, gathers
   * and checks that chain's revocation status at generation time, and validates the token itself.
   * Any failed check returns false, except certificate validity and a generation time before
   * signingTime, which throw.
   */
  private boolean verifyTimeStamp(ITimeStamping timestamping, ETSISignaturePolicy signPolicy, String commitmentTypeUri, TokenValidatorParams params, TokenMainValidator verifier, Date signingTime, Set newCerts, Set certs, Set newCrls, Set crls, Set newOcsps, Set ocsps)
    throws PolicyBaseVerificationException
  {
    boolean valid = false;
    TSPToken tst;
    try
    {
      tst = timestamping.getToken();
    } catch (DecodingException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(112416) + timestamping.getClass().getSimpleName() + StringTable.decode(112436), e);
    }

    // New data and earlier data are pooled so that the TSA certificate can come from either.
    Set allCerts = new HashSet();
    allCerts.addAll(newCerts);
    allCerts.addAll(certs);

    X509Certificate signerCert = tst.getSignerCertificate(allCerts, this.certificateManager);
    if (signerCert == null) {
      return valid;
    }

    params.setSignerCertificate(signerCert);

    X509CertificateImpl[] certChain = buildTimestampChain(signerCert, tst.getCertificateSet(), newCerts, certs);

    TimeStampingTrustConditionVerifier trustCheck = null;
    ITrustCondition tstTrustCondition = null;
    try {
      tstTrustCondition = signPolicy.getTimestampCertTrustConditionRules(commitmentTypeUri);

      ITrustCondition signingCertTrustCondition = signPolicy.getSignerCertTrustConditionRules(commitmentTypeUri);

      trustCheck = new TimeStampingTrustConditionVerifier(tstTrustCondition, signingCertTrustCondition);
    }
    catch (UnsuportedCommitmentException e)
    {
      throw new PolicyBaseVerificationException(e.getMessage(), e);
    }

    try
    {
      CMSSignerInformation tsti = tst.getSignerInformation();
      ETSIAlgorithmConstraintSet constraints = signPolicy.getAlgorithmConstraintsSet(commitmentTypeUri);

      BigInteger minimumKeyLength = null;

      String signatureAlgName = SigningProcessPhase2.translateToURI(tsti.getSignatureAlgorithm(), tsti.getMessageDigestAlgorithm());

      if (constraints != null) {
        minimumKeyLength = constraints.checkTsaCertAlgorithmConstraints(signatureAlgName);
      }
      this.hashAlgorithmUri = normalizeDigestUri(signatureAlgName);
      try
      {
        trustCheck.checkChainCompliance(certChain, minimumKeyLength, false);
      }
      catch (NotCompleteCertificateChainException exception)
      {
        // Completion uses the trust points of the timestamp trust condition and the certificate
        // manager. Any failure of the rerun rejects the timestamp.
        certChain = CertificateChains.completeChain(certChain, tstTrustCondition.getTrustConditionRules().getTrustPoints(), this.certificateManager);
        try
        {
          trustCheck.checkChainCompliance(certChain, minimumKeyLength, false);
        } catch (Exception exception2) {
          return valid;
        }
      }
      catch (InvalidCertificateChainException exception) {
        return valid;
      }

    }
    catch (UnsuportedAlgorithmException localUnsuportedAlgorithmException)
    {
      return valid;
    }
    // Example: chain [tsa, sub] with trust point root becomes [tsa, sub, root].
    if ((trustCheck.getLastTrustCert() != null) && (!trustCheck.getLastTrustCert().equals(certChain[(certChain.length - 1)])))
    {
      X509CertificateImpl[] newChain = new X509CertificateImpl[certChain.length + 1];
      System.arraycopy(certChain, 0, newChain, 0, certChain.length);
      newChain[(newChain.length - 1)] = trustCheck.getLastTrustCert();
      certChain = newChain;
    }

    X509CertificateImpl[] caChain = null;
    // Stays null when the chain is the TSA certificate alone.
    if (certChain.length > 1) {
      caChain = new X509CertificateImpl[certChain.length - 1];
      System.arraycopy(certChain, 1, caChain, 0, certChain.length - 1);
    }

    try
    {
      certChain[0].checkValidity(tst.getTokenInfo().getGenTime());
    } catch (CertificateExpiredException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(107275), e);
    } catch (CertificateNotYetValidException e) {
      throw new PolicyBaseVerificationException(StringTable.decode(107359), e);
    }
    try
    {
      // Only CRLs carried inside the token are offered, with no OCSP values. Revocation is judged
      // at generation time under the timestamp revocation rules.
      ArrayList infos = buildRevocationInfos(certChain[0], caChain, tst.getTokenInfo().getGenTime(), toXMLCRLSet(tst.getCRLSet()), null, selectRevocationRules(signPolicy, commitmentTypeUri, false), tstTrustCondition, certChain[0].getNotAfter().before(new Date()));

      // A scratch result receives the revocation failures, so they reject the timestamp without
      // appearing on the caller's result.
      PolicyBasedCadesVerificationResult check = new PolicyBasedCadesVerificationResult(signPolicy);
      check.setCaChain(caChain);
      check.setSignerCert(certChain[0]);
      check.setSigningTime(tst.getTokenInfo().getGenTime());

      checkRevocationInfos(check, infos);

      if ((check.getDetectedFailure() != null) && (check.getDetectedFailure().length > 0)) {
        return valid;
      }
    }
    catch (RevocationValidationException e) {
      return valid;
    }

    try {
      tst.validate(verifier, params);
      valid = true;
    } catch (ValidatorException localValidatorException) {
    }
    // Checked after the validation, so a generation time earlier than signingTime throws whether
    // or not the token validated.
    if ((signingTime != null) && (tst.getTokenInfo().getGenTime().before(signingTime))) {
      throw new PolicyBaseVerificationException(StringTable.decode(107440) + timestamping.getClass().getSimpleName() + StringTable.decode(107451));
    }

    return valid;
  }

  /**
   * Converts each CRL of the token's set to the implementation type used by the CRL pool.
   */
  private XMLCRLSet toXMLCRLSet(CertificateRevocationSet crlSet)
  {
    XMLCRLSet result = new XMLCRLSet();

    Iterator iterator = crlSet.iterator();
    while (iterator.hasNext()) {
      X509CRL crl = (X509CRL)iterator.next();
      result.addCrl(CertificateChains.convert2CrlImpl(crl));
    }
    return result;
  }

  /**
   * Builds the TSA chain upward from signerCert and stops at a self-signed certificate or when no
   * issuer is found. Issuers are looked for in the token's own certificates, then in the new
   * validation data, then in the data from earlier timestamps. Example: TSA issued by sub (in the
   * token) and sub by root (in newCerts) gives [tsa, sub, root].
   */
  private X509CertificateImpl[] buildTimestampChain(X509Certificate signerCert, CertificateSet certSet, Set newCerts, Set certs)
    throws PolicyBaseVerificationException
  {
    List certList = new ArrayList(certSet.size() + 1);

    X509CertificateImpl scert = CertificateChains.convert2X509CertificateImpl(signerCert);

    certList.add(scert);
    if (!scert.isSelfSign()) {
      X509Certificate[] certArray = certSet.getCertificates();

      X509CertificateImpl[] certChainList = new X509CertificateImpl[certArray.length];
      for (int i = 0; i < certArray.length; i++) {
        certChainList[i] = CertificateChains.convert2X509CertificateImpl(certArray[i]);
      }

      X509CertificateImpl currentCert = scert;

      while ((currentCert != null) && (!currentCert.isSelfSign())) {
        boolean findIssuer = false;
        for (int i = 0; i < certChainList.length; i++) {
          if (currentCert.isIssuedBy(certChainList[i])) {
            certList.add(certChainList[i]);
            currentCert = certChainList[i];
            findIssuer = true;
            break;
          }
        }

        if (!findIssuer) {
          Iterator iterator = newCerts.iterator();
          while (iterator.hasNext()) {
            X509CertificateImpl certToCheck = (X509CertificateImpl)iterator.next();
            if (currentCert.isIssuedBy(certToCheck)) {
              certList.add(certToCheck);
              currentCert = certToCheck;
              findIssuer = true;
              break;
            }

          }

        }

        if (!findIssuer) {
          Iterator iterator = certs.iterator();
          while (iterator.hasNext()) {
            X509CertificateImpl possibleIssuerCert = (X509CertificateImpl)iterator.next();
            if (currentCert.isIssuedBy(possibleIssuerCert)) {
              certList.add(possibleIssuerCert);
              currentCert = possibleIssuerCert;
              findIssuer = true;
              break;
            }

          }

        }

        if (!findIssuer) break;
      }
    }
    return (X509CertificateImpl[])certList.toArray(new X509CertificateImpl[certList.size()]);
  }

  /**
   * Returns the commitment type identifier from the signed CommitmentTypeIndication, or null when
   * there is none.
   */
  private String getCommitmentTypeUri(XMLSignerInformation signerInfo)
  {
    String commitmentTypeUri = null;
    CommitmentTypeIndication commitmentTypeIndication = (CommitmentTypeIndication)signerInfo.getSignedSignatureProperties().getProperty(CommitmentTypeIndication.Type);

    if (commitmentTypeIndication != null) {
      commitmentTypeUri = commitmentTypeIndication.getCommitmentTypeId().getCommitmentTypeId();
    }

    return commitmentTypeUri;
  }

  /**
   * An explicit policy is looked up by its identifier and an implied one with a null identifier. A
   * policy the listener lacks may be downloaded, integrity-checked and registered. The found
   * policy must match the signature's policy reference, or this throws. Without a policy
   * identifier property, only a ForcedPAVerifierListener may supply the policy; any other listener
   * throws.
   */
  private PolicyBasedCadesVerificationResult resolvePolicy(XMLSignerInformation signerInfo, IVerificationListener listener)
    throws PolicyBaseVerificationException
  {
    ETSISignaturePolicy signPolicy = null;

    PropertiesList signedProperties = signerInfo.getSignedSignatureProperties();
    if ((signedProperties != null) && (signedProperties.getProperty(SignaturePolicyIdentifier.Type) != null))
    {
      SignaturePolicyIdentifier spi = (SignaturePolicyIdentifier)signedProperties.getProperty(SignaturePolicyIdentifier.Type);

      if (spi.isSignaturePolicyImplied())
        signPolicy = listener.getSupportedPolicyByID(null);
      else {
        signPolicy = listener.getSupportedPolicyByID(spi.getSignaturePolicyId().getSigPolicyId().getIdentifier().getId());
      }

      if ((signPolicy == null) && (listener.tryTodownloadPolicy())) {
        signPolicy = tryToRecoverPolicy(signerInfo);
        if (signPolicy != null) {
          checkPolicy(signPolicy);

          // A downloaded policy the listener refuses to register stops verification instead of
          // being used once.
          if (!listener.addNewPolicy(signPolicy)) {
            throw new PolicyBaseVerificationException(StringTable.decode(112131) + signPolicy.getSignPolicyIdentifier().toString() + StringTable.decode(33));
          }

        }

      }

      if (signPolicy == null) {
        throw new PolicyBaseVerificationException(StringTable.decode(112131) + spi.getSignaturePolicyId().getSigPolicyId().getIdentifier().getId() + StringTable.decode(33));
      }

      if (!spi.identify(signPolicy)) {
        throw new PolicyBaseVerificationException(StringTable.decode(112160) + signPolicy.getSignPolicyIdentifier().getAlgId() + StringTable.decode(-11670) + Tools.toHexLine(signPolicy.getPolicyHash()) + StringTable.decode(33));
      }

    }
    else
    {
      if ((listener == null) || (!(listener instanceof ForcedPAVerifierListener))) {
        throw new PolicyBaseVerificationException(StringTable.decode(112058));
      }

      signPolicy = ((ForcedPAVerifierListener)listener).getSupportedPolicyByID(null);
    }

    return new PolicyBasedCadesVerificationResult(signPolicy);
  }

  /**
   * Requires exactly one policy identifier. Its qualifiers are tried in order, and the first SPURI
   * whose document downloads and parses is returned with its URL set. Failing qualifiers are
   * skipped, and null means none worked.
   */
  public static ETSISignaturePolicy tryToRecoverPolicy(XMLSignerInformation signerInfo)
    throws PolicyBaseVerificationException
  {
    ETSISignaturePolicy policy = null;
    PropertiesList signedProperties = signerInfo.getSignedSignatureProperties();
    if (signedProperties != null) {
      List signaturePolicyIdentifiers = signedProperties.getProperties(SignaturePolicyIdentifier.Type);

      if (signaturePolicyIdentifiers.size() != 1) {
        throw new PolicyBaseVerificationException(StringTable.decode(106611));
      }
      SignaturePolicyIdentifier policyIdentifier = (SignaturePolicyIdentifier)signaturePolicyIdentifiers.get(0);

      if (policyIdentifier != null) {
        SigPolicyQualifier[] policyQualifierList = policyIdentifier.getSignaturePolicyId().getSigPolicyQualifiers().getQualifiers();

        for (int i = 0; i < policyQualifierList.length; i++) {
          if (policyQualifierList[i].getSPURI() != null) {
            String policyURL = policyQualifierList[i].getSPURI().getURI();
            try
            {
              byte[] policyFile = PolicyBasedCadesVerifier.loadPolicyViaHTTP(policyURL);

              policy = new ETSISignaturePolicy(policyFile);
              policy.setPolicyURL(policyURL);

              return policy;
            }
            catch (Exception localException)
            {
            }
          }
        }
      }
    }
    return policy;
  }

  /**
   * A null policy passes. Errors while checking integrity become IllegalArgumentException, and a
   * failed integrity check becomes PolicyBaseVerificationException.
   */
  public static void checkPolicy(ETSISignaturePolicy signPolicy)
    throws PolicyBaseVerificationException
  {
    if (signPolicy == null) {
      return;
    }
    boolean fail = false;
    try
    {
      fail = !signPolicy.verifyIntegrity();
    } catch (ETSISecurityException e) {
      throw new IllegalArgumentException(StringTable.decode(106582), e);
    } catch (ETSISignaturePolicyException e) {
      throw new IllegalArgumentException(StringTable.decode(106582), e);
    }
    if (fail)
      throw new PolicyBaseVerificationException(StringTable.decode(106582));
  }

  /**
   * Common rules take precedence. The commitment-specific rule is consulted only when the common
   * rules define no signer and verifier rules.
   */
  private ETSISignerAndVerifierRules selectSignerAndVerifierRules(ETSISignaturePolicy signPolicy, String commitmentTypeUri)
  {
    ETSISignerAndVerifierRules veriferRules = signPolicy.getValidationPolicy().getCommonRules().getSignerAndVeriferRules();

    if (veriferRules == null) {
      veriferRules = signPolicy.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentTypeUri).getSignerAndVeriferRules();
    }

    return veriferRules;
  }

  /**
   * isSigningCert picks the signing-certificate condition over the timestamp one. In both cases
   * the common rules win and the commitment rule is the fallback.
   */
  private ITrustCondition selectTrustCondition(ETSISignaturePolicy signPolicy, String commitmentTypeUri, boolean isSigningCert)
  {
    ITrustCondition trustCondition;
    if (!isSigningCert) {
      trustCondition = signPolicy.getValidationPolicy().getCommonRules().getTimeStampTrustCondition();

      if (trustCondition == null) {
        trustCondition = signPolicy.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentTypeUri).getTimeStampTrustCondition();
      }

    }
    else
    {
      trustCondition = signPolicy.getValidationPolicy().getCommonRules().getSigningCertTrustCondition();

      if (trustCondition == null) {
        trustCondition = signPolicy.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentTypeUri).getSigningCertTrustCondition();
      }

    }

    return trustCondition;
  }

  private IRevocationRules selectRevocationRules(ETSISignaturePolicy signPolicy, String commitmentTypeUri, boolean isSigningCert)
  {
    // The same trust condition object also supplies the revocation rules, so it is cast and not
    // looked up separately.
    return (IRevocationRules)selectTrustCondition(signPolicy, commitmentTypeUri, isSigningCert);
  }

  /**
   * A commitment rule, when one exists for the given URI, supplies the constraints even when its
   * own set is null. The common rules are used only when there is no commitment URI or no matching
   * rule.
   */
  private ETSIAlgorithmConstraintSet selectAlgorithmConstraints(ETSISignaturePolicy signPolicy, String commitmentTypeUri)
  {
    ETSIAlgorithmConstraintSet constraints = null;
    boolean isCommonRules = true;
    if ((commitmentTypeUri != null) && (signPolicy.getValidationPolicy().getCommitmentRules() != null)) {
      ETSICommitmentRule crules = signPolicy.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentTypeUri);

      if (crules != null) {
        constraints = crules.getAlgorithmConstraintSet();
        isCommonRules = false;
      }

    }

    if (isCommonRules) {
      constraints = signPolicy.getValidationPolicy().getCommonRules().getAlgorithmConstraintSet();
    }

    return constraints;
  }

  /**
   * Without a maximum segment size, the server is built with its default. The chain is attached
   * before the pool check.
   */
  public void addTSAConfiguration(String url, int timeout, Integer maxSegSize, X509CertificateImpl[] certChain)
    throws TransportValidatorException, NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException
  {
    TSAServer server;
    if (maxSegSize == null)
      server = new TSAServer(url, timeout);
    else {
      server = new TSAServer(url, timeout, maxSegSize.intValue());
    }
    server.setTSACertChain(certChain);
    addTSAConfiguration(server);
  }

  public void addTSAConfiguration(TSAServer server)
    throws TransportValidatorException, NotCompleteCertificateChainException, InvalidCertificateChainException, UnsuportedAlgorithmException
  {
    // Servers the pool already contains and null servers are ignored. The first certificate of the
    // chain is registered as the TSA certificate, or null when no chain is set.
    if ((server != null) && (!this.tsaServerPool.contains(server)))
      this.tsaServerPool.addTsaServer(server, server.getTsaCertChain() != null ? server.getTsaCertChain()[0] : null);
  }

  /**
   * Takes effect on the next verify call. See the field for what it skips.
   */
  public void setBypassOCSPIfPossible(boolean bypassOCSPIfPossible)
  {
    this.bypassOCSPIfPossible = bypassOCSPIfPossible;
  }

  public boolean isBypassOCSPIfPossible() {
    return this.bypassOCSPIfPossible;
  }

  public IVerificationListener getListener() {
    return this.listener;
  }

  public void setListener(IVerificationListener listener) {
    this.listener = listener;
  }

  /**
   * Keeps the single CRL with the lowest CRL number among those whose nextUpdate is after the
   * validation date and whose thisUpdate is before the certificate expires. Example: eligible CRLs
   * numbered 5 and 7 give [5]. Returns null when none is eligible.
   */
  private List selectCrl(Date validationDate, List definitiveCRLs, X509CertificateImpl cert)
  {
    X509CRLImpl result = null;
    if ((definitiveCRLs != null) && (definitiveCRLs.size() > 0)) {
      for (int i = 0; i < definitiveCRLs.size(); i++) {
        X509CRLImpl crl = (X509CRLImpl)definitiveCRLs.get(i);
        if (((result == null) || (crl.getCRLNumber().compareTo(result.getCRLNumber()) < 0)) && (crl.getNextUpdate().compareTo(validationDate) > 0) && (crl.getThisUpdate().compareTo(cert.getNotAfter()) < 0))
        {
          result = crl;
        }
      }

    }

    if (result == null) {
      return null;
    }
    List resultList = new ArrayList();
    resultList.add(result);
    return resultList;
  }

  public IReferencedCRLRepository getCrlRepo() {
    return this.crlRepository;
  }

  public IReferencedOCSPRepository getOcspRepo() {
    return this.ocspRepository;
  }

  /**
   * Handed to phase 2 only when verify adds missing timestamps.
   */
  public void setTimestampHashAlg(String timestampHashAlg) {
    this.timestampHashAlg = timestampHashAlg;
  }

  /**
   * Handed to phase 2 only when verify adds missing unsigned properties.
   */
  public void setTspValidationDataStrategy(TSPValidationDataStrategy tspValidationDataStrategy) {
    this.tspValidationDataStrategy = tspValidationDataStrategy;
  }

  public TSPValidationDataStrategy getTspValidationDataStrategy() {
    return this.tspValidationDataStrategy;
  }

  /**
   * Applies to live OCSP requests made by later verify calls.
   */
  public void setOcspRequestHash(String ocspRequestHash) {
    this.ocspRequestHash = ocspRequestHash;
  }
}
