package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;

/*-
 * Challenge ::= SEQUENCE {
 * 	owf         AlgorithmIdentifier OPTIONAL,
 * 	witness     OCTET STRING,
 * 	challenge   OCTET STRING
 * }
*/
public class Challenge extends ASN1Sequence {	
	/**
	 * Prototype used only to test whether the first element carries AlgorithmIdentifier's tag,
	 * which tells if the optional owf is present.
	 */
	public static final br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier OWF_PROTO = new br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier();
	
	private br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier owf;
	private br.com.jalvalor.asn1.ASN1OctetString witness;
	private br.com.jalvalor.asn1.ASN1OctetString challenge;

	@Override
	protected void recalculateContentSize(final br.com.jalvalor.asn1.Encoder enc) {
		int size = 0;

		// Size of owf field
		if (owf != null) {
			synchronized (owf) {
				owf._recalculateSize(enc);
				size += owf.get_Size();
			}
		}

		// Size of witness field
		if (witness == null)
			throw new RuntimeException(strings.StringTable.get(172349));
		synchronized (witness) {
			witness._recalculateSize(enc);
			size += witness.get_Size();
		}

		// Size of challenge field
		if (challenge == null)
			throw new RuntimeException(strings.StringTable.get(172381));
		synchronized (challenge) {
			challenge._recalculateSize(enc);
			size += challenge.get_Size();
		}

		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(final br.com.jalvalor.asn1.Encoder enc) throws br.com.jalvalor.asn1.EncodingException {
		// owf comes first in the SEQUENCE, so it is written before the two required OCTET STRINGs
		// when present.
		if (owf != null)
			owf._encode(enc);
		if (witness == null)
			throw new br.com.jalvalor.asn1.EncodingException(strings.StringTable.get(172349));
		witness._encode(enc);
		if (challenge == null)
			throw new br.com.jalvalor.asn1.EncodingException(strings.StringTable.get(172381));
		challenge._encode(enc);
	}

	@Override
	protected void decodeContent(final br.com.jalvalor.asn1.Decoder dec, final int contentSize) throws br.com.jalvalor.asn1.DecodingException {
		// If the first element is an OCTET STRING, owf is absent and that element is decoded as
		// witness.
		if (OWF_PROTO.hasTag(dec.peekTag())) {
			if (owf == null)
				owf = new br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier();
			owf._decode(dec);
		}
		else
			owf = null;
		// witness and challenge are both OCTET STRINGs and can only be told apart by position, so
		// their order must stay fixed.
		if (witness == null)
			witness = new br.com.jalvalor.asn1.ASN1OctetString();
		witness._decode(dec);
		if (challenge == null)
			challenge = new br.com.jalvalor.asn1.ASN1OctetString();
		challenge._decode(dec);
	}
	
	@Override
	public void toString(final String indent, final StringBuffer sb) {
		// Missing fields are reported with a marker line, not skipped, so the dump layout stays
		// fixed.
		sb.append(indent + strings.StringTable.get(172241));

		if (owf != null) {
			sb.append(indent + strings.StringTable.get(172260));
			owf.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(172268));

		if (witness != null) {
			sb.append(indent + strings.StringTable.get(172283));
			witness.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(172295));

		if (challenge != null) {
			sb.append(indent + strings.StringTable.get(172314));
			challenge.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(172328));
	}

	/*-
	 * owf AlgorithmIdentifier property methods
	 */
	/**
	 * setter da propriedade owf.
	 * @param value valor para a propriedade
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setOwf(final br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier value) {
		// Null is accepted and removes the optional owf.
		owf = value;
		return this;
	}

	/**
	 * getter da propriedade owf.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier getOwf() {
		return owf;
	}

	/**
	 * usado para testar existencia da propriedade owf.
	 * @return <code>true</code> se a propriedade existir, <code>false</code> caso contrário
	 */
	public boolean hasOwf() {
		return (owf != null);
	}

	/**
	 * remove a propriedade owf.
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge removeOwf() {
		owf = null;
		return this;
	}

	/*-
	 * witness OCTET STRING property methods
	 */
	/**
	 * setter da propriedade witness.
	 * @param value valor para a propriedade
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setWitness(final br.com.jalvalor.asn1.ASN1OctetString value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172208));
		witness = value;
		return this;
	}

	/**
	 * setter da propriedade witness.
	 * @param value array de bytes com o qual podermos construir um ASN1OctetString valor para a propriedade
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setWitness(final byte[] value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172208));
		witness = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * setter da propriedade witness.
	 * @param value encodable a ser encapsulado num OCTET STRING valor para a propriedade
	 * @return esta instancia de Challenge
	 * @throws br.com.jalvalor.asn1.EncodingException se falhar o encoding do encodable
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setWitness(final br.com.jalvalor.asn1.ASN1Object value) throws br.com.jalvalor.asn1.EncodingException {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172208));
		witness = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * setter da propriedade witness.
	 * @param value source de bytes valor para a propriedade
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setWitness(final br.com.jalvalor.asn1.ByteSource value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172208));
		witness = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * getter da propriedade witness.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.asn1.ASN1OctetString getWitness() {
		return witness;
	}

	/*-
	 * challenge OCTET STRING property methods
	 */
	/**
	 * setter da propriedade challenge.
	 * @param value valor para a propriedade
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setChallenge(final br.com.jalvalor.asn1.ASN1OctetString value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172173));
		challenge = value;
		return this;
	}

	/**
	 * setter da propriedade challenge.
	 * @param value array de bytes com o qual podermos construir um ASN1OctetString valor para a propriedade
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setChallenge(final byte[] value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172173));
		challenge = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * setter da propriedade challenge.
	 * @param value encodable a ser encapsulado num OCTET STRING valor para a propriedade
	 * @return esta instancia de Challenge
	 * @throws br.com.jalvalor.asn1.EncodingException se falhar o encoding do encodable
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setChallenge(final br.com.jalvalor.asn1.ASN1Object value) throws br.com.jalvalor.asn1.EncodingException {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172173));
		challenge = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * setter da propriedade challenge.
	 * @param value source de bytes valor para a propriedade
	 * @return esta instancia de Challenge
	 */
	public br.com.jalvalor.pkix.cmp.asn1.Challenge setChallenge(final br.com.jalvalor.asn1.ByteSource value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(172173));
		challenge = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * getter da propriedade challenge.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.asn1.ASN1OctetString getChallenge() {
		return challenge;
	}
	public void accept(PKIXCMPVisitor visitor) throws br.com.jalvalor.asn1.VisitorException {
		visitor.visit(this);
	}
}
