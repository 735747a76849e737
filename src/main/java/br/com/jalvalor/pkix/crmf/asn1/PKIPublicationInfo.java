/*
 * Models a sequence of a required integer action followed by an optional PubInfos, and sizes,
 * encodes and decodes them in that order. Sizing and encoding throw when action is null. Decoding
 * always fills action and keeps pubInfos only when its tag follows within the content.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class PKIPublicationInfo extends ASN1Sequence {
	/**
	 * Prototype used only to test whether the next tag belongs to PubInfos during decoding.
	 */
	public static final PubInfos PUB_INFOS_PROTO = new PubInfos();
	
	private ASN1Integer action;
	private PubInfos pubInfos;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Sums the size of action and, if present, the size of pubInfos, each under the child's
		// monitor so the recalculation and the read stay together.
		int contentSize = 0;

		if (action != null) {
			synchronized(action) {
				action._recalculateSize(encoder);
				contentSize += action.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(171770));
		}
		if (pubInfos != null) {
			synchronized(pubInfos) {
				pubInfos._recalculateSize(encoder);
				contentSize += pubInfos.get_Size();
			}
		}
		set_ContentSize(contentSize);
	}
	
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		if (action != null) {
			action._encode(encoder);
		} else {
			throw new EncodingException(StringTable.lookup(171770));
		}
		if (pubInfos != null) {
			pubInfos._encode(encoder);
		}
	}
	
	@Override
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
		// endPos is taken before action is read. For contentLength 8 at position 30 it is 38; if
		// action spans 8 bytes, the position reaches 38 and pubInfos is cleared. With a negative
		// contentLength, the end-of-contents tag check decides instead.
		int endPos = contentLength + decoder.getPosition();
		if (action == null) {
			action = new ASN1Integer();
		}
		action._decode(decoder);
		// Stop at the end of a known-length content or at an end-of-contents marker
		if (contentLength >= 0 && decoder.getPosition() >= endPos
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			pubInfos = null;
			return;
		}
		// A next tag that PubInfos does not accept is left unread, and pubInfos becomes null.
		if (PUB_INFOS_PROTO.hasTag(decoder.peekTag())) {
			if (pubInfos == null) {
				pubInfos = new PubInfos();
			}
			pubInfos._decode(decoder);
		} else {
			pubInfos = null;
		}

	}

	@Override
	public void toString(String prefix, StringBuffer buffer) {

		buffer.append(prefix + StringTable.lookup(171680));
		if (action != null) {
			buffer.append(prefix + StringTable.lookup(171708));
			action.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(171719));
		}
		if (pubInfos != null) {
			buffer.append(prefix + StringTable.lookup(171737));
			pubInfos.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(171750));
		}

 	}
	
	public PKIPublicationInfo setAction(ASN1Integer action) {
		if (action == null) {
			throw new IllegalArgumentException(StringTable.lookup(171648));
		}
		// Stores a new ASN1Integer built from the argument's value, not the argument itself.
		this.action = new ASN1Integer(action.getValue());
		return this;
	}
	
	public PKIPublicationInfo setAction(BigInteger value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.lookup(171648));
		}
		this.action = new ASN1Integer(value);
		return this;
	}
	
	/**
	 * The long overload needs no null check; all three overloads replace action.
	 */
	public PKIPublicationInfo setAction(long value) {
		this.action = new ASN1Integer(value);
		return this;
	}
	
	public ASN1Integer getAction() {
		return action;
	}

	public PKIPublicationInfo setPubInfos(PubInfos pubInfos) {
		this.pubInfos = pubInfos;
		return this;
	}
	
	public PubInfos getPubInfos() {
		return pubInfos;
	}

	public boolean hasPubInfos() {
		return pubInfos != null;
	}

	public PKIPublicationInfo removePubInfos() {
		pubInfos = null;
		return this;
	}
	
	public void accept(PKIXCRMFVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
