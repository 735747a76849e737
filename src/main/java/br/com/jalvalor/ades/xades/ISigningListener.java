package br.com.jalvalor.ades.xades;

import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;

/**
 * Called when unsigned properties are added to a signature made elsewhere.
 */
public interface ISigningListener {

	/**
	 * @return true when the signature value of signerInfo is to be verified first.
	 */
	boolean checkIncompleteCMSSignerInformation(XMLSignerInformation signerInfo);
}
