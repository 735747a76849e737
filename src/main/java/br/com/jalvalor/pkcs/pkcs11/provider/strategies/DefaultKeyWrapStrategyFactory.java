/*
 * Builds key-wrap strategies that pair the stored mechanism with a key handle and, when parameters
 * are given, an unwrap template and a parameter byte array. Parameters arrive either as an
 * AlgorithmParameterSpec or as AlgorithmParameters. AlgorithmParameters are first turned into a
 * spec by the translator, then take the spec path. On the spec path a KeyUnwrapSpec is split into
 * its key template and its inner cipher spec. The cipher spec is then turned into bytes by the
 * same translator. Translator failures are rethrown as KeyWrapStrategyFactoryException, so callers
 * see one exception type.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyUnwrapSpec;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyWrapStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyWrapStrategyFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyWrapStrategyFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.NullParamsTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslator;
import br.com.jalvalor.pkcs.pkcs11.provider.ParamsTranslatorException;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;

import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;

import org.apache.log4j.Category;

public class DefaultKeyWrapStrategyFactory implements KeyWrapStrategyFactory {
	private static final Category cat = Category.getInstance(DefaultKeyWrapStrategyFactory.class.getName());
	/**
	 * Used for both conversions: spec to bytes and AlgorithmParameters to spec.
	 */
	private final ParamsTranslator paramsTranslator;
	private final MechanismType mechanism;
	public DefaultKeyWrapStrategyFactory(MechanismType mechanism, ParamsTranslator paramsTranslator) {
		this.mechanism = mechanism;
		this.paramsTranslator = paramsTranslator;
	}
	/**
	 * Without an explicit translator, a NullParamsTranslator is used for both conversions.
	 */
	public DefaultKeyWrapStrategyFactory(MechanismType mechanism) {
		this.mechanism = mechanism;
		this.paramsTranslator=new NullParamsTranslator();
	}

	/**
	 * No parameters: the strategy gets only the mechanism and the key, with no template and no
	 * parameter bytes.
	 */
	public KeyWrapStrategy createKeyWrapStrategy(TokenContext context, Handle key) throws KeyWrapStrategyFactoryException {
		cat.info("createKeyWrap(TokenContext,Handle)" );
		return new DefaultKeyWrapStrategy(context,mechanism,key);		
	}

	public KeyWrapStrategy createKeyWrapStrategy(TokenContext context, Handle key, AlgorithmParameterSpec params)throws KeyWrapStrategyFactoryException  {
		cat.info("createKeyWrap(TokenContext,Handle,spec:"+params+")" );
		// The template comes from the wrapper spec, while only the inner cipher spec is turned
		// into bytes. A plain spec gets a null template and is translated as is.
		return new DefaultKeyWrapStrategy(context,mechanism,key,
				extractTemplate(params),
				translateSpec(context,extractSpec(params)));
		
	}
	public KeyWrapStrategy createKeyWrapStrategy(TokenContext context, Handle key, AlgorithmParameters params) throws KeyWrapStrategyFactoryException {
		cat.info("createKeyWrap(TokenContext,Handle,parmas:"+params+")" );
		return createKeyWrapStrategy(context,key,paramsToSpec(params));
	}

	/**
	 * Only a KeyUnwrapSpec carries a template; any other spec, null included, yields null.
	 */
	private TemplateAttributeMap extractTemplate(AlgorithmParameterSpec spec) {
		if ( spec instanceof KeyUnwrapSpec ) {
			return ((KeyUnwrapSpec)spec).getKeyTemplate();
		}
		return null;
	}
	/**
	 * Unwraps a KeyUnwrapSpec to its cipher spec; any other spec, null included, is returned
	 * unchanged.
	 */
	private AlgorithmParameterSpec extractSpec(AlgorithmParameterSpec spec) {
		if( spec instanceof KeyUnwrapSpec ) {
			return ((KeyUnwrapSpec)spec).getCipherSpec();
		}
		return spec;
		
	}

	private byte[] translateSpec(TokenContext context,AlgorithmParameterSpec spec) throws KeyWrapStrategyFactoryException {
		try {
			return paramsTranslator.translate(spec);
		} catch (ParamsTranslatorException e) {
			throw new KeyWrapStrategyFactoryException("Error converting algorithm parameter spec to byte array", e);
		}
	}

	private AlgorithmParameterSpec paramsToSpec(AlgorithmParameters params) throws KeyWrapStrategyFactoryException {
		try {
			return paramsTranslator.translateToSpec(params);
		} catch (ParamsTranslatorException e) {
			throw new KeyWrapStrategyFactoryException("Error converting AlgorithmParameters to AlgorithmParameterSpec",e);
		}
	}


}
