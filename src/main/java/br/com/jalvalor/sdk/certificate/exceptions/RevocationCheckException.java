package br.com.jalvalor.sdk.certificate.exceptions;

/**
 * Indica que o estado de revogação não pôde ser verificado (LCR ausente, vencida, com assinatura
 * inválida ou emitida após o fim da validade do certificado). oldCRLChecked marca que só uma LCR
 * vencida na data base estava disponível.
 */
public class RevocationCheckException extends CertificateVerifierException {

	private static final long serialVersionUID = 1L;

	private boolean oldCRLChecked;

	/**
	 * oldCRLChecked stays false with this constructor; setOldCRLChecked can change it later.
	 */
	public RevocationCheckException(String message) {
		super(message);
	}

	public RevocationCheckException(String message, boolean oldCRLChecked) {
		super(message);
		this.oldCRLChecked = oldCRLChecked;
	}

	public void setOldCRLChecked(boolean oldCRLChecked) {
		this.oldCRLChecked = oldCRLChecked;
	}
}
