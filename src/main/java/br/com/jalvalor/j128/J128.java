package br.com.jalvalor.j128;

import br.com.jalvalor.j128.pbe.PBECipherSpi;
import br.com.jalvalor.j128.pbe.PBEMacSpi;
import br.com.jalvalor.j128.pbe.PBEParametersSpi;
import br.com.jalvalor.j128.pbe.PBE_PKCS12SchemeFactory;
import br.com.jalvalor.j128.pbe.PBES1SchemeFactory;
import br.com.jalvalor.j128.pbe.PBES2SchemeFactory;
import br.com.jalvalor.j128.pbe.PBM_CMPSchemeFactory;
import br.com.jalvalor.j128.pbe.PBM_PKCS12SchemeFactory;
import br.com.jalvalor.j128.pbe.PBM_PKCS5SchemeFactory;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The SDK's JCA provider. It registers the engines of this package: the X.509 certificate
 * factory, the PKCS #12 key store, RSA (key factory, PKCS #1 cipher, signatures), the secret key
 * factories of the key classes here, the symmetric ciphers and their parameters, HMAC with SHA1
 * and the password-based ciphers, MACs and parameters of every alias of the PBE scheme factories.
 */
public class J128 extends Provider {

	private static final long serialVersionUID = 1L;

	/**
	 * The name the provider is registered under.
	 */
	public static final String NAME = "J128";

	private static final String INFO = "J128 provider (X.509, PKCS#12, RSA, DES, TripleDES, RC2, RC4, AES, HMAC, PBE)";

	/**
	 * An engine made by code rather than by a no-argument constructor, so one class serves
	 * several algorithms.
	 */
	private abstract static class Engine extends Provider.Service {
		Engine(Provider provider, String type, String algorithm, String className, List aliases) {
			super(provider, type, algorithm, className, aliases, null);
		}

		abstract Object create() throws Exception;

		public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
			try {
				return create();
			} catch (NoSuchAlgorithmException e) {
				throw e;
			} catch (Exception e) {
				throw new NoSuchAlgorithmException("Error creating " + getType() + "." + getAlgorithm()
						+ ": " + e, e);
			}
		}
	}

	public J128() {
		super(NAME, 1.0, INFO);

		plain("CertificateFactory", "X.509", CertificateFactoryImpl.class, null);
		plain("KeyStore", "PKCS12", br.com.jalvalor.pkcs.pkcs12.PKCS12KeyStoreSpi.class, null);

		plain("KeyFactory", "RSA", RSAKeyFactorySpi.class, null);
		plain("Cipher", "RSA", RSACipherSpi.class, null);
		signature("MD5withRSA", "MD5", "3020300c06082a864886f70d020505000410");
		signature("SHA1withRSA", "SHA-1", "3021300906052b0e03021a05000414");
		signature("SHA224withRSA", "SHA-224", "302d300d06096086480165030402040500041c");
		signature("SHA256withRSA", "SHA-256", "3031300d060960864801650304020105000420");
		signature("SHA384withRSA", "SHA-384", "3041300d060960864801650304020205000430");
		signature("SHA512withRSA", "SHA-512", "3051300d060960864801650304020305000440");

		plain("SecretKeyFactory", "AES", AESSecretKeyFactorySpi.class, null);
		plain("SecretKeyFactory", "DES", DESSecretKeyFactorySpi.class, null);
		plain("SecretKeyFactory", "TripleDES", TripleDESSecretKeyFactorySpi.class, new String[] { "DESede" });
		plain("SecretKeyFactory", "IDEA", IDEASecretKeyFactorySpi.class, null);
		plain("SecretKeyFactory", "RC2", RC2SecretKeyFactorySpi.class, new String[] { "RC2-40", "RC2-64", "RC2-128" });
		plain("SecretKeyFactory", "RC4", RC4SecretKeyFactorySpi.class, new String[] { "RC4-40", "RC4-128" });
		plain("SecretKeyFactory", "HMACwithSHA1", HMACSecretKeyFactorySpi.class, null);
		plain("SecretKeyFactory", "PBE", br.com.jalvalor.j128.pbe.PBESecretKeyFactorySpi.class, null);

		cipher("AES", "AES", false, null);
		cipher("DES", "DES", false, null);
		cipher("TripleDES", "DESede", false, new String[] { "DESede" });
		cipher("RC2", "RC2", false, new String[] { "RC2-40", "RC2-64", "RC2-128" });
		cipher("RC4", "ARCFOUR", true, new String[] { "RC4-40", "RC4-128" });
		parameters("AES", "AES", null);
		parameters("DES", "DES", null);
		parameters("TripleDES", "DESede", new String[] { "DESede" });
		parameters("RC2", "RC2", new String[] { "RC2-40", "RC2-64", "RC2-128" });
		plain("AlgorithmParameters", "DH", DHAlgorithmParametersSpi.class, null);

		putService(new Engine(this, "Mac", "HMACwithSHA1", HMACSpi.class.getName(), null) {
			Object create() throws Exception {
				return new HMACSpi("SHA-1", 64);
			}
		});

		Set pbe = new TreeSet();
		pbe.addAll(new PBES1SchemeFactory().getAliasSet());
		pbe.addAll(new PBE_PKCS12SchemeFactory().getAliasSet());
		pbe.addAll(new PBES2SchemeFactory().getAliasSet());
		for (Iterator i = pbe.iterator(); i.hasNext();) {
			final String alias = (String) i.next();
			putService(new Engine(this, "Cipher", alias, PBECipherSpi.class.getName(), null) {
				Object create() {
					return new PBECipherSpi(alias);
				}
			});
			pbeParameters(alias);
		}
		Set pbm = new TreeSet();
		pbm.addAll(new PBM_PKCS12SchemeFactory().getAliasSet());
		pbm.addAll(new PBM_CMPSchemeFactory().getAliasSet());
		pbm.addAll(new PBM_PKCS5SchemeFactory().getAliasSet());
		for (Iterator i = pbm.iterator(); i.hasNext();) {
			final String alias = (String) i.next();
			putService(new Engine(this, "Mac", alias, PBEMacSpi.class.getName(), null) {
				Object create() {
					return new PBEMacSpi(alias);
				}
			});
			pbeParameters(alias);
		}
	}

	private static List aliases(String[] aliases) {
		return aliases == null ? null : new ArrayList(Arrays.asList(aliases));
	}

	/**
	 * An engine class with a public no-argument constructor.
	 */
	private void plain(String type, String algorithm, Class engine, String[] aliases) {
		putService(new Provider.Service(this, type, algorithm, engine.getName(), aliases(aliases), null));
	}

	private void signature(String algorithm, final String digest, final String digestInfoPrefix) {
		final byte[] prefix = new byte[digestInfoPrefix.length() / 2];
		for (int i = 0; i < prefix.length; i++)
			prefix[i] = (byte) Integer.parseInt(digestInfoPrefix.substring(2 * i, 2 * i + 2), 16);
		putService(new Engine(this, "Signature", algorithm, RSASignatureSpi.class.getName(), null) {
			Object create() throws Exception {
				return new RSASignatureSpi(digest, prefix);
			}
		});
	}

	private void cipher(String algorithm, final String engineAlg, final boolean stream, String[] aliases) {
		putService(new Engine(this, "Cipher", algorithm, SymmetricCipherSpi.class.getName(), aliases(aliases)) {
			Object create() {
				return new SymmetricCipherSpi(engineAlg, stream);
			}
		});
	}

	private void parameters(String algorithm, final String engineAlg, String[] aliases) {
		putService(new Engine(this, "AlgorithmParameters", algorithm, EngineParametersSpi.class.getName(),
				aliases(aliases)) {
			Object create() throws Exception {
				return new EngineParametersSpi(engineAlg);
			}
		});
	}

	private void pbeParameters(final String alias) {
		putService(new Engine(this, "AlgorithmParameters", alias, PBEParametersSpi.class.getName(), null) {
			Object create() {
				return new PBEParametersSpi(alias);
			}
		});
	}
}
