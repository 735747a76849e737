/*
 * Models an XML signature policy that is either parsed from bytes or a stream, with schema
 * validation and JAXB mapping into the fields, or assembled through setters and serialized.
 * getEncoded builds the SignaturePolicyInfo element with buildPolicyInfo, digests it in
 * calculatePolicyHash through the transform list and the configured digest algorithm, and caches
 * the marshalled bytes until clearCache. verifyIntegrity recomputes that digest over the current
 * policyInfo and compares it with the stored policyHash. The trust-condition and
 * algorithm-constraint lookups read the validation policy, choosing between its common rules and a
 * commitment-specific rule.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import strings.StringTable;

import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.xades.ITrustCondition;
import br.com.jalvalor.ades.xades.ObjectIdentifier;
import br.com.jalvalor.ades.xades.jaxb.QualifierType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SignaturePolicyInfoType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.SignaturePolicyType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.sdk.xmldsig.XMLException;
import br.com.jalvalor.sdk.xmldsig.XMLUtil;
import br.com.jalvalor.xml.dsig.jaxb.DigestMethodType;
import br.com.jalvalor.xml.dsig.jaxb.TransformType;
import br.com.jalvalor.xml.dsig.jaxb.TransformsType;
import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.signature.XMLSignatureInput;
import br.com.jalvalor.xml.security.transforms.Transform;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.DigesterOutputStream;
import org.apache.xml.security.utils.UnsyncBufferedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

public class ETSISignaturePolicy {

  /**
   * Marshalled policy bytes. They come from loadFromBytes (the caller's array) or from getEncoded;
   * while this is null, getEncoded rebuilds them.
   */
  private byte[] encodedForm;

  /**
   * Digest algorithm string, passed to MessageDigestAlgorithm.getInstance and written as
   * SignPolicyDigestAlg.
   */
  private String hashAlgOid;

  /**
   * Raw list of String transform algorithms, applied in list order before digesting.
   */
  private List transformAlgorithms;

  /**
   * Digest over SignaturePolicyInfo, either read from the parsed document or recomputed by
   * getEncoded.
   */
  private byte[] policyHash;

  /**
   * The JAXB element that is hashed. buildPolicyInfo replaces it during getEncoded, so a value
   * from setPolicyInfo only lasts until the next rebuild.
   */
  private SignaturePolicyInfoType policyInfo;

  private ObjectIdentifier signPolicyIdentifier;

  private Date dateOfIssue;

  private String policyIssuerName;

  private String fieldOfApplication;

  private ETSIValidationPolicy validationPolicy;

  private ETSISignPolExtensions policyInfoExtensions;

  private String policyURL;

  private boolean checked = false;

  /**
   * Result of the last verifyIntegrity computation.
   */
  private boolean integrityValid = false;

  // static block to do some initializations on this package
  static {
    // Runs once at class load, so the constructors can use the security library's transforms and
    // digests without callers calling init first.
    init();
  }

  /**
   * Method to call the initializations on this package
   */
  public static void init() {
    // Sets a JVM-wide system property before the security library and the package's Transform
    // registry are initialised. Because init is public, a second call repeats all three steps.
    System.setProperty(StringTable.get(104147), StringTable.get(104188));

    Init.init();
    Transform.init();
  }

  /**
   * Keeps the given array as the encoded form, so getEncoded returns these exact bytes instead of
   * re-marshalling.
   */
  public ETSISignaturePolicy(byte[] encoded) throws ETSISignaturePolicyException {
    this.loadFromBytes(encoded);
  }

  /**
   * The stream bytes are not kept, so a later getEncoded rebuilds the output from the fields and
   * recomputes the hash.
   */
  public ETSISignaturePolicy(InputStream policyIS) throws ETSISignaturePolicyException {
    unmarshal(policyIS);
  }

  /**
   * The validation policy is still null here, so getEncoded throws IllegalStateException until
   * setValidationPolicy is called. The transform list starts with exactly one fixed algorithm.
   */
  public ETSISignaturePolicy(String signPolicyIdentifier, Date dateOfIssue, String policyIssuerName, String fieldOfApplication,
      String hashValueAlgorithm) {
    this.setSignPolicyIdentifier(new ObjectIdentifier(signPolicyIdentifier, QualifierType.OID_AS_URN));
    this.setDateOfIssue(dateOfIssue);
    this.setPolicyIssuerName(policyIssuerName);
    this.setFieldOfApplication(fieldOfApplication);
    this.setPolicyHashAlgOID(hashValueAlgorithm);
    this.transformAlgorithms = new ArrayList();
    this.transformAlgorithms.add(StringTable.get(100509));
  }

  public void setSignPolicyIdentifier(ASN1ObjectIdentifier signPolicyIdentifier) {
    this.setSignPolicyIdentifier(new ObjectIdentifier(signPolicyIdentifier));
  }

  public void setSignPolicyIdentifier(ObjectIdentifier signPolicyIdentifier) {
    this.signPolicyIdentifier = signPolicyIdentifier;
  }

  /**
   * encodedForm is assigned only after unmarshal has succeeded.
   */
  private void loadFromBytes(byte[] encoded) throws ETSISignaturePolicyException {
    this.unmarshal(new ByteArrayInputStream(encoded));
    this.encodedForm = encoded;
  }

  /**
   * Setup and parse failures are wrapped in ETSISignaturePolicyException. readSignaturePolicy runs
   * outside the try, so its exceptions, and a ClassCastException when the root value is not a
   * SignaturePolicyType, propagate as thrown.
   */
  private void unmarshal(InputStream policyIS) throws ETSISignaturePolicyException {
    JAXBElement signaturePolicy = null;
    try {
      JAXBContext jc = JAXBContext.newInstance(StringTable.get(104098));
      SchemaFactory sf = SchemaFactory.newInstance(StringTable.get(103835));
      sf.setResourceResolver(new ResourceResolver());

      // The schema is loaded from the classpath. A missing resource makes newSchema fail, and that
      // failure is wrapped.
      Schema schema = sf.newSchema(new StreamSource(ETSISignaturePolicy.class.getResourceAsStream(StringTable.get(104140))));

      Unmarshaller u = jc.createUnmarshaller();
      u.setSchema(schema);
      // parse without DTDs or external entities
      XMLInputFactory xif = XMLInputFactory.newInstance();
      // Disabling DTD support and external entities on the stream reader stops the input from
      // pulling in entity content while it is parsed.
      xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      signaturePolicy = (JAXBElement) u.unmarshal(xif.createXMLStreamReader(policyIS));
    } catch (Exception e) {
      throw new ETSISignaturePolicyException(StringTable.get(71713), e);
    }
    this.readSignaturePolicy((SignaturePolicyType) signaturePolicy.getValue());
  }

  /**
   * The cached array itself is returned, not a copy, unlike getPolicyHash. Changes made through
   * setters do not show up here until clearCache is called.
   */
  public synchronized byte[] getEncoded() throws ETSISignaturePolicyException, ETSISecurityException {
    if (this.encodedForm == null) {
      // The marshaller is created first because calculatePolicyHash also needs it.
      Marshaller marshaller = this.newMarshaller();

      SignaturePolicyType signaturePolicyTypeVal = new SignaturePolicyType();

      // SignPolicyDigestAlg
      DigestMethodType dmt = new DigestMethodType();
      dmt.setAlgorithm(this.hashAlgOid);
      signaturePolicyTypeVal.setSignPolicyDigestAlg(dmt);

      // TransformType
      TransformsType transformsType = new TransformsType();
      for (int i = 0; i < this.transformAlgorithms.size(); i++) {
        TransformType transformType = new TransformType();
        transformType.setAlgorithm((String) this.transformAlgorithms.get(i));
        transformsType.getTransform().add(transformType);
      }
      signaturePolicyTypeVal.setTransforms(transformsType);

      // This must run before calculatePolicyHash, because it sets policyInfo, which is the object
      // that gets hashed. In the other order the digest would cover stale or null info.
      signaturePolicyTypeVal.setSignPolicyInfo(buildPolicyInfo());
      // Overwrites any value given through setPolicyHash.
      this.policyHash = this.calculatePolicyHash(marshaller);
      signaturePolicyTypeVal.setSignPolicyDigest(this.policyHash);

      try {
        QName qname = new QName(StringTable.get(103907), StringTable.get(104082));
        JAXBElement jaxbElem = new JAXBElement(qname, SignaturePolicyType.class, signaturePolicyTypeVal);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        marshaller.marshal(jaxbElem, bos);
        this.encodedForm = bos.toByteArray();
      } catch (Exception e) {
        throw new ETSISignaturePolicyException(StringTable.get(71713), e);
      }
    }
    return this.encodedForm;
  }

  /**
   * Creates a marshaller whose namespace mapper controls the element prefixes. Any failure is
   * wrapped.
   */
  private Marshaller newMarshaller() throws ETSISignaturePolicyException {
    Marshaller marshaller = null;

    try {
      JAXBContext jc = JAXBContext.newInstance(StringTable.get(103739));

      SchemaFactory sf = SchemaFactory.newInstance(StringTable.get(103835));
      sf.setResourceResolver(new ResourceResolver());

      marshaller = jc.createMarshaller();
      marshaller.setProperty(StringTable.get(103868), new MyNamespaceMapper());
    } catch (Exception e) {
      throw new ETSISignaturePolicyException(e);
    }
    return marshaller;
  }

  /**
   * Marshals policyInfo under a fixed QName into a DOM node, runs the transforms in list order,
   * and streams the result into a digester built from hashAlgOid. The caller supplies the
   * marshaller.
   */
  public synchronized byte[] calculatePolicyHash(Marshaller marshaller) throws ETSISignaturePolicyException, ETSISecurityException {
    byte[] digestValue = null;
    try {
      Document doc = XMLUtil.createXMLDocument();
      Transforms transforms = new Transforms(doc);
      Iterator it = this.transformAlgorithms.iterator();
      while (it.hasNext()) {
        transforms.addTransform((String) it.next());
      }

      QName qname = new QName(StringTable.get(103907), StringTable.get(104053));
      JAXBElement jaxbElem = new JAXBElement(qname, SignaturePolicyInfoType.class, this.policyInfo);
      DOMResult dom = new DOMResult();

      // the property is restored after marshalling
      Object previousProperty = marshaller.getProperty(StringTable.get(104068));
      // The boolean property is restored to its previous value after marshalling, so getEncoded
      // can reuse the same marshaller for the whole policy. If marshal throws, the restore step is
      // skipped.
      marshaller.setProperty(StringTable.get(104068), true);
      marshaller.marshal(jaxbElem, dom);
      marshaller.setProperty(StringTable.get(104068), previousProperty);

      XMLSignatureInput xSI = new XMLSignatureInput(dom.getNode());

      MessageDigestAlgorithm mda = MessageDigestAlgorithm.getInstance(doc, this.hashAlgOid);
      DigesterOutputStream dos = new DigesterOutputStream(mda);
      OutputStream os = new UnsyncBufferedOutputStream(dos);

      xSI = transforms.performTransforms(xSI, os);

      // updateOutputStream writes the transformed result into the buffered digester stream.
      xSI.updateOutputStream(os);

      // UnsyncBufferedOutputStream buffers its input, so without this flush the digest could miss
      // trailing bytes.
      os.flush();

      digestValue = dos.getDigestValue();
    } catch (XMLException e) {
      throw new ETSISignaturePolicyException(e);
    } catch (TransformationException e) {
      throw new ETSISignaturePolicyException(e);
    } catch (JAXBException e) {
      throw new ETSISignaturePolicyException(e);
    } catch (XMLSignatureException e) {
      throw new ETSISignaturePolicyException(e);
    } catch (CanonicalizationException e) {
      throw new ETSISignaturePolicyException(e);
    } catch (IOException e) {
      throw new ETSISignaturePolicyException(e);
    }

    return digestValue;
  }

  /**
   * The required fields are checked in a fixed order, and the first one missing throws
   * IllegalStateException. An empty issuer name is rejected, but an empty fieldOfApplication is
   * accepted. Extensions are optional, and the result is also stored in policyInfo.
   */
  private SignaturePolicyInfoType buildPolicyInfo() throws ETSISignaturePolicyException {
    SignaturePolicyInfoType signaturePolicyInfoType = null;

    if (this.signPolicyIdentifier == null)
      throw new IllegalStateException(StringTable.get(71157));
    if (this.dateOfIssue == null)
      throw new IllegalStateException(StringTable.get(71190));
    if (this.policyIssuerName == null || this.policyIssuerName.length() == 0)
      throw new IllegalStateException(StringTable.get(71214));
    if (this.fieldOfApplication == null)
      throw new IllegalStateException(StringTable.get(71243));
    if (this.validationPolicy == null)
      throw new IllegalStateException(StringTable.get(71274));

    signaturePolicyInfoType = new SignaturePolicyInfoType();

    signaturePolicyInfoType.setSignPolicyIdentifier(this.signPolicyIdentifier.getObjectIdentifier());

    // A new GregorianCalendar uses the JVM default time zone, so the XMLGregorianCalendar carries
    // that zone's offset.
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime(this.dateOfIssue);
    try {
      signaturePolicyInfoType.setDateOfIssue(DatatypeFactory.newInstance().newXMLGregorianCalendar(cal));
    } catch (DatatypeConfigurationException e) {
      throw new ETSISignaturePolicyException(e);
    }
    signaturePolicyInfoType.setPolicyIssuerName(this.policyIssuerName);
    signaturePolicyInfoType.setFieldOfApplication(this.fieldOfApplication);

    // Signature Validation Policy
    signaturePolicyInfoType.setSignatureValidationPolicy(this.validationPolicy.getSignatureValidationPolicy());

    // Policy Info Extensions
    if (this.policyInfoExtensions != null) {
      signaturePolicyInfoType.setSignPolExtensions(this.policyInfoExtensions.getSignPolExtensions());
    }

    this.policyInfo = signaturePolicyInfoType;
    return signaturePolicyInfoType;
  }

  /**
   * Copies the parsed element into the fields, relying on the elements validated by the schema.
   * policyInfoExtensions is always constructed, from whatever extensions element the document
   * holds.
   */
  private void readSignaturePolicy(SignaturePolicyType signaturePolicyTypeVal) throws ETSISignaturePolicyException {
    // Policy Hash Alg OID
    this.hashAlgOid = signaturePolicyTypeVal.getSignPolicyDigestAlg().getAlgorithm().toString();
    this.policyInfo = signaturePolicyTypeVal.getSignPolicyInfo();
    this.policyHash = signaturePolicyTypeVal.getSignPolicyDigest();
    // Transform Algorithms
    List TList = signaturePolicyTypeVal.getTransforms().getTransform();
    this.transformAlgorithms = new ArrayList(TList.size());
    Iterator it = TList.iterator();
    while (it.hasNext()) {
      TransformType transformType = (TransformType) it.next();
      this.transformAlgorithms.add(transformType.getAlgorithm());
    }
    this.signPolicyIdentifier = new ObjectIdentifier(signaturePolicyTypeVal.getSignPolicyInfo().getSignPolicyIdentifier());
    // toGregorianCalendar then getTime yields the absolute instant, whatever offset the document
    // used.
    this.dateOfIssue = this.policyInfo.getDateOfIssue().toGregorianCalendar().getTime();
    this.policyIssuerName = this.policyInfo.getPolicyIssuerName();
    this.fieldOfApplication = this.policyInfo.getFieldOfApplication();

    // Validation policy
    this.validationPolicy = new ETSIValidationPolicy(this.policyInfo.getSignatureValidationPolicy());

    // Signature Policy Extensions
    this.policyInfoExtensions = new ETSISignPolExtensions(signaturePolicyTypeVal.getSignPolicyInfo().getSignPolExtensions());

  }

  /**
   * With no stored hash the result is true. Otherwise the digest is recomputed with a fresh
   * marshaller over the current policyInfo and compared with Arrays.equals. For a parsed policy,
   * policyInfo is the parsed JAXB object, so setters such as setPolicyIssuerName do not change the
   * result until getEncoded rebuilds policyInfo.
   */
  public boolean verifyIntegrity() throws ETSISecurityException, ETSISignaturePolicyException {

    if (!this.checked) {
      this.integrityValid = false;
      if (this.policyHash != null) {
        Marshaller marshaller = this.newMarshaller();
        byte[] value = this.calculatePolicyHash(marshaller);
        this.integrityValid = Arrays.equals(policyHash, value);
      }
      else {
        this.integrityValid = true;
      }
    }
    return this.integrityValid;
  }

  public String getPolicyHashAlgOID() {
    return this.hashAlgOid;
  }

  public void setPolicyHashAlgOID(String policyHashAlgOID) {
    this.hashAlgOid = policyHashAlgOID;
  }

  public byte[] getPolicyHash() {
    // Returns a clone so callers cannot alter the stored digest. setPolicyHash, by contrast,
    // stores the caller's array directly.
    return this.policyHash != null ? this.policyHash.clone() : null;
  }

  public void setPolicyHash(byte[] policyHash) {
    this.policyHash = policyHash;
  }

  public ObjectIdentifier getSignPolicyIdentifier() {
    return signPolicyIdentifier;
  }

  public Date getDateOfIssue() {
    return dateOfIssue;
  }

  public void setDateOfIssue(Date dateOfIssue) {
    this.dateOfIssue = dateOfIssue;
  }

  public String getPolicyIssuerName() {
    return policyIssuerName;
  }

  public void setPolicyIssuerName(String policyIssuerName) {
    this.policyIssuerName = policyIssuerName;
  }

  public String getFieldOfApplication() {
    return fieldOfApplication;
  }

  public void setFieldOfApplication(String fieldOfApplication) {
    this.fieldOfApplication = fieldOfApplication;
  }

  public ETSIValidationPolicy getValidationPolicy() {
    return validationPolicy;
  }

  public void setValidationPolicy(ETSIValidationPolicy validationPolicy) {
    this.validationPolicy = validationPolicy;
  }

  public ETSISignPolExtensions getPolicyInfoExtensions() {
    return policyInfoExtensions;
  }

  public void setPolicyInfoExtensions(ETSISignPolExtensions policyInfoExtensions) {
    this.policyInfoExtensions = policyInfoExtensions;
  }

  /**
   * Replaces what calculatePolicyHash and verifyIntegrity digest, until getEncoded overwrites it
   * through buildPolicyInfo.
   */
  public void setPolicyInfo(SignaturePolicyInfoType policyInfo) {
    this.policyInfo = policyInfo;
  }

  public void setPolicyURL(String policyURL) {
    this.policyURL = policyURL;
  }

  public String getPolicyURL() {
    return this.policyURL;
  }

  /**
   * The next getEncoded rebuilds the bytes and rehashes. A policy built from bytes then loses its
   * original encoding.
   */
  public void clearCache() {
    this.encodedForm = null;

    if (validationPolicy != null) {
      validationPolicy.clearCache();
    }
  }

  /**
   * A signing-certificate condition in the common rules wins, and the commitment rule is consulted
   * only when that condition is null. For example, if the common condition is null and the id
   * matches no rule, UnsuportedCommitmentException is thrown with the id embedded in its message.
   * A matched rule's condition is returned even if it is null.
   */
  public ITrustCondition getSignerCertTrustConditionRules(String commitmentTypeId) throws UnsuportedCommitmentException {
    ITrustCondition rules = null;
    ETSISigningCertTrustCondition certCondition = this.getValidationPolicy().getCommonRules().getSigningCertTrustCondition();
    if (certCondition == null) {
      ETSICommitmentRule rule = this.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentTypeId);
      if (rule == null) {
        throw new UnsuportedCommitmentException(StringTable.get(70326) + commitmentTypeId + StringTable.get(70339));
      }
      certCondition = rule.getSigningCertTrustCondition();
    }
    rules = certCondition;
    return rules;
  }

  /**
   * Uses the same precedence as the signer lookup, applied to the timestamp trust condition.
   */
  public ITrustCondition getTimestampCertTrustConditionRules(String commitmentTypeId) throws UnsuportedCommitmentException {
    ITrustCondition rules = null;
    ETSITimestampTrustCondition timestampTrustCondition = this.getValidationPolicy().getCommonRules().getTimeStampTrustCondition();
    if (timestampTrustCondition == null) {
      ETSICommitmentRule rule = this.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentTypeId);
      if (rule == null) {
        throw new UnsuportedCommitmentException(StringTable.get(70326) + commitmentTypeId + StringTable.get(70339));
      }
      timestampTrustCondition = rule.getTimeStampTrustCondition();
    }
    rules = timestampTrustCondition;
    return rules;
  }

  /**
   * The precedence is the reverse of the trust lookups: a matching commitment rule wins, even when
   * its set is null, and the common rules are used only when the id is null, no commitment rules
   * exist, or no rule matches. For example, a null id returns the common set.
   */
  public ETSIAlgorithmConstraintSet getAlgorithmConstraintsSet(String commitmentTypeId) {
    ETSIAlgorithmConstraintSet algSet = null;
    boolean commonValidationPolicy = true;
    if (commitmentTypeId != null) {
      if (this.getValidationPolicy().getCommitmentRules() != null) {
        ETSICommitmentRule commitmentRule = this.getValidationPolicy().getCommitmentRules().getCommitmentRule(commitmentTypeId);
        if (commitmentRule != null) {
          algSet = commitmentRule.getAlgorithmConstraintSet();
          commonValidationPolicy = false;
        }
      }
    }
    if (commonValidationPolicy) {
      algSet = this.getValidationPolicy().getCommonRules().getAlgorithmConstraintSet();
    }
    return algSet;
  }
}
