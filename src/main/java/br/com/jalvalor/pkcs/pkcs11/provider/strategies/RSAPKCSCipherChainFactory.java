/*
 * Builds the one-block data consumers for RSA PKCS#1 v1.5 on a token. Each create method makes
 * token parameters on the context's session and wraps the matching single-part consumer in a
 * DataBlockBuffer, sized by getBlockSizeEncrypt or getBlockSizeDecrypt. Session failures come back
 * as ChainFactoryException. Key sizes are used as byte counts, since a byte overhead is subtracted
 * from them.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.ChainFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.OutputSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataBlockBuffer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11CipherParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SignParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SignRecoverParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SinglePartCipherConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SinglePartSignConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11VerifyRecoverConsumer;

import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding (CKM_RSA_PKCS), one block per call. Encryption with the public key
 * and decryption with the private key are token cipher operations; encryption with the private
 * key is a raw signature and decryption with the public key a verification with recovery.
 */
public class RSAPKCSCipherChainFactory extends RSACipherChainFactory {

	/**
	 * PKCS#1 v1.5 padding takes at least 11 bytes: two marker bytes, at least eight padding bytes
	 * and a zero separator.
	 */
	private static final int PKCS1_OVERHEAD = 11;

	private static final MechanismType MECHANISM = MechanismType.RSA_PKCS;

	/**
	 * Shared by the two token cipher directions. CKM_RSA_PKCS takes no mechanism parameter, hence
	 * the null.
	 */
	private static PKCS11CipherParams cipherParams(TokenContext context, Handle key, int mode) throws ChainFactoryException {
		try {
			return new PKCS11CipherParams(context.getFunctions(), context.getSession(false).getHandle(), MECHANISM, null, key, mode);
		} catch (CryptokiException e) {
			throw new ChainFactoryException("Error opening token session", e);
		}
	}

	/**
	 * With CKM_RSA_PKCS, signing pads the given block and applies the private key without hashing
	 * it, which gives a private-key encryption of the block.
	 */
	public DataConsumer createPrivateEncrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize,
			SecureRandom secureRandom) throws ChainFactoryException {
		PKCS11SignParams params;
		try {
			params = new PKCS11SignParams(tokenContext.getFunctions(), tokenContext.getSession(false).getHandle(), MECHANISM, null,
					key);
		} catch (CryptokiException e) {
			throw new ChainFactoryException("Error opening token session", e);
		}
		return new DataBlockBuffer(getBlockSizeEncrypt(keySize), new PKCS11SinglePartSignConsumer(endConsumer, params));
	}

	public DataConsumer createPrivateDecrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize)
			throws ChainFactoryException {
		// Input is buffered in blocks of the full key size, since each ciphertext block is as long
		// as the modulus.
		return new DataBlockBuffer(getBlockSizeDecrypt(keySize), new PKCS11SinglePartCipherConsumer(endConsumer, cipherParams(
				tokenContext, key, Cipher.DECRYPT_MODE)));
	}

	public DataConsumer createPublicEncrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize,
			SecureRandom secureRandom) throws ChainFactoryException {
		return new DataBlockBuffer(getBlockSizeEncrypt(keySize), new PKCS11SinglePartCipherConsumer(endConsumer, cipherParams(
				tokenContext, key, Cipher.ENCRYPT_MODE)));
	}

	public DataConsumer createPublicDecrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize)
			throws ChainFactoryException {
		// Verify-recover checks and strips the signature padding and returns the recovered data,
		// undoing createPrivateEncrypt.
		PKCS11SignRecoverParams params;
		try {
			params = new PKCS11SignRecoverParams(tokenContext.getFunctions(), tokenContext.getSession(false).getHandle(),
					MECHANISM, null, key);
		} catch (CryptokiException e) {
			throw new ChainFactoryException("Error opening token session", e);
		}
		return new DataBlockBuffer(getBlockSizeDecrypt(keySize), new PKCS11VerifyRecoverConsumer(endConsumer, params));
	}

	public int getBlockSizeEncrypt(int keySize) {
		// Example: a key size of 256 gives 245 data bytes per block, and a key size of 128 gives
		// 117.
		return keySize - PKCS1_OVERHEAD;
	}

	public int getBlockSizeDecrypt(int keySize) {
		// Decryption input is always one whole modulus-sized block.
		return keySize;
	}

	public OutputSizeCalculator createOutputSizeCalculatorEncrypt(int keySize) {
		return new RSAPKCSOutputSizeCalculator(keySize, true);
	}

	public OutputSizeCalculator createOutputSizeCalculatorDecrypt(int keySize) {
		return new RSAPKCSOutputSizeCalculator(keySize, false);
	}
}
