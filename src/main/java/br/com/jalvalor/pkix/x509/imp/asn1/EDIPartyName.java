/*
 * Models a sequence of an optional nameAssigner and a required partyName, each a DirectoryString
 * under its own tag. Sizing and encoding throw when partyName is null, and decoding always reads
 * an element into partyName, so a successful decode leaves it set. Decoding does not check the
 * length limit or an end-of-content tag: nameAssigner is taken only when the next tag matches its
 * own, and the element after it is decoded as partyName. Setters store the given objects
 * themselves, and partyName can never be cleared.
 */
package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

public class EDIPartyName extends ASN1Sequence {
	public static final Tag NAME_ASSIGNER_TAG = new Tag(2, 0);
	public static final Tag PARTY_NAME_TAG = new Tag(2, 1);

	private DirectoryString nameAssigner;
	private DirectoryString partyName;


	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int _contentSize = 0;
		// add nameAssigner
		if (this.nameAssigner != null) {
			synchronized (this.nameAssigner) {
				// Both fields pass true with their own tag, and encodeContent and decodeContent
				// repeat the same pairing.
				this.nameAssigner.recalculateSize(encoder, true, EDIPartyName.NAME_ASSIGNER_TAG);
				_contentSize += this.nameAssigner.get_Size();
			}
		}
		// add partyName
		if (this.partyName == null) {
			// partyName is required, so a missing value stops the size calculation instead of
			// producing a sequence without it.
			throw new RuntimeException(StringTable.get(5791));
		} else {
			synchronized (this.partyName) {
				this.partyName.recalculateSize(encoder, true, EDIPartyName.PARTY_NAME_TAG);
				_contentSize += this.partyName.get_Size();
			}
		}
		this.set_ContentSize(_contentSize);
	}


	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (this.nameAssigner != null) {
			this.nameAssigner.encode(encoder, true, EDIPartyName.NAME_ASSIGNER_TAG);
		}
		if (this.partyName == null) {
			throw new EncodingException(StringTable.get(5791));
		} else {
			this.partyName.encode(encoder, true, EDIPartyName.PARTY_NAME_TAG);
		}
	}


	@Override
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {
		// Unlike the other sequences here, this method has no length or end-of-content check; only
		// the tag decides whether the optional field is present.
		if (decoder.peekTag().equals(EDIPartyName.NAME_ASSIGNER_TAG)) {
			if (this.nameAssigner == null) {
				this.nameAssigner = new DirectoryString();
			}
			this.nameAssigner.decode(decoder, true, EDIPartyName.NAME_ASSIGNER_TAG);
		} else {
			this.nameAssigner = null;
		}
		if (this.partyName == null) {
			this.partyName = new DirectoryString();
		}
		// Decoded unconditionally because the field is required; what happens on a mismatched tag
		// depends on DirectoryString.decode.
		this.partyName.decode(decoder, true, EDIPartyName.PARTY_NAME_TAG);
	}


	@Override
	public void toString(String indent, StringBuffer str) {
		// partyName is null only on an object that was neither decoded nor set, which is when the
		// absent-line branch below prints.
		str.append(indent + StringTable.get(5365));
		if (this.nameAssigner != null) {
			str.append(indent + StringTable.get(5387));
			this.nameAssigner.toString(indent + StringTable.get(5110), str);
			str.append('\n');
		} else {
			str.append(indent + StringTable.get(5404));
		}
		if (this.partyName != null) {
			str.append(indent + StringTable.get(5428));
			this.partyName.toString(indent + StringTable.get(5110), str);
			str.append('\n');
		} else {
			str.append(indent + StringTable.get(5442));
		}
	}


	public EDIPartyName setNameAssigner(DirectoryString theOtherNameAssigner) {
		this.nameAssigner = theOtherNameAssigner;
		return this;
	}


	public DirectoryString getNameAssigner() {
		return this.nameAssigner;
	}


	public boolean hasNameAssigner() {
		return this.nameAssigner != null;
	}


	public EDIPartyName removeNameAssigner() {
		this.nameAssigner = null;
		return this;
	}


	/**
	 * Null is rejected, and there is no remove method, so once partyName is set it stays non-null.
	 */
	public EDIPartyName setPartyName(DirectoryString thePartyName) {
		if (thePartyName == null) {
			throw new IllegalArgumentException(StringTable.get(5330));
		}
		this.partyName = thePartyName;
		return this;
	}


	public DirectoryString getPartyName() {
		return this.partyName;
	}


	public void accept(PKIX1Implicit88Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}


}
