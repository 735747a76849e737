/*
 * Models the body of a version-1 attribute certificate as an ASN.1 sequence. It moves between
 * objects and bytes through three ASN1Sequence hooks: recalculateContentSize sums child sizes,
 * encodeContent writes the children in declared order, and decodeContent reads them back in that
 * same order. Required members must be non-null before sizing or encoding, or a RuntimeException
 * or EncodingException is thrown. The version is written only when it differs from the default or
 * was present in decoded input, so the decodedVersion field ties all three hooks together. Setters
 * return this for chaining.
 */
package br.com.jalvalor.pkix.attrcert1.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.attrcert2.asn1.AttCertValidityPeriod;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

import java.math.BigInteger;

/**
 * <code>
 *	AttributeCertificateInfo ::= SEQUENCE {
 *		version				AttCertVersionV1 DEFAULT v1,
 *		subject 			Subject,
 *		issuer				GeneralNames 
 *		signature			AlgorithmIdentifier,
 *		serialNumber		CertificateSerialNumber,
 *		attCertValidityPeriod AttCertValidityPeriod,
 *		attributes			Attributes,
 *		issuerUniqueID		UniqueIdentifier OPTIONAL,
 *		extensions			Extensions OPTIONAL	}
 * </code>
 */
public class AttributeCertificateInfoV1 extends ASN1Sequence {

	/**
	 * Compared with equals during sizing and encoding; only clones of it are ever assigned to
	 * version, so decoding never writes into this shared constant.
	 */
	public static final AttCertVersionV1 VERSION_DEFAULT = AttCertVersionV1.V1;
	/**
	 * This and the two prototypes below serve only to test a peeked tag with hasTag in
	 * decodeContent; they are never filled with data.
	 */
	public static final AttCertVersionV1 VERSION_PROTO = new AttCertVersionV1();
	public static final UniqueIdentifier ISSUER_UNIQUE_ID_PROTO = new UniqueIdentifier();
	public static final Extensions EXTENSIONS_PROTO = new Extensions();

	/**
	 * Starts as a clone of the default, and the setters and decodeContent always replace it with a
	 * non-null object.
	 */
	private AttCertVersionV1 version;
	/**
	 * Copy of the version read from input, or null when the input omitted it; its presence lets
	 * re-encoding reproduce an explicit default version that the input carried.
	 */
	private AttCertVersionV1 decodedVersion;
	private Subject subject;
	private GeneralNames issuer;
	private AlgorithmIdentifier signature;
	private CertificateSerialNumber serialNumber;
	private AttCertValidityPeriod attCertValidityPeriod;
	private Attributes attributes;
	/**
	 * The two optional members below are null when absent and are then left out of both the size
	 * and the encoding.
	 */
	private UniqueIdentifier issuerUniqueId;
	private Extensions extensions;

	public AttributeCertificateInfoV1() {
		this.version = (AttCertVersionV1) VERSION_DEFAULT.clone();
	}

	/**
	 * The total must equal what encodeContent writes, so this method uses the same version
	 * condition and skips the same null optional members.
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int size = 0;

		if (version == null) {
			throw new RuntimeException(StringTable.decode(19049));
		}
		// Trace: version equal to the default and decodedVersion null gives false || false, so the
		// version is omitted. Decoded explicit default gives false || true, so it is kept. A
		// version set to any other value makes the first test true.
		if (!version.equals(VERSION_DEFAULT)
				|| (decodedVersion != null && decodedVersion
						.equals(VERSION_DEFAULT))) {
			// Locking each child across its recalculation and the read of its size keeps another
			// thread sizing the same child from changing the value between the two calls.
			synchronized (version) {
				version._recalculateSize(encoder);
				size += version.get_Size();
			}
		}
		if (subject == null) {
			throw new RuntimeException(StringTable.decode(19148));
		}
		synchronized (subject) {
			subject._recalculateSize(encoder);
			size += subject.get_Size();
		}
		if (issuer == null) {
			throw new RuntimeException(StringTable.decode(8298));
		}
		synchronized (issuer) {
			issuer._recalculateSize(encoder);
			size += issuer.get_Size();
		}
		if (signature == null) {
			throw new RuntimeException(StringTable.decode(19081));
		}
		synchronized (signature) {
			signature._recalculateSize(encoder);
			size += signature.get_Size();
		}
		if (serialNumber == null) {
			throw new RuntimeException(StringTable.decode(8329));
		}
		synchronized (serialNumber) {
			serialNumber._recalculateSize(encoder);
			size += serialNumber.get_Size();
		}
		if (attCertValidityPeriod == null) {
			throw new RuntimeException(StringTable.decode(83410));
		}
		synchronized (attCertValidityPeriod) {
			attCertValidityPeriod._recalculateSize(encoder);
			size += attCertValidityPeriod.get_Size();
		}
		if (attributes == null) {
			throw new RuntimeException(StringTable.decode(31837));
		}
		synchronized (attributes) {
			attributes._recalculateSize(encoder);
			size += attributes.get_Size();
		}

		if (issuerUniqueId != null) {
			synchronized (issuerUniqueId) {
				issuerUniqueId._recalculateSize(encoder);
				size += issuerUniqueId.get_Size();
			}
		}
		if (extensions != null) {
			synchronized (extensions) {
				extensions._recalculateSize(encoder);
				size += extensions.get_Size();
			}
		}
		set_ContentSize(size);
	}

	/**
	 * Writes the members in the order of the class comment; a missing required member stops
	 * encoding partway with EncodingException.
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (version == null) {
			throw new EncodingException(StringTable.decode(19049));
		}
		// Must stay identical to the condition in recalculateContentSize, or the declared content
		// length will not match the bytes written.
		if (!version.equals(VERSION_DEFAULT)
				|| (decodedVersion != null && decodedVersion
						.equals(VERSION_DEFAULT))) {
			version._encode(encoder);
		}
		if (subject == null) {
			throw new EncodingException(StringTable.decode(19148));
		}
		subject._encode(encoder);
		if (issuer == null) {
			throw new EncodingException(StringTable.decode(8298));
		}
		issuer._encode(encoder);
		if (signature == null) {
			throw new EncodingException(StringTable.decode(19081));
		}
		signature._encode(encoder);
		if (serialNumber == null) {
			throw new EncodingException(StringTable.decode(8329));
		}
		serialNumber._encode(encoder);
		if (attCertValidityPeriod == null) {
			throw new EncodingException(StringTable.decode(83410));
		}
		attCertValidityPeriod._encode(encoder);
		if (attributes == null) {
			throw new EncodingException(StringTable.decode(31837));
		}
		attributes._encode(encoder);

		if (issuerUniqueId != null) {
			issuerUniqueId._encode(encoder);
		}
		if (extensions != null) {
			extensions._encode(encoder);
		}
	}

	protected void decodeContent(Decoder decoder, int length)
			throws DecodingException {
		// Absolute position where this sequence's content ends when the length is definite; it is
		// used below to detect that the optional members are absent.
		int ofs = decoder.getPosition() + length;

		// The version is optional, so its presence is judged only by whether the next tag matches
		// the version prototype.
		if (VERSION_PROTO.hasTag(decoder.peekTag())) {
			if (version == null) {
				version = new AttCertVersionV1();
			}
			version._decode(decoder);
			// Cloned so that later changes made to the version object through getVersion do not
			// alter the record of what was read.
			this.decodedVersion = (AttCertVersionV1) this.version.clone();
		} else {
			// Assigns a clone of the shared default, so later decoding never changes the static
			// constant.
			this.version = (AttCertVersionV1) VERSION_DEFAULT.clone();
			this.decodedVersion = null;
		}

		// Existing child objects are reused and decoded in place; each one is created only when
		// null, so decoding into a used instance overwrites its members.
		if (subject == null) {
			subject = new Subject();
		}
		subject._decode(decoder);
		if (issuer == null) {
			issuer = new GeneralNames();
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
		if (attCertValidityPeriod == null) {
			attCertValidityPeriod = new AttCertValidityPeriod();
		}
		attCertValidityPeriod._decode(decoder);
		if (attributes == null) {
			attributes = new Attributes();
		}
		attributes._decode(decoder);
		// A negative length skips the position test, leaving an end-of-contents tag as the only
		// way to stop early; either case clears both optional members.
		if ((length >= 0 && decoder.getPosition() >= ofs)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			issuerUniqueId = null;
			extensions = null;
			return;
		}

		// A tag that does not match clears issuerUniqueId and leaves the tag for the extensions
		// check below.
		if (ISSUER_UNIQUE_ID_PROTO.hasTag(decoder.peekTag())) {
			if (issuerUniqueId == null) {
				issuerUniqueId = new UniqueIdentifier();
			}
			issuerUniqueId._decode(decoder);
		} else {
			issuerUniqueId = null;
		}
		if ((length >= 0 && decoder.getPosition() >= ofs)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			extensions = null;
			return;
		}

		// When the tag matches neither optional member, extensions is cleared and this method
		// reads nothing further.
		if (EXTENSIONS_PROTO.hasTag(decoder.peekTag())) {
			if (extensions == null) {
				extensions = new Extensions();
			}
			extensions._decode(decoder);
		} else {
			extensions = null;
		}
	}

	/**
	 * Appends a header, then each member indented by an extra table string; a null member gets its
	 * own marker line instead, so output never fails on a partially built object.
	 */
	public void toString(String ident, StringBuffer buff) {
		buff.append(ident + StringTable.decode(83235));
		if (version != null) {
			buff.append(ident + StringTable.decode(18397));
			version.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(18409));
		}
		if (subject != null) {
			buff.append(ident + StringTable.decode(18496));
			subject.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(18508));
		}
		if (issuer != null) {
			buff.append(ident + StringTable.decode(5099));
			issuer.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(5113));
		}
		if (signature != null) {
			buff.append(ident + StringTable.decode(18428));
			signature.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(18442));
		}
		if (serialNumber != null) {
			buff.append(ident + StringTable.decode(5131));
			serialNumber.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(5148));
		}
		if (attCertValidityPeriod != null) {
			buff.append(ident + StringTable.decode(83271));
			attCertValidityPeriod.toString(ident + StringTable.decode(5110),
					buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(83297));
		}
		if (attributes != null) {
			buff.append(ident + StringTable.decode(31722));
			attributes.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(31737));
		}
		if (issuerUniqueId != null) {
			buff.append(ident + StringTable.decode(18584));
			issuerUniqueId.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(18603));
		}
		if (extensions != null) {
			buff.append(ident + StringTable.decode(18676));
			extensions.toString(ident + StringTable.decode(5110), buff);
			buff.append('\n');
		} else {
			buff.append(ident + StringTable.decode(18691));
		}
	}

	/**
	 * decodedVersion is not touched here, so an instance decoded with an explicit default version
	 * still writes it after being set back to the default.
	 */
	public AttributeCertificateInfoV1 setVersion(ASN1Integer version) {
		if (version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));
		// Builds a new version from the integer's value rather than keeping the passed object.
		this.version = new AttCertVersionV1(version.getValue());
		return this;
	}

	public AttributeCertificateInfoV1 setVersion(BigInteger version) {
		if (version == null)
			throw new IllegalArgumentException(StringTable.decode(18340));
		this.version = new AttCertVersionV1(version);
		return this;
	}

	/**
	 * Unlike the object overloads, takes a primitive and needs no null check.
	 */
	public AttributeCertificateInfoV1 setVersion(long version) {
		this.version = new AttCertVersionV1(version);
		return this;
	}

	public AttCertVersionV1 getVersion() {
		return version;
	}

	/**
	 * Stores the caller's object itself, so later changes to it show up in this certificate's
	 * encoding.
	 */
	public AttributeCertificateInfoV1 setSubject(Subject subject) {
		if (subject == null)
			throw new IllegalArgumentException(StringTable.decode(18238));
		this.subject = subject;
		return this;
	}

	public Subject getSubject() {
		return subject;
	}

	public AttributeCertificateInfoV1 setIssuer(GeneralNames issuer) {
		if (issuer == null)
			throw new IllegalArgumentException(StringTable.decode(5045));
		this.issuer = issuer;
		return this;
	}

	public GeneralNames getIssuer() {
		return issuer;
	}

	public AttributeCertificateInfoV1 setSignature(AlgorithmIdentifier signature) {
		if (signature == null)
			throw new IllegalArgumentException(StringTable.decode(18305));
		this.signature = signature;
		return this;
	}

	public AlgorithmIdentifier getSignature() {
		return signature;
	}

	public AttributeCertificateInfoV1 setSerialNumber(ASN1Integer serialNumber) {
		if (serialNumber == null)
			throw new IllegalArgumentException(StringTable.decode(5007));
		// Copies the value into a fresh CertificateSerialNumber, as the BigInteger and long
		// overloads do.
		this.serialNumber = new CertificateSerialNumber(serialNumber.getValue());
		return this;
	}

	public AttributeCertificateInfoV1 setSerialNumber(BigInteger serialNumber) {
		if (serialNumber == null)
			throw new IllegalArgumentException(StringTable.decode(5007));
		this.serialNumber = new CertificateSerialNumber(serialNumber);
		return this;
	}

	public AttributeCertificateInfoV1 setSerialNumber(long serialNumber) {
		this.serialNumber = new CertificateSerialNumber(serialNumber);
		return this;
	}

	public CertificateSerialNumber getSerialNumber() {
		return serialNumber;
	}

	public AttributeCertificateInfoV1 setAttCertValidityPeriod(
			AttCertValidityPeriod attCertValidityPeriod) {
		if (attCertValidityPeriod == null)
			throw new IllegalArgumentException(StringTable.decode(83188));
		this.attCertValidityPeriod = attCertValidityPeriod;
		return this;
	}

	public AttCertValidityPeriod getAttCertValidityPeriod() {
		return attCertValidityPeriod;
	}

	public AttributeCertificateInfoV1 setAttributes(Attributes attributes) {
		if (attributes == null)
			throw new IllegalArgumentException(StringTable.decode(31482));
		this.attributes = attributes;
		return this;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Accepts null, which has the same effect as removeIssuerUniqueID.
	 */
	public AttributeCertificateInfoV1 setIssuerUniqueID(
			UniqueIdentifier issuerUniqueId) {
		this.issuerUniqueId = issuerUniqueId;
		return this;
	}

	public UniqueIdentifier getIssuerUniqueID() {
		return issuerUniqueId;
	}

	public boolean hasIssuerUniqueID() {
		return issuerUniqueId != null;
	}

	public AttributeCertificateInfoV1 removeIssuerUniqueID() {
		this.issuerUniqueId = null;
		return this;
	}

	/**
	 * Accepts null, which has the same effect as removeExtensions.
	 */
	public AttributeCertificateInfoV1 setExtensions(Extensions extensions) {
		this.extensions = extensions;
		return this;
	}

	public Extensions getExtensions() {
		return extensions;
	}

	public boolean hasExtensions() {
		return this.extensions != null;
	}

	public AttributeCertificateInfoV1 removeExtensions() {
		this.extensions = null;
		return this;
	}

	/**
	 * Double dispatch: the visitor's visit overload for this type decides what to do with the
	 * body.
	 */
	public void accept(AttributeCertificateVersion1Visitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}
}
