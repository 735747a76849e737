package br.com.jalvalor.pkix.tsp.transport;

import strings.StringTable;

import br.com.jalvalor.pkix.tsp.ResponseMessage;

/**
 * Reporta um erro no servidor durante a obtenção do carimbo
 * com base na requisição.
 */
public class TcpErrorResponseMessage extends TcpMessage
implements ResponseMessage {
	
	static {
		// Registers class with its FLAG type.
		register(TcpErrorResponseMessage.FLAG, TcpErrorResponseMessage.class);
	}
	/** identificador do tipo da mensagem */
	public static final int FLAG=6;

	/** mensagem de erro */
	private String errorMessage;
	
	protected TcpErrorResponseMessage() {}
	
	/**
	 * Constrói a mensagem informando a mensgem de erro.
	 * @param errorMessage explicação do erro
	 */
	public TcpErrorResponseMessage(String errorMessage) {
		this.errorMessage=errorMessage;
	}

	/**
	 * Retorna a mensagem de erro.
	 * @return mensagem explicando o erro ocorrido
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	protected byte[] getEncodedValue() {
		// Default charset for both encoding and decoding, so non-ASCII text may differ between
		// peers.
		return errorMessage.getBytes();
	}

	protected void decodeValue(byte[] v) {
		errorMessage=new String(v);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkix.tsp.transport.TcpMessage#getFlag()
	 */
	public int getFlag() {
		return FLAG;
	}

	public int getLength() {
		// Uses encoded byte count plus one flag byte.
		return getEncodedValue().length+1;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkix.tsp.transport.TcpMessage#toString(java.lang.StringBuffer, java.lang.String)
	 */
	public void toString(StringBuffer out, String ntabs) {
		out.append(StringTable.get(80792));
		out.append(ntabs+StringTable.get(80807)+FLAG+StringTable.get(2032));
		out.append(ntabs+StringTable.get(80815)+
						errorMessage+StringTable.get(2032));
		out.append(ntabs+StringTable.get(74910));
	}

}
