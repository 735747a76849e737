package br.com.jalvalor.pkix.ess.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.ContentType;

/**
 * <p>
 * <b>ASN1</b>: <code>contentHints</code>
 * </p>
 * Especifica um tipo associado ao conteudo do pacote e/ou uma breve descricao,
 */
public class ContentHints extends ASN1Sequence {

	/**
	 * Shared prototype used only to test, by tag, whether the optional description is present
	 * while decoding.
	 */
	public static final ASN1UTF8String CONTENT_DESCRIPTION_PROTO = new ASN1UTF8String();
	
	/**
	 * <p>
	 * <b>ASN1</b>: <code>contentDescription</code>
	 * </p>
	 */
	private ASN1UTF8String contentDescription;
	
	/**
	 * <p>
	 * <b>ASN1</b>: <code>contentType</code>
	 * </p>
	 */
	private ContentType contentType;
	
	/**
	 * {@inheritDoc}
	 */
	protected void recalculateContentSize(Encoder enc) {
		int inner = 0;
		if (contentDescription != null) {
			// Sizes are recomputed under the child's lock so another thread cannot change that
			// child between recompute and read.
			synchronized(contentDescription) {
				contentDescription._recalculateSize(enc);
				inner += contentDescription.get_Size();
			}
		}
			
		if (contentType != null) {
			synchronized(contentType) {
				contentType._recalculateSize(enc);
				inner += contentType.get_Size();
			}
		}
		else {
			// contentType is mandatory; sizing fails at once rather than producing a length for an
			// incomplete sequence.
			throw new RuntimeException(StringTable.decode(-27009)); 
		}
		this.set_ContentSize(inner);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void encodeContent(Encoder enc) throws EncodingException {
		// Field order must match decodeContent: the optional description first, then the content
		// type.
		if (contentDescription != null) {
			contentDescription._encode(enc);
		}
		if (contentType != null) {
			contentType._encode(enc);
		}
		else {
			throw new EncodingException(StringTable.decode(-27009));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void decodeContent(Decoder dec, int len) throws DecodingException {
		
		// The description is optional, so the next tag decides whether it is present; otherwise it
		// is reset so a reused object keeps no stale value.
		if (CONTENT_DESCRIPTION_PROTO.hasTag(dec.peekTag())) {
			// An existing instance is reused when decoding again into the same object.
			if (contentDescription == null) {
				contentDescription = new ASN1UTF8String();
			}
			contentDescription._decode(dec);
		}
		else {
			contentDescription = null;
		}
		
		if (contentType == null) {
			contentType = new ContentType();
		}
		// The content type is always decoded, so a sequence lacking it fails in the decoder.
		contentType._decode(dec);
	}

	/**
	 *  @exclude 
	 */
	public void toString(String indents, StringBuffer b) {
		b.append(indents + StringTable.decode(241496));
		if (this.contentDescription != null) {
			b.append(indents + StringTable.decode(241518));
			contentDescription.toString(indents + StringTable.decode(5110), b);
			b.append('\n');
		}
		else {
			b.append(indents + StringTable.decode(241541));
		}
		if (this.contentType != null) {
			b.append(indents + StringTable.decode(-27079));
			contentType.toString(indents + StringTable.decode(5110), b);
			b.append('\n');
		}
		else {
			b.append(indents + StringTable.decode(-27063));
		}
	}

	/**
	 * Atribui uma descricão geral para o conteúdo do pacote.
	 * @param contentDescription descricão geral para o conteúdo do pacote.
	 * @return this.
	 */
	public ContentHints setContentDescription(String contentDescription) {
		// Passing null clears the optional description instead of storing an empty string.
		this.contentDescription = contentDescription != null ? new ASN1UTF8String(contentDescription) : null;
		return this;
	}
	
	/**
	 * Retorna a descricão geral para o conteúdo do pacote.
	 * @return a descricão geral para o conteúdo do pacote.
	 */
	public ASN1UTF8String getContentDescription() {
		return contentDescription;
	}
	
	/**
	 * Verifica se existe uma descricão geral para o conteúdo do pacote.
	 * @return true se possuir uma descricão geral para o conteúdo.
	 */
	public boolean hasContentDescription() {
		return contentDescription != null;
	}
	
	/**
	 * Remove a descricão geral para o conteúdo do pacote.
	 * @return this
	 */
	public ContentHints removeContentDescription() {
		this.contentDescription = null;
		return this;
	}

	/**
	 * Atribui um Content Type ASN.1 de acordo com as informacoes associadas ao tipo.
	 * @param contentTypeId identificador do oid associado ao tipo.
	 * @return this.
	 */
	public ContentHints setContentType(ASN1ObjectIdentifier contentTypeId) {
		// contentType is mandatory, so null is refused at once rather than failing later during
		// encoding.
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
	public ContentHints setContentType(int[] oidArcs) {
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
	public ContentHints setContentType(ASN1ObjectIdentifier contentTypeId, int[] oidArcs) {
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
	public ContentHints setContentType(String oid) throws NumberFormatException {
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
	public ContentHints setContentType(ASN1ObjectIdentifier contentTypeId, String oid) throws NumberFormatException {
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
	 * {@inheritDoc}
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor)	throws VisitorException {
		visitor.visit(this);
	}


}
