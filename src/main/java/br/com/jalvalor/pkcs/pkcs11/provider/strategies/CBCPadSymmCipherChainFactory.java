/*
 * Builds the consumer chain for a CBC cipher with PKCS padding. The spec-based createChain prefers
 * the CBC-PAD mechanism. Next comes plain CBC, with padding done by a PKCSPadStrategy inside a
 * DataBlockBuffer. Last comes ECB, with both padding and CBC chaining done in software through a
 * CBCFilter. The choice rests on which mechanisms chainParams configures, not on a check against
 * the token. createResult enables padding in the size calculator only when encrypting.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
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
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCSPadStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PaddingStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.SplitFilter;

import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

import org.apache.log4j.Category;

/**
 * Chain factory for CBC with PKCS padding. Uses the CBC-PAD mechanism when
 * configured, otherwise the CBC or ECB mechanism with the padding done in
 * software.
 * 
 */
public class CBCPadSymmCipherChainFactory extends CBCSymmCipherChainFactory {
	private static final Category cat = Category.getInstance(CBCPadSymmCipherChainFactory.class.getName());

	public CBCPadSymmCipherChainFactory(final SymmetricCipherChainParams chainParams,
			final BlockSizeCalculator blockSizeCalculator, final ParamsTranslator paramsTranslator) {
		super(chainParams, blockSizeCalculator, paramsTranslator);
	}

	/**
	 * Rejects every call, since CBC-PAD needs an IV these arguments cannot supply.
	 */
	@Override
	public CipherChainFactoryResult createChain(final TokenContext context, final DataConsumer endConsumer,
			@SuppressWarnings("unused") final int mode, @SuppressWarnings("unused") final Handle key,
			@SuppressWarnings("unused") final int keyType, @SuppressWarnings("unused") final SecureRandom secureRandom)
			throws ChainFactoryException {
		throw new ChainFactoryException("Symmetric CBC-PAD algorithms require an InitializationVector");
	}

	@Override
	public CipherChainFactoryResult createChain(final TokenContext context, final DataConsumer endConsumer,
			final int mode, final Handle key, final int keyType, final AlgorithmParameterSpec paramSpec,
			final SecureRandom secureRandom) throws ChainFactoryException {
		final int blockSize = calcBlockSize(paramSpec);
		final ByteBufferRef iv = extractIV(paramSpec);

		// All three mechanisms are read up front so the log lines can report which ones were
		// missing.
		final MechanismType cbcPadMec = chainParams.getCBCPadMec();
		final MechanismType cbcMec = chainParams.getCBCMec();
		final MechanismType ecbMec = chainParams.getECBMec();
		// The order of preference is CBC-PAD, then CBC, then ECB; the first non-null mechanism
		// wins and the later branches are not considered.
		if (cbcPadMec != null) {
			cat.info("has CBCPadMec: " + cbcPadMec);
			// The CBC-PAD path hands the whole job, padding included, to one token consumer; the
			// IV reaches it through the spec given to createCipherParams.
			final PKCS11CipherParams cipherParams = createCipherParams(context, paramSpec, key, mode, cbcPadMec);
			final DataConsumer cons = new PKCS11MultiPartCipherConsumer(endConsumer, cipherParams);

			return createResult(cons, blockSize, iv, mode);
		} else if (cbcMec != null) {
			cat.info("does not have CBCPadMec (" + cbcPadMec + "), but has CBCMec (" + cbcMec + ")");
			final PKCS11CipherParams cipherParams = createCipherParams(context, paramSpec, key, mode, cbcMec);
			final PaddingStrategy padStrat = new PKCSPadStrategy();
			DataConsumer cons;

			// Padding sits on the plaintext side in both directions: ahead of the token on
			// encrypt, with the flag true, and behind it on decrypt, with the flag false.
			if (mode == Cipher.ENCRYPT_MODE) {
				cons = new PKCS11MultiPartCipherConsumer(endConsumer, cipherParams);
				return createResult(new DataBlockBuffer(blockSize, padStrat, true, cons), blockSize, iv, mode);
			} else {
				cons = new DataBlockBuffer(blockSize, padStrat, false, endConsumer);
				return createResult(new PKCS11MultiPartCipherConsumer(cons, cipherParams), blockSize, iv, mode);
			}
		} else if (ecbMec != null) {
			cat.info("does not have CBCPadMec (" + cbcPadMec + "), or CBCMec (" + cbcMec + "), but has ECBMec (" + ecbMec
					+ ")");

			final PKCS11CipherParams cipherParams = createCipherParams(context, paramSpec, key, mode, ecbMec);
			final PaddingStrategy padStrat = new PKCSPadStrategy();
			DataConsumer cons;

			// Encrypt order is padding buffer, CBCFilter, ECB consumer, SplitFilter; the split
			// sends each ciphertext block both to endConsumer and back to the filter's IV consumer
			// to chain the next block.
			if (mode == Cipher.ENCRYPT_MODE) {
				final SplitFilter split = new SplitFilter(endConsumer);
				cons = new PKCS11MultiPartCipherConsumer(split, cipherParams);

				final CBCFilter cbcFilter = new CBCFilter(cons, iv);
				split.addConsumer(cbcFilter.getIvConsumer());

				return createResult(new DataBlockBuffer(blockSize, padStrat, true, cbcFilter.getFilterConsumer()),
						blockSize, iv, mode);
			} else {
				// Decrypt order is the reverse: a plain DataBlockBuffer, a BlockRetainer that also
				// feeds the IV consumer, ECB, the CBCFilter, and last the padding buffer next to
				// endConsumer.
				cons = new DataBlockBuffer(blockSize, padStrat, false, endConsumer);

				final CBCFilter cbcFilter = new CBCFilter(cons, iv);
				cons = new PKCS11MultiPartCipherConsumer(cbcFilter.getFilterConsumer(), cipherParams);
				cons = new BlockRetainer(cons, cbcFilter.getIvConsumer());

				return createResult(new DataBlockBuffer(blockSize, cons), blockSize, iv, mode);
			}
		} else {
			// Reached only when all three mechanisms are null in chainParams.
			throw new ChainFactoryException("This algorithm requires one of these mechanisms:" + cbcMec + ", "
					+ ecbMec);
		}
	}

	@Override
	public CipherChainFactoryResult createChain(final TokenContext context, final DataConsumer endConsumer,
			final int mode, final Handle key, final int keyType, final AlgorithmParameters params,
			final SecureRandom secureRandom) throws ChainFactoryException {
		return createChain(context, endConsumer, mode, key, keyType, translateToSpec(params), secureRandom);
	}

	private CipherChainFactoryResult createResult(final DataConsumer consumer, final int blockSize,
			final ByteBufferRef iv, final int mode) {
		// Padding is counted in the output size only for ENCRYPT_MODE; every other mode, decrypt
		// included, is sized as unpadded.
		final SimpleOutputSizeCalculator calc = new SimpleOutputSizeCalculator(blockSize, /* paddingEnabled */mode == Cipher.ENCRYPT_MODE);
		byte[] ivArray;
		// A null or empty IV yields a null array in the result.
		if (iv != null && iv.getLen() > 0) {
			ivArray = iv.extractCompleteArray();
		} else {
			ivArray = null;
		}

		return new CipherChainFactoryResult(consumer, calc, blockSize, ivArray);
	}
}
