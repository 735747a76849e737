package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CertStatus;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

/**
 * The confirmation of one issued certificate in a {@link CMPCertificateConfirmationMessage}: the
 * hash of the certificate, the id of the request it answered and, optionally, whether it was
 * accepted.
 */
public class CMPCertificateStatus {

  private byte[] certHash;

  private int certReqId;

  private CMPStatusInfo statusInfo;

  /**
   * Confirms the certificate issued for the request with the id.
   */
  public CMPCertificateStatus(X509Certificate cert, int certReqId, CMPProviderConfiguration config)
      throws CMPException {
    this(calculateCertHash(cert, config), certReqId);
  }

  public CMPCertificateStatus(byte[] certHash, int certReqId) {
    Debug.checkParam(certHash != null, StringTable.get(-22664));
    // The array is stored, not copied, so later changes by the caller show up in the encoded
    // status.
    this.certHash = certHash;
    this.certReqId = certReqId;
  }

  protected CMPCertificateStatus(CertStatus status) {
    Debug.checkParam(status != null, StringTable.get(-12892));
    this.certHash = status.getCertHash().getByteArray();
    // The request id is held as an int; intValue keeps only the low 32 bits of a larger decoded
    // value.
    this.certReqId = status.getCertReqId().getValue().intValue();
    // statusInfo is optional; without it getStatusInfo returns null.
    if (status.hasStatusInfo()) {
      this.statusInfo = new CMPStatusInfo(status.getStatusInfo());
    }
  }

  /**
   * The hash of the certificate, made with the digest algorithm of the certificate's own
   * signature (RFC 4210, 5.3.18).
   */
  public static byte[] calculateCertHash(X509Certificate cert, CMPProviderConfiguration config)
      throws CMPException {
    Debug.checkParam(cert != null, StringTable.get(-22664));
    String sigAlg = cert.getSigAlgName();
    // The digest name is the part before WITH, so SHA256withRSA gives SHA256. Upper-casing only
    // finds the separator, and the substring is cut from the name as given.
    int with = sigAlg.toUpperCase().indexOf("WITH");
    // A name without WITH, or one that starts with it (index 0), is used whole as the digest name.
    String digestAlg = with > 0 ? sigAlg.substring(0, with) : sigAlg;
    try {
      MessageDigest md = config.getCertStatusMessageDigestFactory().createMessageDigest(digestAlg);
      // The hash covers the whole encoded certificate, signature included.
      return md.digest(cert.getEncoded());
    } catch (GeneralSecurityException e) {
      throw new CMPException(e);
    }
  }

  protected CertStatus getCertStatus() {
    CertStatus status = new CertStatus();
    status.setCertHash(certHash);
    status.setCertReqId(BigInteger.valueOf(certReqId));
    if (statusInfo != null) {
      status.setStatusInfo(statusInfo.getStatusInfo());
    }
    return status;
  }

  public byte[] getCertHash() {
    return certHash;
  }

  public int getCertReqId() {
    return certReqId;
  }

  /**
   * @return whether the certificate was accepted, or null when the confirmation does not say
   */
  public CMPStatusInfo getStatusInfo() {
    return statusInfo;
  }

  public void setStatusInfo(CMPStatusInfo statusInfo) {
    this.statusInfo = statusInfo;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    toString(sb, "");
    return sb.toString();
  }

  public void toString(StringBuffer sb, String indent) {
    sb.append(StringTable.get(177577));
    sb.append(indent + StringTable.get(8593) + "certReqId: " + certReqId + StringTable.get(2032));
    sb.append(indent + StringTable.get(8593) + "certHash: " + Tools.toHexBytes(certHash) + StringTable.get(2032));
    if (statusInfo != null) {
      statusInfo.toString(sb, indent + StringTable.get(8593));
    }
    sb.append(indent + StringTable.get(74910));
  }
}
