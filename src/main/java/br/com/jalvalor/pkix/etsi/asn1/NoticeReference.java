/*
 * Models an ASN.1 SEQUENCE of two required components, organization followed by noticeNumbers, by
 * filling in the sizing, encoding and decoding hooks of ASN1Sequence. The sizing and encoding
 * hooks stop with an exception when either component is unset. Decoding creates any missing
 * component and then reads both in declared order. The setters refuse null and return this so
 * calls can be chained.
 */
package br.com.jalvalor.pkix.etsi.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.imp.asn1.DisplayText;
import br.com.jalvalor.pkix.x509.imp.asn1.NoticeNumbers;

/**
 * This class implements Notice Reference<br>
 * The following ASN.1 type is implemented:<br>
 * <code>
 * NoticeReference ::= SEQUENCE {
 * organization DisplayText,
 * noticeNumbers NoticeNumbers
 * }
 * </code>
 * 
 */
public class NoticeReference extends ASN1Sequence {

	private DisplayText organization;
	private NoticeNumbers noticeNumbers;

	/**
	 * Recalculates each component's size first and then sums both into the content size. A missing
	 * component throws a RuntimeException here instead of producing a short length.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;
		if (organization == null) {
			throw new RuntimeException(StringDecoder.decode(26550));
		}
		organization._recalculateSize(encoder);
		size += organization.get_Size();

		if (noticeNumbers == null) {
			throw new RuntimeException(StringDecoder.decode(26587));
		}
		noticeNumbers._recalculateSize(encoder);
		size += noticeNumbers.get_Size();

		set_ContentSize(size);
	}

	/**
	 * Writes organization before noticeNumbers. This order must match decodeContent and the
	 * SEQUENCE definition, or the two fields would be read back swapped.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (organization == null) {
			throw new EncodingException(StringDecoder.decode(26550));
		}
		organization._encode(encoder);

		if (noticeNumbers == null) {
			throw new EncodingException(StringDecoder.decode(26587));
		}
		noticeNumbers._encode(encoder);

	}

	/**
	 * Reuses component objects that already exist and creates only the missing ones, then decodes
	 * them in declared order. The tempint argument is not read here.
	 */
	protected void decodeContent(Decoder decoder, int tempint)
			throws DecodingException {

		if (organization == null) {
			organization = new DisplayText();
		}
		organization._decode(decoder);

		if (noticeNumbers == null) {
			noticeNumbers = new NoticeNumbers();
		}
		noticeNumbers._decode(decoder);
	}

	/**
	 * Uses tostring as the line prefix for the header and for each field label. Present components
	 * print with a longer prefix and end with a newline. An absent component prints a single
	 * fallback line instead.
	 */
	public void toString(String tostring, StringBuffer stringbuffer) {
		stringbuffer.append(new StringBuffer(String.valueOf(tostring)).append(
				StringDecoder.decode(26441)).toString());
		if (organization != null) {
			stringbuffer.append(new StringBuffer(String.valueOf(tostring))
					.append(StringDecoder.decode(26466)).toString());
			organization.toString(
					new StringBuffer(String.valueOf(tostring)).append(StringDecoder.decode(16049)).toString(),
					stringbuffer);
			stringbuffer.append('\n');
		} else {
			stringbuffer.append(new StringBuffer(String.valueOf(tostring))
					.append(StringDecoder.decode(26483)).toString());
		}
		if (noticeNumbers != null) {
			stringbuffer.append(new StringBuffer(String.valueOf(tostring))
					.append(StringDecoder.decode(26507)).toString());
			noticeNumbers.toString(
					new StringBuffer(String.valueOf(tostring)).append(StringDecoder.decode(16049)).toString(),
					stringbuffer);
			stringbuffer.append('\n');
		} else {
			stringbuffer.append(new StringBuffer(String.valueOf(tostring))
					.append(StringDecoder.decode(26525)).toString());
		}
	}

	/**
	 * Null throws IllegalArgumentException, so once a value is set through here it is never null
	 * again.
	 */
	public NoticeReference setOrganization(DisplayText displaytext) {
		if (displaytext == null) {
			throw new IllegalArgumentException(StringDecoder.decode(26403));
		}
		organization = displaytext;
		return this;
	}

	public DisplayText getOrganization() {
		return organization;
	}

	/**
	 * Null throws IllegalArgumentException, as in setOrganization. Returns this for chaining.
	 */
	public NoticeReference setNoticeNumbers(NoticeNumbers noticenumbers) {
		if (noticenumbers == null) {
			throw new IllegalArgumentException(StringDecoder.decode(26364));
		}
		noticeNumbers = noticenumbers;
		return this;
	}

	public NoticeNumbers getNoticeNumbers() {
		return noticeNumbers;
	}

	/**
	 * Double dispatch: the visitor receives this object through its NoticeReference overload.
	 */
	public void accept(ETSIVisitor ETSIVisitor) throws VisitorException {
		ETSIVisitor.visit(this);
	}
}
