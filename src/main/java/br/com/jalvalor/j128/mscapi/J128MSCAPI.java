package br.com.jalvalor.j128.mscapi;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/**
 * Windows only: the SDK provider for the keys and certificates of the Windows personal ("MY")
 * certificate store. The work is done by the platform's SunMSCAPI provider, which must be
 * installed.
 */
public class J128MSCAPI extends Provider {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "J128MSCAPI";

	/**
	 * Name of the platform provider that reaches the Windows store.
	 */
	static final String PLATFORM_PROVIDER = "SunMSCAPI";

	/**
	 * Each name becomes a Signature service that wraps the SunMSCAPI signature of the same name.
	 */
	private static final String[] SIGNATURES = { "SHA1withRSA", "SHA256withRSA", "SHA384withRSA",
			"SHA512withRSA", "MD5withRSA" };

	public J128MSCAPI() {
		super(NAME, 1.0, "J128 provider for the Windows personal certificate store");
		putService(new Provider.Service(this, "KeyStore", "Windows-MY", PersonalKeyStore.class.getName(),
				null, null));
		putService(new Provider.Service(this, "Cipher", "RSA", RSACipherSpi.class.getName(), null, null));
		for (int i = 0; i < SIGNATURES.length; i++) {
			// Copied to a final local so each anonymous service keeps its own name.
			final String alg = SIGNATURES[i];
			// newInstance is overridden because SignatureSpi needs the algorithm name in its
			// constructor, which default reflective creation does not supply.
			putService(new Provider.Service(this, "Signature", alg, SignatureSpi.class.getName(), null, null) {
				public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
					return new SignatureSpi(alg);
				}
			});
		}
	}

	/**
	 * @return the platform provider
	 * @throws NoSuchAlgorithmException when it is not installed (outside Windows)
	 */
	static Provider platform() throws NoSuchAlgorithmException {
		// Looked up on each call; null outside Windows or after removal.
		Provider p = java.security.Security.getProvider(PLATFORM_PROVIDER);
		if (p == null)
			throw new NoSuchAlgorithmException(PLATFORM_PROVIDER + " provider not installed (Windows only)");
		return p;
	}
}
