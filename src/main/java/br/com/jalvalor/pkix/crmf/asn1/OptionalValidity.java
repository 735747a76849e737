/*
 * Models a sequence of two optional times, each under its own tag with the flag true, and sizes,
 * encodes and decodes them in the order notBefore then notAfter. An empty sequence is valid: with
 * both fields null the content size is 0 and nothing is written.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;

public class OptionalValidity extends ASN1Sequence {
	public static final Tag NOT_BEFORE_TAG = new Tag(0x02, 0);
	public static final Tag NOT_AFTER_TAG = new Tag(0x02, 1);
	
	/**
	 * Either field may be null, meaning absent; the setters store the caller's object as given.
	 */
	private Time notBefore;
	private Time notAfter;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Sums the full sizes of the present fields while holding each child's monitor, so the
		// recalculation and the size read stay together.
		int contentSize = 0;

		if (notBefore != null) {
			synchronized(notBefore) {
				notBefore.recalculateSize(encoder, true, NOT_BEFORE_TAG);
				contentSize += notBefore.get_Size();
			}
		}
		if (notAfter != null) {
			synchronized(notAfter) {
				notAfter.recalculateSize(encoder, true, NOT_AFTER_TAG);
				contentSize += notAfter.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}
	
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (notBefore != null) {
			notBefore.encode(encoder, true, NOT_BEFORE_TAG);
		}
		if (notAfter != null) {
			notAfter.encode(encoder, true, NOT_AFTER_TAG);
		}
	}
	
	@Override
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
		// endPos matters only for known lengths; with a negative contentLength, the
		// end-of-contents tag check decides instead. Because && binds tighter than ||, the
		// condition reads as (known length and at end) or (next tag is end-of-contents). For
		// example, contentLength 0 at position 20 gives endPos 20, so both fields are cleared and
		// no tag is peeked.
		int endPos = contentLength + decoder.getPosition();
		// Stop at the end of a known-length content or at an end-of-contents marker
		if (contentLength >= 0 && decoder.getPosition() >= endPos
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			notBefore = null;
			notAfter = null;
			return;
		}
		if (decoder.peekTag().equals(NOT_BEFORE_TAG)) {
			if (notBefore == null) {
				notBefore = new Time();
			}
			notBefore.decode(decoder, true, NOT_BEFORE_TAG);
		} else {
			notBefore = null;
		}
		// Checked again after notBefore, so a sequence that holds only notBefore stops here
		// instead of peeking beyond its content.
		if (contentLength >= 0 && decoder.getPosition() >= endPos
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			notAfter = null;
			return;
		}
		// Any other tag is left unread and notAfter is cleared.
		if (decoder.peekTag().equals(NOT_AFTER_TAG)) {
			if (notAfter == null) {
				notAfter = new Time();
			}
			notAfter.decode(decoder, true, NOT_AFTER_TAG);
		} else {
			notAfter = null;
		}

	}

	@Override
	public void toString(String prefix, StringBuffer buffer) {

		buffer.append(prefix + StringTable.lookup(171163));
		if (notBefore != null) {
			buffer.append(prefix + StringTable.lookup(14291));
			notBefore.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(14305));
		}
		if (notAfter != null) {
			buffer.append(prefix + StringTable.lookup(14326));
			notAfter.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(14339));
		}

 	}
	
	public OptionalValidity setNotBefore(Time notBefore) {
		this.notBefore = notBefore;
		return this;
	}
	
	public Time getNotBefore() {
		return notBefore;
	}

	public boolean hasNotBefore() {
		return notBefore != null;
	}

	public OptionalValidity removeNotBefore() {
		notBefore = null;
		return this;
	}
	
	public OptionalValidity setNotAfter(Time notAfter) {
		this.notAfter = notAfter;
		return this;
	}
	
	public Time getNotAfter() {
		return notAfter;
	}

	public boolean hasNotAfter() {
		return notAfter != null;
	}

	public OptionalValidity removeNotAfter() {
		notAfter = null;
		return this;
	}
	
	public void accept(PKIXCRMFVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
