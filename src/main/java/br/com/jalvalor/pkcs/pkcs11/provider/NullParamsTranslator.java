/*
 * Parameter translator for algorithms that take no parameters. Each method passes a null input
 * through as null and rejects any non-null parameters or spec with ParamsTranslatorException.
 * Callers can therefore use it safely only with absent parameters.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.provider.buffer.ByteBufferRef;

import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;

public class NullParamsTranslator implements ParamsTranslator {

    public AlgorithmParameterSpec translateToSpec(AlgorithmParameters params) throws ParamsTranslatorException {
        if (params == null) {
            return null;
        }
        throw new ParamsTranslatorException("Parameters cannot be used in this algorithm.");
    }

    /**
     * No IV can exist without a spec, so only null is accepted here.
     */
    public ByteBufferRef extractIV(AlgorithmParameterSpec paramSpec) throws ParamsTranslatorException {
        if (paramSpec == null) {
            return null;
        }
        throw new ParamsTranslatorException("Parameters cannot be used in this algorithm.");
    }

    public byte[] translate(AlgorithmParameterSpec spec) throws ParamsTranslatorException {
        if (spec == null) {
            return null;
        }
        throw new ParamsTranslatorException("Parameters cannot be used in this algorithm.");
    }
    
}
