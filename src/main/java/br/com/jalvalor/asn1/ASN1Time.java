package br.com.jalvalor.asn1;

import java.util.Date;

/**
 * Common view of the ASN.1 time types (UTCTime and GeneralizedTime).
 */
public interface ASN1Time {

	/**
	 * UTCTime and GeneralizedTime values are both read through this as a Date.
	 */
	Date getTime();
}
