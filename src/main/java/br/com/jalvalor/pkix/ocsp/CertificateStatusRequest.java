/*
 * Represents one per-certificate entry of an OCSP request, built either by parsing an ASN.1
 * Request or from a certificate and its issuer (or a ready CertificateIdentifier). Parsing keeps
 * the given Request and derives the identifier and the supported extensions from it; the other
 * constructors start from the identifier instead, and getRequest builds and caches the ASN.1
 * Request on its first call. toString renders the identifier and any extensions with nested
 * indentation.
 */
package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.ocsp.asn1.Request;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Set;

/**
 * The OCSP implementation for the Request type.
 */
public class CertificateStatusRequest {
	
    private Request request;
    
    private CertificateIdentifier certificateIdentifier;

    private X509Extensions extensions;

    static {

        registerExtensions();
    }
    
    public static final void registerExtensions() {

    }
    
    /**
     * Construct the CertificateStatusRequest structure based on its ASN.1
     * representation.
     * 
     * @param request The Request.
     */
    public CertificateStatusRequest(Request request) throws OCSPException, OCSPEncodingException {

        if (request == null) {
        	
        	throw new IllegalArgumentException(StringTable.get(-15371));
        }
        // Storing the parsed Request means getRequest returns this object rather than rebuilding
        // one from the identifier and extensions.
        this.request = request;
        
        if (request.hasSingleRequestExtensions()) {
            
            X509Extensions exts = null;

            try {
                // Any X509Exception raised while decoding the extensions is rethrown as
                // OCSPEncodingException with the original as its cause.
                exts = new X509Extensions(this.request.getSingleRequestExtensions(), true);
            } catch (X509Exception e) {
            	
            	throw new OCSPEncodingException(StringTable.get(-15348), e);
            }
            // An unsupported critical extension aborts construction with OCSPException;
            // unsupported non-critical ones are dropped so only recognised extensions remain in
            // the extensions field.
            removeUnsupportedExtensions(exts);
            this.extensions = exts;
        }        
        
        this.certificateIdentifier = new CertificateIdentifier(request.getReqCert());
    }
    
    public CertificateStatusRequest(X509Certificate cert, X509Certificate issuer) 
			throws NoSuchAlgorithmException, IllegalArgumentException {    	
    	
        // The hash algorithm is derived from the certificate's signature algorithm; a null
        // certificate, or one that is not a PKIXCertificate, makes getHashAlgorithmFromCert throw
        // IllegalArgumentException here, before the three-argument constructor runs its own null
        // check.
        this(cert, issuer, CertificateIdentifier.getHashAlgorithmFromCert(cert));
    }
    
    public CertificateStatusRequest(X509Certificate cert, X509Certificate issuer, AlgorithmIdentifier algorithm) 
			throws NoSuchAlgorithmException, IllegalArgumentException {
    	
    	if (cert == null || issuer == null) {
    	
    		return;
    	}
    	
    	this.certificateIdentifier = new CertificateIdentifier(cert, issuer, algorithm);
    	// An empty extension set is created so getExtensions returns a usable object on this path,
    	// and getRequest adds no extensions block while it stays empty.
    	this.extensions = new X509Extensions();
    }
    
    public CertificateStatusRequest(PKIXAttributeCertificate cert, X509Certificate issuer) 
			throws NoSuchAlgorithmException, IllegalArgumentException {
    	
        this(cert, issuer, CertificateIdentifier.getHashAlgorithmFromCert(cert));
    }
    
    public CertificateStatusRequest(PKIXAttributeCertificate cert, X509Certificate issuer, AlgorithmIdentifier algorithm) 
			throws NoSuchAlgorithmException, IllegalArgumentException {
    	
    	if (cert == null || issuer == null) {
    	
    		return;
    	}
    	
    	this.certificateIdentifier = new CertificateIdentifier(cert, issuer, algorithm);
    	this.extensions = new X509Extensions();
    }
    
    public CertificateStatusRequest(CertificateIdentifier identifier) throws IllegalArgumentException {
    	
    	if (identifier == null) {
    		
    		throw new IllegalArgumentException(StringTable.get(-18275));
    	}
    	
    	// Extensions stay null on this path; getRequest and toString both check for null before
    	// using them.
    	this.certificateIdentifier = identifier;
    }
    
    /**
     * Creates a new Request ASN.1 type.
     * 
     * @return The Request ASN.1 type.
     */
    public Request getRequest() throws OCSPEncodingException {
    	
    	if (this.request == null) {
    		
    		Request newReq = new Request();
    	
	        // getCertID builds its CertID once from the identifier's fields and caches it, so
	        // repeated requests share the same ASN.1 object.
	        newReq.setReqCert(this.certificateIdentifier.getCertID());
	        
	        if (this.extensions != null && this.extensions.size() > 0) {
	            
	            try {
	                
	            	newReq.setSingleRequestExtensions(this.extensions.getASN1Extensions());
	            }
	            catch (X509Exception ex) {
	            	throw new OCSPEncodingException(StringTable.get(-15578), ex);	
	            }	            
	        }
	        
	        // Because of this caching, extensions added through getExtensions after the first call
	        // are not reflected in the returned Request.
	        this.request = newReq;
    	}
    	
    	return this.request;
    }
    
    public X509Extensions getExtensions() {
    	
    	return this.extensions;
    }
    
    public CertificateIdentifier getCertificateIdentifier() {
    	
    	return this.certificateIdentifier;
    }
    
    private void removeUnsupportedExtensions(X509Extensions exts) throws OCSPException {

        // Checked before any removal, so a rejected request throws without first removing any
        // extension from exts.
        if (exts.hasUnsupportedCriticalExtension()) {
            
            throw new OCSPException(StringTable.get(-15300));
        }
        
        Set<String> excThem = exts.getUnsupportedExtensions().getOIDSet();
        
        for(String oid: excThem) {
            
            exts.removeExtension(oid);
        }
    }
    
    /**
     * Get a string representation for this certificate status request.
     *  
     * @return An string representation of this certificate status request.
     */
    @Override
    public String toString() {
    	
        StringBuffer bf = new StringBuffer();

        toString(bf, "", StringTable.get(5110));

        return bf.toString();
    }
    
    /**
     * Builds a string representation for this object instance with a given indentation space and unit.
     * 
     * @return A string representation for this object instance with a given indentation space and unit.
     */
    public void toString(StringBuffer sb, String indent, String indentUnit) {
    	
    	sb.append(indent).append(StringTable.get(-15633));

    	// The identifier is indented one unit deeper than the header line, and the extensions two
    	// units deeper, under their own label line.
    	this.certificateIdentifier.toString(sb, indent + indentUnit, indentUnit);
    	
        if (this.extensions != null && this.extensions.size() > 0) {
            
            sb.append(indent).append(indentUnit).append(StringTable.get(-15604));
            
        	this.extensions.toString(sb, indent + indentUnit + indentUnit);
        }
    }
    
}
