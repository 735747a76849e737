/*
 * Serves a platform Signature, chosen by the algorithm name given to the constructor, through this
 * provider. A name the platform does not offer fails construction with NoSuchAlgorithmException.
 * Signing, verifying and updates forward unchanged, and both parameter methods reject every
 * request.
 */
package br.com.jalvalor.j128.mscapi;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Windows only: RSA signatures with the keys of the Windows store, run by the platform's
 * SunMSCAPI signature of the same name.
 */
public class SignatureSpi extends java.security.SignatureSpi {
	/**
	 * Created once and reused, because initSign and initVerify restart the delegate's state on
	 * each call.
	 */
	private final Signature signature;

	public SignatureSpi(String algorithm) throws NoSuchAlgorithmException {
		signature = Signature.getInstance(algorithm, J128MSCAPI.platform());
	}

	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		signature.initVerify(publicKey);
	}

	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		signature.initSign(privateKey);
	}

	protected void engineUpdate(byte b) throws SignatureException {
		signature.update(b);
	}

	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
		signature.update(b, off, len);
	}

	protected byte[] engineSign() throws SignatureException {
		return signature.sign();
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		return signature.verify(sigBytes);
	}

	protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
		// Both deprecated parameter methods throw for any name, since the delegated signatures
		// take no parameters here.
		throw new InvalidParameterException("No parameters");
	}

	protected Object engineGetParameter(String param) throws InvalidParameterException {
		throw new InvalidParameterException("No parameters");
	}
}
