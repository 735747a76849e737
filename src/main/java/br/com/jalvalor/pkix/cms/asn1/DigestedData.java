/*
 * Builds, encodes, decodes and prints a sequence of exactly four required parts in fixed order: a
 * version, a digest algorithm, the encapsulated content and the digest value. Sizing adds up the
 * children's freshly recalculated sizes, encoding writes them in the same order, and decoding
 * reads them back in that order into existing or new child objects. Setters reject null, and
 * sizing or encoding fails when any of the four parts is still unset. Each setter returns this, so
 * calls can be chained.
 */
package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class DigestedData extends ASN1Sequence {
	/**
	 * All four fields are mandatory on the wire; none has a presence flag, so null only means the
	 * field has not been set or decoded yet.
	 */
	private CMSVersion version;  
	private DigestAlgorithmIdentifier digestAlgorithm;  
	private EncapsulatedContentInfo encapContentInfo;  
	private Digest digest;  
	  



	/**
	 * Each child refreshes its size for this encoder before get_Size is read, and the four sizes
	 * are summed. For example, children of 3, 15, 40 and 22 bytes give a content size of 80. A
	 * missing field aborts with an unchecked RuntimeException instead of producing a wrong length.
	 */
	protected void recalculateContentSize(Encoder enc) {
		int size = 0;
		if (version == null) {
			throw new RuntimeException(StringDecoder.decode(32473));
		}
		version._recalculateSize(enc);
		size += version.get_Size();
		if (digestAlgorithm == null) {
			throw new RuntimeException(StringDecoder.decode(-23065));
		}
		digestAlgorithm._recalculateSize(enc);
		size += digestAlgorithm.get_Size();
		if (encapContentInfo == null) {
			throw new RuntimeException(StringDecoder.decode(184619));
		}
		encapContentInfo._recalculateSize(enc);
		size += encapContentInfo.get_Size();
		if (digest == null) {
			throw new RuntimeException(StringDecoder.decode(-23025));
		}
		digest._recalculateSize(enc);
		size += digest.get_Size();
		
		
		set_ContentSize(size);
	}
	
	/**
	 * Writes the children in the same order used for sizing and decoding; reordering here without
	 * changing decodeContent would make encoded data unreadable by this class.
	 */
	protected void encodeContent(Encoder enc) throws EncodingException {
		if (version == null) {
			throw new EncodingException(StringDecoder.decode(32473));
		}
		version._encode(enc);
		if (digestAlgorithm == null) {
			throw new EncodingException(StringDecoder.decode(-23065));
		}
		digestAlgorithm._encode(enc);
		if (encapContentInfo == null) {
			throw new EncodingException(StringDecoder.decode(184619));
		}
		encapContentInfo._encode(enc);
		if (digest == null) {
			throw new EncodingException(StringDecoder.decode(-23025));
		}
		digest._encode(enc);
	}
	
	
	/**
	 * Reads the four parts in order without using length, since none is optional. Existing child
	 * objects are reused as decode targets, so decoding into an already populated instance
	 * overwrites the children in place.
	 */
	protected void decodeContent(Decoder dec, int length) throws DecodingException {
		if (version == null) {
			version = new CMSVersion();
		}
		version._decode(dec);
		if (digestAlgorithm == null) {
			digestAlgorithm = new DigestAlgorithmIdentifier();
		}
		digestAlgorithm._decode(dec);
		if (encapContentInfo == null) {
			encapContentInfo = new EncapsulatedContentInfo();
		}
		encapContentInfo._decode(dec);
		if (digest == null) {
			digest = new Digest();
		}
		digest._decode(dec);
	}
	
	/**
	 * Writes a header, then for each field either its nested text under an extended prefix or a
	 * placeholder line when the field is null, so a partly built object can still be printed.
	 */
	public void toString(String prefix, StringBuffer sb) {
		sb.append(prefix + StringDecoder.decode(168609));
		if (version != null) {
			sb.append(prefix + StringDecoder.decode(30839));
			version.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else sb.append(prefix + StringDecoder.decode(30851));
		if (digestAlgorithm != null) {
			sb.append(prefix + StringDecoder.decode(-23141));
			digestAlgorithm.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else sb.append(prefix + StringDecoder.decode(-23121));
		if (encapContentInfo != null) {
			sb.append(prefix + StringDecoder.decode(184320));
			encapContentInfo.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else sb.append(prefix + StringDecoder.decode(184341));
		if (digest != null) {
			sb.append(prefix + StringDecoder.decode(-23094));
			digest.toString(prefix + StringDecoder.decode(16049), sb);
			sb.append('\n');
		} else sb.append(prefix + StringDecoder.decode(-23083));
	}
	

	/**
	 * Takes only the integer's value and wraps it in a new CMSVersion, instead of storing the
	 * argument itself.
	 */
	public DigestedData setVersion(ASN1Integer version) {
		if (version == null) {
			throw new IllegalArgumentException(StringDecoder.decode(31971));
		}
		this.version = new CMSVersion(version.getValue());
		return this;
	}


	public DigestedData setVersion(BigInteger version) {
		if (version == null) {
			throw new IllegalArgumentException(StringDecoder.decode(31971));
		}
		this.version = new CMSVersion(version);
		return this;
	}
	

	/**
	 * A primitive long cannot be null, so this overload has no null check.
	 */
	public DigestedData setVersion(long version) {
		this.version = new CMSVersion(version);
		return this;
	}


	public CMSVersion getVersion() {
		return version;
	}


	/**
	 * Keeps a reference to the given object, so later changes to it show up in this sequence.
	 */
	public DigestedData setDigestAlgorithm(DigestAlgorithmIdentifier digestAlgorithm) {
		if (digestAlgorithm == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-23202));
		}
		this.digestAlgorithm = digestAlgorithm;
		return this;
	}


	public DigestAlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}


	public DigestedData setEncapContentInfo(EncapsulatedContentInfo encapContentInfo) {
		if (encapContentInfo == null) {
			throw new IllegalArgumentException(StringDecoder.decode(184278));
		}
		this.encapContentInfo = encapContentInfo;
		return this;
	}


	public EncapsulatedContentInfo getEncapContentInfo() {
		return encapContentInfo;
	}


	public DigestedData setDigest(Digest digest) {
		if (digest == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-23234));
		}
		this.digest = digest;
		return this;
	}


	/**
	 * Each non-Digest overload wraps its input in a new Digest. The overload taking an ASN1Object
	 * can throw EncodingException, passed on from the Digest constructor.
	 */
	public DigestedData setDigest(byte[] bytes) {
		if (bytes == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-23234));
		}
		this.digest = new Digest(bytes);
		return this;
	}
	

	public DigestedData setDigest(ASN1Object value) throws EncodingException {
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-23234));
		}
		this.digest = new Digest(value);
		return this;
	}


	public DigestedData setDigest(ByteSource source) {
		if (source == null) {
			throw new IllegalArgumentException(StringDecoder.decode(-23234));
		}
		this.digest = new Digest(source);
		return this;
	}


	public Digest getDigest() {
		return digest;
	}


  /**
   * Accepts a visitor to be notified of the element 
   * decoded
   *
   * @param v the visitor to be notified of this object
   */
  public void accept(CryptographicMessageSyntaxVisitor v) throws VisitorException {
    v.visit(this);
  }

}
