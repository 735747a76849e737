package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CertAnnContent;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.Certificate;

/**
 * :<br>
 * CMP Certificate Announcement Message.<br>
 */
public class CMPCertificateAnnMessage extends CMPMessage {

  /**
   * Certificate to be announced.<br>
   */
  private java.security.cert.Certificate certificate;

  /**
   * :<br>
   * Gets a new body for this message.<br>
   * 
   * @param config
   *            :- CMP provider configuration.<br>
   *            
   * @return the body.<br>
   *          
   * @exception CMPException
   *              in case of a bad use.<br>
   *              
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#getBody(br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
   */
  protected PKIBody getBody(CMPProviderConfiguration config)
      throws CMPException {
    // Encoding requires a certificate; the no-argument constructor leaves it null until decodeBody
    // sets it.
    Debug.checkParam(certificate != null, StringTable.get(178269));
    CertAnnContent asn = new CertAnnContent();
    try {
      asn.setX509v3PKCert(Tools.toX509CertificateImpl(
          this.certificate).getASN1Certificate());
    } catch (X509Exception e) {
      // Conversion failures keep their cause in the CMPException.
      throw new CMPException(e);
    }
    PKIBody body = new PKIBody();
    body.setCann(asn);
    return body;
  }

  /**
   * :<br>
   * Decodes a body for this message.<br>
   * 
   * @param body
   *            :- Body to be decoded.<br>
   * @param config
   *            :- CMP provider configuration.<br>
   *            
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#decodeBody(br.com.jalvalor.pkix.cmp.asn1.PKIBody,
   *      br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
   */
  protected void decodeBody(PKIBody body, CMPProviderConfiguration config)
      throws CMPException {
    Debug.checkParam(body != null, StringTable.get(178376));
    // The body is assumed to be a certificate announcement; no type check precedes getCann.
    CertAnnContent asn = body.getCann();
    try {
      this.certificate = new X509CertificateImpl(asn.getX509v3PKCert());
    } catch (X509Exception e) {
      throw new CMPException(e);
    }
  }

  /**
   * :<br>
   * Creates a certificate announcement message.<br>
   * 
   * @param certToAnnounce
   *            :- Certificate to be announced.<br>
   */
  public CMPCertificateAnnMessage(Certificate certToAnnounce) {
    // Body type 16 identifies this message and is used by both constructors.
    super(CMPMessage.CERTIFICATE_ANNOUNCEMENT);
    Debug.checkParam(certToAnnounce != null, StringTable.get(178269));
    this.certificate = certToAnnounce;
  }

  /**
   * :<br>
   * Gets the Certificate to be announced.<br>
   * 
   * @return the Certificate to be announced.<br>
   *         
   */
  public java.security.cert.Certificate getCertificate() {
    return this.certificate ;
  }
  /**
   * :<br>
   * Creates a certificate announcement message.<br>
   */
  public CMPCertificateAnnMessage() {
    super(CMPMessage.CERTIFICATE_ANNOUNCEMENT);
  }

  /**
   * :<br>
   * Formats the body of the message.<br>
   * 
   * @param response
   *            :- An empty string buffer.<br>
   * @param indent
   *            :- Indent.<br>
   *            
   * @see br.com.jalvalor.pkix.cmp.CMPMessage#bodyToString(java.lang.StringBuffer,
   *      java.lang.String)
   */
  public void bodyToString(StringBuffer response, String indent) {
    response.append(StringTable.get(177577));
    Tools.appendLines(certificate, response, indent
        + StringTable.get(8593));
    response.append(indent + StringTable.get(74910));
  }
}
