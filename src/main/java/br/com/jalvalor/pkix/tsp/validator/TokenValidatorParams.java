package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPRequest;

import java.io.InputStream;
import java.security.cert.X509Certificate;

/**
 * What the token validators compare a token with. Each value is optional; a check whose value is
 * absent is skipped.
 */
public class TokenValidatorParams {

	private TSPRequest request;
	private InputStream source;
	private byte[] hashedMessage;
	private X509Certificate signerCertificate;
	/**
	 * Defaults to false, so the TSA certificate is not an anchor unless this is set.
	 */
	private boolean signerCertificateTrusted;

	/**
	 * All values start null or false, so every check that depends on them is skipped.
	 */
	public TokenValidatorParams() {
	}

	/**
	 * @return the request the token answers, or null
	 */
	public TSPRequest getRequest() {
		return request;
	}

	public void setRequest(TSPRequest request) {
		this.request = request;
	}

	/**
	 * @return the data that was stamped, or null
	 */
	public InputStream getSource() {
		return source;
	}

	public void setSource(InputStream source) {
		// The stream is stored here, neither read nor copied.
		this.source = source;
	}

	/**
	 * @return the hash that was stamped, or null
	 */
	public byte[] getHashedMessage() {
		return hashedMessage;
	}

	public void setHashedMessage(byte[] hashedMessage) {
		// The array is kept as given, not copied, so later changes by the caller show through.
		this.hashedMessage = hashedMessage;
	}

	/**
	 * @return the certificate of the TSA, used when the token does not carry it, or null
	 */
	public X509Certificate getSignerCertificate() {
		return signerCertificate;
	}

	public void setSignerCertificate(X509Certificate signerCertificate) {
		this.signerCertificate = signerCertificate;
	}

	/**
	 * @return true when the caller has already established trust in the TSA certificate
	 */
	public boolean isSignerCertificateTrusted() {
		return signerCertificateTrusted;
	}

	public void setSignerCertificateTrusted(boolean signerCertificateTrusted) {
		this.signerCertificateTrusted = signerCertificateTrusted;
	}
}
