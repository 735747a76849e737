/*
 * Models an ASN.1 SEQUENCE of three required fields: a BodyPartID, an object identifier naming the
 * message type, and an ASN1Any carrying the message value. Sizing, encoding and decoding take them
 * in that order, and sizing and encoding refuse to run when any field is null. Decoding takes the
 * fields one after another from the current position and never checks the content length or the
 * tags. Every setter builds a new BodyPartID, ASN1ObjectIdentifier or ASN1Any from its input
 * instead of storing the caller's object. Several overloads accept different input forms.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class OtherMsg extends ASN1Sequence {

	//Fields

	// field 0 required

	private BodyPartID bodyPartID;

	// field 1 required

	private ASN1ObjectIdentifier otherMsgType;

	// field 2 required

	private ASN1Any otherMsgValue;

	//Methods

	// field 0 -- required

	protected void recalculateContentSize(Encoder coder) {
		// Adds the three children's sizes, each recalculated under that child's lock. A null field
		// throws an unchecked RuntimeException here, but an EncodingException in encodeContent.
		int csize = 0;
		if (bodyPartID == null)
			throw new RuntimeException(StringTable.getString(208792));
		synchronized (bodyPartID) {
			bodyPartID._recalculateSize(coder);
			csize += bodyPartID.get_Size();
		}
		// field 1 -- required
		if (otherMsgType == null)
			throw new RuntimeException(StringTable.getString(210018));
		synchronized (otherMsgType) {
			otherMsgType._recalculateSize(coder);
			csize += otherMsgType.get_Size();
		}
		// field 2 -- required
		if (otherMsgValue == null)
			throw new RuntimeException(StringTable.getString(210055));
		synchronized (otherMsgValue) {
			otherMsgValue._recalculateSize(coder);
			csize += otherMsgValue.get_Size();
		}
		set_ContentSize(csize);
	}

	protected void encodeContent(Encoder coder) throws EncodingException {
		// field 0 -- required
		if (bodyPartID == null)
			throw new EncodingException(StringTable.getString(208792));
		bodyPartID._encode(coder);
		// field 1 -- required
		if (otherMsgType == null)
			throw new EncodingException(StringTable.getString(210018));
		otherMsgType._encode(coder);
		// field 2 -- required
		if (otherMsgValue == null)
			throw new EncodingException(StringTable.getString(210055));
		otherMsgValue._encode(coder);
	}

	/**
	 * cdSize is not consulted, so the three fields are read back to back. Existing objects are
	 * reused as decode targets.
	 */
	protected void decodeContent(Decoder coder, int cdSize)
			throws DecodingException {

		// field 0 -- required
		if (bodyPartID == null)
			bodyPartID = new BodyPartID();
		bodyPartID._decode(coder);

		// field 1 -- required
		if (otherMsgType == null)
			otherMsgType = new ASN1ObjectIdentifier();
		otherMsgType._decode(coder);

		// field 2 -- required
		if (otherMsgValue == null)
			otherMsgValue = new ASN1Any();
		// Nothing in this method ties the decoded value to the decoded otherMsgType.
		otherMsgValue._decode(coder);
	}

	/**
	 * Prints a header, then each field's label and value, or a placeholder line for a null field,
	 * with children at an extended indent.
	 */
	public void toString(String indent, StringBuffer str) {
		str
				.append(indent + StringTable.getString(209916));
		if (bodyPartID != null) {
			str
					.append(indent + StringTable.getString(208698));
			bodyPartID
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(208713));

		if (otherMsgType != null) {
			str
					.append(indent + StringTable.getString(209934));
			otherMsgType
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(209951));

		if (otherMsgValue != null) {
			str
					.append(indent + StringTable.getString(209975));
			otherMsgValue
					.toString(indent + StringTable.getString(5110), str);
			str.append('\n');
		}

		else
			str.append(indent + StringTable.getString(209993));

	}

	/**
	 * Takes only the integer's value and stores a new BodyPartID. The BigInteger and long
	 * overloads do the same from their own input.
	 */
	public OtherMsg setBodyPartID(ASN1Integer bodyPartID) {
		if (bodyPartID == null)
			throw new IllegalArgumentException(StringTable.getString(208626));
		this.bodyPartID = new BodyPartID(bodyPartID.getValue());
		return this;
	}

	public OtherMsg setBodyPartID(BigInteger bodyPartID) {
		if (bodyPartID == null)
			throw new IllegalArgumentException(StringTable.getString(208626));
		this.bodyPartID = new BodyPartID(bodyPartID);
		return this;
	}

	public OtherMsg setBodyPartID(long bodyPartID) {

		this.bodyPartID = new BodyPartID(bodyPartID);
		return this;
	}

	public BodyPartID getBodyPartID() {
		return bodyPartID;
	}

	public OtherMsg setOtherMsgType(ASN1ObjectIdentifier otherMsgType) {
		if (otherMsgType == null)
			throw new IllegalArgumentException(StringTable.getString(209878));

		// Builds a new ASN1ObjectIdentifier from getID() instead of keeping the argument.
		this.otherMsgType = new ASN1ObjectIdentifier(otherMsgType.getID());
		return this;
	}

	public OtherMsg setOtherMsgType(int[] otherMsgType) {
		if (otherMsgType == null)
			throw new IllegalArgumentException(StringTable.getString(209878));

		this.otherMsgType = new ASN1ObjectIdentifier(otherMsgType);
		return this;
	}

	/**
	 * Root and tail are both required; if either is null, an IllegalArgumentException is thrown
	 * before any identifier is built.
	 */
	public OtherMsg setOtherMsgType(ASN1ObjectIdentifier root, int[] tail) {
		if (root == null || tail == null)
			throw new IllegalArgumentException(StringTable.getString(209878));

		this.otherMsgType = new ASN1ObjectIdentifier(root, tail);
		return this;
	}

	/**
	 * Parsing the string is left to the ASN1ObjectIdentifier constructor. This method declares
	 * NumberFormatException for that parse.
	 */
	public OtherMsg setOtherMsgType(String otherMsgType)
			throws NumberFormatException {
		if (otherMsgType == null)
			throw new IllegalArgumentException(StringTable.getString(209878));

		this.otherMsgType = new ASN1ObjectIdentifier(otherMsgType);
		return this;
	}

	public OtherMsg setOtherMsgType(ASN1ObjectIdentifier root, String string)
			throws NumberFormatException {
		if (root == null || string == null)
			throw new IllegalArgumentException(StringTable.getString(209878));

		this.otherMsgType = new ASN1ObjectIdentifier(root, string);
		return this;
	}

	public ASN1ObjectIdentifier getOtherMsgType() {
		return otherMsgType;
	}

	public OtherMsg setOtherMsgValue(ASN1Any otherMsgValue) {
		if (otherMsgValue == null)
			throw new IllegalArgumentException(StringTable.getString(209839));

		// Wraps the argument in a new ASN1Any rather than storing it.
		this.otherMsgValue = new ASN1Any(otherMsgValue);
		return this;
	}

	/**
	 * Callers must handle the EncodingException this overload declares when it wraps an arbitrary
	 * ASN1Object.
	 */
	public OtherMsg setOtherMsgValue(ASN1Object otherMsgValue)
			throws EncodingException {
		if (otherMsgValue == null)
			throw new IllegalArgumentException(StringTable.getString(209839));

		this.otherMsgValue = new ASN1Any(otherMsgValue);
		return this;
	}

	public ASN1Any getOtherMsgValue() {
		return otherMsgValue;
	}

	/**
	 * Double dispatch: the compiler picks the visitor's visit overload from the static type
	 * OtherMsg.
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor )throws VisitorException {
		visitor.visit(this);
	}
}
