/*
 * Carries a negative poll response under flag 3: the value is a single zero byte, so the length
 * field is 2 (flag plus value).
 */
package br.com.jalvalor.pkix.tsp.transport;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.ResponseMessage;

public class TcpNegPollResponseMessage extends TcpMessage implements
		ResponseMessage {

	public static final int FLAG = 3;

	static {
		TcpMessage.register(FLAG, TcpNegPollResponseMessage.class);
	}

	public TcpNegPollResponseMessage() {
	}

	/**
	 * Always zero, matching the one byte written by getEncodedValue.
	 */
	public int getValue() {
		return 0;
	}

	protected byte[] getEncodedValue() {
		return new byte[] { 0 };
	}

	protected void decodeValue(byte[] data) throws TcpMessageException {
		// Decoding accepts only that exact one-byte zero value and rejects any other length or
		// content.
		if (data.length != 1) {
			throw new TcpMessageException(StringTable.get(80978));
		}
		if (data[0] != 0) {
			throw new TcpMessageException(StringTable.get(81037));
		}
	}

	public int getFlag() {
		return FLAG;
	}

	public int getLength() {
		return 2;
	}

	public void toString(StringBuffer result, String prefix) {
		result.append(StringTable.get(80955));
		result.append(prefix + StringTable.get(80807) + FLAG + StringTable.get(2032));
		result.append(prefix + StringTable.get(80969) + getValue()
				+ StringTable.get(2032));
		result.append(prefix + StringTable.get(74910));
	}

}
