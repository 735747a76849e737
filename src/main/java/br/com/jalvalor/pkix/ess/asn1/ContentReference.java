package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.ContentType;

/**
 * <p>
 * <b>ASN1</b>: <code>(PROTOCOL DESIGNERS NOTE) ContentReference ::= SEQUENCE</code>
 * </p>
 * Identifica uma assinatura previamente realizada sobre os mesmos conteudos.
 */
public class ContentReference extends ASN1Sequence {

	/**
	 * <p>
	 * <b>ASN1</b>: <code>contentType</code>
	 * </p>
	 * Tipo ASN1 do conteudo subjacente à assinatura previa.
	 */
	private ContentType contentType;
	
	/**
	 * <p>
	 * <b>ASN1</b>: <code>signedContentIdentifider</code>
	 * </p>
	 * Dados que unicamente identificam o conteudo não-assinado real por detrás da 
	 * assinatura anterior. Esta também protege a originalidade do conteúdo assinado anteriormente.
	 */
	private ContentIdentifier signedContentIdentifier;
	
	/**
	 * <p>
	 * <b>ASN1</b>: <code>originatorSignatureValue</code>
	 * </p>
	 * Valor da assinatura previa.
	 */
	private ASN1OctetString originatorSignatureValue;

	/**
	 * {@inheritDoc}
	 */
	protected void recalculateContentSize(Encoder enc) {
		// All three fields are mandatory; a missing one throws so no length is computed for an
		// incomplete sequence.
		int inner = 0;
		if (contentType != null) {
			// Sizes are recomputed under the child's lock so another thread cannot change that
			// child between recompute and read.
			synchronized(contentType) {
				contentType._recalculateSize(enc);
				inner += contentType.get_Size();
			}
		}
		else {
			throw new RuntimeException(StringTable.decode(-27009));
		}
		if (signedContentIdentifier != null) {
			synchronized(signedContentIdentifier) {
				signedContentIdentifier._recalculateSize(enc);
				inner += signedContentIdentifier.get_Size();
			}
		}
		else {
			// The signed content identifier is required, so sizing stops here when it is missing.
			throw new RuntimeException(StringTable.decode(240658));
		}
		if (originatorSignatureValue != null) {
			synchronized(originatorSignatureValue) {
				originatorSignatureValue._recalculateSize(enc);
				inner += originatorSignatureValue.get_Size();
			}
		}
		else {
			// The originator signature value is required, so sizing stops here when it is missing.
			throw new RuntimeException(StringTable.decode(240910));
		}
		this.set_ContentSize(inner);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void encodeContent(Encoder enc) throws EncodingException {
		// Encoding order must be contentType, identifier, signature, the same order decodeContent
		// reads them.
		if (contentType != null) {
			contentType._encode(enc);
		}
		else {
			// EncodingException reports the same missing field that sizing reports as
			// RuntimeException.
			throw new EncodingException(StringTable.decode(-27009));
		}
		if (signedContentIdentifier != null) {
			signedContentIdentifier._encode(enc);
		}
		else {
			throw new EncodingException(StringTable.decode(240658));
		}
		if (originatorSignatureValue != null) {
			originatorSignatureValue._encode(enc);
		}
		else {
			throw new EncodingException(StringTable.decode(240910));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void decodeContent(Decoder dec, int len) throws DecodingException {
		// Fields are decoded in fixed order with no optional parts; existing instances are reused
		// when decoding again into the same object.
		if (contentType == null) {
			contentType = new ContentType();
		}
		contentType._decode(dec);
		if (signedContentIdentifier == null) {
			signedContentIdentifier = new ContentIdentifier();
		}
		signedContentIdentifier._decode(dec);
		if (originatorSignatureValue == null) {
			originatorSignatureValue = new ASN1OctetString();
		}
		originatorSignatureValue._decode(dec);
	}

	/**
	 * {@inheritDoc}
	 */
	public void toString(String indents, StringBuffer b) {
		b.append(indents + StringTable.decode(241470));
		if (this.contentType != null) {
			b.append(indents + StringTable.decode(-27079));
			contentType.toString(indents + StringTable.decode(5110), b);
			b.append('\n');
		}
		else {
			b.append(indents + StringTable.decode(-27063));
		}
		if (this.signedContentIdentifier != null) {
			b.append(indents + StringTable.decode(240517));
			signedContentIdentifier.toString(indents + StringTable.decode(5110), b);
			b.append('\n');
		}
		else {
			b.append(indents + StringTable.decode(240545));
		}
		if (this.originatorSignatureValue != null) {
			b.append(indents + StringTable.decode(240845));
			originatorSignatureValue.toString(indents + StringTable.decode(5110), b);
			b.append('\n');
		}
		else {
			b.append(indents + StringTable.decode(240874));
		}
	}
	
	/**
	 * Atribui um Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 * @param contentTypeId identificador do oid associado ao tipo.
	 * @return this.
	 */
	public ContentReference setContentType(ASN1ObjectIdentifier contentTypeId) {
		// Every setter refuses null, so the required fields can only be missing if never set.
		if (contentTypeId == null) {
			throw new IllegalArgumentException(StringTable.decode(-27137));
		}
		contentType = new ContentType(contentTypeId.getID());
		return this;
	}
	
	/**
	 * Atribui um Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 * @param oidArcs oid associado ao tipo.
	 * @return this.
	 */
	public ContentReference setContentType(int[] oidArcs) {
		if (oidArcs == null) {
			throw new IllegalArgumentException(StringTable.decode(-27137));
		}
		contentType = new ContentType(oidArcs);
		return this;
	}

	/**
	 * Atribui um Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 * @param contentTypeId identificador do oid associado ao tipo.
	 * @param oidArcs oid associado ao tipo.
	 * @return this.
	 */
	public ContentReference setContentType(ASN1ObjectIdentifier contentTypeId, int[] oidArcs) {
		if (contentTypeId == null || oidArcs == null) {
			throw new IllegalArgumentException(StringTable.decode(-27137));
		}
		contentType = new ContentType(contentTypeId, oidArcs);
		return this;
	}	
	
	/**
	 * Atribui um Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 * @param oid oid associado ao tipo.
	 * @return this.
	 * @throws NumberFormatException se o oid possuir valores inválidos.
	 */
	public ContentReference setContentType(String oid) throws NumberFormatException {
		if (oid == null) {
			throw new IllegalArgumentException(StringTable.decode(-27137));
		}
		contentType = new ContentType(oid);
		return this;
	}

	/**
	 * Atribui um Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 * @param contentTypeId identificador do oid associado ao tipo.
	 * @param oid oid associado ao tipo.
	 * @return this.
	 * @throws NumberFormatException se o oid possuir valores inválidos.
	 */
	public ContentReference setContentType(ASN1ObjectIdentifier contentTypeId, String oid) throws NumberFormatException {
		if (contentTypeId == null || oid == null) {
			throw new IllegalArgumentException(StringTable.decode(-27137));
		}
		contentType = new ContentType(contentTypeId, oid);
		return this;
	}
	
	/**
	 * Retorna o Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 * @return o Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 */
	public ContentType getContentType() {
		return contentType;
	}
	
	/**
	 * Associa um identificador ao conteudo não assinado subjacente aa assinatura previa. 
	 * @param contentIdentifier identificador a ser associado ao conteudo.
	 * @return this.
	 */
	public ContentReference setSignedContentIdentifier(ContentIdentifier contentIdentifier) {
		if (contentIdentifier == null) {
			throw new IllegalArgumentException(StringTable.decode(240444));
		}
		// The given instance is stored without copying, so later changes to it show up in this
		// reference.
		signedContentIdentifier = contentIdentifier;
		return this;
	}

	/**
	 * Associa um identificador ao conteudo não assinado subjacente aa assinatura previa.
	 * @param id valor binario a ser associado ao conteudo.
	 * @return this.
	 */
	public ContentReference setSignedContentIdentifier(byte[] id) {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.decode(240444));
		}
		// The raw bytes are wrapped in a new ContentIdentifier; the other overloads do the same
		// for ASN.1 objects and byte sources.
		signedContentIdentifier = new ContentIdentifier(id);
		return this;
	}

	/**
	 * Associa um identificador ao conteudo não assinado subjacente aa assinatura previa.
	 * @param id valor ASN1
	 * @return this.
	 * @throws EncodingException
	 */
	public ContentReference setSignedContentIdentifier(ASN1Object id) throws EncodingException {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.decode(240444));
		}
		signedContentIdentifier = new ContentIdentifier(id);
		return this;
	}

	/**
	 * Associa um identificador ao conteudo não assinado subjacente aa assinatura previa.
	 * @param id valor a ser associado ao conteudo.
	 * @return this.
	 */
	public ContentReference setSignedContentIdentifier(ByteSource id) {
		if (id == null) {
			throw new IllegalArgumentException(StringTable.decode(240444));
		}
		signedContentIdentifier = new ContentIdentifier(id);
		return this;
	}
	
	/**
	 * Retorna o identificador associado ao conteudo não assinado. 
	 * @return o identificador associado ao conteudo não assinado.
	 */
	public ContentIdentifier getSignedContentIdentifier() {
		return signedContentIdentifier;
	}

	/**
	 * Associa o valor da assinatura previa do conteúdo assinado. 
	 * @param sig valor da assinatura.
	 * @return this.
	 */
	public ContentReference setOriginatorSignatureValue(ASN1OctetString sig) {
		if (sig == null) {
			throw new IllegalArgumentException(StringTable.decode(240778));
		}
		// The given octet string is stored without copying, unlike the overloads that wrap their
		// argument.
		originatorSignatureValue = sig;
		return this;
	}

	/**
	 * Associa o valor da assinatura previa do conteúdo assinado. 
	 * @param sig valor da assinatura.
	 * @return this.
	 */
	public ContentReference setOriginatorSignatureValue(byte[] sig) {
		if (sig == null) {
			throw new IllegalArgumentException(StringTable.decode(240778));
		}
		originatorSignatureValue = new ASN1OctetString(sig);
		return this;
	}

	/**
	 * Associa o valor da assinatura previa do conteúdo assinado. 
	 * @param sig valor da assinatura.
	 * @return this.
	 */
	public ContentReference setOriginatorSignatureValue(ASN1Object sig) throws EncodingException {
		if (sig == null) {
			throw new IllegalArgumentException(StringTable.decode(240778));
		}
		// The ASN.1 object is wrapped as the contents of a new octet string, which may throw
		// EncodingException.
		originatorSignatureValue = new ASN1OctetString(sig);
		return this;
	}

	/**
	 * Associa o valor da assinatura previa do conteúdo assinado. 
	 * @param sig valor da assinatura.
	 * @return this.
	 */
	public ContentReference setOriginatorSignatureValue(ByteSource sig) {
		if (sig == null) {
			throw new IllegalArgumentException(StringTable.decode(240778));
		}
		originatorSignatureValue = new ASN1OctetString(sig);
		return this;
	}
	
	/**
	 * Retorna o valor da assinatura previa do conteúdo assinado. 
	 * @return o valor da assinatura.
	 */
	public ASN1OctetString getOriginatorSignatureValue() {
		return originatorSignatureValue;
	}
	

	/**
	 * {@inheritDoc}
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor)	throws VisitorException {
		visitor.visit(this);
	}

}
