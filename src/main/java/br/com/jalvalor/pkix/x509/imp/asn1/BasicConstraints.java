/*
 * Models a CA flag plus an optional path-length integer as an ASN.1 sequence, and keeps sizing,
 * encoding and decoding in step so that each pass includes the same fields in the same order. The
 * flag is left out when it equals the shared false default, unless a false was read explicitly
 * during decoding; decodedCa records that case. Decoding reads up to the content's length limit or
 * an end-of-content tag and fills any field it does not find with the default or null. The setters
 * build fresh ASN.1 objects and return this so calls can be chained.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class BasicConstraints extends ASN1Sequence {
	/**
	 * Shared default flag; every assignment from it clones it, so no instance's ca is ever the
	 * static object itself.
	 */
	public static final ASN1Boolean CA_DEFAULT = new ASN1Boolean(false);


	/**
	 * Prototype used only for hasTag during decoding, to check whether the next element is a
	 * boolean.
	 */
	public static final ASN1Boolean CA_PROTO = new ASN1Boolean();


	public static final ASN1Integer PATH_LEN_CONSTRAINT_PROTO = new ASN1Integer();


	/**
	 * Copy of the flag as it was read during decoding; it stays null until an explicit flag is
	 * decoded, and it is what lets an explicit false be emitted again.
	 */
	private ASN1Boolean decodedCa;


	/**
	 * A new instance holds a false flag equal to the default, so it contributes no bytes until
	 * setCA(true) or a decoded flag changes that.
	 */
	private ASN1Boolean ca = (ASN1Boolean) BasicConstraints.CA_DEFAULT.clone();


	private ASN1Integer pathLenConstraint;


	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int _contentSize = 0;
		// add ca
		if (this.ca == null) {
			throw new RuntimeException(StringTable.get(16808));
		} else {
			// the default value is left out unless it was decoded explicitly
			if ((!this.ca.equals(BasicConstraints.CA_DEFAULT))
					|| ((this.decodedCa != null) && (this.decodedCa.equals(BasicConstraints.CA_DEFAULT)))) {
				// Example: a fresh object (false, no decoded flag) adds 0 here, while after
				// setCA(true) the flag's full encoded size is added; the lock pairs the
				// recalculation with the size read.
				synchronized (this.ca) {
					this.ca._recalculateSize(encoder);
					_contentSize += this.ca.get_Size();
				}
			}
		}
		// add pathLenConstraint
		if (this.pathLenConstraint != null) {
			synchronized (this.pathLenConstraint) {
				this.pathLenConstraint._recalculateSize(encoder);
				_contentSize += this.pathLenConstraint.get_Size();
			}
		}
		// The stored sum is the total of only the fields included above, so it must agree with
		// what encodeContent writes.
		this.set_ContentSize(_contentSize);
	}


	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (this.ca == null) {
			throw new EncodingException(StringTable.get(16808));
		} else {
			// the default value is left out unless it was decoded explicitly
			if ((!this.ca.equals(BasicConstraints.CA_DEFAULT))
					|| ((this.decodedCa != null) && (this.decodedCa.equals(BasicConstraints.CA_DEFAULT)))) {
				// This condition must stay identical to the one in recalculateContentSize, or the
				// declared content size would not match the bytes written.
				this.ca._encode(encoder);
			}
		}
		if (this.pathLenConstraint != null) {
			this.pathLenConstraint._encode(encoder);
		}
	}


	@Override
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {
		// End of this sequence's content; when length is negative the limit test is skipped and
		// only an end-of-content tag ends the fields.
		int limit = decoder.getPosition() + length;
		// decode ca
		if (((length >= 0) && (decoder.getPosition() >= limit))
				|| (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
			// Empty content means both fields are absent; ca falls back to a copy of the shared
			// default.
			this.ca = (ASN1Boolean) BasicConstraints.CA_DEFAULT.clone();
			this.pathLenConstraint = null;
			return;
		}
		// The flag is optional, so the next tag is peeked without consuming it; a boolean tag is
		// decoded into the existing object or a new one.
		if (BasicConstraints.CA_PROTO.hasTag(decoder.peekTag())) {
			if (this.ca == null) {
				this.ca = new ASN1Boolean();
			}
			this.ca._decode(decoder);
			// Cloned so that later changes through getCA() do not alter the record of what was
			// decoded.
			this.decodedCa = (ASN1Boolean) this.ca.clone();
		} else {
			// With no explicit flag the default copy is used; decodedCa is not touched here.
			this.ca = (ASN1Boolean) BasicConstraints.CA_DEFAULT.clone();
		}
		// decode pathLenConstraint
		if (((length >= 0) && (decoder.getPosition() >= limit))
				|| (decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))) {
			this.pathLenConstraint = null;
			return;
		}
		// Only an integer tag is taken as the path length; for any other tag the field becomes
		// null and that element is left unread by this method.
		if (BasicConstraints.PATH_LEN_CONSTRAINT_PROTO.hasTag(decoder.peekTag())) {
			if (this.pathLenConstraint == null) {
				this.pathLenConstraint = new ASN1Integer();
			}
			this.pathLenConstraint._decode(decoder);
		} else {
			this.pathLenConstraint = null;
		}
	}


	@Override
	public void toString(String indent, StringBuffer str) {
		str.append(indent + StringTable.get(16710));
		if (this.ca != null) {
			str.append(indent + StringTable.get(16736));
			this.ca.toString(indent + StringTable.get(5110), str);
			str.append('\n');
		} else {
			str.append(indent + StringTable.get(16743));
		}
		if (this.pathLenConstraint != null) {
			str.append(indent + StringTable.get(16757));
			this.pathLenConstraint.toString(indent + StringTable.get(5110), str);
			str.append('\n');
		} else {
			str.append(indent + StringTable.get(16779));
		}
	}


	/**
	 * decodedCa is not reset, so after an explicit false was decoded, setCA(false) still emits the
	 * flag.
	 */
	public BasicConstraints setCA(boolean caValue) {
		this.ca = new ASN1Boolean(caValue);
		return this;
	}


	/**
	 * Returns the held object itself, so changes made through it affect later encoding.
	 */
	public ASN1Boolean getCA() {
		return this.ca;
	}


	public BasicConstraints setPathLenConstraint(ASN1Integer theOtherPathLenConstraint) {
		// Keeps only the argument's value, wrapped in a new ASN1Integer, rather than the argument
		// itself.
		this.pathLenConstraint = new ASN1Integer(theOtherPathLenConstraint.getValue());
		return this;
	}


	public BasicConstraints setPathLenConstraint(BigInteger pathLenConstraintValue) {
		this.pathLenConstraint = new ASN1Integer(pathLenConstraintValue);
		return this;
	}


	public BasicConstraints setPathLenConstraint(long pathLenConstraintValue) {
		this.pathLenConstraint = new ASN1Integer(pathLenConstraintValue);
		return this;
	}


	public ASN1Integer getPathLenConstraint() {
		return this.pathLenConstraint;
	}


	public boolean hasPathLenConstraint() {
		return this.pathLenConstraint != null;
	}


	public BasicConstraints removePathLenConstraint() {
		this.pathLenConstraint = null;
		return this;
	}


	public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}


}
