/*
 * Wraps a PKCS#11 slot so the app can log in with a PIN, build a provider and key store over the
 * token, and list private keys with their certificate chains. Terminal discovery is cached in
 * static state: loadTerminals fills a name-to-terminal map once, and getSmartCardCryptoki picks a
 * slot either by configured name or by probing the terminals, then records the chosen terminal
 * name statically. The constructor selects the slot and logs out. load must then be called with
 * the PIN before getKeyAndCertificateContainers, getKeybyLabel or getProviderName, because those
 * read the provider and key store that load creates.
 */
package br.com.jalvalor.sdk.app.util.security;

import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ReleaseWithoutUseException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.MultipleItemsException;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyStoreSpi;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11Provider;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11ProviderException;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;
import br.com.jalvalor.pkcs.pkcs11.sc.SCCryptoki;
import br.com.jalvalor.pkcs.pkcs11.sc.SCTerminalInfo;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;
import br.com.jalvalor.sdk.app.util.entity.CertRef;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.exception.CertAndKeyFilterException;
import br.com.jalvalor.sdk.app.util.exception.KeyContainerException;
import br.com.jalvalor.sdk.app.util.exception.TokenNotPresentrException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.Param;
import br.com.jalvalor.sdk.app.util.param.ParamUserTokenModel;
import br.com.jalvalor.sdk.app.util.param.ParamUserTokenSerialNumber;
import br.com.jalvalor.sdk.app.util.param.ParamUserTokenTerminal;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class KeyContainerPKCS11 {
	private KeyStoreSpi keyStore;
	private CMSProviderConfiguration pkcs7ProviderConfiguration;
	private Token token;
	private Slot slot;
	private Provider provider;
	/**
	 * Set by getSmartCardCryptoki to the chosen terminal's name and shared by all instances;
	 * hasProtectedAuthenticationPath reads it without a null check, so a slot must have been
	 * selected first.
	 */
	private static String terminalName;
	/**
	 * Holds the slot most recently obtained by getSmartCardCryptoki; during the probing loops it
	 * holds each attempted slot in turn, not only one that matched.
	 */
	private static Slot slotObj;
	/**
	 * Passed to the PKCS#11 filter when listing keys; hasProtectedAuthenticationPath clears it for
	 * terminals that pass its name check.
	 */
	private boolean userIdLabel = true;
	private String tokenLabel;
	
	// If TerminalInfo already id loaded, use it
	private static Map<String,SCTerminalInfo> libraryNamesMap;
	/**
	 * Once true it is never reset, so the map keeps the terminals found on the first load.
	 */
	private static boolean terminalsLoaded=false;
	
	static{
		// Runs discovery when the class is initialised, so later calls reuse the cached map.
		loadTerminals();
	}
	
	/**
	 * Resolves the slot from the configured PKCS#11 model and the user parameters, then closes
	 * open sessions and logs out so that load starts from a fresh login. An absent token maps to
	 * NO_CARD_SELECTED; a Cryptoki error maps to TOKEN_NOT_RECOGNIZED when its return value says
	 * so, and otherwise to LOGOUT_ERROR.
	 */
	public KeyContainerPKCS11(Parameters parameters) throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException {

		if (!loadTerminals())
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);
		
		ConfigurationManager confManager = ConfigurationManager.getInstance();
		String pkcs11Model = confManager.getPKCS11Model();
		
		try {
			Slot slotObj = getSmartCardCryptoki(pkcs11Model, parameters);
			
			if (slotObj == null)
				throw KeyContainerException.createException(KeyContainerException.NO_CARD_SELECTED);
			
			slot = slotObj;
			token = null;
			token = slot.getToken();
			
			// A failure to close sessions is ignored so that the logout below still runs.
			try{
				token.closeAllSessions();
			}catch (Exception e) {
			}
			token.logout();

			tokenLabel = recoverTokenName();
			
		} catch (TokenNotPresentException e) {
			e.printStackTrace();
			throw KeyContainerException.createException(KeyContainerException.NO_CARD_SELECTED, e);
		} catch (CryptokiException e) {
			e.printStackTrace();
			if( e.getReturnValue().getValue() == ReturnValue.TOKEN_NOT_RECOGNIZED )
				throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED, e);
			
			throw KeyContainerException.createException(KeyContainerException.LOGOUT_ERROR, e);
		} catch (NativeCryptokiException e) {
			e.printStackTrace();
			throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED, e);
		}
	}
	
	/**
	 * Returns the token label with surrounding spaces trimmed, or an empty string when there is no
	 * token or its info cannot be read.
	 */
	private String recoverTokenName() {
		try {
			if( token == null )
				return "";
			
			return token.getInfo().getLabel().trim();
		} catch (CryptokiException e) {
			return "";
		}
	}

	/**
	 * Terminals whose name contains the tested substring are reported as having a protected path
	 * without asking the token, and they also switch userIdLabel off for later key listing. For
	 * other terminals the token info flag decides, and any error there becomes
	 * TOKEN_NOT_RECOGNIZED.
	 */
	public boolean hasProtectedAuthenticationPath() throws KeyContainerException {
		
		if(terminalName.toLowerCase().indexOf("zyt") >= 0) {
			userIdLabel = false;
			return true;
		}
		
		if (!loadTerminals())
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);
		
		try {
			boolean hasProtectedAuthenticationPath = token.getInfo().getFlags().hasProtectedAuthenticationPath();
			return hasProtectedAuthenticationPath;
			
		} 
		
		catch (Throwable e) {
				throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED);
		}
	}

	/**
	 * Recupera todas as chaves privadas, e seus certificados do Dispositivo 
	 * de Seguranca (ie. Smartcard).
	 * 
	 * @return Par de chaves e certificados
	 * 
	 * @throws KeyContainerException
	 */
	public CertRef[] getKeyAndCertificateContainers(int keyUsage) throws KeyContainerException{
		
		if (!loadTerminals())
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);

		// The release below is reached only when filtering succeeds; a ReleaseWithoutUseException
		// from it is ignored.
		token.use();
		CertRef[] containers=null;

		try{
			// keyStore and provider are set by load, so load must already have run; keyUsage and
			// userIdLabel are passed straight to the filter.
			containers = new CertAndKeyFilter(keyStore, provider.getName()).filterPKCS11(new AcceptAllFilter(), keyUsage, userIdLabel);
		} catch (CertAndKeyFilterException e) {
			e.printStackTrace();
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, e);
		}
		
		try { token.release(); } catch (ReleaseWithoutUseException e) {}
	
		if( containers == null )
			return new CertRef[0];
	
		// Fills each container's encryption chain before the array is returned.
		setEncryptionCertificate(containers);
		
		return containers;
	}
	
	/**
	 * Looks up private keys by label using the key store's alias syntax. When several keys match,
	 * MultipleItemsException switches to indexed aliases from 0 upward, and an
	 * UnrecoverableKeyException ends the loop. For example, label A first gives
	 * type:private,label:"A", then type:private,label:"A",index:0, then index:1. The results carry
	 * no certificate chain, and any other failure becomes NO_CERT_KEY_PAIR.
	 */
	public CertRef[] getKeybyLabel(String keyLabel) throws KeyContainerException{
		
		ArrayList<CertRef> keys = new ArrayList<CertRef>();
		try {

			String keyAlias = "type:private,label:\"" + keyLabel + "\"";

			try {
				Key key = keyStore.engineGetKey(keyAlias, null);

				if (key instanceof PrivateKey) {
					keys.add(new CertRef(null, (PrivateKey) key,
						provider.getName()));
				}

			} catch (MultipleItemsException e) {
				int index = 0;
				String newAlias;

				while(true) {
					newAlias = keyAlias + ",index:"	+ index;

					try {
						Key key = keyStore.engineGetKey(newAlias, null);

						if (key instanceof PrivateKey) {
							keys.add(new CertRef(null, (PrivateKey) key, provider
									.getName()));
						}
					} catch (UnrecoverableKeyException e1) {
						break;
					}

					index++;
				}
			}
		} catch (Exception e) {
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, e);
		}

		return keys.toArray(new CertRef[keys.size()]);
	}

	
	
	/**
	 * This method and the next return the same object, which load builds; both return null before
	 * load has run.
	 */
	public PKCS7ProviderConfiguration getPKCS7ProviderConfiguration(){
		return pkcs7ProviderConfiguration;
	}
	public CMSProviderConfiguration getProviderConfiguration(){
		return pkcs7ProviderConfiguration;
	}

	/**
	 * Logs in with the PIN, then builds what the other methods use: a provider bound to the token
	 * and registered with Security, a CMS configuration whose cipher and signature factories name
	 * that provider, and a key store over the same slot. PIN errors map to INVALID_PASSWORD or
	 * LOCKED_CARD, and other login errors map to LOGIN_ERROR.
	 */
	public void load(char[] password) throws KeyContainerException{
		
		// Clears the static filterRead flag of CertAndKeyFilter, which is shared by every
		// container, before a new login.
		CertAndKeyFilter.filterRead=false;

		if (!loadTerminals())
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);
		
		try {
			token.loginUser(password);
		} catch (CryptokiException e) {
			// 160 = CKR_PIN_INCORRECT
			if( e.getReturnValue().getValue() == ReturnValue.PIN_INCORRECT )
				throw KeyContainerException.createException(KeyContainerException.INVALID_PASSWORD, e);
			// 164 = CKR_PIN_LOCKED
			else if( e.getReturnValue().getValue() == ReturnValue.PIN_LOCKED )
				throw KeyContainerException.createException(KeyContainerException.LOCKED_CARD, e);
			
			throw KeyContainerException.createException(KeyContainerException.LOGIN_ERROR, e);
		} 
		
		try {
			provider = new PKCS11Provider(token);
		} catch (PKCS11ProviderException e) {
			throw KeyContainerException.createException(KeyContainerException.PROVIDER_ERROR, e);
		}
		
		// Security.addProvider appends the provider to the end of the preference list and does
		// nothing if a provider with the same name is already installed.
		Security.addProvider(provider);
		
		String provName = provider.getName();
		
		pkcs7ProviderConfiguration = new CMSProviderConfiguration();
		pkcs7ProviderConfiguration.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(provName));
		pkcs7ProviderConfiguration.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(provName));
		pkcs7ProviderConfiguration.setSignerInfoSignatureFactory(new SimpleSignatureFactory(provName));
		pkcs7ProviderConfiguration.setEncryptedMsgEncCipherFactory(new SimpleCipherFactory(provName));
		
		try {
			keyStore = new PKCS11KeyStoreSpi(new TokenContext(slot));
		}
		catch (Exception e) {
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, e);
		}
		
		try {
			// Both arguments are null because the store is tied to the slot through its
			// TokenContext.
			keyStore.engineLoad(null, null);
		} catch (IOException e) {
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, e);
		} catch (NoSuchAlgorithmException e) {
			throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, e);
		} catch (CertificateException e) {
			throw KeyContainerException.createException(KeyContainerException.CERT_DECODING, e);
		}
	}
	
	/**
	 * The model counts as automatic when it equals the localized AUTOMATIC string, or when the
	 * parameters supply a non-empty token model and serial. A non-empty user terminal parameter
	 * replaces the model and skips that model/serial check. A named model is looked up in the
	 * cached map. When the mode is automatic or the name is unknown, the terminals are probed in
	 * order. If no slot is obtained at all, OS-specific library fallbacks are tried.
	 */
	public static Slot getSmartCardCryptoki(String model,Parameters parameters) throws NativeCryptokiException, UnsatisfiedLinkError, TokenNotPresentrException {
			
		boolean isAutomatic = false;
		
		if(AppResourceBundle.getInstance(parameters).getString("AUTOMATIC").equalsIgnoreCase(model))
		{
			isAutomatic = true;
		}
		
		String userTerminal = parameters.getParameter(new ParamUserTokenTerminal()).getValue();
		
		String userTokenModel = null, userTokenSerial = null;
		
		if( userTerminal != null && !userTerminal.isEmpty() ) 
			model = userTerminal;
		
		else {
		
			Param<String> paramUserTokenModel, paramUserTokenSerial;
			
			paramUserTokenModel = parameters.getParameter(new ParamUserTokenModel());
			paramUserTokenSerial = parameters.getParameter(new ParamUserTokenSerialNumber());
	
			if( paramUserTokenModel != null && paramUserTokenSerial != null ) {
				userTokenModel = paramUserTokenModel.getValue();
				userTokenSerial = paramUserTokenSerial.getValue();
				
				if( userTokenModel != null && userTokenSerial != null && !userTokenModel.isEmpty() && !userTokenSerial.isEmpty() )
					isAutomatic = true;
			}
		}
		
		if(!loadTerminals())
			return null;
		
		SCTerminalInfo terminal = null;
		
		if( !isAutomatic ){
			// Entries from getSmartCardModels have the form label | terminal, so the text after
			// the separator is the map key; for example, Card | Reader 1 becomes Reader 1.
			if (model.indexOf(" | ")>0)
				model = model.substring(model.indexOf(" | ")+3);
			terminal = libraryNamesMap.get(model);
		}
		
		try{			
			if( !isAutomatic && terminal != null ){
				SCCryptoki cryptoki = SCCryptoki.load(terminal);
				slotObj = cryptoki.getSlot();
			}
			else{
				SCTerminalInfo[] terminals = SCCryptoki.getTerminals();
				slotObj = null;
				int slotNum=0;
				boolean finishLoop=false;
				int terminalsNumber = terminals.length;
				
				// Stops at the first terminal whose slot has a token present and passes
				// checkUserToken; an error on one terminal is logged and the next terminal is
				// tried.
				for(; !finishLoop && slotNum+1<=terminalsNumber; slotNum++){
					try{
						SCCryptoki cryptoki = SCCryptoki.load(terminals[slotNum]);
						
						slotObj = cryptoki.getSlot();
						
						System.out.println("slotObj: " + slotObj);
	
						if( slotObj != null && slotObj.isTokenPresent() && checkUserToken(slotObj, userTokenModel, userTokenSerial) ){
							finishLoop = true;
							terminal = terminals[slotNum];
						}
					}
					catch(Throwable e){
						AppLogger.getInstance().insertLog(e);
					}
				}
				
				//Verifica se é sistema operacional windows.
				String OS = System.getProperty("os.name");
				
				// The fallbacks run only when no slot was returned at all. On non-Windows systems
				// one library is probed by slot index up to the terminal count; on Windows another
				// is probed for up to 50 slots. An UnsatisfiedLinkError from loading the library
				// stops the probing.
				if (slotObj==null){
					if (OS.toLowerCase().indexOf("win") == -1){
						//Não é widows
						//Tenta pelo nome da biblioteca
						for(slotNum=0; !finishLoop && slotNum+1<=terminalsNumber; slotNum++){
							
							try{
								Cryptoki lib = Cryptoki.load("epsng_p11","epsng_p11");
								slotObj = lib.getSlot(slotNum);
								
								if( slotObj != null && slotObj.isTokenPresent() ){
									finishLoop=true;
									// A terminal info is made for the slot so the final check has
									// a terminal name to record.
									terminal=new SCTerminalInfo(slotNum,"TokenPro N "+slotNum);
								}
							}
							catch(UnsatisfiedLinkError e){
								finishLoop=true;
							}
							catch(Throwable e){
								AppLogger.getInstance().insertLog(e);
							}
						}
					}
					else{
						//É widows
						//PODE SER UM PRONOVA
						int slotNum2=0;
						//TODO: Deve haver uma maneira melhor de fazer isso...
						int slotNumberTest = 50;
						
						for(; !finishLoop && slotNum2+1<=slotNumberTest; slotNum2++){
							
							try{
								Cryptoki lib = Cryptoki.load("Pronovacsp11","Pronovacsp11");
								slotObj = lib.getSlot(slotNum2);
								
								if( slotObj != null && slotObj.isTokenPresent() ){
									finishLoop=true;
									terminal=new SCTerminalInfo(slotNum2,"Protoken Auto "+slotNum2);
								}
							}
							catch(UnsatisfiedLinkError e){
								finishLoop=true;
							}
							catch(Throwable e){
								AppLogger.getInstance().insertLog(e);
							}
						}
						
					}
					if (slotObj==null)
						throw new TokenNotPresentrException(AppResourceBundle.getInstance(parameters).getString("TOKEN_NOT_PRESENT"));
				}
			}
		}
		catch(NativeCryptokiException e){
			throw e;
		}
		catch(UnsatisfiedLinkError e){
			throw e;
		}
		
		// terminal stays null when slots were obtained but none matched, so that case is also
		// reported as token not present.
		if (terminal!=null && slotObj!=null){
			terminalName = terminal.getTerminalName();
			return slotObj;
		}
		
		else
			throw new TokenNotPresentrException(AppResourceBundle.getInstance(parameters).getString("TOKEN_NOT_PRESENT"));
	}
	
	/**
	 * Accepts any token when the model or serial is missing or empty. Otherwise both must equal
	 * the token info, ignoring case and surrounding spaces. If the info cannot be read, the token
	 * is accepted.
	 */
	private static boolean checkUserToken(Slot slotObj, String userTokenModel, String userTokenSerial) {
		
		if( userTokenModel == null || userTokenSerial == null || userTokenModel.isEmpty() || userTokenSerial.isEmpty() )
			return true;
		
		try {
			String tokenModel, tokenSerial;

			tokenModel  = slotObj.getToken().getInfo().getModel().trim();
			tokenSerial = slotObj.getToken().getInfo().getSerialNumber().trim();
			
			if( !userTokenModel.equalsIgnoreCase(tokenModel) || !userTokenSerial.equalsIgnoreCase(tokenSerial) )
				return false;
		} 
		
		catch (Exception e) {}
	
		return true;
	}

	/**
	 * Builds one entry per cached terminal: label | terminalName when a token is present and its
	 * label can be read, otherwise the terminal name alone. The order follows Hashtable iteration,
	 * which is unspecified.
	 */
	public static String[] getSmartCardModels(){
		
		if(!loadTerminals())
			return null;
		
		ArrayList<String> result = new ArrayList<String>(libraryNamesMap.size());
		Set<Map.Entry<String, SCTerminalInfo>> terminals = libraryNamesMap.entrySet();
		
		for (Map.Entry<String, SCTerminalInfo> entry : terminals) {
			try{
				if(entry.getValue().isTokenPresent()){
					SCCryptoki cryptoki = SCCryptoki.load(entry.getValue());
					
					result.add(cryptoki.getSlot().getToken().getLabel().trim()+" | "+entry.getKey());
				}
				else{
					result.add(entry.getKey());	
				}
			}
			catch(Exception e){
				result.add(entry.getKey());
			}
		}

		return result.toArray(new String[0]);
	}
	
	/**
	 * Builds the map on the first call only, and a later terminal with the same name replaces an
	 * earlier one. After the map is built it returns true.
	 */
	private static boolean loadTerminals(){
		if(!terminalsLoaded){
			libraryNamesMap = new Hashtable<String, SCTerminalInfo>();
			
			SCTerminalInfo[] terminals = SCCryptoki.getTerminals();
			
			for (int i=0;i<terminals.length;i++)
	    		libraryNamesMap.put(terminals[i].getTerminalName(),terminals[i]);
			
			terminalsLoaded = true;
		}
		
		return terminalsLoaded;
	}
	
	/**
	 * Containers whose leaf certificate is an encipherment certificate keep their own chain. All
	 * other containers get the last such chain found, or their own chain when none was found. For
	 * example, with A for signing and B for encipherment, both get B's chain. Each chain must have
	 * at least one certificate.
	 */
	private void setEncryptionCertificate(CertRef[] containers){
		if( containers == null || containers.length == 0 )
			return;
		
		X509CertificateImpl[] encryptionCertChain = null;
		
		for(int i=0;i<containers.length;i++) {
			X509CertificateImpl[] certChain=containers[i].getCertChain();
			if(isEnciphermentCert(certChain[0])){
				encryptionCertChain=certChain;
				containers[i].setEncryptCertChain(certChain);
			}
		}
		
		for( int i = 0; i < containers.length; i++ )
			
			if( containers[i].getEncryptCert() == null ) {
				if( encryptionCertChain != null )
					containers[i].setEncryptCertChain(encryptionCertChain);
				else
					containers[i].setEncryptCertChain(containers[i].getCertChain());
			}
		
		return;
	}
	
	/**
	 * True only when the key usage extension is present with dataEncipherment or encipherOnly set;
	 * keyEncipherment alone does not count.
	 */
	private boolean isEnciphermentCert(X509CertificateImpl cert) {
		X509Extensions extns = cert.getExtensions();
		if(extns.hasExtension(X509KeyUsageExtension.OID)) {
			X509KeyUsageExtension keyUsage = (X509KeyUsageExtension)extns.getExtension(X509KeyUsageExtension.OID);
			if(keyUsage.isDataEncipherment()||keyUsage.isEncipherOnly())
				return true;
		}
		return false;
	}
	
	public boolean getUseIdLabel(){
		return userIdLabel;
	}
	
	/**
	 * provider is null until load has run.
	 */
	public String getProviderName () {
		return provider.getName(); 
	}
	
	public Slot getSlot(){
		return slot;
	}
	
	public String getTokenLabel() {
		return tokenLabel;
	}

}
