/*
 * Contract for a CMS message that carries signer informations. Implementations add and remove
 * them, return them as raw Lists, and look one up by position or by SignerIdentifier. They verify
 * one signer's signature against a public key or a certificate, and record whether the signed
 * content is detached from the message. Every verifySignature overload reports failure with
 * GeneralSecurityException.
 */
package br.com.jalvalor.pkix.cms;

import br.com.jalvalor.pkcs.pkcs7.SignerIdentifier;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A CMS message that carries signers ({@link CMSSignedMessage}).
 */
public interface CMSSignedMessageInterface {

	void addSignerInformation(CMSSignerInformation signerInformation);

	void removeSignerInformation(int index);

	List getSigners();

	List getSignerInformations();

	CMSSignerInformation getSignerInformation(SignerIdentifier signerId);

	CMSSignerInformation getSignerInformation(int position);

	boolean hasSignerInformation(CMSSignerInformation signerInformation);

	void verifySignature(CMSSignerInformation signerInformation, PublicKey key) throws GeneralSecurityException;

	void verifySignature(CMSSignerInformation signerInformation, PublicKey key, CMSProviderConfiguration configuration)
			throws GeneralSecurityException;

	void verifySignature(SignerIdentifier sid, PublicKey key) throws GeneralSecurityException;

	void verifySignature(X509Certificate certificate) throws GeneralSecurityException;

	boolean isDetachedSignature();

	void setDetachedSignature(boolean detachedSignature);
}
