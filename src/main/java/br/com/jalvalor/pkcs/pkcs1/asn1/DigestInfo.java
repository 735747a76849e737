/*
 * Models an ASN.1 SEQUENCE holding an AlgorithmIdentifier followed by an OCTET STRING digest,
 * built on the size, encode and decode hooks of ASN1Sequence. Callers must fill both fields
 * through the chained setters before sizing or encoding, because recalculateContentSize and
 * encodeContent throw when either field is null. decodeContent instead creates any missing field
 * and decodes into it. All three hooks handle the fields in the same order, algorithm then digest,
 * which is the order the encoding holds them in.
 */
package br.com.jalvalor.pkcs.pkcs1.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

public class DigestInfo extends ASN1Sequence {
	
	private AlgorithmIdentifier digestAlgorithm;
	private ASN1OctetString digest;

	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// Content size is the sum of each child's size, as get_Size reports it after the child
		// recomputes it; for example, a 15-byte algorithm identifier and a 22-byte digest give 37.
		int digestInfoLenght = 0;
		
		
		/*
		 * digestAlgorithm
		 */
		if (digestAlgorithm == null)
			throw new RuntimeException(StringTable.get(22801));
		
		// The child's lock is held across the recompute and the read, so other code synchronizing
		// on the same object cannot change its size in between.
		synchronized(digestAlgorithm) {
			this.digestAlgorithm._recalculateSize(encoder);
			digestInfoLenght += digestAlgorithm.get_Size();
		}
		
		/*
		 * digest
		 */
		if (digest == null)
			throw new RuntimeException(StringTable.get(-26396));
		
		synchronized(digest) {
			this.digest._recalculateSize(encoder);
			digestInfoLenght += digest.get_Size();
		}
		
		//Finalmente, definindo tamanho da SEQUENCE.
		this.set_ContentSize(digestInfoLenght);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		/*
		 * digestAlgorithm
		 */
		if (digestAlgorithm == null)
			throw new EncodingException(StringTable.get(22801));
		this.digestAlgorithm._encode(encoder);
		
		/*
		 * digest
		 */
		if (digest == null)
			throw new EncodingException(StringTable.get(-26396));
		this.digest._encode(encoder);
	}

	@Override
	protected void decodeContent(Decoder decoder, int contentLength) throws DecodingException {
			
		/*
		 * digestAlgorithm
		 */
		if (digestAlgorithm == null)
			this.digestAlgorithm = new AlgorithmIdentifier();
		// An existing field object is decoded into in place, so an identifier passed earlier to
		// setDigestAlgorithm is overwritten rather than replaced.
		this.digestAlgorithm._decode(decoder);
		
		/*
		 * digest
		 */
		if (digest == null)
			this.digest = new ASN1OctetString();
		this.digest._decode(decoder);	
		
	}

	@Override
	public void toString(String tab, StringBuffer sb) {
		sb.append(tab + StringTable.get(-26445));
		
		
		/*
		 * digestAlgorithm
		 */
		if (digestAlgorithm != null) {
			sb.append(tab + StringTable.get(22670));
			// Each present field prints a label, then its contents one indent level deeper; a null
			// field prints a placeholder line instead.
			digestAlgorithm.toString(tab + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(tab + StringTable.get(22690));
		
		
		/*
		 * digest
		 */
		if (digest != null) {
			sb.append(tab + StringTable.get(-26425));
			digest.toString(tab + StringTable.get(5110), sb);
			sb.append('\n');
		} else
			sb.append(tab + StringTable.get(-26414));
	}

	public DigestInfo setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm) {
		if (digestAlgorithm == null)
			throw new IllegalArgumentException(StringTable.get(22455));
		this.digestAlgorithm = digestAlgorithm;
		return this;
	}
	
	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public DigestInfo setDigest(ASN1OctetString digest) {
		if (digest == null)
			throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = digest;
		return this;
	}
	
	/**
	 * This overload and the next two reject null and wrap their input in a new ASN1OctetString;
	 * the ASN1Object form can throw EncodingException from that constructor.
	 */
	public DigestInfo setDigest(byte[] digest) {
		if (digest == null)
			throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = new ASN1OctetString(digest);
		return this;		
	}
	
	public DigestInfo setDigest(ASN1Object encodableDigest) throws EncodingException {
		if (encodableDigest == null)
			throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = new ASN1OctetString(encodableDigest);
		return this;	
	}

	public DigestInfo setDigest(ByteSource dataIn) {
		if (dataIn == null)
			throw new IllegalArgumentException(StringTable.get(-26477));
		this.digest = new ASN1OctetString(dataIn);
		return this;
	}
	
	public ASN1OctetString getDigest() {
		return digest;
	}

	/**
	 * Double dispatch: visit(this) resolves to the DigestInfo overload, and the
	 * PKCS1AbstractVisitor version does nothing.
	 */
	public void accept(PKCS1Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
