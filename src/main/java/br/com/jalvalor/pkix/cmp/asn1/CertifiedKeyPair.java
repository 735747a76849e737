package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;

/*-
 * CertifiedKeyPair ::= SEQUENCE {
 *      certOrEncCert       CertOrEncCert,
 *      privateKey      [0] EncryptedValue OPTIONAL,
        -- see [CRMF] for comment on encoding
 *      publicationInfo [1] PKIPublicationInfo OPTIONAL
   } 
*/
public class CertifiedKeyPair extends ASN1Sequence {
    /**
     * Context-specific tags [0] and [1] for the optional fields; tag class 2 is used, and both are
     * distinct so either field can be identified while decoding.
     */
    public static final br.com.jalvalor.asn1.Tag PRIVATE_KEY_TAG = new br.com.jalvalor.asn1.Tag(2, 0);
    public static final br.com.jalvalor.asn1.Tag PUBLICATION_INFO_TAG = new br.com.jalvalor.asn1.Tag(2, 1);

	private br.com.jalvalor.pkix.cmp.asn1.CertOrEncCert certOrEncCert;
	private br.com.jalvalor.pkix.crmf.asn1.EncryptedValue privateKey;
	private br.com.jalvalor.pkix.crmf.asn1.PKIPublicationInfo publicationInfo;

	@Override
	protected void recalculateContentSize(final br.com.jalvalor.asn1.Encoder enc) {
		int size = 0;

		// Size of certOrEncCert field
		if (certOrEncCert == null)
			throw new RuntimeException(strings.StringTable.get(172135));
		synchronized (certOrEncCert) {
			certOrEncCert._recalculateSize(enc);
			size += certOrEncCert.get_Size();
		}

		// Size of privateKey field
		if (privateKey != null) {
			synchronized (privateKey) {
				// The tagged size includes the [0] wrapper, so it must match the form used in
				// encodeContent and decodeContent.
				privateKey.recalculateSize(enc, true, PRIVATE_KEY_TAG);
				size += privateKey.get_Size();
			}
		}

		// Size of publicationInfo field
		if (publicationInfo != null) {
			synchronized (publicationInfo) {
				publicationInfo.recalculateSize(enc, true, PUBLICATION_INFO_TAG);
				size += publicationInfo.get_Size();
			}
		}

		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(final br.com.jalvalor.asn1.Encoder enc) throws br.com.jalvalor.asn1.EncodingException {

		if (certOrEncCert == null)
			throw new br.com.jalvalor.asn1.EncodingException(strings.StringTable.get(172135));
		certOrEncCert._encode(enc);

		if (privateKey != null)
			privateKey.encode(enc, true, PRIVATE_KEY_TAG);

		if (publicationInfo != null)
			publicationInfo.encode(enc, true, PUBLICATION_INFO_TAG);
	}

	@Override
	protected void decodeContent(final br.com.jalvalor.asn1.Decoder dec, final int contentSize) throws br.com.jalvalor.asn1.DecodingException {
		int endOfMessage = dec.getPosition() + contentSize;

		if (certOrEncCert == null)
			certOrEncCert = new br.com.jalvalor.pkix.cmp.asn1.CertOrEncCert();
		certOrEncCert._decode(dec);

		if ((contentSize < 0 || dec.getPosition() < endOfMessage) && !dec.peekTag().equals(br.com.jalvalor.asn1.ASN1Constants.END_OF_CONTENT_TAG)) {
			// Any other tag means privateKey is absent; the element is left for the
			// publicationInfo check.
			if (dec.peekTag().equals(PRIVATE_KEY_TAG)) {
				if (privateKey == null)
					privateKey = new br.com.jalvalor.pkix.crmf.asn1.EncryptedValue();
				privateKey.decode(dec, true, PRIVATE_KEY_TAG);
			}
			else
				privateKey = null;
		}
		else
			privateKey = null;

		// Checked again because decoding privateKey may have consumed the last element.
		if ((contentSize < 0 || dec.getPosition() < endOfMessage) && !dec.peekTag().equals(br.com.jalvalor.asn1.ASN1Constants.END_OF_CONTENT_TAG))
			if (dec.peekTag().equals(PUBLICATION_INFO_TAG)) {
				if (publicationInfo == null)
					publicationInfo = new br.com.jalvalor.pkix.crmf.asn1.PKIPublicationInfo();
				publicationInfo.decode(dec, true, PUBLICATION_INFO_TAG);
			}
			else
				publicationInfo = null;
		else
			publicationInfo = null;
	}
	
	@Override
	public void toString(final String indent, final StringBuffer sb) {
		sb.append(indent + strings.StringTable.get(171366));

		if (certOrEncCert != null) {
			sb.append(indent + strings.StringTable.get(171392));
			certOrEncCert.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(171410));

		if (privateKey != null) {
			sb.append(indent + strings.StringTable.get(-28866));
			privateKey.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(-28851));

		if (publicationInfo != null) {
			sb.append(indent + strings.StringTable.get(171435));
			publicationInfo.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(171455));
	}

	/*-
	 * certOrEncCert CertOrEncCert property methods
	 */
	/**
	 * setter da propriedade certOrEncCert.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertifiedKeyPair
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertifiedKeyPair setCertOrEncCert(final br.com.jalvalor.pkix.cmp.asn1.CertOrEncCert value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(171327));
		certOrEncCert = value;
		return this;
	}

	/**
	 * getter da propriedade certOrEncCert.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertOrEncCert getCertOrEncCert() {
		return certOrEncCert;
	}

	/*-
	 * privateKey EncryptedValue property methods
	 */
	/**
	 * setter da propriedade privateKey.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertifiedKeyPair
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertifiedKeyPair setPrivateKey(final br.com.jalvalor.pkix.crmf.asn1.EncryptedValue value) {
		privateKey = value;
		return this;
	}

	/**
	 * getter da propriedade privateKey.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.pkix.crmf.asn1.EncryptedValue getPrivateKey() {
		return privateKey;
	}

	/**
	 * usado para testar existencia da propriedade privateKey.
	 * @return <code>true</code> se a propriedade existir, <code>false</code> caso contrário
	 */
	public boolean hasPrivateKey() {
		return (privateKey != null);
	}

	/**
	 * remove a propriedade privateKey.
	 * @return esta instancia de CertifiedKeyPair
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertifiedKeyPair removePrivateKey() {
		privateKey = null;
		return this;
	}

	/*-
	 * publicationInfo PKIPublicationInfo property methods
	 */
	/**
	 * setter da propriedade publicationInfo.
	 * @param value valor para a propriedade
	 * @return esta instancia de CertifiedKeyPair
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertifiedKeyPair setPublicationInfo(final br.com.jalvalor.pkix.crmf.asn1.PKIPublicationInfo value) {
		publicationInfo = value;
		return this;
	}

	/**
	 * getter da propriedade publicationInfo.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.pkix.crmf.asn1.PKIPublicationInfo getPublicationInfo() {
		return publicationInfo;
	}

	/**
	 * usado para testar existencia da propriedade publicationInfo.
	 * @return <code>true</code> se a propriedade existir, <code>false</code> caso contrário
	 */
	public boolean hasPublicationInfo() {
		return (publicationInfo != null);
	}

	/**
	 * remove a propriedade publicationInfo.
	 * @return esta instancia de CertifiedKeyPair
	 */
	public br.com.jalvalor.pkix.cmp.asn1.CertifiedKeyPair removePublicationInfo() {
		publicationInfo = null;
		return this;
	}

	public void accept(PKIXCMPVisitor visitor) throws br.com.jalvalor.asn1.VisitorException {
		visitor.visit(this);
	}
}
