package br.com.jalvalor.sdk.app.gui.interfaces;

import br.com.jalvalor.asn1.ByteSource;

/**
 * Interface that must be implemented by the resulting object from the
 * signature/encryption.
 */
public interface SignedAndEncrypted {
	/**
	 * Method to return the type of object that implements this interface and
	 * it's throwed from this method how the document was used on this
	 * signature/encryption. If the method return <code>true</code> the document
	 * was just signed however if the returned value is <code>false</code> the
	 * document was just encrypted. If both process were executed the object
	 * must return results from the <code>getSignatureAndEncryption()</code>
	 * method.
	 * 
	 * @return <code>true</code> if the object was just signed,
	 *         <code>false</code> if the object was just encoded.
	 */
	public boolean isSigned();

	/**
	 * Method responsible to return the resulting object encoded (Encrypted and
	 * or Signed). The object returned will be in the PKCS#7 format.
	 * 
	 * @return ByteSource with the resulting PKCS#7 object from the process
	 *         interacted before the method call.
	 */
	public ByteSource getSignatureAndEncryption();
}
