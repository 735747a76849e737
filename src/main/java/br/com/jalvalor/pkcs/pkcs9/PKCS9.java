package br.com.jalvalor.pkcs.pkcs9;

/**
 * Loads the PKCS#9 attribute classes, so that decoding maps each PKCS#9 attribute type to its
 * class even when no other code has referenced that class. Creating an instance, or calling
 * {@link #register()}, has the same effect.
 */
public class PKCS9 {

	static {
		// Runs when the class is loaded, so merely referencing PKCS9 registers every attribute
		// class.
		register();
	}

	/**
	 * Empty: creating an instance is enough to run the static initializer.
	 */
	public PKCS9() {
	}

	/**
	 * Registers every PKCS#9 attribute class of this package. Each class registers itself once,
	 * so repeated calls do nothing more.
	 */
	public static void register() {
		// Each call loads one attribute class; a class left out of this list is mapped only once
		// other code loads it.
		ChallengePasswordAttribute.register();
		ContentTypeAttribute.register();
		CounterSignatureAttribute.register();
		EmailAddressAttribute.register();
		EncryptedPrivateKeyInfoAttribute.register();
		ExtendedCertificateAttributes.register();
		ExtensionRequestAttributes.register();
		FriendlyNameAttribute.register();
		LocalKeyIdAttribute.register();
		MessageDigestAttribute.register();
		SigningTimeAttribute.register();
		UnstructuredAddressAttribute.register();
		UnstructuredNameAttribute.register();
	}
}
