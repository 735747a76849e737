/*
 * Builds ECB-mode symmetric cipher chains of data consumers that end at the caller's end consumer,
 * with PKCS padding handled in software around the token's multi-part cipher. Both the spec and
 * the AlgorithmParameters overloads, and the no-parameter overload, funnel into the spec overload.
 * That overload picks the ECB mechanism and sets up the cipher parameters. It then wires buffers
 * in a mode-dependent order. The result bundles the front consumer with a block size and an
 * output-size calculator.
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
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataBlockBuffer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11CipherParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11MultiPartCipherConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCSPadStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PaddingStrategy;

import java.security.AlgorithmParameters;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

public class ECBSymmCipherChainFactory extends SymmetricCipherChainFactory {
	
	public ECBSymmCipherChainFactory(SymmetricCipherChainParams chainParams,
		ParamsTranslator paramsTranslator, BlockSizeCalculator blockCalc) {
		super(chainParams, paramsTranslator, blockCalc);
	}
	
	public CipherChainFactoryResult createChain(TokenContext context,
		       DataConsumer endConsumer,
		       int mode, Handle key, int keyType, SecureRandom secureRandom)
		     throws ChainFactoryException
	{
		// The cast picks the AlgorithmParameterSpec overload, since a bare null would match both
		// parameter overloads.
		return createChain(context, endConsumer, mode, key, keyType, (AlgorithmParameterSpec)null, secureRandom);
	}

	public CipherChainFactoryResult createChain(TokenContext context,
	                                DataConsumer endConsumer,
	                                int mode, Handle key, int keyType,
	                                AlgorithmParameterSpec paramSpec, SecureRandom secureRandom)
	  throws ChainFactoryException
	{
		
		MechanismType mec = chainParams.getECBMec();
		if ( mec == null ) {
			throw new ChainFactoryException("Missing " + mec);
		}
		// The block size is computed with no spec, so it does not depend on the caller's
		// parameters.
		int blockSize = calcBlockSize(null);
		PKCS11CipherParams cipherParams = super.createCipherParams(context, paramSpec, key, mode, mec);
		PaddingStrategy padStrat = new PKCSPadStrategy();
		
		// Consumers are wrapped from the end backwards, so the last assigned one is the front.
		// Encrypt flow: padding buffer, then token cipher, then endConsumer.
		if( mode == Cipher.ENCRYPT_MODE ) {
			// Buffered PaddingConsumer (to compensate padding)
			DataConsumer consumer = new PKCS11MultiPartCipherConsumer(endConsumer, cipherParams);
			consumer = new DataBlockBuffer(blockSize, padStrat,true,consumer);
			return createResult(consumer, blockSize, mode);
		} else {
			// Buffered PaddingConsumer (to stripe out padding at last block)
			DataConsumer consumer = new DataBlockBuffer(blockSize, padStrat,false,endConsumer);
			consumer = new PKCS11MultiPartCipherConsumer(consumer, cipherParams);
			consumer = new DataBlockBuffer( blockSize,consumer );	
			return createResult(consumer, blockSize, mode);
		}
	}
	
	public CipherChainFactoryResult createChain(TokenContext context,
            DataConsumer endConsumer,
            int mode, Handle key, int keyType,
            AlgorithmParameters params, SecureRandom secureRandom)
throws ChainFactoryException
{
		// AlgorithmParameters are turned into a spec by the inherited translation, then handled
		// like any spec.
		return createChain(context, endConsumer, mode, key, keyType, super.translateToSpec(params), secureRandom);
	}
	
	public void toString(StringBuffer sb,String tab) {
		sb.append("\n"+tab+"[ECBSymmCipherChainFactory");
		sb.append("\n"+tab+"\tchainParams:"+chainParams);
		sb.append("\n"+tab+"\tparamsTranslator:"+paramsTranslator);
		sb.append("\n"+tab+"]");
	}
	public String toString() {
		StringBuffer sb=new StringBuffer();
		toString(sb,"");
		return sb.toString();
	}
	
	/**
	 * The calculator is told whether this is encryption, since padding changes the output size
	 * only in that direction.
	 */
	private CipherChainFactoryResult createResult(DataConsumer consumer, int blockSize, int mode) {
		SimpleOutputSizeCalculator calc = new SimpleOutputSizeCalculator(blockSize, mode == Cipher.ENCRYPT_MODE);
		return new CipherChainFactoryResult(consumer, calc, blockSize);
	}
}
