package br.com.jalvalor.asn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;

import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.test.LicenseGate;

/**
 * A cipher stream over an in-memory source.
 */
public class CipherByteSourceTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void resetAfterMarkIsRefusedRatherThanRewindingOnlyTheInput() throws Exception {
		byte[] plain = new byte[1000];
		new Random(4).nextBytes(plain);
		CipherByteSource source = new CipherByteSource("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE,
				new SecretKeySpec(new byte[16], "AES"), (AlgorithmParameters) null,
				new SimpleCipherFactory(), new ByteArrayByteSource(plain));
		ByteSourceStream stream = source.getReadStream();
		assertEquals(10, stream.readBytes(new byte[10]));
		stream.mark(100);
		assertEquals(20, stream.readBytes(new byte[20]));
		// The cipher's state cannot be put back, so a reset has to fail, not go on with wrong bytes.
		assertThrows(IOException.class, stream::reset);
	}
}
