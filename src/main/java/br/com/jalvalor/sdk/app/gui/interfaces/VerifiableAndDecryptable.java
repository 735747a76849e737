package br.com.jalvalor.sdk.app.gui.interfaces;

import br.com.jalvalor.asn1.ByteSource;

/**
 * Input side of verification and decryption; VerifiedAndDecrypted describes the result.
 */
public interface VerifiableAndDecryptable {
	/**
	 * Method to get the received object encoded from the field. It is relative
	 * to the {@link VerifiedAndDecrypted} interface so it is important to know
	 * what kind of action must be made after the verification and decryption of
	 * the encoded object.
	 * 
	 * @return ByteSource with the encoded object.
	 */
	public ByteSource getEncoded();
}
