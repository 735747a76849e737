package br.com.jalvalor.sdk.app.util.tokenManager;

import br.com.jalvalor.pkcs.pkcs10.PKCS10CertificationRequest;
import br.com.jalvalor.pkcs.pkcs10.PKCS10ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs11.TokenInformation;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;
import br.com.jalvalor.sdk.app.gui.GUIServices;
import br.com.jalvalor.sdk.app.gui.interfaces.KeyStorePassword;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.exception.TokenNotPresentrException;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.param.ParamDeviceType;
import br.com.jalvalor.sdk.app.util.param.ParamKeyLabel;
import br.com.jalvalor.sdk.app.util.param.Parameters;
import br.com.jalvalor.sdk.app.util.security.KeyContainerPKCS11;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**
 * Certificate life cycle on the user's device: a key pair and its certificate request, then the
 * issued certificate installed beside the key. The device is a PKCS#12 file in the SDK directory
 * or a PKCS#11 token (the one KeyContainerPKCS11 finds). PINs and passwords are asked of the user.
 */
public class TokenManager {

	/** Directory of the PKCS#12 files and of the keys waiting for their certificates. */
	private static final String PKCS12_DIR = "pkcs12";
	/**
	 * A pending key file is named by pendingKeyFile with this suffix and is deleted once its
	 * PKCS#12 file has been stored.
	 */
	private static final String PENDING_SUFFIX = ".key";

	private final Parameters parameters;
	private final GUIServices guiServices;

	/**
	 * These describe the last device and secrets used. openToken, login and the PIN operations
	 * fill them, and each keeps its value from earlier calls until it is overwritten.
	 */
	private String tokenManufacterID;
	private String tokenModel;
	private String tokenSerialNumber;
	private String tokenPassword;
	private String tokenSOPassword;
	private String tokenTerminal;
	private String pkcs12InstalledPath;

	public TokenManager(Parameters parameters) {
		this.parameters = parameters;
		this.guiServices = new GUIServices(parameters);
	}

	public String getTokenManufacterID() {
		return tokenManufacterID;
	}

	public String getTokenModel() {
		return tokenModel;
	}

	public String getTokenSerialNumber() {
		return tokenSerialNumber;
	}

	public String getTokenPassword() {
		return tokenPassword;
	}

	public String getTokenSOPassword() {
		return tokenSOPassword;
	}

	public String getTokenTerminal() {
		return tokenTerminal;
	}

	public String getPkcs12InstalledPath() {
		return pkcs12InstalledPath;
	}

	private static boolean isPKCS12(String deviceType) {
		return ParamDeviceType.PKCS12.equalsIgnoreCase(deviceType);
	}

	/**
	 * Asks the user for a password.
	 * 
	 * @return the password; null when the user cancelled
	 */
	private char[] askPassword(String title, String message) {
		KeyStorePassword dialog = guiServices.getKeyStorePassword();
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog.getPassword();
	}

	/**
	 * Opens the token and records its identity. When manufacturer, model or serial number are
	 * given, the token must match them.
	 */
	private KeyContainerPKCS11 openToken(String manufacterId, String model, String serialNumber) throws Exception {
		// The container picks the token by the parameters, and the arguments only check it. A
		// mismatch throws before any field is changed.
		KeyContainerPKCS11 container = new KeyContainerPKCS11(parameters);
		Token token = container.getSlot().getToken();
		TokenInformation info = token.getInfo();
		if (!matches(manufacterId, info.getManufacterID()) || !matches(model, info.getModel())
				|| !matches(serialNumber, info.getSerialNumber())) {
			throw new TokenNotPresentrException(AppResourceBundle.getInstance(parameters).getString("TOKEN_NOT_PRESENT"));
		}
		tokenManufacterID = info.getManufacterID();
		tokenModel = info.getModel();
		tokenSerialNumber = info.getSerialNumber();
		tokenTerminal = container.getSlot().getSlotInformation().getSlotDescription();
		return container;
	}

	private static boolean matches(String wanted, String actual) {
		// A null or blank wanted value matches anything. Otherwise both sides are trimmed and
		// compared ignoring case, so " ABC " matches "abc", and a null actual value never matches.
		return wanted == null || wanted.trim().isEmpty() || (actual != null && wanted.trim().equalsIgnoreCase(actual.trim()));
	}

	/**
	 * Logs in to the token with the PIN the user types.
	 * 
	 * @return false when the user cancelled
	 */
	private boolean login(KeyContainerPKCS11 container) throws Exception {
		// With a protected authentication path the PIN is entered on the device itself, so an
		// empty PIN is passed.
		char[] pin = container.hasProtectedAuthenticationPath() ? new char[0]
				: askPassword("PIN", "Digite o PIN do dispositivo " + container.getTokenLabel());
		if (pin == null) {
			return false;
		}
		container.load(pin);
		// This String copy of the PIN stays reachable through getTokenPassword after the method
		// returns.
		tokenPassword = new String(pin);
		return true;
	}

	/**
	 * Generates a key pair on the device and the PKCS#10 request for it.
	 * 
	 * @param keyType key algorithm (RSA)
	 * @param hashType digest of the request's signature (SHA256, ...)
	 * @param keyBackup for a PKCS#12 device, whether the private key is handed back (PKCS#8 PEM)
	 * @param useExistingKeyPairIfPossible on a token, whether a key with the requested label is
	 *  used instead of a new one
	 */
	public CertRequestInfo generateCertRequest(String keyType, String hashType, int keySize, String deviceType,
			X509Principal subject, boolean keyBackup, boolean useExistingKeyPairIfPossible) throws Exception {
		CertRequestInfo info = new CertRequestInfo();
		// For example, SHA256 and RSA give SHA256withRSA.
		String signatureAlgorithm = hashType + "with" + keyType;
		PKCS10CertificationRequest request = new PKCS10CertificationRequest();
		request.setSubject(subject);
		request.setSignatureAlgorithm(signatureAlgorithm);

		if (isPKCS12(deviceType)) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(keyType);
			generator.initialize(keySize);
			KeyPair pair = generator.generateKeyPair();
			request.setPublicKey(pair.getPublic());
			request.sign(pair.getPrivate());
			// The key is written in clear PEM. Its only protection is the file permissions set by
			// writeFile.
			String pkcs8 = toPEM("PRIVATE KEY", pair.getPrivate().getEncoded());
			// The key waits in the SDK directory until its certificate is installed.
			writeFile(pendingKeyFile(pair.getPublic()), pkcs8.getBytes(StandardCharsets.US_ASCII));
			if (keyBackup) {
				info.setPkcs8(pkcs8);
			}
		} else {
			KeyContainerPKCS11 container = openToken(null, null, null);
			if (!login(container)) {
				info.setStatus(CertRequestInfo.STATUS_CANCEL);
				return info;
			}
			String label = parameters.getParameter(new ParamKeyLabel()).getValue();
			PrivateKey privateKey = null;
			PublicKey publicKey = null;
			// An existing pair is used only when both the private and the public object with the
			// label are found. Otherwise a new pair is generated.
			if (useExistingKeyPairIfPossible && label != null) {
				// Token aliases are queries over the object attributes.
				KeyStore keyStore = KeyStore.getInstance("PKCS11", container.getProviderName());
				keyStore.load(null, null);
				// quote removes any quotes inside the label, so the query reads label:"name".
				Key key = keyStore.getKey("type:private,label:" + quote(label), null);
				Key pub = keyStore.getKey("type:public,label:" + quote(label), null);
				if (key instanceof PrivateKey && pub instanceof PublicKey) {
					privateKey = (PrivateKey) key;
					publicKey = (PublicKey) pub;
				}
			}
			if (privateKey == null) {
				// The pair is generated by the token provider, so the private key is a token
				// object rather than bytes in memory.
				KeyPairGenerator generator = KeyPairGenerator.getInstance(keyType, container.getProviderName());
				generator.initialize(keySize);
				KeyPair pair = generator.generateKeyPair();
				privateKey = pair.getPrivate();
				publicKey = pair.getPublic();
			}
			request.setPublicKey(publicKey);
			PKCS10ProviderConfiguration configuration = new PKCS10ProviderConfiguration();
			// Signing must also go through the token provider, because the private key exists only
			// on the token.
			configuration.setSigProtSignatureFactory(new SimpleSignatureFactory(container.getProviderName()));
			request.sign(privateKey, configuration);
		}
		info.setResponse(new String(request.getBase64Encoded(), StandardCharsets.US_ASCII));
		return info;
	}

	/**
	 * Installs the issued certificate (and its chain) beside its key: in a new PKCS#12 file of the
	 * SDK directory, protected by a password the user chooses, or on the token.
	 * 
	 * @param certChain the certificates, Base64 (PKCS#7 or DER/PEM certificates)
	 * @param pkcs8PEM the backup of the key (PKCS#12 only); null to use the key kept since the
	 *  request
	 */
	public CertRequestInfo installCertificate(String certChain, String deviceType, String pkcs8PEM) throws Exception {
		CertRequestInfo info = new CertRequestInfo();
		// The first decoded certificate is taken as the user's. Its public key finds the pending
		// key, and its serial number names the file.
		X509Certificate[] chain = decodeChain(certChain);
		if (chain.length == 0) {
			throw new IllegalArgumentException("certificateChain without certificates");
		}

		if (isPKCS12(deviceType)) {
			File pending = pendingKeyFile(chain[0].getPublicKey());
			String pem = pkcs8PEM;
			// A backup passed in takes precedence over the pending file. That file is then neither
			// needed nor checked.
			if (pem == null || pem.trim().isEmpty()) {
				if (!pending.exists()) {
					throw new IllegalStateException("No key waits for the certificate of " + chain[0].getSubjectX500Principal());
				}
				pem = new String(readFile(pending), StandardCharsets.US_ASCII);
			}
			// The key algorithm is taken from the certificate's public key, so the key must be of
			// that type.
			PrivateKey key = KeyFactory.getInstance(chain[0].getPublicKey().getAlgorithm())
					.generatePrivate(new PKCS8EncodedKeySpec(fromPEM(pem)));

			// The password is asked only after the key has been loaded, so a missing or unreadable
			// key fails before the user is prompted.
			char[] password = askPassword("PKCS#12", "Escolha a senha do arquivo PKCS#12");
			if (password == null) {
				info.setStatus(CertRequestInfo.STATUS_CANCEL);
				return info;
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(null, null);
			keyStore.setKeyEntry("1", key, password, chain);
			// The file is named by the serial number in hexadecimal, for example serial 255 gives
			// ff.p12. An existing file with that name is overwritten.
			File file = new File(pkcs12Dir(), chain[0].getSerialNumber().toString(16) + ".p12");
			OutputStream out = new FileOutputStream(file);
			try {
				keyStore.store(out, password);
			} finally {
				out.close();
			}
			// The pending key is removed only after the store succeeded. The result of delete is
			// not checked.
			pending.delete();
			pkcs12InstalledPath = file.getAbsolutePath();
			tokenPassword = new String(password);
		} else {
			KeyContainerPKCS11 container = openToken(null, null, null);
			if (!login(container)) {
				info.setStatus(CertRequestInfo.STATUS_CANCEL);
				return info;
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS11", container.getProviderName());
			keyStore.load(null, null);
			for (int i = 0; i < chain.length; i++) {
				// Only certificates are written, each labelled with its subject name. The key
				// already on the token is not touched.
				keyStore.setCertificateEntry("label:" + quote(chain[i].getSubjectX500Principal().getName()), chain[i]);
			}
		}
		info.setResponse("OK");
		return info;
	}

	/**
	 * Changes the user PIN of the token given (the one present when none is given).
	 */
	public CertRequestInfo changePin(String manufacterId, String model, String serialNumber) throws Exception {
		CertRequestInfo info = new CertRequestInfo();
		// Only the status and the answer are copied. A failure reaches the caller as a thrown
		// exception.
		ResponseInfo response = changePin(openToken(manufacterId, model, serialNumber));
		info.setStatus(response.getStatus());
		info.setResponse(response.getResponse());
		return info;
	}

	/**
	 * Changes the user PIN of the token present.
	 */
	public ResponseInfo changePinByUser() throws Exception {
		return changePin(openToken(null, null, null));
	}

	private ResponseInfo changePin(KeyContainerPKCS11 container) throws Exception {
		ResponseInfo response = new ResponseInfo();
		char[] oldPin = askPassword("PIN", "Digite o PIN atual");
		// The new PIN is asked only when the current one was given. Cancelling either prompt
		// returns STATUS_CANCEL before the token is touched.
		char[] newPin = oldPin == null ? null : askPassword("PIN", "Digite o novo PIN");
		if (newPin == null) {
			response.setStatus(ResponseInfo.STATUS_CANCEL);
			return response;
		}
		Token token = container.getSlot().getToken();
		// setPIN runs inside the user session opened with the old PIN.
		token.loginUser(oldPin);
		token.setPIN(oldPin, newPin);
		token.logout();
		tokenPassword = new String(newPin);
		response.setResponse("OK");
		return response;
	}

	/**
	 * Erases the token chosen by the user parameters (or by the others) and sets its new user
	 * PIN; the security officer PIN is asked of the user.
	 */
	public CertRequestInfo clearToken(String userTokenManufacterId, String userTokenModel, String userTokenSerialNumber,
			String tokenManufacterId, String tokenModel, String tokenSerialNumber) throws Exception {
		CertRequestInfo info = new CertRequestInfo();
		// Only the user serial number selects the user arguments. User manufacturer and model
		// without it are ignored.
		boolean byUser = userTokenSerialNumber != null && !userTokenSerialNumber.trim().isEmpty();
		KeyContainerPKCS11 container = byUser ? openToken(userTokenManufacterId, userTokenModel, userTokenSerialNumber)
				: openToken(tokenManufacterId, tokenModel, tokenSerialNumber);
		char[] soPin = askPassword("PIN", "Digite o PIN de administrador (SO)");
		char[] userPin = soPin == null ? null : askPassword("PIN", "Digite o novo PIN do usuario");
		if (userPin == null) {
			info.setStatus(CertRequestInfo.STATUS_CANCEL);
			return info;
		}
		Token token = container.getSlot().getToken();
		// The token is reinitialised under the SO PIN and keeps its current label.
		token.initialize(soPin, container.getTokenLabel());
		// initPIN needs the SO session opened here.
		token.loginSo(soPin);
		token.initPIN(userPin);
		token.logout();
		tokenSOPassword = new String(soPin);
		tokenPassword = new String(userPin);
		info.setResponse("OK");
		return info;
	}

	/**
	 * Installs the key and certificates of a PKCS#12 on the token present. The page sends the
	 * PKCS#12 password encrypted, and the project has no key to decrypt it: the user types it.
	 * 
	 * @param encodedPkcs12 the PKCS#12, Base64
	 */
	public ResponseInfo installPKCS12(String encodedPkcs12, String encryptedPKCS12Password) throws Exception {
		ResponseInfo response = new ResponseInfo();
		// The password is asked before the token is opened, so a wrong password fails before any
		// PIN prompt.
		char[] password = askPassword("PKCS#12", "Digite a senha do arquivo PKCS#12");
		if (password == null) {
			response.setStatus(ResponseInfo.STATUS_CANCEL);
			return response;
		}
		KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
		// The MIME decoder accepts Base64 broken into lines.
		pkcs12.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(encodedPkcs12)), password);

		KeyContainerPKCS11 container = openToken(null, null, null);
		if (!login(container)) {
			response.setStatus(ResponseInfo.STATUS_CANCEL);
			return response;
		}
		KeyStore token = KeyStore.getInstance("PKCS11", container.getProviderName());
		token.load(null, null);
		for (Enumeration<String> aliases = pkcs12.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			if (pkcs12.isKeyEntry(alias)) {
				// Only key entries are copied, each with its chain. The token key gets no password
				// of its own because login protects it.
				token.setKeyEntry("label:" + quote(alias), pkcs12.getKey(alias, password), null, pkcs12.getCertificateChain(alias));
			}
		}
		response.setResponse("OK");
		return response;
	}

	/**
	 * Reads the identity of the token chosen by the user parameters (any token present when none
	 * is given).
	 */
	public void loadTokenInfo(String userTokenManufacterId, String userTokenModel, String userTokenSerialNumber)
			throws Exception {
		openToken(userTokenManufacterId, userTokenModel, userTokenSerialNumber);
	}

	private static String quote(String text) {
		// Quotes inside the text are removed, not escaped, so a"b becomes "ab".
		return "\"" + text.replace("\"", "") + "\"";
	}

	private static X509Certificate[] decodeChain(String certChain) throws Exception {
		// The MIME decoder skips line breaks and other non-Base64 characters. generateCertificates
		// accepts PKCS#7 or one or more certificates.
		byte[] data = Base64.getMimeDecoder().decode(certChain.trim());
		Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(data));
		List<X509Certificate> list = new ArrayList<X509Certificate>();
		for (Certificate cert : certs) {
			list.add((X509Certificate) cert);
		}
		return list.toArray(new X509Certificate[list.size()]);
	}

	private static String toPEM(String type, byte[] der) {
		// The Base64 is wrapped at 64 characters per line with LF line ends.
		return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
				+ "\n-----END " + type + "-----\n";
	}

	private static byte[] fromPEM(String pem) {
		StringBuilder base64 = new StringBuilder();
		// Lines are split on CRLF, LF or the two characters backslash and n, so PEM whose line
		// breaks arrive escaped is also accepted.
		for (String line : pem.split("\r?\n|\\\\n")) {
			// The BEGIN and END lines are dropped and only the Base64 lines are kept.
			if (!line.startsWith("-----")) {
				base64.append(line.trim());
			}
		}
		return Base64.getDecoder().decode(base64.toString());
	}

	private static File pkcs12Dir() throws IOException {
		File dir = new File(ConfigurationManager.SDK_WEB_DIR, PKCS12_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Diretorio nao pode ser criado: " + dir);
		}
		return dir;
	}

	/**
	 * The file of the key waiting for the certificate of the public key: named after its SHA-256.
	 */
	private static File pendingKeyFile(PublicKey publicKey) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(publicKey.getEncoded());
		StringBuilder name = new StringBuilder();
		// Only the first 16 bytes of the hash are used, giving a name of 32 hex characters.
		for (int i = 0; i < 16; i++) {
			name.append(String.format("%02x", hash[i] & 0xff));
		}
		return new File(pkcs12Dir(), name + PENDING_SUFFIX);
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		// Only the owner may read or write the file: it holds a private key.
		file.createNewFile();
		// Access is first removed for everyone and then given back to the owner, all before any
		// data is written. This also applies when the file already existed.
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setWritable(false, false);
		file.setWritable(true, true);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The array is sized from the file length. If the stream ends early, the rest of the
			// array stays zero.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int len = in.read(data, off, data.length - off);
				if (len < 0) {
					break;
				}
				off += len;
			}
			return data;
		} finally {
			in.close();
		}
	}
}
