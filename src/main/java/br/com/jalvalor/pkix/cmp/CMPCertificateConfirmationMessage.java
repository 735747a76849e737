package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CertConfirmContent;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * :<br>
 * CMP Certificate Confirmation Message.<br>
 */
public class CMPCertificateConfirmationMessage extends CMPMessage {

  /**
   * Map &lt;Integer certReqID, CMPCertificateStatus status&gt;.<br>
   */
  private Map confirmationMap = new HashMap();

  /**
   * :<br>
   * Gets a new body for this message.<br>
   * 
   * @param config
   *            :- CMP provider configuration.<br>
   * @return the body.<br>
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#getBody(br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
   */
  protected PKIBody getBody(CMPProviderConfiguration config) {
    // Entries come from a HashMap, so the encoded order need not match insertion or decode order.
    CertConfirmContent content = new CertConfirmContent();
    for (Iterator it = iterator(); it.hasNext();) {
      CMPCertificateStatus status = (CMPCertificateStatus) it.next();
      content.add(status.getCertStatus());
    }
    PKIBody body = new PKIBody();
    body.setCertConf(content);
    return body;
  }

  /**
   * :<br>
   * Decodes a body for this message.<br>
   * 
   * @param body
   *            :- PKIBody.<br>
   * @param config
   *            :- CMP provider configuration.<br>
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#decodeBody(br.com.jalvalor.pkix.cmp.asn1.PKIBody,
   *      br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
   */
  protected void decodeBody(PKIBody body, CMPProviderConfiguration config) {
    Debug.checkParam(body != null, StringTable.get(178376));
    CertConfirmContent content = body.getCertConf();
    // The map is cleared first so that decoding replaces the previous content instead of merging
    // with it, which would otherwise fail the duplicate-ID check.
    confirmationMap.clear();
    for (int i = 0; i < content.size(); i++) {
      this.addConfirmation(new CMPCertificateStatus(content.get(i)));
    }
  }

  /**
   * :<br>
   * Adds a status to this message.<br>
   * 
   * @param status
   *            :- the CMPCertificateStatus to be added.<br>
   */
  public void addConfirmation(CMPCertificateStatus status) {
    // certReqId is the key, so each request ID may be confirmed at most once; a second status with
    // the same ID fails the check below.
    Debug.checkParam(status != null, StringTable.get(-25413));
    int certReqID = status.getCertReqId();
    Integer certReqIDInt = Integer.valueOf(certReqID);
    Debug.checkParam(!confirmationMap.containsKey(certReqIDInt), StringTable.get(178289)
        + certReqID);
    confirmationMap.put(certReqIDInt, status);
  }

  /**
   * :<br>
   * Returns true if the Certificate was accepted. Only the first status
   * whose hash matches the certificate is considered.<br>
   * 
   * @param cert
   *            :- Certificate to be checked.<br>
   * @param config
   *            :- CMP provider configuration.<br>
   * @return true if the Certificate was accepted.<br>
   * @exception CMPException
   *              in case of a processing error.<br>
   */
  public boolean wasCertificateConfirmed(X509Certificate cert,
      CMPProviderConfiguration config) throws CMPException {
    // A null config falls back to a default CMPProviderConfiguration, which decides how the
    // certificate hash is computed.
    if (cert == null)
      throw new IllegalArgumentException(StringTable.get(-22664));
    if (config == null) {
      config = new CMPProviderConfiguration();
    }
    byte[] certHash = CMPCertificateStatus
        .calculateCertHash(cert, config);
    CMPCertificateStatus[] status = getConfirmations();
    for (int i = 0; i < status.length; i++) {
      byte[] hash = status[i].getCertHash();
      // Only the first matching hash decides the result. A match with no status info counts as
      // accepted, while a rejecting status stops the search even if a later entry would accept.
      if (Arrays.equals(hash, certHash)) {
        CMPStatusInfo info = status[i].getStatusInfo();
        if ((info == null) || (info.getStatus() == CMPStatus.STATUS_ACCEPTED)
            || (info.getStatus() == CMPStatus.STATUS_GRANTED_WITH_MODS)) {
          return true;
        }
        break;
      }
    }
    return false;
  }

  /**
   * :<br>
   * Gets the Certificate Status returned by this message.<br>
   * 
   * @return the Certificate Status returned by this message.<br>
   */
  public CMPCertificateStatus[] getConfirmations() {
    CMPCertificateStatus[] result = new CMPCertificateStatus[size()];
    int i = 0;
    for (Iterator it = iterator(); it.hasNext(); i++) {
      result[i] = ((CMPCertificateStatus) it.next());
    }
    return result;
  }

  /**
   * :<br>
   * Gets the Certificate Status returned by this message.<br>
   * 
   * @param certReqID
   *            :- requestId to get the certificate
   * @return the Certificate Status returned by this message.<br>
   */
  public CMPCertificateStatus getConfirmation(int certReqID) {
    // Returns null when no status was added for the given ID.
    return ((CMPCertificateStatus) confirmationMap.get(new Integer(certReqID)));
  }

  /**
   * :<br>
   * Creates a certificate confirmation message.<br>
   */
  public CMPCertificateConfirmationMessage() {
    // Body type 24 marks a certificate confirmation.
    super(CMPMessage.CERTIFICATE_CONFIRMATION);
  }

  /**
   * :<br>
   * Gets the number of CMPCertificateStatus in this message.<br>
   * 
   * @return the number of CMPCertificateStatus in this message.<br>
   */
  public int size() {
    return confirmationMap.size();
  }

  /**
   * :<br>
   * Gets an iterator over the CMPCertificateStatus returned by this
   * message.<br>
   * 
   * @return an iterator over the CMPCertificateStatus returned by this
   *         message.<br>
   */
  public Iterator iterator() {
    return confirmationMap.values().iterator();
  }

  /**
   * :<br>
   * Formats the body of the message.<br>
   * 
   * @param response
   *            :- empty string buffer to be filled.<br>
   * @param indent
   *            :- Indentation for the body text.<br>
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#bodyToString(java.lang.StringBuffer,
   *      java.lang.String)
   */
  public void bodyToString(StringBuffer response, String indent) {
    response.append(StringTable.get(177577));
    for (Iterator it = iterator(); it.hasNext();) {
      CMPCertificateStatus r = (CMPCertificateStatus) it.next();
      response.append(indent + StringTable.get(177580));
      r.toString(response, indent + StringTable.get(8593));
      response.append('\n');
    }
    response.append(indent + StringTable.get(74910));
  }
}
