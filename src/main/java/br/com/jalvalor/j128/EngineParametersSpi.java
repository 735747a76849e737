package br.com.jalvalor.j128;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.AlgorithmParametersSpi;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * Parameters (IV, RC2 version and IV) of the ciphers run by {@link SymmetricCipherSpi}, kept by
 * the platform's SunJCE AlgorithmParameters of the same cipher.
 */
public class EngineParametersSpi extends AlgorithmParametersSpi {
	/**
	 * Every call below goes straight to this object, so its rules and exceptions apply unchanged.
	 */
	private final AlgorithmParameters params;

	/**
	 * @param engineAlg SunJCE name of the cipher
	 */
	public EngineParametersSpi(String engineAlg) throws NoSuchAlgorithmException {
		// Fails with NoSuchAlgorithmException when the provider returned by
		// SymmetricCipherSpi.engineProvider() has no parameters for engineAlg.
		params = AlgorithmParameters.getInstance(engineAlg, SymmetricCipherSpi.engineProvider());
	}

	protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
		// AlgorithmParameters takes one init only; a second init on the same object throws.
		params.init(paramSpec);
	}

	protected void engineInit(byte[] encoded) throws IOException {
		params.init(encoded);
	}

	protected void engineInit(byte[] encoded, String format) throws IOException {
		params.init(encoded, format);
	}

	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
			throws InvalidParameterSpecException {
		return params.getParameterSpec(paramSpec);
	}

	protected byte[] engineGetEncoded() throws IOException {
		return params.getEncoded();
	}

	protected byte[] engineGetEncoded(String format) throws IOException {
		return params.getEncoded(format);
	}

	protected String engineToString() {
		return params.toString();
	}
}
