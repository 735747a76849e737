package br.com.jalvalor.pkcs.pkcs12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.j128.J128;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs12.asn1.AuthenticatedSafe;
import br.com.jalvalor.pkcs.pkcs12.asn1.MacData;
import br.com.jalvalor.pkcs.pkcs12.asn1.PFX;
import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS8ShroudedKeyBag;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeContents;
import br.com.jalvalor.pkcs.pkcs8.asn1.PrivateKeyInfo;
import br.com.jalvalor.test.LicenseGate;

import java.security.AlgorithmParameters;
import java.security.KeyStore;
import java.security.Security;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * A .pfx written by the JDK, read through the SDK's PKCS #12 structures and the J128 PBE and PBM
 * engines; the J128 PKCS #12 key store.
 */
public class PKCS12Test {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static JdkPfx data;

	@BeforeClass
	public static void setUp() throws Exception {
		if (Security.getProvider(J128.NAME) == null)
			Security.addProvider(new J128());
		data = new JdkPfx();
	}

	private static byte[] octets(byte[] encodedOctetString) throws DecodingException {
		ASN1OctetString os = new ASN1OctetString();
		os.decode(encodedOctetString);
		return os.getByteArray();
	}

	private static byte[] mac(PFX pfx, String password) throws Exception {
		MacData md = pfx.getMacData();
		Mac mac = CryptoFactory.getFactory().createMac("PBM-PKCS12WithSHA1AndHMACwithSHA1", J128.NAME);
		mac.init(new SecretKeySpec(password.getBytes(), "PBE"), new PBEParameterSpec(
				md.getMacSalt().getByteArray(), md.getIterations().getValue().intValue()));
		return mac.doFinal(octets(pfx.getAuthSafe().getContent().getByteArray()));
	}

	@Test
	public void pfxMacChecksWithTheRightPasswordOnly() throws Exception {
		PFX pfx = new PFX();
		pfx.decode(data.pfx);
		assertEquals(3, pfx.getVersion().getValue().intValue());
		assertTrue(pfx.hasMacData());
		byte[] expected = pfx.getMacData().getMac().getDigest().getByteArray();
		assertArrayEquals(expected, mac(pfx, "secret"));
		assertFalse(java.util.Arrays.equals(expected, mac(pfx, "wrong")));
	}

	@Test
	public void shroudedKeyBagDecryptsToTheKey() throws Exception {
		PFX pfx = new PFX();
		pfx.decode(data.pfx);
		AuthenticatedSafe authSafe = new AuthenticatedSafe();
		authSafe.decode(octets(pfx.getAuthSafe().getContent().getByteArray()));
		PKCS8ShroudedKeyBag shrouded = null;
		for (int i = 0; i < authSafe.size() && shrouded == null; i++) {
			SafeContents contents = new SafeContents();
			contents.decode(octets(authSafe.get(i).getContent().getByteArray()));
			for (int j = 0; j < contents.size() && shrouded == null; j++) {
				SafeBag bag = contents.get(j);
				try {
					PKCS8ShroudedKeyBag k = new PKCS8ShroudedKeyBag();
					k.decode(bag.getBagValue().getByteArray());
					shrouded = k;
				} catch (DecodingException notAKey) {
				}
			}
		}
		assertNotNull("no shrouded key bag", shrouded);

		// The encryption algorithm's parameters go through J128's PKCS #12 parameter factory.
		String alias = "PBEWithSHA1AndDESede";
		AlgorithmParameters params = CryptoFactory.getFactory().createAlgorithmParameters(alias, J128.NAME);
		params.init(shrouded.getEncryptionAlgorithm().getParameters().getByteArray());
		Cipher c = CryptoFactory.getFactory().createCipher(alias, J128.NAME);
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("secret".getBytes(), alias),
				params.getParameterSpec(PBEParameterSpec.class));
		byte[] plain = c.doFinal(shrouded.getEncryptedData().getByteArray());
		assertArrayEquals(data.key.getEncoded(), plain);

		PrivateKeyInfo info = new PrivateKeyInfo();
		info.decode(plain);
		assertEquals(0, info.getVersion().getValue().intValue());
	}

	@Test
	public void j128KeyStoreKeepsCertificateEntries() throws Exception {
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
}
