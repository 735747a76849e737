package br.com.jalvalor.sdk.app.gui.interfaces;

import br.com.jalvalor.asn1.ByteSource;

/**
 * Interface that must be implemented by the resulting object from the
 * verification/decryption process.
 */
public interface VerifiedAndDecrypted {
	/**
	 * Method to return the type of object that implements this interface and
	 * it's throwed from this method how the document was a verified
	 * <code>true</code> or if the document was just decrypted
	 * <code>false</code>. If the document is already in the PLAIN format, the
	 * object must return the while process and result from the
	 * <code>getEncapsuledData()</code>.
	 * 
	 * @return <code>true</code> if the object was just verified,
	 *         <code>false</code> if the object was just decrypted.
	 */
	public boolean isVerified();

	/**
	 * Method to return the resulting document encapsuled in the received
	 * PKCS#7. This should be the only method used to get the document from the
	 * entire verifier/decryptor process.
	 * 
	 * @return ByteSource with the plain data.
	 */
	public ByteSource getEncapsuledData();
}
