/*
 * Shared base for the block cipher factories on a token. It holds the cipher's mechanism set, the
 * translator between Java algorithm parameters and mechanism parameter bytes, and the block size
 * rule. Subclasses pick a mechanism and call createCipherParams to get the parameters of a token
 * cipher stage. Translation and session failures both come back as ChainFactoryException.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.BlockSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.ChainFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.CipherChainFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslatorException;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11CipherParams;

import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Base of the block cipher chain factories: the cipher's mechanisms, how its parameters become
 * mechanism parameters and its block size.
 */
public abstract class SymmetricCipherChainFactory implements CipherChainFactory {

	/**
	 * Fixed at construction and read directly by subclasses.
	 */
	protected final SymmetricCipherChainParams chainParams;
	protected final ParamsTranslator paramsTranslator;
	protected final BlockSizeCalculator blockSizeCalculator;

	public SymmetricCipherChainFactory(SymmetricCipherChainParams chainParams, ParamsTranslator paramsTranslator,
			BlockSizeCalculator blockSizeCalculator) {
		this.chainParams = chainParams;
		this.paramsTranslator = paramsTranslator;
		this.blockSizeCalculator = blockSizeCalculator;
	}

	protected int calcBlockSize(AlgorithmParameterSpec spec) {
		// The block size may depend on the parameter spec, so it is worked out per spec rather
		// than stored.
		return blockSizeCalculator.calcBlockSize(spec);
	}

	protected AlgorithmParameterSpec translateToSpec(AlgorithmParameters params) throws ChainFactoryException {
		try {
			return paramsTranslator.translateToSpec(params);
		} catch (ParamsTranslatorException e) {
			throw new ChainFactoryException("Error converting algorithm parameters", e);
		}
	}

	/**
	 * The parameters of a token cipher stage with the mechanism. The ECB mechanism takes no
	 * parameter (an initialization vector is applied by the chain), the others take the
	 * translated parameters.
	 */
	protected PKCS11CipherParams createCipherParams(TokenContext context, AlgorithmParameterSpec paramSpec, Handle key,
			int mode, MechanismType mec) throws ChainFactoryException {
		byte[] mecParams;
		// mec must not be null, since equals is called on it. If the chain has no ECB mechanism,
		// no mechanism matches, and every mechanism gets translated parameters.
		if (mec.equals(chainParams.getECBMec())) {
			mecParams = null;
		} else {
			try {
				mecParams = paramsTranslator.translate(paramSpec);
			} catch (ParamsTranslatorException e) {
				throw new ChainFactoryException("Error converting algorithm parameters", e);
			}
		}
		try {
			return new PKCS11CipherParams(context.getFunctions(), context.getSession(false).getHandle(), mec, mecParams, key,
					mode);
		} catch (CryptokiException e) {
			throw new ChainFactoryException("Error opening token session", e);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Uses the two-argument toString declared through CipherChainFactory, with an empty
		// indent.
		toString(sb, "");
		return sb.toString();
	}
}
