package br.com.jalvalor.pkix.tsp.transport;

import br.com.jalvalor.pkix.tsp.TSPDecodingException;
import br.com.jalvalor.pkix.tsp.TSPEncodingException;
import br.com.jalvalor.pkix.tsp.TransactionMessage;

/**
 * The steps of one exchange of time-stamp messages over a transport, for both ends: the client
 * writes its request and reads the answer, the server reads the request and writes the answer.
 */
public abstract class TransactionTemplate {

	/**
	 * Checks that what was received may be read, before {@link #readMessage()}.
	 */
	protected abstract void validateReading() throws TransportValidatorException, TransportIOException;

	/**
	 * Reads and parses the incoming message.
	 */
	protected abstract TransactionMessage readMessage() throws TransportIOException, TSPDecodingException;

	/**
	 * Prepares the outgoing channel, before {@link #writeMessage(TransactionMessage)}.
	 */
	protected abstract void prepareWriting() throws TransportIOException;

	/**
	 * Encodes and sends the outgoing message.
	 */
	protected abstract void writeMessage(TransactionMessage message) throws TransportIOException, TSPEncodingException;
}
