package br.com.jalvalor.sdk.identity;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.identity.exception.IdentityException;

/**
 * Uma identidade conhecida: um certificado com nome, identificador e forma textual. O tipo
 * (<code>getType</code>) e a forma textual (<code>getEncoded</code>) bastam para recriá-la por
 * <code>IdentityFactory</code>.
 */
public interface Identity {

	public X509CertificateImpl getCertificate();

	public String getName();

	/**
	 * The key that IdentityManager lookups and removals use.
	 */
	public String getId();

	public String getEncoded();

	/**
	 * Cria uma identidade deste tipo a partir da forma textual.
	 */
	public Identity getInstance(String encoded) throws IdentityException;

	/**
	 * Selects the implementation that getInstance and IdentityFactory use to rebuild from
	 * getEncoded.
	 */
	public String getType();
}
