package br.com.jalvalor.pkix.cms2004.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Certificate;

import java.math.BigInteger;

/**
 * This class represents the ASN.1 production for <em>ExtendedCertificateInfo</em> which is a <em>
 * SEQUENCE</em>.
 * 
 */
public class ExtendedCertificateInfo extends ASN1Sequence {

	/**
	 * <em>version</em>
	 */
	private CMSVersion version;

	/**
	 * <em>certificate</em>
	 */
	private Certificate certificate;

	/**
	 * <em>attributes</em>
	 */
	private UnauthAttributes attributes;

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Sequence#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
	 */
	protected void recalculateContentSize(final Encoder enc) {
		// All three fields are mandatory here, so a missing one aborts sizing with an unchecked
		// exception instead of yielding a short length.
		int ret = 0;
		if (this.version == null) {
			throw new RuntimeException(StringDecoder.decode(32473));
		}
		// Each child is resized before its size is read, so a stale cached size from an earlier
		// encoding is never summed.
		this.version._recalculateSize(enc);
		ret += this.version.get_Size();
		if (this.certificate == null) {
			throw new RuntimeException(StringDecoder.decode(89788));
		}
		this.certificate._recalculateSize(enc);
		ret += this.certificate.get_Size();
		if (this.attributes == null) {
			throw new RuntimeException(StringDecoder.decode(78319));
		}
		this.attributes._recalculateSize(enc);
		ret += this.attributes.get_Size();
		// The content size is the plain sum of the child element sizes; for example, children of
		// 3, 800 and 20 bytes give 823.
		set_ContentSize(ret);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Sequence#encodeContent(br.com.jalvalor.asn1.Encoder)
	 */
	protected void encodeContent(final Encoder enc) throws EncodingException {
		// The fields are encoded in the order version, certificate, attributes, matching the order
		// decodeContent reads them back.
		if (this.version == null) {
			throw new EncodingException(StringDecoder.decode(32473));
		}
		this.version._encode(enc);
		if (this.certificate == null) {
			throw new EncodingException(StringDecoder.decode(89788));
		}
		this.certificate._encode(enc);
		if (this.attributes == null) {
			throw new EncodingException(StringDecoder.decode(78319));
		}
		this.attributes._encode(enc);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Sequence#decodeContent(br.com.jalvalor.asn1.Decoder, int)
	 */
	protected void decodeContent(final Decoder dec, final int contentSize) throws DecodingException {
		// An existing child object is reused and decoded into, so a decode overwrites the values
		// in place rather than replacing the objects.
		if (this.version == null) {
			this.version = new CMSVersion();
		}
		this.version._decode(dec);
		if (this.certificate == null) {
			this.certificate = new Certificate();
		}
		this.certificate._decode(dec);
		if (this.attributes == null) {
			this.attributes = new UnauthAttributes();
		}
		this.attributes._decode(dec);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#toString(java.lang.String, java.lang.StringBuffer)
	 */
	public void toString(final String prefix, final StringBuffer sb) {
		// A null field is printed with its own marker line instead of being skipped, so the dump
		// always shows all three slots.
		sb.append(prefix + StringDecoder.decode(89699));
		if (this.version != null) {
			sb.append(prefix + StringDecoder.decode(30839));
			this.version.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		}
		else {
			sb.append(prefix + StringDecoder.decode(30851));
		}
		if (this.certificate != null) {
			sb.append(prefix + StringDecoder.decode(89732));
			this.certificate.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		}
		else {
			sb.append(prefix + StringDecoder.decode(89748));
		}
		if (this.attributes != null) {
			sb.append(prefix + StringDecoder.decode(78233));
			this.attributes.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		}
		else {
			sb.append(prefix + StringDecoder.decode(78248));
		}
	}

	/**
	 * Sets <em>version</em> to <code>value</code>.
	 * @return a reference to <code> this</code> (fluent API).
	 * @throws IllegalArgumentException if the <code>value</code> is null.
	 */
	public ExtendedCertificateInfo setVersion(final ASN1Integer value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(31971));
		}
		// Only the numeric value is taken from the argument; the field holds a new CMSVersion
		// rather than the given ASN1Integer.
		this.version = new CMSVersion(value.getValue());
		return this;
	}

	/**
	 * Sets <em>version</em> to <code>value</code>.
	 * @return a reference to <code> this</code> (fluent API).
	 * @throws IllegalArgumentException if the <code>value</code> is null.
	 */
	public ExtendedCertificateInfo setVersion(final BigInteger value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(31971));
		}
		this.version = new CMSVersion(value);
		return this;
	}

	/**
	 * Sets <em>version</em> to the integer <code>value</code>.
	 * @return a reference to <code> this</code> (fluent API).
	 */
	public ExtendedCertificateInfo setVersion(final long value) {
		// A primitive long cannot be null, so this overload has no null check.
		this.version = new CMSVersion(value);
		return this;
	}

	/**
	 * Returns the current value of <em>version</em>.
	 * @return the current value of <em>version</em> or null.
	 */
	public CMSVersion getVersion() {
		return this.version;
	}

	/**
	 * Sets <em>certificate</em> to <code>value</code>.
	 * @return a reference to <code> this</code> (fluent API).
	 * @throws IllegalArgumentException if the <code>value</code> is null.
	 */
	public ExtendedCertificateInfo setCertificate(final Certificate value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(75619));
		}
		this.certificate = value;
		return this;
	}

	/**
	 * Returns the current value of <em>certificate</em>.
	 * @return the current value of <em>certificate</em> or null.
	 */
	public Certificate getCertificate() {
		return this.certificate;
	}

	/**
	 * Sets <em>attributes</em> to <code>value</code>.
	 * @return a reference to <code> this</code> (fluent API).
	 * @throws IllegalArgumentException if the <code>value</code> is null.
	 */
	public ExtendedCertificateInfo setAttributes(final UnauthAttributes value) {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(78081));
		}
		this.attributes = value;
		return this;
	}

	/**
	 * Returns the current value of <em>attributes</em>.
	 * @return the current value of <em>attributes</em> or null.
	 */
	public UnauthAttributes getAttributes() {
		return this.attributes;
	}

	/**
	 * Double dispatch: the visitor picks its overload from the static type of this class.
	 */
	public void accept(final CryptographicMessageSyntax2004Visitor v) throws VisitorException {
		v.visit(this);
	}

}
