/*
 * Opens the PKCS#11 library and slot set in ConfigurationManager, ends any open sessions on the
 * token and logs it out, and keeps the token's label. load(pin) then logs in when the token asks
 * for it, registers a PKCS11Provider, binds the CMS cipher and signature factories to that
 * provider's name and loads a PKCS11KeyStoreSpi over the same slot. The lookup methods read
 * keyStore and provider, which only load sets, so load must run before them. When certificates are
 * listed, each entry is also given the chain to use for encryption.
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

public class KeyContainerHSM {

	private KeyStoreSpi keyStore;

	private CMSProviderConfiguration pkcs7ProviderConfiguration;

	private Token token;

	private Slot slot;

	private Provider provider;

	/**
	 * Static, so every instance and every call to getHSMCryptoki share the most recently looked-up
	 * slot; each instance keeps its own copy in slot.
	 */
	private static Slot slotObj;

	/**
	 * No code in this class changes it, so filterPKCS11 is always passed true.
	 */
	private boolean userIdLabel = true;

	/**
	 * Set once by the constructor; it is empty when the token info cannot be read.
	 */
	private String tokenLabel;

	/**
	 * Only resets the token here; no PIN is used until load.
	 */
	public KeyContainerHSM(Parameters params)
			throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException {
		ConfigurationManager confManager = ConfigurationManager.getInstance();
		String hsmLib = confManager.getHSMLib();
		int hsmSlot = confManager.getHSMSlot();
		try {
			this.slot = getHSMCryptoki(hsmLib, hsmSlot, params);
			this.token = null;
			token = this.slot.getToken();

			// A failure to close sessions is ignored so that construction can go on; logout then
			// leaves the token logged out before load.
			try {
				token.closeAllSessions();
			} catch (Exception e) {
			}

			token.logout();

			this.tokenLabel = recoverTokenName();
		} catch (TokenNotPresentException e) {
			e.printStackTrace();
			throw KeyContainerException.createException(KeyContainerException.NO_CARD_SELECTED, e);
		} catch (CryptokiException e) {
			e.printStackTrace();
			// A CryptokiException from getToken or logout is reported as TOKEN_NOT_RECOGNIZED only
			// for that return value; any other code becomes LOGOUT_ERROR.
			if (e.getReturnValue().getValue() == ReturnValue.TOKEN_NOT_RECOGNIZED) {
				throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED, e);
			} else {
				throw KeyContainerException.createException(KeyContainerException.LOGOUT_ERROR, e);
			}
		} catch (NativeCryptokiException e) {
			e.printStackTrace();
			throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED, e);

		}
	}

	/**
	 * Returns the label without its padding spaces, or an empty string when there is no token or
	 * its info cannot be read.
	 */
	private String recoverTokenName() {
		try {
			if (token == null)
				return "";

			String tokenLabel = token.getInfo().getLabel().trim();
			return tokenLabel;
		} catch (CryptokiException e) {
			return "";
		}
	}

	/**
	 * Any Throwable, including a null token, is reported as TOKEN_NOT_RECOGNIZED and its cause is
	 * dropped.
	 */
	public boolean hasProtectedAuthenticationPath() throws KeyContainerException {
		try {
			boolean hasProtectedAuthenticationPath = token.getInfo().getFlags().hasProtectedAuthenticationPath();
			return hasProtectedAuthenticationPath;
		} catch (Throwable e) {
			throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED);
		}
	}

	public CertRef[] getKeyAndCertificateContainers(int purpose) throws KeyContainerException {
		// The filter runs between token.use() and token.release(); a ReleaseWithoutUseException
		// from release is ignored.
		token.use();
		CertRef[] containers = null;
		try {
			containers = new CertAndKeyFilter(keyStore, provider.getName()).filterPKCS11(new AcceptAllFilter(), purpose, userIdLabel);
		} catch (CertAndKeyFilterException e) {
			e.printStackTrace();
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, e);
		}

		try {
			token.release();
		} catch (ReleaseWithoutUseException e) {
		}

		// A null result from the filter becomes an empty array, so callers never get null.
		if (containers == null) {
			return new CertRef[0];
		}

		setEncryptionCertificate(containers);
		return containers;
	}

	public CertRef[] getKeybyLabel(String label) throws KeyContainerException {

		final ArrayList<CertRef> container = new ArrayList<CertRef>();

		try{
			// The key store resolves attribute-style aliases: this one selects private keys whose
			// label equals the argument.
			String alias = "type:private,label:\"" + label + "\"";
			try {
				Key key = keyStore.engineGetKey(alias, null);
				if (key instanceof PrivateKey) {
					// The CertRef has no certificate chain, only the key and the provider name.
					container.add(new CertRef(null, (PrivateKey)key, provider.getName()));
				}
			} catch(MultipleItemsException e){
				// Several keys share the label: walk the indexed aliases until none is left
				int index = 0;
				// Example: three keys labelled "sig" are read at index 0, 1 and 2; index 3 throws
				// UnrecoverableKeyException and the loop ends with three entries.
				for(;;) {
					try {
						String newAlias = alias + ",index:" + index;
						Key key = keyStore.engineGetKey(newAlias, null);
						if (key instanceof PrivateKey) {
							container.add(new CertRef(null, (PrivateKey)key, provider.getName()));
						}
					} catch (UnrecoverableKeyException e1) {
						break;
					}
					index ++;
				}
			}
		} catch (Exception e) {
			// Any other failure, including a null keyStore before load, is reported as
			// NO_CERT_KEY_PAIR.
			throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, e);
		}

		return container.toArray(new CertRef[container.size()]);
	}

	public PKCS7ProviderConfiguration getPKCS7ProviderConfiguration() {
		return pkcs7ProviderConfiguration;
	}

	public CMSProviderConfiguration getProviderConfiguration() {
		return pkcs7ProviderConfiguration;
	}

	public void load(char[] pin) throws KeyContainerException {
		// Resets CertAndKeyFilter's static filterRead flag, which all filter instances share,
		// before the new key store is built.
		CertAndKeyFilter.filterRead = false;

		try {
			// isLoginRequired returns true when the flags cannot be read, so in that case a login
			// is still tried.
			if(isLoginRequired())
				token.loginUser(pin);
		} catch (CryptokiException e) {
			// The PIN return codes map to INVALID_PASSWORD or LOCKED_CARD, and any other login
			// failure maps to LOGIN_ERROR.
			if (e.getReturnValue().getValue() == ReturnValue.PIN_INCORRECT) {
				throw KeyContainerException.createException(KeyContainerException.INVALID_PASSWORD, e);
			} else if (e.getReturnValue().getValue() == ReturnValue.PIN_LOCKED) {
				throw KeyContainerException.createException(KeyContainerException.LOCKED_CARD, e);
			} else {
				throw KeyContainerException.createException(KeyContainerException.LOGIN_ERROR, e);
			}
		}

		try {
			this.provider = new PKCS11Provider(token);
		} catch (PKCS11ProviderException e) {
			throw KeyContainerException.createException(KeyContainerException.PROVIDER_ERROR, e);
		}

		// The factories below look up algorithms by this provider's name, so CMS signing and
		// decryption run on the token.
		Security.addProvider(provider);
		String provName = this.provider.getName();

		this.pkcs7ProviderConfiguration = new CMSProviderConfiguration();
		this.pkcs7ProviderConfiguration.setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(provName));
		this.pkcs7ProviderConfiguration.setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(provName));
		this.pkcs7ProviderConfiguration.setSignerInfoSignatureFactory(new SimpleSignatureFactory(provName));

		this.pkcs7ProviderConfiguration.setEncryptedMsgEncCipherFactory(new SimpleCipherFactory(provName));

		try {

			// The key store opens its own context on the slot instead of using the provider;
			// engineLoad gets null stream and password because it reads from the token.
			this.keyStore = new PKCS11KeyStoreSpi(new TokenContext(slot));
		} catch (Exception e) {
			throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, e);
		}

		try {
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
	 * Loads the native module under the name "hsm"; a missing slot raises
	 * TokenNotPresentrException with the localized TOKEN_NOT_PRESENT text.
	 */
	public static Slot getHSMCryptoki(String hsmLib, int hsmSlot, Parameters conf) throws NativeCryptokiException,
			UnsatisfiedLinkError, TokenNotPresentrException {
		try {

			Cryptoki crypto = Cryptoki.load("hsm", hsmLib);
			slotObj = crypto.getSlot(hsmSlot);
			if(slotObj == null){
				throw new TokenNotPresentrException(AppResourceBundle.getInstance(conf).getString("TOKEN_NOT_PRESENT"));
			}
		} catch (NativeCryptokiException exc) {
			throw exc;
		} catch (UnsatisfiedLinkError exc) {
			throw exc;
		}
		return slotObj;
	}

	/**
	 * Each container's chain must hold at least one certificate, since its first entry is the one
	 * that is checked.
	 */
	private void setEncryptionCertificate(CertRef[] containers) {

		if (containers == null || containers.length == 0)
			return;

		X509CertificateImpl[] encryptionCertChain = null;

		for (int i = 0; i < containers.length; i++) {
			X509CertificateImpl[] certChain = containers[i].getCertChain();
			// The first pass gives each enciphering certificate its own chain and remembers the
			// last such chain found.
			if (isEnciphermentCert(certChain[0])) {
				encryptionCertChain = certChain;
				containers[i].setEncryptCertChain(certChain);
			}
		}

		// Example: A (signing only) and B (encipherment): B keeps its own chain and A gets B's;
		// with no enciphering certificate, each container uses its own chain.
		for (int i = 0; i < containers.length; i++) {
			if (containers[i].getEncryptCert() != null)
				continue;

			if (encryptionCertChain == null)
				containers[i].setEncryptCertChain(containers[i].getCertChain());
			else
				containers[i].setEncryptCertChain(encryptionCertChain);
		}
	}

	private boolean isEnciphermentCert(X509CertificateImpl cert) {

		X509Extensions extns = cert.getExtensions();
		if (!extns.hasExtension(X509KeyUsageExtension.OID))
			return false;

		X509KeyUsageExtension keyUsage = (X509KeyUsageExtension) extns.getExtension(X509KeyUsageExtension.OID);

		// Only the dataEncipherment and encipherOnly bits count; keyEncipherment alone gives
		// false, as does a missing key usage extension.
		if (keyUsage.isDataEncipherment() || keyUsage.isEncipherOnly()) {
			return true;
		}
		return false;
	}

	public boolean getUseIdLabel() {
		return userIdLabel;
	}

	/**
	 * provider is set only by load, so call this after load.
	 */
	public String getProviderName() {
		return provider.getName();
	}

	public Slot getSlot() {
		return slot;
	}

	public String getTokenLabel() {
		return tokenLabel;
	}

	public boolean isLoginRequired(){
		try {
			return token.getInfo().getFlags().isLoginRequired();
		} catch (CryptokiException e) {
			return true;
		}
	}

}
