/*
 * Verifies every XML signature found in a DOM document and exposes the content that was signed. At
 * construction the document is stored and scanned for embedded object elements, whose Id and
 * base64 text become XMLObject entries. When none exist and the document carries signatures, the
 * whole serialized document becomes the single entry. verify() finds the signature elements by
 * XPath, resolves each one's key from its KeyInfo, preferring X.509 data over a bare public key,
 * and returns one VerificationResult per signature. Library initialisation runs once in static
 * blocks before any of this.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.XMLSignature;
import br.com.jalvalor.xml.security.transforms.Transform;
import br.com.jalvalor.xml.security.utils.XMLUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLSignatureVerifier {

	private Document document;
	private X509Certificate signerCert;
	private PublicKey pubKey;
	private XMLObject[] content;

	static {
		// Both initialisers run when the class loads, so the XML security library and the custom
		// transforms are ready before any signature is parsed.
		Init.init();
	}
	static {
		Transform.init();
	}
	
 	public XMLSignatureVerifier(Document document) throws org.apache.xml.security.signature.XMLSignatureException {

 		// Any parsing or extraction failure is rethrown with its own message and the original as
 		// cause.
 		try{
			setDocument(document);
		}catch(Exception e){
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		
	}

 	public XMLSignatureVerifier(InputStream is) throws org.apache.xml.security.signature.XMLSignatureException {

 		try{
			// The stream is parsed into a DOM first and then handled as in the other constructor.
			setDocument(XMLUtil.loadXMLFile(is));
		}catch(Exception e){
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		
	}

	public List verify() throws XMLException, XMLSignatureException {

		List results = new ArrayList();
		// The namespace context is built once and reused by the XPath query below.
		Element nsctx = XMLUtils.createDSctx(this.document,StringTable.get(237052), StringTable.get(237055));
		NodeList signatureNodeList = null;
		
		Element signatureElem = null;
		XMLSignature signature = null;
		X509Certificate x509certificate = null;
		PublicKey publicKey = null;
		
		try{
			signatureNodeList = XPathAPI.selectNodeList(this.document,StringTable.get(105819),nsctx);
		
		}catch(javax.xml.transform.TransformerException e){
			// An XPath failure aborts with XMLException and no results.
			throw new XMLException(StringTable.get(106268),e);
			
		}
		
		// One result is added per signature element, in node-list order. A failure to parse a
		// signature or to resolve its key throws and discards the results gathered so far.
		for(int i =0; i < signatureNodeList.getLength(); i++){
			VerificationResult result = null;
			
			signatureElem = (Element)signatureNodeList.item(i);
			
			try{
				// A failure here ends the whole verify call rather than producing a failed result.
				signature = new XMLSignature(signatureElem, "");
			
			}catch(Exception e){
				throw new XMLSignatureException(StringTable.get(106311),e);
			}
			
			KeyInfo keyInfo = signature.getKeyInfo();
			
			
			if (keyInfo != null){
				
				// X.509 data takes precedence: when present the public key path is never tried,
				// even if no certificate resolves.
				if(keyInfo.containsX509Data()){
					
					try{
						x509certificate = signature.getKeyInfo().getX509Certificate();
					}catch(KeyResolverException e){
						throw new XMLSignatureException(StringTable.get(237090), e);
					}
					
					// A null certificate yields a failed result with no key attached.
					if(x509certificate != null){
						try{
						// A false check gives a failed result with no cause; a true one also
						// collects the reference URIs.
						if(signature.checkSignatureValue(x509certificate)){
							
							List signedTags = collectSignedTags(signature);
							
							result = new VerificationResult(x509certificate,signature.getSignatureValue(), signature.getSignedInfo().getSignatureMethodURI(), signedTags);
						}else{
							result = new VerificationResult(StringTable.get(237140), null, x509certificate, signature.getSignatureValue(), signature.getSignedInfo().getSignatureMethodURI());
						}
						
						}catch(Exception e){
							// An exception during the check, or while building the success result,
							// becomes the cause of a failed result; the signature value is read
							// again under its own guard and stays null if that read fails.
							e.printStackTrace();
							byte[] signatureValue = null;
							try{
								signatureValue = signature.getSignatureValue();
							}catch(org.apache.xml.security.signature.XMLSignatureException ex){}
							result = new VerificationResult(StringTable.get(237160), e, x509certificate, signatureValue, signature.getSignedInfo().getSignatureMethodURI());
						}
					}else {
						byte[] signatureValue = null;
						try{
							signatureValue = signature.getSignatureValue();
						}catch(org.apache.xml.security.signature.XMLSignatureException e){}
						result = new VerificationResult(StringTable.get(237244), null, signatureValue, signature.getSignedInfo().getSignatureMethodURI());
					}
					
				}else {
					
					try{
						publicKey = signature.getKeyInfo().getPublicKey();
					}catch(KeyResolverException e){
						throw new XMLSignatureException(StringTable.get(237195), e);
					}
					
					// Same three outcomes as the certificate path, but keyed by the public key.
					if(publicKey != null){
						
						try{
						if (signature.checkSignatureValue(publicKey)){
							List signedTags = collectSignedTags(signature);
							result = new VerificationResult(publicKey, signature.getSignatureValue(), signature.getSignedInfo().getSignatureMethodURI(), signedTags);
						}else{
							result = new VerificationResult(StringTable.get(237140), null, publicKey, signature.getSignatureValue(), signature.getSignedInfo().getSignatureMethodURI());
						}
						
						}catch(Exception e){
							byte[] signatureValue = null;
							try{
								signatureValue = signature.getSignatureValue();
							}catch(org.apache.xml.security.signature.XMLSignatureException ex){}
							result = new VerificationResult(StringTable.get(237160), e, publicKey, signatureValue, signature.getSignedInfo().getSignatureMethodURI());
						}
					}else {
						byte[] signatureValue = null;
						try{
							signatureValue = signature.getSignatureValue();
						}catch(org.apache.xml.security.signature.XMLSignatureException e){}
						result = new VerificationResult(StringTable.get(237244), null, signatureValue, signature.getSignedInfo().getSignatureMethodURI());
					}					
					
				}
				
			}else {
				// A signature with no KeyInfo is recorded as failed with neither certificate nor
				// key.
				byte[] signatureValue = null;
				try{
					signatureValue = signature.getSignatureValue();
				}catch(org.apache.xml.security.signature.XMLSignatureException e){}
				result = new VerificationResult(StringTable.get(237317), null, signatureValue, signature.getSignedInfo().getSignatureMethodURI());
			}
			results.add(result);
		}
		
		return results;
	}
	

	private void setDocument(Document document) throws TransformerConfigurationException,
	org.apache.xml.security.signature.XMLSignatureException, TransformerException{

		this.document = document;
		extractXMLObjects(); 
		
	}
	
	public PublicKey getPubKey() {
		return this.pubKey;
	}	
	
	public X509Certificate getSignerCert() {
		return this.signerCert;
	}	
	
	public Document getXmlDocument() {
		return this.document;
	}	
	
	public XMLObject[] getContent() {
		return this.content;
	}	
	
	private void extractXMLObjects() throws TransformerConfigurationException, TransformerException, org.apache.xml.security.signature.XMLSignatureException {
		
		
   	Element nsctx = XMLUtils.createDSctx(this.document, StringTable.get(237052), StringTable.get(237055));
  	// The query starts at the document's first child rather than at the document node.
  	NodeList objsNodeList = XPathAPI.selectNodeList(this.document.getFirstChild(), StringTable.get(237462), nsctx);

		Node textoBase64;

		if (objsNodeList != null && objsNodeList.getLength() > 0) {
      
			// The array matches the node count, so an element without the Id attribute, or whose
			// first child is not text, leaves a null slot; e.g. three objects with the second
			// missing its Id give content of length 3 with content[1] null.
			this.content = new XMLObject[objsNodeList.getLength()];
			
			for (int i = 0; i < objsNodeList.getLength(); i++) {
      
				Element objElem = (Element) objsNodeList.item(i);
				Attr objIdAttr = objElem.getAttributeNode(StringTable.get(164200));
				
				if (objIdAttr != null) {
					textoBase64 = objElem.getFirstChild();
					
					if (textoBase64 instanceof Text) {
						// The text becomes bytes in the platform default charset before base64
						// decoding.
						byte [] out = Base64.base64Decode(textoBase64.getNodeValue().getBytes());
						this.content[i] = new XMLObject(objIdAttr.getValue(), out);
					}
				}
			}			
		} else {
			// no embedded objects: the whole document is the content if it carries signatures
			byte[] xmlAsBytes = XMLUtil.getDocumentAsString(this.document).getBytes(StandardCharsets.UTF_8);
			
      // If the document has no signatures, content stays null.
      if (EnvelopedXMLSignature.hasSignatures(xmlAsBytes)) {
      	XMLObject content[] = new XMLObject[1];
      	content[0] = new XMLObject(StringTable.get(237474), xmlAsBytes);
      	this.content = content;
      }
		}
		
	}		
	
	/**
	 * Returns one URI per SignedInfo reference, in reference order. A reference whose URI cannot
	 * be read is skipped after its trace is printed, so with three references and the second
	 * failing the list has two entries.
	 */
	private List collectSignedTags(XMLSignature signature){
		
		List signedTags = new ArrayList();
		for (int j = 0; j < signature.getSignedInfo().getLength(); j++) {
			try {
				signedTags.add(signature.getSignedInfo().item(j).getURI());
			} catch (XMLSecurityException e) {
				e.printStackTrace();
			}
		}
		return signedTags;
		
	}
	
}
