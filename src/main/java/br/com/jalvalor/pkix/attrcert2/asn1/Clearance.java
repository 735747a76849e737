/*
 * Holds a security clearance made of a policy identifier, a class list and optional security
 * categories. It also sizes, encodes, decodes and prints that clearance for the ASN.1 sequence
 * base it extends. Each field is written and read under its own tag, in schema order. The first
 * two fields must be set before sizing or encoding, or those steps throw. Setters return this so
 * calls can be chained, and the optional field can be set, tested, read or removed.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <i>Clearance</i> class.
 * <p>
 * Encoded as:
 * 
 * <pre>
 * Clearance ::= SEQUENCE {
 *   policyId				 [0]	OBJECT IDENTIFIER,
 *   classList				 [1]	ClassList,
 *   securityCategories		 [2]	SecurityCategories OPTIONAL }
 * </pre>
 */
public class Clearance extends ASN1Sequence {

	/**
	 * Tag for policyId field.
	 */
	public static final Tag POLICY_ID_TAG = new Tag(2, 0);

	/**
	 * Tag for classList field.
	 */
	public static final Tag CLASS_LIST_TAG = new Tag(2, 1);

	/**
	 * Tag for securityCategories field.
	 */
	public static final Tag SECURITY_CATEGORIES_TAG = new Tag(2, 2);

	/**
	 * policyId field.
	 */
	private ASN1ObjectIdentifier policyId;

	/**
	 * classList field.
	 */
	private ClassList classList;

	/**
	 * securityCategories field.
	 */
	private SecurityCategories securityCategories;

	/**
	 * Sums the sizes of the set fields into the content size. A missing policyId or classList
	 * throws an unchecked exception, while a null securityCategories adds nothing. For example,
	 * child sizes of 6 and 10 with no categories give 16.
	 */
	protected void recalculateContentSize(final Encoder encoder) {
		int newSize = 0;

		if (policyId == null) {
			throw new RuntimeException(StringTable.get(23741));
		}
		// The child's monitor is held across both the recalculation and the read of its size,
		// which keeps the two together for any code that also locks that child.
		synchronized (policyId) {
			policyId.recalculateSize(encoder, false, POLICY_ID_TAG);
			newSize += policyId.get_Size();
		}

		if (classList == null) {
			throw new RuntimeException(StringTable.get(23774));
		}
		synchronized (classList) {
			classList.recalculateSize(encoder, false, CLASS_LIST_TAG);
			newSize += classList.get_Size();
		}

		if (securityCategories != null) {
			synchronized (securityCategories) {
				securityCategories.recalculateSize(encoder, false, SECURITY_CATEGORIES_TAG);
				newSize += securityCategories.get_Size();
			}
		}

		set_ContentSize(newSize);
	}

	/**
	 * Writes the fields in schema order. A missing required field fails here with the checked
	 * EncodingException, rather than the unchecked exception thrown during sizing.
	 */
	protected void encodeContent(final Encoder encoder) throws EncodingException {
		if (policyId == null) {
			throw new EncodingException(StringTable.get(23741));
		}
		policyId.encode(encoder, false, POLICY_ID_TAG);

		if (classList == null) {
			throw new EncodingException(StringTable.get(23774));
		}
		classList.encode(encoder, false, CLASS_LIST_TAG);

		if (securityCategories != null) {
			securityCategories.encode(encoder, false, SECURITY_CATEGORIES_TAG);
		}
	}

	protected void decodeContent(final Decoder decoder, final int contentLength) throws DecodingException {
		// Marks where this content ends, which is used below to tell whether the optional field
		// follows. For example, 20 content bytes starting at position 100 end at 120.
		final int maxPos = decoder.getPosition() + contentLength;

		// An existing field object is reused and decoded into; a new one is created only when none
		// is set.
		if (policyId == null) {
			policyId = new ASN1ObjectIdentifier();
		}
		policyId.decode(decoder, false, POLICY_ID_TAG);

		if (classList == null) {
			classList = new ClassList();
		}
		classList.decode(decoder, false, CLASS_LIST_TAG);

		// The optional field counts as absent when the known length is used up or an
		// end-of-contents tag comes next. With a negative contentLength the position test is
		// skipped, and only that tag ends the content.
		if ((contentLength >= 0 && decoder.getPosition() >= maxPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			securityCategories = null;
			return;
		}
		// If any other tag comes next, securityCategories is set to null and nothing is read here.
		if (decoder.peekTag().equals(SECURITY_CATEGORIES_TAG)) {
			if (securityCategories == null) {
				securityCategories = new SecurityCategories();
			}
			securityCategories.decode(decoder, false, SECURITY_CATEGORIES_TAG);
		} else {
			securityCategories = null;
		}
	}

	/**
	 * Prints each field under its own heading, with its content at a deeper prefix. A null field
	 * gets its own line instead, so incomplete objects can also be printed.
	 */
	public void toString(final String prefix, final StringBuffer builder) {
		builder.append(prefix).append(StringTable.get(23601));

		if (policyId != null) {
			builder.append(prefix).append(StringTable.get(23620));
			policyId.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(23633));
		}

		if (classList != null) {
			builder.append(prefix).append(StringTable.get(23653));
			classList.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(23667));
		}

		if (securityCategories != null) {
			builder.append(prefix).append(StringTable.get(23688));
			securityCategories.toString(prefix + StringTable.get(5110), builder);
			builder.append('\n');
		} else {
			builder.append(prefix).append(StringTable.get(23711));
		}

	}

	/**
	 * Stores a new identifier built from the argument's ID rather than the argument object itself.
	 * setClassList, by contrast, keeps the reference it is given.
	 */
	public Clearance setPolicyId(final ASN1ObjectIdentifier policyId) {
		if (policyId == null) {
			throw new IllegalArgumentException(StringTable.get(23567));
		}
		this.policyId = new ASN1ObjectIdentifier(policyId.getID());
		return this;
	}

	public Clearance setPolicyId(final int[] policyId) {
		if (policyId == null) {
			throw new IllegalArgumentException(StringTable.get(23567));
		}
		this.policyId = new ASN1ObjectIdentifier(policyId);
		return this;
	}

	public Clearance setPolicyId(final ASN1ObjectIdentifier parent, final int[] policyId) {
		if (parent == null || policyId == null) {
			throw new IllegalArgumentException(StringTable.get(23567));
		}
		this.policyId = new ASN1ObjectIdentifier(parent, policyId);
		return this;
	}

	/**
	 * Parsing is left to the constructor, which is declared to throw NumberFormatException.
	 */
	public Clearance setPolicyId(final String policyId) throws NumberFormatException {
		if (policyId == null) {
			throw new IllegalArgumentException(StringTable.get(23567));
		}
		this.policyId = new ASN1ObjectIdentifier(policyId);
		return this;
	}

	public Clearance setPolicyId(final ASN1ObjectIdentifier parent, final String policyId) throws NumberFormatException {
		if (parent == null || policyId == null) {
			throw new IllegalArgumentException(StringTable.get(23567));
		}
		this.policyId = new ASN1ObjectIdentifier(parent, policyId);
		return this;
	}

	public ASN1ObjectIdentifier getPolicyId() {
		return this.policyId;
	}

	public Clearance setClassList(final ClassList classList) {
		if (classList == null) {
			throw new IllegalArgumentException(StringTable.get(23532));
		}
		this.classList = classList;
		return this;
	}

	public ClassList getClassList() {
		return this.classList;
	}

	/**
	 * Null is accepted here and has the same effect as removeSecurityCategories, so the field is
	 * then left out when encoding.
	 */
	public Clearance setSecurityCategories(final SecurityCategories securityCategories) {
		this.securityCategories = securityCategories;
		return this;
	}

	public SecurityCategories getSecurityCategories() {
		return this.securityCategories;
	}

	public boolean hasSecurityCategories() {
		return securityCategories != null;
	}

	public Clearance removeSecurityCategories() {
		this.securityCategories = null;
		return this;
	}

	public void accept(final PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
