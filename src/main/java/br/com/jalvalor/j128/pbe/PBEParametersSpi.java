/*
 * Holds the PBEParameterSpec of one alias, set either directly or by decoding DER through the
 * value factory serving the alias. engineGetEncoded encodes the spec back through that same
 * factory. The factory is looked up again on each decode and encode rather than cached, and both
 * paths report failures as IOException.
 */
package br.com.jalvalor.j128.pbe;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Iterator;

import javax.crypto.spec.PBEParameterSpec;

/**
 * Parameters of the password-based algorithm of one alias, encoded and decoded by the value
 * factory that serves the alias.
 */
public class PBEParametersSpi extends AlgorithmParametersSpi {
	/**
	 * The value factories, searched in this order for an alias.
	 */
	static final PBEParameterValueFactory[] FACTORIES = { new PBES1ParamsFactory(),
			new PKCS12ParamsFactory(), new PBKDF2ParamsFactory(), new CMPKDFParamsFactory() };

	private final String alias;
	/**
	 * Null until one of the engineInit methods succeeds.
	 */
	private PBEParameterSpec spec;

	public PBEParametersSpi(String alias) {
		this.alias = alias;
	}

	/**
	 * @return the value factory serving the alias, or null
	 */
	static PBEParameterValueFactory factoryOf(String alias) {
		// The first match wins, so an alias in two factories' sets is served by the earlier one.
		for (int i = 0; i < FACTORIES.length; i++) {
			for (Iterator it = FACTORIES[i].getAliasSet().iterator(); it.hasNext();) {
				if (alias.equals(it.next()))
					return FACTORIES[i];
			}
		}
		return null;
	}

	private PBEParameterValueFactory factory() throws IOException {
		PBEParameterValueFactory factory = factoryOf(alias);
		if (factory == null)
			throw new IOException("No parameter factory registered for " + alias);
		return factory;
	}

	protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
		if (!(paramSpec instanceof PBEParameterSpec))
			throw new InvalidParameterSpecException("PBEParameterSpec expected");
		// A spec given directly is not checked against the alias or its value factory.
		spec = (PBEParameterSpec) paramSpec;
	}

	protected void engineInit(byte[] params) throws IOException {
		try {
			PBEParameterSpec decoded = factory().createParams(params, alias);
			// A factory returning null counts as a failure, and the previous spec stays in place.
			if (decoded == null)
				throw new IOException("Parameters not decoded for " + alias);
			spec = decoded;
		} catch (PBEException e) {
			IOException ex = new IOException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	protected void engineInit(byte[] params, String format) throws IOException {
		// The format argument is ignored, so any format is decoded as DER.
		engineInit(params);
	}

	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
			throws InvalidParameterSpecException {
		if (spec == null)
			throw new InvalidParameterSpecException("Parameters not initialized");
		// isInstance allows a request for PBEParameterSpec.class to return a J128PBEParameterSpec,
		// while a request for a subclass fails when the stored spec is a plain PBEParameterSpec.
		if (!paramSpec.isInstance(spec))
			throw new InvalidParameterSpecException("Parameters are a " + spec.getClass().getName());
		return spec;
	}

	protected byte[] engineGetEncoded() throws IOException {
		if (spec == null)
			throw new IOException("Parameters not initialized");
		try {
			return factory().encodeValue(spec);
		} catch (PBEException e) {
			IOException ex = new IOException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	protected byte[] engineGetEncoded(String format) throws IOException {
		return engineGetEncoded();
	}

	protected String engineToString() {
		if (spec == null)
			return "[" + alias + " parameters: not set]";
		// Shows only the salt length, not its bytes.
		return "[" + alias + " parameters: salt " + spec.getSalt().length + " bytes, "
				+ spec.getIterationCount() + " iterations]";
	}
}
