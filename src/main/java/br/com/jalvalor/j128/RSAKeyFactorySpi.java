/*
 * Converts between RSA key specs, encodings and the package's own RSA key classes. Their
 * unqualified names shadow the java.security.interfaces types, which are written out in full here.
 * The generate methods build package keys, engineGetKeySpec reads specs out of any key
 * implementing the standard interfaces, and engineTranslateKey chains the two to copy a foreign
 * key into a package class. Construction failures surface as InvalidKeySpecException carrying only
 * the message.
 */
package br.com.jalvalor.j128;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Builds the RSA keys of this package ({@link RSAPublicKey}, {@link RSAPrivateKey},
 * {@link RSAPrivateCrtKey}) from key specs and encodings, and gives their specs back.
 */
public class RSAKeyFactorySpi extends KeyFactorySpi {

	public PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
		try {
			if (keySpec instanceof RSAPublicKeySpec)
				return new RSAPublicKey((RSAPublicKeySpec) keySpec);
			if (keySpec instanceof X509EncodedKeySpec)
				return new RSAPublicKey(((X509EncodedKeySpec) keySpec).getEncoded());
		} catch (InvalidKeyException e) {
			throw new InvalidKeySpecException(e.getMessage());
		}
		throw new InvalidKeySpecException("Unsupported key spec: " + keySpec);
	}

	public PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
		try {
			// RSAPrivateCrtKeySpec extends RSAPrivateKeySpec, so this test must come first or a
			// CRT spec would lose its CRT parts.
			if (keySpec instanceof RSAPrivateCrtKeySpec)
				return new RSAPrivateCrtKey((RSAPrivateCrtKeySpec) keySpec);
			if (keySpec instanceof RSAPrivateKeySpec)
				return new RSAPrivateKey((RSAPrivateKeySpec) keySpec);
			if (keySpec instanceof PKCS8EncodedKeySpec) {
				byte[] encoded = ((PKCS8EncodedKeySpec) keySpec).getEncoded();
				// PKCS #8 bytes are first read as a CRT key. If that constructor refuses them, the
				// same bytes are tried as a plain private key, and only that second failure is
				// reported.
				try {
					return new RSAPrivateCrtKey(encoded);
				} catch (InvalidKeyException e) {
					return new RSAPrivateKey(encoded);
				}
			}
		} catch (InvalidKeyException e) {
			throw new InvalidKeySpecException(e.getMessage());
		}
		throw new InvalidKeySpecException("Unsupported key spec: " + keySpec);
	}

	public KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException {
		if (key instanceof java.security.interfaces.RSAPublicKey) {
			java.security.interfaces.RSAPublicKey k = (java.security.interfaces.RSAPublicKey) key;
			// isAssignableFrom also matches supertypes of the spec class. Asking for KeySpec.class
			// returns an RSAPublicKeySpec, because that is the first branch that fits.
			if (keySpec.isAssignableFrom(RSAPublicKeySpec.class))
				return new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent());
			if (keySpec.isAssignableFrom(X509EncodedKeySpec.class))
				return new X509EncodedKeySpec(key.getEncoded());
		} else if (key instanceof java.security.interfaces.RSAPrivateCrtKey) {
			// The CRT interface extends the plain private key interface, so it is tested first. A
			// CRT key asked for RSAPrivateKeySpec yields only the modulus and the private
			// exponent.
			java.security.interfaces.RSAPrivateCrtKey k = (java.security.interfaces.RSAPrivateCrtKey) key;
			if (keySpec.isAssignableFrom(RSAPrivateCrtKeySpec.class))
				return new RSAPrivateCrtKeySpec(k.getModulus(), k.getPublicExponent(),
						k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(),
						k.getPrimeExponentQ(), k.getCrtCoefficient());
			if (keySpec.isAssignableFrom(RSAPrivateKeySpec.class))
				return new RSAPrivateKeySpec(k.getModulus(), k.getPrivateExponent());
			if (keySpec.isAssignableFrom(PKCS8EncodedKeySpec.class))
				return new PKCS8EncodedKeySpec(key.getEncoded());
		} else if (key instanceof java.security.interfaces.RSAPrivateKey) {
			java.security.interfaces.RSAPrivateKey k = (java.security.interfaces.RSAPrivateKey) key;
			if (keySpec.isAssignableFrom(RSAPrivateKeySpec.class))
				return new RSAPrivateKeySpec(k.getModulus(), k.getPrivateExponent());
			if (keySpec.isAssignableFrom(PKCS8EncodedKeySpec.class))
				return new PKCS8EncodedKeySpec(key.getEncoded());
		}
		// Also reached when the key type fits but the requested class does not, e.g. a public key
		// asked for PKCS8EncodedKeySpec.
		throw new InvalidKeySpecException("Unsupported key or key spec: " + keySpec);
	}

	public Key engineTranslateKey(Key key) throws InvalidKeyException {
		if (key instanceof RSAPublicKey || key instanceof RSAPrivateKey || key instanceof RSAPrivateCrtKey)
			return key;
		try {
			if (key instanceof java.security.interfaces.RSAPublicKey)
				return engineGeneratePublic(engineGetKeySpec(key, RSAPublicKeySpec.class));
			// CRT is checked before plain private keys, so a translated CRT key keeps its CRT
			// parts through the RSAPrivateCrtKeySpec branch of engineGeneratePrivate.
			if (key instanceof java.security.interfaces.RSAPrivateCrtKey)
				return engineGeneratePrivate(engineGetKeySpec(key, RSAPrivateCrtKeySpec.class));
			if (key instanceof java.security.interfaces.RSAPrivateKey)
				return engineGeneratePrivate(engineGetKeySpec(key, RSAPrivateKeySpec.class));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e.getMessage());
		}
		throw new InvalidKeyException("Not an RSA key");
	}
}
