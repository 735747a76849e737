package br.com.jalvalor.pkix.cms;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.providerconf.SignatureFactory;
import br.com.jalvalor.providerconf.SimpleSignatureFactory;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

/**
 * {@link PKCS7ProviderConfiguration}&nbsp;extension that provides appropriate CMS-level configurations for cryptographic providers.
 *
 */
public class CMSProviderConfiguration extends PKCS7ProviderConfiguration {

	private static final long serialVersionUID = -6709642617971295630L;
	
	/**
	 * Signing uses DEFAULT_SIGNATURE_FACTORY unless a factory is set.
	 */
	private SignatureFactory signerInfoSignatureFactory = DEFAULT_SIGNATURE_FACTORY;
	/**
	 * Verification always defaults to CryptoFactory, even when a provider name is given to the
	 * constructor; only signing follows that provider.
	 */
	private SignatureFactory signerInfoVerSignatureFactory = new SignatureFactory() {
		public Signature createSignature(String alg) throws NoSuchAlgorithmException, NoSuchProviderException {
			return CryptoFactory.getFactory().createSignature(alg);
		}
	};
	
	/**
	 * @param signerInfoSignatureProvider
	 *            Cryptographic provider used by {@link SignerInfo} signatures.
	 */
	public CMSProviderConfiguration(String signerInfoSignatureProvider) {
		super(signerInfoSignatureProvider);
		setSignerInfoSignatureFactory(new SimpleSignatureFactory(signerInfoSignatureProvider));
	}
	
	public CMSProviderConfiguration() {
	}

	/**
	 * @return SignatureFactory used by {@link SignerInfo} to sign the data. Default to {@link #DEFAULT_SIGNATURE_FACTORY}.
	 */
	public SignatureFactory getSignerInfoSignatureFactory() {
		return signerInfoSignatureFactory;
	}

	/**
	 * @param signerInfoSignatureFactory SignatureFactory used by {@link SignerInfo} to sign the data; <code>null</code> is ignored.
	 */
	public void setSignerInfoSignatureFactory(SignatureFactory signerInfoSignatureFactory) {
		// Null leaves the current factory in place, so the getters never return null.
		if (signerInfoSignatureFactory != null)
			this.signerInfoSignatureFactory = signerInfoSignatureFactory;
	}
		
	/**
	 * @return SignatureFactory used by {@link SignerInfo} to verify the signature of the data. Default value creates signatures
	 *         through {@link CryptoFactory}.
	 */
	public SignatureFactory getSignerInfoVerSignatureFactory() {
		return signerInfoVerSignatureFactory;
	}

	/**
	 * @param signerInfoVerSignatureFactory SignatureFactory used by {@link SignerInfo} to verify the signature of the data;
	 *            <code>null</code> is ignored.
	 */
	public void setSignerInfoVerSignatureFactory(SignatureFactory signerInfoVerSignatureFactory) {
		if (signerInfoVerSignatureFactory != null)
			this.signerInfoVerSignatureFactory = signerInfoVerSignatureFactory;
	}
	
}
