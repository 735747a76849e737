package br.com.jalvalor.pkix.x509.certstore;

import org.apache.log4j.Category;

/**
 * Base of the filters that check whether one certificate signed another.
 */
public abstract class SignatureFilter implements CertSetViewFilter
{
	private static final Category logger = Category.getInstance(SignatureFilter.class.getName());

	/**
	 * Tells whether the subject certificate verifies with the public key of the issuer
	 * certificate; any failure of the verification gives false.
	 */
	public static boolean verify(CertEntry issuerEntry, CertEntry subjectEntry)
	{
		try
		{
			// verify throws on a bad signature instead of returning false, so reaching the next
			// line means success.
			subjectEntry.getCert().verify(issuerEntry.getCert().getPublicKey());
			return true;
		}
		catch (Exception e)
		{
			// Any failure, whatever its kind, is only logged at debug level. The entry is named by
			// its issuer and serial key.
			logger.debug("signature not verified: " + subjectEntry.getIssuerSerialKey(), e);
			return false;
		}
	}
}
