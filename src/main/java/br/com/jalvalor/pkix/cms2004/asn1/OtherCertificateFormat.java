/*
 * Pairs an object identifier that names a certificate format with an any value holding the
 * certificate, and both are required. Size recalculation, encoding and decoding handle the
 * identifier first and then the value, and decoding reads them by position. Every setter builds a
 * new identifier or any-value object from its argument instead of storing the argument itself. A
 * null part makes size recalculation and encoding throw, while toString prints a placeholder line
 * for it.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class OtherCertificateFormat extends ASN1Sequence {

	private ASN1ObjectIdentifier otherCertFormat;
	private ASN1Any otherCert;

	/**
	 * Adds the identifier's size to the value's size; a 10-byte identifier and a 300-byte value
	 * give a content size of 310.
	 */
	protected void recalculateContentSize(Encoder e) {
		int length = 0;
		// otherCertFormat
		if (otherCertFormat != null) {
			synchronized (otherCertFormat) {
				otherCertFormat._recalculateSize(e);
				length += otherCertFormat.get_Size();
			}
		} else {
			// Unchecked here, while encodeContent reports the same missing part as an
			// EncodingException.
			throw new RuntimeException(StringTable.get(83021));
		}
		// otherCert
		if (otherCert != null) {
			synchronized (otherCert) {
				otherCert._recalculateSize(e);
				length += otherCert.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.get(83061));
		}
		set_ContentSize(length);
	}

	protected void encodeContent(Encoder e) throws EncodingException {
		// otherCertFormat
		if (otherCertFormat != null) {
			 otherCertFormat._encode(e);
		} else {
			throw new EncodingException(StringTable.get(83021));
		}
		// otherCert
		if (otherCert != null) {
			 otherCert._encode(e);
		} else {
			throw new EncodingException(StringTable.get(83061));
		}
	}

	/**
	 * Decodes the identifier and then the any value without checking a tag for either, and ignores
	 * length; existing objects are reused.
	 */
	protected void decodeContent(Decoder d, int length) throws DecodingException {
		// otherCertFormat
		if (otherCertFormat == null) {
			otherCertFormat = new ASN1ObjectIdentifier();
		}
		 otherCertFormat._decode(d);
		// otherCert
		if (otherCert == null) {
			otherCert = new ASN1Any();
		}
		 otherCert._decode(d);
	}

	public void toString(String indentString, StringBuffer strBuf) {
		strBuf.append(indentString + StringTable.get(82907));
		if (otherCertFormat != null) {
			strBuf.append(indentString + StringTable.get(82939));
			otherCertFormat.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(82959));
		}
		if (otherCert != null) {
			strBuf.append(indentString + StringTable.get(82986));
			otherCert.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(83000));
		}
	}

	public OtherCertificateFormat setOtherCertFormat(ASN1ObjectIdentifier otherCertFormat) {
		if (otherCertFormat == null) {
			throw new IllegalArgumentException(StringTable.get(82866));
		} else {
			// Builds a new identifier from the argument's getID(), so the passed object itself is
			// not kept.
			this.otherCertFormat = new ASN1ObjectIdentifier(otherCertFormat.getID());
			return this;
		}
	}

	public OtherCertificateFormat setOtherCertFormat(int[] otherCertFormat) {
		if (otherCertFormat == null) {
			throw new IllegalArgumentException(StringTable.get(82866));
		} else {
			this.otherCertFormat = new ASN1ObjectIdentifier(otherCertFormat);
			return this;
		}
	}

	/**
	 * Builds the identifier from a prefix and extra suffix arcs; both must be non-null, and a null
	 * in either gives the same message.
	 */
	public OtherCertificateFormat setOtherCertFormat(ASN1ObjectIdentifier prefix, int[] suffix) {
		if (prefix != null && suffix != null) {
			this.otherCertFormat = new ASN1ObjectIdentifier(prefix, suffix);
			return this;
		} else {
			throw new IllegalArgumentException(StringTable.get(82866));
		}
	}

	/**
	 * The String forms declare NumberFormatException, which the ASN1ObjectIdentifier constructor
	 * can throw on text it cannot parse.
	 */
	public OtherCertificateFormat setOtherCertFormat(String otherCertFormat) throws NumberFormatException {
		if (otherCertFormat == null) {
			throw new IllegalArgumentException(StringTable.get(82866));
		} else {
			this.otherCertFormat = new ASN1ObjectIdentifier(otherCertFormat);
			return this;
		}
	}

	public OtherCertificateFormat setOtherCertFormat(ASN1ObjectIdentifier prefix, String suffix) throws NumberFormatException {
		if (prefix != null && suffix != null) {
			this.otherCertFormat = new ASN1ObjectIdentifier(prefix, suffix);
			return this;
		} else {
			throw new IllegalArgumentException(StringTable.get(82866));
		}
	}

	public ASN1ObjectIdentifier getOtherCertFormat() {
		return otherCertFormat;
	}

	public OtherCertificateFormat setOtherCert(ASN1Any otherCert) {
		if (otherCert == null) {
			throw new IllegalArgumentException(StringTable.get(82831));
		} else {
			// Builds a new ASN1Any from the given one rather than keeping the caller's object.
			this.otherCert = new ASN1Any(otherCert);
			return this;
		}
	}

	/**
	 * Wraps any ASN1Object in a new ASN1Any; that constructor can throw EncodingException.
	 */
	public OtherCertificateFormat setOtherCert(ASN1Object otherCert) throws EncodingException {
		if (otherCert == null) {
			throw new IllegalArgumentException(StringTable.get(82831));
		} else {
			this.otherCert = new ASN1Any(otherCert);
			return this;
		}
	}

	public ASN1Any getOtherCert() {
		return otherCert;
	}

	public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
