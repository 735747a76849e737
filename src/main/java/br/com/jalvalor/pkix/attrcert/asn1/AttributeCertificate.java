/*
 * Represents an attribute certificate as an ASN.1 SEQUENCE of three required parts: the
 * certificate body, the signature algorithm and the signature bits. Sizing, encoding and decoding
 * each walk the three fields in schema order and hand each field its own work. Sizing or encoding
 * fails until all three fields are set, either through the setters or by a decode. accept passes
 * the object to a visitor.
 */
package br.com.jalvalor.pkix.attrcert.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * <i>AttributeCertificate</i> class.
 * <p>
 * Encoded as:
 * 
 * <pre>
 * AttributeCertificate ::= SEQUENCE {
 *   acInfo						AttributeCertificateInfo,
 *   signatureAlgorithm			AlgorithmIdentifier,
 *   signatureValue				BIT STRING }
 * </pre>
 */
public class AttributeCertificate extends ASN1Sequence {

	/**
	 * acInfo field.
	 */
	private AttributeCertificateInfo acinfo;

	/**
	 * signatureAlgorithm field.
	 */
	private AlgorithmIdentifier signatureAlgorithm;

	/**
	 * signatureValue field.
	 */
	private CommomBitString signatureValue;

	/**
	 * Adds the full encoded size of each component to get the content size. Each child recomputes
	 * its size and has it read under its own monitor, so another thread locking the same child
	 * cannot run between the two calls. A null component throws an unchecked exception with that
	 * component's message from the string table.
	 */
	protected void recalculateContentSize(final Encoder encoder) {
		int newSize = 0;

		if (acinfo == null) {
			throw new RuntimeException(StringTable.get(32048));
		}
		synchronized (acinfo) {
			acinfo._recalculateSize(encoder);
			newSize += acinfo.get_Size();
		}

		if (signatureAlgorithm == null) {
			throw new RuntimeException(StringTable.get(19467));
		}
		synchronized (signatureAlgorithm) {
			signatureAlgorithm._recalculateSize(encoder);
			newSize += signatureAlgorithm.get_Size();
		}

		if (signatureValue == null) {
			throw new RuntimeException(StringTable.get(32079));
		}
		synchronized (signatureValue) {
			signatureValue._recalculateSize(encoder);
			newSize += signatureValue.get_Size();
		}

		set_ContentSize(newSize);
	}

	/**
	 * Writes the components in schema order, which decodeContent depends on because it reads them
	 * back in the same fixed order. A null component raises the checked EncodingException, not the
	 * unchecked exception used while sizing.
	 */
	protected void encodeContent(final Encoder encoder) throws EncodingException {
		if (acinfo == null) {
			throw new EncodingException(StringTable.get(32048));
		}
		acinfo._encode(encoder);

		if (signatureAlgorithm == null) {
			throw new EncodingException(StringTable.get(19467));
		}
		signatureAlgorithm._encode(encoder);

		if (signatureValue == null) {
			throw new EncodingException(StringTable.get(32079));
		}
		signatureValue._encode(encoder);
	}

	/**
	 * Reads the three components in order. An existing child object is reused as the decode
	 * target, and a new one is created only when the field is null. contentLength is ignored
	 * because no component is optional.
	 */
	protected void decodeContent(final Decoder decoder, final int contentLength) throws DecodingException {
		if (acinfo == null) {
			acinfo = new AttributeCertificateInfo();
		}
		acinfo._decode(decoder);

		if (signatureAlgorithm == null) {
			signatureAlgorithm = new AlgorithmIdentifier();
		}
		signatureAlgorithm._decode(decoder);

		if (signatureValue == null) {
			signatureValue = new CommomBitString();
		}
		signatureValue._decode(decoder);
	}

	/**
	 * Writes a header line, then one block per component. A set component gets a label and its own
	 * dump at a longer prefix. A null component gets a placeholder line, so this also works on
	 * partly built objects that encoding would reject.
	 */
	public void toString(final String prefix, final StringBuffer builder) {
		builder.append(prefix).append(StringTable.get(31944));

		if (acinfo != null) {
			builder.append(prefix).append(StringTable.get(31974));
			acinfo.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(31985));
		}

		if (signatureAlgorithm != null) {
			builder.append(prefix).append(StringTable.get(19375));
			signatureAlgorithm.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(19398));
		}

		if (signatureValue != null) {
			builder.append(prefix).append(StringTable.get(32003));
			signatureValue.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(32022));
		}

	}

	/**
	 * Null is rejected because the component is required. The argument is stored as given, so
	 * later changes to that object appear in this certificate.
	 */
	public AttributeCertificate setAcinfo(final AttributeCertificateInfo acinfo) {
		if (acinfo == null) {
			throw new IllegalArgumentException(StringTable.get(31912));
		}
		this.acinfo = acinfo;
		return this;
	}

	public AttributeCertificateInfo getAcinfo() {
		return this.acinfo;
	}

	public AttributeCertificate setSignatureAlgorithm(final AlgorithmIdentifier signatureAlgorithm) {
		if (signatureAlgorithm == null) {
			throw new IllegalArgumentException(StringTable.get(19225));
		}
		this.signatureAlgorithm = signatureAlgorithm;
		return this;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return this.signatureAlgorithm;
	}

	public AttributeCertificate setSignatureValue(final CommomBitString signatureValue) {
		if (signatureValue == null) {
			throw new IllegalArgumentException(StringTable.get(31872));
		}
		this.signatureValue = signatureValue;
		return this;
	}

	public CommomBitString getSignatureValue() {
		return this.signatureValue;
	}

	/**
	 * The visitor's overload for AttributeCertificate is the one called.
	 */
	public void accept(final PKIXAttributeCertificateVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
