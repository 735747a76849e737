package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

/**
 * A stage of a data chain: it takes data, and on flush it ends the pass (pads, finalizes) and
 * passes the flush on.
 */
public interface DataConsumer {

	void consume(ByteBufferRef data) throws DataConsumerException;

	/**
	 * Called after the last consume of a pass.
	 */
	void flush() throws DataConsumerException;
}
