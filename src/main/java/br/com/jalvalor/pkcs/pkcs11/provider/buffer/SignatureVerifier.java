package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * Checks a signature against the data a verification chain was given.
 */
public interface SignatureVerifier {

	/**
	 * Returns whether the signature fits the data. Token errors come as DataConsumerException.
	 */
	boolean verify(ByteBufferRef signature) throws DataConsumerException;
}
