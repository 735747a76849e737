package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * ASN.1 SEQUENCE of a mandatory status followed by optional statusString and failInfo, told apart
 * on decode by their tags.
 */
public class PKIStatusInfo extends ASN1Sequence {

	// prototype used to recognize the statusString tag while decoding
	public static final PKIFreeText STATUS_STRING_PROTO = new PKIFreeText();
	// prototype used to recognize the failInfo tag while decoding
	public static final PKIFailureInfo FAIL_INFO_PROTO = new PKIFailureInfo();


	public PKIStatusInfo() {
		}

	private PKIStatus status;
	private PKIFreeText statusString;
	private PKIFailureInfo failInfo;

	/**
	 * Status must be set; the optional fields add to the size only when present.
	 */
	protected void recalculateContentSize(Encoder enc) {
		int size = 0;
		// status
		if (status == null)
			throw new RuntimeException(StringTable.get(80336)); //$NON-NLS-1$
		// Each child is locked while its size is recomputed and read, so the value added is the
		// one just computed.
		synchronized(status) {
			status._recalculateSize(enc); size += status.get_Size();
		}
		// statusString
		if (statusString != null)
			synchronized(statusString) {
				statusString._recalculateSize(enc); size += statusString.get_Size();
			}
		// failInfo
		if (failInfo != null)
			synchronized(failInfo) {
				failInfo._recalculateSize(enc); size += failInfo.get_Size();
			}
		set_ContentSize(size);
	}

	protected void encodeContent(Encoder enc) throws EncodingException {
		// encoding field status
		if (status == null) {
			throw new EncodingException(StringTable.get(80336)); //$NON-NLS-1$
		}
		status._encode(enc);
		if (statusString != null) {
			statusString._encode(enc);
		}
		if (failInfo != null) {
			failInfo._encode(enc);
		}
	}

	protected void decodeContent(Decoder dec, int contentSize) throws DecodingException {
		// For indefinite length (negative contentSize) only the end-of-contents tag ends the
		// sequence.
		int endPos = dec.getPosition() + contentSize;
		// decoding field status
		if (status == null) {
			status = new PKIStatus();
		}
		status._decode(dec);
		// Clears both optional fields when the content ends after status, so an object reused for
		// decoding keeps no stale values.
		if ((contentSize >= 0 && dec.getPosition() >= endPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
			statusString = null;
			failInfo = null;
		} else {
			
			// The next tag is checked against each optional field in order; a tag matching neither
			// leaves both null.
			if (STATUS_STRING_PROTO.hasTag(dec.peekTag())) {
				// decoding field statusString
				if (statusString == null) {
					statusString = new PKIFreeText();
				}
				statusString._decode(dec);
			} else {
				statusString = null;
			}
			if ((contentSize >= 0 && dec.getPosition() >= endPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
				failInfo = null;
			} else {
			
				if (FAIL_INFO_PROTO.hasTag(dec.peekTag())) {
					// decoding field failInfo
					if (failInfo == null) {
						failInfo = new PKIFailureInfo();
					}
					failInfo._decode(dec);
				} else {
					failInfo = null;
				}
			}
		}
	}

	public void toString(String pLevel, StringBuffer pStr) {
		pStr.append(pLevel + StringTable.get(80210)); //$NON-NLS-1$
		if (status != null) {
			pStr.append(pLevel + StringTable.get(80233)); //$NON-NLS-1$
			status.toString(pLevel + StringTable.get(5110), pStr); //$NON-NLS-1$
			pStr.append('\n');
		} else {
			pStr.append(pLevel + StringTable.get(80244)); //$NON-NLS-1$
		}
		if (statusString != null) {
			pStr.append(pLevel + StringTable.get(80262)); //$NON-NLS-1$
			statusString.toString(pLevel + StringTable.get(5110), pStr); //$NON-NLS-1$
			pStr.append('\n');
		} else {
			pStr.append(pLevel + StringTable.get(80279)); //$NON-NLS-1$
		}
		if (failInfo != null) {
			pStr.append(pLevel + StringTable.get(80303)); //$NON-NLS-1$
			failInfo.toString(pLevel + StringTable.get(5110), pStr); //$NON-NLS-1$
			pStr.append('\n');
		} else {
			pStr.append(pLevel + StringTable.get(80316)); //$NON-NLS-1$
		}
	}

	/**
	* Sets the status
	*
	* @param pValue status
	* @return this PKIStatusInfo
	*/
	public PKIStatusInfo setStatus(ASN1Integer pValue)  {
		if (pValue == null)            
			throw new IllegalArgumentException(StringTable.get(80178)); //$NON-NLS-1$
		// A new PKIStatus is built from the integer's value rather than keeping the argument.
		status = new PKIStatus(pValue.getValue());
		return this;
	}

	/**
	* Sets the status
	*
	* @param pValue status
	* @return this PKIStatusInfo
	*/
	public PKIStatusInfo setStatus(BigInteger pValue)  {
		if (pValue == null)            
			throw new IllegalArgumentException(StringTable.get(80178)); //$NON-NLS-1$
		status = new PKIStatus(pValue);
		return this;
	}

	/**
	* Sets the status
	*
	* @param pValue status
	* @return this PKIStatusInfo
	*/
	public PKIStatusInfo setStatus(long pValue)  {
		// Primitive argument cannot be null, so no check is needed.
		status = new PKIStatus(pValue);
		return this;
	}

	/**
	* Returns the status
	*
	* @return the status
	*/
	public PKIStatus getStatus() {
		return status;
	}

	/**
	* Sets the statusString
	*
	* @param pValue statusString
	* @return this PKIStatusInfo
	*/
	public PKIStatusInfo setStatusString(PKIFreeText pValue) {
		// Null is accepted and means statusString is absent.
		statusString = pValue;
		return this;
	}

	/**
	* Returns the statusString
	*
	* @return the statusString
	*/
	public PKIFreeText getStatusString() {
		return statusString;
	}

	/**
	 * Returns if the PKIStatusInfo has statusString
	 *
	 * @return if the PKIStatusInfo has statusString
	 */
	public boolean hasStatusString() {
		return statusString != null;
	}

	/**
	 * Remove the statusString
	 *
	 * @return this PKIStatusInfo
	 */
	public PKIStatusInfo removeStatusString() {
		statusString = null;
		return this;
	}

	/**
	* Sets the failInfo
	*
	* @param pValue failInfo
	* @return this PKIStatusInfo
	*/
	public PKIStatusInfo setFailInfo(PKIFailureInfo pValue) {
		failInfo = pValue;
		return this;
	}

	/**
	* Returns the failInfo
	*
	* @return the failInfo
	*/
	public PKIFailureInfo getFailInfo() {
		return failInfo;
	}

	/**
	 * Returns if the PKIStatusInfo has failInfo
	 *
	 * @return if the PKIStatusInfo has failInfo
	 */
	public boolean hasFailInfo() {
		return failInfo != null;
	}

	/**
	 * Remove the failInfo
	 *
	 * @return this PKIStatusInfo
	 */
	public PKIStatusInfo removeFailInfo() {
		failInfo = null;
		return this;
	}


	//implementation of the Visitor pattern
	public void accept(PKIXCMPVisitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
