package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * Turns one block of data into another (padding, encoding) inside a DataTransformFilter.
 */
public interface DataTransformStrategy {

	/**
	 * The returned block may differ in length from the input.
	 */
	ByteBufferRef transform(ByteBufferRef data) throws TransformException;
}
