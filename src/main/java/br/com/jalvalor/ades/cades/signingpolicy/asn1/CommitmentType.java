/*
 * Holds a recognized commitment type as an ASN.1 SEQUENCE: a mandatory CommitmentTypeIdentifier
 * followed by two optional DirectoryString values, each under its own tag. recalculateContentSize,
 * encodeContent and decodeContent walk these three in the same fixed order, and the identifier
 * always comes first with no tag. The setIdentifier overloads build a new identifier from an
 * object identifier, an int array, a string, or an identifier plus qualifiers, and each replaces
 * any earlier identifier. The other fluent methods set, test and clear the two optional strings.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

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
import br.com.jalvalor.pkix.etsi.asn1.CommitmentTypeIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

public class CommitmentType
		extends ASN1Sequence {

	/**
	 * The two tags differ only in the second argument, 0 and then 1, which is also the order the
	 * optional strings must appear in when decoded.
	 */
	public static final Tag FIELD_OF_APPLICATION_TAG = new Tag(2, 0);

    public static final Tag SEMANTICS_TAG                 = new Tag(2, 1);

    /**
     * Mandatory. While it is null, size recalculation throws RuntimeException and encodeContent
     * throws EncodingException.
     */
    private CommitmentTypeIdentifier typeIdentifier;

    /**
     * Optional strings. Null means absent: an absent string is skipped when sizing and encoding,
     * and decodeContent clears it when its tag is not next.
     */
    private DirectoryString fieldOfApplication;

    private DirectoryString semantics;

    /**
     * Adds up the sizes of the present components. Under the child's lock, each child recomputes
     * its size and then reports it, so another thread's recalculation cannot come between the two
     * calls. For example, an identifier of 9 and a semantics string of 14 give 23.
     */
    @Override
    protected void recalculateContentSize(Encoder encoder) {
        int size = 0;
        if (typeIdentifier == null) throw new RuntimeException(StringTable.get(67982));
        synchronized (typeIdentifier) {
            typeIdentifier._recalculateSize(encoder);
            size += typeIdentifier.get_Size();
        }
        if (fieldOfApplication != null) {
            synchronized (fieldOfApplication) {
                fieldOfApplication.recalculateSize(encoder, true, FIELD_OF_APPLICATION_TAG);
                size += fieldOfApplication.get_Size();
            }
        }
        if (semantics != null) {
            synchronized (semantics) {
                semantics.recalculateSize(encoder, true, SEMANTICS_TAG);
                size += semantics.get_Size();
            }
        }
        set_ContentSize(size);
    }

    /**
     * Writes the identifier, then the field of application, then the semantics. The tags are the
     * same constants used when sizing, so the bytes written match the stored content size.
     */
    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        if (typeIdentifier == null) throw new EncodingException(StringTable.get(67982));
        typeIdentifier._encode(encoder);
        if (fieldOfApplication != null) fieldOfApplication.encode(encoder, true, FIELD_OF_APPLICATION_TAG);
        if (semantics != null) semantics.encode(encoder, true, SEMANTICS_TAG);
    }

    /**
     * Decodes the identifier into the existing object or a new one, then takes each optional
     * string only if the peeked tag is its own. With contentsLen 20 from position 50, reaching 70
     * or an END_OF_CONTENT tag after the identifier sets both strings to null. A negative
     * contentsLen skips the position test.
     */
    @Override
    protected void decodeContent(Decoder decoder, int contentsLen) throws DecodingException {
        int startPosition = decoder.getPosition();
        int endPosition = startPosition + contentsLen;
        if (typeIdentifier == null) typeIdentifier = new CommitmentTypeIdentifier();
        typeIdentifier._decode(decoder);
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            fieldOfApplication = null;
            semantics = null;
            return;
        }
        if (decoder.peekTag().equals(FIELD_OF_APPLICATION_TAG)) {
            if (fieldOfApplication == null) fieldOfApplication = new DirectoryString();
            fieldOfApplication.decode(decoder, true, FIELD_OF_APPLICATION_TAG);
        } else {
            // A tag that does not match clears this field and is then tested against the semantics
            // tag, so input that holds only a semantics string still decodes.
            fieldOfApplication = null;
        }
        if ((contentsLen >= 0 && decoder.getPosition() >= endPosition) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            semantics = null;
            return;
        }
        if (decoder.peekTag().equals(SEMANTICS_TAG)) {
            if (semantics == null) semantics = new DirectoryString();
            semantics.decode(decoder, true, SEMANTICS_TAG);
        } else {
            semantics = null;
        }
    }

    /**
     * Appends a header, then each of the three components in encoding order. A present component
     * prints its label and its own toString at a deeper offset; an absent one prints a placeholder
     * line.
     */
    @Override
    public void toString(String offset, StringBuffer buffer) {
		buffer.append(offset + StringTable.get(67833));
		if (typeIdentifier != null) {
			buffer.append(offset + StringTable.get(67857));
			typeIdentifier.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(67872));
		}
		if (fieldOfApplication != null) {
			buffer.append(offset + StringTable.get(67894));
			fieldOfApplication.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(67917));
		}
		if (semantics != null) {
			buffer.append(offset + StringTable.get(67947));
			semantics.toString(offset  + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(offset + StringTable.get(67961));
		}
    }

    /**
     * Sets the commitment type identifier value
     *
     * @param value commitment type identifier value
     * @return {@code this}
     * @throws IllegalArgumentException &lsquo;value&rsquo; parameter was {@code null}
     */
    public CommitmentType setIdentifier(ASN1ObjectIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(67797));
		// Each overload builds a new identifier instance instead of changing the existing one.
		typeIdentifier = new CommitmentTypeIdentifier(value.getID());
		return this;
    }

    /**
     * Takes the identifier as an int array, passed directly to the CommitmentTypeIdentifier
     * constructor. Null is rejected with the same message as the other overloads.
     */
    public CommitmentType setIdentifier(int[] value) {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(67797));
		typeIdentifier = new CommitmentTypeIdentifier(value);
		return this;
    }

    /**
     * Sets the commitment type identifier value
     *
     * @param objectIdentifier commitment type identifier value
     * @param qualifiersChain  additional commitment type qualifiers
     * @return {@code this}
     * @throws IllegalArgumentException &lsquo;objectIdentifier&rsquo; and/or &lsquo;qualifiersChain&rsquo; parameter was {@code null}
     */
    public CommitmentType setIdentifier(ASN1ObjectIdentifier objectIdentifier, int[] qualifiersChain) {
		if ((objectIdentifier == null) || (qualifiersChain == null))
			throw new IllegalArgumentException(StringTable.get(67797));
		typeIdentifier = new CommitmentTypeIdentifier(objectIdentifier, qualifiersChain);
		return this;
    }

    /**
     * Sets the commitment type identifier value
     *
     * @param value commitment type identifier value
     * @return {@code this}
     * @throws IllegalArgumentException &lsquo;value&rsquo; parameter was {@code null}
     * @throws NumberFormatException    wrongly formatted dot-notation identifier or qualifiers chain
     */
    public CommitmentType setIdentifier(String value) throws NumberFormatException {
		if (value == null)
			throw new IllegalArgumentException(StringTable.get(67797));
		typeIdentifier = new CommitmentTypeIdentifier(value);
		return this;
    }

    /**
     * Sets the commitment type identifier value
     *
     * @param objectIdentifier  commitment type identifier value
     * @param qualifierIdentifier additional commitment type qualifiers
     * @return {@code this}
     * @throws IllegalArgumentException &lsquo;objectIdentifier&rsquo; and/or &lsquo;qualifierIdentifier&rsquo; parameter was {@code null}
     * @throws NumberFormatException    wrongly formatted dot-notation qualifiers chain
     */
    public CommitmentType setIdentifier(ASN1ObjectIdentifier objectIdentifier, String qualifierIdentifier) throws NumberFormatException {
		if ((objectIdentifier == null) || (qualifierIdentifier == null))
			throw new IllegalArgumentException(StringTable.get(67797));
		typeIdentifier = new CommitmentTypeIdentifier(objectIdentifier, qualifierIdentifier);
		return this;
    }

    /**
     * @return commitment type identifier
     */
    public CommitmentTypeIdentifier getIdentifier() {
		return typeIdentifier;
    }

	/**
	 * Accepts null, which has the same effect as removeFieldOfApplication.
	 */
	public CommitmentType setFieldOfApplication(DirectoryString value) {
		fieldOfApplication = value;
		return this;
	}

	public DirectoryString getFieldOfApplication() {
		return fieldOfApplication;
	}

	public boolean hasFieldOfApplication() {
		return fieldOfApplication != null;
	}

	public CommitmentType removeFieldOfApplication() {
		fieldOfApplication = null;
		return this;
	}

	/**
	 * Accepts null, which has the same effect as removeSemantics.
	 */
	public CommitmentType setSemantics(DirectoryString value) {
		semantics = value;
		return this;
	}

	public DirectoryString getSemantics() {
		return semantics;
	}

	public boolean hasSemantics() {
		return semantics != null;
	}

	public CommitmentType removeSemantics() {
		semantics = null;
		return this;
	}

	/**
	 * Double dispatch: this call selects the visitor's overload for CommitmentType.
	 */
	public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
