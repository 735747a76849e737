package br.com.jalvalor.pkix.cmp.asn1;

import br.com.jalvalor.asn1.ASN1Sequence;

/*-
 * DHBMParameter ::= SEQUENCE {
 * 	owf         AlgorithmIdentifier,
 * 	mac         AlgorithmIdentifier
 * }
*/
public class DHBMParameter extends ASN1Sequence {
	private br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier owf;
	private br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier mac;

	@Override
	protected void recalculateContentSize(final br.com.jalvalor.asn1.Encoder enc) {
		int size = 0;

		// Size of owf field
		if (owf == null)
			throw new RuntimeException(strings.StringTable.get(185624));
		synchronized (owf) {
			owf._recalculateSize(enc);
			size += owf.get_Size();
		}

		// Size of mac field
		if (mac == null)
			throw new RuntimeException(strings.StringTable.get(153123));
		synchronized (mac) {
			mac._recalculateSize(enc);
			size += mac.get_Size();
		}

		set_ContentSize(size);
	}

	@Override
	protected void encodeContent(final br.com.jalvalor.asn1.Encoder enc) throws br.com.jalvalor.asn1.EncodingException {

		// Both AlgorithmIdentifiers share one type, so only their order tells owf from mac; encode
		// and decode must keep owf first.
		if (owf == null)
			throw new br.com.jalvalor.asn1.EncodingException(strings.StringTable.get(185624));
		owf._encode(enc);
		if (mac == null)
			throw new br.com.jalvalor.asn1.EncodingException(strings.StringTable.get(153123));
		mac._encode(enc);
	}

	@Override
	protected void decodeContent(final br.com.jalvalor.asn1.Decoder dec, final int contentSize) throws br.com.jalvalor.asn1.DecodingException {
		if (owf == null)
			owf = new br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier();
		owf._decode(dec);
		if (mac == null)
			mac = new br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier();
		mac._decode(dec);
	}
	
	@Override
	public void toString(final String indent, final StringBuffer sb) {
		sb.append(indent + strings.StringTable.get(212343));

		if (owf != null) {
			// The owf labels are the same table entries Challenge uses for its owf field.
			sb.append(indent + strings.StringTable.get(172260));
			owf.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(172268));

		if (mac != null) {
			sb.append(indent + strings.StringTable.get(153024));
			mac.toString(indent + strings.StringTable.get(5110), sb);
			sb.append('\n');
		}
		else
			sb.append(indent + strings.StringTable.get(153032));
	}

	/*-
	 * owf AlgorithmIdentifier property methods
	 */
	/**
	 * setter da propriedade owf.
	 * @param value valor para a propriedade
	 * @return esta instancia de DHBMParameter
	 */
	public br.com.jalvalor.pkix.cmp.asn1.DHBMParameter setOwf(final br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(185444));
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

	/*-
	 * mac AlgorithmIdentifier property methods
	 */
	/**
	 * setter da propriedade mac.
	 * @param value valor para a propriedade
	 * @return esta instancia de DHBMParameter
	 */
	public br.com.jalvalor.pkix.cmp.asn1.DHBMParameter setMac(final br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier value) {
		if (value == null)
			throw new IllegalArgumentException(strings.StringTable.get(152854));
		mac = value;
		return this;
	}

	/**
	 * getter da propriedade mac.
	 * @return o valor para a propriedade
	 */
	public br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier getMac() {
		return mac;
	}
}
