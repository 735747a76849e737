package br.com.jalvalor.sdk.certificate;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.sdk.certificate.exceptions.NotAfterException;
import br.com.jalvalor.sdk.certificate.exceptions.NotBeforeException;

import java.util.Date;

/**
 * The Class ValidityDateVerifier verifies if the certificate is within its validity date.
 * Every <code>X509Certificate</code> has a Not After and a Not Before date, if the base
 * is not within this range then it reported it to the certificate status.  
 *
 */
public class ValidityDateVerifier implements ICertificateVerifier {

	/**
	 * Fixed at construction. Every verify compares against this date, not the current time.
	 */
	private Date validityDate;

	/**
	 * Instantiates a new <code>ValidityDateVerifier</code> object
	 * <p>
	 * @param validityDate this is the date that will be considered as the base 
	 * to verify if the <code>{@link PKIXCertificate}</code> was valid.
	 * 
	 * @see PKIXCertificate#getNotAfter()
	 * @see PKIXCertificate#getNotBefore()
	 */
	public ValidityDateVerifier(Date validityDate)
	{
		super();
		this.validityDate = validityDate;
	}

	/**
	 * Implements the logic to check the extension.
	 * <p>
	 * The verification belongs to the <code>{@link ICertificateVerifier}</code> interface.
	 * It its executed during the certificate validation.
	 * 
	 * @param status the status of the certificate validation process. 
	 * 
	 */
	@Override
	public void verify(CertificateStatus status) {
		
		PKIXCertificate pkixCertificate = status.getPKIXCertificate();
		
		Date notBefore = pkixCertificate.getNotBefore();
		Date notAfter = pkixCertificate.getNotAfter();

		// Both bounds are checked independently. A date equal to notBefore or notAfter counts as
		// valid.
		if (validityDate.compareTo(notBefore) < 0) {
			status.addException(new NotBeforeException());
		}

		if (validityDate.compareTo(notAfter) > 0) {
			status.addException(new NotAfterException());
		}
	}
}
