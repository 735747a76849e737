/*
 * Holds a public key as a required algorithm identifier followed by a bit string with the key.
 * Size recalculation, encoding and decoding visit the two parts in that order, and decoding reads
 * them by position. A null part makes size recalculation and encoding throw, while toString prints
 * a placeholder line for it.
 */
package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class OriginatorPublicKey extends ASN1Sequence {

	private AlgorithmIdentifier algorithm;
	private CommomBitString publicKey;

	/**
	 * Sums the two parts' freshly computed sizes; a 15-byte identifier and a 70-byte bit string
	 * give a content size of 85.
	 */
	protected void recalculateContentSize(Encoder e) {
		int length = 0;
		// algorithm
		if (algorithm != null) {
			synchronized (algorithm) {
				algorithm._recalculateSize(e);
				length += algorithm.get_Size();
			}
		} else {
			// Unchecked here, while encodeContent reports the same missing part as an
			// EncodingException.
			throw new RuntimeException(StringTable.get(16519));
		}
		// publicKey
		if (publicKey != null) {
			synchronized (publicKey) {
				publicKey._recalculateSize(e);
				length += publicKey.get_Size();
			}
		} else {
			throw new RuntimeException(StringTable.get(87476));
		}
		set_ContentSize(length);
	}

	protected void encodeContent(Encoder e) throws EncodingException {
		// algorithm
		if (algorithm != null) {
			 algorithm._encode(e);
		} else {
			throw new EncodingException(StringTable.get(16519));
		}
		// publicKey
		if (publicKey != null) {
			 publicKey._encode(e);
		} else {
			throw new EncodingException(StringTable.get(87476));
		}
	}

	/**
	 * Decodes the identifier and then the bit string with no tag checks and without using length;
	 * existing part objects are reused.
	 */
	protected void decodeContent(Decoder d, int length) throws DecodingException {
		// algorithm
		if (algorithm == null) {
			algorithm = new AlgorithmIdentifier();
		}
		 algorithm._decode(d);
		// publicKey
		if (publicKey == null) {
			publicKey = new CommomBitString();
		}
		 publicKey._decode(d);
	}

	public void toString(String indentString, StringBuffer strBuf) {
		strBuf.append(indentString + StringTable.get(87412));
		if (algorithm != null) {
			strBuf.append(indentString + StringTable.get(16369));
			algorithm.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(16383));
		}
		if (publicKey != null) {
			strBuf.append(indentString + StringTable.get(87441));
			publicKey.toString(indentString + StringTable.get(5110), strBuf);
			strBuf.append('\n');
		} else {
			strBuf.append(indentString + StringTable.get(87455));
		}
	}

	public OriginatorPublicKey setAlgorithm(AlgorithmIdentifier algorithm) {
		if (algorithm == null) {
			throw new IllegalArgumentException(StringTable.get(16304));
		} else {
			// Stores the caller's object itself rather than a copy; setPublicKey does the same.
			this.algorithm = algorithm;
			return this;
		}
	}

	public AlgorithmIdentifier getAlgorithm() {
		return algorithm;
	}

	public OriginatorPublicKey setPublicKey(CommomBitString publicKey) {
		if (publicKey == null) {
			throw new IllegalArgumentException(StringTable.get(87377));
		} else {
			this.publicKey = publicKey;
			return this;
		}
	}

	public CommomBitString getPublicKey() {
		return publicKey;
	}

	public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
