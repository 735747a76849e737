package br.com.jalvalor.asn1;

import br.com.jalvalor.license.License;

/**
 * ASN.1 BMPString (UNIVERSAL 30): each character in two bytes, big-endian. Every Java string is
 * a valid value.
 */
public class ASN1BMPString extends ASN1GenericString {
	/** Text of the segments of a constructed encoding, joined at the outermost level. */
	private StringBuffer contentBuffer = new StringBuffer();
	private int nestingDepth;

	public ASN1BMPString() {
		super(ASN1Constants.BMP_STRING_TAG);
		License.checkSDKJava();
	}

	public ASN1BMPString(String text) {
		super(ASN1Constants.BMP_STRING_TAG, text);
		License.checkSDKJava();
	}

	protected void recalculateContentSize(Encoder encoder) {
		set_ContentSize(encoder.getBMPStringContentSize(getText()));
	}

	protected void encodeContent(Encoder encoder) throws EncodingException {
		encoder.encodeBMPStringContent(getText());
	}

	/**
	 * A constructed (indefinite-length) encoding is read segment by segment up to its
	 * end-of-content marker.
	 */
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
		if (contentLength < 0) {
			nestingDepth++;
			// Marked constructed while the segments are read, then restored, so the flag after
			// decoding is what it was before.
			boolean wasConstructed = isConstructed();
			setConstructed(true);
			Tag nextTag = decoder.peekTag();
			while (!nextTag.equals(ASN1Constants.END_OF_CONTENT_TAG)) {
				decoder.decodeElementHeader();
				decodeContent(decoder, decoder.getLastElementContentLength());
				nextTag = decoder.peekTag();
			}
			// A nested segment's end-of-content marker is consumed here; the outermost one is
			// read by ASN1Object.decode.
			if (nestingDepth > 1) {
				decoder.decodeElementHeader();
			}
			setConstructed(wasConstructed);
			nestingDepth--;
		} else {
			// A primitive segment adds its characters. At the top level, that is the whole value.
			contentBuffer.append(decoder.decodeBMPStringContent(contentLength));
		}
		// Text is set only at depth zero, once every segment has been appended. Clearing the
		// buffer lets the object decode again from empty.
		if (nestingDepth == 0) {
			setText(contentBuffer.toString());
			contentBuffer.delete(0, contentBuffer.length());
		}
	}

	public boolean isValid(String text) {
		return true;
	}
}
