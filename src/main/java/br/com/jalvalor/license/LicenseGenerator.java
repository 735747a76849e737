/*
 * Command-line tool that, depending on the first argument, creates a key pair with a self-signed
 * certificate in a keystore file, lists a keystore's aliases, exports a certificate's public key
 * into a text file, writes a signed license file, or reads a license back and prints its
 * properties. main checks the arguments, then calls registerProviders before the chosen operation
 * so that every cryptographic object comes from the one provider it installs. Each operation gets
 * its password from the modal dialog in promptPassword and loads the keystore through openStore.
 * The license file is Base64 of a length-prefixed property block followed by a length-prefixed
 * signature, which is the layout LicenseValidator parses.
 */
package br.com.jalvalor.license;

import StringDecoder.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;

/**
 * <p>LicenseGenerator realiza a criação da licença
 * de uso e distribuição da ferramenta. O processo de geração
 * da licença possui os seguintes passos:<br>
 * 1) Criação de um arquivo de keystore que armazena o par de chaves
 *    utilizadas na assinatura, a partir de uma senha informada pelo usuário<br>
 * 2) Criação do certificado público a que corresponde o par de chaves criado
 *    no passo anterior. Este certificado será também armazenado no mesmo arquivo
 *    de keystore.<br>
 * 3) Criação e assinatura do conteúdo da licença
 */
public class LicenseGenerator implements ActionListener {

    /**
     * Dialog that is hidden when the user presses Enter in the password field.
     */
    private Window owner;

    /**
     * Instances only serve as the password field's listener, so the constructor is private.
     */
    private LicenseGenerator(Window owner) {
        super();
        this.owner = owner;
    }

    /**
     * Hiding the modal dialog lets the blocked setVisible(true) call in promptPassword return, so
     * the typed password can be read.
     */
    public void actionPerformed(ActionEvent e) {
        this.owner.setVisible(false);
    }

    /**
     * Size is clamped to the screen so the offsets never go negative; for a 1920x1080 screen and a
     * 300x100 window the location is (810, 490).
     */
    private static void centerWindow(Window w) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension windowSize = w.getSize();

		if (windowSize.height > screenSize.height) {
			windowSize.height = screenSize.height;
		}
		if (windowSize.width > screenSize.width) {
			windowSize.width = screenSize.width;
		}

		w.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
	}

    /**
     * Blocks until the dialog is hidden, by Enter or by closing the window, then returns what was
     * typed; an empty array is possible, and every caller treats it as a cancelled prompt.
     */
    private static char[] promptPassword() {
    	JDialog passwordDialog = new JDialog((JFrame) null, StringTable.get(256614), true);
		JPasswordField passwordField = new JPasswordField(12);
		passwordDialog.getContentPane().add(passwordField);
		passwordField.addActionListener(new LicenseGenerator(passwordDialog));
		passwordDialog.pack();
		passwordDialog.setResizable(false);
		LicenseGenerator.centerWindow(passwordDialog);
		// Modal dialog: this call does not return until the dialog is hidden.
		passwordDialog.setVisible(true);
		return passwordField.getPassword();
	}

	/**
	 * Adds a new key entry to the keystore, creating the file if needed: prompt for the password,
	 * load or initialise the store, refuse an existing alias, generate the key pair, build and
	 * sign a certificate, store the entry, then rewrite the whole file.
	 */
	private static void createLicense(String keystoreName, int keysize, String alias) throws Exception {

		// Solicita senha ao usuário
		char[] password = promptPassword();
		// An empty or missing password stops here, before any file is opened or created.
		if (password == null || password.length == 0) {
			System.out.println(StringTable.get(256493));
			return;
		}

		KeyStore keystore = CryptoFactory.getFactory().createKeyStore(StringTable.get(-23528), StringTable.get(-28461));
		FileInputStream fis = null;
		File file = new File(keystoreName);
		// A null stream makes load start an empty keystore protected by the typed password.
		if (!file.exists()) {
			// If the keystore doesn't exist, creates a new one
			keystore.load(null, password);
		}
		else {
			// If the keystore exists, opens and verify if the alias doesn't exist
			System.out.println(StringTable.get(257296));
			fis = new FileInputStream(file);
			keystore.load(fis, password);
			// An existing alias is never overwritten; the method returns without generating keys.
			if (keystore.containsAlias(alias)) {
				System.out.println(StringTable.get(257316) + alias + StringTable.get(257324));
				return;
			}
			fis.close();
		}

		// Gera o par de chaves
		System.out.println(StringTable.get(257357));
		KeyPairGenerator keyGen = CryptoFactory.getFactory().createKeyPairGenerator(StringTable.get(248645), StringTable.get(-28461));
		// keysize comes from the command line, which main has already checked is a non-negative
		// integer.
		keyGen.initialize(keysize);
		KeyPair rsaKeyPair = keyGen.generateKeyPair();

		// Gera o certificado auto-assinado com a chave gerada
		System.out.println(StringTable.get(257380));
		X509CertificateImpl cert = new X509CertificateImpl();

		// Serial number is the entry count before this entry is added, so the first entry of a new
		// store gets 0 and the next one 1.
		int nextSerialValue = keystore.size();
		cert.setSerialNumber(new BigInteger(Integer.toString(nextSerialValue)));
		X509Principal principal = new X509Principal();
		// Issuer and subject are the same principal, so the certificate is self-signed; its common
		// name is the alias plus a fixed suffix.
		principal.add(X509Principal.COMMON_NAME, alias + StringTable.get(257406));
		cert.setIssuer(principal);
		cert.setSubject(principal);
		cert.setSignatureAlgorithm(StringTable.get(257426));
		cert.setPublicKey(rsaKeyPair.getPublic());
		// Validity ends a fixed 118719488 milliseconds after the current time and starts now.
		cert.setNotAfter(new Date(System.currentTimeMillis() + 118719488L));
		cert.setNotBefore(new Date());
		// Signed last, after every field is set, with the private key of the pair it certifies.
		cert.sign(rsaKeyPair.getPrivate());

		// Grava o certificado privado no keystore
		System.out.println(StringTable.get(257437));
		// One-element chain, since the self-signed certificate is its own issuer.
		X509Certificate[] chain = new X509Certificate[1];
		chain[0] = cert;
		// The private key is protected with the keystore password; writeLicense depends on this
		// because it uses a single password for both the store and the key.
		keystore.setKeyEntry(alias, rsaKeyPair.getPrivate(), password, chain);

		// Rewrites the file with the whole store, so entries loaded earlier are kept.
		FileOutputStream fos = new FileOutputStream(file);
		keystore.store(fos, password);
		System.out.println(StringTable.get(257460));
	}
	
	/**
	 * Overload that always prompts for the password.
	 */
	private static KeyStore openStore(String keystoreName) throws Exception {
		return openStore(keystoreName, null);
	}

	/**
	 * Returns null, after printing a message, when the file does not exist or the password is
	 * empty; every caller checks for null.
	 */
	private static KeyStore openStore(String keystoreName, char[] password) throws Exception {
		File file = new File(keystoreName);
		if (!file.exists()) {
			System.out.println(StringTable.get(233990) + keystoreName + StringTable.get(256463));
			return null;
		}
		// Solicita senha ao usuário
		if (password == null) {
			password = promptPassword();
		}
		if (password == null || password.length == 0) {
			System.out.println(StringTable.get(256493));
			return null;
		}

		FileInputStream fis = new FileInputStream(file);
		KeyStore keystore = CryptoFactory.getFactory().createKeyStore(StringTable.get(-23528), StringTable.get(-28461));
		keystore.load(fis, password);
		fis.close();
		return keystore;
	}

	private static void listAliases(String keystoreName) throws Exception {
		KeyStore store = openStore(keystoreName);
		if (store != null) {
			// Prints one alias per line.
			for (Enumeration e = store.aliases(); e.hasMoreElements();) {
				String alias = (String) e.nextElement();
				System.out.println(alias);
			}
		}
	}

	/**
	 * Writes a text file named filePrefix plus a fixed suffix, in which the Base64 form of the
	 * certificate's encoded public key is embedded among fixed lines of text.
	 */
	private static void exportPublicKey(String keystoreName, String alias, String filePrefix) throws Exception {
		KeyStore store = openStore(keystoreName);
		if (store != null) {
			X509Certificate cert = (X509Certificate) store.getCertificate(alias);
			// No certificate for this alias: print a message and write nothing.
			if (cert == null) {
				System.out.println(StringTable.get(256698) + alias + StringTable.get(256564));
				return;
			}
			byte[] byteKey = cert.getPublicKey().getEncoded();
			// Exporta a chave pública do certificado solicitado
			byte[] encodedByteKey = Base64.base64Encode(byteKey);
			FileWriter fw = new FileWriter(filePrefix + StringTable.get(224231));
			// Every line written below ends with this separator.
			String newline = StringTable.get(192068);
			fw.write(StringTable.get(256723) + newline);
			fw.write(newline);
			fw.write(StringTable.get(256773) + newline);
			fw.write(StringTable.get(256805) + newline);
			fw.write(newline);
			fw.write(StringTable.get(256843) + newline);
			fw.write(StringTable.get(256885) + newline);
			fw.write(newline);
			fw.write(StringTable.get(256917) + filePrefix + StringTable.get(224264) + newline);
			fw.write(newline);
			// Only this line and the one built from filePrefix vary; all other lines are fixed
			// text.
			fw.write(StringTable.get(256937) + new String(encodedByteKey) + StringTable.get(224463) + newline);
			fw.write(newline);
			fw.write(StringTable.get(256984) + newline);
			fw.write(StringTable.get(257035) + newline);
			fw.write(newline);
			fw.write(StringTable.get(257113) + newline);
			fw.write(StringTable.get(257127) + newline);
			fw.write(StringTable.get(257182) + newline);
			fw.write(StringTable.get(257192) + newline);
			fw.write(StringTable.get(257232) + newline);
			fw.write(StringTable.get(257265) + newline);
			fw.write(StringTable.get(257182) + newline);
			fw.write(StringTable.get(257290) + newline);
			fw.write(StringTable.get(74910));
			fw.close();
		}
	}

	/**
	 * Serialises the properties, prints them, signs the exact printed bytes with the alias's
	 * private key and writes the Base64 license to licArchiveName.
	 */
	private static void writeLicense(String keystoreName, String alias, Properties p, String licArchiveName)
			throws Exception {

		// Cria representação em memória da licença
		ByteArrayOutputStream props = new ByteArrayOutputStream();
		// Properties.store also writes the comment and a date line, and these bytes are part of
		// what is signed; the validator verifies over the same bytes, so they must not be rebuilt
		// between signing and writing.
		p.store(props, StringTable.get(256623));
		byte[] propBytes = props.toByteArray();
		System.out.println(StringTable.get(256645));
		System.out.println(new String(propBytes));

		// Solicita senha para montar o arquivo assinado
		char[] password = promptPassword();
		if (password == null || password.length == 0) {
			System.out.println(StringTable.get(256493));
			return;
		}

		KeyStore store = openStore(keystoreName, password);
		if (store != null) {
			// A null result means the alias has no key entry.
			PrivateKey signKey = (PrivateKey) store.getKey(alias, password);
			if (signKey == null) {
				System.out.println(StringTable.get(256665) + alias + StringTable.get(256564));
				return;
			}

			Signature signer = CryptoFactory.getFactory().createSignature(StringTable.get(248645), StringTable.get(-28461));
			signer.initSign(signKey);
			signer.update(propBytes);
			byte[] sig = signer.sign();

			// Montando o arquivo de licença
			ByteArrayOutputStream fullLic = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(fullLic);

			// Tamanho da licença (original)
			dos.writeInt(propBytes.length);
			// Licença (original)
			dos.write(propBytes);
			// Tamanho da assinatura
			dos.writeInt(sig.length);
			// Assinatura
			dos.write(sig);
			dos.flush();
			dos.close();

			// Grava em disco
			byte[] encBytes = Base64.base64Encode(fullLic.toByteArray());
			FileOutputStream lic = new FileOutputStream(licArchiveName);
			lic.write(encBytes);
			lic.close();
		}
	}

	/**
	 * Reads the license file licName, verifies it against the public key of alias in keystore
	 * chave, and prints each property as name and value.
	 */
	private static void appendProperties(String chave, String alias, String licName) throws Exception {

		File lic = new File(licName);
		if (!lic.exists()) {
			System.out.println(StringTable.get(256448) + chave + StringTable.get(256463));
			return;
		}
		DataInputStream licInput = new DataInputStream(new FileInputStream(lic));
		byte[] fullLic = new byte[licInput.available()];
		licInput.readFully(fullLic);

		char[] password = promptPassword();
		if (password == null || password.length == 0) {
			System.out.println(StringTable.get(256493));
			return;
		}

		// The same password is passed on, so openStore does not prompt a second time.
		KeyStore store = openStore(chave, password);
		if (store != null) {
			X509Certificate cert = (X509Certificate) store.getCertificate(alias);
			if (cert == null) {
				System.out.println(StringTable.get(256532) + alias + StringTable.get(256564));
				return;
			}

			PublicKey k = cert.getPublicKey();
			// The constructor throws InvalidLicenseException when the format or signature check
			// fails, so properties are printed only for a license that verified.
			LicenseValidator validator = new LicenseValidator(fullLic, k);
			Enumeration e = validator.getPropertyParams();
			System.out.println(StringTable.get(256584));
			while (e.hasMoreElements()) {
				String propName = (String) e.nextElement();
				System.out.println(StringTable.get(8593) + propName + StringTable.get(77341) + validator.getProperty(propName));
			}
		}
	}
	
	/**
	 * Returns -1 for text that is not an integer; "2048" gives 2048 and "abc" gives -1, and main
	 * treats any negative result as invalid.
	 */
	private static int parseIntOrNegative(String value) {
		try {
			int result = Integer.parseInt(value);
			return result;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Removes every installed provider and then adds one, so from here on only that provider can
	 * serve cryptographic requests; each operation in main calls this first.
	 */
	private static void registerProviders() throws Exception {

		Provider[] providerList = Security.getProviders();
		// The array is a snapshot, so removing providers does not shift the loop.
		for (int p = 0; p < providerList.length; p++) {
			Security.removeProvider(providerList[p].getName());
		}

		String key = "BASE64_LICENSE_PLACEHOLDER";

		// A license key string is registered under a name before the provider is added.
		License.addLicense(StringTable.get(257463), key);

		// Adiciona o provider
		Security.addProvider(new J128());

	}

	/**
	 * @param args
	 *            Os argumentos devem ser:<br>
	 *            - Operação<br>
	 *            - Criação da chave: nome do keystore, tamanho em bits da chave
	 *            e alias do cliente<br>
	 *            - Listagem dos alias: nome do keystore<br>
	 *            - Exportação da chave pública: nome do keystore, alias do cliente
	 *            e nome base do arquivo destino<br>
	 *            - Criação da licença: nome do keystore, alias do cliente,
	 *            arquivo destino e as propriedades da licença<br>
	 *            - Leitura da licença: nome do keystore, alias do cliente e
	 *            arquivo de licença
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		// The first argument must match one of five operation names, ignoring case; otherwise only
		// usage text is printed.
		if (args.length < 1
			|| !(args[0].equalsIgnoreCase(StringTable.get(255177)) ||
					args[0].equalsIgnoreCase(StringTable.get(255190)) ||
					args[0].equalsIgnoreCase(StringTable.get(255202)) || 
					args[0].equalsIgnoreCase(StringTable.get(255219)) || 
					args[0].equalsIgnoreCase(StringTable.get(255236)))) {
			System.out.println(StringTable.get(255249));

		} else if (args[0].equalsIgnoreCase(StringTable.get(255177))) {
			// Key creation needs exactly four arguments with a non-negative integer key size.
			if ((args.length != 4) || (parseIntOrNegative(args[2]) < 0)) {
				System.out.println(StringTable.get(255363));
				System.out.println();
				System.out.println(StringTable.get(255440));
			}
			else {
				registerProviders();
				LicenseGenerator.createLicense(args[1], parseIntOrNegative(args[2]), args[3]);
			}
		} else if (args[0].equalsIgnoreCase(StringTable.get(255190))) {
			if (args.length != 2) {
				System.out.println(StringTable.get(255509));
				System.out.println();
				System.out.println(StringTable.get(255567));
			}
			else {
				registerProviders();
				LicenseGenerator.listAliases(args[1]);
			}
		} else if (args[0].equalsIgnoreCase(StringTable.get(255202))) {
			if (args.length != 4) {
				System.out.println(StringTable.get(255621));
				System.out.println();
				System.out.println(StringTable.get(255702));
			}
			else {
				registerProviders();
				LicenseGenerator.exportPublicKey(args[1], args[2], args[3]);
			}
		} else if (args[0].equalsIgnoreCase(StringTable.get(255219))) {
			// License writing needs at least four arguments; any after the fourth are parsed as
			// property options.
			if (args.length < 4) {
				System.out.println(StringTable.get(255789));
				System.out.println();
				System.out.println(StringTable.get(255980));
				System.out.println();
				System.out.println(StringTable.get(256190));
			}
			else {
				Properties p = new Properties();

				String[] valid = new String[] {
					StringTable.get(1167),
					StringTable.get(1162),
					StringTable.get(1138),
					StringTable.get(1110)
				};
				// Percorre os parâmetros informados procurando propriedades conhecidas
				for (int i = 4; i < args.length; i += 2) {
					for (int j = 0; j < valid.length; j++) {
						// A known property is given as a fixed prefix plus its name and takes the
						// next argument as its value.
						if (args[i].equalsIgnoreCase(StringTable.get(1880) + valid[j])) {
							if (args.length <= i + 1) {
								System.out.println(StringTable.get(256234) + valid[j] + StringTable.get(256244));
								return;
							}
							// The date property must parse with the validator's format unless it
							// equals the special value that verifyDate accepts without any date
							// check.
							if (valid[j].equalsIgnoreCase(StringTable.get(1110)) &&
									!args[i + 1].equalsIgnoreCase(StringTable.get(1128))) {
								try {
									LicenseValidator.dateFormat.parse(args[i + 1]);
								} catch (ParseException e) {
									System.out.println(StringTable.get(256252) + args[i + 1] + StringTable.get(1729));
									return;
								}
							}
							// Registra esta propriedade na licença
							p.put(valid[j], args[i + 1]);
						}
					}
					// This marker takes two following arguments, a free key and its value; the
					// extra i++ plus the loop's += 2 skips all three, so a marker at 4 moves the
					// next check to 7.
					if (args[i].equalsIgnoreCase(StringTable.get(217083))) {
						// Registra este par de chave-valor na licença
						if (args.length <= i + 2) {
							System.out.println(StringTable.get(256267));
							return;
						}
						p.put(args[i + 1], args[i + 2]);
						i++;
					}
				}
				// Providers are registered only after all arguments have been parsed successfully.
				LicenseGenerator.registerProviders();
				LicenseGenerator.writeLicense(args[1], args[2], p, args[3]);
			}
		} else {
			// Remaining operation: read and print a license; needs exactly four arguments.
			if (args.length != 4) {
				System.out.println(StringTable.get(256289));
				System.out.println(StringTable.get(256372));
			}
			else {
				registerProviders();
				LicenseGenerator.appendProperties(args[1], args[2], args[3]);
			}
		}

		// The Swing dialog starts the AWT event thread, which could otherwise keep the JVM
		// running; the early returns in the property parsing skip this call.
		System.exit(0);
	}
}
