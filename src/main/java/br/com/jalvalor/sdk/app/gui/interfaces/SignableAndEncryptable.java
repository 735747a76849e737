package br.com.jalvalor.sdk.app.gui.interfaces;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.sdk.app.util.param.Parameters;

/**
 * Interface with some usual methods used to prepare the object to be Signed and
 * Encrypted in the application.
 */
public interface SignableAndEncryptable {

	/**
	 * Method that will get the document encoded (Either PKCS#7 of just the
	 * plain document).
	 * 
	 * @return ByteSource with the encoded document.
	 */
	public ByteSource getEncoded(int cipherType, Parameters params);

	/**
	 * Method to check if the current document is already in the PKCS#7 or if it
	 * is just the document plain.
	 * 
	 * @return <code>true</code> if the current document is already in the
	 *         PKCS#7 format.
	 */
	public Boolean isP7Document();

	/**
	 * Method just to get the document ID of the current document that can be
	 * the document received as parameter or if it is already an existing PKCS#7
	 * document, getting the document ID from that object.
	 * 
	 * @return String with the document ID.
	 */
	public String getObjectId();

	/**
	 * Method that get the signer ID used in case there is something that was
	 * already signed. If this has already been signed, the method will give the
	 * right signer ID witch is recovered from the PKCS#7 object, else, it is a
	 * new document and this can be signed by anyone that has permission to do
	 * so.
	 * 
	 * @return String with the signer ID.
	 */
	public String getSignerId();
}
