/*
 * Answers a base64 challenge by signing it with a certificate the user picks from the configured
 * key store. respondChallenge first calls loadGenericKeyStore, which reads the key store type from
 * ConfigurationManager, builds and loads the matching container (asking for a password when
 * needed) and returns its certificate references. filterCerts then narrows those to
 * signing-capable certificates, and a single match is taken without a dialog unless the
 * show-cert-dialog parameter is set. buildResponse signs the salted challenge as a PKCS#7 message
 * through the same container, so it relies on keystoreType and the container fields set by the
 * earlier load.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.CertificateSelection;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.exception.CancelOptionException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;
import br.com.jalvalor.sdk.app.util.exception.NoSelectedCertificateException;
import br.com.jalvalor.sdk.app.util.exception.TokenNotPresentrException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.ParamShowCertDialog;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.auth.challenge.ChallengeAuthManager;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ChallengeRespondent {
   
 
	/**
	 * Certificate used for the response; reset to null at the start of each respondChallenge call
	 * and set only once a certificate has been chosen, so getUserCert returns null after a
	 * cancelled password prompt or selection.
	 */
	private X509CertificateImpl userCert;
	private Parameters parameters;
	private GUIServices guiServices;
	/**
	 * Key store type read from configuration: 1 selects the PKCS#11 container, 2 PKCS#12, 3 MSCAPI
	 * and 4 HSM. Only the matching container field below is created, and buildResponse reads this
	 * value again to pick its provider configuration.
	 */
	private int keystoreType;
	private KeyContainerPKCS11 container11 = null;
	private KeyContainerPKCS12 container12 = null; 
	private KeyContainerMSCAPI containerCapi = null;
	private KeyContainerHSM    containerHSM;
	/**
	 * Password from the last prompt, or an empty array when the token has a protected
	 * authentication path; a null result from the prompt stops loading.
	 */
	private char[] password;
	
	public ChallengeRespondent(Parameters parameters){
		this.parameters = parameters;
		guiServices = new GUIServices(parameters);
	}
	
	/**
	 * Returns the base64 signed response, or an empty string when loadGenericKeyStore returns null
	 * because the password prompt gave no password.
	 */
	public String respondChallenge(String challenge) 
		throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException, CancelOptionException, KeyStoreException{
		
		String response = "";
		userCert = null;
		CertRef[] certRefs = null;
		
		// A null result is the cancelled-password case, which returns the empty response instead
		// of throwing.
		if((certRefs = loadGenericKeyStore(true)) == null){
			return response;
		}				
		CertRef certRef = null;
		boolean showCertDialog = parameters.getParameter(new ParamShowCertDialog()).getValue();
		
		// Auto-selection applies only to exactly one filtered certificate with the dialog off;
		// with the dialog on, even a single certificate goes through selection, and zero
		// certificates raise NO_CERT_KEY_PAIR either way.
		certRefs = filterCerts(certRefs);
		if(certRefs.length == 1 && !showCertDialog){
			certRef = certRefs[0];
		} else {			
			if(certRefs.length == 0){
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
			}
			
			try {
				 certRef = guiServices.getCertificateSelection().selectCertificate(
						certRefs,
						CertificateSelection.SIGNATURE_TYPE);
         
				 // A null selection from the dialog is treated as the user cancelling.
				 if(certRef == null){ 
					 throw new CancelOptionException();
				 }
			} catch (NoSelectedCertificateException e) {
				throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
			}								
		}

		userCert = (X509CertificateImpl) certRef.getCert();
		PrivateKey key = certRef.getPrivateKey();
		
		// The password has already been used by the container load, so it is handed to Wiper.wipe
		// before signing; it can be null, as the MSCAPI branch never sets it.
		if(password != null)
			Wiper.wipe(password);
		
		// Each signing failure is logged and mapped to a KeyContainerException code; a
		// SignatureException or other exception whose message equals the fixed text below,
		// ignoring case, is reported as a cancel instead.
		try {
			response = buildResponse(challenge, userCert, key);
		} catch (InvalidKeyException e) {
			AppLogger.getInstance().insertLog(e);
			throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR , e);
		}  catch (NoSuchAlgorithmException e) {
			AppLogger.getInstance().insertLog(e);
			throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM , e);
		}  catch (NoSuchProviderException e) {
			AppLogger.getInstance().insertLog(e);
			throw KeyContainerException.createException(KeyContainerException.NO_PROVIDER_ERROR , e);
		}  catch (SignatureException e) {
			AppLogger.getInstance().insertLog(e);
			if("Chave nao encontrada.".equalsIgnoreCase(e.getMessage())){
	        	throw new CancelOptionException();
        	}
			throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR , e);
		}  catch (InvalidAlgorithmParameterException e) {
			AppLogger.getInstance().insertLog(e);
			throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR , e);
		} catch (Exception e){
			AppLogger.getInstance().insertLog(e);
			if("Chave nao encontrada.".equalsIgnoreCase(e.getMessage())){
	        	throw new CancelOptionException();
        	}
			throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR , e);
		}
		
		return response;
	}
	
	/**
	 * Builds and loads the container for the configured type and lists its certificate/key pairs
	 * for challenge-response use; returns null only when a password prompt returns null, and an
	 * empty array when the type matches no case.
	 */
	private CertRef[] loadGenericKeyStore(boolean matchPairs) 
		throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException, KeyStoreException {
		
		AppResourceBundle bundle = AppResourceBundle.getInstance(parameters);
		AppResourceBundle.getLocalInstance(Locale.ENGLISH);
		ConfigurationManager cm = ConfigurationManager.getInstance();
		
		//carregar a configuração
		try {
			// A failed configuration load is only logged, so the key store type comes from
			// whatever ConfigurationManager already holds.
			cm.loadProperties(true);
		}
		catch (Exception e) {
			AppLogger.getInstance().insertLog(e);
		}
		
		keystoreType = cm.getKeyStoreType();
		switch (keystoreType) {
			case 1:
				container11 = new KeyContainerPKCS11(parameters);
				// With a protected authentication path no password is asked for and an empty array
				// is passed to load.
				if (container11.hasProtectedAuthenticationPath()) {
					password = new char[0];
				}
				else {					
					String tokenLabel = container11.getTokenLabel();
					// A non-empty label is wrapped as " (label)" to fill the placeholder in the
					// password message; an empty label leaves the placeholder empty.
					if (!tokenLabel.isEmpty()) {
						tokenLabel = " (" + tokenLabel + ")";
					}
					Object[] args = {tokenLabel};
					guiServices.getKeyStorePassword().setMessage(
						MessageFormat.format(bundle.getString("KEY_STORE_PASSWORD_MESSAGE_SPEC"), args));
					guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
					password = guiServices.getKeyStorePassword().getPassword();
					if (password == null) {
						return null;
					}
				}
				if (password == null) {
					return null;
				}
				container11.load(password);
				break;
			case 2:
				container12 = new KeyContainerPKCS12();
				guiServices.getKeyStorePassword().setMessage(bundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
				guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
				// PKCS#12 always prompts, with a message that has no token label.
				password = guiServices.getKeyStorePassword().getPassword();
				if(password == null){
					return null;
				}
				container12.load(KeyMode.SIGN_MODE, password, null);
				break;
			
			case 3:
				containerCapi = new KeyContainerMSCAPI();
				// The MSCAPI container is loaded without a password.
				containerCapi.load(null);
				break;
				
			case 4:
				containerHSM = new KeyContainerHSM(parameters);
				// When the HSM needs no login, no prompt runs and the password field is passed to
				// load as it currently stands.
				if (containerHSM.isLoginRequired()){
					if (containerHSM.hasProtectedAuthenticationPath()) {
						password = new char[0];
					}
					else {					
						String tokenLabel = containerHSM.getTokenLabel();
						if (!tokenLabel.isEmpty()) {
							tokenLabel = " (" + tokenLabel + ")";
						}
						Object[] args = {tokenLabel};
						guiServices.getKeyStorePassword().setMessage(
							MessageFormat.format(bundle.getString("KEY_STORE_PASSWORD_MESSAGE_SPEC"), args));
						guiServices.getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
						password = guiServices.getKeyStorePassword().getPassword();
						if (password == null) {
							return null;
						}
					}
				} 
				containerHSM.load(password);
				break;				
		}
		
		CertRef[] certRefs = null;
				
		switch (keystoreType) {
			case 1:
				certRefs = container11.getKeyAndCertificateContainers(CertAndKeyFilter.CHALLENGE_RESPONSE_USE);
				break;
			case 2:
				certRefs = container12.getKeyAndCertificateContainers(CertAndKeyFilter.CHALLENGE_RESPONSE_USE);
				break;
			case 3:
				certRefs = containerCapi.getKeyAndCertificateContainers(CertAndKeyFilter.CHALLENGE_RESPONSE_USE);
				break;
			case 4:
				certRefs = containerHSM.getKeyAndCertificateContainers(CertAndKeyFilter.CHALLENGE_RESPONSE_USE);
				break;			
		}
		
		// An unknown type creates no container and arrives here with null, so the caller sees an
		// empty array and raises NO_CERT_KEY_PAIR.
		if (certRefs == null) {
			certRefs = new CertRef[0];
		}
		
		return certRefs;

	}
	
	/**
	 * Signs CHALLENGE_SALT followed by the decoded challenge, so the signed content is not the raw
	 * challenge bytes alone.
	 */
	private String buildResponse(String challenge, X509CertificateImpl userCert, PrivateKey prvKey) 
		throws CryptokiException, TokenNotPresentException, PKCS7MessageException, GeneralSecurityException{
		
		String response = "";
		
		byte[] originalChallenge = Base64.base64Decode(challenge.getBytes());
		// Example: a 32-byte decoded challenge and a salt of n bytes give an (n + 32)-byte array,
		// with the salt at offsets 0 to n-1 and the challenge from offset n.
		byte[] challengeArray = new byte[ChallengeAuthManager.CHALLENGE_SALT.length + originalChallenge.length];
		System.arraycopy(ChallengeAuthManager.CHALLENGE_SALT, 0,
				challengeArray, 0, ChallengeAuthManager.CHALLENGE_SALT.length);
		System.arraycopy(originalChallenge, 0,
				challengeArray, ChallengeAuthManager.CHALLENGE_SALT.length, originalChallenge.length);
		
		PKCS7RawMessage rawMsg = new PKCS7RawMessage(challengeArray);
		
		PKCS7SignedMessage signedMessage = new PKCS7SignedMessage(rawMsg);
		
		SignerInformation signerInformation = new SignerInformation(userCert);
		// The signer uses SHA256 with RSA and carries the current date as a signing-time
		// authenticated attribute.
		signerInformation.setMessageDigestAlgorithm("SHA256");
		signerInformation.setEncryptionAlgorithm("RSA");
		signerInformation.setPrivateKey(prvKey);
		
		new SigningTimeAttribute();
		// The attribute list must exist before getAuthenticatedAttributes is used, since the next
		// line adds to it.
		signerInformation.setAuthenticatedAttributes(new AttributeList());
		signerInformation.getAuthenticatedAttributes().addAttribute(new SigningTimeAttribute(new Date()));
		
		signedMessage.addSignerInformation(signerInformation);
		
		PKCS7ProviderConfiguration pConf = new PKCS7ProviderConfiguration();
		// PKCS#12 (type 2) keeps the default provider configuration; the other types encode with
		// the configuration of their own container.
		if(keystoreType == 3){
			pConf = containerCapi.getPKCS7ProviderConfiguration();
		} else if(keystoreType == 1){
			pConf = container11.getPKCS7ProviderConfiguration();
		} else if (keystoreType == 4) {
			pConf = containerHSM.getPKCS7ProviderConfiguration();
		}
		
		byte[] responseArray = signedMessage.getEncoded(pConf);
		// The encoded message is base64-encoded to form the text response.
		response = new String(Base64.base64Encode(responseArray));
		
		return response;
	}
	
	public X509CertificateImpl getUserCert(){
		return userCert;
	}
	
	/**
	 * Keeps certificates whose key usage extension is absent or allows digital signature; if that
	 * leaves none, the input array is returned unfiltered. Example: of three pairs where only one
	 * lacks digitalSignature, two are kept; if all three lack it, all three come back.
	 */
	private CertRef[] filterCerts(CertRef[] certs){
		
		if(certs == null || certs.length == 0){
			return certs;
		}

		ArrayList<CertRef> certList = new ArrayList<CertRef>();
		
		for(int i = 0; i < certs.length; i++){
			
			// Only the first certificate of each chain is checked.
			X509CertificateImpl cert = certs[i].getCertChain()[0]; 
			
			X509Extensions extns = cert.getExtensions();
			
			X509KeyUsageExtension ku = 
				(X509KeyUsageExtension) extns.getExtension(X509KeyUsageExtension.OID);
			
			if(ku != null && ku.isDigitalSignature()){
				certList.add(certs[i]);
			} else if(ku == null){
				certList.add(certs[i]);
			}
		}
		
		if(certList.size() == 0)
			return certs;
		else
			return certList.toArray(new CertRef[0]);
	}
	

}
