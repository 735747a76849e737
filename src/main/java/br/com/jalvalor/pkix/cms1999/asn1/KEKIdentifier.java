package br.com.jalvalor.pkix.cms1999.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * SEQUENCE of a mandatory key identifier octet string followed by an optional GeneralizedTime and
 * an optional OtherKeyAttribute, in that order.
 */
public class KEKIdentifier extends ASN1Sequence {

	/**
	 * Shared prototypes used only to test whether the next tag belongs to an optional member; they
	 * are never filled with data.
	 */
	public static final ASN1GeneralizedTime DATE_PROTO = new ASN1GeneralizedTime();
	public static final OtherKeyAttribute OTHER_PROTO = new OtherKeyAttribute();

	private ASN1OctetString keyIdentifier;
	private ASN1GeneralizedTime date;
	private OtherKeyAttribute other;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if(this.keyIdentifier == null) {
			throw new RuntimeException(StringTable.get(86796));
		}
		synchronized (this.keyIdentifier) {
			this.keyIdentifier._recalculateSize(encoder);
			size += this.keyIdentifier.get_Size();
		}
		// Absent optional members add nothing to the size and are left out of the encoding
		// entirely.
		if(this.date != null) {
			synchronized (this.date) {
				this.date._recalculateSize(encoder);
				size += this.date.get_Size();
			}
		}
		if(this.other != null) {
			synchronized (this.other) {
				this.other._recalculateSize(encoder);
				size += this.other.get_Size();
			}
		}
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(Encoder encoder)
		throws EncodingException
	{
		if(this.keyIdentifier == null) {
			throw new EncodingException(StringTable.get(86796));
		}
		this.keyIdentifier._encode(encoder);
		if(this.date != null) {
			this.date._encode(encoder);
		}
		if(this.other != null) {
			this.other._encode(encoder);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentLength)
		throws DecodingException
	{
    // Absolute position where this SEQUENCE's content ends; only meaningful for definite lengths.
    // A negative contentLength marks indefinite length, where the end is found by the
    // end-of-contents tag instead.
    int end = decoder.getPosition() + contentLength;
		if(this.keyIdentifier == null) {
			this.keyIdentifier = new ASN1OctetString();
		}
		this.keyIdentifier._decode(decoder);
    // Stop once the content is used up, either by reaching the definite end or by meeting
    // end-of-contents; optional members left over from an earlier decode are cleared so they do
    // not survive into the new value.
    if((contentLength >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
        date = null;
  			other = null;
        return;
    }
		// The date is recognised only by its tag; any other tag means it was omitted and the
		// element is left for the next optional member.
		if(DATE_PROTO.hasTag(decoder.peekTag())) {
			if(this.date == null) {
				this.date = new ASN1GeneralizedTime();
			}
			this.date._decode(decoder);
		} else {
			// Cleared rather than kept, so reusing this object for a second decode never carries
			// over an old date.
			this.date = null;
		}
    // Same end check as above, repeated because the date may have consumed the last element.
    if((contentLength >= 0 && decoder.getPosition() >= end) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
  			other = null;
        return;
    }
		if(OTHER_PROTO.hasTag(decoder.peekTag())) {
			if(this.other == null) {
				this.other = new OtherKeyAttribute();
			}
			this.other._decode(decoder);
		} else {
			this.other = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer buf) {
		buf.append(indent + StringTable.get(86748));
		if(this.keyIdentifier != null) {
			buf.append(indent + StringTable.get(16000));
			this.keyIdentifier.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(16018));
		}
		if(this.date != null) {
			buf.append(indent + StringTable.get(86771));
			this.date.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(86780));
		}
		if(this.other != null) {
			buf.append(indent + StringTable.get(-3914));
			this.other.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(-3904));
		}
	}

	/**
	 * Assigns a value to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @param keyIdentifier The value to be assigned to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier setKeyIdentifier(ASN1OctetString keyIdentifier) {
		if(keyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(86709));
		}
		this.keyIdentifier = keyIdentifier;
		return this;
	}

		/**
	 * Assigns a value to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @param keyIdentifier The value to be assigned to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier setKeyIdentifier(byte[] keyIdentifier) {
		// The byte[], ASN1Object and ByteSource overloads all wrap their argument in a new
		// ASN1OctetString; only the ASN1OctetString overload stores the caller's object itself.
		if(keyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(86709));
		}
		this.keyIdentifier = new ASN1OctetString(keyIdentifier);
		return this;
	}
	/**
	 * Assigns a value to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @param keyIdentifier The value to be assigned to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier setKeyIdentifier(ASN1Object keyIdentifier) throws EncodingException {
		if(keyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(86709));
		}
		this.keyIdentifier = new ASN1OctetString(keyIdentifier);
		return this;
	}

	/**
	 * Assigns a value to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @param keyIdentifier The value to be assigned to the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier setKeyIdentifier(ByteSource keyIdentifier) {
		if(keyIdentifier == null) {
			throw new IllegalArgumentException(StringTable.get(86709));
		}
		this.keyIdentifier = new ASN1OctetString(keyIdentifier);
		return this;
	}

	/**
	 * Retrieves the <code>keyIdentifier</code> of this <code>KEKIdentifier</code> object.
	 * @return The <code>ASN1OctetString</code> stored in the <code>keyIdentifier</code> field of this <code>KEKIdentifier</code> object.
	 */
	public ASN1OctetString getKeyIdentifier() {
		return this.keyIdentifier;
	}


	/**
	 * Assigns a value to the <code>date</code> field of this <code>KEKIdentifier</code> object.
	 * @param date The value to be assigned to the <code>date</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier setDate(ASN1GeneralizedTime date) {
		// Null is accepted and has the same effect as removeDate.
		this.date = date;
		return this;
	}

		/**
	 * Retrieves the <code>date</code> of this <code>KEKIdentifier</code> object.
	 * @return The <code>ASN1GeneralizedTime</code> stored in the <code>date</code> field of this <code>KEKIdentifier</code> object.
	 */
	public ASN1GeneralizedTime getDate() {
		return this.date;
	}

	/**
	 * Verifies the existence of the <code>date</code> field of this <code>KEKIdentifier</code> object.
	 * @return <code>true</code> if and only if the <code>date</code> field of this <code>KEKIdentifier</code> object is not null.
	 */
	public boolean hasDate() {
		return this.date != null;
	}

	/**
	 * Removes the <code>date</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier removeDate() {
		this.date = null;
		return this;
	}


	/**
	 * Assigns a value to the <code>other</code> field of this <code>KEKIdentifier</code> object.
	 * @param other The value to be assigned to the <code>other</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier setOther(OtherKeyAttribute other) {
		// Null is accepted and has the same effect as removeOther.
		this.other = other;
		return this;
	}

		/**
	 * Retrieves the <code>other</code> of this <code>KEKIdentifier</code> object.
	 * @return The <code>OtherKeyAttribute</code> stored in the <code>other</code> field of this <code>KEKIdentifier</code> object.
	 */
	public OtherKeyAttribute getOther() {
		return this.other;
	}

	/**
	 * Verifies the existence of the <code>other</code> field of this <code>KEKIdentifier</code> object.
	 * @return <code>true</code> if and only if the <code>other</code> field of this <code>KEKIdentifier</code> object is not null.
	 */
	public boolean hasOther() {
		return this.other != null;
	}

	/**
	 * Removes the <code>other</code> field of this <code>KEKIdentifier</code> object.
	 * @return A reference to this object.
	 */
	public KEKIdentifier removeOther() {
		this.other = null;
		return this;
	}

	/**
	 * Accepts a visitor.
	 * 
	 * @param visitor
	 *            The visitor to be accepted.
	 */
	public void accept(CryptographicMessageSyntaxVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
