/*
 * Starts a private slapd on a free loopback port with an mdb database under dc=test and creates
 * the base entry once; the class is skipped through Assume when slapd is absent. The tests run the
 * SDK's LDAP operations over a JNDI context the test builds itself and share the static process
 * and port. The closed-connection and trust-manager tests need no server traffic.
 */
package br.com.jalvalor.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * LDAP operations of the SDK against Debian's slapd, started by the test on loopback with a
 * throw-away database under dc=test.
 */
public class LdapOperationsTest {
	@ClassRule
	public static final LicenseGate classGate = new LicenseGate();

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static Process slapd;
	private static int port;

	@BeforeClass
	public static void startSlapd() throws Exception {
		File exe = new File("/usr/sbin/slapd");
		Assume.assumeTrue("slapd is not installed", exe.canExecute());
		// Port 0 lets the system pick a free port; the probe socket is closed so that slapd can
		// bind it.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		File dir = Files.createTempDirectory("slapd").toFile();
		File db = new File(dir, "db");
		db.mkdir();
		File conf = new File(dir, "slapd.conf");
		try (FileWriter w = new FileWriter(conf)) {
			// The schemas provide inetOrgPerson, maxsize caps the database at 10 MiB (10485760 =
			// 10 × 1024 × 1024), and rootdn and rootpw are the credentials admin() binds with.
			w.write("include /etc/ldap/schema/core.schema\n"
					+ "include /etc/ldap/schema/cosine.schema\n"
					+ "include /etc/ldap/schema/inetorgperson.schema\n"
					+ "modulepath /usr/lib/ldap\nmoduleload back_mdb\n"
					+ "pidfile " + new File(dir, "slapd.pid") + "\n"
					+ "database mdb\nmaxsize 10485760\nsuffix \"dc=test\"\nrootdn \"cn=admin,dc=test\"\n"
					+ "rootpw secret\ndirectory " + db + "\n");
		}
		// -d 0 keeps slapd in the foreground, so destroy() in stopSlapd can stop it. -h limits
		// listening to the chosen loopback port, and its output goes to slapd.log.
		slapd = new ProcessBuilder(exe.getPath(), "-d", "0", "-f", conf.getPath(), "-h",
				"ldap://127.0.0.1:" + port + "/").redirectErrorStream(true)
				.redirectOutput(new File(dir, "slapd.log")).start();
		// Polls up to 100 times at 100 ms, about 10 s, until a connection succeeds; if none does,
		// the loop simply ends and admin() below fails.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		DirContext ctx = admin();
		// The anonymous subclass fills its attributes in an instance initializer; the dc=test
		// entry must exist before any child such as cn=Alice can be added.
		new LdapBindObjectOperation("dc=test") {
			{
				add("objectClass", "dcObject");
				add("objectClass", "organization");
				add("dc", "test");
				add("o", "Test");
			}
		}.executeOperation(ctx);
		ctx.close();
	}

	@AfterClass
	public static void stopSlapd() throws Exception {
		// slapd is null when Assume skipped the class before the process started.
		if (slapd != null) {
			slapd.destroy();
			slapd.waitFor(5, TimeUnit.SECONDS);
		}
	}

	/** A JNDI context of the test itself: the SDK's connection names its JNDI keys in the string table. */
	static DirContext admin() throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		// Selects the platform's LDAP JNDI provider and binds simply as the rootdn set in
		// slapd.conf.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + port + "/");
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, "cn=admin,dc=test");
		env.put(Context.SECURITY_CREDENTIALS, "secret");
		return new InitialDirContext(env);
	}

	@Test(timeout = 30000)
	public void bindsAnObjectAndReadsItsAttributesBack() throws Exception {
		DirContext ctx = admin();
		try {
			LdapBindObjectOperation add = new LdapBindObjectOperation("cn=Alice,dc=test");
			add.add("objectClass", "inetOrgPerson");
			add.add("cn", "Alice");
			add.add("sn", "Smith");
			add.add("mail", "alice@example.test");
			add.add("mail", "a.smith@example.test");
			// A successful bind operation returns null.
			assertNull(add.executeOperation(ctx));

			LdapGetAttributesResult result = (LdapGetAttributesResult) new LdapGetAttributesOperation(
					"cn=Alice,dc=test", new String[] { "sn", "mail" }).executeOperation(ctx);
			// The names come back as mail then sn, not in the order requested.
			assertEquals(Arrays.asList("mail", "sn"), Arrays.asList(result.getAttributeNames()));
			assertEquals(2, result.getValues("mail").length);
			assertEquals("Smith", result.getValues("sn")[0]);
			// An attribute that was not returned gives an empty array, not null.
			assertEquals(0, result.getValues("telephoneNumber").length);
		} finally {
			ctx.close();
		}
	}

	@Test(timeout = 30000)
	public void missingEntryIsANamingError() throws Exception {
		DirContext ctx = admin();
		try {
			// The missing entry's NamingException propagates out of executeOperation unwrapped.
			new LdapGetAttributesOperation("cn=Nobody,dc=test").executeOperation(ctx);
			fail("there is no such entry");
		} catch (NamingException expected) {
		} finally {
			ctx.close();
		}
	}

	/**
	 * A closed connection refuses operations before it reaches JNDI. (The connection builds its
	 * JNDI environment from string-table keys, so its operations are not run here.)
	 */
	@Test(timeout = 30000)
	public void closedConnectionRefusesOperations() throws Exception {
		// The connection is closed before any operation, so this test never talks to slapd.
		LdapConnection connection = new LdapConnection("127.0.0.1", port, "dc=test",
				new SimpleLdapBindMethod("cn=admin,dc=test", "secret"));
		connection.close();
		assertTrue(connection.isClosed());
		try {
			connection.execute(new LdapGetAttributesOperation("dc=test"));
			fail("the connection is closed");
		} catch (LdapException expected) {
			// No cause shows the refusal came from the closed connection itself, not from a
			// wrapped JNDI error.
			assertNull(expected.getCause());
		}
	}

	private static X509Certificate x509(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(der));
	}

	/** The LDAPS trust manager takes a server chain of the accepted root only while it is valid. */
	@Test(timeout = 30000)
	public void trustManagerRefusesAnExpiredServerCertificate() throws Exception {
		KeyPair root = PkiFixtures.rsa();
		KeyPair server = PkiFixtures.rsa();
		X509Certificate rootCert = x509(PkiFixtures.certificate("CN=Root", "CN=Root", 1, root.getPublic(),
				root.getPrivate(), PkiFixtures.days(-10), PkiFixtures.days(10), null));
		X509Certificate valid = x509(PkiFixtures.certificate("CN=Root", "CN=ldap", 2, server.getPublic(),
				root.getPrivate(), PkiFixtures.days(-10), PkiFixtures.days(10), null));
		// Same issuer, key and signer as valid; only the validity end, one day in the past,
		// differs.
		X509Certificate expired = x509(PkiFixtures.certificate("CN=Root", "CN=ldap", 3, server.getPublic(),
				root.getPrivate(), PkiFixtures.days(-10), PkiFixtures.days(-1), null));
		LdapX509TrustManager trust = new LdapX509TrustManager(new X509Certificate[] { rootCert });
		// The valid chain must pass without throwing.
		trust.checkServerTrusted(new X509Certificate[] { valid, rootCert }, "RSA");
		try {
			trust.checkServerTrusted(new X509Certificate[] { expired, rootCert }, "RSA");
			fail("the server certificate has expired");
		} catch (CertificateExpiredException expected) {
		}
	}
}
