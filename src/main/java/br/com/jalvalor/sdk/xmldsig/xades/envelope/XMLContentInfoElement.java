package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import strings.StringTable;

import br.com.jalvalor.sdk.xmldsig.XMLUtil;

import java.nio.charset.StandardCharsets;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

/**
 * Content taken from one DOM element, serialized to bytes at construction as UTF-8; it is never
 * detached.
 */
public class XMLContentInfoElement implements XMLContentInfo {

	private Element element;
	private byte[] bytes;
	private String contentId;
	private byte[] referencedBytes;
	private String referenceId;
	
	
	
	
	/**
	 * Creates a new instance of this class. 
	 * @param elem XML document to be signed. 
	 * @param contentId identifier of this content in the signature
	 * @throws TransformerException if some error occurs while transforming the XML document
	 * to bytes array 
	 * @throws TransformerConfigurationException 
	 */
	public XMLContentInfoElement(Element elem, String contentId) throws TransformerConfigurationException, TransformerException {
		// Both element and content id are required.
		if (elem == null) {
			throw new IllegalArgumentException(StringTable.get(90175));
		}
		if (contentId == null) {
			throw new IllegalArgumentException(StringTable.get(90198));
		}
		this.element = elem;
		this.contentId = contentId;
		// Always true after the checks above.
		if (elem != null) {
			bytes = XMLUtil.getDocumentAsString(elem).getBytes(StandardCharsets.UTF_8);
		}
	}
	
	public byte[] getBytes() {
		return bytes;
	}

	public String getContentId() {
		return contentId;
	}
	
	public Element getElement() {
		return element;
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
