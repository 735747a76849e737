package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;

/*-
 * CertStatus ::= SEQUENCE {
 *  certHash    OCTET STRING,
 * 	certReqId   INTEGER,
 *  statusInfo  PKIStatusInfo OPTIONAL
 * }
*/
public class CertStatus extends ASN1Sequence {
    /**
     * Shared prototype consulted only for its tag during decoding, so a field is recognised as
     * PKIStatusInfo without building a new instance each time; it is never filled with data.
     */
    public static final br.com.jalvalor.pkix.cmp.asn1.PKIStatusInfo STATUS_INFO_PROTO = new br.com.jalvalor.pkix.cmp.asn1.PKIStatusInfo();

	private br.com.jalvalor.asn1.ASN1OctetString certHash;
	private br.com.jalvalor.asn1.ASN1Integer certReqId;
	private br.com.jalvalor.pkix.cmp.asn1.PKIStatusInfo statusInfo;

	@Override
	protected void recalculateContentSize(final br.com.jalvalor.asn1.Encoder enc) {
		int size = 0;

		// Size of certHash field
		if (certHash == null)
			throw new RuntimeException(strings.StringTable.get(74718));
		// Each field is locked while its size is recomputed and read, so the size it reports is
		// the one it just calculated for this encoder.
		synchronized (certHash) {
			certHash._recalculateSize(enc);
			size += certHash.get_Size();
		}

		// Size of certReqId field
		if (certReqId == null)
			throw new RuntimeException(strings.StringTable.get(169849));
		synchronized (certReqId) {
			certReqId._recalculateSize(enc);
			size += certReqId.get_Size();
		}

		// Size of statusInfo field
		if (statusInfo != null) {
			synchronized (statusInfo) {
				statusInfo._recalculateSize(enc);
				size += statusInfo.get_Size();
			}
		}

		// Must be set before encoding, since the enclosing header uses this length; an absent
		// statusInfo contributes zero.
		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(final br.com.jalvalor.asn1.Encoder enc) throws br.com.jalvalor.asn1.EncodingException {

		if (certHash == null)
			throw new br.com.jalvalor.asn1.EncodingException(strings.StringTable.get(74718));
		certHash._encode(enc);
		if (certReqId == null)
			throw new br.com.jalvalor.asn1.EncodingException(strings.StringTable.get(169849));
		certReqId._encode(enc);
		if (statusInfo != null)
			statusInfo._encode(enc);
	}

	@Override
	protected void decodeContent(final br.com.jalvalor.asn1.Decoder dec, final int contentSize) throws br.com.jalvalor.asn1.DecodingException {
		// Position just past this SEQUENCE when the length is definite; with an indefinite length
		// contentSize is negative and this value is not used.
		int endOfMessage = dec.getPosition() + contentSize;

		if (certHash == null)
			certHash = new br.com.jalvalor.asn1.ASN1OctetString();
		certHash._decode(dec);
		if (certReqId == null)
			certReqId = new br.com.jalvalor.asn1.ASN1Integer();
		certReqId._decode(dec);

		// Optional trailing field is read only if bytes remain (definite length) or no
		// end-of-contents marker follows (indefinite length, contentSize < 0).
		if ((contentSize < 0 || dec.getPosition() < endOfMessage) && !dec.peekTag().equals(br.com.jalvalor.asn1.ASN1Constants.END_OF_CONTENT_TAG)) {
			// A next element with another tag is left unread and statusInfo is treated as absent.
			if (STATUS_INFO_PROTO.hasTag(dec.peekTag())) {
				if (statusInfo == null)
					statusInfo = new br.com.jalvalor.pkix.cmp.asn1.PKIStatusInfo();
				statusInfo._decode(dec);
			}
			else
				statusInfo = null;
		}
		else
			statusInfo = null;
	}
	
	@Override
	public void toString(final String indent, final StringBuffer sb) {
		sb.append(indent + strings.StringTable.get(169757));

		if (certHash != null) {
			sb.append(indent + strings.StringTable.get(74644));
			certHash.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(74657));

		if (certReqId != null) {
			sb.append(indent + strings.StringTable.get(169777));
			certReqId.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(169791));

		if (statusInfo != null) {
			sb.append(indent + strings.StringTable.get(169812));
			statusInfo.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(169827));
	}

	/*-
	 * certHash OCTET STRING property methods
	 */
	/**
	 * setter da propriedade certHash.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setCertHash(final br.com.jalvalor.asn1.ASN1OctetString value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(74591));
		certHash = value;
		return this;
	}

	/**
	 * setter da propriedade certHash.
	 * @param value array de bytes com o qual podermos construir um ASN1OctetString valor para a propriedade
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setCertHash(final byte[] value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(74591));
		certHash = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * setter da propriedade certHash.
	 * @param value encodable a ser encapsulado num OCTET STRING valor para a propriedade
	 * @return esta instancia de CertStatus
	 * @throws br.com.jalvalor.asn1.EncodingException se falhar o encoding do encodable
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setCertHash(final br.com.jalvalor.asn1.ASN1Object value) throws br.com.jalvalor.asn1.EncodingException {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(74591));
		certHash = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * setter da propriedade certHash.
	 * @param value source de bytes valor para a propriedade
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setCertHash(final br.com.jalvalor.asn1.ByteSource value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(74591));
		certHash = new br.com.jalvalor.asn1.ASN1OctetString(value);
		return this;
	}

	/**
	 * getter da propriedade certHash.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.asn1.ASN1OctetString getCertHash() {
		return certHash;
	}

	/*-
	 * certReqId INTEGER property methods
	 */
	/**
	 * setter da propriedade certReqId.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setCertReqId(final br.com.jalvalor.asn1.ASN1Integer value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(169722));
		certReqId = new br.com.jalvalor.asn1.ASN1Integer(value.getValue());
		return this;
	}

	/**
	 * setter da propriedade certReqId.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setCertReqId(final java.math.BigInteger value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(169722));
		certReqId = new br.com.jalvalor.asn1.ASN1Integer(value);
		return this;
	}

	/**
	 * setter da propriedade certReqId.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setCertReqId(final long value) {
		// A primitive long cannot be null, so no check is needed.
		certReqId = new br.com.jalvalor.asn1.ASN1Integer(value);
		return this;
	}

	/**
	 * getter da propriedade certReqId.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.asn1.ASN1Integer getCertReqId() {
		return certReqId;
	}

	/*-
	 * statusInfo PKIStatusInfo property methods
	 */
	/**
	 * setter da propriedade statusInfo.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus setStatusInfo(final br.com.jalvalor.pkix.cmp.asn1.PKIStatusInfo value) {
		// Null is accepted and means the optional field is omitted, same as removeStatusInfo.
		statusInfo = value;
		return this;
	}

	/**
	 * getter da propriedade statusInfo.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.pkix.cmp.asn1.PKIStatusInfo getStatusInfo() {
		return statusInfo;
	}

	/**
	 * usado para testar existencia da propriedade statusInfo.
	 * @return <code>true</code> se a propriedade existir, <code>false</code> caso contrário
	 */
	public boolean hasStatusInfo() {
		return (statusInfo != null);
	}

	/**
	 * remove a propriedade statusInfo.
	 * @return esta instancia de CertStatus
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertStatus removeStatusInfo() {
		statusInfo = null;
		return this;
	}
	public void accept(PKIXCMPVisitor visitor) throws br.com.jalvalor.asn1.VisitorException {
		visitor.visit(this);
	}
}
