package br.com.jalvalor.ades.cades;

import br.com.jalvalor.ades.cades.PolicyBaseSigningException;

import java.util.Date;

/**
 * Listen exception thrown/generated during signature generation. It is used to
 * help the caller to deal with contingency situations.
 */
public interface PolicySignatureExceptionListener {
	/**
	 * Called when an exception occurs.
	 * 
	 * @param exception
	 *            the exception that occurred
	 * @return If true, continue the signature process, if false, halt the
	 *         signature process.
	 */
	boolean checkException(Exception exception);

	/**
	 * This method is called when the signature generation process detects that
	 * the signing time is in the future. It is called to ask the user for a
	 * decision to continue it.<br/>
	 * <br/>
	 * <b>BE CAREFUL WITH THIS SIGNATURE, IT MAY BE INVALID</b>.<br/>
	 * <b>Verify the compliance with the law before using this signature</b>
	 * <br/>
	 * 
	 * @param signingTime
	 *            the signing time
	 * @param currentTime
	 *            the current time
	 * @return true, if it is allowed to continue the signature generation
	 *         process, false otherwise
	 * @throws PolicyBaseSigningException
	 */
	boolean useSigningTimeInFuture(Date signingTime, Date currentTime)
			throws PolicyBaseSigningException;

}
