/*
 * Signs batches of documents with a key taken from one of four key containers (KeyContainerPKCS11,
 * KeyContainerPKCS12, KeyContainerMSCAPI, KeyContainerHSM), producing PKCS#7, CAdES, XAdES, PAdES,
 * XML signatures, raw signature bytes, or ciphered digest values. encode can download and
 * integrity-check a signature policy, then hands the batch to one encoder chosen by the envelope
 * type parameter. Every encoder first calls loadGenericKeyStore, which stores the keystore type,
 * the loaded container and the password in fields; later steps such as signDocumentCMS,
 * signDocument and the provider-configuration branches read those fields, so that call must come
 * first. Each encoder then picks a certificate, optionally checks it against a CPF parameter,
 * wipes the password, and loops over the inputs with progress reporting. A document that fails
 * inside the loop adds an error-message entry, so a finished run returns one entry per input, in
 * input order.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.ades.cades.SigningProcessPhase1;
import br.com.jalvalor.ades.cades.UnsuportedCommitmentException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.PdfSignaturePlaceholder;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureOpts;
import br.com.jalvalor.ades.pades.pdf.Signer;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureBuilder;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureDesigner;
import br.com.jalvalor.ades.pades.pdf.VisibleSignatureProperties;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.ades.xades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.asn1.FileByteSourceStream;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs1.asn1.DigestInfo;
import br.com.jalvalor.pkcs.pkcs11.TokenInformation;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11PrivateKey;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs7.IssuerAndSerialNumberIdentifier;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.SignedMessageInterface;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkcs.pkcs9.CounterSignatureAttribute;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkcs.pkcs9.UnstructuredNameAttribute;
import br.com.jalvalor.pkcs.pkcs9.microsoft.DocumentDescriptionAttribute;
import br.com.jalvalor.pkcs.pkcs9.microsoft.DocumentNameAttribute;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.providerconf.CipherFactory;
import br.com.jalvalor.providerconf.SignatureFactory;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;
import br.com.jalvalor.sdk.app.AppStarter;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.CertificateSelection;
import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.util.ImageUtil;
import br.com.jalvalor.sdk.app.util.PadesSignerPhase1;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableLocalRecord;
import br.com.jalvalor.sdk.app.util.entity.SignableAndEncryptableRemoteRecord;
import br.com.jalvalor.sdk.app.util.exception.CancelOptionException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;
import br.com.jalvalor.sdk.app.util.exception.NoSelectedCertificateException;
import br.com.jalvalor.sdk.app.util.exception.SigningProcessException;
import br.com.jalvalor.sdk.app.util.exception.TokenNotPresentrException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.log.Logger;
import br.com.jalvalor.sdk.app.util.net.FileTransfer;
import br.com.jalvalor.sdk.app.util.param.Param;
import br.com.jalvalor.sdk.app.util.param.ParamAddCertificatePath;
import br.com.jalvalor.sdk.app.util.param.ParamCommitmentType;
import br.com.jalvalor.sdk.app.util.param.ParamCounterSignature;
import br.com.jalvalor.sdk.app.util.param.ParamDetachedSignature;
import br.com.jalvalor.sdk.app.util.param.ParamDigestAlgorithm;
import br.com.jalvalor.sdk.app.util.param.ParamEnvelopeType;
import br.com.jalvalor.sdk.app.util.param.ParamKeyId;
import br.com.jalvalor.sdk.app.util.param.ParamKeyLabel;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignature;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureFont;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureFontSize;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureFontV1;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureHeight;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureImage;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureImagePosition;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignaturePadding;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignaturePage;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignaturePagePosition;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureRotation;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureText;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureTextAlignment;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureVersion;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureWidth;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureXPosition;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureYPosition;
import br.com.jalvalor.sdk.app.util.param.ParamPDFVisibleSignatureZoom;
import br.com.jalvalor.sdk.app.util.param.ParamPermitSignerDuplicated;
import br.com.jalvalor.sdk.app.util.param.ParamPolicyURL;
import br.com.jalvalor.sdk.app.util.param.ParamPolicyURLInSignature;
import br.com.jalvalor.sdk.app.util.param.ParamShowCertDialog;
import br.com.jalvalor.sdk.app.util.param.ParamSignTime;
import br.com.jalvalor.sdk.app.util.param.ParamSignedAttribute;
import br.com.jalvalor.sdk.app.util.param.ParamSignerCertificate;
import br.com.jalvalor.sdk.app.util.param.ParamTimeSourceDateFormat;
import br.com.jalvalor.sdk.app.util.param.ParamTimeSourceDateFormatField;
import br.com.jalvalor.sdk.app.util.param.ParamTimeSourceType;
import br.com.jalvalor.sdk.app.util.param.ParamTimeSourceURL;
import br.com.jalvalor.sdk.app.util.param.ParamUsePolicy;
import br.com.jalvalor.sdk.app.util.param.ParamUserCPF;
import br.com.jalvalor.sdk.app.util.param.ParamXMLDSigMultipleSigners;
import br.com.jalvalor.sdk.app.util.param.ParamXMLDSigPrefix;
import br.com.jalvalor.sdk.app.util.param.ParamXMLDSigXPathObjectId;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.certificate.CertificateStatus;
import br.com.jalvalor.sdk.certificate.ICPBrasilInformations;
import br.com.jalvalor.sdk.certificate.LegalPersonInformation;
import br.com.jalvalor.sdk.certificate.PersonInformations;
import br.com.jalvalor.sdk.xmldsig.EnvelopingXMLSignature;
import br.com.jalvalor.sdk.xmldsig.URIPair;
import br.com.jalvalor.sdk.xmldsig.XMLException;
import br.com.jalvalor.sdk.xmldsig.XMLSigner;
import br.com.jalvalor.sdk.xmldsig.XMLUtil;
import br.com.jalvalor.sdk.xmldsig.xades.SigningTime;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.EnvelopeType;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertyAlreadyDefinedException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfo;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoByteArray;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoDocument;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoElement;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignedMessage;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.util.IOUtils;
import org.apache.xml.security.exceptions.XMLSecurityException;

import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.text.AttributedCharacterIterator;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Each public entry point reloads the container fields through loadGenericKeyStore, replacing
 * whatever an earlier call on this instance left in keystoreType, password and the matching
 * container.
 */
public class DigitalSignatureAndEncryption implements DigitalSignatureAndEncryptionInterface {

	/**
	 * Secret entered for the selected container during loadGenericKeyStore; it is set to an empty
	 * array when the token has a protected authentication path. Each encoder wipes it once a
	 * certificate has been chosen, so it holds no usable value after signing starts.
	 */
	private char []    password;
	/**
	 * Second secret, set only in the type-2 container branch; it is either a separately prompted
	 * value, when the container reports needOherPassword, or the same array as password.
	 */
	private char []    passwordEncrypt;
	/**
	 * Set by loadGenericKeyStore to the forced value or the configured one: 1 selects container11,
	 * 2 container12, 3 containerCapi and 4 containerHSM. Later branches test it to pick provider
	 * configurations; any other value falls through to their default branches.
	 */
	private int        keystoreType;
	
	/**
	 * Only the container that matches keystoreType is rebuilt on each load; the other three fields
	 * keep whatever an earlier load put there, which is why the branches below test keystoreType
	 * and not these fields for null.
	 */
	private KeyContainerPKCS11 container11     = null;
	private KeyContainerPKCS12 container12     = null;
	private KeyContainerMSCAPI containerCapi   = null;
	/**
	 * Read and written only through getEncryptionAlgorithm and setEncryptionAlgorithm in this
	 * class.
	 */
	private String             encryptionAlgorithm = "AES";
	/**
	 * Provider name handed to every SimpleCipherFactory that configures enveloped-message
	 * encryption in the PKCS#7 and CMS encoding branches.
	 */
	private String             encryptionProvider = "SunJCE";
	
    private Parameters   parameters;
    /**
     * Built once from the same parameters; it supplies the password prompt used by
     * loadGenericKeyStore and the certificate selection dialog used by the encoders and
     * chooseCertRef.
     */
    private GUIServices  guiServices;
    private KeyContainerHSM containerHSM;
    
    
	/**
	 * Stores the parameters that every later lookup reads, and builds the GUI services from them
	 * so prompts and dialogs use the same settings.
	 */
	public DigitalSignatureAndEncryption(Parameters parameters) {
		super();
		this.parameters    = parameters;
		this.guiServices   = new GUIServices(parameters);
	}
	
	/**
	 * Entry point for signing: it reads the envelope type and policy flag, loads the policy when
	 * asked, restores the progress text, and returns whatever the chosen encoder returns. Policy
	 * failures are thrown as KeyContainerException before any key container is touched.
	 */
	@Override
	public SignedAndEncodedDocument[] encode(SignableAndEncryptable [] signable, 
										     boolean signDocument, 
										     DefaultProcessProgressModel progressModel) 
										     throws KeyContainerException, 
										            UnsatisfiedLinkError, 
										            TokenNotPresentrException, 
										            CancelOptionException {
		
		// A null envelope type is accepted: the policy section parses it as CAdES, and the
		// dispatch below sends it to encodePKCS7.
		ParamEnvelopeType.SupportedEnvelopeTypes envType = parameters.getParameter(new ParamEnvelopeType()).getValue();
		Boolean usePolicy                                = parameters.getParameter(new ParamUsePolicy()).getValue();
		AppResourceBundle bundle                         = AppResourceBundle.getInstance(parameters);
		//Carrega Signing Policy
		ETSISignaturePolicy xadesSignPolicy = null;
		br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy etsiSignPolicy = null;
		URL policyUrl = null;
	    // Saved so the status text shown before policy download can be put back once parsing and
	    // integrity checking succeed.
	    String oldStatus = progressModel.getStatusDescription();
		// The flag is a Boolean parameter, so null is treated like false and no policy is fetched.
		if (usePolicy != null && usePolicy) {
			progressModel.setStatusDescription(bundle.getString("POLICY_DOWNLOAD"));
			FileTransfer fT = new FileTransfer(parameters);
			policyUrl = parameters.getParameter(new ParamPolicyURL()).getValue();
			byte[] bPolicy = null;
			try {
				// Any download failure, whatever its cause, is reported with the single
				// POLICY_DOWNLOAD_ERROR code carrying the original exception.
				bPolicy = fT.download(policyUrl, null);
			} catch (Exception e) {
				e.printStackTrace();
				throw KeyContainerException.createException(KeyContainerException.POLICY_DOWNLOAD_ERROR, e);
				
			}
			progressModel.setStatusDescription(bundle.getString("POLICY_PARSING"));
			// The policy parser depends on the envelope type: CAdES (or null) uses the CAdES ETSI
			// parser, the two XAdES types the XAdES parser, and PAdES the PAdES policy class; a
			// parse failure is reported as a download error too.
			if((envType==null) || (envType==ParamEnvelopeType.SupportedEnvelopeTypes.CADES)){
				try {
					etsiSignPolicy = new br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy(bPolicy);
				} catch (Exception e) {
					throw KeyContainerException.createException(KeyContainerException.POLICY_DOWNLOAD_ERROR, e);
				}
				try{
					// verifyIntegrity returning false and the two ETSI exceptions all end as
					// POLICY_BAD_INTEGRITY, so callers cannot tell a bad digest from a malformed
					// policy by the code alone.
					if (!etsiSignPolicy.verifyIntegrity()){
						throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY);
					}
				}catch (ETSISecurityException e){
					throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY, e);
				}catch (ETSISignaturePolicyException e){
					throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY, e);
				}
			}else if((envType==ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPING) || (envType==ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPED)){
				try {
					xadesSignPolicy = new ETSISignaturePolicy(bPolicy);
				} catch (Exception e) {
					e.printStackTrace();
					throw KeyContainerException.createException(KeyContainerException.POLICY_DOWNLOAD_ERROR, e);
				}
				try{
					if (!xadesSignPolicy.verifyIntegrity()){
						throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY);
					}
				}catch (br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException e){
					throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY, e);
				}catch (br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException e){
					throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY, e);
				}				
			}else if(envType==ParamEnvelopeType.SupportedEnvelopeTypes.PADES){
				try {
					etsiSignPolicy = new IcpBrasilPadesSignaturePolicy(bPolicy);
				} catch (Exception e) {
					throw KeyContainerException.createException(KeyContainerException.POLICY_DOWNLOAD_ERROR, e);
				}
				try{
					if (!etsiSignPolicy.verifyIntegrity()){
						throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY);
					}
				}catch (ETSISecurityException e){
					throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY, e);
				}catch (ETSISignaturePolicyException e){
					throw KeyContainerException.createException(KeyContainerException.POLICY_BAD_INTEGRITY, e);
				}
			}else{
				throw KeyContainerException.createException(KeyContainerException.INVALID_ENVELOPE_TYPE);
			}
		}
		// Only reached on success; every failure above throws before the old status is put back.
		progressModel.setStatusDescription(oldStatus);
		
		boolean showCertDialog                           = parameters.getParameter(new ParamShowCertDialog()).getValue().booleanValue();
		
		if ((envType==null) || (envType==ParamEnvelopeType.SupportedEnvelopeTypes.PKCS7)){
			
			return encodePKCS7(signable, signDocument, progressModel, usePolicy, showCertDialog);
			
		}else if (envType==ParamEnvelopeType.SupportedEnvelopeTypes.CADES){
			
			// When ParamPolicyURLInSignature is set, that URL replaces the download URL as the one
			// passed to the encoder for the signature; the policy bytes themselves still come from
			// ParamPolicyURL.
			URL signPoliID_PolicyURL = parameters.getParameter(new ParamPolicyURLInSignature()).getValue();
			if (signPoliID_PolicyURL != null)
				policyUrl = signPoliID_PolicyURL;
			
			// The URL is passed as text, or null when no policy URL was ever set, for example when
			// the policy flag was off and no override was given.
			return encodeCADES(signable, progressModel, usePolicy, etsiSignPolicy, 
					policyUrl != null ? policyUrl.toString() : null, showCertDialog);
			
		}else if ((envType==ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPED) ||
				  (envType==ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPING)){
			
			URL signPoliID_PolicyURL = parameters.getParameter(new ParamPolicyURLInSignature()).getValue();
			if (signPoliID_PolicyURL != null)
				policyUrl = signPoliID_PolicyURL;
            
			return encodeXADES(signable, progressModel, usePolicy, xadesSignPolicy, 
					policyUrl != null ? policyUrl.toString() : null, showCertDialog, envType);
			
		} else if ((envType==ParamEnvelopeType.SupportedEnvelopeTypes.PADES)){
			
			URL signPoliID_PolicyURL = parameters.getParameter(new ParamPolicyURLInSignature()).getValue();
			if (signPoliID_PolicyURL != null)
				policyUrl = signPoliID_PolicyURL;
            
			return encodePADES(signable, progressModel, usePolicy, 
					(IcpBrasilPadesSignaturePolicy)etsiSignPolicy, 
					policyUrl != null ? policyUrl.toString() : null, 
					showCertDialog);
			
		} else if ((envType==ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPED) || 
				   (envType==ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPING)){
			
			// The policy flag is passed on, but no parsed policy is, since the branch above
			// refuses a policy for XML types.
			return encodeXML(signable, signDocument, progressModel, envType, usePolicy, showCertDialog);
			
		} else  {//Raw Mode
			// Any envelope type not matched above, including types added to the enum later, ends
			// up in raw signing.
			return encodeRaw(signable, progressModel, showCertDialog);
		}

	}

	/**
	 * Produces bare signature bytes with a key chosen by label from a PKCS#11 token; no
	 * certificate dialog is shown and the output carries no certificates or attributes.
	 */
	private SignedAndEncodedDocument[] encodeRaw(SignableAndEncryptable[] signable,
												DefaultProcessProgressModel progressModel,
												boolean showCertDialog) throws KeyContainerException,
																			   UnsatisfiedLinkError,
																			   TokenNotPresentrException,
																			   CancelOptionException {
		progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
		List<SignedAndEncodedDocument> returnList = new ArrayList<SignedAndEncodedDocument>(signable.length);
        try {
        	// Forces keystore type 1, because the label lookup below is only available on
        	// container11; the returned certificate list is not used here.
        	loadGenericKeyStore(progressModel, KeyMode.SIGN_MODE, false, 1);
        } catch (NoSelectedCertificateException e) {
        	throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		} catch (KeyStoreException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		}
        
        // The label is trimmed in place inside the test, so a value of "  sig  " is looked up as
        // "sig" and a blank value is rejected.
        String keyLabel = parameters.getParameter(new ParamKeyLabel()).getValue();
        if (keyLabel==null || (keyLabel=keyLabel.trim()).isEmpty()) {
        	Logger.getInstance().insertLog(this, "KeyLabel n\u00c3\u00a3o informado na chamada da assinatura RAW");
        	throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR);
        }
        
        CertRef[] signKeys = this.container11.getKeybyLabel(keyLabel);
        if (signKeys==null || signKeys.length==0) {
        	Logger.getInstance().insertLog(this, "Nenhuma chave encontrada com o label informado : "+keyLabel);
        	throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED);
        }

        CertRef signKey = null;
        // With several keys under one label, the key with the latest PKCS#11 start date wins; keys
        // whose start date cannot be read or is absent take no part. For example, start dates 2
        // and 5 in that order leave the second key chosen.
        if (signKeys.length > 1) 
        {
	        Date newerDate = null;	        
	        for (CertRef certRef : signKeys) {
				PKCS11PrivateKey prvKey = (PKCS11PrivateKey)certRef.getPrivateKey();
				Date p11KeyStartDate = null;
				try {
					p11KeyStartDate = prvKey.getPrivateKeyObject().getStartDate();
				} catch (CryptokiException e) {}	
				
				if (p11KeyStartDate!=null && (newerDate==null || p11KeyStartDate.after(newerDate))) {
					signKey = certRef;
					newerDate = p11KeyStartDate;
				}
			}
	        // No key had a readable start date, so the keyId parameter is the only way left to
	        // choose among the duplicates.
	        if (signKey==null) {
				// Chave mais recente nao encontrada. Procura o keyId nos parametros
				// passados. Se nao foi informado tambem, lanca exception
				Param<String> parameter = parameters.getParameter(new ParamKeyId());
				if (parameter != null) {
					String requestedKeyId = parameter.getValue();
					if (requestedKeyId != null && !requestedKeyId.isEmpty()) {
				        for (CertRef certRef : signKeys) {
							PKCS11PrivateKey prvKey = (PKCS11PrivateKey) certRef.getPrivateKey();
							byte[] keyId_ = null;
							try {
								keyId_ = prvKey.getPrivateKeyObject().getIdentifier();
							} catch (CryptokiException e) {}
							if (keyId_ != null) {
								// The requested keyId is compared case-insensitively with the hex
								// text Tools.toHexLine gives for the key identifier, so upper- and
								// lower-case hex both match.
								String keyIdStr = Tools.toHexLine(keyId_);
								if (requestedKeyId.equalsIgnoreCase(keyIdStr)) {
									signKey = certRef;
									break;
								}
							}
						}
					}
				}
				// Neither a dated key nor a matching keyId was found, so the batch stops instead
				// of guessing among equal keys.
				if (signKey == null) {
					Logger.getInstance()
							.insertLog(this, "Many available keys. Use keyId to select one");
					throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR);
				}
	        }
        }
        else {
        	// A single match needs no tie-breaking.
        	signKey = signKeys[0];
        }
        
        // The token was already logged in during loadGenericKeyStore, so the PIN is not needed for
        // the signing itself.
        if (password != null){
			Wiper.wipe(password);
		}
      
        String digestAlg = parameters.getParameter(new ParamDigestAlgorithm()).getValue();
        if (digestAlg==null || "".equals(digestAlg))
        	digestAlg = "SHA256";

		// The algorithm name joins digest and key algorithm, for example "SHA256" and "RSA" give
		// "SHA256WithRSA", and is created on the container's provider.
		String signingAlg = digestAlg+"With"+signKey.getPrivateKey().getAlgorithm();
		Signature signature = null;
		try {
			signature = CryptoFactory.getFactory().createSignature(signingAlg, 
					this.container11.getProviderName());
		} catch (Exception e) {
			Logger.getInstance().insertLog(this, "Falha na cria\u00c3\u00a7\u00c3\u00a3o da Signature. "+e.getMessage());
			AppLogger.getInstance().insertLog(e);
		}

        
		AppResourceBundle bundle                         = AppResourceBundle.getInstance(parameters);
		int total = signable.length; 
        progressModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        progressModel.getProgressBarModel().setMinimum(0);
        progressModel.getProgressBarModel().setMaximum(total);
		// One Signature object serves the whole batch; initSign at the start of each pass resets
		// it, so one document's bytes never leak into the next result.
		for (int i = 0; i < signable.length; i++){
            // Progress shows a 1-based position: with 3 documents the bar goes 1, 2, 3 against a
            // maximum of 3 and the message gets the arguments (1, 3), (2, 3), (3, 3).
            Object [] args = {new Integer(i+1), new Integer(total)};
            progressModel.setStatusDescription(MessageFormat.format(
												bundle.getString("PROGRESS_MESSAGE"), args));
            progressModel.getProgressBarModel().setValue(i + 1);
			SignableAndEncryptable aSignable = signable[i];
			ByteSource source = aSignable.getEncoded(i + 1, parameters);
			byte [] signResult = null;
			try {
				signature.initSign(signKey.getPrivateKey());
				ByteSourceStream stream = source.getReadStream();
				try {
					int count = 0;
					byte [] buffer = new byte[1024];
					// The content is streamed in 1024-byte blocks, so large inputs are not held in
					// memory; a read count of zero or less ends the loop.
					while ((count = stream.readBytes(buffer)) > 0){
						signature.update(buffer, 0, count);						
					}
				}
				finally {
					// Closing in finally releases the source stream even when update or reading
					// fails.
					stream.close();
				}
				signResult = signature.sign();
				returnList.add(new SignedAndEncodedDocument(new ByteArrayByteSource(signResult)));
			} catch (Throwable e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(e.getMessage()));
			}
		}
        // Signing is done; the bar returns to indeterminate mode while the caller finishes.
        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        progressModel.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
        return returnList.toArray(new SignedAndEncodedDocument[0]);
	}

	/**
	 * Signs XML documents with plain XML signatures, either inside the document or wrapping it;
	 * encryption modes are refused and no signature policy is applied.
	 */
	public SignedAndEncodedDocument[] encodeXML(SignableAndEncryptable [] signable, 
										     	boolean signDocument,
										     	DefaultProcessProgressModel progressModel,
										     	ParamEnvelopeType.SupportedEnvelopeTypes envType,
										     	Boolean usePolicy,
										     	boolean showCertDialog) 
										     throws KeyContainerException, 
										            UnsatisfiedLinkError, 
										            TokenNotPresentrException, 
										            CancelOptionException {
		
		progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
		List<SignedAndEncodedDocument> returnList = new ArrayList<SignedAndEncodedDocument>(signable.length);
		String digestAlg = parameters.getParameter(new ParamDigestAlgorithm()).getValue();
		// The digest name is normalized case-insensitively to one of four names; null or empty
		// gives SHA1 and any other name gives SHA256, so "sha384" becomes "SHA384" and "MD5"
		// becomes "SHA256".
		if (digestAlg==null || "".equals(digestAlg))
			digestAlg = "SHA1";
		if (digestAlg.equalsIgnoreCase("SHA1"))
			digestAlg = "SHA1";
		else if (digestAlg.equalsIgnoreCase("SHA256"))
			digestAlg = "SHA256";
		else if (digestAlg.equalsIgnoreCase("SHA384"))
			digestAlg = "SHA384";
		else if (digestAlg.equalsIgnoreCase("SHA512"))
			digestAlg = "SHA512";
		else
			digestAlg = "SHA256";

		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		CertRef certRefs[] = null;
		CertRef certRef = null;
	
		// The modes listed below mean encryption was asked for, which this path does not support,
		// so the call fails before any key container is loaded.
		KeyMode keyMode = KeyMode.getKeyMode(signDocument, false);
		if (keyMode.equals(KeyMode.ENCRYPT_MODE) || 
			keyMode.equals(KeyMode.SELF_ENCRYPT_MODE) ||
			keyMode.equals(KeyMode.SIGN_AND_ENCRYPT_MODE) || 
			keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE))
		{
			throw KeyContainerException.createException(KeyContainerException.ENCRYPTION_MODE_NOT_SUPPORTED);
		}
		try {
			certRefs = loadGenericKeyStore(progressModel, keyMode, showCertDialog, 0);
			// A null list means the password prompt was dismissed, and the call ends with an empty
			// result instead of an error.
			if (certRefs == null)
				return new SignedAndEncodedDocument[0];
		} catch (NoSelectedCertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		} catch (KeyStoreException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		}
		// A single candidate is used without asking only when the dialog is not forced; an empty
		// list is an error and otherwise the user chooses, with a null choice treated as cancel.
		if (certRefs.length == 1 && !showCertDialog){
			certRef = certRefs[0];			
		} else {
			if (certRefs.length==0) throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
			try {
				certRef = this.guiServices.getCertificateSelection().selectCertificate(certRefs, CertificateSelection.SIGNATURE_TYPE);
				if (certRef == null) throw new  CancelOptionException();
			} catch (NoSelectedCertificateException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);		
			}
		}

		if (password != null){
			Wiper.wipe(password);
		}
		
		// When a CPF parameter is given, the chosen certificate must carry the same digits or
		// signing stops with a KeyContainerException.
		String userCpf = parameters.getParameter(new ParamUserCPF()).getValue();
		if (userCpf != null && userCpf.length() > 0)
			verifyCPF((X509CertificateImpl)certRef.getCert(), userCpf);
		
		int total = signable.length; 
        progressModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        progressModel.getProgressBarModel().setMinimum(0);
        progressModel.getProgressBarModel().setMaximum(total);
        
		for (int i = 0; i < signable.length; i++){
			
			// These two hold the input for the failure log; which one is filled depends on whether
			// the content came from a file or from memory.
			FileByteSource fbsInError = null;
			byte[] encodedInError = null;
			
			ByteSourceStream stream = null;
			try{
	            Object [] args = {new Integer(i+1), new Integer(total)};
	            progressModel.setStatusDescription(MessageFormat.format(
													bundle.getString("PROGRESS_MESSAGE"), args));
	            progressModel.getProgressBarModel().setValue(i + 1);
				SignableAndEncryptable aSignable = signable[i];
				ByteSource source = aSignable.getEncoded(i + 1, parameters);
				
				stream = source.getReadStream();
				
				InputStream is = null;
				// Check if the original stream is a FileByteSourceStream type.
				// In this case we can get the internal stream directly, to avoid
				// reload the content into the memory.
				if(stream instanceof FileByteSourceStream) {
					is = ((FileByteSourceStream)stream).getInternalStream();
					fbsInError = (FileByteSource) source;
				}
				else {
					// Other sources are read into an array sized by available(), which is taken
					// here as the whole content length.
					byte[] encoded = new byte[stream.available()];
					stream.readBytes(encoded);
					
					is = new ByteArrayInputStream(encoded);
					encodedInError = encoded;
				}
			
				XMLSigner xmlSigner = null;			
				byte[]signedXml = null;
				
				if (envType == ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPED){
					
					String objectId = aSignable.getObjectId();
					String signerId = aSignable.getSignerId();
					
					// Enveloped mode parses the document and adds the signature into it.
					Document doc = XMLUtil.loadXMLFile(is);
					
					// An XPath parameter, when set and matched, replaces the record's object id
					// with the value it selects.
					String xpathToObjectID = parameters.getParameter(new ParamXMLDSigXPathObjectId()).getValue();
					if (xpathToObjectID != null) {
						String id = recoverObjectIdFromXPath(xpathToObjectID, doc);
						if (id != null) {
							objectId = id;
						}
					}
					
					// Without an object id an empty string is passed as the id.
					if (objectId == null){
						xmlSigner = new XMLSigner(doc, "", 
								                  digestAlg,
												  parameters.getParameter(new ParamXMLDSigPrefix()).getValue(), 
												  parameters.getParameter(new ParamXMLDSigMultipleSigners()).getValue().booleanValue());
					} else {
						xmlSigner = new XMLSigner(doc, 
										   objectId,  
										   digestAlg,
										   parameters.getParameter(new ParamXMLDSigPrefix()).getValue(), 
										   parameters.getParameter(new ParamXMLDSigMultipleSigners()).getValue().booleanValue());
					}
					// The signer uses the same provider as the key's container and the first
					// certificate of the chain as the signer certificate.
					xmlSigner.setProviderName(certRef.getProvider());
					if (signerId != null){
						xmlSigner.setSignerId(signerId);
					}
					xmlSigner.sign(certRef.getPrivateKey(), certRef.getCertChain()[0]);
					
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					xmlSigner.store(bo);
					signedXml = bo.toByteArray();
					
				}
				else if (envType == ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPING){
					// Enveloping mode wraps the content in a new signature document; how the
					// content is referenced depends on the record type.
					EnvelopingXMLSignature enveloping = null; 
					enveloping = new EnvelopingXMLSignature(digestAlg);
					if (aSignable instanceof SignableAndEncryptableRemoteRecord){
						// For remote records the detached parameter decides: false embeds the
						// content under the record's first field as id, true adds a URI pair built
						// from the record's content URL and its signature URL instead.
						Boolean detached = parameters.getParameter(new ParamDetachedSignature()).getValue();
						if (detached.booleanValue() == false){
							enveloping.setElementToSign(is, 
									((SignableAndEncryptableRemoteRecord)aSignable).getField(0), digestAlg);
						}
						xmlSigner = new XMLSigner(enveloping);
						if (detached.booleanValue() == true){
							URIPair uriPair = new URIPair
									(((SignableAndEncryptableRemoteRecord)aSignable).getURL().toString(), ((SignableAndEncryptableRemoteRecord)aSignable).getURLXMLSign().toString());
							xmlSigner.addDetachedURI(uriPair);
						}
					} else if (aSignable instanceof SignableAndEncryptableLocalRecord){
						// Local records embed the content under the local file name; other sources
						// use the fixed id "xmlObject".
						enveloping.setElementToSign(is, 
								(((SignableAndEncryptableLocalRecord)aSignable).getLocalFile().getName()), digestAlg);
						xmlSigner = new XMLSigner(enveloping);
					} else {
						enveloping.setElementToSign(is, "xmlObject", digestAlg);
						xmlSigner = new XMLSigner(enveloping);
					}
					xmlSigner.setProviderName(certRef.getProvider());
					xmlSigner.sign(certRef.getPrivateKey(), certRef.getCertChain()[0]);
					
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					xmlSigner.store(bo);
					signedXml = bo.toByteArray();
				}
				// The signed XML goes to a temporary file that is deleted when the JVM exits, so
				// results must be read before then.
				ByteSource encodedByteSource = createFileByteSourceTemporary(signedXml);								
				returnList.add(new SignedAndEncodedDocument(encodedByteSource));
			} catch (Exception e) { 
				
				// For file inputs the content is re-read from the file only now, on failure, so
				// the failure log can hold the document without keeping every input in memory.
				if (fbsInError != null) {
					ByteSourceStream readStream = null;
					try {
						readStream = fbsInError.getReadStream();
						encodedInError = IOUtils.readFully(((FileByteSourceStream)readStream).getInternalStream());
					} catch (ByteSourceException
							| IOException e1) {} 
					finally {
						if (readStream != null) {							
							readStream.close();
						}
					}
				}
								
				if (encodedInError!=null) {
					AppLogger.getInstance().logFileFailure(encodedInError, "XML_");
				}
				
				AppLogger.getInstance().insertLog(e);
				// The entry carries the generic XML signing error text, not the exception message;
				// the details go only to the log.
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.XML_SIGNING_ERROR).getMessage()));
			} finally{
				// The input stream is closed on every path, including success and failure.
				if (stream != null){
					stream.close();
				}
			}
		}
		
        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        progressModel.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
		// After the batch, when the PKCS#11 token's trimmed manufacturer ID equals one fixed
		// vendor name (case-insensitive), the token library is finalized; failures here are only
		// logged and do not change the result.
		if (container11!= null){
			try{
				TokenInformation tokenInfo = container11.getSlot().getToken().getInfo();
				if (tokenInfo.getManufacterID().trim().equalsIgnoreCase("Siemens")){
					container11.getSlot().getToken().finalizeLib();
				}
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
			}
		}
		return returnList.toArray(new SignedAndEncodedDocument[0]);
	}
	
	private String recoverObjectIdFromXPath(String xpathToObjectID, Document doc) throws XPathExpressionException {
		// The document's first child is taken as the root element, so it is expected to be an
		// element node.
		Element mainNode = (Element)doc.getFirstChild();
		NamedNodeMap nodeMap = mainNode.getAttributes();
		
		// A final buffer is used so the anonymous NamespaceContext below can read the namespace
		// found here; it stays empty when the root declares no default namespace.
		final StringBuffer uriNameSpaceDefault = new StringBuffer();
		for(int i=0;i<nodeMap.getLength();i++){
			Attr attribute = (Attr)nodeMap.item(i);
			// Only the plain xmlns attribute, in the XML namespace-declaration namespace, counts
			// as the default namespace; prefixed declarations such as xmlns:a are skipped.
			if (attribute.getNamespaceURI()!= null && attribute.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/")
					&& attribute.getNodeName().equals("xmlns")){
				uriNameSpaceDefault.append(attribute.getNodeValue());
				break;
			}
		}

		XPathFactory xpathFactory = XPathFactory.newInstance();		
		XPath xpath = xpathFactory.newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			@Override
			public Iterator getPrefixes(String namespaceURI) {
				return null;
			}
			@Override
			public String getPrefix(String namespaceURI) {
				return null;
			}
			@Override
			public String getNamespaceURI(String prefix) {
				// Only the prefix "nsd" resolves; any other prefix returns null, so expressions
				// should use nsd or no prefix at all.
				if("nsd".equals(prefix)) {
					return uriNameSpaceDefault.toString();
				}
				return null;
			}
		});
		

		XPathExpression expr = xpath.compile(xpathToObjectID);
		NodeList nodes = (NodeList)  expr.evaluate(doc, XPathConstants.NODESET);
		// getNodeValue returns the value for attribute and text nodes but null for elements, so
		// the expression should select an attribute or text node to yield an id.
		if (nodes!=null && nodes.getLength()>0)
			return nodes.item(0).getNodeValue();
		
		return null;
	}

	/**
	 * Builds CAdES signatures: with a policy it keeps only compliant certificates and lets the
	 * policy add mandatory attributes and certificates, then each document is wrapped or extended
	 * as a CMS signed message and encoded with the container's provider settings.
	 */
	public SignedAndEncodedDocument[] encodeCADES(SignableAndEncryptable [] signable, 
										       DefaultProcessProgressModel progressModel,
										       Boolean usePolicy,
										       br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy signPolicy,
										       String policyURL,
										       boolean showCertDialog) 
										     throws UnsatisfiedLinkError, 
												    TokenNotPresentrException, 
												    CancelOptionException, 
												    KeyContainerException {
		// This static flag is shared with encodePKCS7, which sets it to false, so each encoder
		// sets it before encoding.
		CMSMessage.setForceCMSUse(true);
		progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
		SigningProcessPhase1 phase1 = null;
		if (signPolicy != null){
			// A commitment type that cannot be set is only logged; signing goes on without it.
			phase1 = new SigningProcessPhase1(signPolicy, policyURL);
			String commitmentId = parameters.getParameter(new ParamCommitmentType()).getValue();
			try{
				phase1.setCommitment(commitmentId);
			} catch (UnsuportedCommitmentException e){
				AppLogger.getInstance().insertLog(e);
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
			}
		}
		List<SignedAndEncodedDocument> returnList = new ArrayList<SignedAndEncodedDocument>(signable.length);
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		CertRef certRefs[] = null;
		CertRef certRef = null;
		Principal principal = null;
		BigInteger serialNumber = null;
		PrivateKey key = null;
		X509CertificateImpl[] certs = null;

		
		// Signing mode and no certificate selection
		KeyMode keyMode = KeyMode.getKeyMode(true, false);
		try {
			certRefs = loadGenericKeyStore(progressModel, keyMode, showCertDialog, 0);
			if (certRefs == null)
				return new SignedAndEncodedDocument[0];
		} catch (NoSelectedCertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		} catch (KeyStoreException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		}
		
		
		//
		// Check first if signer certificate chain complies with the Signature Policy
		//
		boolean noValids = false;
		// Only runs with a policy: each candidate is kept when its chain complies; an expired or
		// not yet valid end certificate is skipped and noted so the error below can say no valid
		// certificate was found.
		if (phase1 != null && certRefs.length > 0) {
			ArrayList<CertRef> compliantCerts = new ArrayList<CertRef>();
			for (int i = 0; i < certRefs.length; i++) {
				try {
					certs = certRefs[i].getCertChain();
					if (certs == null || certs.length == 0){
						continue;
					}
					try {
						certs[0].checkValidity();
					}catch (Exception e) {
						noValids = true;
						continue;
					}
					// The CertRef's full chain is checked, not only the end certificate.
					if (phase1.checkChainCompliance(certRefs[i].getCertChain()))
						compliantCerts.add(certRefs[i]);
				} catch (NotCompleteCertificateChainException e) {
					// When the chain is incomplete, the certificate path service rebuilds it from
					// the trusted certificates the exception carries, and a compliant rebuilt
					// chain is kept in a new CertRef with the same key and provider.
					CertificateStatus[] certStatus = AppStarter.getCrtMngr().getCertificatePath().getCertificationPath(certRefs[i].getCertChain(), e.getTrustedCerts());
					List<X509CertificateImpl> trustChain = new ArrayList<X509CertificateImpl>(); 
					for (CertificateStatus certificateStatus : certStatus)
						trustChain.add(certificateStatus.getCertificate());
					try {
						X509CertificateImpl[] chain = trustChain.toArray(new X509CertificateImpl[0]);
						if (phase1.checkChainCompliance(chain)){
							CertRef ref = new CertRef(chain, certRefs[i].getPrivateKey(), certRefs[i].getProvider());
							compliantCerts.add(ref);
						}
					} catch (Exception e1) {
						// A rebuilt chain that fails the check also counts as an invalid
						// certificate for the error choice below.
						noValids = true;
						AppLogger.getInstance().insertLog(e);		
					}
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
				}
			}
			// From here on only compliant certificates, or rebuilt ones, are offered for
			// selection.
			certRefs = compliantCerts.toArray(new CertRef[compliantCerts.size()]);
		}
		
		//
		// Certificates selection
		//
		if (certRefs.length == 1 && !showCertDialog){
			certRef = certRefs[0];			
		} else {
			// With no candidates left the error tells whether any were rejected as invalid
			// (NO_VALID_CERT) or none existed at all (NO_CERT_KEY_PAIR).
			if (certRefs.length==0) {
				if (noValids)
					throw KeyContainerException.createException(KeyContainerException.NO_VALID_CERT);
				else
					throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
			}
			try {
				certRef = this.guiServices.getCertificateSelection().selectCertificate(certRefs, CertificateSelection.SIGNATURE_TYPE);
				if (certRef == null) throw new  CancelOptionException();
			} catch (NoSelectedCertificateException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);		
			}
		}
		certs = certRef.getCertChain();
		
		String userCpf = parameters.getParameter(new ParamUserCPF()).getValue();
		if (userCpf != null && userCpf.length() > 0)
			verifyCPF((X509CertificateImpl)certRef.getCert(), userCpf);
		
		// Issuer name and serial number identify the signer in the signer information built by
		// signDocumentCMS.
		principal = certs[0].getIssuerDN();
		serialNumber = certs[0].getSerialNumber();
		key = certRef.getPrivateKey();
			
		if (password != null){
			Wiper.wipe(password);
		}
		
		int total = signable.length; 
        progressModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        progressModel.getProgressBarModel().setMinimum(0);
        progressModel.getProgressBarModel().setMaximum(total);
        // Hands the chosen chain to the policy process; any failure here, including the case with
        // no policy loaded, is ignored.
        try{
        	//
			// Update Signing Policy final certificates with signer certificates
			//
        	phase1.setSignerCertificateChain(certs);
        } catch (Exception e){}
		for (int i = 0; i < signable.length; i++){
            Object [] args = {new Integer(i+1), new Integer(total)};
            progressModel.setStatusDescription(MessageFormat.format(
												bundle.getString("PROGRESS_MESSAGE"), args));
            progressModel.getProgressBarModel().setValue(i + 1);
			SignableAndEncryptable aSignable = signable[i];
			ByteSource source = aSignable.getEncoded(i + 1, parameters);
			Boolean isP7Document = aSignable.isP7Document();

			CMSSignedMessage envelope = null;
			try {
				// A null isP7Document lets Envelope decide how to read the source; otherwise the
				// flag says whether the source is already a PKCS#7 message.
				if (isP7Document == null){
					envelope = (CMSSignedMessage)new Envelope(parameters).getCMSSignedMessage(source);
				} else {
					envelope = (CMSSignedMessage)new Envelope(parameters).getCMSSignedMessage(source, isP7Document.booleanValue());
				}
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR, e).getMessage()));
				continue;
			}
			
			CMSProviderConfiguration provConf = new CMSProviderConfiguration();
			
			ByteSource encodedByteSource = null;
			try {
		        // The digest parameter defaults to SHA256, and the signing algorithm joins it with
		        // the key algorithm, for example "SHA256WithRSA".
		        String digestAlg = parameters.getParameter(new ParamDigestAlgorithm()).getValue();
		        if (digestAlg==null || "".equals(digestAlg))
		        	digestAlg = "SHA256";

				String signingAlg = digestAlg+"With"+key.getAlgorithm();
				// Without a signing policy the signature is built without phase1
				if (phase1 != null)
					phase1.setSigningAlgorithm(signingAlg);
				
				// The message is signed in place; false means no re-encoding and re-parsing inside
				// signDocumentCMS.
				envelope = signDocumentCMS(envelope, certs, principal, serialNumber, key, provConf, false, phase1, signingAlg);
			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						e.getMessage()));
				continue;
			}
			
			try {
				// The encoding settings follow the container type: types 1, 4 and 3 take the
				// container's own configuration with its signature provider, and anything else
				// uses a new configuration with the J128 provider name.
				if (keystoreType == 1) {
					CMSProviderConfiguration pConf = container11.getProviderConfiguration();

					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					
					pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory(container11.getProviderName()));
					
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 4) {
					CMSProviderConfiguration pConf = containerHSM.getProviderConfiguration();

					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(this.encryptionProvider));

					pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory(containerHSM.getProviderName()));

					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 3) {
					try {
						CMSProviderConfiguration pConf = containerCapi.getProviderConfiguration();
						
						pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
						
						pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory(containerCapi.getProviderName()));
						
						encodedByteSource = envelope.getEncodedByteSource(pConf);
					}catch (KeyStoreException eks){
						if (eks.getMessage().equalsIgnoreCase("Chave nao encontrada.")){
							throw new CancelOptionException();
						}else
							throw eks;
					}
				} else {
					CMSProviderConfiguration pConf = new CMSProviderConfiguration();
					pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory("J128"));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				}
			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e).getMessage()));
				continue;
			}
			
			returnList.add(new SignedAndEncodedDocument(encodedByteSource));
		}
        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        progressModel.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
		// Same finalization as in encodeXML: the token library is finalized only for one fixed
		// manufacturer ID.
		if (container11 != null){
			try{
				TokenInformation tokenInfo = container11.getSlot().getToken().getInfo();
				if (tokenInfo.getManufacterID().trim().equalsIgnoreCase("Siemens")){
					container11.getSlot().getToken().finalizeLib();
				}
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
			}
		}
		return returnList.toArray(new SignedAndEncodedDocument[0]);
	}
	
	/**
	 * Signs PDF documents as PAdES with an incremental update; the policy process supplies
	 * mandatory signed attributes and the digest algorithm, and an optional visible signature is
	 * added before saving.
	 */
	public SignedAndEncodedDocument[] encodePADES(SignableAndEncryptable [] signable, 
												  DefaultProcessProgressModel progressModel,
												  Boolean usePolicy,
												  IcpBrasilPadesSignaturePolicy signPolicy,
												  String policyURL,
												  boolean showCertDialog) 
												  throws UnsatisfiedLinkError, 
														 TokenNotPresentrException, 
														 CancelOptionException, 
														 KeyContainerException {
		// Sets the shared static CMS flag, as encodeCADES does.
		CMSMessage.setForceCMSUse(true);
		progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
		br.com.jalvalor.ades.pades.SigningProcessPhase1 phase1 = null;
		if (signPolicy != null){
			phase1 = new br.com.jalvalor.ades.pades.SigningProcessPhase1(signPolicy, policyURL);
			String commitmentId = parameters.getParameter(new ParamCommitmentType()).getValue();
			try{
				phase1.setCommitment(commitmentId);
			} catch (UnsuportedCommitmentException e){
				AppLogger.getInstance().insertLog(e);
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
			}
		}
		List<SignedAndEncodedDocument> returnList = new ArrayList<SignedAndEncodedDocument>(signable.length);
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		CertRef certRefs[] = null;
		CertRef certRef = null;
		PrivateKey key = null;
		X509CertificateImpl[] certs = null;
		
		// Signing mode and no certificate selection
		KeyMode keyMode = KeyMode
								.getKeyMode(true, false);
		try {
			certRefs = loadGenericKeyStore(progressModel, keyMode, showCertDialog, 0);
			if (certRefs == null)
				return new SignedAndEncodedDocument[0];
		} catch (NoSelectedCertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		} catch (KeyStoreException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		}
		//
		// Check first if signer certificate chain complies with the Signature Policy
		//
		boolean noValids = false;
		// Same policy compliance filtering as in encodeCADES, including the rebuild of incomplete
		// chains and the noValids flag.
		if (phase1 != null && certRefs.length > 0) {
			ArrayList<CertRef> compliantCerts = new ArrayList<CertRef>();
			for (int i = 0; i < certRefs.length; i++) {
				try {
					certs = certRefs[i].getCertChain();
					if (certs == null || certs.length == 0){
						continue;
					}
					try {
						certs[0].checkValidity();
					}catch (Exception e) {
						noValids = true;
						continue;
					}
					if (phase1.checkChainCompliance(certRefs[i].getCertChain()))
						compliantCerts.add(certRefs[i]);
				} catch (NotCompleteCertificateChainException e) {
					CertificateStatus[] certStatus = AppStarter.getCrtMngr().getCertificatePath().getCertificationPath(certRefs[i].getCertChain(),e.getTrustedCerts());
					List<X509CertificateImpl> trustChain = new ArrayList<X509CertificateImpl>(); 
					for (CertificateStatus certificateStatus : certStatus)
						trustChain.add(certificateStatus.getCertificate());
					try {
						X509CertificateImpl[] chain = trustChain.toArray(new X509CertificateImpl[0]);
						if (phase1.checkChainCompliance(chain)){
							CertRef ref = new CertRef(chain, certRefs[i].getPrivateKey(), certRefs[i].getProvider());
							compliantCerts.add(ref);
						}
					} catch (Exception e1) {
						noValids = true;
						AppLogger.getInstance().insertLog(e);		
					}
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
				}
			}
			certRefs = compliantCerts.toArray(new CertRef[compliantCerts.size()]);
		}
		
		//
		// Certificates selection
		//
		if (certRefs.length == 1 && !showCertDialog){
			certRef = certRefs[0];			
		} else {
			if (certRefs.length==0) {
				if (noValids)
					throw KeyContainerException.createException(KeyContainerException.NO_VALID_CERT);
				else
					throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
			}
			try {
				certRef = this.guiServices.getCertificateSelection().selectCertificate(certRefs, CertificateSelection.SIGNATURE_TYPE);
				if (certRef == null) throw new  CancelOptionException();
			} catch (NoSelectedCertificateException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);		
			}
		}
		certs = certRef.getCertChain();
		
		String userCpf = parameters.getParameter(new ParamUserCPF()).getValue();
		if (userCpf != null && userCpf.length() > 0)
			verifyCPF((X509CertificateImpl)certRef.getCert(), userCpf);
		
		key = certRef.getPrivateKey();
			
		if (password != null){
			Wiper.wipe(password);
		}
		
		
		// Progress is 1-based over the input count, as in the other encoders.
		int total = signable.length; 
        progressModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        progressModel.getProgressBarModel().setMinimum(0);
        progressModel.getProgressBarModel().setMaximum(total);
        try{
        	//
			// Update Signing Policy final certificates with signer certificates
			//
        	phase1.setSignerCertificateChain(certs);
        } catch (Exception e){}
        
		for (int i = 0; i < signable.length; i++){
            Object [] args = {new Integer(i+1), new Integer(total)};
            progressModel.setStatusDescription(MessageFormat.format(
												bundle.getString("PROGRESS_MESSAGE"), args));
            progressModel.getProgressBarModel().setValue(i + 1);
			SignableAndEncryptable aSignable = signable[i];
			ByteSource source = aSignable.getEncoded(i + 1, parameters);
			
			CMSProviderConfiguration pConf = null;
        	String digestAlg = null;

			ByteSource encodedByteSource = null;
			try {
		        // The digest defaults to SHA256; the signing algorithm is handed to the policy
		        // process first here, and a failure adds an error entry for this document only.
		        digestAlg = parameters.getParameter(new ParamDigestAlgorithm()).getValue();
		        if (digestAlg==null || "".equals(digestAlg))
		        	digestAlg = "SHA256";

				String signingAlg = digestAlg+"With"+key.getAlgorithm();
				phase1.setSigningAlgorithm(signingAlg);

			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						e.getMessage()));
				continue;
			}
			
			try {
				// The provider configuration follows the container type, as in encodeCADES; types
				// other than 1, 4 and 3 use the J128 provider name and no encryption cipher
				// factory.
				if (keystoreType == 1){
					pConf = container11.getProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory(container11.getProviderName()));
				}else if (keystoreType == 4) {
					pConf = containerHSM.getProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory(containerHSM.getProviderName()));
				} else if (keystoreType == 3) {
					pConf = containerCapi.getProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory(containerCapi.getProviderName()));	
				}else {
					pConf = new CMSProviderConfiguration();
					pConf.setSignerInfoSignatureFactory(new SimpleSignatureFactory("J128"));
				}
				
				String signingAlg = digestAlg+"With"+key.getAlgorithm();
				phase1.setSigningAlgorithm(signingAlg);

				// The signer is identified by issuer and serial number of the chain's first
				// certificate, and its message digest comes from the policy, not from the digest
				// parameter.
				CMSSignerInformation signerInfo = new CMSSignerInformation(new IssuerAndSerialNumberIdentifier(certRef.getCertChain()[0]));
	            signerInfo.setSignatureAlgorithm(signingAlg);
	            signerInfo.setMessageDigestAlgorithm(phase1.getDigestAlgorithm());
	            signerInfo.setPrivateKey(certRef.getPrivateKey());
				ByteSourceStream stream = source.getReadStream();
				// The whole PDF is read into memory, sized by available().
				byte[] bytes = new byte[stream.available()];
				stream.readBytes(bytes);
		        stream.close();
		        
		        // The policy adds its mandatory signed attributes with the current time and
		        // returns the PDF object the signature is added to; the signature dictionary is
		        // built from the policy, the time and the signer certificate.
		        PdfDocument pdfTosign = phase1.addMandatorySignedAttributes(bytes, signerInfo, Calendar.getInstance());
		        SignatureDictionary sig = br.com.jalvalor.ades.pades.SigningProcessPhase1.createPolicyBasedSignatureDictionary(signPolicy, Calendar.getInstance(),certRef.getCertChain()[0]);
		        
				// PadesSignerPhase1 receives the provider configuration, the policy process and
				// the signer information, and is used when the signature is written into the PDF.
				Signer sg = new PadesSignerPhase1(pConf, phase1, signerInfo);				
				
				SignatureOpts settings = new SignatureOpts();
				// Reserves 25000 for the embedded signature.
				settings.setSignatureSize(25000);
				
				Param<Integer> visibleSignatureVersion = parameters.getParameter(new ParamPDFVisibleSignatureVersion());
				// A visible signature is drawn when the flag is on or a version is given; version
				// 1 selects the builder, and any other version, or none, selects the designer.
				if (parameters.getParameter(new ParamPDFVisibleSignature()).getValue() || visibleSignatureVersion.getValue() != null) {
					
					if(visibleSignatureVersion.getValue() != null && visibleSignatureVersion.getValue().intValue() == 1)
						visualSignatureWithBuilder(certRef, pdfTosign, settings, phase1);
					else
						visualSignatureWithDesigner(certRef, pdfTosign, settings);
				}
				pdfTosign.addSignature(sig, sg, settings);
				
				// The result goes to a temporary "pades-" file deleted at JVM exit, and is
				// returned as a file-backed source.
				File signedPdf = File.createTempFile("pades-", ".pdf");
				signedPdf.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(signedPdf);
				// saveIncremental appends the signature to the original bytes instead of rewriting
				// the document.
				pdfTosign.saveIncremental(fos);

				pdfTosign.close();
				encodedByteSource = new FileByteSource(signedPdf);
			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e).getMessage()));
				continue;
			}
			returnList.add(new SignedAndEncodedDocument(encodedByteSource));
		}
        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        progressModel.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
		if (container11 != null){
			try{
				TokenInformation tokenInfo = container11.getSlot().getToken().getInfo();
				if (tokenInfo.getManufacterID().trim().equalsIgnoreCase("Siemens")){
					container11.getSlot().getToken().finalizeLib();
				}
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
			}
		}
		return returnList.toArray(new SignedAndEncodedDocument[0]);
	}

	/**
	 * Configures the visible signature with VisibleSignatureBuilder from the position, size,
	 * rotation, image and text parameters, and stores the result and the page index in the
	 * settings.
	 */
	private void visualSignatureWithBuilder(CertRef certRef, PdfDocument pdfTosign,
			SignatureOpts settings, br.com.jalvalor.ades.pades.SigningProcessPhase1 phase1) throws IOException 
	{		
		byte[] imageData = parameters.getParameter(new ParamPDFVisibleSignatureImage()).getValue();
		
		String text = parameters.getParameter(new ParamPDFVisibleSignatureText()).getValue();
		// When neither text nor image is given, a default line with the signer's common name is
		// used, so the box is never empty.
		if(text == null && imageData == null)
			text = generateDefaultTextFromCertificate(certRef.getCertChain()[0]);
		
		// The page parameter and the builder are 1-based; the settings take the 0-based index. For
		// example, page 1 becomes index 0.
		int page = parameters.getParameter(new ParamPDFVisibleSignaturePage()).getValue().intValue() - 1;
		
		VisibleSignatureBuilder builder = VisibleSignatureBuilder
											.newBuilder()
											.setDistanceX(parameters.getParameter(new ParamPDFVisibleSignatureXPosition()).getValue().intValue())
										    .setDistanceY(parameters.getParameter(new ParamPDFVisibleSignatureYPosition()).getValue().intValue())
										    .setPageNumber(page + 1)
										    .setWidth(parameters.getParameter(new ParamPDFVisibleSignatureWidth()).getValue())
										    .setHeight(parameters.getParameter(new ParamPDFVisibleSignatureHeight()).getValue())
										    .setPositionOnPage(parameters.getParameter(new ParamPDFVisibleSignaturePagePosition()).getValue())
										    .setVisibleSignatureRotation(parameters.getParameter(new ParamPDFVisibleSignatureRotation()).getValue());
		
		// Image placement and zoom are applied only when an image is given.
		if (imageData != null) {
			builder.setImage(imageData)
				   .setImagePosition(parameters.getParameter(new ParamPDFVisibleSignatureImagePosition()).getValue())
			       .setImageZoom(parameters.getParameter(new ParamPDFVisibleSignatureZoom()).getValue());
		}
		
		if (text != null){
			// The placeholder object receives the signer certificate and the current time and
			// fills the text through replace before the text settings are applied.
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());
			
			PdfSignaturePlaceholder placeHolder = new PdfSignaturePlaceholder(certRef.getCertChain()[0], calendar);
			builder.setTextPadding(parameters.getParameter(new ParamPDFVisibleSignaturePadding()).getValue())
                   .setText(placeHolder.replace(text))
                   .setTextFontSize(parameters.getParameter(new ParamPDFVisibleSignatureFontSize()).getValue())
                   .setTextFont(parameters.getParameter(new ParamPDFVisibleSignatureFontV1()).getValue())
            	   .setTextAlignment(parameters.getParameter(new ParamPDFVisibleSignatureTextAlignment()).getValue());
		}
		
		// The builder needs the signature dictionary held by the policy process to build the
		// appearance.
		SignatureDictionary pdfSignDict = phase1.getPDFSignature();
		
		settings.setVisualSignature(builder.build(pdfTosign, pdfSignDict));
	    settings.setPage(page);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void visualSignatureWithDesigner(CertRef certRef, PdfDocument pdfTosign,
			SignatureOpts settings) throws IOException
	{
		byte[] imageData = parameters.getParameter(new ParamPDFVisibleSignatureImage()).getValue();
		BufferedImage signatureImage = null;
		if (imageData != null) {
			// ImageIO.read returns null for bytes it cannot decode, in which case the blank-canvas
			// and default-text paths below are taken.
			signatureImage = ImageIO.read( new ByteArrayInputStream(imageData) );
		}
		
		String text = parameters.getParameter(new ParamPDFVisibleSignatureText()).getValue();
		
		if(text == null && signatureImage == null)
			text = generateDefaultTextFromCertificate(certRef.getCertChain()[0]);
		
		Map<AttributedCharacterIterator.Attribute, Object> map = new HashMap<AttributedCharacterIterator.Attribute, Object>();
		if (text != null){
			// Font size and font go into an attribute map only when there is text to draw.
			map.put(TextAttribute.SIZE, (parameters.getParameter(new ParamPDFVisibleSignatureFontSize()).getValue()));
			map.put(TextAttribute.FONT, (parameters.getParameter(new ParamPDFVisibleSignatureFont()).getValue()));
		}
		
		
		if(signatureImage == null){
			int width = parameters.getParameter(new ParamPDFVisibleSignatureWidth()).getValue();
			int height = parameters.getParameter(new ParamPDFVisibleSignatureHeight()).getValue();
			// Without an image, a transparent ARGB canvas of the configured width and height
			// receives the text.
			signatureImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		
		if(text != null)
			signatureImage = ImageUtil.createImage(signatureImage, text, map);
				
		Float xPosition = parameters.getParameter(new ParamPDFVisibleSignatureXPosition()).getValue();
		Float yPosition = parameters.getParameter(new ParamPDFVisibleSignatureYPosition()).getValue();
		Float zoom = parameters.getParameter(new ParamPDFVisibleSignatureZoom()).getValue();
		Integer page = parameters.getParameter(new ParamPDFVisibleSignaturePage()).getValue();
		// A missing page means the last page; the decrement turns the 1-based number into the
		// 0-based index, so a 3-page document with no page set gives index 2.
		if (page == null) page = pdfTosign.getNumberOfPages(); 
		
		VisibleSignatureDesigner designer = new VisibleSignatureDesigner(pdfTosign, signatureImage, --page);
		designer.xAxis(xPosition).yAxis(yPosition).zoom(zoom);
		VisibleSignatureProperties properties = new VisibleSignatureProperties();
		properties.setVisibleSignatureDesigner(designer);
		properties.buildSignature();
		settings.setVisualSignature(properties);
		// The page is taken back from the designer so settings and designer agree.
		settings.setPage(designer.getPage());
	}
	
	/**
	 * Builds the default visible text from the first common name in the certificate subject.
	 */
	private String generateDefaultTextFromCertificate(X509CertificateImpl cert)
	{
		return "Documento assinado digitalmente por: " + cert.getSubject().getFirst(X509Principal.COMMON_NAME);
	}
	
	/**
	 * Builds XAdES signatures, enveloped or enveloping, with the policy process supplying signed
	 * attributes and certificates.
	 */
	public SignedAndEncodedDocument[] encodeXADES(SignableAndEncryptable [] signable, 
											      DefaultProcessProgressModel progressModel,
											      Boolean usePolicy,
											      ETSISignaturePolicy signPolicy,
											      String policyURL,
											      boolean showCertDialog, 
											      ParamEnvelopeType.SupportedEnvelopeTypes envelopeType) throws UnsatisfiedLinkError, 
											              		 							  TokenNotPresentrException, 
											              		 							  CancelOptionException, 
											              		 							  KeyContainerException {
		progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
		br.com.jalvalor.ades.xades.SigningProcessPhase1 phase1 = null;
		String digestAlg = parameters.getParameter(new ParamDigestAlgorithm()).getValue();
		// The digest defaults to SHA256 and is turned into the XML signature algorithm passed to
		// the policy; a commitment or algorithm failure is only logged.
		if (digestAlg==null || "".equals(digestAlg))
			digestAlg = "SHA256";
		if (signPolicy != null){
			phase1 = new br.com.jalvalor.ades.xades.SigningProcessPhase1(signPolicy, policyURL);
			
			String commitmentId = parameters.getParameter(new ParamCommitmentType()).getValue();
			try{
				phase1.setCommitment(commitmentId);
				phase1.setSigningAlgorithm(XMLSignedMessage.getSignatureAlgorithm(digestAlg));
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
			}
		}		
		List<SignedAndEncodedDocument> returnList = new ArrayList<SignedAndEncodedDocument>(signable.length);
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		CertRef certRefs[] = null;
		CertRef certRef = null;
		X509CertificateImpl[] certs = null;
		
		// Signing mode and no certificate selection
		KeyMode keyMode = KeyMode.getKeyMode(true, false);
        try {
        	certRefs = loadGenericKeyStore(progressModel, keyMode, showCertDialog, 0);
			if (certRefs == null)
				return new SignedAndEncodedDocument[0];
        } catch (NoSelectedCertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		} catch (KeyStoreException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		}
		//
		// Check first if signer certificate chain complies with the Signature Policy
		//
		boolean noValids = false;
		// Same policy compliance filtering as in encodeCADES: invalid end certificates are
		// skipped, incomplete chains are rebuilt and rechecked.
		if (phase1 != null && certRefs.length > 0) {
			ArrayList<CertRef> compliantCerts = new ArrayList<CertRef>();
			for (int i = 0; i < certRefs.length; i++) {
				try {
					certs = certRefs[i].getCertChain();
					if (certs == null || certs.length == 0){
						continue;
					}
					try {
						certs[0].checkValidity();
					}catch (Exception e) {
						noValids = true;
						continue;
					}
					if (phase1.checkChainCompliance(certRefs[i].getCertChain()))
						compliantCerts.add(certRefs[i]);
				}catch (NotCompleteCertificateChainException e) {
					CertificateStatus[] certStatus = AppStarter.getCrtMngr().getCertificatePath().getCertificationPath(certRefs[i].getCertChain(),e.getTrustedCerts());
					List<X509CertificateImpl> trustChain = new ArrayList<X509CertificateImpl>(); 
					for (CertificateStatus certificateStatus : certStatus)
						trustChain.add(certificateStatus.getCertificate());
					try {
						X509CertificateImpl[] chain = trustChain.toArray(new X509CertificateImpl[0]);
						if (phase1.checkChainCompliance(chain)){
							CertRef ref = new CertRef(chain, certRefs[i].getPrivateKey(), certRefs[i].getProvider());
							compliantCerts.add(ref);
						}
					} catch (Exception e1) {
						noValids = true;
						AppLogger.getInstance().insertLog(e);		
					}				
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
				}
			}
			certRefs = compliantCerts.toArray(new CertRef[compliantCerts.size()]);
		}
		
		//
		// Certificates selection
		//				
		if (certRefs.length == 1 && !showCertDialog){
			certRef = certRefs[0];			
		} else {
			if (certRefs.length==0) {
				if (noValids)
					throw KeyContainerException.createException(KeyContainerException.NO_VALID_CERT);
				else
					throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
			}
			try {
				certRef = this.guiServices.getCertificateSelection().selectCertificate(certRefs, CertificateSelection.SIGNATURE_TYPE);
				if (certRef == null) throw new  CancelOptionException();
			} catch (NoSelectedCertificateException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);		
			}
		}
		certs = certRef.getCertChain();
		
		String userCpf = parameters.getParameter(new ParamUserCPF()).getValue();
		if (userCpf != null && userCpf.length() > 0)
			verifyCPF((X509CertificateImpl)certRef.getCert(), userCpf);
			
		if (password != null){
			Wiper.wipe(password);
		}
		try{
			//
			// Update Signing Policy final certificates with signer certificates
			//
        	phase1.setSignerCertificateChain(certRef.getCertChain());
        } catch (Exception e){}
		
		int total = signable.length; 
        progressModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        progressModel.getProgressBarModel().setMinimum(0);
        progressModel.getProgressBarModel().setMaximum(total);
		for (int i = 0; i < signable.length; i++){
			byte[] encodedInError = null;
			byte[] signatureEncoded = null;
			try {
	            Object [] args = {new Integer(i+1), new Integer(total)};
	            progressModel.setStatusDescription(MessageFormat.format(
													bundle.getString("PROGRESS_MESSAGE"), args));
	            progressModel.getProgressBarModel().setValue(i + 1);
				SignableAndEncryptable aSignable = signable[i];
				ByteSource source = aSignable.getEncoded(i + 1, parameters);
				
				ByteSourceStream stream = source.getReadStream();
				// The whole document is read into memory, sized by available(), and kept for the
				// failure log.
				byte[] encoded = new byte[stream.available()];
				stream.readBytes(encoded);
		        stream.close();
		        
		        encodedInError = encoded;
		        
		        
		        Document doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(encoded));
		        XMLSignedMessage envelope = null;
		        XMLContentInfo contentInfo = null;
		        String objectId = aSignable.getObjectId();
		        
				String xpathToObjectID = parameters.getParameter(new ParamXMLDSigXPathObjectId()).getValue();
				// An XPath parameter that selects a value replaces the record's object id, as in
				// encodeXML.
				if (xpathToObjectID != null) {
					String id = recoverObjectIdFromXPath(xpathToObjectID, doc);
					if (id != null)
						objectId = id;
				}

				EnvelopeType envType = EnvelopeType.ENVELOPED;
				if (envelopeType == ParamEnvelopeType.SupportedEnvelopeTypes.XADES_ENVELOPED){
					// Enveloped mode signs the element with that id when one is given, or else the
					// whole document; enveloping mode signs the raw bytes under the id.
					if (objectId != null && objectId.trim().length() != 0){
						Element element = XMLUtil.getElementById(doc.getDocumentElement(), objectId);
						contentInfo = new XMLContentInfoElement(element, objectId);
					}else{
						contentInfo = new XMLContentInfoDocument(doc, "");
					}				
				} else {
					envType = EnvelopeType.ENVELOPING;
					contentInfo = new XMLContentInfoByteArray(encoded, objectId, false);
				}				
				
				envelope = new XMLSignedMessage(envType);
				
		        XMLSignerInformation signerInfo = new XMLSignerInformation(certRef.getCertChain()[0], certRef.getPrivateKey(), certRef.getProvider());
		        SigningTime signingTime = new SigningTime(new Date());
		        // Optional attributes with the signing time go in before the mandatory ones, and
		        // the digest and content are set before the signer joins the message.
		        phase1.addOptionalSignedAttributes(signerInfo, signingTime);
		        phase1.addMandatorySignedAttributes(signerInfo);
		        signerInfo.setDigestAlgorithm(digestAlg);
		        signerInfo.addContentInfo(contentInfo);
		        
		        envelope.addSignerInformation(signerInfo);				
		        // The policy adds certificates to the signer information only after it has been
		        // added to the message.
		        phase1.addCertificates(signerInfo);
				signatureEncoded = envelope.getEncoded();
				
				FileByteSource encodedByteSource = createFileByteSourceTemporary(signatureEncoded);								
				returnList.add(new SignedAndEncodedDocument(encodedByteSource));
			} catch (ByteSourceException e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						SigningProcessException.createException(SigningProcessException.FILE_READING_ERROR, e).getMessage()+":"+e.getMessage()));
			} catch (XMLException e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						SigningProcessException.createException(SigningProcessException.XML_PARSE_ERROR, e).getMessage()+":"+e.getMessage()));
			} catch (TransformerException e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.XML_SIGNING_ERROR, e).getMessage()+":"+e.getMessage()));
			} catch (PropertyAlreadyDefinedException e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.XML_SIGNING_ERROR, e).getMessage()+":"+e.getMessage()));
				
			} catch (PolicyBaseSigningException e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						SigningProcessException.createException(SigningProcessException.POLICY_SIGNATURE_FAILURE, e).getMessage()+":"+e.getMessage()));
			} catch (XMLSecurityException e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.XML_SIGNING_ERROR, e).getMessage()+":"+e.getMessage()));
			} catch (IOException e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						SigningProcessException.createException(SigningProcessException.TEMPORARY_SIGNATURE, e).getMessage()));
			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.XML_SIGNING_ERROR, e).getMessage()+":"+e.getMessage()));
			} finally {
				// Logs the input as a failed file only when no signature was produced, whichever
				// catch ran.
				if (signatureEncoded == null && encodedInError != null){
					AppLogger.getInstance().logFileFailure(encodedInError, "XADES_");
				}
			}
		}

        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        progressModel.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
		if (container11!= null){
			try{
				TokenInformation tokenInfo = container11.getSlot().getToken().getInfo();
				if (tokenInfo.getManufacterID().trim().equalsIgnoreCase("Siemens")){
					container11.getSlot().getToken().finalizeLib();
				}
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
			}
		}

		return returnList.toArray(new SignedAndEncodedDocument[0]);			
	}

	/**
	 * Writes the bytes to a temporary "applet_s_" file deleted at JVM exit and wraps it in a
	 * FileByteSource, so results stay on disk instead of in memory.
	 */
	private FileByteSource createFileByteSourceTemporary(byte[] signatureEncoded)
			throws IOException, FileNotFoundException {
		File signedFile = File.createTempFile("applet_s_", null);
		signedFile.deleteOnExit();
		
		FileOutputStream fos = new FileOutputStream(signedFile);
		fos.write(signatureEncoded);
		fos.flush();
		fos.close();
		
		FileByteSource encodedByteSource = new FileByteSource(signedFile);
		return encodedByteSource;
	}

	/**
	 * Loads the container for the configured or forced keystore type, asking for a password where
	 * needed, and returns its certificate and key pairs filtered by the key mode. It returns null
	 * when a password prompt is dismissed, and an empty array when the type is unknown or the
	 * container yields nothing.
	 */
	private CertRef[] loadGenericKeyStore(DefaultProcessProgressModel progressModel,
										  KeyMode keyMode,
										  boolean showCertDialog,
										  int forceKeystoreType)
										  throws KeyContainerException, 
										  		 NoSelectedCertificateException, 
										  		 UnsatisfiedLinkError,
										  		 TokenNotPresentrException,
			                                     CancelOptionException,
			                                     KeyStoreException {
        AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
        progressModel.setStatusDescription(bundle.getString("LOADING_KEYSTORE"));
        ConfigurationManager confManager = ConfigurationManager.getInstance();

        // A positive value forces the type, as encodeRaw does with 1; zero or less uses the
        // configured type.
        if (forceKeystoreType > 0)
        	keystoreType = forceKeystoreType;
        else
        	keystoreType = confManager.getKeyStoreType();
		
		switch (keystoreType) {
			// Instantiate the KETStore dependending on the type of file selected
			case 1:
				container11 = new KeyContainerPKCS11(parameters);
				// Get the password
				if(container11.hasProtectedAuthenticationPath()) {
					password = new char[0];
				}
				else {
					String tokenLabel = container11.getTokenLabel();
					// A non-empty token label is shown in brackets in the prompt, for example "
					// (my token)".
					if (!tokenLabel.isEmpty()) {
						tokenLabel = " ("+tokenLabel+")";
					}
					Object [] args = {tokenLabel};
					guiServices.getKeyStorePassword().setMessage(MessageFormat.format(
									bundle.getString("KEY_STORE_PASSWORD_MESSAGE_SPEC"), args));
					guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
					password = guiServices.getKeyStorePassword().getPassword(); 
					if (password == null)
						return null;
				}
				
				container11.load(password);
				break;
			case 2:
				container12 = new KeyContainerPKCS12();
				// Get the password
				if (keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE)){
					guiServices.getKeyStorePassword().setMessage(bundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
					guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
					password = guiServices.getKeyStorePassword().getPassword(); 
					if (password == null)
						return null;
					
					if (container12.needOherPassword(password)){
						guiServices.getKeyStorePassword().setMessage(bundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
						guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_ENCRYPTION_PASSWORD"));
						passwordEncrypt = guiServices.getKeyStorePassword().getPassword(); 
						if (passwordEncrypt == null)
							return null;
					}else{
						this.passwordEncrypt = password;
					}
				}else if (keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)){
					guiServices.getKeyStorePassword().setMessage(bundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
					guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_ENCRYPTION_PASSWORD"));
					password = guiServices.getKeyStorePassword().getPassword(); 
					if (password == null)
						return null;
					this.passwordEncrypt = password;
				}else{
					guiServices.getKeyStorePassword().setMessage(bundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
					guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
					password = guiServices.getKeyStorePassword().getPassword(); 
					if (password == null)
						return null;
					this.passwordEncrypt = password;
				}
				
				container12.load(keyMode, password, passwordEncrypt);
				break;
			case 3:
				containerCapi = new KeyContainerMSCAPI();
				// This container is loaded with no password; nothing is prompted.
				containerCapi.load(null);
				break;
				
			case 4:
				containerHSM = new KeyContainerHSM(parameters);
				// The HSM asks for a password only when login is required; otherwise the current
				// password field is passed to load as it stands.
				if(containerHSM.isLoginRequired()) {
					if (containerHSM.hasProtectedAuthenticationPath()) {
						password = new char[0];
					}
					else {
						String tokenLabel = containerHSM.getTokenLabel();
						if (!tokenLabel.isEmpty()) {
							tokenLabel = " ("+tokenLabel+")";
						}
						Object [] args = {tokenLabel};
						guiServices.getKeyStorePassword().setMessage(MessageFormat.format(
										bundle.getString("KEY_STORE_PASSWORD_MESSAGE_SPEC"), args));
						guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
						password = guiServices.getKeyStorePassword().getPassword(); 
						if (password == null)
							return null;
					}
				}	
			
				containerHSM.load(password);
				break;

		}

		CertRef[] certRefs = null;

		
		switch (keystoreType){
			case 1:
				// Sign-and-self-encrypt mode needs both a signing and an encryption certificate,
				// joined by chooseCertRef into one CertRef; other modes filter by the usage from
				// getKeyUsage.
				if (keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE)){
					CertRef[] sigRef = container11.getKeyAndCertificateContainers(CertAndKeyFilter.SIGNATURE_USE);
					CertRef[] encRef = container11.getKeyAndCertificateContainers(CertAndKeyFilter.ENCRYPT_USE);
					certRefs = chooseCertRef(sigRef, encRef, showCertDialog);
				}else{
					certRefs = container11.getKeyAndCertificateContainers(getKeyUsage(keyMode));
				}	
				break;
			case 2:
				certRefs = container12.getKeyAndCertificateContainers(getKeyUsage(keyMode));
				break;
			case 3:
				if (keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE)){
					CertRef[] sigRef = containerCapi.getKeyAndCertificateContainers(CertAndKeyFilter.SIGNATURE_USE);
					CertRef[] encRef = containerCapi.getKeyAndCertificateContainers(CertAndKeyFilter.ENCRYPT_USE);
					certRefs = chooseCertRef(sigRef, encRef, showCertDialog);
				}else{
					certRefs = containerCapi.getKeyAndCertificateContainers(getKeyUsage(keyMode));
				}
				break;
				
			case 4:
				if (keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE)){
					CertRef[] sigRef = containerHSM.getKeyAndCertificateContainers(CertAndKeyFilter.SIGNATURE_USE);
					CertRef[] encRef = containerHSM.getKeyAndCertificateContainers(CertAndKeyFilter.ENCRYPT_USE);
					certRefs = chooseCertRef(sigRef, encRef, showCertDialog);
				}else{
					// Outside the dual mode the HSM returns every pair, with no usage filter.
					certRefs = containerHSM.getKeyAndCertificateContainers(CertAndKeyFilter.ALL_USE);
				}	
				break;
		}

		// Callers test length, so a null list becomes an empty array.
		if (certRefs == null)
			certRefs = new CertRef[0];
		return certRefs;
	}
	
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	
	/**
	 * Adds one signer to a CMS signed message: sets the signing provider, rejects a duplicate
	 * signer unless allowed, sets algorithms, builds signed attributes, then lets the policy, or
	 * the certificate parameter, fill in certificates. Returns the same message, or a re-parsed
	 * copy when createNewEnvelope is true.
	 */
	private CMSSignedMessage signDocumentCMS(CMSSignedMessage envelope, 
											X509CertificateImpl[] certs, 
											Principal signerName,
											BigInteger serialNumber, 
											PrivateKey key,
											CMSProviderConfiguration provConf,
											boolean createNewEnvelope,
											SigningProcessPhase1 phase1,
											String signAlg)
											throws KeyContainerException {
		// The signing cipher factory comes from the container for types 1, 4 and 3; other types
		// keep the configuration as passed in.
		if (keystoreType == 1){
			provConf.setSignerInfoSignAssymCipherFactory(
					container11.getPKCS7ProviderConfiguration().getSignerInfoSignAssymCipherFactory()); 
		}else if (keystoreType == 4){
			provConf.setSignerInfoSignAssymCipherFactory(
					containerHSM.getPKCS7ProviderConfiguration().getSignerInfoSignAssymCipherFactory());
		} else if (keystoreType == 3) {
			provConf.setSignerInfoSignAssymCipherFactory(
					containerCapi.getPKCS7ProviderConfiguration().getSignerInfoSignAssymCipherFactory());
		}
		
		CMSSignerInformation signer = new CMSSignerInformation(new IssuerAndSerialNumberIdentifier(signerName, serialNumber));
		
		Boolean permitSignerDuplicated = parameters.getParameter(new ParamPermitSignerDuplicated()).getValue();
		// A signer with the same issuer and serial already in the message is refused unless
		// duplicates are allowed; the error names the signer's common name.
		if (envelope.hasSignerInformation(signer) && !permitSignerDuplicated){
			throw new KeyContainerException(AppResourceBundle.getInstance(parameters).getString("SIGNER_ALREDY_INSERTED")+" "+
											 certs[0].getSubject().getFirst
											 (X509Principal.COMMON_NAME));
		}

		signer.setSignatureAlgorithm(signAlg);
        String digAlg = parameters.getParameter(new ParamDigestAlgorithm()).getValue();
        // The digest comes from the policy when there is one, then from the parameter, else
        // SHA256.
        if (phase1 != null){
        	signer.setMessageDigestAlgorithm(phase1.getDigestAlgorithm());
        }else if (digAlg != null){
			signer.setMessageDigestAlgorithm(digAlg);
		}else{
			signer.setMessageDigestAlgorithm("SHA256");
		}
        signer.setPrivateKey(key);
		AttributeList list = signer.getSignedAttributes();
		if (list == null)
			list = new AttributeList();
		
		String [] signedAttributeList = parameters.getParameter(new ParamSignedAttribute()).getValue();
		// Each non-blank string in the parameter becomes one unstructured-name attribute; null or
		// blank entries are skipped.
		for (int i = 0; signedAttributeList != null && i < signedAttributeList.length; i++){
			String signedAttribute = signedAttributeList[i];
			if (signedAttribute != null && !signedAttribute.trim().equals("")){
				list.addAttribute(new UnstructuredNameAttribute(signedAttribute));
			}
		}
		
		if (parameters.getParameter(new ParamSignTime()).getValue()){
			Integer timeSourceType = parameters.getParameter(new ParamTimeSourceType()).getValue();
			// A null or LOCAL time source uses the local clock; any other type asks the remote
			// time source.
			if (timeSourceType == null || timeSourceType.equals(ParamTimeSourceType.LOCAL))
	        	list.addAttribute(new SigningTimeAttribute(new Date()));
			else {
				list.addAttribute(new SigningTimeAttribute(getRemoteDate()));
			}	
		}
		
		boolean counterSignature = parameters.getParameter(new ParamCounterSignature()).getValue().booleanValue();
		if (counterSignature){
			// Counter-signature attributes are built from the signers already in the message,
			// before this signer is added below, so the new signer counter-signs every earlier
			// signer and not itself.
			List signerList = envelope.getSignerInformations();
			for (int i = 0; i < signerList.size();i++){
				try {
					CounterSignatureAttribute counterSig = 
													new CounterSignatureAttribute((SignerInformation)signerList.get(i));
			     	list.addAttribute(counterSig);
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e);
				}
			}
	     }
		
		signer.setSignedAttributes(list);
		
		
		// The attributes are set before the signer joins the message, which lets the policy's
		// mandatory attributes be added to the signer afterwards.
		envelope.addSignerInformation(signer);
		if (phase1 != null){
			try {
				phase1.addMandatorySignedAttributes(signer);
				phase1.addCertificates(envelope);
			}catch (PolicyBaseSigningException e){
				AppLogger.getInstance().insertLog(e);
			}
			
		} else{
			// Without a policy a certificate set is created when missing, and the chain is added
			// as addCertificate decides.
			if (envelope.getCertificates() == null){
				envelope.setCertificateSet(new CertificateSet());
			}
			addCertificate(envelope.getCertificates(), certs);
		}
		
		// When asked, the message is encoded with the container's configuration and parsed again
		// into a new object, which is returned instead of the input.
		if (createNewEnvelope){
			ByteSource encodedByteSource = null;
			try {
				if (keystoreType == 1){
					PKCS7ProviderConfiguration pConf = container11.getPKCS7ProviderConfiguration(); 
					pConf.setSignEnvMsgEncCipherFactory(
							new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 4){
					PKCS7ProviderConfiguration pConf = containerHSM.getPKCS7ProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 3) {
					PKCS7ProviderConfiguration pConf = containerCapi.getPKCS7ProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				}else { 
					PKCS7ProviderConfiguration pConf = new PKCS7ProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				}
				CMSSignedMessage newEnvelope = (CMSSignedMessage)new Envelope(parameters).getCMSSignedMessage(encodedByteSource, false);
				return newEnvelope;
			} catch (GeneralSecurityException e) {
				AppLogger.getInstance().insertLog(e);
				throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e);
			}
		}
		return envelope;
	}

	/**
	 * Maps the key mode to a certificate usage filter: decrypt, encrypt and self-encrypt need
	 * encryption keys, sign and sign-and-encrypt need signing keys, and any other mode takes all.
	 */
	private int getKeyUsage(KeyMode keyMode) {
		if (keyMode.equals(KeyMode.DECRYPT_MODE) ||
			keyMode.equals(KeyMode.ENCRYPT_MODE) ||
			keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)){
			return CertAndKeyFilter.ENCRYPT_USE;
		}else if (keyMode.equals(KeyMode.SIGN_MODE) ||
				  keyMode.equals(KeyMode.SIGN_AND_ENCRYPT_MODE)){
			return CertAndKeyFilter.SIGNATURE_USE;
		}else{
			return CertAndKeyFilter.ALL_USE;
		}
	}

	/**
	 * Picks one signing certificate and one encryption chain and returns them in a one-element
	 * array, the encryption chain attached to the signing CertRef. Both lists must be non-empty,
	 * or a KeyContainerException is thrown.
	 */
	private CertRef[] chooseCertRef(CertRef[] sigRef, 
									CertRef[] encRef, 
									boolean showCertDialog) 
									throws NoSelectedCertificateException, 
											KeyContainerException, 
											CancelOptionException{
		CertRef sigAndEncRef[] = new CertRef[1];
		if (sigRef == null || sigRef.length == 0)
			throw (KeyContainerException.createException(KeyContainerException.NO_SIGNATURE_CERTIFICATE, null));
		
		if (encRef == null || encRef.length == 0)
			throw (KeyContainerException.createException(KeyContainerException.NO_ENCRYPTION_CERTIFICATE, null));
		
		// A single candidate is taken without a dialog unless the dialog is forced; a dismissed
		// dialog is a cancel.
		if (sigRef.length <= 1 && !showCertDialog){
			sigAndEncRef[0] = sigRef[0];
		} else {
			CertRef certRef = this.guiServices.getCertificateSelection().selectCertificate(sigRef, CertificateSelection.SIGNATURE_TYPE);
			if (certRef == null) throw new CancelOptionException();
			// A chosen signing reference is copied into a new CertRef, so setting its encryption
			// chain below does not change the list the dialog showed.
			sigAndEncRef[0] = new CertRef(certRef.getCertChain(), certRef.getPrivateKey(), certRef.getProvider());
		}				

		if (encRef.length <= 1 && !showCertDialog){	
			// In the automatic case the encryption chain is set on the signing CertRef taken from
			// the list, so that object is changed.
			sigAndEncRef[0].setEncryptCertChain(encRef[0].getCertChain());
		} else {	
			CertRef certRef = this.guiServices.getCertificateSelection().selectCertificate(encRef, CertificateSelection.ENCRYPTION_TYPE);
			if (certRef == null) throw new CancelOptionException();
			sigAndEncRef[0].setEncryptCertChain(certRef.getCertChain());
		}
			
		return sigAndEncRef;
	}

	/**
	 * Adds the whole chain when ParamAddCertificatePath is true, else only the first certificate:
	 * a chain of three gives three entries or one.
	 */
	private void addCertificate(CertificateSet certSet, X509CertificateImpl[] certs) {
		if (certSet != null && certs != null){
			boolean addCertPath = parameters.getParameter(new ParamAddCertificatePath()).getValue().booleanValue();
			if (addCertPath){
				for (int i = 0; i < certs.length; i++){
					certSet.addCertificate(certs[i]);
				}
			} else {
				certSet.addCertificate(certs[0]);
			}
		}
	}
	
	/**
	 * Gets the signing time from a remote source: it posts "field=format" with spaces in the
	 * format written as %20, reads the whole reply, and parses it with the same format. For
	 * example the field "fmt" and format "dd/MM/yyyy HH:mm" send "fmt=dd/MM/yyyy%20HH:mm". Any
	 * failure is logged and gives null.
	 */
	private Date getRemoteDate() {
		try{
			URL url = parameters.getParameter(new ParamTimeSourceURL()).getValue();

			URLConnection conn = url.openConnection();

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setAllowUserInteraction(false);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			String timeSourceDateFormatField = parameters.getParameter(new ParamTimeSourceDateFormatField()).getValue();
			String timeSourceDateFormat = parameters.getParameter(new ParamTimeSourceDateFormat()).getValue();
			String dateformat = timeSourceDateFormat.replaceAll(" ", "%20");
			
			out.writeBytes(timeSourceDateFormatField+"="+dateformat);

			out.flush();
			out.close();

			DataInputStream input = new DataInputStream( conn.getInputStream() );

			byte[] buffer = new byte[100];
			String dateTime = "";
			int len = 0;
			// Reads until read returns -1, appending each chunk of up to 100 bytes in the platform
			// charset.
			while (len >= 0){
				len = input.read(buffer);
				if (len > 0)
					dateTime += new String(buffer, 0, len);
			}
			SimpleDateFormat sd = new SimpleDateFormat(timeSourceDateFormat);
			return sd.parse(dateTime);
		} catch (Exception e) {
			AppLogger.getInstance().insertLog(e);
			return null;
		}
	}

	/**
	 * Builds PKCS#7 signed messages: loads the key unless only encryption was asked for, adds a
	 * signer with document name and description for remote records, and encodes with the
	 * container's configuration.
	 */
	public SignedAndEncodedDocument[] encodePKCS7(SignableAndEncryptable [] signable, 
										    boolean signDocument, 
                                            DefaultProcessProgressModel progressModel,
										    Boolean usePolicy,
										    boolean showCertDialog) 
										    throws UnsatisfiedLinkError, 
										    		TokenNotPresentrException, 
										    		CancelOptionException, 
										    		KeyContainerException {
		// Clears the static CMS flag that the CAdES and PAdES paths set.
		CMSMessage.setForceCMSUse(false);
        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        List<SignedAndEncodedDocument> returnList = new ArrayList<SignedAndEncodedDocument>(signable.length);
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		CertRef certRefs[] = null;
		CertRef certRef = null;
		Principal principal = null;
		BigInteger serialNumber = null;
		PrivateKey key = null;
		X509CertificateImpl[] certs = null;
		
		KeyMode keyMode = KeyMode.getKeyMode(signDocument, false);
		// Only the plain encrypt mode skips the key store; any other mode loads it and selects a
		// certificate.
		if (!keyMode.equals(KeyMode.ENCRYPT_MODE)){
            try {
            	certRefs = loadGenericKeyStore(progressModel, keyMode, showCertDialog, 0);
				if (certRefs == null)
					return new SignedAndEncodedDocument[0];
            } catch (NoSelectedCertificateException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
			} catch (KeyStoreException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
			}
			
			if (certRefs.length == 1 && !showCertDialog){
				certRef = certRefs[0];			
			} else {
				if (certRefs.length==0) throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
				try {
					// Self-encrypt mode shows the dialog for encryption certificates; every other
					// mode shows it for signing certificates.
					if (keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)){
						certRef = this.guiServices.getCertificateSelection().selectCertificate(certRefs, CertificateSelection.ENCRYPTION_TYPE);
					}else{
						certRef = this.guiServices.getCertificateSelection().selectCertificate(certRefs, CertificateSelection.SIGNATURE_TYPE);
					}
					if (certRef == null) throw new  CancelOptionException();
				} catch (NoSelectedCertificateException e) {
					throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);		
				}
			}
			certs = certRef.getCertChain();
			
			String userCpf = parameters.getParameter(new ParamUserCPF()).getValue();
			if (userCpf != null && userCpf.length() > 0)
				verifyCPF((X509CertificateImpl)certRef.getCert(), userCpf);
			
			principal = certs[0].getIssuerDN();
			serialNumber = certs[0].getSerialNumber();
			key = certRef.getPrivateKey();
				
			if (password != null){
				Wiper.wipe(password);
			}
		}
		
		int total = signable.length; 
        progressModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        progressModel.getProgressBarModel().setMinimum(0);
        progressModel.getProgressBarModel().setMaximum(total);
		for (int i = 0; i < signable.length; i++){
            Object [] args = {new Integer(i+1), new Integer(total)};
            progressModel.setStatusDescription(MessageFormat.format(
												bundle.getString("PROGRESS_MESSAGE"), args));
            progressModel.getProgressBarModel().setValue(i + 1);
			SignableAndEncryptable aSignable = signable[i];
			ByteSource source = aSignable.getEncoded(i + 1, parameters);
			Boolean isP7Document = aSignable.isP7Document();
			
			String documentName = null;
			String documentDescription = null;
			// Only remote records carry a document name and description, which become signed
			// attributes in signDocument.
			if (aSignable instanceof SignableAndEncryptableRemoteRecord) {
				SignableAndEncryptableRemoteRecord remoteRec = (SignableAndEncryptableRemoteRecord)aSignable;
				documentName = remoteRec.getDocumentName();
				documentDescription = remoteRec.getDocumentDescription();
			}

			PKCS7Message envelope = null;
			try {
				// When signing is not requested each document gets an encryption error entry,
				// since this path builds no encrypted messages.
				if (signDocument){
					if (isP7Document == null){
						envelope = new Envelope(parameters).getSignedMessage(source);
					} else {
						envelope = new Envelope(parameters).getSignedMessage(source, isP7Document.booleanValue());
					}
				}else{
					returnList.add(new SignedAndEncodedDocument(
							KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR).getMessage()));
					continue;
				}
			} catch (Exception e){
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR, e).getMessage()));
				continue;
			}
			
			PKCS7ProviderConfiguration provConf = new PKCS7ProviderConfiguration();
			
			try {
				if (signDocument)
					envelope = signDocument(envelope, certs, principal, serialNumber, key, provConf, false, documentName, documentDescription);				
			} catch (KeyContainerException e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						e.getMessage()));
				continue;
			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR, e).getMessage()));
				continue;
			}
			
			ByteSource encodedByteSource = null;
			try {
				// Encoding settings follow the container type, as in encodeCADES; the default
				// branch builds a new PKCS#7 configuration with only the cipher factory set.
				if (keystoreType == 1){
					PKCS7ProviderConfiguration pConf = container11.getPKCS7ProviderConfiguration(); 
					pConf.setSignEnvMsgEncCipherFactory(
							new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 4){
					PKCS7ProviderConfiguration pConf = containerHSM.getPKCS7ProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(this.encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 3) {
					try {
						PKCS7ProviderConfiguration pConf = containerCapi.getPKCS7ProviderConfiguration();
						pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(this.encryptionProvider));
						encodedByteSource = envelope.getEncodedByteSource(pConf);
					}catch (KeyStoreException eks){
						if (eks.getMessage().equalsIgnoreCase("Chave nao encontrada.")){
							throw new CancelOptionException();
						}else
							throw eks;
					}
				}else { 
					PKCS7ProviderConfiguration pConf = new PKCS7ProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(this.encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				}
			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e).getMessage()));
				continue;
			}
			
			returnList.add(new SignedAndEncodedDocument(encodedByteSource));				
		}

        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        progressModel.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
		// Same token finalization as in the other encoders, reached whether or not any document
		// failed.
		if (container11 != null){
			if (container11 != null){
				try{
					TokenInformation tokenInfo = container11.getSlot().getToken().getInfo();
					if (tokenInfo.getManufacterID().trim().equalsIgnoreCase("Siemens")){
						container11.getSlot().getToken().finalizeLib();
					}
				} catch (Exception e){
					AppLogger.getInstance().insertLog(e);
				}
			}
		}	
		return returnList.toArray(new SignedAndEncodedDocument[0]);
	}

	/**
	 * Adds a PKCS#7 signer to the message the same way signDocumentCMS does, with document name
	 * and description attributes added and no policy step. The encryption algorithm is the key's
	 * own algorithm, and the digest is the parameter or SHA256.
	 */
	private PKCS7Message signDocument(PKCS7Message envelope, 
									X509CertificateImpl[] certs, 
									Principal signerName, 
									BigInteger serialNumber,
									PrivateKey key,
									PKCS7ProviderConfiguration provConf,
									boolean createNewEnvelope, 
									String documentName,
									String documentDescription)
									throws KeyContainerException {
		if (keystoreType == 1){
			provConf.setSignerInfoSignAssymCipherFactory(
					container11.getPKCS7ProviderConfiguration().getSignerInfoSignAssymCipherFactory()); 
		}else if (keystoreType == 4){
			provConf.setSignerInfoSignAssymCipherFactory(
					containerHSM.getPKCS7ProviderConfiguration().getSignerInfoSignAssymCipherFactory()); 
		} else if (keystoreType == 3) {
			provConf.setSignerInfoSignAssymCipherFactory(
					containerCapi.getPKCS7ProviderConfiguration().getSignerInfoSignAssymCipherFactory());
		}
		SignerInformation signer = new SignerInformation(signerName, serialNumber);
		
		Boolean permitSignerDuplicated = parameters.getParameter(new ParamPermitSignerDuplicated()).getValue();
		// The casts use the message's signed-message and certificate-container interfaces; the
		// duplicate check works as in signDocumentCMS.
		if (((SignedMessageInterface)envelope).hasSignerInformation(signer) && !permitSignerDuplicated){
			throw new KeyContainerException(AppResourceBundle.getInstance(parameters).getString("SIGNER_ALREDY_INSERTED")+" "+
											 certs[0].getSubject().getFirst
											 (X509Principal.COMMON_NAME));
		}
		
		signer.setEncryptionAlgorithm(key.getAlgorithm());
        String digAlg = parameters.getParameter(new ParamDigestAlgorithm()).getValue();
		if (digAlg != null){
			signer.setMessageDigestAlgorithm(digAlg);
		}else{
			signer.setMessageDigestAlgorithm("SHA256");
		}
        signer.setPrivateKey(key);
		AttributeList list = signer.getAuthenticatedAttributes();
		if (list == null)
			list = new AttributeList();
		
		String [] signedAttributeList = parameters.getParameter(new ParamSignedAttribute()).getValue();
		for (int i = 0; signedAttributeList != null && i < signedAttributeList.length; i++){
			String signedAttribute = signedAttributeList[i];
			if (signedAttribute != null && !signedAttribute.trim().equals("")){
				list.addAttribute(new UnstructuredNameAttribute(signedAttribute));
			}
		}
		// Name and description are added only when non-blank.
		if (documentName != null && !documentName.trim().equals("")){
			list.addAttribute(new DocumentNameAttribute(documentName));
		}
		if (documentDescription != null && !documentDescription.trim().equals("")){
			list.addAttribute(new DocumentDescriptionAttribute(documentDescription));
		}
		
		if (parameters.getParameter(new ParamSignTime()).getValue()){
			Integer timeSourceType = parameters.getParameter(new ParamTimeSourceType()).getValue();
			if (timeSourceType == null || timeSourceType.equals(ParamTimeSourceType.LOCAL))
	        	list.addAttribute(new SigningTimeAttribute(new Date()));
			else {
				list.addAttribute(new SigningTimeAttribute(getRemoteDate()));
			}	
		}
		
		
		boolean counterSignature = parameters.getParameter(new ParamCounterSignature()).getValue().booleanValue();
		if (counterSignature){
			// The existing signers are read before this signer is added, so the new signer
			// counter-signs only the earlier ones.
			List signerList = ((SignedMessageInterface)envelope).getSignerInformations();
			for (int i = 0; i < signerList.size();i++){
				try {
					CounterSignatureAttribute counterSig = 
													new CounterSignatureAttribute((SignerInformation)signerList.get(i));
			     	list.addAttribute(counterSig);
				} catch (Exception e) {
					AppLogger.getInstance().insertLog(e);
					throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e);
				}
			}
	     }
		
		signer.setAuthenticatedAttributes(list);
		
		
		((SignedMessageInterface)envelope).addSignerInformation(signer);
		// A missing certificate set is created before addCertificate, which adds nothing to a null
		// set.
		if (((CertificateContainerInterface)envelope).getCertificates() == null){
			((CertificateContainerInterface)envelope).setCertificateSet(new CertificateSet());
		}
		addCertificate(((CertificateContainerInterface)envelope).getCertificates(), certs);
		
		if (createNewEnvelope){
			ByteSource encodedByteSource = null;
			try {
				if (keystoreType == 1){
					PKCS7ProviderConfiguration pConf = container11.getPKCS7ProviderConfiguration(); 
					pConf.setSignEnvMsgEncCipherFactory(
							new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 4){
					PKCS7ProviderConfiguration pConf = containerHSM.getPKCS7ProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				} else if (keystoreType == 3) {
					PKCS7ProviderConfiguration pConf = containerCapi.getPKCS7ProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				}
				else { 
					CMSProviderConfiguration pConf = new CMSProviderConfiguration();
					pConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory(encryptionProvider));
					encodedByteSource = envelope.getEncodedByteSource(pConf);
				}
				// In the re-encode case the encoded bytes are read back as a signed-and-enveloped
				// message.
				PKCS7Message newEnvelope = new Envelope(parameters).getSignedAndEnvelopedMessage(encodedByteSource, false);
				return newEnvelope;
			} catch (GeneralSecurityException e) {
				AppLogger.getInstance().insertLog(e);
				throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e);
			}
		}
		return envelope;
	}

	/**
	 * Compares the digits of the given CPF with the CPF in the certificate's ICP-Brasil data: the
	 * person's own CPF, or the responsible person's CPF for a legal person. A missing CPF in the
	 * certificate, or a different one, throws; a null certificate or empty CPF skips the check.
	 */
	private void verifyCPF(X509CertificateImpl cert, String cpf) throws KeyContainerException {
		if (cert == null || cpf == null || cpf.length() == 0)
			return;
		String userCpf = removeMascara(cpf);
		ICPBrasilInformations icpInfo = ICPBrasilInformations.getICPBrasilInformations(cert);
		String certCpf = null;
		if (icpInfo instanceof PersonInformations){
			PersonInformations personal = (PersonInformations) icpInfo;
			certCpf = personal.getCPF();
		}else if (icpInfo instanceof LegalPersonInformation){
			LegalPersonInformation legalPersonal = (LegalPersonInformation) icpInfo;
			certCpf = legalPersonal.getCPFResponsavel();
		}		
		if (certCpf == null || certCpf.length() == 0)
			throw new KeyContainerException("CPF do usuario nao esta presente no certificado escolhido");
		// The certificate value is compared exactly, so the masked input must reduce to the same
		// digit string as the certificate holds.
		if (!certCpf.equals(userCpf)){
			throw new KeyContainerException("Certificado do usuario nao contem CPF esperado.\n" +
					                        "CPF Esperado: "+userCpf+
					                        "\nCPF Encontrado: "+certCpf);
		}
	}
	
	/**
	 * Keeps only the ASCII digits 0 to 9, for example "123.456.789-09" gives "12345678909"; null
	 * and empty input come back unchanged.
	 */
	private String removeMascara(String value){
		if (value == null || value.length() == 0)
			return value;
		String result = "";
		for (int i = 0; i < value.length(); i++){
			char [] c = new char[1];
			c[0] = value.charAt(i);
			if (c[0] >= '0' && c[0] <= '9')
				result += new String(c);
		}
		return result;
	}

	/**
	 * Treats each input as an already computed hash and returns it signed with the chosen key,
	 * after storing the signer certificate as a base64 parameter. Selection, CPF check and
	 * password wipe work as in the encoders.
	 */
	@Override
	public SignedAndEncodedDocument[] calculateDigestInfo(SignableAndEncryptable [] signable, 
													      DefaultProcessProgressModel progressModel) 
													      throws KeyContainerException, 
													      		 UnsatisfiedLinkError, 
													      		 TokenNotPresentrException, 
													      		 CancelOptionException {

		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		boolean showCertDialog = parameters.getParameter(new ParamShowCertDialog()).getValue().booleanValue();
        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        List<SignedAndEncodedDocument> returnList = new ArrayList<SignedAndEncodedDocument>(signable.length);
		PrivateKey key = null;
		CertRef certRefs[] = null;
		
		KeyMode keyMode = KeyMode.getKeyMode(true, false);
        try {
        	certRefs = loadGenericKeyStore(progressModel, keyMode, showCertDialog, 0);
			if (certRefs == null)
				return new SignedAndEncodedDocument[0];
        } catch (NoSelectedCertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		} catch (KeyStoreException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
		}
		
		CertRef certRef = null;
		if (certRefs.length == 1 && !showCertDialog){
			certRef = certRefs[0];			
		} else {
			if (certRefs.length==0) throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
			try {
				certRef = this.guiServices.getCertificateSelection().selectCertificate(certRefs, CertificateSelection.SIGNATURE_TYPE);
				if (certRef == null) throw new  CancelOptionException();
			} catch (NoSelectedCertificateException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);		
			}
		}
		X509CertificateImpl[] certs = certRef.getCertChain();
		
		String userCpf = parameters.getParameter(new ParamUserCPF()).getValue();
		if (userCpf != null && userCpf.length() > 0)
			verifyCPF((X509CertificateImpl)certRef.getCert(), userCpf);
			
		key = certRef.getPrivateKey();
		if (password != null){
			Wiper.wipe(password);
		}

		String signerPEMCert = encodePEM(certs[0]);
		// The signer certificate is saved in the parameters for the caller before any document is
		// processed.
		parameters.setParameter(new ParamSignerCertificate(signerPEMCert));
		
		int total = signable.length; 
        progressModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        progressModel.getProgressBarModel().setMinimum(0);
        progressModel.getProgressBarModel().setMaximum(total);
		for (int i = 0; i < signable.length; i++){
            Object [] args = {new Integer(i+1), new Integer(total)};
            progressModel.setStatusDescription(MessageFormat.format(
												bundle.getString("PROGRESS_MESSAGE"), args));
            progressModel.getProgressBarModel().setValue(i + 1);
			SignableAndEncryptable aSignable = signable[i];
			ByteSource source = aSignable.getEncoded(i + 1, parameters);

			PKCS7ProviderConfiguration pConf = new PKCS7ProviderConfiguration();
			// The J128 provider name is the default for types other than 1, 4 and 3, together with
			// a new configuration.
			String provName = "J128";
			if (keystoreType == 1){
				pConf = container11.getPKCS7ProviderConfiguration(); 
				provName = container11.getProviderName();
			} else if (keystoreType == 4){
				pConf = containerHSM.getPKCS7ProviderConfiguration();
				provName = containerHSM.getProviderName();
			} else if (keystoreType == 3) {
				pConf = containerCapi.getPKCS7ProviderConfiguration();
				provName = containerCapi.getProviderName();
			}else { 
				pConf = new PKCS7ProviderConfiguration();
			}
			
			try {
				// The whole input, sized by getSize, is taken as the hash value.
				int hashSize = source.getSize();
				byte []hash = new byte[hashSize];
				ByteSourceStream readStream = source.getReadStream();
				readStream.readBytes(hash);
				readStream.close();
				// SHA256withRSA is passed for every input, so the digest algorithm written into
				// the DigestInfo is SHA-256.
				byte [] cipheredDigest = generateAndCipherDigestInfo(hash, key, pConf, provName, "SHA256withRSA");

				returnList.add(new SignedAndEncodedDocument(new ByteArrayByteSource(cipheredDigest)));
			} catch (Exception e) {
				AppLogger.getInstance().insertLog(e);
				returnList.add(new SignedAndEncodedDocument(
						KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR, e).getMessage()));
			}
		}
		
        progressModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        progressModel.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
		if (container11 != null){
			if (container11 != null){
				try{
					TokenInformation tokenInfo = container11.getSlot().getToken().getInfo();
					if (tokenInfo.getManufacterID().trim().equalsIgnoreCase("Siemens")){
						container11.getSlot().getToken().finalizeLib();
					}
				} catch (Exception e){
					AppLogger.getInstance().insertLog(e);
				}
			}
		}
		return returnList.toArray(new SignedAndEncodedDocument[0]);
	}
	
	/**
	 * Returns the base64 form of the certificate's encoding, or the fixed text "NOT_DEFINED" when
	 * encoding fails.
	 */
	private String encodePEM(X509CertificateImpl cert)
	{
		byte[] base64Encoded = "NOT_DEFINED".getBytes();
		try {
			 base64Encoded = Base64.base64Encode(cert.getEncoded());
		} catch (CertificateEncodingException e) {
		}
		return new String(base64Encoded);
	}

	/**
	 * For inputs up to 64 bytes, the size of a SHA-512 digest, builds a DER DigestInfo with the
	 * digest OID taken from signingAlg and NULL parameters, then ciphers it with the private key
	 * through the provider's RSA cipher. Longer inputs are signed as data with signingAlg instead.
	 * A 32-byte SHA-256 hash takes the DigestInfo path.
	 */
	private byte[] generateAndCipherDigestInfo(
			byte[] hash, 
			PrivateKey key, 
			PKCS7ProviderConfiguration provConf,
			String provName, 
			String signingAlg) throws Exception
	{
		// Inputs longer than any digest are taken as data, so the provider hashes and signs them
		// in one step.
		if (hash.length > 64){
			CMSProviderConfiguration cmsProvConf = new CMSProviderConfiguration(provName);
			SignatureFactory signFac = cmsProvConf.getSignerInfoSignatureFactory();
			Signature signature = signFac.createSignature(signingAlg);
			signature.initSign(key);
			
			signature.update(hash);
			return signature.sign();
		}
		
		DigestInfo di = new DigestInfo();
		AlgorithmIdentifier ai = new AlgorithmIdentifier();
		AlgorithmMap mapping = AlgorithmMap.getInstance();
		// The OID comes from the digest part of signingAlg, so "SHA256withRSA" gives the SHA-256
		// OID whatever the hash length is.
		ai.setAlgorithm(
		    mapping.getAlgorithmOid(
		        mapping.getMessageDigestAlgorithm(signingAlg)));
		ai.setParameters(new ASN1Any(new ASN1Null()));
		di.setDigestAlgorithm(ai);
		di.setDigest(hash);

		byte []input = di.getBytes();
		CipherFactory fac = provConf.getEncryptedMsgEncCipherFactory();
		// The RSA cipher comes from the configuration's encrypted-message factory and is used in
		// encrypt mode with the private key.
		Cipher rsa = fac.createCipher("RSA");
		rsa.init(Cipher.ENCRYPT_MODE,	key, new SecureRandom());
		return rsa.doFinal(input, 0, input.length);
	}
	
}
