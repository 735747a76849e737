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
 * Sub-classe de <code>ASN1Sequence</code> que implementa o tipo <code>CertBag</code>, utilizado pelos bags de certificado. 
 */
public class CertBag extends ASN1Sequence {
	/**
	 * Both components are required. Size calculation and encoding fail while either one is null.
	 */
	private ASN1ObjectIdentifier certId;
	private ASN1Any certValue;

	/**
	 * Tag de contexto específico [0] utilizada na codificação do certValue.
	 */
	public static final Tag CERT_VALUE_TAG = new Tag(2, 0);

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
	 */
	protected void recalculateContentSize(Encoder encoder) {
		// The content size is the sum of the full sizes of certId and the tagged certValue, added
		// in the same order that encodeContent writes them.
		int contentSize = 0;
		
		if (certId == null) {
			throw new RuntimeException(StringTable.get(170408));
		}
		// Each component is locked while its size is recalculated and read, so the size read back
		// is the one just computed.
		synchronized(certId)
		{
			certId._recalculateSize(encoder);
			contentSize += certId.get_Size();
		}
		if (certValue == null) {
			throw new RuntimeException(StringTable.get(244854));
		}
		synchronized(certValue)
		{
			// This must use the same flag and CERT_VALUE_TAG as encodeContent and decodeContent.
			// Otherwise the computed size would not match the bytes written.
			certValue.recalculateSize(encoder, true, CERT_VALUE_TAG);
			contentSize += certValue.get_Size();
		}
		
		set_ContentSize(contentSize);
	
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#encodeContent(br.com.jalvalor.asn1.Encoder)
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		
		if (certId == null) {
			throw new EncodingException(StringTable.get(170408));
		}
		// Order matters. certId is written before certValue, matching the field order that
		// decodeContent reads.
		certId._encode(encoder);
		if (certValue == null) {
			throw new EncodingException(StringTable.get(244854));
		}
		certValue.encode(encoder, true, CERT_VALUE_TAG);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#decodeContent(br.com.jalvalor.asn1.Decoder, int)
	 */
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {

		// Existing component objects are reused, and only missing ones are created before decoding
		// into them.
		if (certId == null) {
			certId = new ASN1ObjectIdentifier();
		}
		certId._decode(decoder);
		if (certValue == null) {
			certValue = new ASN1Any();
		}
		// certValue is read with the same tag and flag used for encoding. The length argument is
		// not checked here.
		certValue.decode(decoder, true, CERT_VALUE_TAG);
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#toString(java.lang.String, java.lang.StringBuffer)
	 */
	public void toString(String indent, StringBuffer buffer) {
		buffer.append(indent + StringTable.get(244802));
		if (certId != null) {
			buffer.append(indent + StringTable.get(170238));
			certId.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(170249));
		}
		if (certValue != null) {
			buffer.append(indent + StringTable.get(244819));
			certValue.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(244833));
		}
	}

	/**
	 * Define o componente <code>certID</code>.
	 * @param certID valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CertBag setCertId(ASN1ObjectIdentifier certID) {
		if (certID == null) {
			throw new IllegalArgumentException(StringTable.get(170183));
		}
		// A new identifier is built from the argument's ID, so the stored object is not the
		// caller's instance.
		this.certId = new ASN1ObjectIdentifier(certID.getID());
		return this;
	}

	/**
	 * Define o componente <code>certID</code>.
	 * @param relativeCertID valor com o oid parcial a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CertBag setCertId(int[] relativeCertID) {
		if (relativeCertID == null) {
			throw new IllegalArgumentException(StringTable.get(170183));
		}
		// The int array is taken as a relative (partial) OID, as the parameter documentation says.
		this.certId = new ASN1ObjectIdentifier(relativeCertID);
		return this;
	}

	/**
	 * Define o componente <code>certID</code>.
	 * @param baseCertID valor com o oid base a ser armazenado no componente.
	 * @param relativeCertID valor com o oid parcial a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CertBag setCertId(ASN1ObjectIdentifier baseCertID, int[] relativeCertID) {
		if (baseCertID == null || relativeCertID == null) {
			throw new IllegalArgumentException(StringTable.get(170183));
		}
		this.certId = new ASN1ObjectIdentifier(baseCertID, relativeCertID);
		return this;
	}

	/**
	 * Define o componente <code>certID</code>.
	 * @param certID valor com o oid a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CertBag setCertId(String certID) throws NumberFormatException {
		if (certID == null) {
			throw new IllegalArgumentException(StringTable.get(170183));
		}
		// A malformed OID string surfaces as the NumberFormatException this method declares.
		this.certId = new ASN1ObjectIdentifier(certID);
		return this;
	}

	/**
	 * Define o componente <code>certID</code>.
	 * @param baseCertID valor com o oid base a ser armazenado no componente.
	 * @param relativeCertID valor com o oid parcial a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CertBag setCertId(ASN1ObjectIdentifier baseCertID, String relativeCertID) throws NumberFormatException {
		if (baseCertID == null || relativeCertID == null) {
			throw new IllegalArgumentException(StringTable.get(170183));
		}
		this.certId = new ASN1ObjectIdentifier(baseCertID, relativeCertID);
		return this;
	}

	/**
	 * Obtém o valor do componente <code>certID</code>.
	 * @return o valor do componente.
	 */
	public ASN1ObjectIdentifier getCertId() {
		return certId;
	}

	/**
	 * Define o componente <code>certValue</code>.
	 * @param certValue valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public CertBag setCertValue(ASN1Any certValue) {
		if (certValue == null) {
			throw new IllegalArgumentException(StringTable.get(244767));
		}
		// A new ASN1Any is built around the argument rather than storing the argument itself.
		this.certValue = new ASN1Any(certValue);
		return this;
	}

	/**
	 * Define o componente <code>certValue</code>.
	 * @param certValue valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 * @throws EncodingException se não for possível fazer a codificação do valor a ser armazenado no componente.
	 */
	public CertBag setCertValue(ASN1Object certValue) throws EncodingException {
		if (certValue == null) {
			throw new IllegalArgumentException(StringTable.get(244767));
		}
		// Wrapping the ASN1Object can fail with EncodingException, which is why this overload
		// declares it and the ASN1Any overload does not.
		this.certValue = new ASN1Any(certValue);
		return this;
	}

	/**
	 * Obtém o valor do componente <code>certValue</code>.
	 * @return o valor do componente.
	 */
	public ASN1Any getCertValue() {
		return certValue;
	}

	/**
	 * Aceita o visitor na estrutura ASN.1 do tipo (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		// The visitor receives only this CertBag and is not passed to certId or certValue.
		visitor.visit(this);
	}
}
