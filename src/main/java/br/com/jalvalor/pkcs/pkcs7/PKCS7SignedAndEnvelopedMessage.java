/*
 * Models a PKCS#7 signed-and-enveloped message: signers, recipients, certificates, CRLs and the
 * content-encryption key and algorithm all live on one object. To encode, getASN1Content builds a
 * SignedAndEnvelopedData in three steps. It builds recipient infos from the secret key, then
 * signer infos over the sub-message's content, and finally encrypts that content through encrypt.
 * Decoding runs the other way: decode fills the same lists and sets and keeps the encrypted bytes,
 * type and algorithm. A later decrypt call hands these to PKCS7EnvelopedMessage.decryptEnvelope
 * and installs the result as the sub-message. getVersion() chooses SET encodings for SE_VER_1 and
 * SEQUENCE encodings for anything else, and a content-encryption key must be set before encoding.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.CipherByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.asn1.CRLSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.CRLs;
import br.com.jalvalor.pkcs.pkcs7.asn1.CertificateRevocationLists;
import br.com.jalvalor.pkcs.pkcs7.asn1.Certificates;
import br.com.jalvalor.pkcs.pkcs7.asn1.Certs;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentEncryptionAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.DaSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.DaSet;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifiers;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedContent;
import br.com.jalvalor.pkcs.pkcs7.asn1.EncryptedContentInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.ExtendedCertificate;
import br.com.jalvalor.pkcs.pkcs7.asn1.ExtendedCertificateOrCertificate;
import br.com.jalvalor.pkcs.pkcs7.asn1.ExtendedCertificatesAndCertificates;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;
import br.com.jalvalor.pkcs.pkcs7.asn1.RecipientInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.RecipientInfos;
import br.com.jalvalor.pkcs.pkcs7.asn1.RiSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.RiSet;
import br.com.jalvalor.pkcs.pkcs7.asn1.SiSequence;
import br.com.jalvalor.pkcs.pkcs7.asn1.SiSet;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignedAndEnvelopedData;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfo;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfos;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateList;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class PKCS7SignedAndEnvelopedMessage extends PKCS7ContainerMessage
    implements SignedMessageInterface, CertificateContainerInterface, EnvelopedMessageInterface {

  /**
   * Object identifier string for the signed-and-enveloped content type; getASN1ContentType builds
   * its ContentType from the same constant.
   */
  public static final String OID = PKCS7Constants.SIGNEDANDENVELOPEDDATA.toString();

  /**
   * With this version, getASN1Content puts recipients, digest algorithms and signers into SET
   * containers, and discoverEnvelopedDataVersion encodes it as 1.
   */
  public static final int SE_VER_1 = 1;

  /**
   * Any version other than SE_VER_1 makes getASN1Content use SEQUENCE containers; this one is
   * encoded as 2.
   */
  public static final int SE_VER_2 = 2;

  /**
   * Signers kept in the order they were added or decoded; encoding emits their digest identifiers
   * and signer infos in this same order.
   */
  private List signerInformations;

  /**
   * Recipients; encoding builds one RecipientInfo per entry from secretKey, and decrypt passes the
   * whole list on to envelope decryption.
   */
  private List recipientInformations;

  private CertificateSet certificateSet;

  private CertificateRevocationSet revocationSet;

  /**
   * Content-encryption key, set only by the setContentEncryption overloads; getASN1Content needs
   * it both for recipient infos and for the cipher.
   */
  private SecretKey secretKey;

  /**
   * Content cipher name; encrypt passes it through forcePKCS5Padding before creating the cipher,
   * while decode fills it with the name AlgorithmMap maps from the identifier.
   */
  private String encryptionAlgorithm;

  /**
   * Caller-supplied or decoded parameters; encrypt replaces them with whatever the cipher reports,
   * so after encoding getAlgorithmParameters returns the parameters written into the message.
   */
  private AlgorithmParameters encryptionParameters;

  /**
   * Set by setContentEncryptionParamSpec and read only by decrypt, which forwards it to the
   * envelope decryption parameters.
   */
  private AlgorithmParameterSpec algorithmParameterSpec;

  private String messageDigestProvider;

  private String contentEncryptionAlgorithm;

  /**
   * Content type read from the decoded EncryptedContentInfo, handed to decryptEnvelope with the
   * encrypted bytes.
   */
  private ContentType contentType;

  /**
   * Encrypted content from decode; stays null when the decoded EncryptedContentInfo carries no
   * encrypted content.
   */
  private ByteSource encryptedContent;

  /**
   * Lists and sets start empty, so the add methods, getters and encoding loops work straight after
   * construction.
   */
  public PKCS7SignedAndEnvelopedMessage() {
    signerInformations = new ArrayList();
    recipientInformations = new ArrayList();
    certificateSet = new CertificateSet();
    revocationSet = new CertificateRevocationSet();
  }

  /**
   * Same empty collections, with the message whose content will be signed and encrypted passed to
   * the superclass as the sub-message.
   */
  public PKCS7SignedAndEnvelopedMessage(PKCS7Message subMessage) {
    super(subMessage);
    signerInformations = new ArrayList();
    recipientInformations = new ArrayList();
    certificateSet = new CertificateSet();
    revocationSet = new CertificateRevocationSet();
  }

  protected ASN1Object getASN1Content(PKCS7ProviderConfiguration configuration) throws PKCS7MessageException,
      GeneralSecurityException {
    // Certificates and CRLs are converted by PKCS7SignedMessage helpers, which are given the
    // version so they can choose the matching form.
    SignedAndEnvelopedData signedData = new SignedAndEnvelopedData();
    signedData.setCerts(PKCS7SignedMessage.createCerts(certificateSet, getVersion()));
    signedData.setCrls(PKCS7SignedMessage.createCRLs(revocationSet, getVersion()));
    // Fetched once so every signer signs the same ContentInfo of the sub-message.
    ContentInfo contentInfo = getSubMessage().getContentInfo();
    signedData.setVersion(discoverEnvelopedDataVersion());

    // pega os recipientedinformations
    new RecipientInfo();
    RecipientInfos ris = new RecipientInfos();
    signedData.setRecipientInfos(ris);
    RiSequence riSequence = new RiSequence();
    RiSet set = new RiSet();
    // Both containers are created, but only the one matching the version is attached, and the loop
    // below adds only to that one.
    if (getVersion() == PKCS7SignedAndEnvelopedMessage.SE_VER_1) {
      ris.setRiSet(set);
    } else {
      ris.setRiSequence(riSequence);
    }
    for (Iterator it = recipientInformations.iterator(); it.hasNext();) {
      RecipientInformation recipient = (RecipientInformation) it.next();
      // Each RecipientInfo is derived from secretKey, so calling this before a
      // setContentEncryption overload has set the key hands null to every recipient.
      RecipientInfo rinfo = recipient.getRecipientInfo(secretKey, configuration);
      if (getVersion() == PKCS7SignedAndEnvelopedMessage.SE_VER_1) {
        set.add(rinfo);
      } else {
        riSequence.add(rinfo);
      }
    }

    // pega os signerinformations
    Iterator signerI = signerInformations.iterator();
    DigestAlgorithmIdentifiers daIdentifiers = new DigestAlgorithmIdentifiers();
    DaSequence daSequence = new DaSequence();
    DaSet daSet = new DaSet();
    // Digest algorithms follow the same SET-versus-SEQUENCE rule as recipients.
    if (getVersion() == PKCS7SignedAndEnvelopedMessage.SE_VER_1) {
      daIdentifiers.setDaSet(daSet);
    } else {
      daIdentifiers.setDaSequence(daSequence);
    }
    signedData.setDigestAlgorithms(daIdentifiers);
    SignerInfos signerInfos = new SignerInfos();
    signedData.setSignerInfos(signerInfos);
    SiSequence siSequence = new SiSequence();
    SiSet si = new SiSet();
    if (getVersion() == PKCS7SignedAndEnvelopedMessage.SE_VER_1) {
      signerInfos.setSiSet(si);
    } else {
      signerInfos.setSiSequence(siSequence);
    }
    AlgorithmMap mapper = AlgorithmMap.getInstance();
    while (signerI.hasNext()) {
      SignerInformation signerinfo = (SignerInformation) signerI.next();
      DigestAlgorithmIdentifier daIdentifier = new DigestAlgorithmIdentifier();
      try {
        // One identifier is added per signer with no merging, so two signers using the same digest
        // algorithm produce two entries; an EncodingException from the mapping becomes a
        // PKCS7MessageException.
        mapper.getAlgorithmIdentifier(signerinfo.getMessageDigestAlgorithm(), daIdentifier);
        if (getVersion() == PKCS7SignedAndEnvelopedMessage.SE_VER_1) {
          daSet.add(daIdentifier);
        } else {
          daSequence.add(daIdentifier);
        }
      } catch (EncodingException e) {
        throw new PKCS7MessageException(e);
      }
      // The signer info is computed over the sub-message's ContentInfo with this message's
      // version.
      SignerInfo info = signerinfo.getSignerInfo(contentInfo, configuration, getVersion());
      if (getVersion() == PKCS7SignedAndEnvelopedMessage.SE_VER_1) {
        si.add(info);
      } else {
        siSequence.add(info);
      }
    }
    // Encryption runs after recipients and signers; besides building the EncryptedContentInfo, it
    // overwrites encryptionParameters.
    EncryptedContentInfo eci = encrypt(configuration);
    signedData.setEncryptedContentInfo(eci);

    return signedData;
  }

  protected ContentType getASN1ContentType() {
    return new ContentType(PKCS7Constants.SIGNEDANDENVELOPEDDATA.toString());
  }

  /**
   * Parses the ASN.1 into this object's fields. The lists and sets are appended to, not cleared,
   * so decoding into an object that already holds entries keeps them.
   */
  protected void decode(ASN1Any any, PKCS7ProviderConfiguration configuration) throws PKCS7MessageException,
      GeneralSecurityException {
    try {
      SignedAndEnvelopedData signedAndEnveloped = new SignedAndEnvelopedData();
      any.copyContent(signedAndEnveloped);
      AlgorithmMap mapper = AlgorithmMap.getInstance();

      EncryptedContentInfo content = signedAndEnveloped.getEncryptedContentInfo();
      contentType = content.getContentType();
      // Both the name and the parameters come from the same content-encryption identifier through
      // AlgorithmMap.
      encryptionAlgorithm = mapper.getAlgorithm(content.getContentEncryptionAlgorithm());
      encryptionParameters = mapper.getAlgorithmParameters(content.getContentEncryptionAlgorithm());

      if (content.hasEncryptedContent()) {
        encryptedContent = content.getEncryptedContent().getByteSourceContent();
      }

      // recipient infos
      RecipientInfos rii = signedAndEnveloped.getRecipientInfos();
      RecipientInfo ri = null;
      RecipientInformation recipientinfo = null;
      // which() selects the decoded form; anything other than the sequence index is read as a set.
      if (rii.which() == RecipientInfos.RI_SEQUENCE_INDEX) {
        RiSequence riseq = rii.getRiSequence();
        for (int i = 0; i < riseq.size(); i++) {
          ri = riseq.get(i);
          recipientinfo = new RecipientInformation(ri);
          recipientInformations.add(recipientinfo);
        }
      } else {
        RiSet set = rii.getRiSet();
        for (int i = 0; i < set.size(); i++) {
          ri = set.get(i);
          recipientinfo = new RecipientInformation(ri);
          recipientInformations.add(recipientinfo);
        }
      }
      SignerInformation signerInfo = null;
      // signer infos
      SignerInfos sis = signedAndEnveloped.getSignerInfos();
      // Signers are read in encoded order, so getSignerInformation(int) indexes them as they
      // appeared in the message.
      if (sis.which() == SignerInfos.SI_SEQUENCE_INDEX) {
        SiSequence siseq = sis.getSiSequence();
        for (int i = 0; i < siseq.size(); i++) {
          SignerInfo si = siseq.get(i);
          signerInfo = new SignerInformation(si);
          signerInformations.add(signerInfo);
        }
      } else {
        SiSet set = sis.getSiSet();
        for (int i = 0; i < set.size(); i++) {
          SignerInfo si = set.get(i);
          signerInfo = new SignerInformation(si);
          signerInformations.add(signerInfo);
        }
      }

      // certificades
      if (signedAndEnveloped.hasCerts()) {
        // Only a present, non-null certificate field is read. Both plain and extended certificate
        // entries are re-parsed from their encoded bytes into X509CertificateImpl.
        Certs certs = signedAndEnveloped.getCerts();
        if (certs != null) {
          X509CertificateImpl certificate = null;
          if (certs.isCertSet()) {
            ExtendedCertificatesAndCertificates set = certs.getCertSet();
            for (int i = 0; i < set.size(); i++) {
              ExtendedCertificateOrCertificate cert = set.get(i);

              if (cert.isCertificate()) {
                Certificate c = cert.getCertificate();
                try {
                  certificate = new X509CertificateImpl(c.getBytes());
                } catch (ASN1Exception e) {
                  // A certificate that fails to parse stops the whole decode; certificates already
                  // added stay in certificateSet.
                  throw new PKCS7MessageException(e);
                }
                certificateSet.addCertificate(certificate);
              } else {
                ExtendedCertificate ecert = cert.getExtendedCertificate();
                try {
                  certificate = new X509CertificateImpl(ecert.getBytes());
                } catch (ASN1Exception e) {
                  throw new PKCS7MessageException(e);
                }
                certificateSet.addCertificate(certificate);
              }
            }
          } else {
            // Sequence form holds only plain certificates, parsed the same way.
            Certificates set = certs.getCertSequence();
            for (int i = 0; i < set.size(); i++) {
              Certificate cert = set.get(i);
              try {
                certificate = new X509CertificateImpl(cert.getBytes());
              } catch (ASN1Exception e) {
                throw new PKCS7MessageException(e);
              }
              certificateSet.addCertificate(certificate);
            }
          }
        }
      }

      // tem crls?
      if (signedAndEnveloped.hasCrls()) {
        // CRLs in either form are parsed from their encoded bytes into X509CRLImpl; an
        // ASN1Exception in the set branch is caught by the outer handler instead of the inner one.
        CRLs crls = signedAndEnveloped.getCrls();
        CertificateRevocationLists crlSet = new CertificateRevocationLists();
        CRLSequence crlSeq = new CRLSequence();

        if (crls != null) {

          if (crls.isCrlSet()) {
            crlSet = crls.getCrlSet();

            for (int i = 0; i < crlSet.size(); i++) {
              CertificateList certlist = crlSet.get(i);
              X509CRLImpl crl = new X509CRLImpl(certlist.getBytes());
              revocationSet.addCRL(crl);
            }
          } else {
            try {
              crlSeq = crls.getCrlSequence();
              for (int i = 0; i < crlSeq.size(); i++) {
                CertificateList certlist = crlSeq.get(i);
                X509CRLImpl crl = new X509CRLImpl(certlist.getBytes());
                revocationSet.addCRL(crl);
              }
            } catch (ASN1Exception e) {
              throw new PKCS7MessageException(e);
            }

          }

        }
      }

    } catch (ASN1Exception e) {
      // Any ASN.1 failure not handled above, including structural parsing of the outer data, is
      // wrapped in PKCS7MessageException.
      throw new PKCS7MessageException(e);
    }
  }

  /**
   * Returns the live set, so changes by the caller affect later encoding.
   */
  public CertificateSet getCertificates() {
    return certificateSet;
  }

  public CertificateRevocationSet getCRLs() {
    return revocationSet;
  }

  public void addSignerInformation(SignerInformation signerInformation) {
    signerInformations.add(signerInformation);
  }

  /**
   * Uses the caller's key as is; when parameters is null, encrypt creates the cipher with a null
   * spec and takes whatever parameters the cipher reports.
   */
  public void setContentEncryption(String contentEncryptionProvider, SecretKey key, AlgorithmParameters parameters) {
    encryptionAlgorithm = contentEncryptionProvider;
    secretKey = key;
    encryptionParameters = parameters;
  }

  public String getContentEncryptionAlgorithm() {
    return encryptionAlgorithm;
  }

  /**
   * Generates a fresh key with the signed-and-enveloped key generator factory; the int named
   * provider goes to KeyGenerator.init(int), which takes it as a key size, and sr and paramSpec
   * each trigger a further init call when non-null.
   */
  public void setContentEncryption(String encryptionAlgorithm, int provider, SecureRandom sr,
      AlgorithmParameterSpec paramSpec, PKCS7ProviderConfiguration configuration)
      throws GeneralSecurityException {

    KeyGenerator keyGen = configuration.setSignEnvMsgKeyGenFactory().createKeyGenerator(encryptionAlgorithm);

    // inicializa o gerador de chaves
    keyGen.init(provider);

    if (sr != null) {
      keyGen.init(sr);
    }

    if (paramSpec != null) {
      keyGen.init(paramSpec);
    }

    SecretKey newKey = keyGen.generateKey();

    // Only the name and key change; encryptionParameters keeps its previous value.
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.secretKey = newKey;
  }

  public void setContentEncryptionParamSpec(AlgorithmParameterSpec paramSpec) {
    this.algorithmParameterSpec = paramSpec;
  }

  public void decrypt(java.security.cert.Certificate certificate, PrivateKey privateKey)
    throws PKCS7MessageException, GeneralSecurityException {
    decrypt(certificate, privateKey, new PKCS7ProviderConfiguration());
  }
  /**
   * Takes the certificate's issuer DN and serial number to pick the recipient; a certificate that
   * is not an X509Certificate makes this return without doing anything.
   */
  public void decrypt(java.security.cert.Certificate certificate, PrivateKey privateKey,
      PKCS7ProviderConfiguration configuration)
      throws PKCS7MessageException, GeneralSecurityException {
    if (certificate instanceof X509Certificate) {
      decrypt(((X509Certificate)certificate).getIssuerDN(),
          ((X509Certificate)certificate).getSerialNumber(), privateKey, configuration);
    }
  }

  public void decrypt(Principal issuer, BigInteger serial, PrivateKey key)
    throws PKCS7MessageException, GeneralSecurityException {
    decrypt(issuer, serial, key, new PKCS7ProviderConfiguration());
  }

  /**
   * Needs the fields filled by decode. All decrypt inputs are bundled into one parameter object,
   * and the decrypted message becomes the sub-message.
   */
  public void decrypt(Principal issuer, BigInteger serial, PrivateKey key,
      PKCS7ProviderConfiguration configuration)
      throws PKCS7MessageException, GeneralSecurityException {
    try {
      PKCS7EnvelopedMessage.PKCS7EnvelopeDecryptParameters parms =
          new PKCS7EnvelopedMessage.PKCS7EnvelopeDecryptParameters();
      parms.issuer = issuer;
      parms.serialNumber = serial;
      parms.key = key;
      parms.algorithmParameterSpec = algorithmParameterSpec;
      parms.algorithmParameters = encryptionParameters;
      parms.recipients = recipientInformations;
      parms.encryptedContent = encryptedContent;
      parms.contentEncryptionAlgorithm = encryptionAlgorithm;
      parms.contentType = contentType;
      setSubMessage(PKCS7EnvelopedMessage.decryptEnvelope(parms, configuration));
    } catch (PKCS7MessageException exc) {
      throw exc;
    } catch (GeneralSecurityException exc) {
      throw exc;
    } catch (Exception exc) {
      throw new PKCS7MessageException(StringDecoder.StringTable.decode(260172), exc);
    }

  }

  public void verifySignature(java.security.cert.Certificate certificate)
      throws PKCS7MessageException, GeneralSecurityException {
    verifySignature(certificate, new PKCS7ProviderConfiguration());
  }

  /**
   * Only X509 certificates carry the issuer, serial and public key needed for the lookup; any
   * other certificate type raises PKCS7MessageException.
   */
  public void verifySignature(java.security.cert.Certificate certificate, PKCS7ProviderConfiguration configuration)
      throws PKCS7MessageException, GeneralSecurityException {
    if (certificate instanceof X509Certificate) {
      verifySignature(((X509Certificate) certificate).getIssuerDN(),
          ((X509Certificate) certificate).getSerialNumber(), ((X509Certificate) certificate).getPublicKey(), configuration);
    } else {
      throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21431));
    }
  }

  public void verifySignature(Principal issuer, BigInteger serial, PublicKey publicKey)
      throws PKCS7MessageException, GeneralSecurityException {
    verifySignature(issuer, serial, publicKey , new PKCS7ProviderConfiguration());
  }

  public void verifySignature(Principal issuer, BigInteger serial, PublicKey publicKey,
      PKCS7ProviderConfiguration configuration) throws PKCS7MessageException, GeneralSecurityException {

    // Verifies the first signer whose issuer and serial match.
    verifySignatureStatic(issuer, serial, publicKey, getSubMessage().getContentInfo(), signerInformations, configuration, getVersion());
  }

  /**
   * Recipients added after encoding only appear in the next encoding.
   */
  public void addRecipient(RecipientInformation recipientInformation) {
    recipientInformations.add(recipientInformation);
  }

  /**
   * Returns the live list, not a copy.
   */
  public List getRecipientInformations() {
    return recipientInformations;
  }

  public List getSignerInformations() {
    return signerInformations;
  }

  /**
   * Wraps the sub-message's bytes in an encrypting CipherByteSource and describes it in an
   * EncryptedContentInfo whose identifier carries the cipher's actual parameters.
   */
  private EncryptedContentInfo encrypt(PKCS7ProviderConfiguration configuration)
      throws PKCS7MessageException, GeneralSecurityException {
    EncryptedContentInfo content = null;

    try {
      ByteSource bsource = getContentByteSource(getSubMessage().getContentInfo());

      AlgorithmParameterSpec spec = null;
      // Parameters are turned into a spec of the class AlgorithmMap associates with their
      // algorithm; any failure there becomes a PKCS7MessageException.
      if (encryptionParameters != null) {
        try {
          spec = encryptionParameters.getParameterSpec(
              AlgorithmMap.getInstance().getSpecClass(encryptionParameters.getAlgorithm()));
        } catch (Exception e) {
          throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21122), e);
        }
      }

      CipherByteSource cSource = null;
      try {
        // Without content bytes there is nothing to encrypt, so a missing byte source is reported
        // before the cipher is built.
        if (bsource == null) {
          throw new PKCS7MessageException(StringDecoder.StringTable.decode(260127));
        }
        // The cipher is built from the padding-adjusted name, the key and the optional spec, using
        // the cipher factory from the configuration.
        cSource =
            new CipherByteSource(forcePKCS5Padding(encryptionAlgorithm), Cipher.ENCRYPT_MODE, secretKey,
                spec, configuration.getSignEnvMsgEncCipherFactory(), bsource);
      } catch (ByteSourceException e) {
        throw new PKCS7MessageException(StringDecoder.StringTable.decode(259955), e);
      }

      content = new EncryptedContentInfo();
      // The inner content type comes from the sub-message, so a decoder learns what the decrypted
      // bytes are.
      content.setContentType(subMessage.getASN1ContentType());

      ContentEncryptionAlgorithmIdentifier algoid = new ContentEncryptionAlgorithmIdentifier();
      AlgorithmMap mapper = AlgorithmMap.getInstance();

      // Replaces the caller's parameters with the ones the cipher reports, so they are encoded in
      // the identifier and visible through getAlgorithmParameters.
      encryptionParameters = cSource.getParameters();

      // With parameters, the identifier is built from them and includes the encoded parameters;
      // without, only the algorithm name is mapped.
      if (encryptionParameters != null) {
        try {
          mapper.getAlgorithmIdentifier(encryptionParameters, algoid);
        } catch (IOException e) {
          throw new PKCS7MessageException(e);
        }
      } else {
        mapper.getAlgorithmIdentifier(encryptionAlgorithm, algoid);
      }

      content.setContentEncryptionAlgorithm(algoid);
      content.setEncryptedContent(new EncryptedContent(cSource));

    } catch (ASN1Exception e) {
      throw new PKCS7MessageException(e);
    } catch (PKCS7MessageException exc) {
      throw new PKCS7MessageException(exc.getMessage(), exc);
    }

    return content;
  }

  /**
   * Rewrites the padding part of a cipher name by appending a fixed suffix; null stays null.
   */
  public static String forcePKCS5Padding(String algorithm) {
    if (algorithm == null) {
      return null;
    }
    int begin = algorithm.indexOf('/');
    int end = -1;
    String alg = null;

    // No slash, so a suffix is appended to the whole name: "DES" becomes "DES" plus that suffix.
    if (begin == -1) {
      alg = algorithm + StringDecoder.StringTable.decode(-21207);
    } else {
      end = algorithm.lastIndexOf('/');
      // Exactly one slash, as in "DES/CBC": the other suffix is appended to the whole string.
      if (end == begin) {
        alg = algorithm + StringDecoder.StringTable.decode(-21189);
      } else {
        // Two or more slashes: everything from the last slash is dropped and the one-slash suffix
        // added, so "DES/CBC/NoPadding" becomes "DES/CBC" plus that suffix.
        alg = algorithm.substring(0, end) + StringDecoder.StringTable.decode(-21189);
      }
    }

    return alg;
  }

  /**
   * Writes the version, then recipients, certificates, CRLs and signers; nested entries get the
   * prefix plus a fixed indent from the string table, and any null collection leaves its section
   * out.
   */
  protected void toStringValue(StringBuffer sb, String prefix) {

    sb
        .append(prefix
            + StringDecoder.StringTable.decode(-22618)
            + discoverEnvelopedDataVersion() + StringDecoder.StringTable.decode(2032));
    if (recipientInformations != null) {
      sb.append(prefix + StringDecoder.StringTable.decode(-21364));
      for (Iterator it = recipientInformations.iterator(); it.hasNext();) {
        RecipientInformation recipientInfo = (RecipientInformation) it.next();
        recipientInfo.toString(sb, prefix + StringDecoder.StringTable.decode(8593));
      }
    }

    if (certificateSet != null) {
      sb.append(StringDecoder.StringTable.decode(2032) + prefix + StringDecoder.StringTable.decode(-21340));
      certificateSet.toString(sb, prefix + StringDecoder.StringTable.decode(8593));
    }

    if (revocationSet != null) {
      sb.append(StringDecoder.StringTable.decode(2032) + prefix + StringDecoder.StringTable.decode(-21325));
      revocationSet.toString(sb, prefix + StringDecoder.StringTable.decode(8593));
    }

    if (signerInformations != null) {
      sb.append(StringDecoder.StringTable.decode(2032) + prefix + StringDecoder.StringTable.decode(-21295));
      for (Iterator it = signerInformations.iterator(); it.hasNext();) {
        SignerInformation signerInfo = (SignerInformation) it.next();
        signerInfo.toString(sb, prefix + StringDecoder.StringTable.decode(8593));
      }
    }
  }

  /**
   * Replaces the set by reference; convertSignedMessage relies on this to take over a signed
   * message's certificates.
   */
  public void setCertificateSet(CertificateSet certificateSet) {
    this.certificateSet = certificateSet;
  }

  public void setCertificateRevocationSet(CertificateRevocationSet revocationSet) {
    this.revocationSet = revocationSet;
  }

  public void setMessageDigestProvider(String provider) {
    messageDigestProvider = provider;
  }

  public String getMessageDigestProvider() {
    return messageDigestProvider;
  }

  /**
   * Stored in contentEncryptionAlgorithm, a field separate from encryptionAlgorithm, which is what
   * the cipher uses.
   */
  public void setKeyEncryptionProvider(String encryptionProvider) {
    this.contentEncryptionAlgorithm = encryptionProvider;
  }

  public String getKeyEncryptionProvider() {
    return contentEncryptionAlgorithm;
  }

  public AlgorithmParameters getAlgorithmParameters() {
    return encryptionParameters;
  }

  /**
   * Builds a new message from a signed one, reusing its certificate and CRL sets, its signers and
   * its sub-message; recipients and the encryption key must still be set before encoding.
   */
  public static PKCS7SignedAndEnvelopedMessage convertSignedMessage(PKCS7SignedMessage signed) {

    PKCS7SignedAndEnvelopedMessage signedAndEnveloped = new PKCS7SignedAndEnvelopedMessage();
    CertificateSet certificateSet = signed.getCertificates();
    if (certificateSet != null) {
      signedAndEnveloped.setCertificateSet(certificateSet);
    }
    CertificateRevocationSet revocationSet = signed.getCRLs();
    if (revocationSet != null) {
      signedAndEnveloped.setCertificateRevocationSet(revocationSet);
    }
    List signerInfos = signed.getSignerInformations();
    // Signers are added one by one, so the new message keeps its own list while sharing the
    // SignerInformation objects.
    if (signerInfos != null && signerInfos.size() > 0) {
      for (int i = 0; i < signerInfos.size(); i++) {
        SignerInformation sigInfo = (SignerInformation) signerInfos.get(i);
        signedAndEnveloped.addSignerInformation(sigInfo);
      }
    }
    if (signed.getSubMessage() != null) {
      signedAndEnveloped.setSubMessage(signed.getSubMessage());
    }
    return signedAndEnveloped;
  }

  /**
   * Maps SE_VER_1 to 1 and SE_VER_2 to 2; any other version yields 0.
   */
  private int discoverEnvelopedDataVersion() {
    int version = 0;
    switch (getVersion()) {
      case PKCS7SignedAndEnvelopedMessage.SE_VER_1:
        version = 1;
        break;
      case PKCS7SignedAndEnvelopedMessage.SE_VER_2:
        version = 2;
        break;
    }
    return version;
  }

  // SignedMessageInterface methods

  public List getSigners() {
    return signerInformations;
  }

  /**
   * Returns the first signer whose issuer and serial are both equal by equals, or null when none
   * matches.
   */
  public SignerInformation getSignerInformation(Principal issuer, BigInteger serialNumber) {
    for (int i = 0; i < signerInformations.size(); i++) {
      SignerInformation signer = (SignerInformation) signerInformations.get(i);

      if (signer.getIssuer().equals(issuer) && signer.getSerialNumber().equals(serialNumber)) {
        return signer;
      }
    }
    return null;
  }

  public SignerInformation getSignerInformation(int sigNum) {
    // An index at or past the end gives null; a negative index reaches ArrayList.get, which throws
    // IndexOutOfBoundsException.
    if (sigNum >= signerInformations.size()) {
      return null;
    }
    return (SignerInformation) signerInformations.get(sigNum);
  }

  public SignerInformation getSignerInformation(X509Certificate certificate) {
    return getSignerInformation(certificate.getIssuerDN(), certificate.getSerialNumber());
  }

  public void verifySignature(SignerInformation signerInformation, PublicKey publicKey)
    throws PKCS7MessageException, GeneralSecurityException {
    verifySignature(signerInformation, publicKey, new PKCS7ProviderConfiguration());
  }

  /**
   * Verifies the given signer directly, without looking it up in this message's list.
   */
  public void verifySignature(SignerInformation signerInformation, PublicKey publicKey,
      PKCS7ProviderConfiguration configuration)
      throws PKCS7MessageException, GeneralSecurityException {

    signerInformation.verifySignature(publicKey, getSubMessage().getContentInfo(configuration),
        configuration, getVersion());
  }

  /**
   * Uses the enveloped-message key generator factory and a default configuration when none is
   * given. paramSpec and the int provider each trigger an init call only when set, and 0 means no
   * sized init.
   */
  public void setContentEncryption(String encryptionAlgorithm, int provider,
      AlgorithmParameterSpec paramSpec, AlgorithmParameters parameters,
      PKCS7ProviderConfiguration configuration)
      throws GeneralSecurityException {

    if (configuration == null) {
      configuration = new PKCS7ProviderConfiguration();
    }

    KeyGenerator generator =
        configuration.getEnvelopedMsgKeyGenFactory().createKeyGenerator(encryptionAlgorithm);

    // Parameters are stored as given, before key generation, and go unchanged to encrypt.
    this.encryptionParameters = parameters;

    if (paramSpec != null) {
      generator.init(paramSpec);
    }

    if (provider != 0) {
      generator.init(provider);
    }

    SecretKey key = generator.generateKey();
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.secretKey = key;

  }

  public RecipientInformation getRecipientInformation(int rec) {
    // An index at or past the end gives null instead of throwing.
    if (recipientInformations.size() <= rec) {
      return null;
    }
    return (RecipientInformation) recipientInformations.get(rec);
  }

  public RecipientInformation getRecipientInformation(Principal issuer, BigInteger serialNumber) {
    // The loop guard makes a null list give null; issuers match when their names are equal
    // ignoring case, unlike the signer lookups, which use equals.
    for (int i = 0; recipientInformations != null && i < recipientInformations.size(); i++) {
      RecipientInformation ri = (RecipientInformation) recipientInformations.get(i);

      if (ri.getIssuer().getName().equalsIgnoreCase(issuer.getName())
          && ri.getSerialNumber().equals(serialNumber)) {
        return ri;
      }
    }
    return null;
  }

  /**
   * Presence is decided by equal issuer and serial number, not by object identity.
   */
  public boolean hasSignerInformation(SignerInformation signer) {
    List list = (ArrayList)getSignerInformations();
    if (list == null) {
      return false;
    }

    for (int i = 0; i < list.size(); i++) {
      SignerInformation s = (SignerInformation)list.get(i);
      if (s.getIssuer().equals(signer.getIssuer())
          && s.getSerialNumber().equals(signer.getSerialNumber())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same issuer-and-serial rule as hasSignerInformation, applied to recipients.
   */
  public boolean hasRecipientInformation(RecipientInformation recipient) {
    List list = (ArrayList)getRecipientInformations();
    if (list == null) {
      return false;
    }

    for (int i = 0; i < list.size(); i++) {
      RecipientInformation r = (RecipientInformation)list.get(i);
      if (r.getIssuer().equals(recipient.getIssuer())
          && r.getSerialNumber().equals(recipient.getSerialNumber())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the first signer matching issuer and serial is verified, after which the method returns.
   * With no match it throws the same string-table message as the non-X509 case of verifySignature.
   */
  protected void verifySignatureStatic(Principal issuer, BigInteger serial, PublicKey publicKey,
      ContentInfo content, List signerInformations, PKCS7ProviderConfiguration configuration, int version)
      throws PKCS7MessageException, GeneralSecurityException {

    for (Iterator iteratorSigner = signerInformations.iterator(); iteratorSigner.hasNext();) {
      SignerInformation signerInformation = (SignerInformation) iteratorSigner.next();

      if ((signerInformation.getIssuer().equals(issuer))
          && (signerInformation.getSerialNumber().equals(serial))) {
        signerInformation.verifySignature(publicKey, getSubMessage().getContentInfo(configuration), configuration,
            version);
        return;
      }
    }

    throw new PKCS7MessageException(StringDecoder.StringTable.decode(-21431));
  }

}
