package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CMPCertificate;
import br.com.jalvalor.pkix.cmp.asn1.CaPubs;
import br.com.jalvalor.pkix.cmp.asn1.CertRepMessage;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.Response;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * :<br>
 * Base class for CMPCertificateResponseMessages.<br>
 */
public abstract class CMPCertificateResponseMessage extends CMPMessage {

  /**
   * Certificate Responses in this response, List&lt;CMPCertificateResponse&gt;.<br>
   */
  private List responses = new ArrayList();

  /**
   * Certificate Responses in this response, Map &lt;BigInteger,
   * CMPCertificateResponse&gt;.<br>
   */
  private Map responseByReqId = new HashMap();

  /**
   * CA Certificates included in this message.<br>
   */
  private List caCerts = new ArrayList();

  /**
   * :<br>
   * Gets a new PKIBody for this message.<br>
   * 
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#getBody(br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
   */
  protected PKIBody getBody(CMPProviderConfiguration config)
      throws CMPException {
    // caPubs is set only when at least one CA certificate exists, so an empty list produces no
    // caPubs field rather than an empty one.
    CertRepMessage crm = new CertRepMessage();
    // gets CA certificates
    if (caCerts.size() > 0) {
      CaPubs caPubs = new CaPubs();
      crm.setCaPubs(caPubs);
      X509CertificateImpl x509CertImpl;
      for (Iterator i = caCerts.iterator(); i.hasNext();) {
        CMPCertificate cmpCert = new CMPCertificate();
        try {
          x509CertImpl = Tools.toX509CertificateImpl((X509Certificate) i
              .next());
          cmpCert.setX509v3PKCert(x509CertImpl.getASN1Certificate());
        } catch (X509Exception e) {
          throw new CMPException(StringTable.get(186956), e);
        }
        caPubs.add(cmpCert);
      }
    }

    // gets replies
    Iterator it = iterator();
    Response response = new Response();
    while (it.hasNext()) {
      // Responses are encoded in insertion order taken from the list, not from the map.
      response.add(((CMPCertificateResponse) it.next()).getCertResponse());
    }
    crm.setResponse(response);

    PKIBody body = new PKIBody();
    setupPKIBodyType(body, crm);
    return body;
  }

  /**
   * :<br>
   * Creates a message with the given bodyType.<br>
   * 
   * @param bodyType
   */
  public CMPCertificateResponseMessage(int bodyType) {
    super(bodyType);
  }

  /**
   * :<br>
   * Sets the body msgType and the value.<br>
   * 
   * @param body
   * @param certRep
   */
  protected abstract void setupPKIBodyType(PKIBody body, CertRepMessage certRep);

  /**
   * :<br>
   * Decodes a body for this message.<br>
   * 
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#decodeBody(br.com.jalvalor.pkix.cmp.asn1.PKIBody,
   *      br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
   */
  protected void decodeBody(PKIBody body, CMPProviderConfiguration config)
      throws CMPException {
    Debug.checkParam(body != null, StringTable.get(178376));
    // The cast assumes a certificate response body; any other body type raises ClassCastException.
    CertRepMessage crm = (CertRepMessage) body.get_Object();

    // Decoded items are appended to the existing lists, so decoding into a message that already
    // holds data adds to it.
    if (crm.hasCaPubs()) {
      CaPubs pubs = crm.getCaPubs();

      for (int i = 0; i < pubs.size(); i++) {
        try {
          this.addCaCert(new X509CertificateImpl(pubs.get(i)
              .getX509v3PKCert()));
        } catch (X509Exception e) {
          throw new CMPException(StringTable.get(-31841), e);
        }
      }
    }
    for (int i = 0; i < crm.getResponse().size(); i++) {
      this.addResponse(new CMPCertificateResponse(crm.getResponse().get(i)));
    }
  }

  /**
   * :<br>
   * Add a CA Certificate to this message.<br>
   * 
   * @param cert
   *            :- CA Certificate to add.<br>
   */
  public void addCaCert(X509Certificate cert) {
    Debug.checkParam(cert != null, StringTable.get(178269));
    caCerts.add(cert);
  }
  /**
   * :<br>
   * Gets the CA certificates in this messages.<br>
   * 
   * @return the CA certificates in this messages.<br>
   */
  public X509Certificate[] getCaCerts() {
    X509Certificate[] result = new X509Certificate[caCerts.size()];
    for (int i = 0 ; i < result.length ; i++ ) {
      result[i] = (X509Certificate) caCerts.get(i);
    }
    return result ;
  }
  /**
   * :<br>
   * Adds the certificate response to the message.<br>
   * 
   * @param response
   *            :- CMPCertificateResponse.<br>
   */
  public void addResponse(CMPCertificateResponse response) {
    // Every response is kept in the list, but only IDs of zero or more are indexed, so unspecified
    // IDs of -1 cannot be looked up by ID. A repeated ID replaces the earlier map entry while both
    // remain in the list.
    Debug.checkParam(response != null, StringTable.get(-13328));
    BigInteger reqID = response.getCertReqId();
    if (reqID.compareTo(BigInteger.ZERO) >= 0) {
      responseByReqId.put(reqID , response);
    }
    responses.add(response);
  }

  /**
   * :<br>
   * Gets the response that has the given request id.<br>
   * 
   * @param reqId
   *            :- Request id of the response to look for.<br>
   * @return the response that has the given request id.<br>
   */
  public CMPCertificateResponse getResponse(BigInteger reqId) {
    Debug.checkParam(reqId != null, StringTable.get(186931));
    return (CMPCertificateResponse) responseByReqId.get(reqId);
  }

  /**
   * :<br>
   * Gets the response at the given position.<br>
   * 
   * @param position
   *            :- Position of the response to look for.<br>
   * @return the response at the given position.<br>
   */
  public CMPCertificateResponse getResponseAt(int position) {
    // Positions follow insertion order; an out-of-range position raises IndexOutOfBoundsException.
    return (CMPCertificateResponse) responses.get(position) ;
  }
  
  /**
   * :<br>
   * Gets an iterator over the responses.<br>
   * 
   * @return an iterator over the responses.<br>
   */
  public Iterator iterator() {
    return responses.iterator();
  }

  /**
   * :<br>
   * Gets the number of responses in this message.<br>
   * 
   * @return the number of responses in this message.<br>
   */
  public int size() {
    return responses.size();
  }

  /**
   * :<br>
   * Gets the response that has the given request id.<br>
   * 
   * @param reqID
   * @return the response that has the given request id.<br>
   */
  public CMPCertificateResponse getResponse(int reqID) {
    // Convenience overload; -1 finds nothing because negative IDs are never indexed.
    return this.getResponse(BigInteger.valueOf(reqID));
  }

  protected void bodyToString(StringBuffer response, String indent) {
    Debug.checkParam(response != null, StringTable.get(175954));
    Debug.checkParam(indent != null, StringTable.get(175972));
    response.append(StringTable.get(177577));
    for (Iterator it = iterator(); it.hasNext();) {
      response.append(indent + StringTable.get(8593));
      ((CMPCertificateResponse) it.next()).toString(response,
          indent + StringTable.get(8593));
      response.append('\n');
    }
    for (Iterator it = caCerts.iterator(); it.hasNext();) {
      response.append(indent + StringTable.get(186539));
      Tools.appendLines(it.next(), response, indent + StringTable.get(8593));
      response.append(indent + StringTable.get(177085));
    }
  }
}
