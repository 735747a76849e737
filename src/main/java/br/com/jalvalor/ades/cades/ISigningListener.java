package br.com.jalvalor.ades.cades;

import br.com.jalvalor.pkix.cms.CMSSignerInformation;

/**
 * Called by the second signing phase before it completes a signer.
 */
public interface ISigningListener {

	/**
	 * Receives the signer information before the unsigned attributes are added.
	 */
	void checkIncompleteCMSSignerInformation(CMSSignerInformation signerInfo);

	/**
	 * Tells whether the signature value is to be verified before the signer is completed.
	 */
	boolean isVerificationEnabled();
}
