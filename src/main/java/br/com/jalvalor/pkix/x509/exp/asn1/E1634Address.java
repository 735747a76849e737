/*
 * Models an address as an ASN.1 sequence of a required number and an optional sub-address, both
 * numeric strings that are sized, encoded and decoded with their own tags NUMBER_TAG and
 * SUB_ADDRESS_TAG. The optional field counts as present exactly when it is non-null: sizing and
 * encoding skip it when null, decoding sets it to null unless it finds its tag, and hasSubAddress
 * and removeSubAddress read and clear it.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1NumericString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class E1634Address extends ASN1Sequence {

	public static final Tag NUMBER_TAG = new Tag(2, 0);

	public static final Tag SUB_ADDRESS_TAG = new Tag(2, 1);

	private ASN1NumericString number;

	private ASN1NumericString subAddress;

	/**
	 * The content size is the number's size plus, when present, the sub-address's size; a missing
	 * number aborts with an unchecked exception.
	 */
	protected void recalculateContentSize(Encoder _enc) {
		int _size = 0;
		if(number == null) {
			throw new RuntimeException(StringTable.decode(253130));
		}
		synchronized(number) {
			number.recalculateSize(_enc, false, NUMBER_TAG);
			_size += number.get_Size();
		}
		if(subAddress != null) {
			synchronized(subAddress) {
				subAddress.recalculateSize(_enc, false, SUB_ADDRESS_TAG);
				_size += subAddress.get_Size();
			}
		}
		set_ContentSize(_size);
	}

	protected void encodeContent(Encoder _enc) throws EncodingException {
		if(number == null) {
			throw new EncodingException(StringTable.decode(253130));
		}
		number.encode(_enc, false, NUMBER_TAG);
		if(subAddress != null) {
			subAddress.encode(_enc, false, SUB_ADDRESS_TAG);
		}
	}

	protected void decodeContent(Decoder _dec, int _contentEnd) throws
		DecodingException {
		// end is the decoder position plus _contentEnd; with a start of 10 and a _contentEnd of 8,
		// reading the number up to position 18 means no sub-address follows.
		int startPosition = _dec.getPosition();
		int end = startPosition + _contentEnd;
		if(number == null) {
			number = new ASN1NumericString();
		}
		number.decode(_dec, false, NUMBER_TAG);
		// A negative _contentEnd skips the position test, so only the end-of-contents tag or a tag
		// other than SUB_ADDRESS_TAG rules the sub-address out.
		if((_contentEnd >= 0 && _dec.getPosition() >= end) || _dec.peekTag().
				equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			subAddress = null;
		}else if(_dec.peekTag().equals(SUB_ADDRESS_TAG)) {
			if(subAddress == null) {
				subAddress = new ASN1NumericString();
			}
			subAddress.decode(_dec, false, SUB_ADDRESS_TAG);
		}else {
			subAddress = null;
		}
	}

	public void toString(String _indentStr, StringBuffer _buf) {
		_buf.append(_indentStr + StringTable.decode(253041));
		if(number == null) {
			_buf.append(_indentStr + StringTable.decode(253074));
		}else {
			_buf.append(_indentStr + StringTable.decode(253063));
			number.toString(_indentStr + StringTable.decode(5110), _buf);
			_buf.append('\n');
		}
		if(subAddress == null) {
			_buf.append(_indentStr + StringTable.decode(253108));
		}else {
			_buf.append(_indentStr + StringTable.decode(253092));
			subAddress.toString(_indentStr + StringTable.decode(5110), _buf);
			_buf.append('\n');
		}
	}

	public E1634Address setNumber(BigInteger _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(253009));
		}
		number = new ASN1NumericString(_other);
		return this;
	}

	/**
	 * A primitive long can't be null, so of the two setNumber overloads only the BigInteger one
	 * checks its argument.
	 */
	public E1634Address setNumber(long _other) {
		number = new ASN1NumericString(_other);
		return this;
	}

	public ASN1NumericString getNumber() {
		return number;
	}

	public E1634Address setSubAddress(BigInteger _other) {
		subAddress = new ASN1NumericString(_other);
		return this;
	}

	public E1634Address setSubAddress(long _other) {
		subAddress = new ASN1NumericString(_other);
		return this;
	}

	public ASN1NumericString getSubAddress() {
		return subAddress;
	}

	public boolean hasSubAddress() {
		return subAddress != null;
	}

	public E1634Address removeSubAddress() {
		subAddress = null;
		return this;
	}

	public void accept(PKIX1Explicit88Visitor _visitor) throws VisitorException {
		_visitor.visit(this);
	}
}
