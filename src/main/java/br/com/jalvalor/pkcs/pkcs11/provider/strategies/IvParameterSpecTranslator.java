/*
 * Converts IV parameters between JCA forms for the provider: AlgorithmParameters to
 * IvParameterSpec, and IvParameterSpec to a raw IV or a ByteBufferRef. Every method rejects a null
 * input with ParamsTranslatorException. The two spec methods also reject any spec that is not an
 * IvParameterSpec, so callers get that one exception type for bad input.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslatorException;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;

import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

/**
 * Implementação da interface {@link ParamsTranslator} para extrair parâmetros de uma
 * instância javax.crypto.spec.IvParameterSpec.
 * 
 * 
 */
public class IvParameterSpecTranslator implements ParamsTranslator {
	private static final Logger log=Logger.getLogger(IvParameterSpecTranslator.class);
	public IvParameterSpecTranslator() {
		
	}
	public AlgorithmParameterSpec translateToSpec(AlgorithmParameters params)
	throws ParamsTranslatorException
	{
		if( params == null ) {
			throw new ParamsTranslatorException("parameter spec must be non-null");
		}
		try {
			// JCA conversion; parameters that cannot produce an IvParameterSpec throw
			// InvalidParameterSpecException, wrapped below with the cause kept.
			return params.getParameterSpec( IvParameterSpec.class );
		} catch (InvalidParameterSpecException e) {
			throw new ParamsTranslatorException("AlgorithmParameter does not  accept " +
					"IvParameterSpec conversion", e); 
		}
	}

	/**
	 * Same checks as translate, but the IV comes back wrapped in a ByteBufferRef instead of a bare
	 * array.
	 */
	public ByteBufferRef extractIV( AlgorithmParameterSpec paramSpec ) throws ParamsTranslatorException{
		if( paramSpec == null ) {
			throw new ParamsTranslatorException("parameter spec must be non-null");
		}
		if( ! (paramSpec instanceof IvParameterSpec) ) {
			throw new ParamsTranslatorException("parameter spec must be subclass of " +
					IvParameterSpec.class.getName() + " but is " + paramSpec.getClass().getName());
		}
		IvParameterSpec spec = (IvParameterSpec)paramSpec;
		return new ByteBufferRef(spec.getIV());
	}
	
	/**
	 * The returned bytes are the IV alone, which callers use as the mechanism parameter.
	 */
	public byte[] translate(AlgorithmParameterSpec paramSpec) throws ParamsTranslatorException {
		if( paramSpec == null) {
			throw new ParamsTranslatorException("parameter spec must be non-null");
		}
		if( ! (paramSpec instanceof IvParameterSpec) ) {
			throw new ParamsTranslatorException("parameter spec must be subclass of " +
					IvParameterSpec.class.getName() + " but is " + paramSpec.getClass().getName());
		}
		IvParameterSpec spec = (IvParameterSpec)paramSpec;
		log.info("spec.getIV(): "+Tools.toHex(spec.getIV()));
		return spec.getIV();
	}


}
