/*
 * Shared base for the CBC chain factories. It passes its collaborators to the symmetric factory,
 * turns a spec into IV bytes through the params translator, and prints its state for diagnostics.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.provider.BlockSizeCalculator;
import br.com.jalvalor.pkcs.pkcs11.provider.ChainFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslatorException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Symmetric cipher chain factory that handles those algorithms that require an
 * AlgorithmParameterSpec with an IV vector.
 * 
 */
public abstract class CBCSymmCipherChainFactory extends SymmetricCipherChainFactory {
	public CBCSymmCipherChainFactory(final SymmetricCipherChainParams chainParams,
			final BlockSizeCalculator blockSizeCalculator, final ParamsTranslator paramsTranslator) {
		// The superclass takes the translator before the block-size calculator, the reverse of
		// this constructor's order.
		super(chainParams, paramsTranslator, blockSizeCalculator);
	}

	public ByteBufferRef extractIV(final AlgorithmParameterSpec paramSpec) throws ChainFactoryException {
		try {
			// Translator failures are rethrown as ChainFactoryException, keeping the cause.
			return paramsTranslator.extractIV(paramSpec);
		} catch (final ParamsTranslatorException e) {
			throw new ChainFactoryException("Error retrieving IV vector", e);
		}
	}

	@Override
	public void toString(final StringBuffer sb, final String tab) {
		String cname = getClass().getName();
		final int lastDot = cname.lastIndexOf('.');
		// Keeps only the simple name, e.g. 'a.b.CBCPadSymmCipherChainFactory' becomes
		// 'CBCPadSymmCipherChainFactory'; a name with no dot stays whole.
		if (lastDot > 0) {
			cname = cname.substring(lastDot + 1);
		}

		sb.append("\n" + tab + "[" + cname);
		sb.append("\n" + tab + "\tchainParams:" + chainParams);
		sb.append("\n" + tab + "\tblockSizeCalculator:" + blockSizeCalculator);
		sb.append("\n" + tab + "\tparamsTranslator:" + paramsTranslator);
		sb.append("\n" + tab + "]");
	}
}
