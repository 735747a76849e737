/*
 * Holds two optional parts: a certificate set tagged with CERTS_TAG and revocation information
 * tagged with CRLS_TAG. Size recalculation and encoding skip a null part instead of failing, so an
 * empty sequence is valid. Decoding tells which parts are present by peeking at the next tag and
 * checking the position against the declared length, and it clears any part it does not find.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

public class OriginatorInfo extends ASN1Sequence {

	public static final Tag CERTS_TAG;
	public static final Tag CRLS_TAG;
	private CertificateSet certs;
	private RevocationInfoChoices crls;

	static {
		CERTS_TAG = new Tag(2, 0);
		CRLS_TAG = new Tag(2, 1);
	}

	/**
	 * Only present parts count toward the size, so with both parts null the content size is 0.
	 */
	protected void recalculateContentSize(Encoder e) {
		int length = 0;
		// certs
		if (certs != null) {
			synchronized (certs) {
				// Each part is sized and encoded with the flag false and its own tag, and
				// decodeContent reads it back with the same pair; the three calls must stay in
				// step.
				certs.recalculateSize(e, false, CERTS_TAG);
				length += certs.get_Size();
			}
		}
		// crls
		if (crls != null) {
			synchronized (crls) {
				crls.recalculateSize(e, false, CRLS_TAG);
				length += crls.get_Size();
			}
		}
		set_ContentSize(length);
	}

	protected void encodeContent(Encoder e) throws EncodingException {
		// certs
		if (certs != null) {
			 certs.encode(e, false, CERTS_TAG);
		}
		// crls
		if (crls != null) {
			 crls.encode(e, false, CRLS_TAG);
		}
	}

	/**
	 * A length of 0 makes endPosition equal the current position, so both parts are set to null
	 * and decoding returns before any tag is peeked.
	 */
	protected void decodeContent(Decoder d, int length) throws DecodingException {
		// certs
		int endPosition = d.getPosition() + length;
		// && binds tighter than ||, so the content ends either when a non-negative length has been
		// used up or when the next tag is end-of-contents; a negative length leaves only the
		// end-of-contents test.
		if (length >= 0 && d.getPosition() >= endPosition || d.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			certs = null;
			crls = null;
			return;
		} else if (d.peekTag().equals(CERTS_TAG)) {
			if (certs == null) {
				certs = new CertificateSet();
			}
			 certs.decode(d, false, CERTS_TAG);
		} else {
			// If the next tag is not CERTS_TAG, certs is treated as absent and the element is left
			// unread for the crls check.
			certs = null;
		}
		// crls
		if (length >= 0 && d.getPosition() >= endPosition || d.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			crls = null;
			return;
		} else if (d.peekTag().equals(CRLS_TAG)) {
			if (crls == null) {
				crls = new RevocationInfoChoices();
			}
			 crls.decode(d, false, CRLS_TAG);
		} else {
			// If the next tag is anything other than CRLS_TAG, crls is cleared and that element is
			// not consumed here.
			crls = null;
		}
	}

	public void toString(String indentString, StringBuffer strBuf) {
		strBuf.append(indentString + StringTable.get(87827));
		if (certs != null) {
			strBuf.append(indentString + StringTable.get(-17748));
			certs.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(-17738));
		}
		if (crls != null) {
			strBuf.append(indentString + StringTable.get(66022));
			crls.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(66031));
		}
	}

	/**
	 * Accepts null, which has the same effect as removeCerts; setCrls below works the same way.
	 */
	public OriginatorInfo setCerts(CertificateSet certs) {
		this.certs = certs;
		return this;
	}

	public CertificateSet getCerts() {
		return certs;
	}

	public boolean hasCerts() {
		return certs != null;
	}

	public OriginatorInfo removeCerts() {
		certs = null;
		return this;
	}

	public OriginatorInfo setCrls(RevocationInfoChoices crls) {
		this.crls = crls;
		return this;
	}

	public RevocationInfoChoices getCrls() {
		return crls;
	}

	public boolean hasCrls() {
		return crls != null;
	}

	public OriginatorInfo removeCrls() {
		crls = null;
		return this;
	}

	public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
