/*
 * Represents the signed body of an attribute certificate as an ASN.1 SEQUENCE with seven required
 * components followed by two optional ones, issuerUniqueID and extensions. Sizing and encoding go
 * through the fields in schema order: a missing required field throws, and a missing optional one
 * is skipped. Decoding reads the required fields in the same order. It then checks the remaining
 * content length or an end-of-contents tag to see whether optional fields follow, and uses the
 * static prototypes to tell which one comes next. Setters for required fields reject null. The
 * version and serial number setters build new wrapper objects instead of storing the argument.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;

import java.math.BigInteger;

/**
 * <i>AttributeCertificateInfo</i> class.
 * <p>
 * Encoded as:
 * 
 * <pre>
 * AttributeCertificateInfo ::= SEQUENCE {
 *   version						AttCertVersion,
 *   holder							Holder,
 *   issuer							AttCertIssuer,
 *   signature						AlgorithmIdentifier,
 *   serialNumber					CertificateSerialNumber,
 *   attrCertValidityPeriod			AttCertValidityPeriod,
 *   attributes						Attributes,
 *   issuerUniqueID					UniqueIdentifier OPTIONAL,
 *   extensions						Extensions OPTIONAL }
 * </pre>
 */
public class AttributeCertificateInfo extends ASN1Sequence {

	/**
	 * Prototype used to recognize the tag of the optional issuerUniqueID field.
	 */
	public static final UniqueIdentifier ISSUER_UNIQUE_ID_PROTO = new UniqueIdentifier();

	/**
	 * Prototype used to recognize the tag of the optional extensions field.
	 */
	public static final Extensions EXTENSIONS_PROTO = new Extensions();

	/**
	 * version field.
	 */
	private AttCertVersion version;

	/**
	 * holder field.
	 */
	private Holder holder;

	/**
	 * issuer field.
	 */
	private AttCertIssuer issuer;

	/**
	 * signature field.
	 */
	private AlgorithmIdentifier signature;

	/**
	 * serialNumber field.
	 */
	private CertificateSerialNumber serialNumber;

	/**
	 * attrCertValidityPeriod field.
	 */
	private AttCertValidityPeriod attrCertValidityPeriod;

	/**
	 * attributes field.
	 */
	private Attributes attributes;

	/**
	 * issuerUniqueID field.
	 */
	private UniqueIdentifier issuerUniqueID;

	/**
	 * extensions field.
	 */
	private Extensions extensions;

	/**
	 * The content size is the sum of each component's full encoded size. Each child is resized and
	 * its size read while holding that child's monitor. Each of the seven required fields throws
	 * an unchecked exception with its own string-table message when null.
	 */
	protected void recalculateContentSize(final Encoder encoder) {
		int newSize = 0;

		if (version == null) {
			throw new RuntimeException(StringTable.get(19049));
		}
		synchronized (version) {
			version._recalculateSize(encoder);
			newSize += version.get_Size();
		}

		if (holder == null) {
			throw new RuntimeException(StringTable.get(31759));
		}
		synchronized (holder) {
			holder._recalculateSize(encoder);
			newSize += holder.get_Size();
		}

		if (issuer == null) {
			throw new RuntimeException(StringTable.get(8298));
		}
		synchronized (issuer) {
			issuer._recalculateSize(encoder);
			newSize += issuer.get_Size();
		}

		if (signature == null) {
			throw new RuntimeException(StringTable.get(19081));
		}
		synchronized (signature) {
			signature._recalculateSize(encoder);
			newSize += signature.get_Size();
		}

		if (serialNumber == null) {
			throw new RuntimeException(StringTable.get(8329));
		}
		synchronized (serialNumber) {
			serialNumber._recalculateSize(encoder);
			newSize += serialNumber.get_Size();
		}

		if (attrCertValidityPeriod == null) {
			throw new RuntimeException(StringTable.get(31790));
		}
		synchronized (attrCertValidityPeriod) {
			attrCertValidityPeriod._recalculateSize(encoder);
			newSize += attrCertValidityPeriod.get_Size();
		}

		if (attributes == null) {
			throw new RuntimeException(StringTable.get(31837));
		}
		synchronized (attributes) {
			attributes._recalculateSize(encoder);
			newSize += attributes.get_Size();
		}

		// Optional fields add to the size only when present, which keeps the size equal to the
		// bytes that encodeContent writes.
		if (issuerUniqueID != null) {
			synchronized (issuerUniqueID) {
				issuerUniqueID._recalculateSize(encoder);
				newSize += issuerUniqueID.get_Size();
			}
		}

		if (extensions != null) {
			synchronized (extensions) {
				extensions._recalculateSize(encoder);
				newSize += extensions.get_Size();
			}
		}

		set_ContentSize(newSize);
	}

	/**
	 * Writes the components in the fixed schema order that decodeContent expects. A null required
	 * field stops encoding with EncodingException, and a null optional field is left out.
	 */
	protected void encodeContent(final Encoder encoder) throws EncodingException {
		if (version == null) {
			throw new EncodingException(StringTable.get(19049));
		}
		version._encode(encoder);

		if (holder == null) {
			throw new EncodingException(StringTable.get(31759));
		}
		holder._encode(encoder);

		if (issuer == null) {
			throw new EncodingException(StringTable.get(8298));
		}
		issuer._encode(encoder);

		if (signature == null) {
			throw new EncodingException(StringTable.get(19081));
		}
		signature._encode(encoder);

		if (serialNumber == null) {
			throw new EncodingException(StringTable.get(8329));
		}
		serialNumber._encode(encoder);

		if (attrCertValidityPeriod == null) {
			throw new EncodingException(StringTable.get(31790));
		}
		attrCertValidityPeriod._encode(encoder);

		if (attributes == null) {
			throw new EncodingException(StringTable.get(31837));
		}
		attributes._encode(encoder);

		// The two optional fields are written only if set, and in this order. This matters because
		// decoding looks for issuerUniqueID before extensions.
		if (issuerUniqueID != null) {
			issuerUniqueID._encode(encoder);
		}

		if (extensions != null) {
			extensions._encode(encoder);
		}
	}

	/**
	 * maxPos marks the end of this sequence's content. For example, content of length 120 that
	 * starts at position 10 ends at 130. A negative contentLength turns off the position test,
	 * which leaves the end-of-contents tag as the only stop.
	 */
	protected void decodeContent(final Decoder decoder, final int contentLength) throws DecodingException {
		final int maxPos = decoder.getPosition() + contentLength;

		Tag tag;
		// Each required field reuses its existing object as the decode target, or creates a new
		// one if the field is null.
		if (version == null) {
			version = new AttCertVersion();
		}
		version._decode(decoder);

		if (holder == null) {
			holder = new Holder();
		}
		holder._decode(decoder);

		if (issuer == null) {
			issuer = new AttCertIssuer();
		}
		issuer._decode(decoder);

		if (signature == null) {
			signature = new AlgorithmIdentifier();
		}
		signature._decode(decoder);

		if (serialNumber == null) {
			serialNumber = new CertificateSerialNumber();
		}
		serialNumber._decode(decoder);

		if (attrCertValidityPeriod == null) {
			attrCertValidityPeriod = new AttCertValidityPeriod();
		}
		attrCertValidityPeriod._decode(decoder);

		if (attributes == null) {
			attributes = new Attributes();
		}
		attributes._decode(decoder);

		// Both optional fields are absent if the position has reached maxPos (130 in the example
		// above) or if the next tag is end-of-contents. They are set to null so that values from
		// an earlier decode into this object do not remain.
		if ((contentLength >= 0 && decoder.getPosition() >= maxPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			issuerUniqueID = null;
			extensions = null;
			return;
		}
		tag = decoder.peekTag();
		// The prototype's hasTag decides whether the next element is an issuerUniqueID. If it is
		// not, the field is cleared and the same tag is checked below as a possible extensions
		// element.
		if (ISSUER_UNIQUE_ID_PROTO.hasTag(tag)) {
			if (issuerUniqueID == null) {
				issuerUniqueID = new UniqueIdentifier();
			}
			issuerUniqueID._decode(decoder);
		} else {
			issuerUniqueID = null;
		}

		// The end test runs again because issuerUniqueID may have used up the rest of the content.
		if ((contentLength >= 0 && decoder.getPosition() >= maxPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			extensions = null;
			return;
		}
		tag = decoder.peekTag();
		// An element whose tag does not match the extensions prototype is not read here, and
		// extensions is left null.
		if (EXTENSIONS_PROTO.hasTag(tag)) {
			if (extensions == null) {
				extensions = new Extensions();
			}
			extensions._decode(decoder);
		} else {
			extensions = null;
		}
	}

	/**
	 * Writes a header, then one block per field. A set field gets a label and its nested dump at a
	 * longer prefix, and a null field gets a placeholder line. Missing required fields do not
	 * cause an error here, unlike in encoding.
	 */
	public void toString(final String prefix, final StringBuffer builder) {
		builder.append(prefix).append(StringTable.get(31598));

		if (version != null) {
			builder.append(prefix).append(StringTable.get(18397));
			version.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(18409));
		}

		if (holder != null) {
			builder.append(prefix).append(StringTable.get(31632));
			holder.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(31643));
		}

		if (issuer != null) {
			builder.append(prefix).append(StringTable.get(5099));
			issuer.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(5113));
		}

		if (signature != null) {
			builder.append(prefix).append(StringTable.get(18428));
			signature.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(18442));
		}

		if (serialNumber != null) {
			builder.append(prefix).append(StringTable.get(5131));
			serialNumber.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(5148));
		}

		if (attrCertValidityPeriod != null) {
			builder.append(prefix).append(StringTable.get(31661));
			attrCertValidityPeriod.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(31688));
		}

		if (attributes != null) {
			builder.append(prefix).append(StringTable.get(31722));
			attributes.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(31737));
		}

		if (issuerUniqueID != null) {
			builder.append(prefix).append(StringTable.get(18584));
			issuerUniqueID.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(18603));
		}

		if (extensions != null) {
			builder.append(prefix).append(StringTable.get(18676));
			extensions.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(18691));
		}

	}

	/**
	 * Copies the integer's value into a new AttCertVersion, so the ASN1Integer passed in is not
	 * kept.
	 */
	public AttributeCertificateInfo setVersion(final ASN1Integer version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new AttCertVersion(version.getValue());
		return this;
	}

	public AttributeCertificateInfo setVersion(final BigInteger version) {
		if (version == null) {
			throw new IllegalArgumentException(StringTable.get(18340));
		}
		this.version = new AttCertVersion(version);
		return this;
	}

	/**
	 * A primitive long cannot be null, so this overload has no argument check.
	 */
	public AttributeCertificateInfo setVersion(final long version) {
		this.version = new AttCertVersion(version);
		return this;
	}

	public AttCertVersion getVersion() {
		return this.version;
	}

	public AttributeCertificateInfo setHolder(final Holder holder) {
		if (holder == null) {
			throw new IllegalArgumentException(StringTable.get(31566));
		}
		this.holder = holder;
		return this;
	}

	public Holder getHolder() {
		return this.holder;
	}

	public AttributeCertificateInfo setIssuer(final AttCertIssuer issuer) {
		if (issuer == null) {
			throw new IllegalArgumentException(StringTable.get(5045));
		}
		this.issuer = issuer;
		return this;
	}

	public AttCertIssuer getIssuer() {
		return this.issuer;
	}

	public AttributeCertificateInfo setSignature(final AlgorithmIdentifier signature) {
		if (signature == null) {
			throw new IllegalArgumentException(StringTable.get(18305));
		}
		this.signature = signature;
		return this;
	}

	public AlgorithmIdentifier getSignature() {
		return this.signature;
	}

	/**
	 * Like setVersion, it wraps the value in a new CertificateSerialNumber and does not keep the
	 * ASN1Integer passed in.
	 */
	public AttributeCertificateInfo setSerialNumber(final ASN1Integer serialNumber) {
		if (serialNumber == null) {
			throw new IllegalArgumentException(StringTable.get(5007));
		}
		this.serialNumber = new CertificateSerialNumber(serialNumber.getValue());
		return this;
	}

	public AttributeCertificateInfo setSerialNumber(final BigInteger serialNumber) {
		if (serialNumber == null) {
			throw new IllegalArgumentException(StringTable.get(5007));
		}
		this.serialNumber = new CertificateSerialNumber(serialNumber);
		return this;
	}

	public AttributeCertificateInfo setSerialNumber(final long serialNumber) {
		this.serialNumber = new CertificateSerialNumber(serialNumber);
		return this;
	}

	public CertificateSerialNumber getSerialNumber() {
		return this.serialNumber;
	}

	public AttributeCertificateInfo setAttrCertValidityPeriod(final AttCertValidityPeriod attrCertValidityPeriod) {
		if (attrCertValidityPeriod == null) {
			throw new IllegalArgumentException(StringTable.get(31518));
		}
		this.attrCertValidityPeriod = attrCertValidityPeriod;
		return this;
	}

	public AttCertValidityPeriod getAttrCertValidityPeriod() {
		return this.attrCertValidityPeriod;
	}

	public AttributeCertificateInfo setAttributes(final Attributes attributes) {
		if (attributes == null) {
			throw new IllegalArgumentException(StringTable.get(31482));
		}
		this.attributes = attributes;
		return this;
	}

	public Attributes getAttributes() {
		return this.attributes;
	}

	/**
	 * Accepts null, which has the same effect as removeIssuerUniqueID and leaves the field out of
	 * sizing and encoding.
	 */
	public AttributeCertificateInfo setIssuerUniqueID(final UniqueIdentifier issuerUniqueID) {
		this.issuerUniqueID = issuerUniqueID;
		return this;
	}

	public UniqueIdentifier getIssuerUniqueID() {
		return this.issuerUniqueID;
	}

	public boolean hasIssuerUniqueID() {
		return issuerUniqueID != null;
	}

	public AttributeCertificateInfo removeIssuerUniqueID() {
		this.issuerUniqueID = null;
		return this;
	}

	/**
	 * Accepts null, which has the same effect as removeExtensions.
	 */
	public AttributeCertificateInfo setExtensions(final Extensions extensions) {
		this.extensions = extensions;
		return this;
	}

	public Extensions getExtensions() {
		return this.extensions;
	}

	public boolean hasExtensions() {
		return extensions != null;
	}

	public AttributeCertificateInfo removeExtensions() {
		this.extensions = null;
		return this;
	}

	/**
	 * The visitor's overload for AttributeCertificateInfo is the one called.
	 */
	public void accept(final PKIXAttributeCertificateVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
