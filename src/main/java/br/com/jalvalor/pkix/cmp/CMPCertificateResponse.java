package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CertResponse;

import java.math.BigInteger;

/**
 * :<br>
 * CMP CertificateResponse class, as  returned on every certificate
 * management request.<br>
 */
public class CMPCertificateResponse {

  /**
   * Marks a response that carries no specific request ID. addResponse does not index negative IDs,
   * and toString prints them differently.
   */
  public static final BigInteger CERT_REQ_ID_UNSPECIFIED = BigInteger
      .valueOf(-1);

  /**
   * Status of the message.<br>
   */
  private CMPStatusInfo status;

  /**
   * CertifiedKeyPair if requested. could be null.<br>
   */
  private CMPCertifiedKeyPair keyPair;

  /**
   * Response info.<br>
   */
  private CMPNameValuePairs responseInfo;

  /**
   * certReqId identifier.<br>
   */
  private BigInteger certReqId;

  /**
   * :<br>
   * Creates a CMPCertificateResponse.<br>
   * 
   * @param certReqId
   *            :- Identifier.<br>
   * @param status
   *            :- Status.<br>
   */
  public CMPCertificateResponse(BigInteger certReqId, CMPStatusInfo status) {
    // certReqId is not checked here, but toString dereferences it, so a null ID fails later during
    // formatting.
    Debug.checkParam(status != null, StringTable.get(-12892));
    this.certReqId = certReqId;
    this.status = status;
  }

  /**
   * :<br>
   * Creates a CMPCertificateResponse.<br>
   * 
   * @param response
   *            :- CertResponse.<br>
   * @exception CMPException
   *              in case of a decoding error.<br>
   */
  protected CMPCertificateResponse(CertResponse response) throws CMPException {
    Debug.checkParam(response != null, StringTable.get(-13328));
    // The key pair and response info are optional and stay null when absent from the encoded
    // response.
    this.certReqId = response.getCertReqId().getValue();
    this.status = new CMPStatusInfo(response.getStatus());
    if (response.hasCertifiedKeyPair()) {
      this.keyPair = new CMPCertifiedKeyPair(response
          .getCertifiedKeyPair());
    }
    if (response.hasRspInfo()) {
      this.responseInfo = new CMPNameValuePairs(response.getRspInfo());
    }
  }

  /**
   * :<br>
   * Gets the CertResponse object that represents this object.<br>
   * 
   * @return the CertResponse object that represents this object.<br>
   * @exception CMPException
   *              in case of a error encoding.<br>
   */
  protected CertResponse getCertResponse() throws CMPException {
    // The optional fields are written only when set, so the encoding mirrors what the decoding
    // constructor produces.
    CertResponse response = new CertResponse();
    response.setCertReqId(certReqId);
    response.setStatus(status.getStatusInfo());
    if (keyPair != null) {
      response.setCertifiedKeyPair(keyPair.getCertifiedKeyPair());
    }
    if (responseInfo != null) {
      response.setRspInfo(responseInfo.getOctetString());
    }
    return response;
  }

  /**
   * :<br>
   * Gets the ID of this response.<br>
   * 
   * @return the ID of this response.<br>
   */
  public BigInteger getCertReqId() {
    return this.certReqId;
  }

  /**
   * :<br>
   * Gets the status of this response.<br>
   * 
   * @return the status of this response.<br>
   */
  public CMPStatusInfo getStatus() {
    return this.status;
  }

  /**
   * :<br>
   * Gets the key pair associated with this response. Maybe null.<br>
   * 
   * @return the key pair associated with this response.<br>
   */
  public CMPCertifiedKeyPair getKeyPair() {
    return this.keyPair;
  }

  /**
   * :<br>
   * Sets the key pair associated with this response.<br>
   * 
   * @param keyPair
   *            :- Key Pair.<br>
   */
  public void setKeyPair(CMPCertifiedKeyPair keyPair) {
    // Setters reject null, so an optional field can be set but never cleared again.
    Debug.checkParam(keyPair != null, StringTable.get(186907));
    this.keyPair = keyPair;
  }

  /**
   * :<br>
   * Gets the response information for this certificate response.<br>
   * 
   * @return the response information for this certificate response.<br>
   */
  public CMPNameValuePairs getResponseInfo() {
    return this.responseInfo;
  }

  /**
   * :<br>
   * Sets the response information for this certificate response.<br>
   * 
   * @param responseInfo
   *            :- Response information.<br>
   */
  public void setResponseInfo(CMPNameValuePairs responseInfo) {
    Debug.checkParam(responseInfo != null, StringTable.get(186878));
    this.responseInfo = responseInfo;
  }

  /**
   * :<br>
   * Returns a String representing this certificate response.<br>
   * 
   * @return a String representing this certificate response.<br>
   */
  public String toString() {
    StringBuffer out = new StringBuffer();
    this.toString(out, "");
    return out.toString();
  }

  /**
   * :<br>
   * Formats this CertificateResponse.<br>
   * 
   * @param out
   *            :- empty StringBuffer to be filled.<br>
   * @param indent
   *            :- Indent.<br>
   */
  public void toString(StringBuffer out, String indent) {
    out.append(StringTable.get(177577));
    if (this.certReqId.equals(CERT_REQ_ID_UNSPECIFIED)) {
      out.append(indent + StringTable.get(186555));
    } else {
      // The ID is printed in hexadecimal; for example an ID of 26 shows as 1a.
      out.append(indent + StringTable.get(186592)
          + this.certReqId.toString(16) + StringTable.get(2032));
    }
    out.append(indent + StringTable.get(8593));
    this.status.toString(out, indent + StringTable.get(8593));
    out.append('\n');
    if (this.keyPair != null) {
      out.append(indent + StringTable.get(8593));
      this.keyPair.toString(out, indent + StringTable.get(8593));
      out.append('\n');
    }
    if (this.responseInfo != null) {
      out.append(indent + StringTable.get(8593));
      this.responseInfo.toString(out, indent + StringTable.get(8593));
      out.append('\n');
    }
    out.append(indent + StringTable.get(74910));
  }
}
