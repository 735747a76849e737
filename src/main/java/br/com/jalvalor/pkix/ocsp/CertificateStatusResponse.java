package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.pkix.ocsp.asn1.CertStatus;
import br.com.jalvalor.pkix.ocsp.asn1.SingleResponse;
import br.com.jalvalor.pkix.ocsp.asn1.UnknownInfo;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509UnsupportedExtensionException;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

import java.util.Date;

public class CertificateStatusResponse {

	/**
	 * These values must equal CertStatus choice indices (good, revoked, unknown), because the
	 * parsing constructor stores which() directly as the status.
	 */
	public static final int STATUS_GOOD = 0;
	public static final int STATUS_REVOKED = 1;
	public static final int STATUS_UNKNOWN = 2;
	
	private CertificateIdentifier certIdentifier;
	
	private int status;
	
	private RevocationInfo revocationInfo; 
	
	private Date nextUpdate;
	
	private Date thisUpdate;
	
	private X509Extensions singleExtensions;
	
	private SingleResponse singleResponse;
    
    /**
     * Register all extensions and its OIDs.
     */
    static {

    	// Registration runs at class load, so single extensions parsed later recognize the CRL
    	// reference extension.
    	CertificateStatusResponse.registerExtensions();
    }

    /**
     * Register all extensions and its OIDs.
     */
    public static final void registerExtensions() {
        
    	X509ExtensionObject.register(OCSPCRLReferenceExtension.OID, OCSPCRLReferenceExtension.class);
    }
    
    /**
     * Creates a response with good status.
     * 
     * @param certIdentifier The identifier of the certificate.
     * @param thisUpdate The time of this status.
     */
    public CertificateStatusResponse(CertificateIdentifier certIdentifier, Date thisUpdate) {
        
    	this(certIdentifier, thisUpdate, STATUS_GOOD, null);
    }
    
    /**
     * Creates a response with the informed status.
     * 
     * @param certIdentifier The identifier of the certificate.
     * @param thisUpdate The time of this status.
     * @param status The certificate status.
     * @param revocationInfo The revocation information, required for revoked status.
     * 
     * @throws IllegalArgumentException
     */
    public CertificateStatusResponse(CertificateIdentifier certIdentifier, 
    		                    Date thisUpdate, int status, RevocationInfo revocationInfo) throws IllegalArgumentException {
    	
    	
    	if (certIdentifier == null) {
    		
    		throw new IllegalArgumentException(StringTable.get(-18253));
    	}
    	
    	// Only the three STATUS_ codes are accepted. This is why getSingleResponse can treat every
    	// other value as unknown.
    	if (status != STATUS_GOOD && status != STATUS_REVOKED && status != STATUS_UNKNOWN) {
    		
    		throw new IllegalArgumentException(StringTable.get(-18231));
    	}
    	
		// A revoked status needs revocation information to encode the revoked choice.
		if (status == STATUS_REVOKED && revocationInfo == null) {
			
			throw new IllegalArgumentException(StringTable.get(-18197));
		}
    	
    	this.certIdentifier = certIdentifier;
    	this.status   = status;
    	this.revocationInfo = revocationInfo;
    	this.thisUpdate = thisUpdate;
    	// Starting with an empty set lets getSingleResponse call size() without a null check.
    	this.singleExtensions = new X509Extensions();
    }
    
    public CertificateStatusResponse(SingleResponse asn1SingleResponse) throws OCSPEncodingException {
    	
    	if (asn1SingleResponse == null) {
    		
    		throw new IllegalArgumentException(StringTable.get(-18333));
    	}
    	
		this.certIdentifier = new CertificateIdentifier(asn1SingleResponse.getCertID());
        
		// The choice index is taken as the status, so it relies on the STATUS_ constants matching
		// CertStatus.
		this.status = asn1SingleResponse.getCertStatus().which();
        
        // Revocation info is read only for revoked certificates. For the other statuses
        // getRevokeInfo returns null.
        if (this.status == STATUS_REVOKED) {
        	
            this.revocationInfo = new RevocationInfo(asn1SingleResponse.getCertStatus().getRevoked());
        }
        
        this.thisUpdate = asn1SingleResponse.getThisUpdate().getTime();
        
        if (asn1SingleResponse.hasNextUpdate()) {
        	
            this.nextUpdate = asn1SingleResponse.getNextUpdate().getTime();
        }
        
        // Without extensions, singleExtensions stays null for parsed responses, so getSglExtns may
        // return null.
        if (asn1SingleResponse.hasSingleExtensions()) {
            
            X509Extensions sglExts = null;
            
            try {
                
            	sglExts = new X509Extensions(asn1SingleResponse.getSingleExtensions(), true);    
                
            	// Assigned only after a successful parse, so a failed parse never leaves a partial
            	// set.
            	this.singleExtensions = sglExts;
            }
            catch (X509UnsupportedExtensionException e) {
            	// Unsupported extensions leave the single extensions unset.
            }
            catch (X509Exception e) {
            	
            	throw new OCSPEncodingException(StringTable.get(-18306), e);
            }
        }
        
        // Caching the parsed structure makes getSingleResponse return it without rebuilding. The
        // rebuild path would reach singleExtensions.size() even when singleExtensions is null.
        this.singleResponse = asn1SingleResponse;
    }
    
    /**
     * Gets the time this OCSP response is good until.
     * 
     * @return The time this OCSP response is good until.
     */
    public Date getNextUpdate() {
    	
        return this.nextUpdate;
    }
    
    /**
     * Sets the time this OCSP response is good until.
     * 
     * @param nextUpdate The time this OCSP response is good until.
     */
    public void setNextUpdate(Date nextUpdate) {
    	
        this.nextUpdate = nextUpdate;
    }
    
    /**
     * Gets the CertificateIdentifier of the certificate with this status.
     * 
     * @return The CertificateIdentifier of the certificate with this status.
     */
    public CertificateIdentifier getCertID() {
    	
        return this.certIdentifier;
    }
    
    /**
     * Get the status of the tested certificate.
     * 
     * @return The status of the tested certificate.
     */
    public int getCertStatus() {
    	
        return this.status;
    }
    
    /**
     * Get the the information of revocation of the tested certificate.
     * 
     * @return The information of revocation of the tested certificate.
     */
    public RevocationInfo getRevokeInfo() {
    	
        return this.revocationInfo;
    }
    
    public X509Extensions getSglExtns() {
    	
        return this.singleExtensions;
    }

    /**
     * Built once and cached. Calling setNextUpdate after the first call does not change the
     * returned structure.
     */
    public SingleResponse getSingleResponse() throws OCSPException, X509Exception {
        
    	if (this.singleResponse == null) {
    	
	    	SingleResponse asn1SingleResponse = new SingleResponse();
	    	
	    	asn1SingleResponse.setCertID(this.certIdentifier.getCertID());
	    	
	    	CertStatus certStatus = new CertStatus();
	    	
	         switch (this.status) {
	            
	             case STATUS_GOOD:
	                 certStatus.setGood(new ASN1Null());
	                 break;
	                 
	             case STATUS_REVOKED:
	            
	            	 if (this.revocationInfo == null) {
	            		 throw new OCSPException(StringTable.get(-18741));
	            	 }
	                 certStatus.setRevoked(this.revocationInfo.getRevokedInfo());
	                 break;
	            
	             // Only STATUS_UNKNOWN can reach here, because the constructors accept no other
	             // value.
	             default:                    
	                 certStatus.setUnknown(new UnknownInfo());
	                 break;
	         }	    		         
	        
	         asn1SingleResponse.setCertStatus(certStatus);
	
	         asn1SingleResponse.setThisUpdate(new ASN1GeneralizedTime(this.thisUpdate));
	         
	         if (this.nextUpdate != null) {
	             
	        	 asn1SingleResponse.setNextUpdate(new ASN1GeneralizedTime(this.nextUpdate));
	         }
	    	
	         // An empty set leaves the optional singleExtensions field out.
	         if (this.singleExtensions.size() > 0) {
	         
	        	 asn1SingleResponse.setSingleExtensions(this.singleExtensions.getASN1Extensions());
	         }
	    	
	         this.singleResponse = asn1SingleResponse;
    	}
    	
    	return this.singleResponse;
    }
    
    public Date getThisUpdate() {
    	
        return this.thisUpdate;
    }
    
    public boolean isRevoked() {
    	
        return this.status == STATUS_REVOKED;
    }
    
    /**
     * Get a string representation for this certificate status response.
     *  
     * @return An string representation of this certificate status response.
     */
    @Override
    public String toString() {
    	
    	StringBuffer sb = new StringBuffer();
    	
    	this.toString(sb, "", StringTable.get(5110));
    	
    	return sb.toString();
    }

    /**
     * Builds a string representation for this object instance with a given indentation space and unit.
     * 
     * @return A string representation for this object instance with a given indentation space and unit.
     */
    public void toString(StringBuffer sb, String indent, String indentUnit) {
    	
    	sb.append(indent).append(StringTable.get(-19794));
    	
    	this.certIdentifier.toString(sb, indent + indentUnit, indentUnit);
    	
    	String statusStr = "";
    	switch (this.status) {
    	case STATUS_GOOD:
    		statusStr = StringTable.get(-19764);
    		break;
    	case STATUS_REVOKED:
    		statusStr = StringTable.get(-19759);
    		break;
    	default:
    		statusStr = StringTable.get(-19751);
    	}
    	
    	sb.append(indent).append(indentUnit).append(StringTable.get(-19743)).append(statusStr).append(StringTable.get(2032));
    
    	// Revocation details are nested two levels deeper than the response header.
    	if (this.status == STATUS_REVOKED) {
    	
    		this.revocationInfo.toString(sb, indent + indentUnit + indentUnit, indentUnit);
    	}
    	
    	sb.append(indent).append(indentUnit).append(StringTable.get(-19734)).
    	        append(this.thisUpdate).append(StringTable.get(2032));
    	
    	if (this.nextUpdate != null) {
    		sb.append(indent).append(indentUnit).append(StringTable.get(-19721)).
    	        append(this.nextUpdate).append(StringTable.get(2032));
    	}
    	
    	if (this.singleExtensions != null && this.singleExtensions.size() > 0) {
    		
    		this.singleExtensions.toString(sb, indent + indentUnit);
    		
    		sb.append(StringTable.get(2032));
    	}
    	
 	    sb.append(indent).append(StringTable.get(2078));
    }
}
