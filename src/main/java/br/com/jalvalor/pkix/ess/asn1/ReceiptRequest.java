package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Class representing the <i>ReceiptRequest</i> type 
 */
public class ReceiptRequest extends ASN1Sequence {
	
	/**
	 * All three fields are mandatory: size calculation and encoding throw when any is null, and
	 * decoding always reads all three in this order.
	 */
	private ContentIdentifier signedContentIdentifier;

	private ReceiptsFrom receiptsFrom;

	private ReceiptsTo receiptsTo;

	/**
	 * Adds the sizes of signedContentIdentifier, receiptsFrom and receiptsTo in sequence order.
	 * Each member is locked while its size is recomputed and read. A null member raises an
	 * unchecked RuntimeException instead of the EncodingException that encodeContent uses.
	 */
	protected void recalculateContentSize(Encoder _enc) {
		int accLength = 0;
		if (signedContentIdentifier != null) {
			synchronized (signedContentIdentifier) {
				signedContentIdentifier._recalculateSize(_enc);
				accLength += signedContentIdentifier.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(240658));
		}
		if (receiptsFrom != null) {
			synchronized (receiptsFrom) {
				receiptsFrom._recalculateSize(_enc);
				accLength += receiptsFrom.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(240706));
		}
		if (receiptsTo != null) {
			synchronized (receiptsTo) {
				receiptsTo._recalculateSize(_enc);
				accLength += receiptsTo.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(240743));
		}
		set_ContentSize(accLength);
	}

	/**
	 * The encoding order here must match both the read order in decodeContent and the order used
	 * in recalculateContentSize.
	 */
	protected void encodeContent(Encoder _enc) throws EncodingException {
		if (signedContentIdentifier != null) {
			signedContentIdentifier._encode(_enc);
		} else {
			throw new EncodingException(StringTable.lookup(240658));
		}
		if (receiptsFrom != null) {
			receiptsFrom._encode(_enc);
		} else {
			throw new EncodingException(StringTable.lookup(240706));
		}
		if (receiptsTo != null) {
			receiptsTo._encode(_enc);
		} else {
			throw new EncodingException(StringTable.lookup(240743));
		}
	}

	/**
	 * Decodes all three members without checking for absence, ignoring _max. Member instances that
	 * already exist are decoded into in place.
	 */
	protected void decodeContent(Decoder _dec, int _max) throws DecodingException {
		if (signedContentIdentifier == null) {
			signedContentIdentifier = new ContentIdentifier();
		}
		signedContentIdentifier._decode(_dec);
		if (receiptsFrom == null) {
			receiptsFrom = new ReceiptsFrom();
		}
		receiptsFrom._decode(_dec);
		if (receiptsTo == null) {
			receiptsTo = new ReceiptsTo();
		}
		receiptsTo._decode(_dec);
	}

	/**
	 * Missing fields are printed as placeholder lines, so a partially built request can still be
	 * displayed.
	 */
	public void toString(String indent,StringBuffer buffer) {
		buffer.append(indent).append(StringTable.lookup(240493));
		if (signedContentIdentifier != null) {
			buffer.append(indent).append(StringTable.lookup(240517));
			signedContentIdentifier.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(240545));
		}
		if (receiptsFrom != null) {
			buffer.append(indent).append(StringTable.lookup(240580));
			receiptsFrom.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(240597));
		}
		if (receiptsTo != null) {
			buffer.append(indent).append(StringTable.lookup(240621));
			receiptsTo.toString(indent + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent).append(StringTable.lookup(240636));
		}
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptRequest setSignedContentIdentifier(ContentIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		// Stores the caller's instance; the other overloads build a new ContentIdentifier from
		// their input.
		signedContentIdentifier = value;	
		return this;
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptRequest setSignedContentIdentifier(byte[] value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		signedContentIdentifier = new ContentIdentifier(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 * @throws EncodingException if could not encode the data.
	 */
	public ReceiptRequest setSignedContentIdentifier(ASN1Object value) throws EncodingException {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		signedContentIdentifier = new ContentIdentifier(value);	
		return this;
	}

	/**
	 * Sets the value for the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @param value  The new value of the <code>signedContentIdentifier</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptRequest setSignedContentIdentifier(ByteSource value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240444));
		signedContentIdentifier = new ContentIdentifier(value);	
		return this;
	}

	/**
	 * Returns the value of the <code>signedContentIdentifier</code>
	 * field.
	 *
	 * @return The the value of the <code>signedContentIdentifier</code>
	 * field.
	 */
	public ContentIdentifier getSignedContentIdentifier() {
		return signedContentIdentifier;
	}

	/**
	 * Sets the value for the <code>receiptsFrom</code>
	 * field.
	 *
	 * @param value  The new value of the <code>receiptsFrom</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptRequest setReceiptsFrom(ReceiptsFrom value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240406));
		// The caller's ReceiptsFrom is shared, not copied, so choosing a different alternative on
		// it later also changes this request.
		receiptsFrom = value;	
		return this;
	}

	/**
	 * Returns the value of the <code>receiptsFrom</code>
	 * field.
	 *
	 * @return The the value of the <code>receiptsFrom</code>
	 * field.
	 */
	public ReceiptsFrom getReceiptsFrom() {
		return receiptsFrom;
	}

	/**
	 * Sets the value for the <code>receiptsTo</code>
	 * field.
	 *
	 * @param value  The new value of the <code>receiptsTo</code>
	 *               field. Cannot be <code>null</code>.
	 * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
	 */
	public ReceiptRequest setReceiptsTo(ReceiptsTo value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.lookup(240370));
		receiptsTo = value;	
		return this;
	}

	/**
	 * Returns the value of the <code>receiptsTo</code>
	 * field.
	 *
	 * @return The the value of the <code>receiptsTo</code>
	 * field.
	 */
	public ReceiptsTo getReceiptsTo() {
		return receiptsTo;
	}

	/** 
	 * Visitor's entry point.
	 *
	 * @param _visitor ESS Visitor instance
	 * @throws VisitorException if thrown by the visitor
	 */
	public void accept(ExtendedSecurityServicesVisitor  _visitor) throws VisitorException {
		_visitor.visit(this);
	}

}
