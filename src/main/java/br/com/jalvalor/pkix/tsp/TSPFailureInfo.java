/*
 * Holds the eight timestamp failure flags as booleans, converts them to and from the ASN.1
 * PKIFailureInfo form, and renders them as text. A fresh instance has every flag false. Callers
 * set the flags that apply, as ResponseFactory does with systemFailure or timeNotAvailable, and
 * then attach the object to a status info. The two text forms differ: one lists only the set
 * flags, the other lists every flag with its value.
 */
package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.tsp.asn1.PKIFailureInfo;

public class TSPFailureInfo {
	private boolean badAlg;
	private boolean badRequest;
	private boolean badDataFormat;
	private boolean timeNotAvailable;
	private boolean unacceptedPolicy;
	private boolean unacceptedExtension;
	private boolean addInfoNotAvailable;
	private boolean isSystemFailure;

	/**
	 * Names of the failure information flags. <br>
	 */
	public static final String BAD_ALG = "badAlg";
	public static final String BAD_REQUEST = "badRequest";
	public static final String BAD_DATA_FORMAT = "badDataFormat";
	public static final String TIME_NOT_AVAILABLE = "timeNotAvailable";
	public static final String UNACCEPTED_POLICY = "unacceptedPolicy";
	public static final String UNACCEPTED_EXTENSION = "unacceptedExtension";
	public static final String ADD_INFO_NOT_AVAILABLE = "addInfoNotAvailable";
	public static final String SYSTEM_FAILURE = "systemFailure";

	/**
	 * All flags keep Java's default false, so hasFailure reports false until a setter is called.
	 */
	public TSPFailureInfo() {
		;
	}

	/**
	 * Copies each of the eight flags one to one from the decoded ASN.1 value; a null argument
	 * throws NullPointerException.
	 */
	public TSPFailureInfo(PKIFailureInfo pfi) {
		this.badAlg = pfi.isBadAlg();
		this.badRequest = pfi.isBadRequest();
		this.badDataFormat = pfi.isBadDataFormat();
		this.timeNotAvailable = pfi.isTimeNotAvailable();
		this.unacceptedPolicy = pfi.isUnacceptedPolicy();
		this.unacceptedExtension = pfi.isUnacceptedExtension();
		this.addInfoNotAvailable = pfi.isAddInfoNotAvailable();
		this.isSystemFailure = pfi.isSystemFailure();
	}

	/**
	 * Builds a new ASN.1 object on each call, so later changes to the returned value do not reach
	 * this instance, and the reverse.
	 */
	public PKIFailureInfo getPKIFailureInfo() {
		PKIFailureInfo pfi = new PKIFailureInfo();
		pfi.setBadAlg(this.badAlg);
		pfi.setBadRequest(this.badRequest);
		pfi.setBadDataFormat(this.badDataFormat);
		pfi.setTimeNotAvailable(this.timeNotAvailable);
		pfi.setUnacceptedPolicy(this.unacceptedPolicy);
		pfi.setUnacceptedExtension(this.unacceptedExtension);
		pfi.setAddInfoNotAvailable(this.addInfoNotAvailable);
		pfi.setSystemFailure(this.isSystemFailure);
		return pfi;
	}

	/**
	 * Uses non-short-circuit OR over all eight flags: true when at least one is set, false when
	 * none are.
	 */
	public boolean hasFailure() {
		return badAlg | badRequest | badDataFormat | timeNotAvailable | unacceptedPolicy | unacceptedExtension
				| addInfoNotAvailable | isSystemFailure;
	}

	/**
	 * Unrecognized or unsupported algorithm.
	 */
	public boolean isBadAlg() {
		return badAlg;
	}

	/**
	 * Setters only store the flag; any combination, including several flags at once, is allowed.
	 */
	public void setBadAlg(boolean badAlg) {
		this.badAlg = badAlg;
	}

	/**
	 * Bad request.
	 * @return
	 */
	public boolean isBadRequest() {
		return badRequest;
	}

	public void setBadRequest(boolean badRequest) {
		this.badRequest = badRequest;
	}

	/**
	 * Unrecognized or unsupported format
	 * @return
	 */
	public boolean isBadDataFormat() {
		return badDataFormat;
	}

	public void setBadDataFormat(boolean badDataFormat) {
		this.badDataFormat = badDataFormat;
	}

	public boolean isTimeNotAvailable() {
		return timeNotAvailable;
	}

	public void setTimeNotAvailable(boolean timeNotAvailable) {
		this.timeNotAvailable = timeNotAvailable;
	}

	/**
	 * The requested policy is not accepted.
	 * @return
	 */
	public boolean isUnacceptedPolicy() {
		return unacceptedPolicy;
	}

	public void setUnacceptedPolicy(boolean unacceptedPolicy) {
		this.unacceptedPolicy = unacceptedPolicy;
	}

	/**
	 * The requested extension is not accepted.
	 * @return
	 */
	public boolean isUnacceptedExtension() {
		return unacceptedExtension;
	}

	public void setUnacceptedExtension(boolean unacceptedExtension) {
		this.unacceptedExtension = unacceptedExtension;
	}

	/**
	 * The additional information requested is not available.
	 * @return
	 */
	public boolean isAddInfoNotAvailable() {
		return addInfoNotAvailable;
	}

	public void setAddInfoNotAvailable(boolean addInfoNotAvailable) {
		this.addInfoNotAvailable = addInfoNotAvailable;
	}

	/**
	 * The request could not be handled due to a system failure.
	 * @return
	 */
	public boolean isSystemFailure() {
		return isSystemFailure;
	}

	public void setSystemFailure(boolean isSystemFailure) {
		this.isSystemFailure = isSystemFailure;
	}

	/**
	 * Appends one fixed text fragment per set flag in field order, then trims the tail.
	 */
	public String getFailureString() {
		// A new buffer on each call, so repeated calls give the same text for the same flags.
		StringBuffer sb = new StringBuffer();
		if (badAlg)
			sb.append(StringTable.get(79941));
		if (badRequest)
			sb.append(StringTable.get(79950));
		if (badDataFormat)
			sb.append(StringTable.get(79963));
		if (timeNotAvailable)
			sb.append(StringTable.get(79979));
		if (unacceptedPolicy)
			sb.append(StringTable.get(79998));
		if (unacceptedExtension)
			sb.append(StringTable.get(80017));
		if (addInfoNotAvailable)
			sb.append(StringTable.get(80039));
		if (isSystemFailure)
			sb.append(StringTable.get(80061));
		// With no flag set the result is the empty string and the trim is skipped; otherwise the
		// last two characters are removed, e.g. a single fragment of length 10 comes back with
		// length 8.
		String out = sb.toString();
		if (out.length() > 1)
			out = out.substring(0, out.length() - 2);
		return out;
	}

	/**
	 * Transforms TSPFailureInfo into a human readable string
	 * @return TSPFailureInfo as a string
	 */
	public String toString()
	{
		// Uses an empty indent for standalone output.
		StringBuffer buffer = new StringBuffer();
		toString(buffer, "");
		return buffer.toString();
	}
	
	/**
	 * Creates a human readable format for TSPFailureInfo, re-using existing buffer
	 * @param theBuffer String buffer that will be used to put the object information
	 */
	public void toString(StringBuffer theBuffer, String theIndent)
	{
		// Unlike getFailureString, every flag is written with its true or false value, each line
		// prefixed by theIndent; the header line is not indented but the closing line is.
		theBuffer.append(StringTable.get(79782));
		theBuffer.append(theIndent + StringTable.get(79797) + badAlg + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(79807) + badRequest + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(79821) + badDataFormat + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(79838) + timeNotAvailable + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(79858) + unacceptedPolicy + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(79878) + unacceptedExtension + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(79901) + addInfoNotAvailable + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(79924) + isSystemFailure + StringTable.get(2032));
		theBuffer.append(theIndent + StringTable.get(74910));
	}
	
}
