package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * ASN.1 SEQUENCE of header, body, optional [0] protection and optional [1] extraCerts; header and
 * body must be set before sizing or encoding.
 */
public class PKIMessage extends ASN1Sequence {

      
	/**
	 * Tag class 2 with numbers 0 and 1 mark the two optional trailing fields; they are passed as
	 * explicit tags when sizing, encoding and decoding.
	 */
	public static final Tag PROTECTION_TAG = new Tag(2, 0);
	public static final Tag EXTRA_CERTS_TAG = new Tag(2, 1);
	
	public PKIMessage() {
		}

	private PKIHeader header;
	private PKIBody body;
	private PKIProtection protection;
	private ExtraCerts extraCerts;
    
    /**
     * Sums the encoded sizes of the fields present, so it must run before encodeContent and again
     * after any field changes.
     */
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
		// header
		if (header == null)
			throw new RuntimeException(StringTable.get(174915)); //$NON-NLS-1$
		// Each child is locked while its size is recomputed and read, so the cached size added
		// here is the one just computed.
		synchronized(header) {
			header._recalculateSize(enc); size += header.get_Size();
		}
		// body
		if (body == null)
			throw new RuntimeException(StringTable.get(174946)); //$NON-NLS-1$
		synchronized(body) {
			body._recalculateSize(enc); size += body.get_Size();
		}
		// protection
		if (protection != null) {
			synchronized(protection) {
				// The true flag and PROTECTION_TAG make the size include the explicit [0] wrapper,
				// matching what encodeContent writes.
				protection.recalculateSize(enc, true, PROTECTION_TAG);
				size += protection.get_Size();
			}
		}
		// extraCerts
		if (extraCerts != null) {
			synchronized(extraCerts) {
				extraCerts.recalculateSize(enc, true, EXTRA_CERTS_TAG);
				size += extraCerts.get_Size();
			}
		}
        set_ContentSize(size);
    }

    /**
     * Field order here must match recalculateContentSize and decodeContent; absent optional fields
     * write nothing.
     */
    protected void encodeContent(Encoder enc) throws EncodingException {
		// encoding field header
		if (header == null) {
			throw new EncodingException(StringTable.get(174915)); //$NON-NLS-1$
		}
		header._encode(enc);
		// encoding field body
		if (body == null) {
			throw new EncodingException(StringTable.get(174946)); //$NON-NLS-1$
		}
		body._encode(enc);
		if (protection != null) {
			protection.encode(enc, true, PROTECTION_TAG);
		}
		if (extraCerts != null) {
			extraCerts.encode(enc, true, EXTRA_CERTS_TAG);
		}
    }

	protected void decodeContent(Decoder dec, int contentSize) throws DecodingException {
		// With a negative contentSize (indefinite length) endPos is meaningless and the
		// end-of-contents tag marks the end instead.
		int endPos = dec.getPosition() + contentSize;
		// decoding field header
		if (header == null) {
			// Existing header and body objects are reused and decoded into, so decoding overwrites
			// a message in place.
			header = new PKIHeader();
		}
		header._decode(dec);
		// decoding field body
		if (body == null) {
			body = new PKIBody();
		}
		body._decode(dec);
		// When the content ends right after the body, both optional fields are cleared so stale
		// values from an earlier decode do not survive.
		if ((contentSize >= 0 && dec.getPosition() >= endPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
			protection = null;
			extraCerts = null;
		} else {
			// A tag other than [0] means protection is absent, and the same tag is then tested
			// against [1] for extraCerts.
			if (dec.peekTag().equals(PROTECTION_TAG)) {
				// decoding field protection
				if (protection == null) {
					protection = new PKIProtection();
				}
				protection.decode(dec, true, PROTECTION_TAG);
			} else {
				protection = null;
			}
			if ((contentSize >= 0 && dec.getPosition() >= endPos) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
				extraCerts = null;
			} else {
			
				if (dec.peekTag().equals(EXTRA_CERTS_TAG)) {
					// decoding field extraCerts
					if (extraCerts == null) {
						extraCerts = new ExtraCerts();
					}
					extraCerts.decode(dec, true, EXTRA_CERTS_TAG);
				} else {
					extraCerts = null;
				}
			}
		}
	}

    /**
     * Writes one line per field, marking absent fields instead of skipping them; nested fields are
     * indented by one more level.
     */
    public void toString(String pLevel, StringBuffer pStr) {
        pStr.append(pLevel + StringTable.get(169574)); //$NON-NLS-1$
		if (header != null) {
			pStr.append(pLevel + StringTable.get(169594)); //$NON-NLS-1$
			header.toString(pLevel + StringTable.get(5110), pStr); //$NON-NLS-1$
			pStr.append('\n');
		} else {
			pStr.append(pLevel + StringTable.get(169605)); //$NON-NLS-1$
		}
		if (body != null) {
			pStr.append(pLevel + StringTable.get(169623)); //$NON-NLS-1$
			body.toString(pLevel + StringTable.get(5110), pStr); //$NON-NLS-1$
			pStr.append('\n');
		} else {
			pStr.append(pLevel + StringTable.get(169632)); //$NON-NLS-1$
		}
		if (protection != null) {
			pStr.append(pLevel + StringTable.get(169648)); //$NON-NLS-1$
			protection.toString(pLevel + StringTable.get(5110), pStr); //$NON-NLS-1$
			pStr.append('\n');
		} else {
			pStr.append(pLevel + StringTable.get(169663)); //$NON-NLS-1$
		}
		if (extraCerts != null) {
			pStr.append(pLevel + StringTable.get(169685)); //$NON-NLS-1$
			extraCerts.toString(pLevel + StringTable.get(5110), pStr); //$NON-NLS-1$
			pStr.append('\n');
		} else {
			pStr.append(pLevel + StringTable.get(169700)); //$NON-NLS-1$
		}
    }

	/**
	* Sets the header
	*
	* @param pValue header
	* @return this PKIMessage
	*/
	public PKIMessage setHeader(PKIHeader pValue)  {
		// Header is mandatory, so null is refused here rather than failing later while sizing or
		// encoding.
		if (pValue == null)            
			throw new IllegalArgumentException(StringTable.get(169542)); //$NON-NLS-1$
		header = pValue;
		return this;
	}

	/**
	* Returns the header
	*
	* @return the header
	*/
	public PKIHeader getHeader() {
		return header;
	}

	/**
	* Sets the body
	*
	* @param pValue body
	* @return this PKIMessage
	*/
	public PKIMessage setBody(PKIBody pValue)  {
		if (pValue == null)            
			throw new IllegalArgumentException(StringTable.get(169512)); //$NON-NLS-1$
		body = pValue;
		return this;
	}

	/**
	* Returns the body
	*
	* @return the body
	*/
	public PKIBody getBody() {
		return body;
	}

	/**
	* Sets the protection
	*
	* @param pValue protection
	* @return this PKIMessage
	*/
	public PKIMessage setProtection(PKIProtection pValue) {
		// Null is accepted and means the message carries no protection.
		protection = pValue;
		return this;
	}

	/**
	* Returns the protection
	*
	* @return the protection
	*/
	public PKIProtection getProtection() {
		return protection;
	}

	/**
	 * Returns if the PKIMessage has protection
	 *
	 * @return if the PKIMessage has protection
	 */
	public boolean hasProtection() {
		return protection != null;
	}

	/**
	 * Remove the protection
	 *
	 * @return this PKIMessage
	 */
	public PKIMessage removeProtection() {
		protection = null;
		return this;
	}

	/**
	* Sets the extraCerts
	*
	* @param pValue extraCerts
	* @return this PKIMessage
	*/
	public PKIMessage setExtraCerts(ExtraCerts pValue) {
		extraCerts = pValue;
		return this;
	}

	/**
	* Returns the extraCerts
	*
	* @return the extraCerts
	*/
	public ExtraCerts getExtraCerts() {
		return extraCerts;
	}

	/**
	 * Returns if the PKIMessage has extraCerts
	 *
	 * @return if the PKIMessage has extraCerts
	 */
	public boolean hasExtraCerts() {
		return extraCerts != null;
	}

	/**
	 * Remove the extraCerts
	 *
	 * @return this PKIMessage
	 */
	public PKIMessage removeExtraCerts() {
		extraCerts = null;
		return this;
	}


	//implementation of the Visitor pattern
	public void accept(PKIXCMPVisitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}
}
