/*
 * Models an ASN.1 SEQUENCE of a required MandatedEntries followed by an optional
 * VriMandatedEntries, filled through chained setters. recalculateContentSize has each present
 * child recompute its own size and sums the results. encodeContent writes the children in that
 * same order. decodeContent reads them back, taking the second child only when content remains and
 * the next tag matches VRI_MANDATED_ENTRIES_PROTO.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Representa o dicion&aacute;rio de pares chave-valor mandat&oacute;rios das entradas <b>DSS</b> e <b>VRI</b>.
 * 
 * <pre>
 * 
 * 	DssDictionary ::= SEQUENCE {
 * 		mandatedEntries 			MandatedEntries,
 * 		vriMandatedEntries			VriMandatedEntries OPTIONAL
 * 	}
 * 
 * </pre>
 */
public class DssDictionary extends ASN1Sequence {
	
	/**
	 * Shared prototype used only to test the next tag during decoding; the shown code never fills
	 * it with data.
	 */
	public static final VriMandatedEntries	VRI_MANDATED_ENTRIES_PROTO	= new VriMandatedEntries();
	
	private MandatedEntries					mandatedEntries;
	private VriMandatedEntries				vriMandatedEntries;
	
	@Override
	protected void recalculateContentSize(Encoder enc) {
		int contentSize = 0;
		if (mandatedEntries == null)
			throw new RuntimeException(StringTable.get(-5198));
		// Holding the child's monitor across both calls keeps its recomputation and size read
		// together for other code that locks the same object.
		synchronized (mandatedEntries) {
			mandatedEntries._recalculateSize(enc);
			contentSize += mandatedEntries.get_Size();
		}
		// An absent optional child adds nothing; for example, mandated entries of 10 bytes with no
		// VRI part give a content size of 10.
		if (vriMandatedEntries != null) {
			synchronized (vriMandatedEntries) {
				vriMandatedEntries._recalculateSize(enc);
				contentSize += vriMandatedEntries.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}
	
	@Override
	protected void encodeContent(Encoder enc) throws EncodingException {
		if (mandatedEntries == null)
			throw new EncodingException(StringTable.get(-5198));
		mandatedEntries._encode(enc);
		if (vriMandatedEntries != null)
			vriMandatedEntries._encode(enc);
	}
	
	@Override
	protected void decodeContent(Decoder dec, int contentLength) throws DecodingException {
		// For definite lengths this is where the content ends. A negative contentLength
		// (indefinite form) makes the position test below inapplicable, so only an end-of-contents
		// tag stops the read.
		int limit = dec.getPosition() + contentLength;
		// An existing child instance is reused and overwritten rather than replaced.
		if (mandatedEntries == null)
			mandatedEntries = new MandatedEntries();
		mandatedEntries._decode(dec);
		// Example: 20 bytes of content starting at position 100 give a limit of 120. If the
		// mandated entries end at 120, the optional part is cleared and decoding stops.
		if ((contentLength >= 0 && dec.getPosition() >= limit) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			vriMandatedEntries = null;
			return;
		}
		// A following element with another tag is left unread and the optional field is cleared.
		if (VRI_MANDATED_ENTRIES_PROTO.hasTag(dec.peekTag())) {
			if (vriMandatedEntries == null)
				vriMandatedEntries = new VriMandatedEntries();
			vriMandatedEntries._decode(dec);
		} else
			vriMandatedEntries = null;
	}
	
	@Override
	public void toString(String prefix, StringBuffer sb) {
		sb.append(prefix + StringTable.get(-5321));
		if (mandatedEntries != null) {
			sb.append(prefix + StringTable.get(-5298));
			mandatedEntries.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(prefix + StringTable.get(-5278));
		if (vriMandatedEntries != null) {
			sb.append(prefix + StringTable.get(-5251));
			vriMandatedEntries.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(prefix + StringTable.get(-5228));
	}
	
	/**
	 * Null is rejected here because sizing and encoding both throw when this field is unset.
	 */
	public DssDictionary setMandatedEntries(MandatedEntries mandatedEntries) {
		if (mandatedEntries == null)
			throw new IllegalArgumentException(StringTable.get(-5362));
		this.mandatedEntries = mandatedEntries;
		return this;
	}
	
	public MandatedEntries getMandatedEntries() {
		return mandatedEntries;
	}
	
	/**
	 * Passing null has the same effect as removeVriMandatedEntries.
	 */
	public DssDictionary setVriMandatedEntries(VriMandatedEntries vriMandatedEntries) {
		this.vriMandatedEntries = vriMandatedEntries;
		return this;
	}
	
	public VriMandatedEntries getVriMandatedEntries() {
		return vriMandatedEntries;
	}
	
	public boolean hasVriMandatedEntries() {
		return vriMandatedEntries != null;
	}
	
	public DssDictionary removeVriMandatedEntries() {
		this.vriMandatedEntries = null;
		return this;
	}
	
	public void accept(ExtensoesPAsPAdESVisitor v) throws VisitorException {
		v.visit(this);
	}
}
