/*
 * Builds the consumer chain for a CBC cipher without padding. The spec-based createChain uses the
 * token's CBC mechanism when present. Otherwise it rebuilds CBC chaining around the ECB mechanism
 * with a CBCFilter. The AlgorithmParameters variant translates its argument to a spec and
 * delegates, and the spec-less variant always fails. Each chain is returned through createResult
 * with a no-padding size calculator and the IV bytes.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.provider.BlockSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.ChainFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.CipherChainFactoryResult;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.SimpleOutputSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.BlockRetainer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.CBCFilter;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataBlockBuffer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11CipherParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11MultiPartCipherConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.SplitFilter;

import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

/**
 * Chain factory for CBC without padding. Uses the token's CBC mechanism when
 * available, otherwise emulates CBC on top of the ECB mechanism.
 * 
 */
public class CBCNoPadSymmCipherChainFactory extends CBCSymmCipherChainFactory {

	public CBCNoPadSymmCipherChainFactory(final SymmetricCipherChainParams chainParams,
			final BlockSizeCalculator blockSizeCalculator, final ParamsTranslator paramsTranslator) {
		super(chainParams, blockSizeCalculator, paramsTranslator);
	}

	/**
	 * No IV can come from these arguments, and CBC needs one.
	 */
	@Override
	public CipherChainFactoryResult createChain(final TokenContext context, final DataConsumer endConsumer,
			@SuppressWarnings("unused") final int mode, @SuppressWarnings("unused") final Handle key,
			@SuppressWarnings("unused") final int keyType, @SuppressWarnings("unused") final SecureRandom secureRandom)
			throws ChainFactoryException {
		throw new ChainFactoryException("Symmetric CBC algorithms require an InitializationVector");
	}

	@Override
	public CipherChainFactoryResult createChain(final TokenContext context, final DataConsumer endConsumer,
			final int mode, final Handle key, final int keyType, final AlgorithmParameterSpec paramSpec,
			final SecureRandom secureRandom) throws ChainFactoryException {
		// Block size and IV both come from the spec; the IV feeds the CBCFilter on the ECB path,
		// while the native CBC path passes the spec itself to createCipherParams.
		final int blockSize = calcBlockSize(paramSpec);
		final ByteBufferRef iv = extractIV(paramSpec);
		DataConsumer cons = null;

		PKCS11CipherParams cipherParams;
		// The mechanism choice depends on what the token offers, checked in the order CBC then
		// ECB; when both are missing no chain is returned.
		if (context.hasMechanism(chainParams.getCBCMec())) {
			cipherParams = createCipherParams(context, paramSpec, key, mode, chainParams.getCBCMec());
			cons = new PKCS11MultiPartCipherConsumer(endConsumer, cipherParams);
			return createResult(cons, blockSize, iv);
		} else if (context.hasMechanism(chainParams.getECBMec())) {
			cipherParams = createCipherParams(context, paramSpec, key, mode, chainParams.getECBMec());
			// Encrypt wiring: input is cut into blocks, passed through the CBCFilter and
			// enciphered by ECB, and the SplitFilter sends each output both to endConsumer and
			// back to the filter's IV consumer, so each ciphertext block becomes the chaining
			// value for the next.
			if (mode == Cipher.ENCRYPT_MODE) {
				final SplitFilter split = new SplitFilter(endConsumer);
				cons = new PKCS11MultiPartCipherConsumer(split, cipherParams);

				final CBCFilter cbcFilter = new CBCFilter(cons, iv);
				split.addConsumer(cbcFilter.getIvConsumer());

				return createResult(new DataBlockBuffer(blockSize, cbcFilter.getFilterConsumer()), blockSize, iv);
			} else {
				// Decrypt wiring runs the other way: a BlockRetainer receives the ciphertext
				// blocks before ECB and is also given the IV consumer, the ECB output goes through
				// the CBCFilter, and a DataBlockBuffer regroups the result for endConsumer.
				cons = new DataBlockBuffer(blockSize, endConsumer);

				final CBCFilter cbcFilter = new CBCFilter(cons, iv);
				cons = new PKCS11MultiPartCipherConsumer(cbcFilter.getFilterConsumer(), cipherParams);
				cons = new BlockRetainer(cons, cbcFilter.getIvConsumer());
				return createResult(new DataBlockBuffer(blockSize, cons), blockSize, iv);
			}
		} else {
			throw new ChainFactoryException("This algorithm requires one of these mechanisms:"
					+ chainParams.getDescription());
		}
	}

	@Override
	public CipherChainFactoryResult createChain(final TokenContext context, final DataConsumer endConsumer,
			final int mode, final Handle key, final int keyType, final AlgorithmParameters params,
			final SecureRandom secureRandom) throws ChainFactoryException {
		return createChain(context, endConsumer, mode, key, keyType, translateToSpec(params), secureRandom);
	}

	private CipherChainFactoryResult createResult(final DataConsumer consumer, final int blockSize,
			final ByteBufferRef iv) {
		// An absent or empty IV is reported as null rather than as a zero-length array.
		final SimpleOutputSizeCalculator calc = new SimpleOutputSizeCalculator(blockSize, /* paddingEnabled */false);
		byte[] ivArray;
		if (iv != null && iv.getLen() > 0) {
			ivArray = iv.extractCompleteArray();
		} else {
			ivArray = null;
		}

		return new CipherChainFactoryResult(consumer, calc, blockSize, ivArray);
	}
}
