/*
 * Models an ASN.1 sequence of two optional certificates, each carried under its own tag constant,
 * and implements the size, encode, decode and text-dump hooks that ASN1Sequence calls. The content
 * size is the sum of the sizes of whichever certificates are present. Encoding and decoding both
 * handle the issued-to certificate first and then the issued-by certificate. Decoding clears any
 * field whose tag does not appear at that point. The chaining setters, removers and accept let
 * callers build a pair and hand it to an LdapPKIXVisitor.
 */
package br.com.jalvalor.ldap.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

public class CertificatePair extends ASN1Sequence {
	
	public static final Tag ISSUED_TO_THIS_CA_TAG	= new Tag( 2, 0 );
	public static final Tag ISSUED_BY_THIS_CA_TAG	= new Tag( 2, 1 );
	
	private Certificate issuedToThisCa;
	private Certificate issuedByThisCa;

	/**
	 * Each present certificate recomputes its size with the same false flag and tag that
	 * encodeContent passes, so the summed content size matches what gets written. An absent field
	 * adds nothing, so an empty pair has content size zero. Each certificate is locked while it is
	 * resized and read, so the recompute and get_Size pair is not interleaved with other code
	 * synchronizing on the same object.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		
		int contentSize = 0;
		
		if ( issuedToThisCa != null ) {
			synchronized ( issuedToThisCa ) {
				issuedToThisCa.recalculateSize(encoder, false, ISSUED_TO_THIS_CA_TAG);
				contentSize += issuedToThisCa.get_Size();
			}
		}
		
		if ( issuedByThisCa != null ) {
			synchronized ( issuedByThisCa ) {
				issuedByThisCa.recalculateSize(encoder, false, ISSUED_BY_THIS_CA_TAG);
				contentSize += issuedByThisCa.get_Size();
			}
		}
		
		set_ContentSize(contentSize);
	}

	/**
	 * Absent fields are skipped, and the issued-to, issued-by order must stay the same as in
	 * decodeContent.
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		
		if ( issuedToThisCa != null ) {
			issuedToThisCa.encode(encoder, false, ISSUED_TO_THIS_CA_TAG);
		}
		
		if ( issuedByThisCa != null ) {
			issuedByThisCa.encode(encoder, false, ISSUED_BY_THIS_CA_TAG);
		}
	}

	@Override
	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		
		// For a non-negative length this marks where the content ends. With a negative length the
		// position tests below are skipped, and only an end-of-content tag stops decoding.
		int endPosition = decoder.getPosition() + length;
		
		// Empty content clears both fields. For example, length 0 makes endPosition equal to the
		// current position, so nothing is read.
		if ( (length >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
			issuedToThisCa = null;
			issuedByThisCa = null;
			return;
		}

		// An existing certificate object is reused and decoded into, and a new one is made only
		// when the field is null.
		if ( decoder.peekTag().equals(ISSUED_TO_THIS_CA_TAG) ) {
			if ( issuedToThisCa == null ) {
				issuedToThisCa = new Certificate();
			}

			issuedToThisCa.decode(decoder, false, ISSUED_TO_THIS_CA_TAG);
		}
		else {
			// Any other tag means the first field is absent, and the tag is left unread for the
			// second check.
			issuedToThisCa = null;
		}

		// Content may end after the first field, which leaves the second one absent.
		if ( (length >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG) ) {
			issuedByThisCa = null;
			return;
		}

		if ( decoder.peekTag().equals(ISSUED_BY_THIS_CA_TAG) ) {
			if ( issuedByThisCa == null ) {
				issuedByThisCa = new Certificate();
			}

			issuedByThisCa.decode(decoder, false, ISSUED_BY_THIS_CA_TAG);
		}
		else {
			issuedByThisCa = null;
		}
	}

	/**
	 * Writes a header line, then for each field either a label followed by the certificate's own
	 * dump at one more indentation step, or an absent-field line. All the text comes from
	 * StringTable.
	 */
	@Override
	public void toString(String tabulation, StringBuffer buffer) {
		buffer.append( tabulation + StringTable.get(237746) );
		
		if ( issuedToThisCa != null ) {
			buffer.append( tabulation + StringTable.get(237771) );
			issuedToThisCa.toString( tabulation + StringTable.get(5110), buffer );
			buffer.append( '\n' );
		}
		else {
			buffer.append( tabulation + StringTable.get(237790) );
		}
		
		if ( issuedByThisCa != null ) {
			buffer.append( tabulation + StringTable.get(237816) );
			issuedByThisCa.toString( tabulation + StringTable.get(5110), buffer );
			buffer.append( '\n' );
		}
		else {
			buffer.append( tabulation + StringTable.get(237835) );
		}
	}
	
	public CertificatePair setIssuedToThisCA(Certificate issuedToThisCa) {
		this.issuedToThisCa = issuedToThisCa;
		return this;
	}

	public Certificate getIssuedToThisCA() {
		return this.issuedToThisCa;
	}

	public boolean hasIssuedToThisCA() {
		return (this.issuedToThisCa != null);
	}
	
	public CertificatePair removeIssuedToThisCA() {
		this.issuedToThisCa = null;
		return this;
	}

	public CertificatePair setIssuedByThisCA(Certificate issuedByThisCa) {
		this.issuedByThisCa = issuedByThisCa;
		return this;
	}

	public Certificate getIssuedByThisCA() {
		return this.issuedByThisCa;
	}

	public boolean hasIssuedByThisCA() {
		return (this.issuedByThisCa != null);
	}
	
	public CertificatePair removeIssuedByThisCA() {
		this.issuedByThisCa = null;
		return this;
	}
	
	/**
	 * Double dispatch: the CertificatePair overload of the visitor is chosen at compile time.
	 */
	public void accept(LdapPKIXVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
