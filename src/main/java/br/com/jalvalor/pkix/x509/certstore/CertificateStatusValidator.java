/*
 * Checks the status of each certificate in a chain against the entry after it, which acts as its
 * issuer, through the verifier supplied in the parameters. With no verifier configured it checks
 * nothing. Self-issued and trusted entries are skipped, and the first status failure stops the
 * loop as an invalid-status exception.
 */
package br.com.jalvalor.pkix.x509.certstore;

import StringDecoder.StringTable;

import org.apache.log4j.Category;

public class CertificateStatusValidator implements CertChainValidator
{
	private static final Category logger = Category.getInstance(CertificateStatusValidator.class.getName());

	public CertificateStatusValidator()
	{
	}

	public void validate(CertChain chain,
			             CertificateValidationParams params)
		throws ValidatorException
	{
		logger.info(StringTable.lookup(77591) + chain.getCert(0).getSubjectDN());

		// The last entry is never checked as a child, which keeps i + 1 in range; a 3-entry chain
		// checks the pairs (0,1) and (1,2), and a 1-entry chain checks none.
		int certLen = chain.size() - 1;

		CertificateStatusVerifier certStatusVerifier = params.getCertStatusVerifier();
		if (certStatusVerifier == null)
		{
			return;
		}

		for (int i = 0; i < certLen; i++)
		{
			CertEntry child = chain.getEntry(i);
			CertEntry issuer = chain.getEntry(i + 1);

			// Skipped entries are neither looked up nor logged.
			if (child.isSelfIssued() || child.isTrusted())
			{
				continue;
			}

			logger.info(StringTable.lookup(77610) + child );

			try
			{
				certStatusVerifier.verifyCertStatus(child.getCert(), issuer.getCert());
			}
			catch(CertificateStatusException e)
			{
				// Wraps the cause, so a caller sees only the first child whose status failed.
				throw new CertificateStatusInvalidException(StringTable.lookup(77622), e);
			}
		}
	}
}
