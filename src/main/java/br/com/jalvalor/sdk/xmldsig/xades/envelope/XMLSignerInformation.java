package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.QualifyingProperties;
import br.com.jalvalor.sdk.xmldsig.xades.SignedDataObjectProperties;
import br.com.jalvalor.sdk.xmldsig.xades.SignedProperties;
import br.com.jalvalor.sdk.xmldsig.xades.SignedSignatureProperties;
import br.com.jalvalor.sdk.xmldsig.xades.UnsignedProperties;
import br.com.jalvalor.sdk.xmldsig.xades.UnsignedSignatureProperties;
import br.com.jalvalor.sdk.xmldsig.xades.XadesElement;
import org.apache.xml.security.exceptions.XMLSecurityException;
import br.com.jalvalor.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import br.com.jalvalor.xml.security.utils.XMLUtils;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLSignerInformation {
	
	private X509CertificateImpl certificate;
	private PrivateKey privateKey;
	
	private ArrayList contentInfoList = new ArrayList();
	
	private XMLKeyInfo keyInfo;
	private PropertiesList signedSignatureProperties;
	private PropertiesList signedDataObjectProperties;
	private PropertiesList unsignedSignatureProperties;
	private QualifyingProperties qualifyingProperties;
	private String provider;
	private String digestAlgorithm;
	private String signingId;
	private boolean signed;
	private boolean valid = false;
	
	
	private boolean generateHashOnly;
	private Element signatureValue;
	private String signatureAlgorithm;
	private XMLSignature signedMessage;
	private Element signatureElement;
	private Element signedInfoElement;
	private Element keyInfoElement;
	private List signedTags;
	
	
	
	/**
	 * Creates a new instance of this class with the given information.
	 * @param cert certificate to be used in the signing process
	 * @param key private key to be used in the signing process
	 * @param provider provider name to be used to do the signature
	 */
	public XMLSignerInformation(X509CertificateImpl cert, PrivateKey key, String provider) {
		this.privateKey = key;
		this.certificate = cert;
		this.provider = provider;
		this.unsignedSignatureProperties = new PropertiesList();
		this.signedSignatureProperties = new PropertiesList();
		this.signedDataObjectProperties = new PropertiesList();
		// Each signer starts with a random signing id; setSigningId may replace it with a valid
		// XML id.
		this.signingId = StringTable.get(3198) + UUID.randomUUID().toString();
	}
	
	public void setSignatureElement(Element elem) {
		signatureElement = elem;
	}
	
	public Element getSignatureElement() {
		return signatureElement;
	}
	
	/**
	 * Adds some information to be placed and signed in the Xades signature.
	 * @param ci information to be added
	 */
	public void addContentInfo(XMLContentInfo ci) {
		if (ci != null) {
			if (ci instanceof XMLContentInfoDocument) {
				// A Document content must be the only content: it cannot join a list that already
				// has entries, and nothing can follow one.
				if (contentInfoList.size() > 0) {
					throw new IllegalArgumentException(StringTable.get(101855));
				}
			}
			else if (!contentInfoList.isEmpty() && (contentInfoList.get(0) instanceof XMLContentInfoDocument)) {
					throw new IllegalArgumentException(StringTable.get(101918));
			}
			contentInfoList.add(ci);
		}
	}
	
	public ArrayList getContentInfoList() {
		return contentInfoList;
	}
	
	public QualifyingProperties getQualifyingProperties() {
		// Built once on first call, and only when some property exists; otherwise this stays null.
		if (qualifyingProperties == null) {
			if (signedSignatureProperties.size() > 0 || signedDataObjectProperties.size() > 0 || unsignedSignatureProperties.size() > 0) {
				try {
					qualifyingProperties = new QualifyingProperties(getSigningId());
					if (signedSignatureProperties.size() > 0 || signedDataObjectProperties.size() > 0) {
						SignedProperties sp = new SignedProperties();
						if (signedSignatureProperties.size() > 0) {
							SignedSignatureProperties ssp = new SignedSignatureProperties();
							List el = signedSignatureProperties.getProperties();
							for (int i = 0; i < el.size(); i++) {
								if (((XadesElement)el.get(i)).getState() != XadesElement.State.REMOVED) {
									ssp.addProperty(((XadesElement)el.get(i)));
								}
							}
							sp.setSignedSignatureProperties(ssp);
						}
						if (signedDataObjectProperties.size() > 0) {
							SignedDataObjectProperties sdop = new SignedDataObjectProperties();
							List el = signedDataObjectProperties.getProperties();
							for (int i = 0; i < el.size(); i++) {
								if (((XadesElement)el.get(i)).getState() != XadesElement.State.REMOVED) {
									sdop.addProperty(((XadesElement)el.get(i)));
								}
							}
							sp.setSignedDataObjectProperties(sdop);
						}
						qualifyingProperties.setSignedProperties(sp);
					}
					if (unsignedSignatureProperties.size() > 0) {
						UnsignedProperties up = new UnsignedProperties();
						UnsignedSignatureProperties usp = new UnsignedSignatureProperties();
						up.setUnsignedSignatureProperties(usp);
						List el = unsignedSignatureProperties.getProperties();
						for (int i = 0; i < el.size(); i++) {
							if (((XadesElement)el.get(i)).getState() != XadesElement.State.REMOVED) {
								usp.addProperty(((XadesElement)el.get(i)));
							}
						}
						qualifyingProperties.setUnSignedProperties(up);
					}	
				}
				catch (PropertySignedException e) {}
			}	
		}
		else if (unsignedSignatureProperties.isChanged()) {
			/*
			 * The unsigned properties changed, the DOM nodes need to be updated
			 */
			List list = unsignedSignatureProperties.getAllElements();
			Element parent;
			if (qualifyingProperties.getUnSignedProperties() == null) {
				UnsignedProperties up = new UnsignedProperties();
				UnsignedSignatureProperties usp = new UnsignedSignatureProperties();
				up.setUnsignedSignatureProperties(usp);
				qualifyingProperties.setUnSignedProperties(up);
				// The new unsigned container is appended under the existing qualifying properties
				// node so later elements have a parent.
				up.appendElement(qualifyingProperties.getElement());
			}
			for (int i = 0; i < list.size(); i++) {
				XadesElement elem = (XadesElement)list.get(i);
				parent = qualifyingProperties.getUnSignedProperties().getUnsignedSignatureProperties().getElement();
				if (elem.getState() == XadesElement.State.REMOVED) {
					// Removed elements are detached from the DOM and dropped from the backing
					// list; i is stepped back so the next element is not skipped.
					parent.removeChild(elem.getElement());
					list.remove(elem);
					i--;
				}
				else if (elem.getState() == XadesElement.State.ADDED) {
					elem.appendElement(parent);
				}
				// After syncing, every kept element becomes READ so the next call does not append
				// it again.
				elem.setState(XadesElement.State.READ);
			}
		}
		
		// Drops an unsigned container left with no children; any missing link in the chain throws
		// NullPointerException, which ends this step.
		try {
			Element elem = qualifyingProperties.getUnSignedProperties().getUnsignedSignatureProperties().getElement();
			if (elem != null) {
				NodeList nl = elem.getChildNodes();
				if (nl != null) {
					if (nl.getLength() == 0) {
						qualifyingProperties.removeUnSignedProperties();
					}
				}
				 
			}
				
		}	
		catch(NullPointerException ex){}
		
		return qualifyingProperties;
	}
	
	/**
	 * Tells if it is signed.
	 * @return true if signed.
	 */
	public boolean isSigned() {
		return signed;
	}
	
	/**
	 * Sets if it is signed.
	 * @param b 
	 */
	void setSigned(boolean b) {
		signed = b;
	}
	
	/**
	 * Sets digest algorithm.
	 * @param s digest algorithm
	 */
	public void setDigestAlgorithm(String s) {
		digestAlgorithm = s;
	}
		
	/**
	 * Sets signing id.
	 * @param signingId 
	 */
	public void setSigningId(String signingId) {
		if (!XMLUtils.isIdVAlid(signingId)) {
			throw new IllegalArgumentException(StringTable.get(101821));
		}
		this.signingId = signingId;
	}
	
	/**
	 * Gets signing id.
	 * @return signing id
	 */
	public String getSigningId() {
		return signingId;
	}
	
	/**
	 * Gets private key.
	 * @return private key
	 */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}
	
	/**
	 * Gets crypto provider.
	 * @return crypto provider
	 */
	public String getProvider() {
		return provider;
	}
	
	/**
	 * Gets digest algorithm.
	 * @return digest algorithm
	 */
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
	
	/**
	 * Gets the signers certificate.
	 * @return certificate
	 */
	public X509CertificateImpl getCertificate() {
		return this.certificate; 
	}
		
	/**
	 * Loading existing properties replaces each property list only when the matching section is
	 * present, so absent sections keep their earlier lists.
	 */
	void setQualifyingProperties(QualifyingProperties info) {
		qualifyingProperties = info;
		if (info != null) {
			if (info.getSignedProperties() != null) {
				if (info.getSignedProperties().getSignedSignatureProperties() != null) {
					List elements = info.getSignedProperties().getSignedSignatureProperties().getProperties();
					signedSignatureProperties = new PropertiesList(elements);
				}
				if (info.getSignedProperties().getSignedDataObjectProperties() != null) {
					List elements = info.getSignedProperties().getSignedDataObjectProperties().getProperties();
					signedDataObjectProperties = new PropertiesList(elements);
				}
			}
			if (info.getUnSignedProperties() != null && info.getUnSignedProperties().getUnsignedSignatureProperties() != null) {
				List elements = info.getUnSignedProperties().getUnsignedSignatureProperties().getProperties();
				unsignedSignatureProperties = new PropertiesList(elements);
			}
		
		}
	}
	
	/**
	 * Sets key information
	 * @param ki 
	 */
	public void setKeyInfo(XMLKeyInfo ki) {
		keyInfo = ki;
	}
	
	/**
	 * Gets key information
	 * @return key information
	 */
	public XMLKeyInfo getKeyInfo() {
		return keyInfo;
	}
	
	/**
	 * Tells if this is a valid XMLDsig/Xades signature.
	 * This method should be called only when unmarshalling a previously signed message in order to 
	 * check validity of the XMLDsig signature.
	 * @return valid status
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * Set the valid status flag.
	 * @param valid 
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	/**
	 * Sets signature value.
	 * @param elem signature value as DOM element
	 */
	public void setSignatureValue(Element elem) {
		signatureValue = elem;
	}
	
	/**
	 * Gets signature value as DOM Element
	 * @return signature value as DOM element
	 */
	public Element getSignatureValue() {
		return signatureValue;
	}
	
	/**
	 * Gets signed signature properties.
	 * @return signed signature properties.
	 */
	public PropertiesList getSignedSignatureProperties() {
		return signedSignatureProperties;
	}
	
	public PropertiesList getSignedDataObjectProperties() {
		return signedDataObjectProperties;
	}
	
	/**
	 * Verifies if the given certificate is same as the signer's certificate.
	 * Used when verifying a previously signed message. 
	 * @param c certificate to be checked
	 * @return true if it is the signer's certificate.
	 */
	public boolean identify(X509CertificateImpl c) {
		// A missing certificate on either side never matches.
		if (c == null || certificate == null) {
			return false;
		}
		return c.equals(certificate);
	}
	
	/**
	 * Gets unsigned signature properties.
	 * @return unsigned signature properties.
	 */
	public PropertiesList getUnsignedSignatureProperties() {
		return unsignedSignatureProperties;
	}
	
	/**
	 * Sets unsigned signature properties.
	 * @param props unsigned signature properties.
	 */
	public void setUnsignedSignatureProperties(PropertiesList props) {
		// Adds to any unsigned properties already present; it does not replace them, and null is
		// ignored.
		if (props != null) {
			if (qualifyingProperties == null && getQualifyingProperties() == null) {
				qualifyingProperties = new QualifyingProperties(getSigningId());
			}
			if (qualifyingProperties.getUnSignedProperties() == null) {
				qualifyingProperties.setUnSignedProperties(new UnsignedProperties());
			}
			if (qualifyingProperties.getUnSignedProperties().getUnsignedSignatureProperties() == null) {
				qualifyingProperties.getUnSignedProperties().setUnsignedSignatureProperties(new UnsignedSignatureProperties());
			}
			List lst = props.getProperties();
			for (int i = 0; i < lst.size(); i++) {
				qualifyingProperties.getUnSignedProperties().getUnsignedSignatureProperties().addProperty((XadesElement)lst.get(i));
			}
		}	
	}
	
	/**
	 * Sets the signer's certificate.
	 * @param cert certificate to be signed with.
	 */
	public void setCertificate(X509CertificateImpl cert) {
		this.certificate = cert;
	}
	

	/**
	 * Sets the crypto provider.
	 * @param provider name of the crypto provider to be used.
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	public void verifySignature(X509CertificateImpl cert) throws XMLSignatureException {
		boolean valid = false;
		
		// On failure, each reference result is checked first so the exception names the failing
		// index; if all references pass, the signature value itself failed.
		if (!signedMessage.checkSignatureValue(cert)) {
			int len = signedMessage.getSignedInfo().getLength();
			for (int i = 0; i < len; i++) {
				try {
					valid = signedMessage.getSignedInfo().getVerificationResult(i);
					if(valid== false) {
						throw new XMLSignatureException(StringTable.get(101773),new Object[]{i});
					}
				} catch (XMLSecurityException e) {
					XMLSignatureException e1 = new XMLSignatureException();
					e1.initCause(e);
					throw e1;
				}
			}
			throw new XMLSignatureException();
		}
	}
	
	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	protected void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}
	
	public void setSignedInfoElement(Element elem) {
		signedInfoElement = elem;
	}

	public Element getSignedInforElement() {
		return signedInfoElement;
	}

	public void setKeyInfoElement(Element elem) {
		this.keyInfoElement = elem;
	}

	public Element getKeyInfoElement() {
		return keyInfoElement;
	}

	public void setSignedMessage(XMLSignature m) {
		this.signedMessage = m;
	}


	/**
	 * Needs setSignedMessage to have been called first.
	 */
	public void forceSignatureValue(byte[] b) {
		signedMessage.setSignatureValueElement(b);
	}



	public boolean isGenerateHashOnly() {
		return generateHashOnly;
	}

	public void setGenerateHashOnly(boolean generateHashOnly) {
		this.generateHashOnly = generateHashOnly;
	}

	void setSignedTags(List signedTags) {
		this.signedTags = signedTags;
	}

	public List getSignedTags() {
		return signedTags;
	}

	
}
