/*
 * Base for RSA cipher chain factories. Subclasses supply the actual consumers, block sizes and
 * output-size calculators for each key type and direction. createChain first reads the key's
 * modulus size in bytes from the token. It then dispatches on key type (public or private) and on
 * cipher mode (encrypt or decrypt) to the matching abstract hooks. The results are packaged as a
 * CipherChainFactoryResult. The overloads that take parameters always throw, so RSA chains are
 * built only without parameters.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.KeyType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.ChainFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.CipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.CipherChainFactoryResult;
import br.com.jalvalor.pkcs.pkcs11.provider.OutputSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

import org.apache.log4j.Category;

public abstract class RSACipherChainFactory implements CipherChainFactory {
	private static final Category cat=Category.getInstance(RSACipherChainFactory.class.getName());
	public CipherChainFactoryResult createChain(TokenContext context, DataConsumer endConsumer, int mode, Handle key, int keyType,
			SecureRandom secureRandom) throws ChainFactoryException {

		// The modulus is read from the token before the key type is checked, so an unreadable key
		// fails here even if its type would later be rejected.
		int keySize = getModulusSize(context,key);
		switch (keyType) {
		case KeyType.TYPE_PUBLIC: // public key
			return createPublicChain(context,endConsumer, mode, key, keySize, secureRandom);
		case KeyType.TYPE_PRIVATE: // private key
			return createPrivateChain(context,endConsumer, mode, key, keySize, secureRandom);
		// Any key type other than public or private lands here, secret keys included.
		default:
			throw new ChainFactoryException("Secret Keys are not supported on RSA");
		}
	}
	/**
	 * Each direction calls three hooks with the same keySize, so consumer, block size and size
	 * calculator stay consistent. Modes other than encrypt and decrypt, such as wrap or unwrap,
	 * throw.
	 */
	private CipherChainFactoryResult createPrivateChain(TokenContext context,DataConsumer endConsumer, int mode, Handle key, int keySize,
			SecureRandom secureRandom) throws ChainFactoryException {
		DataConsumer consumer;
		int blockSize;
		OutputSizeCalculator calc;
		switch (mode) {
		case Cipher.ENCRYPT_MODE:
			consumer = createPrivateEncrypt(context,endConsumer, key, keySize, secureRandom);
			blockSize = getBlockSizeEncrypt(keySize);
			calc = createOutputSizeCalculatorEncrypt(keySize);
			break;
		case Cipher.DECRYPT_MODE:
			consumer = createPrivateDecrypt(context,endConsumer, key, keySize);
			blockSize = getBlockSizeDecrypt(keySize);
			calc = createOutputSizeCalculatorDecrypt(keySize);
			break;
		default:
			throw new ChainFactoryException("Unsupported cipher mode:" + mode);
		}
		return new CipherChainFactoryResult(consumer, calc, blockSize);
	}
	/**
	 * Mirrors createPrivateChain but calls the public-key consumer hooks; block size and
	 * calculator hooks are shared by both key types.
	 */
	private CipherChainFactoryResult createPublicChain(TokenContext context,DataConsumer endConsumer, int mode, Handle key, int keySize,
			SecureRandom secureRandom) throws ChainFactoryException {
		DataConsumer consumer;
		OutputSizeCalculator calc;
		int blockSize;
		switch (mode) {
		case Cipher.ENCRYPT_MODE:
			consumer = createPublicEncrypt(context,endConsumer, key, keySize, secureRandom);
			calc = createOutputSizeCalculatorEncrypt(keySize);
			blockSize = getBlockSizeEncrypt(keySize);
			break;
		case Cipher.DECRYPT_MODE:
			consumer = createPublicDecrypt(context,endConsumer, key, keySize);
			calc = createOutputSizeCalculatorDecrypt(keySize);
			blockSize = getBlockSizeDecrypt(keySize);
			break;
		default:
			throw new ChainFactoryException("Unsupported cipher mode:" + mode);
		}
		return new CipherChainFactoryResult(consumer, calc, blockSize);
	}
	/**
	 * Both parameterized overloads reject any call, even with null parameters; callers must use
	 * the parameterless overload.
	 */
	public CipherChainFactoryResult createChain(TokenContext context, DataConsumer endConsumer, int mode, Handle key, int keyType, AlgorithmParameterSpec paramSpec,
			SecureRandom secureRandom) throws ChainFactoryException {
		throw new ChainFactoryException("RSA does not supported parameters");
	}
	public CipherChainFactoryResult createChain(TokenContext context, DataConsumer endConsumer, int mode, Handle key, int keyType, AlgorithmParameters params,
			SecureRandom secureRandom) throws ChainFactoryException {
		throw new ChainFactoryException("RSA does not supported parameters");
	}

	/**
	 * Hooks get keySize in bytes as computed by getModulusSize; only the encrypt hooks receive the
	 * SecureRandom.
	 */
	public abstract DataConsumer createPrivateEncrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize,
			SecureRandom secureRandom) throws ChainFactoryException;
	public abstract DataConsumer createPrivateDecrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize) throws ChainFactoryException;
	public abstract DataConsumer createPublicEncrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize, SecureRandom secureRandom)
			throws ChainFactoryException;
	public abstract DataConsumer createPublicDecrypt(TokenContext tokenContext, DataConsumer endConsumer, Handle key, int keySize) throws ChainFactoryException;
	public abstract int getBlockSizeEncrypt(int keySize);
	public abstract int getBlockSizeDecrypt(int keySize);
	public abstract OutputSizeCalculator createOutputSizeCalculatorEncrypt(int keySize);
	public abstract OutputSizeCalculator createOutputSizeCalculatorDecrypt(int keySize);

	/**
	 * Queries the token for the key's MODULUS attribute through a session from getSession(false).
	 * It passes a null value so the call fills it in, and expects a BigInteger back.
	 */
	static int getModulusSize(TokenContext tokenContext, Handle key) throws ChainFactoryException {
		CryptokiFunctions funcs = tokenContext.getFunctions();
		SessionHandle session;
		try {
			session = tokenContext.getSession(false).getHandle();
		} catch (CryptokiException e) {
			throw new ChainFactoryException("Error opening token session",e);
		}
		TemplateAttribute[] attrs = { new TemplateAttribute(AttributeType.MODULUS, null) };
		ReturnValue rv = funcs.getAttributeValue(session, key, attrs);
		// Any status other than OK aborts. A null value after OK is also treated as failure below.
		if (rv.getValue() != ReturnValue.OK) {
			throw new ChainFactoryException("Error retrieving key modulus size:" + rv);
		}
		BigInteger modulus = (BigInteger) attrs[0].getValue();
		if (modulus == null) {
			throw new ChainFactoryException("Could not obtain RSA key size");
		}
		// Bit length divided by eight, rounded down: a 2048-bit modulus gives 256 bytes, a
		// 1023-bit one gives 127.
		return (modulus.bitLength() >> 3);
	}

	/**
	 * Appends only the simple class name, so subclasses print as their own name; e.g. a.b.RsaX
	 * becomes [RsaX]. A class name with no dot is kept whole. The tab argument is not used.
	 */
	@Override
	public void toString(StringBuffer sb, String tab) {
		String cname=getClass().getName();
		int dotIndex=cname.lastIndexOf('.');
		if( dotIndex>0 ) {
			cname=cname.substring(dotIndex+1);
		}
		sb.append("["+cname+"]");
	}
	public String toString() {
		StringBuffer sb=new StringBuffer();
		toString(sb,"");
		return sb.toString();
	}
	

}
