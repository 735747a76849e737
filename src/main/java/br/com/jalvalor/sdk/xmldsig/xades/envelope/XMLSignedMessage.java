/*
 * Reads and writes XML signatures, with optional XAdES qualifying properties. The Document
 * constructor finds the root element, which decides between enveloping and enveloped mode. It then
 * selects the signature elements by XPath and builds one XMLSignerInformation for each, holding
 * its child elements, algorithms, certificates, CRLs, validity and a list of content infos taken
 * from its references and Object containers. For creating a signature, construct with an envelope
 * type, add signer infos, then call getEncoded: it rebuilds KeyInfo for signers already signed,
 * signs the one unsigned signer it keeps, and serializes the shared document field. The static
 * resourceList is attached to every signature parsed by any instance.
 */
package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.sdk.xmldsig.EnvelopedXMLSignature;
import br.com.jalvalor.sdk.xmldsig.SignatureEsec;
import br.com.jalvalor.sdk.xmldsig.URIPair;
import br.com.jalvalor.sdk.xmldsig.XMLException;
import br.com.jalvalor.sdk.xmldsig.XMLSigner;
import br.com.jalvalor.sdk.xmldsig.XMLUtil;
import br.com.jalvalor.sdk.xmldsig.xades.QualifyingProperties;
import br.com.jalvalor.sdk.xmldsig.xades.SignedProperties;
import org.apache.xml.security.Init;
import br.com.jalvalor.xml.security.algorithms.HashOnlyParameter;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import br.com.jalvalor.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import br.com.jalvalor.xml.security.transforms.Transform;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.XPathContainer;
import br.com.jalvalor.xml.security.utils.XMLUtils;
import br.com.jalvalor.xml.security.utils.resolver.ResourceResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CRLException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML Signed Message
 */
public class XMLSignedMessage {

	public static final String SHA1_DIGEST_ALG="SHA1";
	public static final String SHA256_DIGEST_ALG="SHA256";
	public static final String SHA384_DIGEST_ALG="SHA384";
	public static final String SHA512_DIGEST_ALG="SHA512";

	static {
		// Runs once when the class loads, before any instance can parse or sign: the XML security
		// library is initialised, a system property is set from two StringTable values, and
		// Transform.init registers the transforms.
		Init.init();
		System.setProperty(StringTable.get(104147), StringTable.get(104188));
		Transform.init();
	}

	/**
	 * Set by the creation constructor, or inferred from the root element name when parsing;
	 * getEncoded branches on it.
	 */
	private EnvelopeType envelopeType;
	/**
	 * Raw list of XMLSignerInformation. It stays null after the creation constructor until
	 * addSignerInformation creates it, so at least one signer must be added before getEncoded,
	 * whose loop reads its size.
	 */
	private ArrayList signerInfos;
	/**
	 * Holds the parsed document in read mode. After the creation constructor it is null until
	 * getEncoded takes it from the content or, for enveloping, creates a new one.
	 */
	private Document document;

	/**
	 * List of ResourceResolvers
	 */
	public static ArrayList resourceList = new ArrayList();

	/**
	 * Adds a new ResorceResolver
	 */
	public static void addResourceResolver(ResourceResolver s) {
		// Shared by all instances; the parsing constructor attaches every resolver in this list to
		// each XMLSignature it builds, in insertion order.
		resourceList.add(s);
	}

	/**
	 * Removes the ResorceResolver not needed anymore
	 */
	public static void removeResourceResolver(ResourceResolver s) {
		// ArrayList.remove uses equals and removes only the first matching entry.
		resourceList.remove(s);
	}

	/**
	 * Removes all ResorceResolvers not needed anymore
	 */
	public static void clearResourceResolverList() {
		// Replaces the list with a new empty one instead of clearing it, so a reference taken
		// earlier through the public field keeps its old entries.
		resourceList = new ArrayList();
	}

	/**
	 * Construct a Signed Message. This constructor should be used only for the
	 * signature creation.
	 * 
	 * @param et
	 *            the associated envelope type.
	 */
	public XMLSignedMessage(EnvelopeType et) {
		// signerInfos and document stay null here; addSignerInformation creates the list on first
		// use and getEncoded fills the document.
		envelopeType = et;
	}

	/**
	 * Construct a Signed Message from an Signature file.
	 * 
	 * @param encodedSignature
	 *            signature encoded to be read.
	 * 
	 * @throws XMLException
	 *             on XML parsing of the string.
	 * @throws XMLSecurityException
	 *             if error occurs.
	 * @throws X509Exception
	 * @throws TransformerException
	 * @throws TransformerConfigurationException
	 */
	public XMLSignedMessage(byte[] encodedSignature) throws XMLException, XMLSecurityException, X509Exception, TransformerConfigurationException, TransformerException {
		// Verification is on by default.
		this(encodedSignature, true);
	}

	/**
	 * Construct a Signed Message from an Signature file.
	 * 
	 * @param encodedSignature
	 *            signature encoded to be read.
	 * @param verifySignature
	 *            informs if the signature validation is required during the
	 *            parsing of the content.
	 * 
	 * @throws XMLException
	 *             on XML parsing of the string.
	 * @throws XMLSecurityException
	 *             if error occurs.
	 * @throws X509Exception
	 * @throws TransformerException
	 * @throws TransformerConfigurationException
	 */
	public XMLSignedMessage(byte[] encodedSignature, boolean verifySignature) throws XMLException, XMLSecurityException, X509Exception, TransformerConfigurationException, TransformerException {
		// Parses the bytes into a DOM Document through XMLUtil and hands it to the Document
		// constructor.
		this(XMLUtil.loadXMLFile(new ByteArrayInputStream(encodedSignature)), verifySignature);
	}

	/**
	 * Turns every signature element in doc into a signer entry. When verifySignature is false each
	 * signer stays marked invalid, but certificates, algorithms and contents are still filled in.
	 */
	public XMLSignedMessage(Document doc, boolean verifySignature) throws XMLException, XMLSecurityException, X509Exception, TransformerConfigurationException, TransformerException {

		document = doc;

		String signedMessageId = null;
		Node child = document.getFirstChild();

		while (!(child instanceof Element)) {
			child = child.getNextSibling();
			if (child == null)
				throw new XMLException(StringTable.get(106256), null);
		}
		// The root id is kept as the content id used later for references into this document.
		signedMessageId = XMLUtil.getElementId((Element) child);
		// A root whose prefix-stripped name matches the StringTable value, compared
		// case-insensitively, makes the message enveloping; any other root is treated as
		// enveloped.
		if (stripPrefix(child.getNodeName()).equalsIgnoreCase(StringTable.get(90455)))
			envelopeType = EnvelopeType.ENVELOPING;
		else
			envelopeType = EnvelopeType.ENVELOPED;

		signerInfos = new ArrayList();

		// select the signature elements of the message
		Element defaultContext = XMLUtils.createDSctx(document, StringTable.get(104011), StringTable.get(103967));
		NodeList list = null;

		try {
			// Selects the signature elements in document order; an XPath failure is rethrown as
			// XMLException.
			list = XPathAPI.selectNodeList(document, StringTable.get(105819), defaultContext);
		} catch (TransformerException e) {
			throw new XMLException(StringTable.get(106268), e);
		}

		for (int i = 0; i < list.getLength(); i++) {

			Element sigEl = (Element) list.item(i);
			String sigId = XMLUtil.getElementId(sigEl);

			// cria o signedmessage
			XMLSignature newSig = null;
			try {
				// Empty base URI. Each static resolver is attached so that references can be
				// dereferenced for checkSignatureValue and getReferencedBytes. Any failure while
				// building is wrapped in XMLSecurityException.
				newSig = new XMLSignature(sigEl, "");
				for (int z = 0; z < resourceList.size(); z++) {
					ResourceResolver res = (ResourceResolver) resourceList.get(z);
					newSig.addResourceResolver(res);
				}
			} catch (Exception ex) {
				throw new XMLSecurityException(StringTable.get(106311), ex);
			}

			// The signer starts with no certificate, key or provider; the parsed parts are filled
			// in below.
			XMLSignerInformation signer = new XMLSignerInformation(null, null, null);
			signer.setSignatureElement(sigEl);
			signer.setSignedMessage(newSig);

			// classifies the child elements of the signature element
			NodeList childNodes = sigEl.getChildNodes();

			// Only direct children are scanned. Names are compared case-insensitively after the
			// prefix is stripped, so prefixed and unprefixed forms both match, and a later match
			// overwrites an earlier one.
			for (int x = 0; x < childNodes.getLength(); x++) {

				Node node = childNodes.item(x);
				String nodeName = stripPrefix(node.getNodeName());

				if (nodeName.equalsIgnoreCase(StringTable.get(101587)))
					signer.setSignatureValue((Element) node);
				else if (nodeName.equalsIgnoreCase(StringTable.get(100732)))
					signer.setSignedInfoElement((Element) node);
				else if (nodeName.equalsIgnoreCase(StringTable.get(93461)))
					signer.setKeyInfoElement((Element) node);
			}

			// Parsed signers are marked signed, so getEncoded rebuilds their KeyInfo instead of
			// signing them again.
			signer.setSigned(true);
			signer.setSigningId(sigId);

			// certificates and CRLs added to XMLKeyInfo object
			KeyInfo keyInfo = newSig.getKeyInfo();
			X509CertificateImpl certificate = null;
			XMLCertificateSet certificateSet = null;
			// Validity defaults to false. It becomes true only when KeyInfo holds X509 data,
			// verification is requested and checkSignatureValue succeeds.
			signer.setValid(false);
			SignedInfo si = newSig.getSignedInfo();
			String signatureAlgorithmURI = si.getSignatureMethodURI();
			// The SignedInfo signature method URI is mapped through XMLSigner to the digest and
			// signature algorithm names kept on the signer.
			String digestAlgorithm = XMLSigner.getDigestAlgorithmFromSignatureMethod(signatureAlgorithmURI);
			String signatureAlgorithm = XMLSigner.getSignatureAlgorithm(signatureAlgorithmURI);
			signer.setDigestAlgorithm(digestAlgorithm);
			signer.setSignatureAlgorithm(signatureAlgorithm);

			if (keyInfo != null) {
				if (keyInfo.containsX509Data()) {

					certificateSet = new XMLCertificateSet();
					XMLCRLSet crlSet = new XMLCRLSet();

					// The signing certificate is the one KeyInfo selects itself; the loop below
					// separately gathers every certificate and CRL from every X509Data into two
					// sets.
					certificate = new X509CertificateImpl(newSig.getKeyInfo().getX509Certificate());
					signer.setCertificate(certificate);

					// processa o X509Data
					int size = keyInfo.lengthX509Data();
					for (int j = 0; j < size; j++) {
						X509Data x509data = keyInfo.itemX509Data(j);
						for (int m = 0; m < x509data.lengthCertificate(); m++) {
							certificateSet.addCertificate(new X509CertificateImpl(x509data.itemCertificate(m).getCertificateBytes()));
						}
						for (int m = 0; m < x509data.lengthCRL(); m++) {
							crlSet.addCrl(new X509CRLImpl(x509data.itemCRL(m).getCRLBytes()));
						}
					}

					XMLKeyInfo xmlKeyInfo = new XMLKeyInfo();
					// Scans the signature's children again for the KeyInfo element, so that
					// getEncoded can later remove it and write a rebuilt one.
					childNodes = sigEl.getChildNodes();
					for (int x = 0; x < childNodes.getLength(); x++) {
						Node node = childNodes.item(x);
						String nodeName = stripPrefix(node.getNodeName());
						if (nodeName.equalsIgnoreCase(StringTable.get(93461))) {
							xmlKeyInfo.setElement((Element) node);
							break;
						}
					}
					xmlKeyInfo.setCertificateSet(certificateSet);
					xmlKeyInfo.setCrlSet(crlSet);
					signer.setKeyInfo(xmlKeyInfo);

					// Verification uses the public key of the KeyInfo certificate.
					if (certificate != null && verifySignature) {
						if (newSig.checkSignatureValue(certificate)) {
							signer.setValid(true);
						}
					}
				}
			}

			// signedTags and referencesWithoutObjs are parallel lists with the same indexes, so
			// every removal below is done at the same index in both. After the Object loop, the
			// entries left are the references that point at no Object and no SignedProperties.
			ArrayList signedTags = new ArrayList();
			ArrayList referencesWithoutObjs = new ArrayList();

			int sisize = si.getLength();
			for (int m = 0; m < sisize; m++) {
				Reference r = si.item(m);
				referencesWithoutObjs.add(r);
				signedTags.add(r.getURI());
			}

			signer.setSignedTags(signedTags);
			// Each ds:Object is checked for a qualifying-properties child and for a reference that
			// points at the Object's own id.
			int objectsize = newSig.getObjectLength();

			for (int m = 0; m < objectsize; m++) {

				ObjectContainer objCont = newSig.getObjectItem(m);
				Element objectEl = objCont.getElement();
				String objId = objCont.getId();
				byte[] refBytes = null;

				if (objectEl.hasChildNodes()) {
					NodeList nodesEl = objectEl.getChildNodes();

					for (int k = 0; k < nodesEl.getLength(); k++) {
						Node node = nodesEl.item(k);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							// Matches any element whose local name contains the
							// QualifyingProperties type name, ignoring case.
							if (node.getLocalName().toLowerCase().indexOf(QualifyingProperties.Type.toLowerCase()) != -1) {
								QualifyingProperties qp = new QualifyingProperties();
								qp.decodeElement(node);
								if (qp.getSignedProperties() != null) {
									String signedProperyId = qp.getSignedProperties().getId();
									// When the SignedProperties has no id, these qualifying
									// properties are not attached to the signer.
									if (signedProperyId != null) {
										for (int l = 0; l < referencesWithoutObjs.size(); l++) {
											String refUri = ((Reference) referencesWithoutObjs.get(l)).getURI();
											// The reference URI must equal the StringTable prefix
											// plus the SignedProperties id. The match's 1-based
											// position in the remaining list and its digested
											// bytes are stored on the SignedProperties, and the
											// reference is dropped so it is not later treated as
											// content; for example, a match at index 2 gives
											// setReferenceIndex(3).
											if (refUri.equalsIgnoreCase(StringTable.get(89857) + signedProperyId)) {
												SignedProperties sp = qp.getSignedProperties();
												if (sp != null) {
													sp.setReferenceIndex(l + 1);
													sp.setReferencedBytes(((Reference) referencesWithoutObjs.get(l)).getReferencedBytes());

												}
												signer.setQualifyingProperties(qp);
												referencesWithoutObjs.remove(l);
												signedTags.remove(l);
												break;
											}
										}
									}
								} else {
									// Without SignedProperties the properties are still attached,
									// with no reference bound to them.
									signer.setQualifyingProperties(qp);
								}
							}
						}
					}
				}

				signer.setSignedTags(signedTags);
				boolean isSigned = false;
				for (int z = 0; z < referencesWithoutObjs.size(); z++) {
					String refUri = ((Reference) referencesWithoutObjs.get(z)).getURI();
					// An Object counts as signed content only if a remaining reference URI equals
					// the prefix plus its id; an Object with no such reference yields no content
					// info.
					if (refUri.equalsIgnoreCase(StringTable.get(89857) + objId)) {
						refBytes = ((Reference) referencesWithoutObjs.get(z)).getReferencedBytes();
						isSigned = true;
						referencesWithoutObjs.remove(z);
						signedTags.remove(z);
						break;
					}
				}
				if (isSigned) {
					// When the Object's Encoding equals the StringTable value, its first child's
					// text is Base64-decoded and stored as a byte-array content.
					if (objCont.getEncoding().equalsIgnoreCase(StringTable.get(105329))) {
						String textEncoded = objectEl.getFirstChild().getNodeValue();
						byte[] decoded = Base64.base64Decode(textEncoded.getBytes());

						XMLContentInfoByteArray tmp = new XMLContentInfoByteArray(decoded, objId, false);
						tmp.setReferencedBytes(refBytes);
						signer.addContentInfo(tmp);
					} else {
						if (!objectEl.hasChildNodes()) {
							byte[] objectBytes = objectEl.getNodeValue().getBytes();
							XMLContentInfoByteArray tmp = new XMLContentInfoByteArray(objectBytes, objId, false);
							tmp.setReferencedBytes(refBytes);
							signer.addContentInfo(tmp);
						} else {
							// Only the object's first element child is kept as content, and the content id
							// comes from the Object element itself, not from that child.
							XMLContentInfoElement tmp = new XMLContentInfoElement(firstElementChild(objectEl), XMLUtil.getElementId(objectEl));
							tmp.setReferencedBytes(refBytes);
							signer.addContentInfo(tmp);
						}
					}
				}
			}

			// este if processa detached ou enveloped
			byte[] referencedBytes = null;
			for (int m = 0; m < referencesWithoutObjs.size(); m++) {

				String refUri = ((Reference) referencesWithoutObjs.get(m)).getURI();
				referencedBytes = ((Reference) referencesWithoutObjs.get(m)).getReferencedBytes();
				if (refUri.equals("") || refUri.startsWith(StringTable.get(89857))) {
					byte[] docbytes = null;
					if (!refUri.equals("")) {
						if (refUri.startsWith(StringTable.get(89857))) {
							refUri = refUri.substring(1);
						}
						// Looks the id up under the signature's parent, serializes that element as
						// UTF-8 and strips signature elements from the bytes, so the content
						// leaves out the enveloped signature; the element's id becomes the content
						// id.
						Element target = XMLUtil.getElementById(sigEl.getParentNode(), refUri);
						if (target != null) {
							signedMessageId = XMLUtil.getElementId(target);
							String targetAsString = XMLUtil.getDocumentAsString(target);
							if (targetAsString != null) {
								docbytes = EnvelopedXMLSignature.removeSignatures(targetAsString.getBytes(StandardCharsets.UTF_8));
							}

						}
					} else {
						// For an empty URI the content is the bytes the reference produced after
						// its transforms.
						docbytes = referencedBytes;
					}
					// Without an id, the root node name is used with everything up to and
					// including the StringTable separator removed; a separator at index 3 gives
					// substring(4), and a name without one is kept whole.
					if (signedMessageId == null || signedMessageId.trim().length() == 0) {
						String nodeName = child.getNodeName();
						int index = nodeName.indexOf(StringTable.get(1359));
						if (index >= 0) {
							signedMessageId = nodeName.substring(index + 1);
						} else {
							signedMessageId = nodeName;
						}
					}
					// Same-document content is stored as not detached, with the reference output
					// kept as its referenced bytes.
					XMLContentInfoByteArray tmp = new XMLContentInfoByteArray(docbytes, signedMessageId, false);
					tmp.setReferencedBytes(referencedBytes);
					signer.addContentInfo(tmp);

				} else {
					// Any other URI is stored as detached, with the URI as content id and the
					// referenced bytes as both content and digest input.
					XMLContentInfoByteArray tmp = new XMLContentInfoByteArray(referencedBytes, refUri, true);
					tmp.setReferencedBytes(referencedBytes);
					signer.addContentInfo(tmp);
				}
			}
			signerInfos.add(signer);

		}
	}

	/**
	 * Returns the first child of element type, skipping text and comment nodes, or null when there
	 * is none.
	 */
	private static Element firstElementChild(Element el) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		}
		return null;
	}

	/**
	 * Returns the text after the first separator. A null name, a name without the separator, or
	 * one ending in it is returned unchanged: in a 9-character name, a separator at index 2 gives
	 * characters 3 to 8, and at index 8 the whole name.
	 */
	private String stripPrefix(String nodeName) {
		if (nodeName == null)
			return nodeName;

		int index = nodeName.indexOf(StringTable.get(1359));
		if (index >= 0 && index != nodeName.length() - 1) {
			return nodeName.substring(index + 1);
		}
		return nodeName;
	}

	/**
	 * Add a signer information on top of an XML signature.
	 * 
	 * @param si
	 *            the signerInformation that is bound to this signature object.
	 */
	public void addSignerInformation(XMLSignerInformation si) {
		// Creates the list on first use, so signers can be added after the creation constructor;
		// getEncoded signs the last signer in the list that is not yet signed.
		if (signerInfos == null)
			signerInfos = new ArrayList();
		signerInfos.add(si);
	}

	/**
	 * List of signers associated to this XMLSignature object.
	 * 
	 * @return the list of signers
	 */
	public ArrayList getSignerInfoList() {
		// Returns the field itself, so changes made by the caller affect later getEncoded calls.
		return signerInfos;
	}

	/**
	 * Return the encoded object of this XML signature.
	 * 
	 * @return the encoded object as byte array.
	 */
	public byte[] getEncoded() throws XMLException, XMLSecurityException {

		// Walks every signer. The last unsigned one is kept for signing, and any earlier unsigned
		// one is replaced by it. Every signed one gets its KeyInfo rebuilt from the stored sets.
		XMLSignerInformation signerToSign = null;
		for (int i = 0; i < signerInfos.size(); i++) {
			if (! ((XMLSignerInformation) signerInfos.get(i)).isSigned()) {
				signerToSign = (XMLSignerInformation) signerInfos.get(i);
			} else {
				// add KeyInfo to all already signed signature
				XMLSignerInformation signer = (XMLSignerInformation) signerInfos.get(i);
				signer.getQualifyingProperties();
				XMLKeyInfo keyInfo = signer.getKeyInfo();
				if (keyInfo != null) {
					Element sigElement = signer.getSignatureElement();
					// A fresh KeyInfo replaces the parsed one. It is inserted before the element
					// found by the StringTable name, or appended followed by a line break when
					// that element is absent. Certificates and CRLs are then written into two
					// separate X509Data entries.
					KeyInfo ki = new KeyInfo(document);
					Element kiElement = ki.getElement();
					sigElement.removeChild(keyInfo.getElement());
					Element insertionPoint = null;
					insertionPoint = XMLUtils.selectDsNode(sigElement.getFirstChild(), StringTable.get(101546), 0);

					if (insertionPoint != null) {
						sigElement.insertBefore(kiElement, insertionPoint);
					} else {
						sigElement.appendChild(kiElement);
						XMLUtils.addReturnToElement(sigElement);
					}
					XMLCertificateSet certSet = keyInfo.getCertificateSet();
					if (certSet != null) {
						List certList = certSet.getCertificateList();
						if (certList != null && certList.size() > 0) {
							X509CertificateImpl[] certArray = (X509CertificateImpl[]) certList.toArray(new X509CertificateImpl[0]);
							if (certArray != null && certArray.length > 0) {
								X509Data x509Data = new X509Data(document);
								for (int k = 0; k < certArray.length; k++) {
									x509Data.addCertificate(certArray[k]);
								}
								ki.add(x509Data);
							}

						}
					}

					XMLCRLSet crlSet = keyInfo.getCrlSet();
					if (crlSet != null) {
						ArrayList crlList = crlSet.getCrlList();
						if (crlList != null && crlList.size() > 0) {
							// Copied one by one into a typed array before being encoded.
							Object[] arr = crlList.toArray(new X509CRLImpl[0]);
							X509CRLImpl[] crlArray = new X509CRLImpl[arr.length];
							for (int j = 0; j < arr.length; j++)
								crlArray[j] = (X509CRLImpl) arr[j];
							if (crlArray != null && crlArray.length > 0) {
								X509Data x509data = new X509Data(document);
								for (int k = 0; k < crlArray.length; k++) {
									try {
										// A CRL encoding failure is rethrown as
										// XMLSecurityException with the same message.
										x509data.addCRL(crlArray[k].getEncoded());
									} catch (CRLException e) {
										throw new XMLSecurityException(e.getMessage(), e);
									}
								}
								ki.add(x509data);
							}
						}
					}
				}
			}
		}
		// When every signer is already signed, nothing new is signed and the document is only
		// serialized again.
		if (signerToSign != null) {
			XMLSignature newSig = null;
			ArrayList contentInfos = signerToSign.getContentInfoList();

			// Both values come from the signer's digest algorithm name; a null or unknown name
			// falls back to the defaults of the static mappers below.
			String signatureMethod = getSignatureAlgorithm(signerToSign.getDigestAlgorithm());
			String digestAlgorithm = getDigestAlgorithm(signerToSign.getDigestAlgorithm());

			if (envelopeType.equals(EnvelopeType.ENVELOPED)) {

				Element sigParent = null;
				boolean isenveloped = true;

				// Exactly one content gets the XPath enveloped transform. With several contents
				// that transform is left out, and the signature goes under the document element of
				// the first element content found.
				if (contentInfos.size() != 1) {
					isenveloped = false;
					for (int i = 0; i < contentInfos.size(); i++) {
						XMLContentInfo content = (XMLContentInfo) contentInfos.get(i);
						if (content instanceof XMLContentInfoElement) {
							if (document == null)
								document = ((XMLContentInfoElement) content).getElement().getOwnerDocument();
							sigParent = document.getDocumentElement();
							break;
						}
					}
				} else {
					XMLContentInfo content = (XMLContentInfo) contentInfos.get(0);
					// The single content chooses the parent: a whole document puts the signature
					// under its root, an element uses that element, and any other content type is
					// rejected. The content's document is used only when none was parsed.
					if (content instanceof XMLContentInfoDocument) {
						if (document == null)
							document = ((XMLContentInfoDocument) content).getDocument();
						sigParent = document.getDocumentElement();
					} else if (content instanceof XMLContentInfoElement) {
						if (document == null)
							document = ((XMLContentInfoElement) content).getElement().getOwnerDocument();
						sigParent = ((XMLContentInfoElement) content).getElement();
					} else {
						throw new XMLSecurityException(StringTable.get(105075));
					}
				}

				try {
					newSig = new XMLSignature(document, "", signatureMethod, StringTable.get(98460));
					// When the chosen element is not the root, the signature is appended to that
					// element's parent, beside the content; only for the root element does it go
					// inside.
					if (sigParent.getParentNode().getNodeType() != Document.DOCUMENT_NODE)
						sigParent.getParentNode().appendChild(newSig.getElement());
					else
						sigParent.appendChild(newSig.getElement());

					for (int i = 0; i < contentInfos.size(); i++) {

						// Each content gets its own Transforms. In the single-content case an
						// XPath filter built from StringTable values comes first, and every
						// reference then gets one more transform.
						Transforms transforms = new Transforms(document);
						if (isenveloped) {
							XPathContainer xp = new XPathContainer(document);
							xp.setXPath(StringTable.get(105176));
							transforms.addTransform(StringTable.get(105284), xp.getElementPlusReturns());
						}
						transforms.addTransform(StringTable.get(95429));

						String refId = null;
						String contentId = ((XMLContentInfo) contentInfos.get(i)).getContentId();
						// A null or empty content id gives the empty URI, which in XML Signature
						// refers to the whole document.
						if (contentId != null && contentId.length() != 0) {
							refId = StringTable.get(89857) + contentId;
						} else {
							refId = "";
						}
						newSig.addDocument(new URIPair("", refId), transforms, digestAlgorithm, ((XMLContentInfo) contentInfos.get(i)).getReferenceID(), null);
					}
				} catch (DOMException ex) {
					throw new XMLException(ex.getMessage(), ex);
				}

			} else if (envelopeType.equals(EnvelopeType.ENVELOPING)) {
				// Enveloping ignores any parsed document and starts a new one whose root is the
				// signature element.
				document = XMLUtil.createXMLDocument();
				newSig = new XMLSignature(document, "", signatureMethod);

				document.appendChild(newSig.getElement());
				ResourceResolver tmp = null;

				for (int i = 0; i < contentInfos.size(); i++) {

					XMLContentInfo contentInfo = (XMLContentInfo) contentInfos.get(i);
					String contentId = contentInfo.getContentId();

					// Non-detached content goes into a new ds:Object. When it has no id, one is
					// built from a StringTable prefix and a random UUID. Elements are appended as
					// children; other content is written as Base64 text with the Encoding
					// attribute set.
					if (!contentInfo.isDetached()) {
						ObjectContainer object = new ObjectContainer(document);
						if (contentId == null) {
							contentId = StringTable.get(3198) + UUID.randomUUID().toString();
						}
						object.setId(contentId);
						if (contentInfo instanceof XMLContentInfoElement) {
							object.appendChild(((XMLContentInfoElement) contentInfo).getElement());
						} else {
							object.addBase64Text(contentInfo.getBytes());
							object.setEncoding(StringTable.get(105329));
						}
						newSig.appendObject(object);
						// The reference URI becomes the prefix plus the id, so it points at the
						// Object.
						contentId = StringTable.get(89857) + contentId;
					} else {
						// Detached bytes are served by a single ByteArrayResourceResolver, created
						// on first use and shared by this signature's detached contents, keyed by
						// content id; the reference URI stays the plain content id.
						if (contentInfo.getBytes() != null) {
							if (tmp == null) {
								tmp = new ByteArrayResourceResolver();
								newSig.addResourceResolver(tmp);
							}
							((ByteArrayResourceResolver) tmp).addContent(contentInfo.getBytes(), contentInfo.getContentId());
						}
					}
					@SuppressWarnings("unused")
					Transforms transforms = new Transforms(document);
					// In enveloping mode the references are added with no transforms.
					newSig.addDocument(new URIPair(contentId, contentId), null, digestAlgorithm, ((XMLContentInfo) contentInfos.get(i)).getReferenceID(), null);
				}
			}

			// A preset signing id is applied here, and sign applies it again.
			if (signerToSign.getSigningId() != null)
				newSig.setId(signerToSign.getSigningId());

			// add key info if necessary
			boolean certificateAdded = false;
			X509CertificateImpl certificate = signerToSign.getCertificate();
			XMLKeyInfo keyInfo = signerToSign.getKeyInfo();
			if (keyInfo != null) {
				XMLCertificateSet certSet = keyInfo.getCertificateSet();
				if (certSet != null) {
					List certList = certSet.getCertificateList();
					if (certList != null && certList.size() > 0) {
						X509CertificateImpl[] certArray = (X509CertificateImpl[]) certList.toArray(new X509CertificateImpl[0]);
						newSig.addKeyInfo(certArray);

						for (int j = 0; j < certArray.length; j++) {
							if (certArray[j].equals(certificate)) {
								certificateAdded = true;
							}
						}
					}
				}
				XMLCRLSet crlSet = keyInfo.getCrlSet();
				if (crlSet != null) {
					ArrayList crlList = crlSet.getCrlList();
					if (crlList != null && crlList.size() > 0) {
						Object[] arr = crlList.toArray(new X509CRLImpl[0]);
						X509CRLImpl[] crlArray = new X509CRLImpl[arr.length];
						for (int i = 0; i < arr.length; i++)
							crlArray[i] = (X509CRLImpl) arr[i];
						newSig.addKeyInfo(crlArray);
					}
				}
			}

			// QualifyingProperties
			QualifyingProperties qp = signerToSign.getQualifyingProperties();
			if (qp != null) {

				// The Object id is a StringTable prefix plus a number from 0 to 99999; for
				// example, nextInt returning 1234567 gives 34567.
				int qpId = random.nextInt();

				if (qpId < 0)
					qpId = -qpId;

				qpId = qpId % 100000;

				String signature = StringTable.get(105370) + qpId;
				addQualifyingProperties(newSig, qp, signature, signerToSign.getDigestAlgorithm());
			}
			X509CertificateImpl certToUse = null;
			if (!certificateAdded) {
				certToUse = certificate;
			}
			// Signing comes last so that all references, Objects and KeyInfo are in place before
			// digests are computed.
			sign(newSig, certToUse, signerToSign);
		}

		// this part do serialization to output stream
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Serializes the whole document, with both the signatures read from it and the one just
		// added.
		XMLUtils.outputDOM(document, output, true);
		return output.toByteArray();
	}

	/**
	 * Maps a digest name, ignoring case, to a signature method value. Null or unmatched input
	 * returns the same default as the second branch.
	 */
	public static String getSignatureAlgorithm(String digestAlgorithm) {

		String signatureAlgorithm = StringTable.get(104730);
		if (digestAlgorithm != null && digestAlgorithm.equalsIgnoreCase(StringTable.get(104823)))
			signatureAlgorithm = StringTable.get(104780);
		else if (digestAlgorithm != null && digestAlgorithm.equalsIgnoreCase(StringTable.get(104828)))
			signatureAlgorithm = StringTable.get(104730);
		else if (digestAlgorithm != null && digestAlgorithm.equalsIgnoreCase(StringTable.get(104885)))
			signatureAlgorithm = StringTable.get(104835);
		else if (digestAlgorithm != null && digestAlgorithm.equalsIgnoreCase(StringTable.get(104942)))
			signatureAlgorithm = StringTable.get(104892);

		return signatureAlgorithm;
	}

	public static String getDigestAlgorithm(String digestAlgorithmOID) {

		// Maps a digest name to a digest algorithm value, ignoring case; null or unmatched input
		// returns the same default as the second branch.
		String digestAlgorithm = StringTable.get(104949);
		if (digestAlgorithmOID != null && digestAlgorithmOID.equalsIgnoreCase(StringTable.get(104823)))
			digestAlgorithm = StringTable.get(101349);
		else if (digestAlgorithmOID != null && digestAlgorithmOID.equalsIgnoreCase(StringTable.get(104828)))
			digestAlgorithm = StringTable.get(104949);
		else if (digestAlgorithmOID != null && digestAlgorithmOID.equalsIgnoreCase(StringTable.get(104885)))
			digestAlgorithm = StringTable.get(104989);
		else if (digestAlgorithmOID != null && digestAlgorithmOID.equalsIgnoreCase(StringTable.get(104942)))
			digestAlgorithm = StringTable.get(105035);

		return digestAlgorithm;
	}

	public static String getDigestAlgorithmFromSignatureMethod(String signatureMethodAlgorithm) {

		// Reverses getSignatureAlgorithm for its four values. Null or unmatched input returns the
		// default signature method value itself, not a digest name.
		String digestAlgorithmOID = StringTable.get(104730);
		if (signatureMethodAlgorithm != null && signatureMethodAlgorithm.equalsIgnoreCase(StringTable.get(104780)))
			digestAlgorithmOID = StringTable.get(104823);
		else if (signatureMethodAlgorithm != null && signatureMethodAlgorithm.equalsIgnoreCase(StringTable.get(104730)))
			digestAlgorithmOID = StringTable.get(104828);
		else if (signatureMethodAlgorithm != null && signatureMethodAlgorithm.equalsIgnoreCase(StringTable.get(104835)))
			digestAlgorithmOID = StringTable.get(104885);
		else if (signatureMethodAlgorithm != null && signatureMethodAlgorithm.equalsIgnoreCase(StringTable.get(104892)))
			digestAlgorithmOID = StringTable.get(104942);

		return digestAlgorithmOID;
	}

	private void addQualifyingProperties(XMLSignature signature, QualifyingProperties qp, String qpid, String digestAlgorithm) throws XMLSignatureException, TransformationException {

		// The incoming name is converted through XMLSigner, not through this class's
		// getDigestAlgorithm.
		digestAlgorithm = XMLSigner.getDigestAlgorithm(digestAlgorithm);

		// Only properties with no element yet are added: they are built into a new element,
		// wrapped in an Object with id qpid, and referenced by the prefix plus the
		// SignedProperties id, or plus qpid when there are no SignedProperties. Properties that
		// already have an element add nothing.
		if (qp.getElement() == null) {
			Element propertyToAdd = (Element) qp.createElement(document.getFirstChild());
			ObjectContainer object = new ObjectContainer(document);
			object.appendChild(propertyToAdd);
			object.setId(qpid);
			signature.appendObject(object);
			Transforms transforms = new Transforms(document);
			String uriId = qpid;
			if (qp.getSignedProperties() != null)
				uriId = qp.getSignedProperties().getId();
			// The single transform on the qualifying-properties reference comes from a StringTable
			// value.
			transforms.addTransform(StringTable.get(98460));
			signature.addDocument(new URIPair(StringTable.get(89857) + uriId, StringTable.get(89857) + uriId), transforms, digestAlgorithm);
		}
	}

	/**
	 * Signs the given XML signature with the signer's private key.
	 * 
	 * @param signature
	 *            the signature to be signed.
	 * @param x509
	 *            certificate added to the key info, if not null.
	 * @param signerToSign
	 *            the signer information used for signing.
	 */
	private void sign(XMLSignature signature, X509Certificate x509, XMLSignerInformation signerToSign) throws XMLSecurityException {

		// gera um id randomico se nenhum id foi definido
		String signatureId = signerToSign.getSigningId();
		// When the signer has no id, one is generated from a StringTable prefix and a number from
		// 0 to 99999, the same way as the qualifying-properties id.
		if (signatureId == null) {
			int sigId = random.nextInt();
			if (sigId < 0)
				sigId = -sigId;
			sigId = sigId % 100000;
			signatureId = StringTable.get(105377) + sigId;
		}
		signature.setId(signatureId);

		// x509 is null when the certificate was already written from the certificate set.
		if (x509 != null) {
			signature.addKeyInfo(x509);
		}

		// The provider is set through a static setter, so it stays in effect for any signing that
		// follows.
		SignatureEsec.setProvider(signerToSign.getProvider());

		// In hash-only mode a HashOnlyParameter is passed to sign instead of using plain
		// private-key signing.
		if (signerToSign.isGenerateHashOnly())
			signature.sign(signerToSign.getPrivateKey(), new HashOnlyParameter(true));
		else
			signature.sign(signerToSign.getPrivateKey());
		
		// Stores the new SignatureValue element back on the signer.
		signerToSign.setSignatureValue(signature.getSignatureValueElement());
		
	}

	/**
	 * Returns the XMLSignature W3C Document object.
	 * 
	 * @return the XMLSignature Document object.
	 */
	public Document getXmlDocument() {
		// Null after the creation constructor until getEncoded sets it.
		return document;
	}

	public EnvelopeType getEnvelopeType() {
		return envelopeType;
	}

	/**
	 * Used by both id generators; each instance has its own generator, created with the default
	 * Random constructor.
	 */
	private Random random = new Random();

}
