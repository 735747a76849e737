package br.com.jalvalor.pkcs.pkcs12;

import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

/**
 * Builds the high-level bag of one bag type from its decoded SafeBag.
 */
public interface PKCS12SafeBagFactory {
	/**
	 * A SafeBag that cannot become this factory's bag is reported as PKCS12Exception.
	 */
	PKCS12SafeBag createSafeBag(SafeBag safeBag) throws PKCS12Exception;
}
