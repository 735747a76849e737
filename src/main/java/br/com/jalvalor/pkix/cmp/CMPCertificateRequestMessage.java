package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessages;
import br.com.jalvalor.pkix.crmf.CRMFException;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;

/**
 * :<br>
 * Base class for CMPCertificateRequestMessages.<br>
 */
public abstract class CMPCertificateRequestMessage extends CMPMessage {

  /**
   * List of CertReqMsg.<br>
   */
  private CRMFCertificateRequestMessages certReqMessages = new CRMFCertificateRequestMessages();

  /**
   * The subclass supplies the body type, and setupPKIBodyType decides which PKIBody choice
   * receives the requests.
   */
  public CMPCertificateRequestMessage(int bodyType) {
    super(bodyType);
  }

  /**
   * The given CRMFCertificateRequestMessages is stored as it is, not copied, and replaces the
   * empty default list.
   */
  public CMPCertificateRequestMessage(int bodyType,
      CRMFCertificateRequestMessages crm) {
    super(bodyType);
    this.certReqMessages = crm;
  }

  /**
   * Requests are encoded through the CRMF configuration carried in the CMP configuration, and CRMF
   * failures are wrapped as CMPException.
   */
  protected PKIBody getBody(CMPProviderConfiguration config)
      throws CMPException {
    PKIBody body = new PKIBody();
    try {
      CertReqMessages crm = certReqMessages.getCertReqMessages(config
          .getCRMFProviderConfiguration());
      setupPKIBodyType(body, crm);
    } catch (CRMFException e) {
      throw new CMPException(StringTable.get(187027), e);
    }
    return body;
  }

  /**
   * :<br>
   * Sets the body msgType and the value.<br>
   * 
   * @param body
   *            :- PKIBody.<br>
   * @param certRep
   *            :- CertReqMessages.<br>
   */
  protected abstract void setupPKIBodyType(PKIBody body,
      CertReqMessages certRep);

  /**
   * :<br>
   * Decodes a body for this message.<br>
   * 
   * @param body
   *            :- PKIBody.<br>
   * @param config
   *            :- CMPProviderConfiguration.<br>
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#decodeBody(br.com.jalvalor.pkix.cmp.asn1.PKIBody,
   *      br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
   */
  protected void decodeBody(PKIBody body, CMPProviderConfiguration config)
      throws CMPException {
    Debug.checkParam(body != null, StringTable.get(178376));
    try {
      // The body value is cast to CertReqMessages, so it must already hold a request body; any
      // other type raises ClassCastException instead of CMPException.
      this.certReqMessages = new CRMFCertificateRequestMessages(
          (CertReqMessages) body.get_Object(), config
              .getCRMFProviderConfiguration());
    } catch (CRMFException e) {
      throw new CMPException(StringTable.get(186983), e);
    }
  }

  /**
   * :<br>
   * Gets the list of CRFM certificate requests for this message.<br>
   * 
   * @return the list of CRFM certificate requests for this message.<br>
   */
  public CRMFCertificateRequestMessages getCertReqMessages() {
    return certReqMessages;
  }

  protected void bodyToString(StringBuffer response, String indent) {
    Debug.checkParam(response != null, StringTable.get(175954));
    Debug.checkParam(indent != null, StringTable.get(175972));
    response.append(StringTable.get(2266));
    this.certReqMessages.toString(response, indent + StringTable.get(8593));
    response.append(StringTable.get(2032) + indent + StringTable.get(2270));
  }
}
