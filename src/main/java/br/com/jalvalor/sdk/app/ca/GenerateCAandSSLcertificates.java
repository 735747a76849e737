/*
 * Builds a local certificate authority and a localhost server certificate when the stored set is
 * missing or out of date, then registers the authority with the operating system's trust store.
 * checkAndCreateCerts decides whether to regenerate. If so, it calls loadCaProperties,
 * loadCertProperties, createCACertificate, createSSLCertificate and generateCRL in that fixed
 * order. The CA step leaves its certificate and private key in static fields and writes its .pbk
 * and .crt files, and the server-certificate and CRL steps then use them. Small Swing frames
 * report progress or failure meanwhile, and OS-specific commands install the CA and write a
 * browser preference file.
 */
package br.com.jalvalor.sdk.app.ca;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs10.PKCS10CertificationRequest;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.extns.X509CRLNumberExtension;
import br.com.jalvalor.pkix.x509.extns.X509CertificatePoliciesExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtendedKeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_1_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_2_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_3_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_4_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_6_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_7_OtherName;
import br.com.jalvalor.pkix.x509.imp.X509CPSQualifierInfo;
import br.com.jalvalor.pkix.x509.imp.X509DNSName;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509IPAddressName;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;
import br.com.jalvalor.pkix.x509.imp.X509RFC822Name;
import br.com.jalvalor.pkix.x509.imp.X509StringGeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyInformation;
import br.com.jalvalor.sdk.app.util.AddLicense;
import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.json.JsonList;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.log.Logger;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URI;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Holds all state in static fields shared between the generation steps; no instance is created
 * anywhere in this class.
 */
public class GenerateCAandSSLcertificates {

	/**
	 * Profile inputs for the CA, filled by loadCaProperties and handed to CertPerfil.load in
	 * createCACertificate.
	 */
	private static Map<String, String> caProperties;
	/**
	 * Profile inputs for the server certificate, filled by loadCertProperties and handed to
	 * CertPerfil.load in createSSLCertificate.
	 */
	private static Map<String, String> certProperties;
	/**
	 * Captured once at class initialisation; the CA's default notBefore, its notAfter and the
	 * CRL's nextUpdate are all computed from this instant, not from the time each step runs.
	 */
	private static Date currentDate = new Date();
	/**
	 * Public and mutable: on Windows checkAndCreateCerts overwrites it before any file is read or
	 * written, and every output path in the class is built from it.
	 */
	public static String CERTIFICATE_DIR = ConfigurationManager.SDK_WEB_DIR + File.separator + "CA";
	/**
	 * Set by createCACertificate and read afterwards by createSSLCertificate for the issuer name
	 * and subject key identifier, and by generateCRL for issuer and algorithm; null until then.
	 */
	private static X509CertificateImpl caCert;
	/**
	 * Signs the CA certificate itself, the server certificate and the CRL.
	 */
	private static PrivateKey caPrivateKey;

	/**
	 * Validity span in years; declared long so the millisecond products built from it are
	 * evaluated in long arithmetic.
	 */
	private static final long YEARS = 10;
	/**
	 * Marker embedded in the CA common name; a stored CA whose common name lacks it forces full
	 * regeneration.
	 */
	private static final String VERSION = "- v2 - ";

	/**
	 * Command-line entry point that runs the whole check-and-generate sequence.
	 */
	public static void main(String[] args) throws Exception {
		checkAndCreateCerts();
	}

	/**
	 * Regenerates everything when the CA directory is not a directory, does not hold exactly six
	 * entries, or the stored CA lacks the VERSION marker. When the server key is generated
	 * locally, a full run writes six files there: the CA .pbk and .crt, the server certificate's
	 * .pbk, .crt and .pfx named after its common name, and LatestCRL.crl. A complete earlier run
	 * therefore counts 6, and any missing or extra file forces a rebuild.
	 */
	@SuppressWarnings("deprecation")
	public static void checkAndCreateCerts() throws Exception {
		// On Windows the first existing candidate wins: the working directory's CA folder, then
		// the two Program Files locations; if none exists it falls back to a relative ./CA, which
		// is created below.
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			CERTIFICATE_DIR = Paths.get(".").toAbsolutePath().normalize().toString() + File.separator + "CA";
			File caDir = new File(CERTIFICATE_DIR);
			if (!caDir.exists()) {
				CERTIFICATE_DIR = "C:\\Program Files\\ExampleCo\\SDK-Desktop\\CA";
			}
			caDir = new File(CERTIFICATE_DIR);
			if (!caDir.exists()) {
				CERTIFICATE_DIR = "C:\\Program Files (x86)\\ExampleCo\\SDK-Desktop\\CA";
			}
			caDir = new File(CERTIFICATE_DIR);
			if (!caDir.exists()) {
				CERTIFICATE_DIR = "." + File.separator + "CA";
			}
		}
		AddLicense.addLicense(true);

		// The progress frame is built here but stays hidden until regeneration is actually needed.
		JFrame keyGen = buildGeyGenPanel();
		// The parent SDK directory is created first because mkdir creates only one level, and by
		// default the CA directory lives beneath it.
		File sdkDir = new File(ConfigurationManager.SDK_WEB_DIR);
		if (!sdkDir.exists()) {
			sdkDir.mkdir();
		}
		File caDir = new File(CERTIFICATE_DIR);
		if (!caDir.exists()) {
			// If the directory cannot be created, the failure frame replaces the progress frame,
			// so the later setVisible(true) shows the failure message instead.
			if (!caDir.mkdir()) {
				keyGen.setVisible(false);
				keyGen.dispose();
				keyGen = buildKeyGenFailurePanel();
			}
		}
		// Verify whether the certificate is the latest version
		// If not, a new one is generated
		String caFilePath = CERTIFICATE_DIR + File.separator + "SDK-Desktop-CA.crt";
		File caFile = new File(caFilePath);
		boolean upToDateCertificate = false;
		// Only whether the CA common name contains VERSION is checked; the random number after the
		// marker plays no part.
		if (caFile.exists()) {
			X509CertificateImpl cert = new X509CertificateImpl(new FileInputStream(caFile));
			String commonName = cert.getSubject().getFirst(X509Principal.COMMON_NAME);
			if (commonName.contains(VERSION)) {
				upToDateCertificate = true;
			}
		}
		caFile = null;
		Process proc;
		Runtime rt = Runtime.getRuntime();
		// isDirectory is tested first, so listFiles, which returns null for a non-directory, is
		// only reached for a real directory.
		if (!caDir.isDirectory() || caDir.listFiles().length != 6 || !upToDateCertificate) {
			keyGen.setVisible(true);
			System.out.println("Faltam arquivos. Gerar tudo de novo.");
			// The loaders must run before the create steps, and createCACertificate before the
			// other two, since they read caCert, caPrivateKey and the CA files it writes.
			loadCaProperties();
			loadCertProperties();
			createCACertificate();
			createSSLCertificate();
			generateCRL();
			String osName = System.getProperty("os.name").toLowerCase();
			// windows
			if (osName.indexOf("win") >= 0) {
				// certutil adds the CA file to the Root store; the path is quoted because the
				// candidate directories contain spaces.
				proc = rt.exec("certutil.exe -addstore Root \"" + caFilePath + "\"");
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

				BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				Json log = new Json();
				JsonList list = new JsonList();
				// read the output from the command
				String s = null;
				// Standard output is drained fully before standard error is read, and any output
				// lines are logged through Logger under one key.
				while ((s = stdInput.readLine()) != null) {
					System.out.println(s);
					list.addItem(s);
				}
				if (list.size() > 0) {
					log.addParam("Add Certificate Output", list);
					Logger.getInstance().inserLog(log);
					log = new Json();
					list = new JsonList();
				}

				// read any errors from the attempted command
				while ((s = stdError.readLine()) != null) {
					System.out.println(s);
					list.addItem(s);

				}
				// Any text at all on standard error counts as an install failure: it is logged
				// through AppLogger and the progress frame is swapped for the install-failure
				// frame.
				if (list.size() > 0) {
					log.addParam("Add Certificate Output", list);
					AppLogger.getInstance().inserLog(log);
					log = new Json();
					list = new JsonList();
					keyGen.setVisible(false);
					keyGen.dispose();
					buildKeyInstallFailurePanel().setVisible(true);
				}
				// Let Firefox reads windows certificates
				String[] firefoxPaths = {
					"C:\\Program Files\\Mozilla Firefox\\defaults\\pref",
					"C:\\Program Files (x86)\\Mozilla Firefox\\defaults\\pref"
				};
				File firefoxLocation = null;
				FileWriter writer = null;
				// Each candidate defaults directory that exists gets the preference file, so both
				// may receive it when both are present.
				for (String possiblePath : firefoxPaths) {
					firefoxLocation = new File(possiblePath);
					if (firefoxLocation.exists()) {
						firefoxLocation = new File(possiblePath + "\\trustwincerts.js");
						writer = new FileWriter(firefoxLocation);
						writer.write("/* Allows Firefox reading Windows certificates */\n"
								+ "pref(\"security.enterprise_roots.enabled\", true);");
						writer.flush();
						writer.close();
					}
				}
				firefoxLocation = null;
				writer = null;
				// linux
			} else if (osName.contains("nux")) {
				// The copy is awaited before the trust-store update starts. Both need sudo to
				// succeed without a prompt.
				proc = Runtime.getRuntime()
						.exec("sudo cp " + CERTIFICATE_DIR + File.separator + "SDK-Desktop-CA.crt /usr/local/share/ca-certificates/");
				proc.waitFor();
				proc = Runtime.getRuntime().exec("sudo update-ca-certificates");
				// Let Firefox reads linux certificates
				String[] libDirectories
						= {
							"/usr/lib",
							"/usr/lib64"
						};
				// Collects every entry of the library directories whose name starts with the shown
				// prefix; the capacity of 20 is only a sizing hint.
				List<String> paths = new ArrayList<String>(20);
				for (String libDirectory : libDirectories) {
					File dir = new File(libDirectory);
					if (dir.exists() && dir.isDirectory()) {
						String[] allLibs = dir.list();
						for (String lib : allLibs)	{
							if (lib.startsWith("firefox-"))	{
								// Each matching library entry is stored as directory, file
								// separator and entry name. Only the paths whose File exists get
								// the preference file.
								paths.add(libDirectory + File.separator + lib);
							}
						}
					}
				}
				String[] firefoxPaths = paths.toArray(new String[0]);
				File firefoxLocation = null;
				FileWriter writer = null;
				// On Linux the file goes straight into each matched library directory, joined with
				// File.separator rather than the fixed backslash used on Windows.
				for (String possiblePath : firefoxPaths) {
					firefoxLocation = new File(possiblePath);
					if (firefoxLocation.exists()) {
						firefoxLocation = new File(possiblePath + File.separator + "trustwincerts.js");
						writer = new FileWriter(firefoxLocation);
						writer.write("/* Allows Firefox reading Linux certificates */\n"
								+ "pref(\"security.enterprise_roots.enabled\", true);");
						writer.flush();
						writer.close();
					}
				}
				// mac
			} else if (osName.contains("darwin") || osName.contains("mac")) {
				// Only this one command is issued on macOS; no browser preference file is written
				// there.
				proc = Runtime.getRuntime().exec("sudo security add-trusted-cert -d -r trustRoot -k \\Library\\Keychains\\login.keychain " + CERTIFICATE_DIR + File.separator + "SDK-Desktop-CA.crt");
			}
			keyGen.setVisible(false);
			// The local site opens only when the OS name contains "windows", a narrower test than
			// the "win" check used above.
			if (Desktop.isDesktopSupported() && osName.contains("windows")) {
				Desktop.getDesktop().browse(new URI("http://localhost:8585/site/index.html"));
			}
		} else {
			System.out.println("Diretorio OK");
		}
		// Runs on both branches, so the progress or mkdir-failure frame built at the start is
		// released either way.
		keyGen.dispose();
		keyGen = null;
	}

	/**
	 * The common name gets a suffix from nextInt() % 100, which lies in -99..99 because Java's
	 * remainder keeps the dividend's sign; for example nextInt() = -1234567 gives -67 and the name
	 * "SDK-Desktop-CA- v2 - -67". The VERSION marker inside it is what checkAndCreateCerts looks
	 * for on the next run.
	 */
	private static void loadCaProperties() {
		caProperties = new HashMap<String, String>();
		caProperties.put("CommonName", "SDK-Desktop-CA" + VERSION + new Random().nextInt() % 100);
		caProperties.put("Organization", "SDK");
		caProperties.put("OrganizationUnit", "ExampleCo");
		caProperties.put("KeySize", "2048");
	}

	/**
	 * The server certificate is issued for localhost. The two extended key usages are stored under
	 * numbered keys. The distribution point URL ends in LatestCRL.crl, the same file name
	 * generateCRL writes.
	 */
	private static void loadCertProperties() throws Exception {
		certProperties = new HashMap<String, String>();
		certProperties.put("CommonName", "localhost");
		certProperties.put("Organization", "SDK");
		certProperties.put("OrganizationUnit", "ExampleCo");
		certProperties.put("CRLDistributionPointURL", "http://localhost:8585/LatestCRL.crl");
		certProperties.put("KeySize", "1024");
		certProperties.put("PKCS12_Password", generatePassword());
		certProperties.put("ExtendedKeyUsage.0", "1.3.6.1.5.5.7.3.1");
		certProperties.put("ExtendedKeyUsage.1", "1.3.6.1.5.5.7.3.2");
		certProperties.put("PolicyId", "1.3.6.1.4.1.11632.100");
	}

	/**
	 * Returns a constant, so the PKCS12 key entry and the keystore get the same password on every
	 * run.
	 */
	private static String generatePassword() throws Exception {
		String pass = "12345678";
		return pass;
	}

	/**
	 * Generates the CA key pair and writes the encoded public key to SDK-Desktop-CA.pbk. It then
	 * builds a certificate whose issuer and subject are the same principal, signs it with the CA's
	 * own key and writes its encoding to SDK-Desktop-CA.crt. caCert and caPrivateKey stay set for
	 * the later steps.
	 */
	private static void createCACertificate() throws Exception {
		CertPerfil caProfile = new CertPerfil();
		caProfile.load(caProperties);
		System.out.println("Gerando par de Chaves...");
		caPrivateKey = null;
		PublicKey caPublicKey = null;


		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		keyPairGenerator.initialize(caProfile.getKeySize());
		KeyPair caKeyPair = keyPairGenerator.genKeyPair();
		caPrivateKey = caKeyPair.getPrivate();
		caPublicKey = caKeyPair.getPublic();

		System.out.println("Gravando chave publica em " + CERTIFICATE_DIR + File.separator
				+ "SDK-Desktop-CA.pbk...");

		// createSSLCertificate later opens this file again from CERTIFICATE_DIR, so it must be
		// written before that step runs.
		byte[] bPbk = caPublicKey.getEncoded();
		FileOutputStream foPBK
				= new FileOutputStream(CERTIFICATE_DIR + File.separator + "SDK-Desktop-CA.pbk");
		foPBK.write(bPbk);
		foPBK.close();
		System.out.println("Par de chaves gerado com sucesso!");

		// The returned instance is discarded; the call is made before any algorithm name is set on
		// the certificate.
		AlgorithmMap.getInstance();
		System.out.println("Gerando Certificado ...");

		caCert = new X509CertificateImpl();
		// nextInt() % 1000 lies in -999..999 and the sign is dropped, giving 0..999; for example
		// -4321 gives -321 and serial 321. Integer.MIN_VALUE % 1000 is -648, so the negation
		// cannot overflow.
		int rdn = new java.util.Random().nextInt() % 1000;
		if (rdn < 0) {
			rdn = -rdn;
		}
		caCert.setSerialNumber(new BigInteger(Integer.toString(rdn)));

		X509Principal issuer = new X509Principal();

		// Each name attribute is added only when the profile supplies it.
		if (caProfile.getCountry() != null) {
			issuer.add(X509Principal.COUNTRY_NAME, caProfile.getCountry());
		}

		if (caProfile.getOrganization() != null) {
			issuer.add(X509Principal.ORGANIZATION_NAME, caProfile.getOrganization());
		}

		// Organization units become one attribute per list entry, in list order.
		if (caProfile.getOrganizationUnit() != null
				&& caProfile.getOrganizationUnit().size() > 0) {
			ArrayList<String> orgUnitList = caProfile.getOrganizationUnit();
			for (int j = 0; j < orgUnitList.size(); j++) {
				issuer.add(X509Principal.ORGANIZATIONAL_UNIT_NAME, orgUnitList.get(j));
			}
		}

		if (caProfile.getLocality() != null) {
			issuer.add(X509Principal.LOCALITY_NAME, caProfile.getLocality());
		}

		if (caProfile.getState() != null) {
			issuer.add(X509Principal.STATE_OR_PROVINCE_NAME, caProfile.getState());
		}

		if (caProfile.getCommonName() != null) {
			issuer.add(X509Principal.COMMON_NAME, caProfile.getCommonName());
		}

		if (caProfile.getEmail() != null) {
			issuer.add(X509Principal.EMAIL_ADDRESS, caProfile.getEmail());
		}

		// Issuer and subject are the same principal, so the certificate is self-issued and is
		// signed below with its own private key.
		caCert.setIssuer(issuer);
		caCert.setSubject(issuer);
		caCert.setSignatureAlgorithm("SHA512WithRSA");
		caCert.setPublicKey(caPublicKey);

		//---------------- extensions ---------------
		X509Extensions extensions = new X509Extensions();

		// This identifier, computed from the CA public key, is read back by createSSLCertificate
		// to form the server certificate's authority key identifier.
		X509SubjectKeyIdentifierExtension subjectKeyIdentifier
				= new X509SubjectKeyIdentifierExtension(caPublicKey, false);
		extensions.addExtension(subjectKeyIdentifier);

		X509BasicConstraintsExtension bc
				= new X509BasicConstraintsExtension(true, 0, true);
		extensions.addExtension(bc);

		// Only certificate signing and CRL signing are enabled for the CA key.
		X509KeyUsageExtension keyUsage = new X509KeyUsageExtension(true);
		keyUsage.setKeyCertSign(true);
		keyUsage.setCrlSign(true);
		extensions.addExtension(keyUsage);

		if (caProfile.getPolicyId() != null) {
			X509CertificatePoliciesExtension policy
					= new X509CertificatePoliciesExtension(false);

			PolicyInformation pInfo = new PolicyInformation();
			pInfo.setPolicyIdentifier(new ASN1ObjectIdentifier(caProfile.getPolicyId()));

			X509PolicyInformation policyInfo = new X509PolicyInformation(pInfo);
			if (caProfile.getCPSQualifierInfo() != null) {
				policyInfo.addQualifier(
						new X509CPSQualifierInfo(caProfile.getCPSQualifierInfo()));
				policy.addPolicy(policyInfo);
			}
			extensions.addExtension(policy);
		}

		caCert.setExtensions(extensions);

		// Without a profile value, notBefore is currentDate.
		if (caProfile.getNotBefore() == null) {
			caCert.setNotBefore(currentDate);
		} else {
			caCert.setNotBefore(caProfile.getNotBefore());
		}

		// 10 * 365 * 24 * 60 * 60 * 1000 = 315,360,000,000 ms, ten 365-day years without leap
		// days; the end date counts from currentDate even when the profile sets another notBefore.
		long deltaMillis = YEARS * 365 * 24 * 60 * 60 * 1000;
		Date notAfter = new Date(currentDate.getTime() + deltaMillis);
		caCert.setNotAfter(notAfter);
		caCert.sign(caPrivateKey, null);

		System.out.println("Gravando Certificado em " + CERTIFICATE_DIR + File.separator
				+ "SDK-Desktop-CA.crt");
		FileOutputStream fosCert
				= new FileOutputStream(CERTIFICATE_DIR + File.separator + "SDK-Desktop-CA.crt");
		fosCert.write(caCert.getEncoded());
		fosCert.close();
	}

	/**
	 * Issues the server certificate under the CA built in this run. The public key comes from a
	 * fresh key pair, also written to <CommonName>.pbk, or from a PKCS#10 request file named in
	 * the profile. In the request case no private key exists locally and no .pfx is written.
	 * Issuer name and key identifier come from the in-memory caCert, while the CA certificate file
	 * is read back for logging and for the keystore.
	 */
	private static void createSSLCertificate() throws Exception {
		CertPerfil sslCertProfile = new CertPerfil();
		sslCertProfile.load(certProperties);

		PublicKey sslCertPublicKey = null;
		PrivateKey sslCertPrivateKey = null;

		if (sslCertProfile.getCSR_File() == null) {
			System.out.println("Gerando para de Chaves...");

			KeyPairGenerator sslKeyPairGenerator = KeyPairGenerator.getInstance("RSA");
			sslKeyPairGenerator.initialize(sslCertProfile.getKeySize());
			KeyPair kp = sslKeyPairGenerator.genKeyPair();
			sslCertPrivateKey = kp.getPrivate();
			sslCertPublicKey = kp.getPublic();

			System.out.println("Gravando chave publica: " + CERTIFICATE_DIR + File.separator
					+ sslCertProfile.getCommonName() + ".pbk");

			FileOutputStream foPBKS
					= new FileOutputStream(CERTIFICATE_DIR + File.separator + sslCertProfile.getCommonName()
							+ ".pbk");
			foPBKS.write(sslCertPublicKey.getEncoded());
			foPBKS.close();
		} else {
			// Only the public key is taken from the request; the subject is built from the profile
			// instead.
			FileInputStream fiCsr = new FileInputStream(sslCertProfile.getCSR_File());
			byte[] bCsr = new byte[fiCsr.available()];
			fiCsr.read(bCsr);
			fiCsr.close();

			PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(bCsr);
			sslCertPublicKey = p10.getPublicKey();
		}

		FileInputStream fiPBKI
				= new FileInputStream(CERTIFICATE_DIR + File.separator + "SDK-Desktop-CA.pbk");
		byte[] bPBKI = new byte[fiPBKI.available()];
		fiPBKI.read(bPBKI);
		fiPBKI.close();

		// Read back from disk so the keystore holds the CA certificate as createCACertificate
		// wrote it.
		FileInputStream fDigCert = new FileInputStream(CERTIFICATE_DIR + File.separator + "SDK-Desktop-CA.crt");

		byte[] bDigCert = new byte[fDigCert.available()];
		fDigCert.read(bDigCert);
		fDigCert.close();
		X509CertificateImpl digCert = new X509CertificateImpl(bDigCert);

		System.out.println("CACert: " + new String(Base64.base64Encode(bDigCert)));

		AlgorithmMap.getInstance();
		System.out.println("Gerando Certificado ...");

		X509CertificateImpl x509 = new X509CertificateImpl();
		int rdn = new java.util.Random().nextInt() % 1000;
		if (rdn < 0) {
			rdn = -rdn;
		}
		x509.setSerialNumber(new BigInteger(Integer.toString(rdn)));

		// Attributes are added in a different order from the CA name: common name first, country
		// near the end.
		X509Principal subject = new X509Principal();

		if (sslCertProfile.getCommonName() != null) {
			subject.add(X509Principal.COMMON_NAME, sslCertProfile.getCommonName());
		}
		if (sslCertProfile.getOrganization() != null) {
			subject.add(X509Principal.ORGANIZATION_NAME, sslCertProfile.getOrganization());
		}

		if (sslCertProfile.getOrganizationUnit() != null
				&& sslCertProfile.getOrganizationUnit().size() > 0) {
			ArrayList<String> orgUnitList = sslCertProfile.getOrganizationUnit();
			for (int j = 0; j < orgUnitList.size(); j++) {
				subject.add(X509Principal.ORGANIZATIONAL_UNIT_NAME, orgUnitList.get(j));
			}
		}

		if (sslCertProfile.getLocality() != null) {
			subject.add(X509Principal.LOCALITY_NAME, sslCertProfile.getLocality());
		}

		if (sslCertProfile.getState() != null) {
			subject.add(X509Principal.STATE_OR_PROVINCE_NAME, sslCertProfile.getState());
		}

		if (sslCertProfile.getCountry() != null) {
			subject.add(X509Principal.COUNTRY_NAME, sslCertProfile.getCountry());
		}

		if (sslCertProfile.getEmail() != null) {
			subject.add(X509Principal.EMAIL_ADDRESS, sslCertProfile.getEmail());
		}

		x509.setSubject(subject);
		// Copied from the in-memory CA subject so the issuer names the same principal the CA
		// certificate carries as subject.
		x509.setIssuer(caCert.getSubject());
		// The hash name from the profile is joined with WithRSA; a profile hash of SHA256, for
		// example, gives SHA256WithRSA.
		x509.setSignatureAlgorithm(sslCertProfile.getHashAlgorithm() + "WithRSA");
		x509.setPublicKey(sslCertPublicKey);

		//---------------- extensions ---------------
		X509Extensions extensions = new X509Extensions();


		X509SubjectAltNameExtension ext
				= new X509SubjectAltNameExtension(false);

		X509GeneralNameList nameList = new X509GeneralNameList();


		X509DNSName dnsName = new X509DNSName("localhost");
		nameList.add(dnsName);

		X509IPAddressName ipName = new X509IPAddressName(new byte[]{127, 0, 0, 1});
		nameList.add(ipName);

		ext.setNames(nameList);
		extensions.addExtension(ext);


		X509ExtensionObject subjectKeyIdentifier
				= new X509SubjectKeyIdentifierExtension(sslCertPublicKey, false);
		extensions.addExtension(subjectKeyIdentifier);

		// The lookup and cast rely on caCert carrying a subject key identifier, which
		// createCACertificate always adds.
		X509SubjectKeyIdentifierExtension caSKI = (X509SubjectKeyIdentifierExtension) caCert.getExtensions()
				.getExtension(X509SubjectKeyIdentifierExtension.OID);

		X509ExtensionObject authorityKeyIdentifier
				= new X509AuthorityKeyIdentifierExtension(caSKI.getKeyId(), false);
		extensions.addExtension(authorityKeyIdentifier);

		// Key usage by certificate type: null or A1 gives digital signature and key encipherment;
		// S1 gives data and key encipherment; any other type gives all three.
		X509KeyUsageExtension keyUsage = new X509KeyUsageExtension(true);
		if (sslCertProfile.getCertificateType() != null && !sslCertProfile.getCertificateType().equals("A1")) {
			if (sslCertProfile.getCertificateType().equals("S1")) {
				keyUsage.setDataEncipherment(true);
				keyUsage.setKeyEncipherment(true);
			} else {
				keyUsage.setDigitalSignature(true);
				keyUsage.setKeyEncipherment(true);
				keyUsage.setDataEncipherment(true);
				keyUsage.setKeyEncipherment(true);
			}
		} else {
			keyUsage.setDigitalSignature(true);
			keyUsage.setKeyEncipherment(true);
		}
		extensions.addExtension(keyUsage);

		// A second subject alternative name extension, built with true instead of false, collects
		// the email and ICP-Brasil other names and is added only when at least one of them went
		// into its list.
		X509SubjectAltNameExtension subjectAltName
				= new X509SubjectAltNameExtension(true);
		boolean addSAN = false;
		X509GeneralNameList generalNameList
				= new X509GeneralNameList();
		if (sslCertProfile.getEmail() != null) {
			X509RFC822Name email = new X509RFC822Name(sslCertProfile.getEmail());
			generalNameList.add(email);
			addSAN = true;
		}

		// A null TipoPessoa falls into the Pessoa Fisica branch, which needs DataNascimento, CPF,
		// PIS_PASEP, RG and OrgaoExpedidor all non-null before the 1.3.1 other name is added; the
		// 1.3.6 CEI name follows only when CEI is non-empty.
		if (sslCertProfile.getTipoPessoa() == null
				|| sslCertProfile.getTipoPessoa().equalsIgnoreCase("Pessoa Fisica")) {
			if (sslCertProfile.getDataNascimento() != null
					&& sslCertProfile.getCPF() != null
					&& sslCertProfile.getPIS_PASEP() != null
					&& sslCertProfile.getRG() != null
					&& sslCertProfile.getOrgaoExpedidor() != null) {
				ICPBrasil_2_16_76_1_3_1_OtherName icpBrasil
						= new ICPBrasil_2_16_76_1_3_1_OtherName();
				icpBrasil.setBirthDate(sslCertProfile.getDataNascimento());
				icpBrasil.setCPF(sslCertProfile.getCPF());
				icpBrasil.setPisPasep(sslCertProfile.getPIS_PASEP());
				icpBrasil.setRG(sslCertProfile.getRG());
				icpBrasil.setOrgaoEmissor(sslCertProfile.getOrgaoExpedidor());
				generalNameList.add(icpBrasil);
				if (sslCertProfile.getCEI() != null && !sslCertProfile.getCEI().equals("")) {
					ICPBrasil_2_16_76_1_3_6_OtherName cei
							= new ICPBrasil_2_16_76_1_3_6_OtherName();
					cei.setCEI(sslCertProfile.getCEI());
					generalNameList.add(cei);
				}
				addSAN = true;
			}
		} else {
			// The Pessoa Juridica branch needs the same five values plus Responsavel, then adds
			// the 1.3.4, 1.3.2 and 1.3.3 other names, and a 1.3.7 CEI name when CEI is non-empty.
			if (sslCertProfile.getTipoPessoa().equalsIgnoreCase("Pessoa Juridica")
					&& sslCertProfile.getDataNascimento() != null
					&& sslCertProfile.getCPF() != null
					&& sslCertProfile.getPIS_PASEP() != null
					&& sslCertProfile.getRG() != null
					&& sslCertProfile.getOrgaoExpedidor() != null
					&& sslCertProfile.getResponsavel() != null) {
				ICPBrasil_2_16_76_1_3_4_OtherName icpBrasil
						= new ICPBrasil_2_16_76_1_3_4_OtherName();
				icpBrasil.setBirthDate(sslCertProfile.getDataNascimento());
				icpBrasil.setCPF(sslCertProfile.getCPF());
				icpBrasil.setPisPasep(sslCertProfile.getPIS_PASEP());
				icpBrasil.setRG(sslCertProfile.getRG());
				icpBrasil.setOrgaoEmissor(sslCertProfile.getOrgaoExpedidor());
				generalNameList.add(icpBrasil);

				ICPBrasil_2_16_76_1_3_2_OtherName icpRepresentative
						= new ICPBrasil_2_16_76_1_3_2_OtherName();
				icpRepresentative.setResponsavel(sslCertProfile.getResponsavel());
				generalNameList.add(icpRepresentative);

				ICPBrasil_2_16_76_1_3_3_OtherName icpCNPJ = new ICPBrasil_2_16_76_1_3_3_OtherName();
				icpCNPJ.setCNPJ(sslCertProfile.getCNPJ());
				generalNameList.add(icpCNPJ);

				if (sslCertProfile.getCEI() != null && !sslCertProfile.getCEI().equals("")) {
					ICPBrasil_2_16_76_1_3_7_OtherName cei
							= new ICPBrasil_2_16_76_1_3_7_OtherName();
					cei.setCEI(sslCertProfile.getCEI());
					generalNameList.add(cei);
				}
				addSAN = true;
			}
		}
		if (addSAN) {
			subjectAltName.setNames(generalNameList);
			extensions.addExtension(subjectAltName);
		}

		// Each configured usage string is added in array order to one non-critical extension.
		if (sslCertProfile.getExtendedKeyUsageCollection() != null) {
			X509ExtendedKeyUsageExtension eku = new X509ExtendedKeyUsageExtension(false);
			String[] keyUsages = sslCertProfile.getExtendedKeyUsageCollection();
			for (int j = 0; j < keyUsages.length; j++) {
				eku.addUsage(keyUsages[j]);
			}
			extensions.addExtension(eku);
		}

		// The distribution point holds a single URI name taken from the profile.
		if (sslCertProfile.getCRLDistributionPointURL() != null) {
			X509CRLDistributionPointsExtension crlDist
					= new X509CRLDistributionPointsExtension(false);

			X509GeneralNameList gNames = new X509GeneralNameList();
			gNames.add(new X509StringGeneralName(X509GeneralName.URI_NAME,
					sslCertProfile.getCRLDistributionPointURL()));

			X509DistributionPoint point = new X509DistributionPoint();
			point.setDistributionPoint(gNames);

			crlDist.addDistributionPoint(point);

			extensions.addExtension(crlDist);
		}

		// The policy information is added with no qualifiers.
		if (sslCertProfile.getPolicyId() != null) {
			X509CertificatePoliciesExtension policy
					= new X509CertificatePoliciesExtension(false);
			PolicyInformation pInfo = new PolicyInformation();
			pInfo.setPolicyIdentifier(new ASN1ObjectIdentifier(sslCertProfile.
					getPolicyId())
			);
			X509PolicyInformation policyInfo = new X509PolicyInformation(pInfo);
			policy.addPolicy(policyInfo);
			extensions.addExtension(policy);
		}

		x509.setExtensions(extensions);

		// Here the ten-year span counts from the current clock rather than from currentDate.
		long deltaMillis = YEARS * 365 * 24 * 60 * 60 * 1000;
		x509.setNotAfter(new Date(System.currentTimeMillis() + deltaMillis));

		if (sslCertProfile.getNotBefore() == null) {
			x509.setNotBefore(new Date());
		} else {
			x509.setNotBefore(sslCertProfile.getNotBefore());
		}

		// Signed with the CA private key from the static field, which ties this step to a
		// preceding createCACertificate in the same run.
		x509.sign(caPrivateKey, null);

		System.out.println("Gravando Certificado ...");

		FileOutputStream fosCert
				= new FileOutputStream(CERTIFICATE_DIR + File.separator + sslCertProfile.getCommonName()
						+ ".crt");
		fosCert.write(x509.getEncoded());
		fosCert.close();

		//gera o pfx somente se a chave foi gerada aqui
		if (sslCertPrivateKey != null) {
			// The keystore is requested from the provider named J128; getInstance throws if no
			// provider of that name is installed.
			java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12",
					"J128");

			// load(null, null) initialises an empty keystore, which is required before entries can
			// be set.
			ks.load(null, null);
			java.security.cert.X509Certificate[] certs
					= new java.security.cert.X509Certificate[1];
			certs[0] = x509;

			// The alias is the certificate's first common name, localhost with the shown
			// properties. The chain holds only the server certificate, and the CA certificate is
			// stored separately as a certificate entry under certCA.
			ks.setKeyEntry(getAlias((X509CertificateImpl) certs[0]), sslCertPrivateKey,
					sslCertProfile.getPKCS12_Password().toCharArray(), certs);

			ks.setCertificateEntry("certCA", digCert);

			FileOutputStream fos = new FileOutputStream(CERTIFICATE_DIR + File.separator
					+ sslCertProfile.getCommonName() + ".pfx");
			// The keystore is stored under the same profile password that protects the key entry.
			ks.store(fos, sslCertProfile.getPKCS12_Password().toCharArray());
			fos.flush();
			fos.close();
		}
	}

	/**
	 * Gera uma CRL
	 */
	private static void generateCRL() throws Exception {

		// No revoked entries are added here; the CRL carries the issuer, the update times, a CRL
		// number of one and the CA signature.
		X509CRLImpl crl = new X509CRLImpl();

		crl.setIssuer(caCert.getSubject());

		Date atual = new Date();
		crl.setThisUpdate(atual);
		//set the CRL time to be 10 years time
		long deltaMillis = YEARS * 365 * 24 * 60 * 60 * 1000 - 2000;
		// nextUpdate is currentDate + 315,360,000,000 - 2,000 ms, two seconds short of ten 365-day
		// years, while thisUpdate uses the present clock.
		Date notAfter = new Date(currentDate.getTime() + deltaMillis);
		crl.setNextUpdate(notAfter);

		X509Extensions extns = crl.getExtensions();

		X509CRLNumberExtension crlNumber
				= new X509CRLNumberExtension(BigInteger.ONE, false);
		extns.addExtension(crlNumber);

		// Takes the algorithm name from the CA certificate, so the CRL is signed with the same
		// algorithm as the CA.
		crl.setSigningAlgorithm(caCert.getSigAlgName());
		crl.sign(caPrivateKey);


		byte[] bCRLEncoded = crl.getEncoded();

		// The file name matches the last path segment of the server certificate's CRL distribution
		// URL.
		FileOutputStream fos = new FileOutputStream(CERTIFICATE_DIR + File.separator + "LatestCRL.crl");
		fos.write(bCRLEncoded);
		fos.flush();
		fos.close();
	}

	/**
	 * Returns only the first common name of the subject; for the server certificate built here
	 * that is localhost.
	 */
	private static String getAlias(X509CertificateImpl cert) {
		return cert.getSubject().getFirst(X509Principal.COMMON_NAME);
	}

	/**
	 * Builds the progress frame without showing it; it is kept always on top and centred on screen
	 * through the null location reference.
	 */
	private static JFrame buildGeyGenPanel() throws InterruptedException {
		JFrame keyGen = new JFrame();
		JLabel line = new JLabel("Gerando chaves criptograficas para comunicacao com o browser.");
		GroupLayout layout = new GroupLayout(keyGen.getContentPane());
		keyGen.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap()
				)
		);
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap()
				)
		);
		keyGen.pack();
		keyGen.setLocationRelativeTo(null);
		keyGen.setAlwaysOnTop(true);
		return keyGen;
	}

	/**
	 * The single button ends the JVM through System.exit(0); unlike the other two frames, this one
	 * is not set always on top.
	 */
	private static JFrame buildKeyGenFailurePanel() throws InterruptedException {
		JFrame frame = new JFrame();
		JLabel line = new JLabel("Nao foi possivel gerar as chaves criptograficas.");
		JLabel line2 = new JLabel("Execute a aplicacao em modo administrador.");
		JButton botao = new JButton("Encerrar");
		botao.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							System.exit(0);
						} catch (Exception ex) {

						}
					}
				}
		);
		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap()
				)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line2)
						.addContainerGap()
				)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap()
				)
		);
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap()
						.addComponent(line2)
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap()
				)
		);
		frame.pack();
		frame.setLocationRelativeTo(null);
		return frame;
	}

	/**
	 * The Ajuda button opens the local help page only on Windows; any exception while browsing is
	 * logged through AppLogger rather than shown.
	 */
	private static JFrame buildKeyInstallFailurePanel() throws InterruptedException {
		JFrame frame = new JFrame();
		JLabel line = new JLabel("Nao foi possivel adicionar as chaves geradas ao seu navegador.");
		JLabel line2 = new JLabel("Clique em 'Ajuda' para mais informacoes");
		JButton botao = new JButton("Ajuda");
		botao.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							String osName = System.getProperty("os.name").toLowerCase();
							if (osName.indexOf("win") >= 0) {
								Desktop.getDesktop().browse(new URI("http://localhost:8585/site/index.html"));
							}
						} catch (Exception ex) {
							AppLogger.getInstance().insertLog(ex);
						}
					}
				}
		);
		GroupLayout layout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap()
				)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line2)
						.addContainerGap()
				)
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap()
				)
		);
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(
						layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(line)
						.addContainerGap()
						.addComponent(line2)
						.addContainerGap()
						.addComponent(botao)
						.addContainerGap()
				)
		);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setAlwaysOnTop(true);
		return frame;
	}
}
