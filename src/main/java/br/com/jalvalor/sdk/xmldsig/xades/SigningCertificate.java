/*
 * Holds an ordered list of Cert entries, writes them as children of one XAdES-namespace element,
 * and rebuilds the list from an existing element. decodeElement replaces the list and keeps only
 * the children that getProperty resolves to a Cert, decoding each from its own node. appendElement
 * writes the entries in list order. isSignerCert looks only at the first entry, so the signer's
 * certificate has to be added first.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SigningCertificate extends XadesElement
{
	/**
	 * Value returned by getElementType, which parent elements compare against when they sort
	 * decoded children.
	 */
	public static String Type = StringTable.INSTANCE.get(102518);
	
	/** list of <code>Cert</code>  */
	private List certs = new ArrayList();

	public SigningCertificate() {
		super(StringTable.INSTANCE.get(89165),StringTable.INSTANCE.get(89199));
	}
	
    public void addCertificate(X509CertificateImpl cert, String algId)
    {
    	certs.add(new Cert(cert, algId));
    }
    
    public List getCertList()
    {
    	return certs;
    }

    @Override
    public void decodeElement(Node element)
    {
		super.element = element;
		// Decoding replaces any certificates added earlier rather than appending to them.
		certs = new ArrayList();
		XadesElement prop;
		NodeList nodeList = element.getChildNodes();
		Node nd;
		int listLength = nodeList.getLength();
		for(int i = 0; i < listLength; i++) {
			nd = nodeList.item(i);
			prop = getProperty(nd, nd.getNodeName());
			// Children that resolve to null or to anything other than a Cert, such as whitespace
			// text, are skipped.
			if(prop!=null && (prop instanceof Cert)){
				Cert c = (Cert)prop;
				c.decodeElement(nd);
				certs.add(c);
			}
		}
    }
    
    @Override
    public Node appendElement(Node parentNode)
    {
    	Node element = null;
    	try {
    		Document document = parentNode.getOwnerDocument();
    		
    		// When parentNode is itself a Document, getOwnerDocument returns null, so the parent
    		// is used as the document.
    		if (document == null) document = (Document)parentNode;
    			
    		element = 
    			XadesElement.createElementInXadesSpace(document,this);
    		
    		Cert dataInfo;
    		for(int i = 0; i<certs.size(); i++){
    			dataInfo = (Cert)certs.get(i);
    			dataInfo.appendElement(element);
    		}
    		parentNode.appendChild(element);
    		super.element = element;
    		    	
    	} catch (Exception ignore) {		
    		element = null;
    	}
    	return element;
    }

	@Override
	public String getElementType() {
		return Type;
	}
	
	public boolean isSignerCert(X509CertificateImpl signerCert) throws NoSuchAlgorithmException
	{
		boolean ret = false;
		// Returns false for a null certificate or an empty list; otherwise the answer comes only
		// from Cert.identify on index 0.
		if (signerCert != null && certs.size() > 0)
		{
			Cert cert  = (Cert) certs.get(0);
			ret = cert.identify(signerCert);
		}
		return ret;
	}
	
}
