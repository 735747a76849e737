package br.com.jalvalor.util.digest;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Base of the digest operations: holds the JCA MessageDigest of the algorithm its subclass names,
 * from the given provider or from the first one that offers it.
 */
public abstract class MessageDigestOperation {

	protected final MessageDigest messageDigest;

	protected MessageDigestOperation(String algorithm) throws MessageDigestException {
		try {
			messageDigest = MessageDigest.getInstance(algorithm);
		} catch (GeneralSecurityException e) {
			throw new MessageDigestException(e.getMessage(), e);
		}
	}

	protected MessageDigestOperation(String algorithm, String provider) throws MessageDigestException {
		try {
			messageDigest = MessageDigest.getInstance(algorithm, provider);
		} catch (GeneralSecurityException e) {
			throw new MessageDigestException(e.getMessage(), e);
		}
	}
}
