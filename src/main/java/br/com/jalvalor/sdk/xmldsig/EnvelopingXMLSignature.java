/*
 * Builds enveloping XML signatures, in which the signed content sits in Object elements inside the
 * Signature element. It also edits or reads signatures that are already serialized. Each
 * constructor creates a new document whose root is the Signature element. Each setElementToSign or
 * setQualifyingProperties call then wraps content in an ObjectContainer with an Id, appends it to
 * the signature, and adds a reference to that Id with one transform and a digest derived from the
 * signature algorithm name. The document and xmlSignature fields are shared by these calls. Most
 * static methods parse bytes, take the first node matched by the signature XPath, wrap it in an
 * XMLSignature, move or replace KeyInfo, X509Data or XAdES Object nodes, and serialize the
 * document back to bytes.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.sdk.xmldsig.xades.QualifyingProperties;
import br.com.jalvalor.sdk.xmldsig.xades.SignedProperties;
import br.com.jalvalor.sdk.xmldsig.xades.SignedPropertiesObject;
import br.com.jalvalor.sdk.xmldsig.xades.XadesObject;
import br.com.jalvalor.xml.XMLTool;
import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.ObjectContainer;
import br.com.jalvalor.xml.security.signature.XMLSignature;
import br.com.jalvalor.xml.security.transforms.Transform;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import br.com.jalvalor.xml.security.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EnvelopingXMLSignature extends SignType {
	
	/**
	 * Public and not final: it is read from the string table when the class loads, and any caller
	 * can reassign it.
	 */
	public static String TBS_XADES_ID = StringTable.get(237494);
	
	/**
	 * Owned by this instance. Every ObjectContainer and Transforms below is created against it, so
	 * their nodes can be appended here without importing.
	 */
	private Document document = null;
	/**
	 * Its element is the root of document, and objects and references accumulate on it across
	 * calls.
	 */
	private XMLSignature xmlSignature = null;
	
	
	static{
		// Runs once when the class loads, before any constructor can build a Transforms.
		Transform.init();
	}

	/**
	 * Creates a signature with no content yet; content is added afterwards through
	 * setElementToSign or setQualifyingProperties.
	 */
	public EnvelopingXMLSignature(String strSignatureAlgorithm)
			throws Exception {
		super();
		document = XMLUtil.createXMLDocument();		
		String signatureAlgorithm = XMLSigner.getSignatureAlgorithm(strSignatureAlgorithm);
		
		// The empty string is the base URI for the new signature.
		xmlSignature = new XMLSignature(document,"",signatureAlgorithm);
		// The Signature element becomes the document root, so every Object appended later ends up
		// inside it.
		document.appendChild(xmlSignature.getElement());
	}
	
	/**
	 * Copies only the root element of the given document into this instance's own document, so the
	 * caller's document is never modified. xPath is used as the Object Id and must pass the Id
	 * check or an IllegalArgumentException is thrown.
	 */
	public EnvelopingXMLSignature(Document doc, String xPath, String strSignatureAlgorithm) 
		throws XMLException, XMLSignatureException
	{
		super();
		
		// The Id is checked before any document is built, so a rejected Id leaves no partly built
		// state.
		if (!XMLUtils.isIdVAlid(xPath))
		{
			throw new IllegalArgumentException(StringTable.get(237713));
		}
		
		String signatureAlgorithm = XMLSigner.getSignatureAlgorithm(strSignatureAlgorithm);
		String digestAlgorithm = XMLSigner.getDigestAlgorithm(strSignatureAlgorithm);
		
		document = XMLUtil.createXMLDocument();
		// DOM nodes cannot be appended across documents, so the element is deep-copied into this
		// document first.
		Node importedNode = this.document.importNode(doc.getDocumentElement(), true);
		
		try{
			xmlSignature = new XMLSignature(document, "", signatureAlgorithm);
			document.appendChild(xmlSignature.getElement());
			
			// Wraps the copied element in an Object with the given Id and references it. DOM and
			// security failures are rethrown as this package's exception types.
			setElementToSign((Element) importedNode, xPath, strSignatureAlgorithm);
		}catch (org.w3c.dom.DOMException e){
			throw new XMLException(StringTable.get(237669), e);
		} catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
			throw new XMLSignatureException(StringTable.get(105921), e);
		}

	}
	
	/**
	 * Reads the whole stream, stores it base64-encoded in an Object with the given Id (addAsText
	 * is false), and closes the stream.
	 */
	public EnvelopingXMLSignature(InputStream is, String xPath, String strSignatureAlgorithm) 
		throws XMLException, XMLSignatureException, IOException
	{
		super();
		String signatureAlgorithm = XMLSigner.getSignatureAlgorithm(strSignatureAlgorithm);
		document = XMLUtil.createXMLDocument();
		
		try{
			xmlSignature = new XMLSignature(document, "", signatureAlgorithm);
			document.appendChild(xmlSignature.getElement());
			this.setElementToSign(is, xPath, strSignatureAlgorithm);
		}catch (org.w3c.dom.DOMException e){
			throw new XMLException(StringTable.get(237669), e);
		} catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
			throw new XMLSignatureException(StringTable.get(105921), e);
		}
	}

	@Override
	public XMLSignature getXMLSignature() {
		return this.xmlSignature;
	}

	@Override
	public Document getDocument() {
		// Returns the live field, so changes made by the caller show up in the signature.
		return this.document;
	}
	
	/**
	 * The element must already belong to this instance's document, as the copied node from the
	 * Document constructor does, because it is appended directly. The Object is appended before
	 * its reference is added, so the reference target is inside the signature.
	 */
	public void setElementToSign(Element element, String strId, String strSignatureAlgorithm) 
		throws XMLSignatureException
	{
		// The digest is derived from the same algorithm name as the signature, so every reference
		// this class adds uses a matching digest.
		String digestAlgorithm = XMLSigner.getDigestAlgorithm(strSignatureAlgorithm);

		ObjectContainer o_envelope = new ObjectContainer(this.document);
		o_envelope.appendChild(element);
		o_envelope.setId(strId);
		try {
			xmlSignature.appendObject(o_envelope);
			Transforms transforms = new Transforms(this.document);
			// Each reference added by this class gets this single transform from the string table.
			transforms.addTransform(StringTable.get(237502));
			// Both members of the URIPair get the same string: a table prefix followed by the Id.
			xmlSignature.addDocument(new URIPair(StringTable.get(89857) + strId, StringTable.get(89857) + strId), transforms, digestAlgorithm);
		}
		catch (org.apache.xml.security.signature.XMLSignatureException e)
		{
			throw new XMLSignatureException(StringTable.get(105891),e);
		} catch (TransformationException e) {
			throw new XMLSignatureException(StringTable.get(105921),e);
		}
	}
	
	
	public void setElementToSign(InputStream is, String strId, String strSignatureAlgorithm) 
		throws XMLSignatureException
	{
		// Delegates with addAsText set to false, so the data is stored base64-encoded.
		setElementToSign(is,strId,false,strSignatureAlgorithm);
	}
	
	
	/**Adds another resource to be signed.
	 * 
	 * @param is InputStream, with the data to be added; it is closed afterwards.
	 * @param strId String, holding the id of the data added.
	 * @param addAsText boolean, true to add the data as text, false to add it as base64.
	 * @param strSignatureAlgorithm String, the signature algorithm.
	 * 
	 * @throws XMLSignatureException 
	 */
	public void setElementToSign(InputStream is, String strId, boolean addAsText, String strSignatureAlgorithm) 
		throws XMLSignatureException
	{
		try {
			String digestAlgorithm = XMLSigner.getDigestAlgorithm(strSignatureAlgorithm);
			// Copies the stream in chunks of at most 65000 bytes until a read returns 0 or -1. For
			// example, 150000 bytes could arrive as 65000, 65000 and 20000, followed by -1.
			byte[] bytesRead = new byte[65000];
			int nLidos = is.read(bytesRead);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (nLidos > 0) {
				baos.write(bytesRead,0,nLidos);
				nLidos = is.read(bytesRead);
			}
			is.close();
			
			// An empty stream gives an empty array; the Object is still added and referenced.
			byte[] resource = baos.toByteArray();
		
			ObjectContainer o_envelope = new ObjectContainer(this.document);
			o_envelope.setId(strId);

			// change content type as necessary 
			if (addAsText) {
				// Decodes as UTF-8 and drops the leading prefix only when the text starts with it.
				String text = new String(resource, StandardCharsets.UTF_8);
				String prefix = StringTable.get(105847);
				// Example: with a 5-character prefix, a 12-character text that starts with it
				// stores only its last 7 characters.
				o_envelope.addText(text.startsWith(prefix) ? text.substring(prefix.length()) : text);
			}
			else {
				// The bytes are stored as base64 text, and the encoding attribute is set from the
				// string table.
				o_envelope.addBase64Text(resource);
				o_envelope.setEncoding(StringTable.get(164134));
			}
			
			xmlSignature.appendObject(o_envelope);
			
			Transforms transforms = new Transforms(this.document);
			transforms.addTransform(StringTable.get(237502));

			// The reference is built the same way as in the Element overload, so the Id must be
			// unique among the signature's Objects.
			xmlSignature.addDocument(new URIPair(StringTable.get(89857) + strId, StringTable.get(89857) + strId), transforms, digestAlgorithm);
		}
		catch (org.apache.xml.security.signature.XMLSignatureException e) {
			throw new XMLSignatureException(StringTable.get(105891),e);
		} catch (TransformationException e) {
			throw new XMLSignatureException(StringTable.get(105921),e);
		} catch (IOException e) {
			// Read and close failures are both reported here.
			throw new XMLSignatureException(StringTable.get(105964),e);
		}
	}	
	
	/**Adds the CA certificates to the signature of the given document.
	 * 
	 * @param xml byte[], the signed document.
	 * @param chain X509Certificate[], the certificate chain; the first entry is skipped.
	 * @return byte[], the changed document.
	 * @throws XMLSignatureException 
	 */
	public static byte[] addCertificateChain(byte[] xml, X509Certificate[] chain)
		throws org.apache.xml.security.signature.XMLSignatureException
	{
		NodeList signNodeList = null;
		Element dsContext = null;
		Document doc = null;
		
		try {
			doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
			dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
			signNodeList = XPathAPI.selectNodeList(doc, StringTable.get(105819), dsContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the first node matched by the signature XPath is used; any later signatures in the
		// document are left alone.
		Element signElem = (Element)signNodeList.item(0);
		
		try {
			// Library initialisation; a DOMException from it is ignored.
			Init.init();
		} catch (DOMException e) {
		}
		XMLSignature signature = null;
		try {
			// Wraps the existing element, with an empty base URI, so its KeyInfo and document can
			// be reached.
			signature = new XMLSignature(signElem,"");
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(106311),e);
		}
		
		NodeList nodesX509Data = null;
		

		Node nSignature = null;
		try {
			// This node is removed later, so it must be a direct child of the signature element;
			// otherwise removeChild throws a DOMException.
			nSignature = org.apache.xpath.XPathAPI.selectSingleNode(doc, StringTable.get(237656), dsContext);
		} catch (TransformerException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		
		try {
			nodesX509Data = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(237462), dsContext);
		} catch (TransformerException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
				
		// A chain of length 0 or 1 changes nothing, and the input is only re-serialized. With 3
		// entries, chain[1] and chain[2] go into a new X509Data, and chain[0] is not used.
		if (chain.length > 1) {
			KeyInfo keyInfo_oldkeyinfo = signature.getKeyInfo();
			KeyInfo keyInfo = new KeyInfo(signature.getDocument());
			X509Data x509Data = new X509Data(signature.getDocument());
			
			for (int i=1; i<chain.length; i++) {
				try {
					x509Data.addCertificate(chain[i]);
				} catch (XMLSecurityException e) {
					throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
				}
			}
			
			try {
				// The new KeyInfo keeps the first X509Data of the old KeyInfo, followed by the new
				// one holding the CA certificates.
				keyInfo.add(keyInfo_oldkeyinfo.itemX509Data(0));
			} catch (XMLSecurityException e) {
				throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
			}
			keyInfo.add(x509Data);
			Element elem = keyInfo.getElement();
			// The new KeyInfo is appended at the end of the signature element, and the selected
			// node is then taken out.
			signNodeList.item(0).appendChild(elem);
			signNodeList.item(0).removeChild(nSignature);
			
			if ((nodesX509Data != null) && (nodesX509Data.getLength() > 0)) {
				//append existing X509Data:
				for (int i=0; i < nodesX509Data.getLength(); i++) {
					Node nX509Data = nodesX509Data.item(i);
					// Detaching and re-appending each node moves it after the new KeyInfo while
					// keeping its order; each node must be a direct child of the signature
					// element.
					signNodeList.item(0).removeChild(nX509Data);
					signNodeList.item(0).appendChild(nX509Data);
				}
			}
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// signature.getDocument() is the parsed doc, so the bytes returned include every change
		// made above.
		XMLUtils.outputDOM(signature.getDocument(), baos, true);
		
		return baos.toByteArray();
	}
	
	/**Set the array of crls.
	 * 
	 * @param crls X509CRL[], array of CRLs within their wrappers.
	 * @throws XMLSignatureException 
	 */
	
	public static byte[] addCrls(byte[] xml, X509CRL[] crls)
		throws org.apache.xml.security.signature.XMLSignatureException
	{
		NodeList signNodeList = null;
		Element dsContext = null;
		Document doc = null;
		
		try {
			// Unlike the neighbouring methods, a load or lookup failure here is rethrown.
			doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
			dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
			signNodeList = XPathAPI.selectNodeList(doc, StringTable.get(105819), dsContext);
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(237603),e);
		}
		
		Element signElem = (Element)signNodeList.item(0);
		
		try {
			Init.init();
		} catch (DOMException e) {
		}
		XMLSignature signature = null;
		try {
			signature = new XMLSignature(signElem,"");
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(106311),e);
		}

		Node nx509Data = null;
		Node nSignature = null;
		try {
			nx509Data = org.apache.xpath.XPathAPI.selectSingleNode(doc, StringTable.get(237642), dsContext);
			// The new X509Data is appended under nSignature and nx509Data is removed from it, so
			// nx509Data must be a direct child of nSignature.
			nSignature = org.apache.xpath.XPathAPI.selectSingleNode(doc, StringTable.get(237656), dsContext);
		} catch (TransformerException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}

		KeyInfo keyInfo = signature.getKeyInfo();
		X509Data x509Data = new X509Data(signature.getDocument());
		try {
			// The certificate resolved from KeyInfo goes first, followed by the DER encoding of
			// each CRL in array order.
			x509Data.addCertificate(keyInfo.getX509Certificate());
		} catch (KeyResolverException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		} catch (XMLSecurityException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		try {
			// An empty array still replaces the old X509Data with one holding only the
			// certificate.
			for(int i=0; i<crls.length; i++) {
				x509Data.addCRL(crls[i].getEncoded());
			}
		} catch (CRLException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}

		// A deep clone is appended and the original old node is removed, so only the replacement
		// remains.
		nSignature.appendChild((Element)x509Data.getElement().cloneNode(true));
		nSignature.removeChild(nx509Data);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLUtils.outputDOM(signature.getDocument(), baos, true);

		return baos.toByteArray();
	}
	
	/**Add a Xades Object to the document.
	 */
	public static byte[] addXadesObject(byte[] xml, QualifyingProperties qualifyingProperties)
		throws org.apache.xml.security.signature.XMLSignatureException
	{
		NodeList signNodeList = null;
		Element dsContext = null;
		Document doc = null;
		
		try {
			doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
			dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
			signNodeList = XPathAPI.selectNodeList(doc, StringTable.get(105819), dsContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Element signElem = (Element)signNodeList.item(0);
		
		try {
			Init.init();
		} catch (DOMException e) {
		}
		XMLSignature signature = null;
		try {
			signature = new XMLSignature(signElem,"");
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(106311),e);
		}
		
		NodeList xades_objects = null;
		try {
			// Candidate Object nodes come from the same table expression that the other XAdES
			// methods use.
			xades_objects = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(237462), dsContext);
		} catch (TransformerException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		
		Node aux = null;
		
		if (xades_objects != null) {
			// Nodes without attributes are skipped. If several nodes carry the matching Id,
			// compared case-insensitively, the last one wins.
			for (int i=0; i<xades_objects.getLength();i++) {
				Node n = xades_objects.item(i);
				NamedNodeMap nMap = n.getAttributes();
				if ( (nMap != null) && (nMap.getLength()>0) ) {
					//look for Id
					Node nodeId = nMap.getNamedItem(StringTable.get(164200));
					if ((nodeId != null) && (nodeId.getNodeValue().equalsIgnoreCase(StringTable.get(237597)))) {
						aux = n;
					}
				}
			}
		}
		
		// Only when a matching Object exists is it removed and replaced by a new XadesObject with
		// the same Id, appended at the end of the signature. Otherwise the input is returned
		// re-serialized without changes.
		if (aux != null) {
			signNodeList.item(0).removeChild(aux);
			XadesObject xadesObject = new XadesObject(qualifyingProperties);
			xadesObject.setId(StringTable.get(237597));
			xadesObject.appendElement((Element)signNodeList.item(0)); 
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLUtils.outputDOM(signature.getDocument(), baos, true);
		
		return baos.toByteArray();
	}
	
	
	public static byte[] ajustXadesDocument(byte[] xml)
		throws org.apache.xml.security.signature.XMLSignatureException
	{
		NodeList signNodeList = null;
		Element dsContext = null;
		Document doc = null;
		
		try {
			doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
			dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
			signNodeList = XPathAPI.selectNodeList(doc, StringTable.get(105819), dsContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Element signElem = (Element)signNodeList.item(0);
		
		try {
			Init.init();
		} catch (DOMException e) {
		}
		XMLSignature signature = null;
		try {
			signature = new XMLSignature(signElem,"");
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(106311),e);
		}
		
		NodeList xades_objects = null;
		try {
			xades_objects = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(237462), dsContext);
		} catch (TransformerException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		
		Node aux = null;
		SignedProperties sp = null;
		String strSignedPropertiesId = null;
		if (xades_objects != null) {
			// Each candidate is decoded. The last one recognised as XAdES supplies both the
			// SignedProperties and the Id that are kept.
			for (int i=0; i<xades_objects.getLength();i++) {
				Node n = xades_objects.item(i);
				XadesObject xObj = new XadesObject();
				xObj.decodeElement(n);
				if (xObj.isXadesObject() ) {
					aux = n;
					sp = xObj.getQualifyingProperties().getSignedProperties();
					strSignedPropertiesId = xObj.getId();
				}
			}
		}
		
		// The full XAdES Object is replaced by one holding only its signed properties, appended at
		// the end of the signature. Its Id is carried over when it is not null.
		if (aux != null) {
			signNodeList.item(0).removeChild(aux);
			SignedPropertiesObject signedPropsObj = new SignedPropertiesObject(sp);
			if (null != strSignedPropertiesId ) {
				signedPropsObj.setId(strSignedPropertiesId);
			}
			signedPropsObj.appendElement((Element)signNodeList.item(0)); 
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLUtils.outputDOM(signature.getDocument(), baos, true);
		
		return baos.toByteArray();
	}
	
	
	/**
	 * Parses the bytes and returns the qualifying properties of the first XAdES Object, unlike the
	 * editing methods, which act on the last one. Returns null when there is none.
	 */
	public static QualifyingProperties getQualifyingProperties(byte[] xml)
		throws org.apache.xml.security.signature.XMLSignatureException
	{
		Element dsContext = null;
		Document doc = null;
		try {
			doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
			dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Init.init();
		} catch (DOMException e) {
		}
		QualifyingProperties qp = null;
		
		NodeList xadesObjects = null;
		try {
			xadesObjects = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(237462), dsContext);
		} catch (TransformerException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		
		if (xadesObjects != null) {
			for (int i=0; i<xadesObjects.getLength();i++) {
				Node n = xadesObjects.item(i);
				XadesObject xObj = new XadesObject();
				xObj.decodeElement(n);
				if (xObj.isXadesObject() ) {
					qp = xObj.getQualifyingProperties();
					return qp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Removes only the last Object recognised as XAdES; any earlier ones stay. The document is
	 * re-serialized whether or not anything was removed.
	 */
	public static byte[] removeXadesObject(byte[] xml)
		throws org.apache.xml.security.signature.XMLSignatureException
	{
		NodeList signNodeList = null;
		Element dsContext = null;
		Document doc = null;
		
		try {
			doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
			dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
			signNodeList = XPathAPI.selectNodeList(doc, StringTable.get(105819), dsContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Element signElem = (Element)signNodeList.item(0);
		
		try {
			Init.init();
		} catch (DOMException e) {
		}
		XMLSignature signature = null;
		try {
			signature = new XMLSignature(signElem,"");
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(106311),e);
		}
		
		NodeList xades_objects = null;
		try {
			xades_objects = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(237462), dsContext);
		} catch (TransformerException e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
		}
		
		Node aux = null;
		if (xades_objects != null) {
			for (int i=0; i<xades_objects.getLength();i++) {
				Node n = xades_objects.item(i);
				XadesObject xObj = new XadesObject();
				xObj.decodeElement(n);
				if (xObj.isXadesObject() ) {
					aux = n;
				}
			}
		}
		
		if (aux != null) {
			signNodeList.item(0).removeChild(aux);
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLUtils.outputDOM(signature.getDocument(), baos, true);
		
		return baos.toByteArray();
	}

		
	/**Reads the certificates of the signature.
	 * 
	 * @return X509Certificate[].
	 */
	public static X509Certificate[] getCertificates(byte[] xml)
		throws XMLException, org.apache.xml.security.signature.XMLSignatureException
	{
		NodeList signNodeList = null;
		Element dsContext = null;
		
		Document doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
		
		dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
		
		try {
			signNodeList = XPathAPI.selectNodeList(doc, StringTable.get(105819), dsContext);
		} catch (TransformerException e) {
			throw new XMLException(StringTable.get(106268),e);
		}
		
		Element signElem = (Element)signNodeList.item(0);
		
		// Here initialisation is not wrapped, so its exceptions pass to the caller.
		Init.init();
		XMLSignature signature = null;
		try {
			signature = new XMLSignature(signElem,"");
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(106311),e);
		}

		//if there are X509Data, then must read from there:
		if(signature.getKeyInfo().containsX509Data()) {
			NodeList x509datas = null;
			KeyInfo keyInfo = signature.getKeyInfo();
			try {
				x509datas = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(237576), dsContext);
			} catch (TransformerException e) {
				throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
			}
			// The array has one slot per matched node. Slot 0 is filled from the certificate that
			// KeyInfo resolves, and slots from 1 on are decoded from node text, so the first
			// node's text is never read. For example, 3 nodes give the KeyInfo certificate, then
			// node 1, then node 2.
			X509Certificate[] cert_array = new X509Certificate[x509datas.getLength()];
			try {
				cert_array[0] = new X509CertificateImpl(keyInfo.getX509Certificate());
			} catch (X509Exception e) {
				throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
			} catch (KeyResolverException e) {
				throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
			}
			for (int i=1; i<x509datas.getLength(); i++) {
				byte[] b64cert = null;
				String strB64Text = XMLTool.getElementText((Element)x509datas.item(i));
				// Text matching the table regex is stripped before base64 decoding; getBytes uses
				// the platform default charset.
				strB64Text = strB64Text.replaceAll(StringTable.get(2032), "");
				b64cert = Base64.base64Decode(strB64Text.getBytes());
				try {
					cert_array[i] = new X509CertificateImpl(b64cert);
				} catch (X509Exception e) {
					throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
				}
			}
			return cert_array;
		} else {
			return new X509Certificate[0];
		}
	}
	
	/**Reads the array of crls.
	 * 
	 * @return X509CRL[], array of CRLs within their wrappers.
	 */
	public static X509CRL[] getCrls(byte[] xml)
		throws XMLException, org.apache.xml.security.signature.XMLSignatureException
	{
		NodeList signNodeList = null;
		Element dsContext = null;
		
		Document doc = XMLUtil.loadXMLFile(new ByteArrayInputStream(xml));
		
		dsContext = XMLUtils.createDSctx(doc, StringTable.get(237052), StringTable.get(237055));
		
		try {
			signNodeList = XPathAPI.selectNodeList(doc, StringTable.get(105819), dsContext);
		} catch (TransformerException e) {
			throw new XMLException(StringTable.get(106268),e);
		}
		
		Element signElem = (Element)signNodeList.item(0);
		
		Init.init();
		XMLSignature signature = null;
		try {
			signature = new XMLSignature(signElem,"");
		} catch (Exception e) {
			throw new org.apache.xml.security.signature.XMLSignatureException(StringTable.get(106311),e);
		}
		
		//if there are X509Data, then must read from there:
		if(signature.getKeyInfo().containsX509Data()) {
			NodeList crls = null;
			try {
				// Unlike getCertificates, every matched node is decoded, starting at index 0.
				crls = org.apache.xpath.XPathAPI.selectNodeList(doc, StringTable.get(237563), dsContext);
			} catch (TransformerException e) {
				throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
			}
			// If no node matches, the result is a zero-length array.
			X509CRL[] crl_array = new X509CRL[crls.getLength()];
			for (int i=0; i< crls.getLength(); i++) {
				byte[] b64crl = null;
				String strB64Text = XMLTool.getElementText((Element)crls.item(i));
				strB64Text = strB64Text.replaceAll(StringTable.get(2032), "");
				b64crl = Base64.base64Decode(strB64Text.getBytes());
				try {
					crl_array[i] = new X509CRLImpl(b64crl);
				} catch (X509Exception e) {
					throw new org.apache.xml.security.signature.XMLSignatureException(e.getMessage(), e);
				} 
			}
			return crl_array;
		} else {
			return new X509CRL[0];
		}
	}
	
	/**Adds another resource within a ds:object
	 * 
	 * @param qualifyingProperties the QualifyingProperties to be added.
	 * @param idRef String, with the idRef pointing to this data.
	 * @param strSignatureAlgorithm String, the signature algorithm.
	 * 
	 * @throws XMLSignatureException 
	 */
	@Override
	public void setQualifyingProperties(QualifyingProperties qualifyingProperties, String idRef, String strSignatureAlgorithm) 
		throws XMLSignatureException
	{
		// The digest follows the signature algorithm name, as it does for the content references.
		String digestAlgorithm = XMLSigner.getDigestAlgorithm(strSignatureAlgorithm);
		
		//Build the element of the qualifying properties in this document.
		Element temp = (Element) qualifyingProperties.createElement(this.document.getFirstChild());
		
		// Same pattern as setElementToSign: idRef becomes both the Object Id and the reference
		// target, so the qualifying properties are signed as well.
		ObjectContainer o_envelope = new ObjectContainer(this.document);
		o_envelope.appendChild(temp);
		o_envelope.setId(idRef);
		
		try {
			xmlSignature.appendObject(o_envelope);
			Transforms transforms = new Transforms(this.document);
			transforms.addTransform(StringTable.get(237502));
			// The Object is appended before the reference is added, so the target Id exists in the
			// signature.
			xmlSignature.addDocument(new URIPair(StringTable.get(89857) + idRef, StringTable.get(89857) + idRef), transforms, digestAlgorithm);
		}
		catch (org.apache.xml.security.signature.XMLSignatureException e)
		{
			throw new XMLSignatureException(StringTable.get(105891),e);
		} catch (TransformationException e) {
			throw new XMLSignatureException(StringTable.get(105921),e);
		}
	}	
}
