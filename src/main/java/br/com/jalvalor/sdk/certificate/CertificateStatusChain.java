package br.com.jalvalor.sdk.certificate;

/**
 * Resultado da verificação de uma cadeia: o estado de cada certificado, do certificado final à
 * raiz, e o estado geral (STATUS_OK ou STATUS_ERROR de <code>CertificateStatus</code>).
 */
public class CertificateStatusChain {

	private CertificateStatus[] certStatusChain;

	private int certChainStatus;

	/**
	 * The overall status comes only from error; the entries' own states are not read, and the
	 * array is kept as given.
	 */
	public CertificateStatusChain(CertificateStatus[] certStatusChain, boolean error) {
		this.certStatusChain = certStatusChain;
		this.certChainStatus = error ? CertificateStatus.STATUS_ERROR : CertificateStatus.STATUS_OK;
	}

	public int getCertChainStatus() {
		return certChainStatus;
	}

	public CertificateStatus[] getCertStatusChain() {
		return certStatusChain;
	}
}
