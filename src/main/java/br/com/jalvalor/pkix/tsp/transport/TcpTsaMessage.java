/*
 * Carries the protected time-stamp request under flag 0; its value is the request bytes as they
 * are, of any length.
 */
package br.com.jalvalor.pkix.tsp.transport;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.tsp.RequestMessage;

public class TcpTsaMessage extends TcpMessage implements RequestMessage {

	public static final int FLAG = 0;

	static {
		TcpMessage.register(FLAG, TcpTsaMessage.class);
	}

	private byte[] message;

	protected TcpTsaMessage() {
	}

	public TcpTsaMessage(byte[] message) {
		this.message = message;
	}

	public byte[] getMessage() {
		return message;
	}

	protected byte[] getEncodedValue() {
		// Returns the stored array itself, and decodeValue keeps the array it is given, so neither
		// direction makes a copy.
		return message;
	}

	protected void decodeValue(byte[] data) {
		message = data;
	}

	public int getFlag() {
		return FLAG;
	}

	public int getLength() {
		// Value bytes plus the flag byte.
		return message.length + 1;
	}

	public void toString(StringBuffer result, String prefix) {
		result.append(StringTable.get(81228));
		result.append(prefix + StringTable.get(80807) + FLAG + StringTable.get(2032));
		result.append(prefix + StringTable.get(80888));
		Tools.toHex(result, prefix + StringTable.get(2060),
				message);
		result.append(StringTable.get(2032));
		result.append(prefix + StringTable.get(74910));
	}

}
