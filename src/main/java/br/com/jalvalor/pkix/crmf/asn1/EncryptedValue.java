/*
 * Models a sequence of five optional tagged fields followed by one required bit string, and
 * converts it to and from encoded form through the base sequence class. The base class drives the
 * calls. recalculateContentSize sums the sizes of the children, encodeContent writes the present
 * children in a fixed order, and decodeContent reads them back in that same order. The fields are
 * the only state, set through fluent setters that return this. Every method treats a null field as
 * absent except for encValue, whose absence makes sizing and encoding throw.
 */
package br.com.jalvalor.pkix.crmf.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class EncryptedValue extends ASN1Sequence {
	/**
	 * Tags for the optional fields, numbered 0 to 4 in the order they are sized, written and read;
	 * encValue has no tag here and uses its own default.
	 */
	public static final Tag INTENDED_ALG_TAG = new Tag(0x02, 0);
	public static final Tag SYMM_ALG_TAG = new Tag(0x02, 1);
	public static final Tag ENC_SYMM_KEY_TAG = new Tag(0x02, 2);
	public static final Tag KEY_ALG_TAG = new Tag(0x02, 3);
	public static final Tag VALUE_HINT_TAG = new Tag(0x02, 4);
	
	private AlgorithmIdentifier intendedAlg;
	private AlgorithmIdentifier symmAlg;
	private CommomBitString encSymmKey;
	private AlgorithmIdentifier keyAlg;
	private ASN1OctetString valueHint;
	/**
	 * Required field: setEncValue rejects null, but a new instance starts with it null, so it must
	 * be set or decoded before sizing or encoding.
	 */
	private CommomBitString encValue;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Content size is the sum of the full encoded sizes of the present children; for example,
		// children of sizes 15, 12 and 70 give 97.
		int contentSize = 0;

		if (intendedAlg != null) {
			// Holding the child's monitor keeps its recalculation and the get_Size read together,
			// so another thread locking the same child cannot change the size between them.
			synchronized(intendedAlg) {
				intendedAlg.recalculateSize(encoder, false, INTENDED_ALG_TAG);
				contentSize += intendedAlg.get_Size();
			}
		}
		if (symmAlg != null) {
			synchronized(symmAlg) {
				symmAlg.recalculateSize(encoder, false, SYMM_ALG_TAG);
				contentSize += symmAlg.get_Size();
			}
		}
		if (encSymmKey != null) {
			synchronized(encSymmKey) {
				encSymmKey.recalculateSize(encoder, false, ENC_SYMM_KEY_TAG);
				contentSize += encSymmKey.get_Size();
			}
		}
		if (keyAlg != null) {
			synchronized(keyAlg) {
				keyAlg.recalculateSize(encoder, false, KEY_ALG_TAG);
				contentSize += keyAlg.get_Size();
			}
		}
		if (valueHint != null) {
			synchronized(valueHint) {
				valueHint.recalculateSize(encoder, false, VALUE_HINT_TAG);
				contentSize += valueHint.get_Size();
			}
		}
		// encValue is sized with its own default tag, and a missing value throws here instead of
		// producing a shorter sequence.
		if (encValue != null) {
			synchronized(encValue) {
				encValue._recalculateSize(encoder);
				contentSize += encValue.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.lookup(172063));
		}

		set_ContentSize(contentSize);
	}
	
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {

		// The writing order must match the order decodeContent expects; reordering these blocks
		// would produce output this class cannot read back.
		if (intendedAlg != null) {
			intendedAlg.encode(encoder, false, INTENDED_ALG_TAG);
		}
		if (symmAlg != null) {
			symmAlg.encode(encoder, false, SYMM_ALG_TAG);
		}
		if (encSymmKey != null) {
			encSymmKey.encode(encoder, false, ENC_SYMM_KEY_TAG);
		}
		if (keyAlg != null) {
			keyAlg.encode(encoder, false, KEY_ALG_TAG);
		}
		if (valueHint != null) {
			valueHint.encode(encoder, false, VALUE_HINT_TAG);
		}
		if (encValue != null) {
			encValue._encode(encoder);
		} else {
			throw new EncodingException(StringTable.lookup(172063));
		}
	}
	
	@Override
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
		
		// Each optional field is matched only if its tag is the next one in the stream, so a field
		// that appears out of this order is not recognised. Existing child objects are reused and
		// refilled. A field whose tag is absent is set to null, so values from an earlier decode
		// do not survive.
		if (decoder.peekTag().equals(INTENDED_ALG_TAG)) {
			if (intendedAlg == null) {
				intendedAlg = new AlgorithmIdentifier();
			}
			intendedAlg.decode(decoder, false, INTENDED_ALG_TAG);
		} else {
			intendedAlg = null;
		}
		if (decoder.peekTag().equals(SYMM_ALG_TAG)) {
			if (symmAlg == null) {
				symmAlg = new AlgorithmIdentifier();
			}
			symmAlg.decode(decoder, false, SYMM_ALG_TAG);
		} else {
			symmAlg = null;
		}
		if (decoder.peekTag().equals(ENC_SYMM_KEY_TAG)) {
			if (encSymmKey == null) {
				encSymmKey = new CommomBitString();
			}
			encSymmKey.decode(decoder, false, ENC_SYMM_KEY_TAG);
		} else {
			encSymmKey = null;
		}
		if (decoder.peekTag().equals(KEY_ALG_TAG)) {
			if (keyAlg == null) {
				keyAlg = new AlgorithmIdentifier();
			}
			keyAlg.decode(decoder, false, KEY_ALG_TAG);
		} else {
			keyAlg = null;
		}
		if (decoder.peekTag().equals(VALUE_HINT_TAG)) {
			if (valueHint == null) {
				valueHint = new ASN1OctetString();
			}
			valueHint.decode(decoder, false, VALUE_HINT_TAG);
		} else {
			valueHint = null;
		}
		if (encValue == null) {
			encValue = new CommomBitString();
		}
		encValue._decode(decoder);

	}

	@Override
	public void toString(String prefix, StringBuffer buffer) {

		// Writes a header line, then for each field either a label followed by the child's dump
		// under a longer prefix, or an absent marker; a null encValue also gets a marker here
		// instead of failing.
		buffer.append(prefix + StringTable.lookup(171835));
		if (intendedAlg != null) {
			buffer.append(prefix + StringTable.lookup(171859));
			intendedAlg.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(171875));
		}
		if (symmAlg != null) {
			buffer.append(prefix + StringTable.lookup(171898));
			symmAlg.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(171910));
		}
		if (encSymmKey != null) {
			buffer.append(prefix + StringTable.lookup(171929));
			encSymmKey.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(171944));
		}
		if (keyAlg != null) {
			buffer.append(prefix + StringTable.lookup(171966));
			keyAlg.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(171977));
		}
		if (valueHint != null) {
			buffer.append(prefix + StringTable.lookup(171995));
			valueHint.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(172009));
		}
		if (encValue != null) {
			buffer.append(prefix + StringTable.lookup(172030));
			encValue.toString(prefix + StringTable.lookup(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(prefix + StringTable.lookup(172043));
		}

 	}
	
	/**
	 * The setters, removers and has checks for the optional fields work on the reference only: the
	 * caller's object is stored as given, and null is allowed, meaning absent.
	 */
	public EncryptedValue setIntendedAlg(AlgorithmIdentifier intendedAlg) {
		this.intendedAlg = intendedAlg;
		return this;
	}
	
	public AlgorithmIdentifier getIntendedAlg() {
		return intendedAlg;
	}

	public boolean hasIntendedAlg() {
		return intendedAlg != null;
	}

	public EncryptedValue removeIntendedAlg() {
		intendedAlg = null;
		return this;
	}
	
	public EncryptedValue setSymmAlg(AlgorithmIdentifier symmAlg) {
		this.symmAlg = symmAlg;
		return this;
	}
	
	public AlgorithmIdentifier getSymmAlg() {
		return symmAlg;
	}

	public boolean hasSymmAlg() {
		return symmAlg != null;
	}

	public EncryptedValue removeSymmAlg() {
		symmAlg = null;
		return this;
	}
	
	public EncryptedValue setEncSymmKey(CommomBitString encSymmKey) {
		this.encSymmKey = encSymmKey;
		return this;
	}
	
	public CommomBitString getEncSymmKey() {
		return encSymmKey;
	}

	public boolean hasEncSymmKey() {
		return encSymmKey != null;
	}

	public EncryptedValue removeEncSymmKey() {
		encSymmKey = null;
		return this;
	}
	
	public EncryptedValue setKeyAlg(AlgorithmIdentifier keyAlg) {
		this.keyAlg = keyAlg;
		return this;
	}
	
	public AlgorithmIdentifier getKeyAlg() {
		return keyAlg;
	}

	public boolean hasKeyAlg() {
		return keyAlg != null;
	}

	public EncryptedValue removeKeyAlg() {
		keyAlg = null;
		return this;
	}
	
	public EncryptedValue setValueHint(ASN1OctetString valueHint) {
		this.valueHint = valueHint;
		return this;
	}

	/**
	 * The byte[], ASN1Object and ByteSource overloads wrap the argument in a new ASN1OctetString;
	 * the ASN1Object form passes on any EncodingException from that constructor.
	 */
	public EncryptedValue setValueHint(byte[] valueHint) {
		this.valueHint = new ASN1OctetString(valueHint);
		return this;
	}

	public EncryptedValue setValueHint(ASN1Object valueHint) throws EncodingException {
		this.valueHint = new ASN1OctetString(valueHint);
		return this;
	}

	public EncryptedValue setValueHint(ByteSource valueHint) {
		this.valueHint = new ASN1OctetString(valueHint);
		return this;
	}

	public ASN1OctetString getValueHint() {
		return valueHint;
	}

	public boolean hasValueHint() {
		return valueHint != null;
	}

	public EncryptedValue removeValueHint() {
		valueHint = null;
		return this;
	}
	
	/**
	 * The only setter that rejects null, because encValue must be present; no remover exists for
	 * it.
	 */
	public EncryptedValue setEncValue(CommomBitString encValue) {
		if (encValue == null) {
			throw new IllegalArgumentException(StringTable.lookup(171801));
		}
		this.encValue = encValue;
		return this;
	}
	
	public CommomBitString getEncValue() {
		return encValue;
	}

	public void accept(PKIXCRMFVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
