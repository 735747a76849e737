/*
 * Holds a MIME body part together with its PKCS#7 signed-data structure. The part is either read
 * from a signed message or built here and then signed. The constructors pick the mode. A signed
 * content type is split into content and signature (read mode), while any other input becomes the
 * content to sign (creation mode). In creation mode, sign() formats the content through SMIMEUtil,
 * builds the signature and keeps its encoding for makeMultiSignedBody or makeSignedBody to wrap as
 * Base64 parts. In read mode, verifyMessage formats the stored content the same way and checks the
 * first signer against it.
 */
package br.com.jalvalor.mail.smime;

import strings.StringTable;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.providerconf.SimpleCipherFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.ParseException;
import javax.mail.util.ByteArrayDataSource;

/**
 * A S/MIME message.
 *
 */
public class SMIMESignedMessage {

  public static final String PKCS7_MIME_CONTENT_TYPE =
    "application/pkcs7-mime";

  public static final String X_PKCS7_MIME_CONTENT_TYPE =
    "application/x-pkcs7-mime";

  public static final String PKCS7_SIGNATURE_CONTENT_TYPE =
    "application/pkcs7-signature";

  public static final String X_PKCS7_SIGNATURE_CONTENT_TYPE =
    "application/x-pkcs7-signature";

  public static final String MULTIPART_SIGNED_CONTENT_TYPE =
    "multipart/signed";

  /**
   * Values for messageType; MULTIPART_SIGNED_TYPE is the default until a constructor or
   * setMessageType changes it.
   */
  public static final int MULTIPART_SIGNED_TYPE = 0;
  public static final int PKCS7_MIME_TYPE = 1;

  /**The wordy names of the digest algorithms, by algorithm OID.
	 * */
	private static HashMap digestNames;

  static {

    // The cast requires the default activation command map to be a MailcapCommandMap; the two
    // string-table entries are added to it and it is installed again, so the change applies to
    // every later JavaMail content lookup in the JVM.
    MailcapCommandMap mailcap = (MailcapCommandMap) CommandMap
        .getDefaultCommandMap();

    mailcap
        .addMailcap(StringTable.get(239031));
    mailcap
        .addMailcap(StringTable.get(239134));

    CommandMap.setDefaultCommandMap(mailcap);

		// Digest algorithm OIDs mapped to names, two entries; getDigestName normalizes an OID
		// through AlgorithmMap before looking it up here.
		digestNames=new HashMap();
		digestNames.put(StringTable.get(152038),StringTable.get(89244));
		digestNames.put(StringTable.get(27057),StringTable.get(89467));	

  }

  /**
   * Whether the message is in read mode, or creation mode.
   */
  private boolean readMode;

  /**
   * The content of the message.
   */
  private MimeBodyPart content;

  /**
   * The signature.
   */
  private PKCS7SignedMessage signature;

  /**
   * The body message type (contains the content, and the signature info).
   */
  private int messageType = MULTIPART_SIGNED_TYPE;

  /**
   * The encoded signature.
   */
  private byte[] encodedSignature;
  
  /**
   * When true, sign and verifyMessage write the formatted content to a temporary file that they
   * delete afterwards; when false, they hold it in a byte array.
   */
  private boolean useTempFile=true;
  
  /**
   * An unsigned content type is rejected with IllegalArgumentException before any parsing;
   * messageType keeps its default.
   */
  public SMIMESignedMessage(MimeMessage sig) throws IllegalArgumentException,
      IOException, MessagingException, GeneralSecurityException {

    String contentType = sig.getContentType();
    if (!isSignedMessage(contentType)) {
      throw new IllegalArgumentException(
          StringTable.get(239957));
    }
    this.readMode = true;
    parseContent(sig, sig.getContentType());
  }

  /**
   * The message is parsed with a session built from empty properties; a signed one is split into
   * content and signature, and any other one has its whole body turned into the content to sign.
   */
  public SMIMESignedMessage(byte[] mimeMessage) throws IOException,
      MessagingException, GeneralSecurityException {

    InputStream is = new ByteArrayInputStream(mimeMessage);
    Session session = Session.getInstance(new Properties(), null);
    MimeMessage message = new MimeMessage(session, is);
    
    if (!isSignedMessage(message.getContentType())) {
    	this.content=toBodyPart(message);
    	this.readMode=false;
    }else{
    this.parseContent(message, message.getContentType());
    this.readMode=true;
    }
  }

  /**
   * An existing MimeBodyPart is returned as is; a String is wrapped with the message's content
   * type; a MimeMultipart becomes the part's content; any other content object raises
   * MessagingException.
   */
  private MimeBodyPart toBodyPart(MimeMessage msg) throws IOException, MessagingException{
   
  	Object obj=msg.getContent();
  	
  	if (obj instanceof MimeBodyPart){
  		
return (MimeBodyPart)obj;  		
  	}
  	
  	//Senao, tem que criar
  	
  	MimeBodyPart body=new MimeBodyPart();
  	
  	if (obj instanceof String) {
			
			body.setContent(obj,msg.getContentType());
		}
		else {
			
			if (obj instanceof MimeMultipart) {
				
				body.setContent((MimeMultipart) obj );
			}
			else
				throw new MessagingException(
						StringTable.get(239930));
		}
  	
  	
  	return body;
  	
  	
  }
  
  /**
   * Any signed input sets messageType to PKCS7_MIME_TYPE, whatever its structure; unsigned input
   * is used directly as the content to sign.
   */
  public SMIMESignedMessage(MimeBodyPart signed) throws MessagingException,
      GeneralSecurityException, IOException {

    if (isSignedMessage(signed.getContentType())) {
      this.parseContent(signed, signed.getContentType());
      this.readMode = true;
      setMessageType(PKCS7_MIME_TYPE);
    }
    else {
      this.readMode = false;
      this.content = signed;
    }
  }

  /**
   * Any value other than PKCS7_MIME_TYPE, for example 5, is stored as MULTIPART_SIGNED_TYPE.
   */
  public void setMessageType(int type) {
    messageType = type == PKCS7_MIME_TYPE? PKCS7_MIME_TYPE
        : MULTIPART_SIGNED_TYPE;
  }

  public int getMessageType() {
    return messageType;
  }

  /**
   * Signs the body content, using the specified parameters.
   */
  public void sign(X509Certificate[] chain, PrivateKey pk, String digestOid,
      String cipherAlgorithm) throws IllegalArgumentException,
      IllegalStateException, IOException, MessagingException,
      PKCS7MessageException, GeneralSecurityException {

    // chain[0] is the signer certificate; the remaining certificates are only added to the
    // certificate set.
    if (chain == null || chain.length == 0) {
      throw new IllegalArgumentException(StringTable.get(239790));
    }

    // Signing is allowed only in creation mode, so a parsed signed message cannot be signed again
    // here.
    if (this.readMode) {
      throw new IllegalStateException(StringTable.get(239825));
    }

    if (!isSigningCertificate(chain[0])) {
      throw new IllegalArgumentException(StringTable.get(239858));
    }

    ByteSource content = null;
    File tempFile = null;
    ByteArrayOutputStream sbaos = null;

    try {

      // The content is formatted by SMIMEUtil exactly as verifyMessage formats it, so the signed
      // bytes and the verified bytes match.
      if (isUseTempFile()) {
				tempFile = SMIMEUtil.formatContentInFile(this.content);
				content = new FileByteSource(tempFile);
			}else{
				sbaos=SMIMEUtil.formatContentImMemory(this.content);
				content=new ByteArrayByteSource(sbaos.toByteArray());
			}
      

      createSignature(chain, pk, digestOid, cipherAlgorithm, content);

    }
    finally {
      // The temporary file is deleted even when createSignature throws; the in-memory buffer needs
      // no cleanup.
      if (tempFile != null) {
        tempFile.delete();
      }
    }
  }

  /**
   * Starts from true and clears the flag on any failing check: conversion to X509CertificateImpl
   * fails, basic constraints are anything but -1, a key usage extension has neither
   * digitalSignature nor nonRepudiation, or an extended key usage lacks email protection and does
   * not accept any usage. Missing extensions do not fail the check.
   */
  private boolean isSigningCertificate(X509Certificate cert) {

    boolean isSign = true;

    X509CertificateImpl certificate = null;

    if (cert instanceof X509CertificateImpl) {
      certificate = (X509CertificateImpl) cert;
    }
    else {
      try {
        certificate = new X509CertificateImpl(cert);
      }
      catch (X509Exception e) {
        // Should not happen.
      }
    }

    if (certificate != null) {

      X509Extensions ext = certificate.getExtensions();

      X509KeyUsageExtension usages = (X509KeyUsageExtension) ext
          .getExtension(X509KeyUsageExtension.OID);

      X509ExtendedKeyUsageExtension extendeds = (X509ExtendedKeyUsageExtension) ext
          .getExtension(X509ExtendedKeyUsageExtension.OID);

      int bc = certificate.getBasicConstraints();

      if (bc != -1) {
        isSign = false;
      }

      if (usages != null) {
        if (!usages.isDigitalSignature() && !usages.isNonRepudiation()) {
          isSign = false;
        }
      }

      if (extendeds != null) {

        if (!extendeds
            .hasUsage(X509ExtendedKeyUsageExtension.EMAIL_PROTECTION)) {

          if (!extendeds.acceptAnyUsage()) {
            isSign = false;
          }
        }
      }

    }
    else {
      isSign = false;
    }

    return isSign;

  }

  public boolean isReadMode() {
    return readMode;
  }

  public PKCS7SignedMessage getSignature() {
    return signature;
  }

  public MimeBodyPart getContent() {
    return content;
  }

  public boolean verifyMessage() throws PKCS7MessageException, IOException,
      MessagingException {
    return verifyMessage(null);
  }

  /**
   * A null signerCert is looked up among the signature's embedded certificates by the first
   * signer's serial number and issuer.
   */
  public boolean verifyMessage(X509Certificate signerCert)
      throws PKCS7MessageException, IOException, MessagingException {

    // Verification needs read mode, since only then do the content and signature come from a
    // parsed message.
    if (!this.readMode) {
      throw new IllegalStateException(StringTable.get(239708));
    }

    // Only the first signer is verified.

    int index = 0;

    SignerInformation signer = signature.getSignerInformation(index);

    if (signerCert == null) {
      signerCert = findSignerCertificate(signer.getSerialNumber(), signer
          .getIssuer());
    }

    // Whether supplied or found, the certificate must pass the same usage checks as in sign,
    // otherwise IllegalArgumentException.
    if (!isSigningCertificate(signerCert)) {
      throw new IllegalArgumentException(
          StringTable.get(239740));
    }

    File tempFile = null;
    ByteArrayOutputStream sbaos=null;
    boolean verified = false;

    try {
    	
    	ByteSource content=null;
    	
      if (isUseTempFile()) {
				tempFile = SMIMEUtil.formatContentInFile(this.content);
				content = new FileByteSource(tempFile);
			}else{
				sbaos=SMIMEUtil.formatContentImMemory(this.content);
				content=new ByteArrayByteSource(sbaos.toByteArray());
			}
      
      try {
        // A detached signature carries no content, so the formatted content is attached to it
        // before the digest is checked; an enveloping signature is verified over its own embedded
        // content.
        if (signature.isDetachedSignature()) {
          signature.setDetachedContent(content);
        }

        // Any failure, a signature mismatch included, is rethrown as PKCS7MessageException, so
        // this method returns true or throws and never returns false.
        signature.verifySignature(signer, signerCert.getPublicKey(),
            new PKCS7ProviderConfiguration());

        verified = true;

      }
      catch (Exception e) {
        throw new PKCS7MessageException(e);
      }
    }
    finally {
      if (tempFile != null) {
        tempFile.delete();
      }
    }


    return verified;
  }

  /**
   * Three string-table content types are tested in order: the first counts as signed only when one
   * parameter equals one of two accepted values, the second only when another parameter equals a
   * given value, and the third always. A parse failure is printed and yields false.
   */
  public static final boolean isSignedMessage(String contentType) {
    boolean isSigned = false;

    try {
      ContentType ct = new ContentType(contentType);

      if (ct.match(StringTable.get(239553))) {

        String boundary = ct
            .getParameter(StringTable.get(239570));
        if (StringTable.get(
            239579).equals(boundary)
            || StringTable.get(239609).equals(boundary)) {
          isSigned = true;
        }

      }
      else if (ct.match(StringTable.get(239637))) {

        String smimeType = ct
            .getParameter(StringTable.get(239660));

        if (StringTable.get(239671)
            .equals(smimeType)) {
          isSigned = true;
        }

      }
      else if (ct.match(StringTable.get(239683))) {
        isSigned = true;
      }
    }
    catch (ParseException e) {
      e.printStackTrace();
    }
    catch (MessagingException e) {
      e.printStackTrace();
    }

    return isSigned;
  }

  /**
   * The multipart is taken directly from a MimeMessage or parsed again from a body part's stream.
   * Part 0 is the content and part 1 the signature, whose type must match the parameter named by
   * the same key used in isSignedMessage, or MessagingException is thrown. A type matching no
   * branch sets neither field.
   */
  private void parseContent(MimePart message, String contentType)
      throws IOException, MessagingException, GeneralSecurityException {

    ContentType ct = null;

    try {
      ct = new ContentType(contentType);
    }
    catch (Exception e) {

    }

    if (ct.match(StringTable.get(239553))) {

      MimeMultipart mp = null;

      if (message instanceof MimeMessage) {
        mp = (MimeMultipart) ((MimeMessage) message).getContent();
      }
      else if (message instanceof MimeBodyPart) {
        mp = new MimeMultipart(new ByteArrayDataSource(
            message.getInputStream(), message.getContentType()));
      }

      MimeBodyPart contentPart = (MimeBodyPart) mp.getBodyPart(0);
      MimeBodyPart sigPart = (MimeBodyPart) mp.getBodyPart(1);

      String contentTypeParam = ct
          .getParameter(StringTable.get(239570));

      ContentType sigCt = new ContentType(sigPart.getContentType());

      if (!sigCt.match(contentTypeParam)) {
        throw new MessagingException(
            StringTable.get(239908));
      }

      this.signature = readSignature(sigPart);
      this.content = contentPart;

    }
    else if (ct.match(StringTable.get(239637))
        || ct.match(StringTable.get(239683))) {
      // The cast requires the data handler to return the body as a byte array.
      byte[] contentBytes = (byte[]) message.getContent();

      this.parseRawMessage(contentBytes);
    }
  }

  /**
   * The signed data must wrap a raw message whose bytes form a complete MIME entity, headers
   * included; that entity becomes the content part.
   */
  private void parseRawMessage(byte[] contentBytes)
      throws GeneralSecurityException, MessagingException {

    this.signature = (PKCS7SignedMessage) PKCS7Message.getInstance(contentBytes);
    byte[] messageEncoded = ((PKCS7RawMessage) this.signature.getSubMessage())
        .getContent();
    this.content = new MimeBodyPart(new ByteArrayInputStream(messageEncoded));
  }

  /**
   * The decoded stream of the signature part is read completely in 1024-byte chunks before
   * parsing; the loop ends at the first read that returns 0 or -1.
   */
  private PKCS7SignedMessage readSignature(MimeBodyPart sigPart)
      throws IOException, MessagingException, GeneralSecurityException {

    FilterInputStream is = null;
    ByteArrayOutputStream baos = null;

    is = new BufferedInputStream(sigPart.getInputStream());

    PKCS7SignedMessage signature = null;

    byte[] buffer = new byte[1024];
    int i = 0;
    baos = new ByteArrayOutputStream(buffer.length);

    while ((i = is.read(buffer, 0, buffer.length)) > 0) {
      baos.write(buffer, 0, i);
    }
    signature = (PKCS7SignedMessage) PKCS7Message.getInstance(baos
        .toByteArray());

    return signature;
  }

  private void createSignature(X509Certificate[] chain, PrivateKey pk,
      String digestOid, String cipherAlgorithm, ByteSource content)
      throws PKCS7MessageException, GeneralSecurityException {

    PKCS7RawMessage message = new PKCS7RawMessage(content);

    PKCS7SignedMessage signedMessage = new PKCS7SignedMessage(message);

    // MULTIPART_SIGNED_TYPE sends the content in its own MIME part, so the signature is detached;
    // PKCS7_MIME_TYPE keeps the content inside the signed data.
    if (getMessageType() == MULTIPART_SIGNED_TYPE) {
      signedMessage.setDetachedSignature(true);
    }

    // A null digest OID falls back to a default taken from the string table.
    if (digestOid == null) {
      digestOid = StringTable.get(105720);
    }

    SignerInformation sinfo = new SignerInformation(chain[0]);

    sinfo.setMessageDigestAlgorithm(digestOid);
    sinfo.setEncryptionAlgorithm(pk.getAlgorithm());
    sinfo.setPrivateKey(pk);

    // The signing time, set to the current time, goes into the authenticated attributes, so the
    // signature also covers it.
    sinfo.setAuthenticatedAttributes(new AttributeList());

    sinfo.getAuthenticatedAttributes().addAttribute(
        new SigningTimeAttribute(new Date()));

    signedMessage.addSignerInformation(sinfo);

    // A certificate set is created if the new message has none, and then every chain certificate
    // is added in chain order.
    if (signedMessage.getCertificates() == null) {
      signedMessage.setCertificateSet(new CertificateSet());
    }

    for (int i = 0; i < chain.length; i++) {
      signedMessage.getCertificates().addCertificate(chain[i]);
    }

    PKCS7ProviderConfiguration config = new PKCS7ProviderConfiguration();

    // cipherAlgorithm selects the asymmetric cipher that signs the signer info.
    config.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(
        cipherAlgorithm));

    // The encoding is kept for the make...Body methods; this.signature is replaced only after
    // encoding succeeds.
    encodedSignature = signedMessage.getEncoded(config);

    this.signature = signedMessage;
  }

  /**
   * Makes the MULTIPART/SIGNED body, with BASE64 encoded content.
   */
  public MimeMultipart makeMultiSignedBody() throws MessagingException {

    // A signature must exist, set either by sign or by parsing.
    if (signature == null) {
      throw new IllegalStateException(StringTable.get(85614));
    }

    InternetHeaders ih = new InternetHeaders();
		String digest=getDigestName(signature.getSignerInformation(0).getMessageDigestAlgorithm());
    ih.setHeader(StringTable.get(-12870), StringTable.get(239443));
    ih.setHeader(StringTable.get(239306),
        StringTable.get(239332));
    ih.setHeader(StringTable.get(239339),
        StringTable.get(239359));
    ih.setHeader(StringTable.get(239392),
        StringTable.get(239412));
    
  
    // The signature part carries four string-table headers and the Base64 text of the encoding;
    // the content goes first and the signature second, the order parseContent reads them in.
    MimeBodyPart signatureBd = new MimeBodyPart(ih, Base64
        .base64Encode(encodedSignature));

    MimeMultipart mp = new MimeMultipart(StringTable.get(239491));
    mp.addBodyPart(content);
    mp.addBodyPart(signatureBd);
    
    return mp;
  }

  /**
   * An OID that is not among the two entries in digestNames yields null.
   */
  private String getDigestName(String algOid){
	algOid=AlgorithmMap.getInstance().getAlgorithmOid(algOid);	
  	return (String)digestNames.get(algOid);
  }


  /**
   * Makes the PKCS7 MIME application signature body, with a BASE64 encoding.
   */
  public MimeBodyPart makeSignedBody() throws MessagingException {

    // Builds one part whose body is the whole Base64 signature; in PKCS7_MIME_TYPE mode that
    // signature embeds the content, so no separate content part is needed.
    InternetHeaders ih = new InternetHeaders();
    ih.setHeader(StringTable.get(-12870), StringTable.get(239239));
    
    ih.setHeader(StringTable.get(239306),
        StringTable.get(239332));
    ih.addHeader(StringTable.get(239339),
        StringTable.get(239359));
    ih.addHeader(StringTable.get(239392),
        StringTable.get(239412));
        

    MimeBodyPart signatureBd = new MimeBodyPart(ih, Base64
        .base64Encode(encodedSignature));

    return signatureBd;
  }

  /**
   * Returns the first embedded certificate that matches both serial number and issuer, cast to
   * X509CertificateImpl, or null when none matches.
   */
  private X509CertificateImpl findSignerCertificate(BigInteger serial,
      Principal issuer) {
    X509Certificate[] certificates = this.signature.getCertificates()
        .getCertificates();

    for (int i = 0; i < certificates.length; i++) {

      if (certificates[i].getSerialNumber().equals(serial)
          && certificates[i].getIssuerDN().equals(issuer)) {
        return (X509CertificateImpl) certificates[i];
      }
    }
    return null;
  }

  /**
   * Without a signature, a new empty set is returned instead of null.
   */
  public CertificateRevocationSet getCRLs() {

    CertificateRevocationSet crls = null;

    if (signature != null) {
      crls = signature.getCRLs();
    }
    else {
      crls = new CertificateRevocationSet();
    }
    return crls;
  }

  /**
   * Without a signature, a new empty set is returned instead of null.
   */
  public CertificateSet getCertificates() {
    CertificateSet certs = null;

    if (signature != null) {
      certs = signature.getCertificates();
    }
    else {
      certs = new CertificateSet();
    }
    return certs;
  }

  /**
   * A null signer list becomes an empty ArrayList.
   */
  public List getSigners() {

    List signers = signature.getSignerInformations();

    if (signers != null) {
      return signers;
    }
    else
      return new ArrayList();
  }


	public void setUseTempFile(boolean useTempFile) {
		this.useTempFile = useTempFile;
	}
	
	public boolean isUseTempFile(){
		return this.useTempFile;
	}
}
