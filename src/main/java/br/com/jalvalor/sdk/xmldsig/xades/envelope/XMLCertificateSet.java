package br.com.jalvalor.sdk.xmldsig.xades.envelope;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * List of certificates.
 *
 * @see X509CertificateImpl 
 */                
public class XMLCertificateSet {
    /**
     * Certificates are kept in insertion order; duplicates are allowed.
     */
    private ArrayList certificates = new ArrayList();

    /**
     * Constructor by Default.
     *
     */
    public XMLCertificateSet(){
    }

    /**
     * Adds a X509 Certificate to this {@link XMLCertificateSet}.
     * @param x509cert X509 Certificate to add.
     */
    public void addCertificate(X509CertificateImpl x509cert)
    {
        certificates.add(x509cert);
    }
    
    /**
     * Returns a unmodifiable list of X509 Certificates in this XMLCertificateSet.
     * @return List of X509 Certificates.  
     */
    public List getCertificateList()
    {
    	// This is a read-only view that still reflects later addCertificate calls.
    	return Collections.unmodifiableList(certificates);
    }

    /**
     * Returns a X509 Certificate in this {@link XMLCertificateSet}, given the issuer Distinguished Name and Serial Number. 
     * @param name Issuer Distinguished Name.
     * @param serialNumber Serial Number.
     * @return The X509 Certificate found, or {@code null}.
     */
    public Object getCertificate(X509Principal name,
                              BigInteger serialNumber)
    {
        for (int idx = 0; idx < certificates.size(); idx++)
        {
            // A match needs both the issuer and the serial number, and the first match in
            // insertion order wins.
            if (((X509CertificateImpl)certificates.get(idx)).getIssuer().equals(name) &&
                ((X509CertificateImpl)certificates.get(idx)).getSerialNumber().equals(serialNumber))
            {
                return certificates.get(idx);
            }
        }
        
        // Returns null when no certificate matches both fields.
        return null;
    }

    /**
     * Iterator for the content X509 Certificate in this {@link XMLCertificateSet} 
     * @return Iterator for the X509 Certificates.
     */
    public Iterator iterator()
    {
    	// The iterator is over the internal list, so its remove method changes this set.
    	return certificates.iterator();
    }
}
