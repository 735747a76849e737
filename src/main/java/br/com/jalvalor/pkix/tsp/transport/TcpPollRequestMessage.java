/*
 * Asks the server again about a pending request, identified by the polling reference it was given;
 * the value is just that reference as 4 big-endian bytes, under flag 2.
 */
package br.com.jalvalor.pkix.tsp.transport;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.RequestMessage;

public class TcpPollRequestMessage extends TcpMessage implements RequestMessage {

	public static final int FLAG = 2;

	static {
		TcpMessage.register(FLAG, TcpPollRequestMessage.class);
	}

	private int pollingReference;

	/**
	 * For getInstance, which then sets the reference through decodeValue.
	 */
	protected TcpPollRequestMessage() {
	}

	public TcpPollRequestMessage(int pollingReference) {
		this.pollingReference = pollingReference;
	}

	public int getPollingReference() {
		return pollingReference;
	}

	protected byte[] getEncodedValue() {
		return intToByteArray(pollingReference);
	}

	protected void decodeValue(byte[] data) throws TcpMessageException {
		// Exactly four value bytes are accepted.
		if (data.length != 4) {
			throw new TcpMessageException(StringTable.get(81112) + data.length
					+ StringTable.get(81127));
		}
		pollingReference = byteArrayToInt(data);
	}

	public int getFlag() {
		return FLAG;
	}

	/**
	 * One flag byte plus the four-byte reference.
	 */
	public int getLength() {
		return 5;
	}

	public void toString(StringBuffer result, String prefix) {
		result.append(StringTable.get(81081));
		result.append(prefix + StringTable.get(80807) + FLAG + StringTable.get(2032));
		result.append(prefix + StringTable.get(81092) + pollingReference
				+ StringTable.get(2032));
		result.append(prefix + StringTable.get(74910));
	}

}
