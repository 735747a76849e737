package br.com.jalvalor.asn1;

/**
 * Destination of the bytes written by an {@link Encoder}.
 */
public interface EncodingTarget {

	void addByte(byte b) throws EncodingException;

	void addByteArray(byte[] data) throws EncodingException;

	void addByteArray(byte[] data, int offset, int length) throws EncodingException;

	/**
	 * Encoder advances its position by source.getSize() for this call.
	 */
	void addByteSource(ByteSource source) throws EncodingException;

	void close() throws EncodingException;
}
