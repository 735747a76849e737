/*
 * Exercises PKCS11CipherSpi end to end over proxies of CryptokiFunctions that do the cryptography
 * with software JCE ciphers. rsaToken holds one RSA pair and answers encrypt, decrypt, sign,
 * verify-recover and unwrap with PKCS#1; ecbToken holds one DESede key and does only ECB, so the
 * CBC chain factories must do the chaining and unpadding outside the token. Each test opens the
 * token through Cryptoki, wraps key objects by handle in the PKCS11 key classes, builds the SPI
 * from a chain factory, an optional key-wrap factory and a TokenContext, and compares the result
 * with a software Cipher.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.GenerateKeyResult;
import br.com.jalvalor.pkcs.pkcs11.GetMechanismListResult;
import br.com.jalvalor.pkcs.pkcs11.GetSlotInfoResult;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.OpenSessionResult;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.SignResult;
import br.com.jalvalor.pkcs.pkcs11.SlotId;
import br.com.jalvalor.pkcs.pkcs11.SlotInformation;
import br.com.jalvalor.pkcs.pkcs11.SlotInformationFlags;
import br.com.jalvalor.pkcs.pkcs11.SlotListResult;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.Version;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.CBCNoPadSymmCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.CBCPadSymmCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.DefaultKeyWrapStrategyFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.FixedBlockSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.IvParameterSpecTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAPKCSCipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.SymmetricCipherChainParams;
import br.com.jalvalor.test.LicenseGate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Rule;
import org.junit.Test;

/**
 * RSA (PKCS#1) through the token as pkcs7.RecipientInformation and SignerInformation use it:
 * PKCS11CipherSpi with the RSA_PKCS chain. The token is a Cryptoki stand-in holding one RSA key
 * pair (handle 2 public, 3 private) and doing CKM_RSA_PKCS in software.
 */
public class PKCS11CipherSpiTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Return code 0, success, shared by every answer of both proxies.
	 */
	private static final ReturnValue OK = new ReturnValue(0L);

	private static CryptokiFunctions rsaToken(final KeyPair pair) {
		return (CryptokiFunctions) Proxy.newProxyInstance(CryptokiFunctions.class.getClassLoader(),
				new Class[] { CryptokiFunctions.class }, new InvocationHandler() {
					// One cipher per proxy: each *Init call replaces it and the operation call
					// that follows uses it, so the proxy depends on Init always coming before its
					// operation.
					Cipher cipher;

					public Object invoke(Object proxy, Method m, Object[] a) throws Exception {
						String n = m.getName();
						if (n.equals("getSlotList"))
							return new SlotListResult(new SlotId[] { new SlotId(0) }, OK);
						if (n.equals("getSlotInfo"))
							return new GetSlotInfoResult(new SlotInformation("slot", "test", new SlotInformationFlags(true, false,
									false), new Version(1, 0), new Version(1, 0)), OK);
						if (n.equals("openSession"))
							return new OpenSessionResult(new SessionHandle(1), OK);
						if (n.equals("getAttributeValue")) {
							// a[1] is the object handle; the handle is reported back as the
							// object's CLASS, so handle 2 reads as class 2 and handle 3 as class
							// 3.
							long handle = ((Handle) a[1]).getValue();
							TemplateAttribute[] t = (TemplateAttribute[]) a[2];
							// KEY_TYPE is 0 for both keys; the modulus is the key's 1024-bit
							// BigInteger, 128 bytes, the block size every RSA result in these
							// tests has.
							for (int i = 0; i < t.length; i++) {
								AttributeType type = t[i].getType();
								if (type.equals(AttributeType.CLASS))
									t[i].setValue(new Long(handle));
								else if (type.equals(AttributeType.KEY_TYPE))
									t[i].setValue(new Long(0));
								else if (type.equals(AttributeType.MODULUS))
									t[i].setValue(((RSAPublicKey) pair.getPublic()).getModulus());
								else
									t[i].setValue(null);
							}
							return OK;
						}
						if (n.endsWith("Init")) {
							// a[3] is the key handle: 2 selects the public key, any other handle
							// the private key.
							Key key = ((Handle) a[3]).getValue() == 2 ? (Key) pair.getPublic() : pair.getPrivate();
							// encryptInit and signInit set up encryption and every other Init
							// decryption, so a sign is a private-key encryption and a
							// verifyRecover a public-key decryption.
							boolean enc = n.equals("encryptInit") || n.equals("signInit");
							cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
							cipher.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
							return OK;
						}
						// a[1], a[2] and a[3] are data, offset and length; the whole input goes
						// through one doFinal.
						if (n.equals("encrypt") || n.equals("decrypt"))
							return new CipherResult(cipher.doFinal((byte[]) a[1], (Integer) a[2], (Integer) a[3]), OK);
						if (n.equals("sign"))
							return new SignResult(cipher.doFinal((byte[]) a[1], (Integer) a[2], (Integer) a[3]), OK);
						// a[5] is the template of the new key, and its CLASS becomes the new
						// handle, so later attribute reads of that handle report the same class
						// back.
						if (n.equals("unwrapKey")) // the new object's handle is the class asked for
							return new GenerateKeyResult(new Handle(((Long) new TemplateAttributeMap((TemplateAttribute[]) a[5])
									.getAttribute(AttributeType.CLASS).getValue()).longValue()), OK);
						if (n.equals("verifyRecover")) {
							try {
								// With the public key, an altered signature fails the PKCS#1
								// padding check inside doFinal, and the proxy turns that into a
								// token error code instead of an exception.
								return new CipherResult(cipher.doFinal((byte[]) a[1]), OK);
							} catch (BadPaddingException e) {
								return new CipherResult(null, new ReturnValue(0xc0)); // CKR_SIGNATURE_INVALID
							}
						}
						// Every other call that returns a ReturnValue succeeds without doing
						// anything; calls with any other result type get null.
						if (m.getReturnType() == ReturnValue.class)
							return OK;
						return null;
					}
				});
	}

	/**
	 * A token with one DESede key (handle 4) and, of the DESede mechanisms, only CKM_DES3_ECB, which
	 * it does in software.
	 */
	private static CryptokiFunctions ecbToken(final SecretKey des3) {
		return (CryptokiFunctions) Proxy.newProxyInstance(CryptokiFunctions.class.getClassLoader(),
				new Class[] { CryptokiFunctions.class }, new InvocationHandler() {
					Cipher cipher;

					public Object invoke(Object proxy, Method m, Object[] a) throws Exception {
						String n = m.getName();
						if (n.equals("getSlotList"))
							return new SlotListResult(new SlotId[] { new SlotId(0) }, OK);
						if (n.equals("getSlotInfo"))
							return new GetSlotInfoResult(new SlotInformation("slot", "test", new SlotInformationFlags(true, false,
									false), new Version(1, 0), new Version(1, 0)), OK);
						if (n.equals("openSession"))
							return new OpenSessionResult(new SessionHandle(1), OK);
						// Only DES3_ECB is listed, the one mechanism named in DES3_ECB_ONLY below.
						if (n.equals("getMechanismList"))
							return new GetMechanismListResult(new MechanismType[] { MechanismType.DES3_ECB }, OK);
						if (n.equals("getAttributeValue")) {
							TemplateAttribute[] t = (TemplateAttribute[]) a[2];
							for (int i = 0; i < t.length; i++) {
								AttributeType type = t[i].getType();
								// Every handle reads as CLASS 4 and KEY_TYPE 0x15, whatever a[1]
								// asks for.
								t[i].setValue(type.equals(AttributeType.CLASS) ? new Long(4)
										: type.equals(AttributeType.KEY_TYPE) ? new Long(0x15) : null);
							}
							return OK;
						}
						if (n.equals("decryptInit")) {
							// ECB without padding: the token only turns whole 8-byte blocks back
							// into the CBC cipher's intermediate blocks, so chaining and unpadding
							// happen in the SPI.
							cipher = Cipher.getInstance("DESede/ECB/NoPadding");
							cipher.init(Cipher.DECRYPT_MODE, des3);
							return OK;
						}
						// Multi-part decryption: update returns the blocks completed so far and
						// final whatever remains, both from the one cipher set up by decryptInit.
						if (n.equals("decryptUpdate"))
							return new CipherResult(cipher.update((byte[]) a[1], (Integer) a[2], (Integer) a[3]), OK);
						if (n.equals("decryptFinal"))
							return new CipherResult(cipher.doFinal(), OK);
						if (m.getReturnType() == ReturnValue.class)
							return OK;
						return null;
					}
				});
	}

	/**
	 * Chain parameters shared by both CBC tests; only the DES3_ECB mechanism, the one ecbToken
	 * offers, is filled in.
	 */
	private static final SymmetricCipherChainParams DES3_ECB_ONLY = new SymmetricCipherChainParams(null, null,
			MechanismType.DES3_ECB);

	@Test
	public void rsaThroughTheToken() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair pair = kpg.generateKeyPair();
		Token token = new Cryptoki("lib", "ciphertest", rsaToken(pair)).getSlot(0).getToken();
		TokenContext context = new TokenContext(token);
		PKCS11PublicKey pub = new PKCS11PublicKey("RSA", new PublicKeyObject(token.openSession(false), new Handle(2)));
		PKCS11PrivateKey prv = new PKCS11PrivateKey("RSA", new PrivateKeyObject(token.openSession(false), new Handle(3)));
		PKCS11CipherSpi cipher = new PKCS11CipherSpi(new RSAPKCSCipherChainFactory(), new DefaultKeyWrapStrategyFactory(
				MechanismType.RSA_PKCS), context);
		byte[] message = "content-encryption key".getBytes();

		// a recipient decrypts the key encrypted to its public key
		Cipher soft = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		soft.init(Cipher.ENCRYPT_MODE, pair.getPublic());
		// The private key is handle 3, so decryptInit makes the proxy decrypt with the private
		// key.
		cipher.engineInit(Cipher.DECRYPT_MODE, prv, new SecureRandom());
		// Offset 0 and length 128: one whole 1024-bit RSA block, the size soft.doFinal produces.
		assertArrayEquals(message, cipher.engineDoFinal(soft.doFinal(message), 0, 128));

		// the token encrypts to the public key, and again with the same initialization
		cipher.engineInit(Cipher.ENCRYPT_MODE, pub, new SecureRandom());
		// The output is one modulus length, 128 bytes, even for the 22-byte message.
		assertEquals(128, cipher.engineGetOutputSize(message.length));
		soft.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals(message, soft.doFinal(cipher.engineDoFinal(message, 0, message.length)));
		// A second doFinal without a new engineInit must work too, because a Cipher returns to its
		// initialized state after doFinal.
		assertArrayEquals(message, soft.doFinal(cipher.engineDoFinal(message, 0, message.length)));

		// a signer's raw signature (private key) is recovered with the public key
		cipher.engineInit(Cipher.ENCRYPT_MODE, prv, new SecureRandom());
		// The private key in ENCRYPT_MODE gives a private-key operation over the message: its raw
		// signature.
		byte[] signature = cipher.engineDoFinal(message, 0, message.length);
		// With the public handle the proxy decrypts under the public key, so a valid signature
		// yields the original 22 bytes.
		cipher.engineInit(Cipher.DECRYPT_MODE, pub, new SecureRandom());
		assertArrayEquals(message, cipher.engineDoFinal(signature, 0, signature.length));

		// Flipping one bit of byte 5 breaks the PKCS#1 padding seen after the public-key
		// operation, so the proxy answers with its signature error code.
		signature[5] ^= 1;
		// The token's error code comes out of engineDoFinal as IllegalBlockSizeException.
		try {
			cipher.engineDoFinal(signature, 0, signature.length);
			fail("altered signature recovered");
		} catch (IllegalBlockSizeException e) {
			// the token refused it
		}
	}

	@Test
	public void shortOutputBufferKeepsTheResult() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair pair = kpg.generateKeyPair();
		Token token = new Cryptoki("lib", "shortbuffertest", rsaToken(pair)).getSlot(0).getToken();
		PKCS11PublicKey pub = new PKCS11PublicKey("RSA", new PublicKeyObject(token.openSession(false), new Handle(2)));
		PKCS11CipherSpi cipher = new PKCS11CipherSpi(new RSAPKCSCipherChainFactory(), new DefaultKeyWrapStrategyFactory(
				MechanismType.RSA_PKCS), new TokenContext(token));
		byte[] message = "content-encryption key".getBytes();

		cipher.engineInit(Cipher.ENCRYPT_MODE, pub, new SecureRandom());
		// The 22 bytes are only handed over here; the final calls pass no new input, so their
		// result must come from this data.
		cipher.engineUpdate(message, 0, message.length);
		try {
			// A 16-byte buffer cannot take the 128-byte result, so ShortBufferException is thrown.
			cipher.engineDoFinal(null, 0, 0, new byte[16], 0);
			fail("the result does not fit");
		} catch (ShortBufferException e) {
			// the caller retries with a larger buffer
		}
		byte[] out = new byte[128];
		// The retry with no new input still gives the ciphertext of the same message, so the
		// failed call lost neither the input nor the result.
		assertEquals(128, cipher.engineDoFinal(null, 0, 0, out, 0));
		Cipher soft = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		soft.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals(message, soft.doFinal(out));
	}

	@Test
	public void cbcEmulatedWithEcbDecrypts() throws Exception {
		SecretKey des3 = KeyGenerator.getInstance("DESede").generateKey();
		IvParameterSpec iv = new IvParameterSpec("initvect".getBytes());
		// 24 bytes, three 8-byte DESede blocks, so CBC without padding accepts it as is.
		byte[] message = "three blocks of DESede!!".getBytes();
		Cipher soft = Cipher.getInstance("DESede/CBC/NoPadding");
		soft.init(Cipher.ENCRYPT_MODE, des3, iv);
		// Encrypted in software with real CBC; the token used below can only do ECB.
		byte[] encrypted = soft.doFinal(message);

		Token token = new Cryptoki("lib", "cbctest", ecbToken(des3)).getSlot(0).getToken();
		PKCS11SecretKey key = new PKCS11SecretKey("DESede", new SecretKeyObject(token.openSession(false), new Handle(4)));
		// No key-wrap factory is given because this SPI only decrypts; blocks are 8 bytes, and the
		// IvParameterSpec is translated into the IV the chain uses.
		PKCS11CipherSpi cipher = new PKCS11CipherSpi(new CBCNoPadSymmCipherChainFactory(DES3_ECB_ONLY,
				new FixedBlockSizeCalculator(8), new IvParameterSpecTranslator()), null, new TokenContext(token));
		// The token never sees the IV, so the chain must XOR each ECB-decrypted block with the
		// previous ciphertext block, and the first one with this IV.
		cipher.engineInit(Cipher.DECRYPT_MODE, key, iv, new SecureRandom());
		assertArrayEquals(message, cipher.engineDoFinal(encrypted, 0, encrypted.length));
	}

	@Test
	public void paddedCbcEmulatedWithEcbDecrypts() throws Exception {
		SecretKey des3 = KeyGenerator.getInstance("DESede").generateKey();
		IvParameterSpec iv = new IvParameterSpec("initvect".getBytes());
		// 16 bytes are already two whole blocks, so PKCS5Padding adds a full 8-byte block: 24
		// bytes of ciphertext.
		byte[] message = "sixteen bytes!!!".getBytes();
		Cipher soft = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		soft.init(Cipher.ENCRYPT_MODE, des3, iv);
		byte[] encrypted = soft.doFinal(message);

		Token token = new Cryptoki("lib", "cbcpadtest", ecbToken(des3)).getSlot(0).getToken();
		PKCS11SecretKey key = new PKCS11SecretKey("DESede", new SecretKeyObject(token.openSession(false), new Handle(4)));
		PKCS11CipherSpi cipher = new PKCS11CipherSpi(new CBCPadSymmCipherChainFactory(DES3_ECB_ONLY,
				new FixedBlockSizeCalculator(8), new IvParameterSpecTranslator()), null, new TokenContext(token));
		cipher.engineInit(Cipher.DECRYPT_MODE, key, iv, new SecureRandom());
		// After ECB decryption and chaining, the 8-byte padding block is removed, leaving the
		// original 16 bytes.
		assertArrayEquals(message, cipher.engineDoFinal(encrypted, 0, encrypted.length));
	}

	@Test
	public void unwrapsASecretKey() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		Token token = new Cryptoki("lib", "unwraptest", rsaToken(kpg.generateKeyPair())).getSlot(0).getToken();
		PKCS11PrivateKey prv = new PKCS11PrivateKey("RSA", new PrivateKeyObject(token.openSession(false), new Handle(3)));
		PKCS11CipherSpi cipher = new PKCS11CipherSpi(new RSAPKCSCipherChainFactory(), new DefaultKeyWrapStrategyFactory(
				MechanismType.RSA_PKCS), new TokenContext(token));
		// UNWRAP_MODE with the private key at handle 3.
		cipher.engineInit(Cipher.UNWRAP_MODE, prv, new SecureRandom());
		// The proxy's unwrapKey ignores the 128 wrapped bytes and returns a handle taken from the
		// template, so this checks only that the SPI builds a DESede PKCS11SecretKey around the
		// new object.
		Key key = cipher.engineUnwrap(new byte[128], "DESede", Cipher.SECRET_KEY);
		assertTrue(key instanceof PKCS11SecretKey);
		assertEquals("DESede", key.getAlgorithm());
	}
}
