package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import br.com.jalvalor.sdk.xmldsig.XMLUtil;

import java.nio.charset.StandardCharsets;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Content taken from a whole XML document; it is never detached.
 */
public class XMLContentInfoDocument implements XMLContentInfo {

	private Document doc;
	private String contentId;
	private byte[] bytes;
	private byte[] referencedBytes;
	private String referenceId;
	
	/**
	 * Creates a new instance of this class. 
	 * @param doc XML document to be signed. 
	 * @param contentId identifier of this content in the signature
	 * @throws TransformerException if some error occurs while transforming the XML document
	 * to bytes array 
	 */
	public XMLContentInfoDocument(Document doc, String contentId) throws TransformerException {
		this.doc = doc;
		this.contentId = contentId;
		// Serialized once here, so later changes to the document do not reach the signed bytes;
		// getBytes uses UTF-8.
		this.bytes = XMLUtil.getDocumentAsString(doc).getBytes(StandardCharsets.UTF_8);
	}
	
	public byte[] getBytes() {
		return bytes;
	}

	public String getContentId() {
		return contentId;
	}
	
	public Document getDocument() {
		return doc;
	}

	public boolean isDetached() {
		return false;
	}

	

	public byte[] getReferencedBytes() {
		return referencedBytes;
	}

	public void setReferencedBytes(byte[] b) {
		referencedBytes = b;
	}

	public String getReferenceID() {
		return referenceId;
	}

	public void setReferenceID(String i) {
		referenceId = i;
	}
	
	

	
}
