package br.com.jalvalor.pkix.tsp.transport;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.tsp.ResponseMessage;

/**
 * Mensagem que carrega o pacote TSP retornado do servidor.
 */
public class TcpFinalResponseMessage extends TcpMessage
implements ResponseMessage {

	static {
		// Registers class with its FLAG type.
		register(TcpFinalResponseMessage.FLAG, TcpFinalResponseMessage.class);
	}

    /** identificador do tipo da mensagem */
    public static final int FLAG=5;

	/** mensagem :-) */
	private byte[] payload;


	protected TcpFinalResponseMessage() {}


	/**
	 * Constrói a mensagem com o resultado da TSA.
	 * @param message dados TSP com o resultado :-)
	 */
	public TcpFinalResponseMessage(byte[] message) {
		// Stores the caller's array itself, so later changes to it change the message.
		payload=message;
	}

	/**
	 * Retorna o conteúdo DER-TSP.
	 * @return byte[] conteúdo encapsulado
	 */
	public byte[] getMessage() {
		return payload;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkix.tsp.transport.TcpMessage#getEncodedValue()
	 */
	protected byte[] getEncodedValue() {
		return payload;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkix.tsp.transport.TcpMessage#decodeValue(byte[])
	 */
	protected void decodeValue(byte[] v) {
		this.payload=v;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkix.tsp.transport.TcpMessage#getFlag()
	 */
	public int getFlag() {
		return FLAG;
	}

	public int getLength() {
		// Payload size plus one byte for the flag; a null payload throws NullPointerException
		// here.
		return payload.length+1;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkix.tsp.transport.TcpMessage#toString(java.lang.StringBuffer, java.lang.String)
	 */
	public void toString(StringBuffer out, String ntabs) {
		out.append(StringTable.get(81213));
		out.append(ntabs+StringTable.get(80807)+FLAG+StringTable.get(2032));
		out.append(ntabs+StringTable.get(80888));
		Tools.toHex(out, ntabs+StringTable.get(2060), payload);
		out.append(StringTable.get(2032));
		out.append(ntabs+StringTable.get(74910));
	}
}
