package br.com.jalvalor.sdk.certificate;

/**
 * Uma verificação aplicada a um certificado; as falhas são registradas no próprio
 * <code>CertificateStatus</code>.
 */
public interface ICertificateVerifier {

	/**
	 * Failures are added to status instead of thrown, so one failed check does not stop the next.
	 */
	public void verify(CertificateStatus status);
}
