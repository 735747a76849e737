package br.com.jalvalor.pkcs.pkcs12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.test.LicenseGate;

import java.security.KeyStore;
import java.security.Security;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * The PKCS #12 key store J128 serves ({@link PKCS12KeyStoreSpi}).
 */
public class PKCS12KeyStoreSpiTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static PKCS12Test.JdkPfx data;

	@BeforeClass
	public static void setUp() throws Exception {
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
		data = new PKCS12Test.JdkPfx();
	}

	@Test
	public void storeIsTheSdkSpi() throws Exception {
		assertEquals(PKCS12KeyStoreSpi.class.getName(),
				Security.getProvider(J128.NAME).getService("KeyStore", "PKCS12").getClassName());
	}

	@Test
	public void keepsCertificateEntriesByAlias() throws Exception {
		KeyStore ks = CryptoFactory.getFactory().createKeyStore("PKCS12", J128.NAME);
		ks.load(null, null);
		ks.setCertificateEntry("root", data.cert);
		assertTrue(ks.containsAlias("root"));
		assertTrue(ks.isCertificateEntry("root"));
		assertArrayEquals(data.cert.getEncoded(), ks.getCertificate("root").getEncoded());
		assertEquals(Collections.singletonList("root"), Collections.list(ks.aliases()));
		ks.deleteEntry("root");
		assertFalse(ks.containsAlias("root"));
	}
	@Test
	public void loadingNothingEmptiesTheStore() throws Exception {
		KeyStore ks = CryptoFactory.getFactory().createKeyStore("PKCS12", J128.NAME);
		ks.load(null, null);
		ks.setCertificateEntry("root", data.cert);
		ks.load(null, null);
		assertEquals(0, ks.size());
		assertNull(ks.getCertificate("root"));
	}
}
