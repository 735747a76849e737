package br.com.jalvalor.pkcs.pkcs12.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Sub-classe de <code>ASN1Sequence</code> que implementa o tipo <code>CRLBag</code>, utilizado pelos bags de CRL. 
 */
public class CRLBag extends ASN1Sequence {
	/**
	 * Both components are required. Size calculation and encoding fail while either one is null.
	 */
	private ASN1ObjectIdentifier crlId;
	private ASN1Any crlValue;

	/**
	 * Tag de contexto específico [0] utilizada na codificação do crlValue.
	 */
	public static final Tag CRL_VALUE_TAG = new Tag(2, 0);

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
	 */
	protected void recalculateContentSize(Encoder encoder) {
		// The content size is the sum of the full sizes of crlId and the tagged crlValue, added in
		// the same order that encodeContent writes them.
		int contentSize = 0;
		
		if (crlId == null) {
			throw new RuntimeException(StringTable.get(244704));
		}
		// Each component is locked while its size is recalculated and read, so the size read back
		// is the one just computed.
		synchronized(crlId)
		{
			crlId._recalculateSize(encoder);
			contentSize += crlId.get_Size();
		}
		if (crlValue == null) {
			throw new RuntimeException(StringTable.get(244734));
		}
		synchronized(crlValue)
		{
			// This must use the same flag and CRL_VALUE_TAG as encodeContent and decodeContent.
			// Otherwise the computed size would not match the bytes written.
			crlValue.recalculateSize(encoder, true, CRL_VALUE_TAG);
			contentSize += crlValue.get_Size();
		}
		
		set_ContentSize(contentSize);
	
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#encodeContent(br.com.jalvalor.asn1.Encoder)
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		
		if (crlId == null) {
			throw new EncodingException(StringTable.get(244704));
		}
		// Order matters. crlId is written before crlValue, matching the field order that
		// decodeContent reads.
		crlId._encode(encoder);
		if (crlValue == null) {
			throw new EncodingException(StringTable.get(244734));
		}
		crlValue.encode(encoder, true, CRL_VALUE_TAG);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#decodeContent(br.com.jalvalor.asn1.Decoder, int)
	 */
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {

		// Existing component objects are reused, and only missing ones are created before decoding
		// into them.
		if (crlId == null) {
			crlId = new ASN1ObjectIdentifier();
		}
		crlId._decode(decoder);
		if (crlValue == null) {
			crlValue = new ASN1Any();
		}
		// crlValue is read with the same tag and flag used for encoding. The length argument is
		// not checked here.
		crlValue.decode(decoder, true, CRL_VALUE_TAG);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#toString(java.lang.String, java.lang.StringBuffer)
	 */
	public void toString(String indent, StringBuffer buffer) {
		buffer.append(indent + StringTable.get(244628));
		if (crlId != null) {
			buffer.append(indent + StringTable.get(244644));
			crlId.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(244654));
		}
		if (crlValue != null) {
			buffer.append(indent + StringTable.get(244671));
			crlValue.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(244684));
		}
	}

	/**
	 * Define o componente <code>crlID</code>.
	 * @param crlID valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CRLBag setCrlId(ASN1ObjectIdentifier crlID) {
		if (crlID == null) {
			throw new IllegalArgumentException(StringTable.get(244597));
		}
		// A new identifier is built from the argument's ID, so the stored object is not the
		// caller's instance.
		this.crlId = new ASN1ObjectIdentifier(crlID.getID());
		return this;
	}

	/**
	 * Define o componente <code>crlID</code>.
	 * @param relativeCrlID valor com o oid parcial a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CRLBag setCrlId(int[] relativeCrlID) {
		if (relativeCrlID == null) {
			throw new IllegalArgumentException(StringTable.get(244597));
		}
		// The int array is taken as a relative (partial) OID, as the parameter documentation says.
		this.crlId = new ASN1ObjectIdentifier(relativeCrlID);
		return this;
	}

	/**
	 * Define o componente <code>crlID</code>.
	 * @param baseCrlID valor com o oid base a ser armazenado no componente.
	 * @param relativeCrlID valor com o oid parcial a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CRLBag setCrlId(ASN1ObjectIdentifier baseCrlID, int[] relativeCrlID) {
		if (baseCrlID == null || relativeCrlID == null) {
			throw new IllegalArgumentException(StringTable.get(244597));
		}
		this.crlId = new ASN1ObjectIdentifier(baseCrlID, relativeCrlID);
		return this;
	}

	/**
	 * Define o componente <code>crlID</code>.
	 * @param crlID valor com o oid a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CRLBag setCrlId(String crlID) throws NumberFormatException {
		if (crlID == null) {
			throw new IllegalArgumentException(StringTable.get(244597));
		}
		// A malformed OID string surfaces as the NumberFormatException this method declares.
		this.crlId = new ASN1ObjectIdentifier(crlID);
		return this;
	}

	/**
	 * Define o componente <code>crlID</code>.
	 * @param baseCrlID valor com o oid base a ser armazenado no componente.
	 * @param relativeCrlID valor com o oid parcial a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CRLBag setCrlId(ASN1ObjectIdentifier baseCrlID, String relativeCrlID) throws NumberFormatException {
		if (baseCrlID == null || relativeCrlID == null) {
			throw new IllegalArgumentException(StringTable.get(244597));
		}
		this.crlId = new ASN1ObjectIdentifier(baseCrlID, relativeCrlID);
		return this;
	}

	/**
	 * Obtém o valor do componente <code>crlID</code>.
	 * @return o valor do componente.
	 */
	public ASN1ObjectIdentifier getCrlId() {
		return crlId;
	}

	/**
	 * Define o componente <code>crlValue</code>.
	 * @param crlValue valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CRLBag setCrlValue(ASN1Any crlValue) {
		if (crlValue == null) {
			throw new IllegalArgumentException(StringTable.get(244563));
		}
		// A new ASN1Any is built around the argument rather than storing the argument itself.
		this.crlValue = new ASN1Any(crlValue);
		return this;
	}

	/**
	 * Define o componente <code>crlValue</code>.
	 * @param crlValue valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 * @throws EncodingException se não for possível fazer a codificação do valor a ser armazenado no componente.
	 */
	public CRLBag setCrlValue(ASN1Object crlValue) throws EncodingException {
		if (crlValue == null) {
			throw new IllegalArgumentException(StringTable.get(244563));
		}
		// Wrapping the ASN1Object can fail with EncodingException, which is why this overload
		// declares it and the ASN1Any overload does not.
		this.crlValue = new ASN1Any(crlValue);
		return this;
	}

	/**
	 * Obtém o valor do componente <code>crlValue</code>.
	 * @return o valor do componente.
	 */
	public ASN1Any getCrlValue() {
		return crlValue;
	}

	/**
	 * Aceita o visitor na estrutura ASN.1 do tipo (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		// The visitor receives only this CRLBag and is not passed to crlId or crlValue.
		visitor.visit(this);
	}
}
