/*
 * Declares how signers are added to and found in a signed message: by index, by issuer and serial
 * number, or by X.509 certificate. The verifySignature overloads check a signer given as a
 * SignerInformation with a public key (optionally with a provider configuration), as an issuer and
 * serial number with a key, or as a certificate alone. The digest provider name is held as a
 * string.
 */
package br.com.jalvalor.pkcs.pkcs7;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A PKCS#7 message that carries signers: {@link PKCS7SignedMessage} and
 * {@link PKCS7SignedAndEnvelopedMessage}.
 */
public interface SignedMessageInterface {

	void addSignerInformation(SignerInformation signerInformation);

	List getSignerInformations();

	List getSigners();

	SignerInformation getSignerInformation(Principal issuer, BigInteger serialNumber);

	SignerInformation getSignerInformation(int index);

	SignerInformation getSignerInformation(X509Certificate certificate);

	boolean hasSignerInformation(SignerInformation signer);

	void verifySignature(SignerInformation signerInformation, PublicKey publicKey) throws GeneralSecurityException;

	void verifySignature(SignerInformation signerInformation, PublicKey publicKey, PKCS7ProviderConfiguration configuration)
			throws GeneralSecurityException;

	void verifySignature(Principal issuer, BigInteger serial, PublicKey publicKey) throws GeneralSecurityException;

	/**
	 * Takes the general java.security.cert.Certificate, while getSignerInformation needs the
	 * X509Certificate imported above.
	 */
	void verifySignature(java.security.cert.Certificate certificate) throws GeneralSecurityException;

	void setMessageDigestProvider(String provider);

	String getMessageDigestProvider();
}
