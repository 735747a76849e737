/*
 * Holds one DHParameterSpec and converts it to and from the DHParameter encoding. One of the
 * engineInit methods sets the spec, and engineGetParameterSpec, engineGetEncoded and
 * engineToString read it back. The static helpers getDHParameter and decodeSpec do the conversion
 * in each direction.
 */
package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs3.asn1.DHParameter;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.DHParameterSpec;

/**
 * Diffie-Hellman parameters (PKCS #3 DHParameter: prime, base and optional private value length).
 */
public class DHAlgorithmParametersSpi extends AlgorithmParametersSpi {
	/**
	 * Null until an engineInit call; each later engineInit replaces it.
	 */
	private DHParameterSpec spec;

	static DHParameter getDHParameter(DHParameterSpec spec) {
		DHParameter param = new DHParameter();
		param.setPrime(spec.getP());
		param.setBase(spec.getG());
		// A length of 0, what the spec reports when none was given, leaves the optional field out,
		// so such a spec encodes with prime and base only.
		if (spec.getL() > 0)
			param.setPrivateValueLength(spec.getL());
		return param;
	}

	static DHParameterSpec decodeSpec(DHParameter param) {
		// Mirrors getDHParameter: an absent length yields the two-argument spec, whose getL is 0,
		// so decoding then encoding keeps the field absent.
		if (param.hasPrivateValueLength())
			return new DHParameterSpec(param.getPrime().getValue(), param.getBase().getValue(),
					param.getPrivateValueLength().getValue().intValue());
		return new DHParameterSpec(param.getPrime().getValue(), param.getBase().getValue());
	}

	protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
		if (!(paramSpec instanceof DHParameterSpec))
			throw new InvalidParameterSpecException("DHParameterSpec expected");
		spec = (DHParameterSpec) paramSpec;
	}

	protected void engineInit(byte[] params) throws IOException {
		DHParameter param = new DHParameter();
		try {
			param.decode(params);
		} catch (DecodingException e) {
			// Decoding errors surface as the IOException this method declares; spec is only
			// assigned after a successful decode, so it keeps its old value.
			throw new IOException("Invalid DH parameters: " + e.getMessage());
		}
		spec = decodeSpec(param);
	}

	/**
	 * The format name is ignored; every format is read as the DHParameter encoding.
	 */
	protected void engineInit(byte[] params, String format) throws IOException {
		engineInit(params);
	}

	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
			throws InvalidParameterSpecException {
		// isAssignableFrom accepts DHParameterSpec itself or any supertype such as
		// AlgorithmParameterSpec, and the stored spec is returned for each.
		if (paramSpec.isAssignableFrom(DHParameterSpec.class))
			return spec;
		throw new InvalidParameterSpecException("DHParameterSpec expected");
	}

	protected byte[] engineGetEncoded() throws IOException {
		try {
			return getDHParameter(spec).getBytes();
		} catch (EncodingException e) {
			throw new IOException("Error encoding DH parameters: " + e.getMessage());
		}
	}

	protected byte[] engineGetEncoded(String format) throws IOException {
		return engineGetEncoded();
	}

	protected String engineToString() {
		return spec == null ? "[DH parameters: not set]" : "[DH parameters p:" + spec.getP() + " g:"
				+ spec.getG() + " l:" + spec.getL() + "]";
	}
}
