/*
 * Each instance is bound at construction to a chain factory, a wrap strategy factory and a token
 * context, and each engineInit resets the per-pass state and builds either a data chain or a wrap
 * strategy, depending on the mode. For encrypt or decrypt, input goes to the chain's front
 * consumer, the chain's output collects in the shared ResultBuffer, and each update or final call
 * hands back what the buffer holds. Running input and output counts feed the chain's output size
 * calculator so callers can size buffers.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredProvider;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumerException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PaddingException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ResultBuffer;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * A cipher run on the token with a token key (a KeyHandle). The data goes through the chain the
 * algorithm's CipherChainFactory builds; wrap and unwrap go through its KeyWrapStrategyFactory.
 * Mode and padding are fixed by the algorithm.
 */
public class PKCS11CipherSpi extends CipherSpi {

	private final CipherChainFactory chainFactory;
	private final KeyWrapStrategyFactory keyWrapStrategyFactory;
	private final TokenContext context;

	private int mode;
	/**
	 * Null before initialization and in wrap or unwrap mode; methods that need it check for null
	 * first.
	 */
	private CipherChainFactoryResult chain;
	/**
	 * Handed to the chain factory in engineInit; update and final calls read the chain's output
	 * back from it.
	 */
	private ResultBuffer result;
	private KeyWrapStrategy wrapStrategy;
	/**
	 * Bytes fed to the chain and bytes handed back since the last engineInit or engineDoFinal;
	 * both go back to zero at either point.
	 */
	private int totalInput;
	private int totalOutput;

	public PKCS11CipherSpi(CipherChainFactory chainFactory, KeyWrapStrategyFactory keyWrapStrategyFactory,
			TokenContext context) {
		License.checkSDKJava();
		this.chainFactory = chainFactory;
		this.keyWrapStrategyFactory = keyWrapStrategyFactory;
		this.context = context;
	}

	/**
	 * The form the provider framework uses: the factories come from the engine information of the
	 * algorithm looked up, the token from the provider.
	 */
	public PKCS11CipherSpi() {
		License.checkSDKJava();
		// Reads the provider and algorithm last recorded for the cipher engine type, so the object
		// must be built right after that lookup; the casts require the provider and its engine
		// info to be the PKCS#11 types.
		PKCS11Provider prov = (PKCS11Provider) StructuredProvider.getLastProvider(EngineType.TYPE_CIPHER);
		PKCS11CipherEngineInfo info = (PKCS11CipherEngineInfo) prov.getEngineInformation(EngineType.TYPE_CIPHER,
				CryptoFactory.getFactory().getLastAlg(EngineType.TYPE_CIPHER));
		this.chainFactory = info.getChainFactory();
		this.keyWrapStrategyFactory = info.getKeyWrapStrategyFactory();
		this.context = prov.getTokenContext();
	}

	private static KeyObject keyObject(Key key) throws InvalidKeyException {
		// A null key lands here too, and the message then names null as its class.
		if (!(key instanceof KeyHandle)) {
			throw new InvalidKeyException("The key is not a token key: " + (key == null ? null : key.getClass().getName()));
		}
		return ((KeyHandle) key).getKeyObject();
	}

	/**
	 * Clears all per-pass state; each engineInit calls it only after the key passes keyObject, so
	 * a rejected key leaves the earlier initialization intact.
	 */
	private void start(int opmode) {
		this.mode = opmode;
		this.chain = null;
		this.wrapStrategy = null;
		this.result = new ResultBuffer();
		this.totalInput = 0;
		this.totalOutput = 0;
	}

	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		throw new NoSuchAlgorithmException("The mode is fixed by the algorithm");
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		throw new NoSuchPaddingException("The padding is fixed by the algorithm");
	}

	protected int engineGetBlockSize() {
		return chain == null ? 0 : chain.getBlockSize();
	}

	protected int engineGetOutputSize(int inputLen) {
		if (chain == null) {
			return 0;
		}
		// The calculator is given the input total as if this call's bytes were already fed; e.g.
		// after 32 bytes in and 16 out, a query for 10 passes (42, 10, 16).
		return chain.getOutputSizeCalculator().getOutputSize(totalInput + inputLen, inputLen, totalOutput);
	}

	protected byte[] engineGetIV() {
		// The IV is copied so a caller cannot change the array the chain holds.
		return chain == null || chain.getIV() == null ? null : chain.getIV().clone();
	}

	protected AlgorithmParameters engineGetParameters() {
		return null;
	}

	public void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		KeyObject kobj = keyObject(key);
		start(opmode);
		try {
			// Wrap and unwrap need no data chain, so only the strategy is built; every other mode
			// goes to the chain factory with the shared result buffer and the key's type.
			if (opmode == Cipher.WRAP_MODE || opmode == Cipher.UNWRAP_MODE) {
				wrapStrategy = keyWrapStrategyFactory.createKeyWrapStrategy(context, kobj.getHandle());
			} else {
				chain = chainFactory.createChain(context, result, opmode, kobj.getHandle(), kobj.getKeyType().getType(), random);
			}
		} catch (ChainFactoryException e) {
			// Both factory failures become InvalidKeyException here, as this form takes no
			// parameters to blame; the original is kept as the cause.
			throw (InvalidKeyException) new InvalidKeyException("Error initializing the cipher: " + e.getMessage()).initCause(e);
		} catch (KeyWrapStrategyFactoryException e) {
			throw (InvalidKeyException) new InvalidKeyException("Error initializing the cipher: " + e.getMessage()).initCause(e);
		}
	}

	public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException,
			InvalidAlgorithmParameterException {
		KeyObject kobj = keyObject(key);
		start(opmode);
		try {
			if (opmode == Cipher.WRAP_MODE || opmode == Cipher.UNWRAP_MODE) {
				wrapStrategy = keyWrapStrategyFactory.createKeyWrapStrategy(context, kobj.getHandle(), params);
			} else {
				chain = chainFactory.createChain(context, result, opmode, kobj.getHandle(), kobj.getKeyType().getType(), params,
						random);
			}
		} catch (ChainFactoryException e) {
			// With parameters given, a factory failure is reported as a parameter problem instead.
			throw (InvalidAlgorithmParameterException) new InvalidAlgorithmParameterException("Error initializing the cipher: "
					+ e.getMessage()).initCause(e);
		} catch (KeyWrapStrategyFactoryException e) {
			throw (InvalidAlgorithmParameterException) new InvalidAlgorithmParameterException("Error initializing the cipher: "
					+ e.getMessage()).initCause(e);
		}
	}

	public void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException,
			InvalidAlgorithmParameterException {
		KeyObject kobj = keyObject(key);
		start(opmode);
		try {
			if (opmode == Cipher.WRAP_MODE || opmode == Cipher.UNWRAP_MODE) {
				wrapStrategy = keyWrapStrategyFactory.createKeyWrapStrategy(context, kobj.getHandle(), params);
			} else {
				chain = chainFactory.createChain(context, result, opmode, kobj.getHandle(), kobj.getKeyType().getType(), params,
						random);
			}
		} catch (ChainFactoryException e) {
			throw (InvalidAlgorithmParameterException) new InvalidAlgorithmParameterException("Error initializing the cipher: "
					+ e.getMessage()).initCause(e);
		} catch (KeyWrapStrategyFactoryException e) {
			throw (InvalidAlgorithmParameterException) new InvalidAlgorithmParameterException("Error initializing the cipher: "
					+ e.getMessage()).initCause(e);
		}
	}

	private void checkChain() {
		if (chain == null) {
			throw new IllegalStateException("The cipher is not initialized to encrypt or decrypt");
		}
	}

	private byte[] take() {
		byte[] out = result.getRest();
		// Every byte handed back is counted so the output size calculator knows how much the chain
		// has already emitted.
		totalOutput += out.length;
		return out;
	}

	public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		checkChain();
		// Empty input skips the chain but still returns what the buffer holds, which may be an
		// empty array.
		if (inputLen > 0) {
			totalInput += inputLen;
			try {
				chain.getFrontConsumer().consume(new ByteBufferRef(input, inputOffset, inputLen));
			} catch (DataConsumerException e) {
				// engineUpdate declares no checked exceptions, so chain failures are wrapped in
				// the unchecked ProviderException.
				throw new ProviderException("Error during the token cipher operation: " + e.getMessage(), e);
			}
		}
		return take();
	}

	public int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		// The room check uses the size estimate before any data moves, so an output array smaller
		// than the estimate is refused even if the real output would fit.
		checkRoom(inputLen, output, outputOffset);
		return copy(engineUpdate(input, inputOffset, inputLen), output, outputOffset);
	}

	private void checkRoom(int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
		checkChain();
		int needed = engineGetOutputSize(inputLen);
		if (output.length - outputOffset < needed) {
			throw new ShortBufferException("The output needs " + needed + " bytes");
		}
	}

	/**
	 * Ends the pass: the chain is flushed and the cipher is ready for the next pass with the same
	 * key.
	 */
	public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException,
			BadPaddingException {
		checkChain();
		try {
			// Unlike engineUpdate, the final input is not added to totalInput, since both counters
			// are cleared at the end anyway.
			if (inputLen > 0) {
				chain.getFrontConsumer().consume(new ByteBufferRef(input, inputOffset, inputLen));
			}
			// Flush runs even with no final input, so a pass over zero bytes still reaches the
			// chain.
			chain.getFrontConsumer().flush();
		} catch (PaddingException e) {
			// Padding failures are caught first and become BadPaddingException, other chain
			// failures IllegalBlockSizeException; either way the buffered output is dropped so it
			// cannot leak into the next pass.
			result.reset();
			throw (BadPaddingException) new BadPaddingException(e.getMessage()).initCause(e);
		} catch (DataConsumerException e) {
			result.reset();
			throw (IllegalBlockSizeException) new IllegalBlockSizeException("Error during the token cipher operation: "
					+ e.getMessage()).initCause(e);
		} finally {
			// Cleared whether the pass succeeds or fails, so the next pass sizes its output from
			// zero.
			totalInput = 0;
			totalOutput = 0;
		}
		byte[] out = result.getRest();
		return out;
	}

	public int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		checkRoom(inputLen, output, outputOffset);
		return copy(engineDoFinal(input, inputOffset, inputLen), output, outputOffset);
	}

	private static int copy(byte[] out, byte[] output, int outputOffset) throws ShortBufferException {
		if (output.length - outputOffset < out.length) {
			throw new ShortBufferException("The output needs " + out.length + " bytes");
		}
		System.arraycopy(out, 0, output, outputOffset, out.length);
		return out.length;
	}

	protected byte[] engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
		if (wrapStrategy == null) {
			throw new IllegalStateException("The cipher is not initialized to wrap");
		}
		// The key to wrap must itself be a token key; a software key is refused by keyObject.
		Handle handle = keyObject(key).getHandle();
		try {
			return wrapStrategy.wrap(handle);
		} catch (KeyWrapException e) {
			throw (InvalidKeyException) new InvalidKeyException("Error wrapping the key: " + e.getMessage()).initCause(e);
		}
	}

	protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType) throws InvalidKeyException,
			NoSuchAlgorithmException {
		if (wrapStrategy == null) {
			throw new IllegalStateException("The cipher is not initialized to unwrap");
		}
		try {
			return wrapStrategy.unwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType);
		} catch (KeyWrapException e) {
			throw (InvalidKeyException) new InvalidKeyException("Error unwrapping the key: " + e.getMessage()).initCause(e);
		}
	}
}
