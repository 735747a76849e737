/*
 * Wraps one JCA Cipher for a token encrypt or decrypt operation. The constructor accepts a
 * mechanism only if MechanismRegistry knows it. init checks the registry's encrypt or decrypt flag
 * and the key's type and size, then builds and initializes the cipher for RSA PKCS or one of three
 * DES3 modes, and update and doFinal pass data through it. The cipher field is the only state
 * those two methods use: it stays null until an init succeeds and is reset to null when building
 * the cipher fails, so calling them before a successful init reports OPERATION_NOT_INITIALIZED.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObject3;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PublicKeyObject3;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.Des3SecretKeyObject;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class CipherOperation {

	private MechanismType mechanismType;

	private Cipher cipher;

	/**
	 * IV given at construction; every non-ECB DES3 init uses it, and the RSA path never reads it.
	 */
	private byte[] iv;

	public CipherOperation(MechanismType mechanismType, byte[] iv) throws SoftTokenException {
		// Only registration is checked here; whether the mechanism may encrypt or decrypt is
		// checked in init, once the mode is known.
		if ((MechanismRegistry.getMechanismInformation(mechanismType) == null))
			throw new SoftTokenException(Strings.StringDecoder.decode(126358), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		this.mechanismType = mechanismType;
		this.iv = iv;
	}

	public void init(KeyObject key, int cipherMode) throws SoftTokenException {
		MechanismInformation mechInfo = MechanismRegistry.getMechanismInformation(mechanismType);
		// Modes other than ENCRYPT_MODE and DECRYPT_MODE skip both flag checks and go straight to
		// the key setup below.
		if (cipherMode == Cipher.ENCRYPT_MODE) {
			if (!mechInfo.getFlags().canEncrypt())
				throw new SoftTokenException(Strings.StringDecoder.decode(126171), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		} else if (cipherMode == Cipher.DECRYPT_MODE) {
			if (!mechInfo.getFlags().canDecrypt())
				throw new SoftTokenException(Strings.StringDecoder.decode(126209), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}
		// A mechanism type not listed below leaves the cipher field as it was, so a fresh instance
		// stays uninitialized.
		switch ((int) mechanismType.getType()) {
		case 1: // CKM_RSA_PKCS
			initRsaCipher(key, cipherMode);
			break;
		case 306: // CKM_DES3_ECB
			initWithTransform(key, cipherMode, Strings.StringDecoder.decode(126247), Strings.StringDecoder.decode(126251));
			break;
		case 307: // CKM_DES3_CBC
			initWithTransform(key, cipherMode, Strings.StringDecoder.decode(126261), Strings.StringDecoder.decode(126251));
			break;
		case 310: // CKM_DES3_CBC_PAD
			initWithTransform(key, cipherMode, Strings.StringDecoder.decode(126261), Strings.StringDecoder.decode(126265));
			break;
		}
	}

	/**
	 * The transformation is assembled from a fixed prefix, the mode and the padding; the stored iv
	 * goes into every init except ECB.
	 */
	private void initWithTransform(KeyObject key, int cipherMode, String mode, String padding) throws SoftTokenException {
		// The key is checked before any cipher is created, so a wrong key type or size fails with
		// MECHANISM_INVALID or KEY_SIZE_RANGE rather than DEVICE_ERROR.
		Des3SecretKeyObject sk = getCheckedKey(key);
		try {
			cipher = CryptoFactory.getFactory().createCipher(Strings.StringDecoder.decode(126278) + mode
					+ Strings.StringDecoder.decode(2935) + padding, Strings.StringDecoder.decode(-28461));
			if ((int) mechanismType.getType() == MechanismType.TYPE_DES3_ECB) // CKM_DES3_ECB takes no iv
				cipher.init(cipherMode, sk.getJavaSecretKey());
			else
				cipher.init(cipherMode, sk.getJavaSecretKey(), new IvParameterSpec(iv));
		} catch (Exception e) {
			// Clearing the field keeps a half-built cipher away from update and doFinal; the
			// provider's exception, including one raised for a null iv or an iv the provider
			// rejects, is kept as the cause.
			cipher = null;
			SoftTokenException se = new SoftTokenException(Strings.StringDecoder.decode(126286), new ReturnValue(ReturnValue.DEVICE_ERROR));
			se.initCause(e);
			throw se;
		}
	}

	private Des3SecretKeyObject getCheckedKey(KeyObject key) throws SoftTokenException {
		if (!(key instanceof Des3SecretKeyObject)) {
			throw new SoftTokenException(Strings.StringDecoder.decode(120590) + key.getKeyType()
					+ Strings.StringDecoder.decode(120601) + mechanismType.getDescription()
					+ Strings.StringDecoder.decode(33), new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}

		Des3SecretKeyObject sk = (Des3SecretKeyObject) key;
		// DES3 size is the byte length of the stored value, while initRsaCipher counts RSA sizes
		// in bits; for example a 24-byte value passes only if 24 lies within the registry's min
		// and max.
		int keySize = sk.getValue().length;
		MechanismInformation mechanismInformation = MechanismRegistry.getMechanismInformation(mechanismType);
		if (!(keySize >= mechanismInformation.getMinKeySize() && keySize <= mechanismInformation
				.getMaxKeySize())) {
			throw new SoftTokenException(Strings.StringDecoder.decode(122356) + keySize + Strings.StringDecoder.decode(33),
					new ReturnValue(ReturnValue.KEY_SIZE_RANGE));
		}
		return sk;
	}

	private void initRsaCipher(KeyObject key, int cipherMode) throws SoftTokenException {
		int keySize;
		Key k;

		// Private keys take their size from the modulus bit length, public keys from their stored
		// modulus-bits value; any other key object is rejected.
		if (key instanceof PrivateKeyObject3) {
			PrivateKeyObject3 pk = (PrivateKeyObject3) key;
			keySize = pk.getModulus().bitLength();
			k = pk.getJavaPrivateKey();
		} else if (key instanceof PublicKeyObject3) {
			PublicKeyObject3 pk = (PublicKeyObject3) key;
			keySize = (int) pk.getModulusBits();
			k = pk.getJavaPublicKey();
		} else {
			throw new SoftTokenException(Strings.StringDecoder.decode(120590) + key.getKeyType()
					+ Strings.StringDecoder.decode(120601) + mechanismType.getDescription()
					+ Strings.StringDecoder.decode(33),
					new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}

		MechanismInformation mechanismInformation = MechanismRegistry.getMechanismInformation(mechanismType);
		if (!(keySize >= mechanismInformation.getMinKeySize() && keySize <= mechanismInformation.getMaxKeySize())) {
			throw new SoftTokenException(Strings.StringDecoder.decode(122356) + keySize + Strings.StringDecoder.decode(33),
					new ReturnValue(ReturnValue.KEY_SIZE_RANGE));
		}
		try {
			cipher = CryptoFactory.getFactory().createCipher(Strings.StringDecoder.decode(1078),
					Strings.StringDecoder.decode(-28461));
			cipher.init(cipherMode, k);
		} catch (Exception e) {
			cipher = null;
			SoftTokenException se = new SoftTokenException(Strings.StringDecoder.decode(120670), new ReturnValue(ReturnValue.DEVICE_ERROR));
			se.initCause(e);
			throw se;
		}
	}

	/**
	 * Returns what Cipher.update yields for length bytes starting at offset; for a block cipher
	 * this can be null while the input is still shorter than a block.
	 */
	public byte[] update(byte[] data, int offset, int length) throws SoftTokenException {
		if (cipher != null)
			return cipher.update(data, offset, length);
		throw new SoftTokenException(Strings.StringDecoder.decode(126129), new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
	}

	public byte[] doFinal() throws SoftTokenException {
		if (cipher != null) {
			try {
				// Cipher.doFinal also returns the cipher to its initialized state, so the same
				// instance can process another message with the same key and iv without a new
				// init.
				return cipher.doFinal();
			} catch (Exception e) {
				throw new SoftTokenException(Strings.StringDecoder.decode(126099), new ReturnValue(ReturnValue.FUNCTION_FAILED));
			}
		} else
			throw new SoftTokenException(Strings.StringDecoder.decode(126129), new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
	}
}
