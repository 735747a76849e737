/*
 * Models an ASN.1 SEQUENCE of three AlgorithmIdentifier fields: a hash function, a mask generation
 * function and a source function, each carried under its own Tag constant. Sizing, encoding and
 * decoding walk the fields in the same order and pass each field the same tag and a true flag. A
 * change to one field's tag or flag must therefore be made in all three places, or decoding will
 * not match what was encoded. All three fields are required for sizing and encoding, while
 * decoding creates any that are missing.
 */
package br.com.jalvalor.pkcs.pkcs1.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class RSAESOAEPParams extends ASN1Sequence {

	//Constantes com Tag que identificam cada campo.
	public static final Tag HASH_FUNC_TAG = new Tag(2, 0);
	/**
	 * The tags differ only in their second argument, which gives each field a distinct tag within
	 * the sequence.
	 */
	public static final Tag MASK_GEN_FUNC_TAG = new Tag(2, 1);
	public static final Tag PSOURCE_FUNC_TAG = new Tag(2, 2);
	
	private AlgorithmIdentifier hashFunc;
	private AlgorithmIdentifier maskGenFunc;
	private AlgorithmIdentifier pSourceFunc;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Content length is the sum of the three fields' sizes as recomputed under their tags; for
		// example, sizes of 15, 20 and 12 bytes give 47.
		int paramsLength = 0;
		
		/*
		 * hashFunc.
		 */
		if (hashFunc == null)
			throw new RuntimeException(StringTable.get(249411));
		this.hashFunc.recalculateSize(encoder, true, HASH_FUNC_TAG);
		paramsLength += this.hashFunc.get_Size();
		
		/*
		 * maskGenFunc.
		 */
		if (maskGenFunc == null)
			throw new RuntimeException(StringTable.get(249444));
		this.maskGenFunc.recalculateSize(encoder, true, MASK_GEN_FUNC_TAG);
		paramsLength += this.maskGenFunc.get_Size();
		
		/*
		 * pSourceFunc.
		 */
		if (pSourceFunc == null)
			throw new RuntimeException(StringTable.get(249480));
		this.pSourceFunc.recalculateSize(encoder, true, PSOURCE_FUNC_TAG);
		paramsLength += this.pSourceFunc.get_Size();
		
		//Finalmente, definindo tamanho da SEQUENCE.
		this.set_ContentSize(paramsLength);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		/*
		 * hashFunc.
		 */
		if (hashFunc == null)
			throw new EncodingException(StringTable.get(249411));
		// Encoding stops at the first null field with an EncodingException, so a null maskGenFunc
		// or pSourceFunc is detected only after the earlier fields were already written to the
		// encoder.
		this.hashFunc.encode(encoder, true, HASH_FUNC_TAG);
		
		/*
		 * maskGenFunc.
		 */
		if (maskGenFunc == null)
			throw new EncodingException(StringTable.get(249444));
		this.maskGenFunc.encode(encoder, true, MASK_GEN_FUNC_TAG);
		
		/*
		 * pSourceFunc.
		 */
		if (pSourceFunc == null)
			throw new EncodingException(StringTable.get(249480));
		this.pSourceFunc.encode(encoder, true, PSOURCE_FUNC_TAG);
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
		/*
		 * hashFunc
		 */
		if (hashFunc == null)
			hashFunc = new AlgorithmIdentifier();
		// Existing field objects are decoded into in place, so identifiers handed to the setters
		// earlier are overwritten rather than replaced.
		this.hashFunc.decode(decoder, true, HASH_FUNC_TAG);
		
		/*
		 * maskGenFunc
		 */
		if (maskGenFunc == null)
			maskGenFunc = new AlgorithmIdentifier();
		this.maskGenFunc.decode(decoder, true, MASK_GEN_FUNC_TAG);
		
		/*
		 * pSourceFunc
		 */
		if (pSourceFunc == null)
			pSourceFunc = new AlgorithmIdentifier();
		this.pSourceFunc.decode(decoder, true, PSOURCE_FUNC_TAG);
	}

	@Override
	public void toString(String tab, StringBuffer sb) {
		sb.append(tab + StringTable.get(249275));
		
		/*
		 * hashFunc.
		 */
		if (hashFunc != null) {
			sb.append(tab + StringTable.get(249300));
			// Each present field prints a label, then its contents one indent level deeper; a null
			// field prints a placeholder line instead.
			hashFunc.toString(tab + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(tab + StringTable.get(249313));
		
		/*
		 * maskGenFunc.
		 */
		if (maskGenFunc != null) {
			sb.append(tab + StringTable.get(249333));
			maskGenFunc.toString(tab + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(tab + StringTable.get(249349));
		
		/*
		 * pSourceFunc.
		 */
		if (pSourceFunc != null) {
			sb.append(tab + StringTable.get(249372));
			pSourceFunc.toString(tab + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(tab + StringTable.get(249388));
	}

	/**
	 * Each setter rejects null with IllegalArgumentException and returns this, so calls can be
	 * chained.
	 */
	public RSAESOAEPParams setHashFunc(AlgorithmIdentifier hashFunc) {
		if (hashFunc == null)
			throw new IllegalArgumentException(StringTable.get(249241));
		this.hashFunc = hashFunc;
		return this;
	}
	
	public AlgorithmIdentifier getHashFunc() {
		return this.hashFunc;
	}
	
	public RSAESOAEPParams setMaskGenFunc(AlgorithmIdentifier maskGenFunc) {
		if (maskGenFunc == null)
			throw new IllegalArgumentException(StringTable.get(249204));
		this.maskGenFunc = maskGenFunc;
		return this;
	}
	
	public AlgorithmIdentifier getMaskGenFunc() {
		return this.maskGenFunc;
	}

	public RSAESOAEPParams setPSourceFunc(AlgorithmIdentifier pSourceFunc) {
		if (pSourceFunc == null)
			throw new IllegalArgumentException(StringTable.get(249167));
		this.pSourceFunc = pSourceFunc;
		return this;
	}
	
	public AlgorithmIdentifier getPSourceFunc() {
		return this.pSourceFunc;
	}

	/**
	 * Double dispatch: visit(this) resolves to the RSAESOAEPParams overload of the visitor.
	 */
	public void accept(PKCS1Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
