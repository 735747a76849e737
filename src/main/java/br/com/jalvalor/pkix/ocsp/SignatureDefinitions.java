package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * What is needed to sign an OCSP request or response: the key, the signature algorithm (its JCA
 * name for the engine and its identifier for the encoding), the provider (null for the factory's
 * default) and the certificates to send with the signature.
 */
public class SignatureDefinitions {

	private final PrivateKey privateKey;
	private final String signingAlgorithmName;
	private final AlgorithmIdentifier signingAlgorithmOID;
	private final X509Certificate[] certificates;
	private final String providerName;

	/**
	 * No argument is checked, and a null providerName means the factory default. The certificates
	 * array is kept and returned as the same reference, so changes the caller makes show through.
	 */
	public SignatureDefinitions(PrivateKey privateKey, String signingAlgorithmName,
			AlgorithmIdentifier signingAlgorithmOID, X509Certificate[] certificates, String providerName) {
		this.privateKey = privateKey;
		this.signingAlgorithmName = signingAlgorithmName;
		this.signingAlgorithmOID = signingAlgorithmOID;
		this.certificates = certificates;
		this.providerName = providerName;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * The name for the JCA engine; it must name the same algorithm as signingAlgorithmOID.
	 */
	public String getSigningAlgorithmName() {
		return signingAlgorithmName;
	}

	public AlgorithmIdentifier getSigningAlgorithmOID() {
		return signingAlgorithmOID;
	}

	public X509Certificate[] getCertificates() {
		return certificates;
	}

	public String getProviderName() {
		return providerName;
	}
}
