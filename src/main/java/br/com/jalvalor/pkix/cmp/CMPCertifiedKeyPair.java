package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CMPCertificate;
import br.com.jalvalor.pkix.cmp.asn1.CertOrEncCert;
import br.com.jalvalor.pkix.cmp.asn1.CertifiedKeyPair;
import br.com.jalvalor.pkix.crmf.asn1.PKIPublicationInfo;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.X509Certificate;

/**
 * A certificate issued to the requester, given in clear or encrypted, with the private key the CA
 * generated or recovered for it when there is one, and the publication information.
 */
public class CMPCertifiedKeyPair {

  private X509Certificate certificate;

  private CMPEncryptedValue encryptedCertificate;

  private CMPEncryptedValue privateKey;

  private PKIPublicationInfo publicationInfo;

  /**
   * A certificate given in clear, without a private key.
   */
  public CMPCertifiedKeyPair(X509Certificate certificate) {
    this(certificate, null);
  }

  /**
   * A certificate given in clear, with its private key (null for none).
   */
  public CMPCertifiedKeyPair(X509Certificate certificate, CMPEncryptedValue privateKey) {
    Debug.checkParam(certificate != null, StringTable.get(178269));
    this.certificate = certificate;
    this.privateKey = privateKey;
  }

  /**
   * A certificate given encrypted, with its private key (null for none).
   */
  public CMPCertifiedKeyPair(CMPEncryptedValue encryptedCertificate, CMPEncryptedValue privateKey) {
    // Each constructor sets exactly one of certificate and encryptedCertificate; the other stays
    // null, which is what the getters report.
    Debug.checkParam(encryptedCertificate != null, StringTable.get(178269));
    this.encryptedCertificate = encryptedCertificate;
    this.privateKey = privateKey;
  }

  protected CMPCertifiedKeyPair(CertifiedKeyPair pair) throws CMPException {
    Debug.checkParam(pair != null, StringTable.get(-13328));
    CertOrEncCert certOrEncCert = pair.getCertOrEncCert();
    // The choice decides which field is filled; the other stays null.
    if (certOrEncCert.isCertificate()) {
      try {
        // The decoded certificate is wrapped as an X509CertificateImpl; a certificate that cannot
        // be wrapped is reported as CMPException.
        this.certificate = new X509CertificateImpl(certOrEncCert.getCertificate().getX509v3PKCert());
      } catch (X509Exception e) {
        throw new CMPException(e);
      }
    } else {
      this.encryptedCertificate = new CMPEncryptedValue(certOrEncCert.getEncryptedCert());
    }
    if (pair.hasPrivateKey()) {
      this.privateKey = new CMPEncryptedValue(pair.getPrivateKey());
    }
    if (pair.hasPublicationInfo()) {
      // publicationInfo is kept as the ASN.1 object itself and is written back as it was read.
      this.publicationInfo = pair.getPublicationInfo();
    }
  }

  protected CertifiedKeyPair getCertifiedKeyPair() throws CMPException {
    CertOrEncCert certOrEncCert = new CertOrEncCert();
    // A certificate in clear wins. Otherwise encryptedCertificate is used, which the constructors
    // set whenever certificate is null.
    if (certificate != null) {
      try {
        certOrEncCert.setCertificate(new CMPCertificate().setX509v3PKCert(
            Tools.toX509CertificateImpl(certificate).getASN1Certificate()));
      } catch (X509Exception e) {
        throw new CMPException(e);
      }
    } else {
      certOrEncCert.setEncryptedCert(encryptedCertificate.getEncryptedValue());
    }
    CertifiedKeyPair pair = new CertifiedKeyPair();
    pair.setCertOrEncCert(certOrEncCert);
    // The private key is optional and left out of the encoding when it is null.
    if (privateKey != null) {
      pair.setPrivateKey(privateKey.getEncryptedValue());
    }
    if (publicationInfo != null) {
      pair.setPublicationInfo(publicationInfo);
    }
    return pair;
  }

  /**
   * @return the certificate given in clear, or null when it was given encrypted
   */
  public X509Certificate getCertificate() {
    return certificate;
  }

  /**
   * @return the encrypted certificate, or null when it was given in clear
   */
  public CMPEncryptedValue getEncryptedCertificate() {
    return encryptedCertificate;
  }

  /**
   * @return the private key, or null when there is none
   */
  public CMPEncryptedValue getPrivateKey() {
    return privateKey;
  }

  public PKIPublicationInfo getPublicationInfo() {
    return publicationInfo;
  }

  public void setPublicationInfo(PKIPublicationInfo publicationInfo) {
    this.publicationInfo = publicationInfo;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    toString(sb, "");
    return sb.toString();
  }

  public void toString(StringBuffer sb, String indent) {
    sb.append(StringTable.get(177577));
    // publicationInfo is not printed.
    if (certificate != null) {
      Tools.appendLines(certificate, sb, indent + StringTable.get(8593));
    }
    if (encryptedCertificate != null) {
      encryptedCertificate.toString(sb, indent + StringTable.get(8593));
    }
    if (privateKey != null) {
      privateKey.toString(sb, indent + StringTable.get(8593));
    }
    sb.append(indent + StringTable.get(74910));
  }
}
