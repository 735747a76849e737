/*
 * Maps the PKCS#5 PBEParameter encoding of salt and iteration count to and from a
 * J128PBEParameterSpec; subclasses supply only the alias set.
 */
package br.com.jalvalor.j128.pbe;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs5.asn1.PBEParameter;

import javax.crypto.spec.PBEParameterSpec;

public abstract class PBEStandardParamsFactory implements PBEParameterValueFactory {
	@Override
	public PBEParameterSpec createParams(byte[] value, String alias)
			throws PBEException {
		PBEParameter param = new PBEParameter();
		try {
			param.decode(value);
		} catch (DecodingException e) {
			throw new PBEException("Error decoding parameter value", e);
		}

		// Decoded specs carry no scheme parameters; null is passed in their place.
		return new J128PBEParameterSpec(param.getSalt().getByteArray(), 
				param.getIterationCount().getValue().intValue(), null);
	}

	@Override
	public byte[] encodeValue(PBEParameterSpec spec) throws PBEException {
		PBEParameter param = new PBEParameter();
		// Only the salt and iteration count are written; any scheme parameters the spec holds are
		// not encoded.
		param.setSalt(spec.getSalt());
		param.setIterationCount(spec.getIterationCount());
		
		try {
			return param.getBytes();
		} catch (EncodingException e) {
			throw new PBEException("Error encoding parameter value", e);
		}
	}
}
