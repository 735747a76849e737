package br.com.jalvalor.pkix.tsp;

/**
 * A message carried by a time-stamp transport: it knows its own encoding.
 */
public interface TransactionMessage {

	/**
	 * Encoding can fail, so transports handle TSPEncodingException before anything is sent.
	 */
	public byte[] getEncoded() throws TSPEncodingException;
}
