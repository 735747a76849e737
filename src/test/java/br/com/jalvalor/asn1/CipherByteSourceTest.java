/*
 * Tests CipherByteSource, which runs a JCA cipher from SimpleCipherFactory over another byte
 * source as its bytes are read. One test checks that a reset after mark is refused once bytes have
 * gone through the cipher. The other chains an encrypting source into a decrypting one and parses
 * two DER elements in a row from the output.
 */
package br.com.jalvalor.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.math.BigInteger;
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
		// The fixed seed keeps the 1000 bytes the same from run to run; they span many 16-byte AES
		// blocks.
		byte[] plain = new byte[1000];
		new Random(4).nextBytes(plain);
		CipherByteSource source = new CipherByteSource("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE,
				new SecretKeySpec(new byte[16], "AES"), (AlgorithmParameters) null,
				new SimpleCipherFactory(), new ByteArrayByteSource(plain));
		ByteSourceStream stream = source.getReadStream();
		assertEquals(10, stream.readBytes(new byte[10]));
		// The mark is set after 10 bytes. A later reset would need the cipher put back to its
		// state at that byte, which the stream cannot do.
		stream.mark(100);
		assertEquals(20, stream.readBytes(new byte[20]));
		// The cipher's state cannot be put back, so a reset has to fail, not go on with wrong bytes.
		assertThrows(IOException.class, stream::reset);
	}

	@Test
	public void decodesAnOctetStringAndWhatFollowsItFromDecipheredContent() throws Exception {
		// OCTET STRING 01 02 03, then INTEGER 5
		byte[] der = { 0x04, 0x03, 0x01, 0x02, 0x03, 0x02, 0x01, 0x05 };
		SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
		CipherByteSource encrypted = new CipherByteSource("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE,
				key, (AlgorithmParameters) null, new SimpleCipherFactory(), new ByteArrayByteSource(der));
		// The decrypting source takes the encrypting source's parameters, which for CBC carry the
		// IV. It reads the encrypting source directly, so ciphertext flows from one cipher into
		// the other without a buffer in between.
		CipherByteSource decrypted = new CipherByteSource("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE,
				key, encrypted.getParameters(), new SimpleCipherFactory(), encrypted);
		// A single Decoder reads both elements in turn, so decoding the octet string must stop
		// right after its 3 content bytes for the INTEGER to follow.
		Decoder decoder = new Decoder(decrypted.getReadStream());
		ASN1OctetString octets = new ASN1OctetString();
		octets._decode(decoder);
		ASN1Integer number = new ASN1Integer();
		number._decode(decoder);
		assertArrayEquals(new byte[] { 1, 2, 3 }, octets.getByteArray());
		assertEquals(BigInteger.valueOf(5), number.getValue());
	}
}
