package br.com.jalvalor.pkix.tsp.validator.profile;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.TSPException;

/**
 * Exceção lançada quando o algoritmo de assinatura ou o tamanho da chave não é suportado.
 */
public class SignatureAlgorithmException extends ProfileValidatorException {
	
	private final String message;
	private final Object error;
	
	/**
	 * The message is held apart from the error code, so getMessage returns this text and not the
	 * code's.
	 */
	public SignatureAlgorithmException(ProfileValidator source, ErrorCode error, String message){
		super(source);
		this.message = message;
		this.error = error;
	}
	
	/**
	 * Obtém o código de erro que causou a exceção.
	 * @return o código de erro que causou a exceção.
	 */
	public Object getError()
	{
		return error;
	}
	
	/**
	 * Obtém a descrição do erro que causou a exceção.
	 * @return a descrição do erro que causou a exceção.
	 */
	public String getMessage()
	{
		// This may be null if no message was given; there is no fallback to the code.
		return message;
	}
	
	static class ErrorCode extends TSPException.ErrorCodeEnum
	{
		public ErrorCode(String message) { super(message); }
	}	

	/**
	 * The two codes say whether the algorithm itself or only its key length was refused.
	 */
	public static final ErrorCode SIGNATURE_ALGORITHM_NOT_SUPPORTED = new ErrorCode(StringTable.get(241787));
	public static final ErrorCode KEY_LENGTH_NOT_SUPPORTED = new ErrorCode(StringTable.get(241821));
}
