package br.com.jalvalor.pkcs.pkcs12;

import br.com.jalvalor.pkcs.pkcs12.asn1.PFX;

/**
 * The integrity mode of a PFX (MAC or public-key signature) around its AuthenticatedSafe.
 */
public interface AuthenticatedMessage {
	PKCS12AuthSafe getAuthSafe();

	/**
	 * Set the safe before calling encodePFX; it is the content that the integrity data covers.
	 */
	void setAuthSafe(PKCS12AuthSafe authSafe);

	/**
	 * @return the PFX structure holding the authenticated safe and its integrity data
	 */
	PFX encodePFX() throws PKCS12Exception;

	void toString(StringBuffer sb, String prefix);
}
