/*
 * Registers the package's engines as JCA services in the constructor, with one putService per
 * algorithm or alias. Classes with a public no-argument constructor are registered as plain
 * Provider.Service entries. The RSA signatures, symmetric ciphers, their parameters, the HMAC and
 * the password-based engines use the nested Engine class, which stores constructor argument types
 * and values. The password-based names are read at construction from the getAliasSet of the scheme
 * factories, so which of those services exist depends on which factories load.
 */
package br.com.jalvalor.j128;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The SDK's JCA provider. It registers the engines of this package: the X.509 certificate
 * factory, the PKCS #12 key store, RSA (key factory, PKCS #1 cipher, signatures), the secret key
 * factories of the key classes here, the symmetric ciphers and their parameters, HMAC with SHA1
 * and the password-based ciphers, MACs and parameters of every alias of the PBE scheme factories.
 * Engines are named by class, as providers do, and made when asked for.
 */
public class J128 extends Provider {

	private static final long serialVersionUID = 1L;

	/**
	 * The name the provider is registered under.
	 */
	public static final String NAME = "J128";

	private static final String INFO = "J128 provider (X.509, PKCS#12, RSA, DES, TripleDES, RC2, RC4, AES, HMAC, PBE)";

	private static final String PKG = "br.com.jalvalor.j128.";
	private static final String PBE = PKG + "pbe.";

	/**
	 * An engine whose constructor takes arguments, so one class serves several algorithms.
	 */
	private static class Engine extends Provider.Service {
		/**
		 * Used to find the constructor and as its arguments; the same arrays are passed on every
		 * call.
		 */
		private final Class[] types;
		private final Object[] args;

		Engine(Provider provider, String type, String algorithm, String className, List aliases,
				Class[] types, Object[] args) {
			super(provider, type, algorithm, className, aliases, null);
			this.types = types;
			this.args = args;
		}

		/**
		 * The constructorParameter supplied by the platform is ignored; each call builds a new
		 * object from the stored types and args.
		 */
		public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
			try {
				return Class.forName(getClassName()).getConstructor(types).newInstance(args);
			} catch (InvocationTargetException e) {
				// A NoSuchAlgorithmException from the engine's constructor, such as
				// EngineParametersSpi finding no platform parameters of its name, reaches the
				// caller unchanged; other constructor failures are wrapped.
				Throwable cause = e.getCause();
				if (cause instanceof NoSuchAlgorithmException)
					throw (NoSuchAlgorithmException) cause;
				throw new NoSuchAlgorithmException("Error creating " + getType() + "." + getAlgorithm()
						+ ": " + cause, cause);
			} catch (Exception e) {
				throw new NoSuchAlgorithmException("Error creating " + getType() + "." + getAlgorithm()
						+ ": " + e, e);
			} catch (LinkageError e) {
				throw new NoSuchAlgorithmException("Error creating " + getType() + "." + getAlgorithm()
						+ ": " + e, e);
			}
		}
	}

	public J128() {
		super(NAME, 1.0, INFO);

		plain("CertificateFactory", "X.509", PKG + "CertificateFactoryImpl", null);
		plain("KeyStore", "PKCS12", "br.com.jalvalor.pkcs.pkcs12.PKCS12KeyStoreSpi", null);

		plain("KeyFactory", "RSA", PKG + "RSAKeyFactorySpi", null);
		plain("Cipher", "RSA", PKG + "RSACipherSpi", null);
		// Each signature gets its digest name and the hex text of a byte prefix; signature parses
		// the hex once, and Engine then hands the same bytes to every RSASignatureSpi it makes.
		signature("MD5withRSA", "MD5", "3020300c06082a864886f70d020505000410");
		signature("SHA1withRSA", "SHA-1", "3021300906052b0e03021a05000414");
		signature("SHA224withRSA", "SHA-224", "302d300d06096086480165030402040500041c");
		signature("SHA256withRSA", "SHA-256", "3031300d060960864801650304020105000420");
		signature("SHA384withRSA", "SHA-384", "3041300d060960864801650304020205000430");
		signature("SHA512withRSA", "SHA-512", "3051300d060960864801650304020305000440");

		plain("SecretKeyFactory", "AES", PKG + "AESSecretKeyFactorySpi", null);
		plain("SecretKeyFactory", "DES", PKG + "DESSecretKeyFactorySpi", null);
		plain("SecretKeyFactory", "TripleDES", PKG + "TripleDESSecretKeyFactorySpi", new String[] { "DESede" });
		plain("SecretKeyFactory", "IDEA", PKG + "IDEASecretKeyFactorySpi", null);
		plain("SecretKeyFactory", "RC2", PKG + "RC2SecretKeyFactorySpi", new String[] { "RC2-40", "RC2-64", "RC2-128" });
		plain("SecretKeyFactory", "RC4", PKG + "RC4SecretKeyFactorySpi", new String[] { "RC4-40", "RC4-128" });
		plain("SecretKeyFactory", "HMACwithSHA1", PKG + "HMACSecretKeyFactorySpi", null);
		plain("SecretKeyFactory", "PBE", PBE + "PBESecretKeyFactorySpi", null);

		// The second argument names the platform cipher SymmetricCipherSpi is built with; the
		// stream flag is true only for RC4.
		cipher("AES", "AES", false, null);
		cipher("DES", "DES", false, null);
		cipher("TripleDES", "DESede", false, new String[] { "DESede" });
		cipher("RC2", "RC2", false, new String[] { "RC2-40", "RC2-64", "RC2-128" });
		cipher("RC4", "ARCFOUR", true, new String[] { "RC4-40", "RC4-128" });
		parameters("AES", "AES", null);
		parameters("DES", "DES", null);
		parameters("TripleDES", "DESede", new String[] { "DESede" });
		parameters("RC2", "RC2", new String[] { "RC2-40", "RC2-64", "RC2-128" });
		plain("AlgorithmParameters", "DH", PKG + "DHAlgorithmParametersSpi", null);

		// SHA-1 with a 64-byte block; HMACSpi uses that size to hash longer keys and to size its
		// pads.
		putService(new Engine(this, "Mac", "HMACwithSHA1", PKG + "HMACSpi", null,
				new Class[] { String.class, int.class }, new Object[] { "SHA-1", Integer.valueOf(64) }));

		// The TreeSet returns aliases sorted and without duplicates, so an alias shared by two
		// factories gets one Cipher and one AlgorithmParameters service.
		Set pbe = aliasesOf(new String[] { PBE + "PBES1SchemeFactory", PBE + "PBE_PKCS12SchemeFactory",
				PBE + "PBES2SchemeFactory" });
		for (Iterator i = pbe.iterator(); i.hasNext();) {
			String alias = (String) i.next();
			byAlias("Cipher", alias, PBE + "PBECipherSpi");
			byAlias("AlgorithmParameters", alias, PBE + "PBEParametersSpi");
		}
		// An alias also in the set above has its AlgorithmParameters service registered again
		// here, and the later putService replaces the earlier one of the same type and name.
		Set pbm = aliasesOf(new String[] { PBE + "PBM_PKCS12SchemeFactory", PBE + "PBM_CMPSchemeFactory",
				PBE + "PBM_PKCS5SchemeFactory" });
		for (Iterator i = pbm.iterator(); i.hasNext();) {
			String alias = (String) i.next();
			byAlias("Mac", alias, PBE + "PBEMacSpi");
			byAlias("AlgorithmParameters", alias, PBE + "PBEParametersSpi");
		}
	}

	/**
	 * @return the aliases of the scheme factories (getAliasSet); a factory that cannot be loaded
	 *         adds none
	 */
	private static Set aliasesOf(String[] factories) {
		Set result = new TreeSet();
		for (int i = 0; i < factories.length; i++) {
			try {
				// Each factory needs a public no-argument constructor and a public getAliasSet
				// returning a Collection; failing either, the catches below skip it.
				Object factory = Class.forName(factories[i]).getConstructor().newInstance();
				Method m = factory.getClass().getMethod("getAliasSet");
				result.addAll((Collection) m.invoke(factory));
			} catch (Exception e) {
				// the factory's engines are left out
			} catch (LinkageError e) {
				// the factory's engines are left out
			}
		}
		return result;
	}

	private static List aliases(String[] aliases) {
		// null stays null, meaning no aliases; otherwise the service gets a modifiable ArrayList
		// of the names.
		return aliases == null ? null : new ArrayList(Arrays.asList(aliases));
	}

	/**
	 * An engine class with a public no-argument constructor.
	 */
	private void plain(String type, String algorithm, String className, String[] aliases) {
		putService(new Provider.Service(this, type, algorithm, className, aliases(aliases), null));
	}

	private void signature(String algorithm, String digest, String digestInfoPrefix) {
		// Two hex digits make one byte, so "0a1b" gives 0x0a and 0x1b; values above 0x7f wrap to
		// negative bytes through the cast, and an odd trailing digit is dropped by the integer
		// division.
		byte[] prefix = new byte[digestInfoPrefix.length() / 2];
		for (int i = 0; i < prefix.length; i++)
			prefix[i] = (byte) Integer.parseInt(digestInfoPrefix.substring(2 * i, 2 * i + 2), 16);
		putService(new Engine(this, "Signature", algorithm, PKG + "RSASignatureSpi", null,
				new Class[] { String.class, byte[].class }, new Object[] { digest, prefix }));
	}

	private void cipher(String algorithm, String engineAlg, boolean stream, String[] aliases) {
		putService(new Engine(this, "Cipher", algorithm, PKG + "SymmetricCipherSpi", aliases(aliases),
				new Class[] { String.class, boolean.class }, new Object[] { engineAlg, Boolean.valueOf(stream) }));
	}

	private void parameters(String algorithm, String engineAlg, String[] aliases) {
		putService(new Engine(this, "AlgorithmParameters", algorithm, PKG + "EngineParametersSpi",
				aliases(aliases), new Class[] { String.class }, new Object[] { engineAlg }));
	}

	/**
	 * A password-based engine, made for its alias.
	 */
	private void byAlias(String type, String alias, String className) {
		// The alias is both the service name and the single String constructor argument, so one
		// class serves every alias.
		putService(new Engine(this, type, alias, className, null, new Class[] { String.class },
				new Object[] { alias }));
	}
}
