package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import org.w3c.dom.Element;

/**
 * Holds the certificates, CRLs and DOM element of a KeyInfo; every field stays null until its
 * setter is called.
 */
public class XMLKeyInfo {
    private XMLCertificateSet certificateSet;
    private XMLCRLSet crlSet;
    private Element element;  
    
    /**
     * Returns List of X509 Certificates of this XMLKeyinfo
     * @return List of X509 Certificates.
     */
    public XMLCertificateSet getCertificateSet()
    {
        return certificateSet;
    }

    /**
     * Returns List of CRLS of this XMLKeyinfo. 
     * @return List of CRls. 
     */
    public XMLCRLSet getCrlSet()
    {
    	return crlSet;
    }
   
    /**
     * Set value for certificateSet. 
     * @param certificateSet The certificateSet to set.
     */
    public void setCertificateSet(XMLCertificateSet certificateSet) {
    	this.certificateSet = certificateSet;
    }

    /**
     * Set value for crlSet.  
     * @param crlSet The crlSet to set.
     */
    public void setCrlSet(XMLCRLSet crlSet) {
        this.crlSet = crlSet;
    }

    /**
     * Sets the DOM Element related to this {@link XMLKeyInfo}.
     * @param element Element to be saved.
     */
    public void setElement(Element element) {
        this.element = element;       
    }

    /**
     * The XML DOM {@code KeyInfo} {@link Element} related to this {@link XMLKeyInfo} object. 
     * @return the Element
     */
    public Element getElement() {
        return element;
    }

    public boolean wasSigned() {
        // Always returns false.
        return false;
    }
    
}
