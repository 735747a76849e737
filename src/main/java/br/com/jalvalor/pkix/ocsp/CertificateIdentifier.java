package br.com.jalvalor.pkix.ocsp;

import strings.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.ocsp.asn1.CertID;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * <p>This class is the OCSP implementation for the ASN.1 type CertID:</p>
 *
 * <pre>
 * CertID ::= SEQUENCE {	  
 *     hashAlgorithm           AlgorithmIdentifier,
 *     issuerNameHash          OCTET STRING, -- Hash of Issuer's DN    
 *     issuerKeyHash           OCTET STRING, -- Hash of Issuers public key
 *     serialNumber            CertificateSerialNumber }
 * </pre>
 *
 */
public class CertificateIdentifier {
	
    private AlgorithmIdentifier hashAlgorithm;

    private byte[] issuerNameHash;

    private byte[] issuerKeyHash;

    private BigInteger serialNumber;
    
    private CertID certId;

    /**
     * Construct a CertificateIdentifier of an CertID ASN.1 type.
     * 
     * @param certId The CertID ASN.1 type.  
     */
    CertificateIdentifier (CertID certId) {

    	// A null CertID is rejected before any of its getters are called below.
    	if (certId == null) {
    		
    		throw new IllegalArgumentException(StringTable.get(-18275));
    	}
        
        // Keeping the parsed CertID lets getCertID return it as it is instead of rebuilding it
        // from the fields.
        this.certId = certId;
    	this.hashAlgorithm = certId.getHashAlgorithm();
    	this.serialNumber = certId.getSerialNumber().getValue();
        this.issuerNameHash = certId.getIssuerNameHash().getByteArray();
        this.issuerKeyHash = certId.getIssuerKeyHash().getByteArray();
    }
    
    /**
     * Returns the hash algorithm used to build this <code>CertificateIdentifier</code>.
     * 
     * @return Algorithm identifier.
     */
    public AlgorithmIdentifier getHashAlgorithm() {
    	
        return this.hashAlgorithm;
    }
    
    /**
     * Returns the hash of issuer's key used to build this <code>CertificateIdentifier</code>.
     * 
     * @return The hash of issuer's key.
     */
    public byte[] getIssuerKeyHash() {
    	
        return this.issuerKeyHash;
    }

    /**
     * Returns the hash of issuer's name used to build this <code>CertificateIdentifier</code>.
     * 
     * @return The hash of issuer's name.
     */
    public byte[] getIssuerNameHash() {
    	
        return this.issuerNameHash;
    }
    
    /**
     * Returns the serial number of the certificate used to build this <code>CertificateIdentifier</code>.
     * 
     * @return Serial number of the certificate.
     */
    public BigInteger getSerialNumber() {
    	
        return this.serialNumber;
    }
    
    /**
     * Construct a CertificateIdentifier for a certificate using the hash algorithm
     * of the certificate's signature algorithm.
     * 
     * @param certificate The certificate to identify.
     * @param issuer The issuer of the certificate to identify.
     * 
     * @throws NoSuchAlgorithmException In case of no hash algorithm be found.
     * @throws IllegalArgumentException In case of null parameters or different certificate issuer of the informed one. 
     */
    public CertificateIdentifier(Certificate certificate, X509Certificate issuer) 
			throws NoSuchAlgorithmException, IllegalArgumentException {

        // The algorithm is chosen from the certificate's signature algorithm before delegating, so
        // a certificate that is not a PKIXCertificate fails there with IllegalArgumentException.
        this(certificate, issuer, getHashAlgorithmFromCert(certificate));
    }
    
    /**
     * Construct a CertificateIdentifier using the informed algorithm to identify
     * the certificate.
     * 
     * @param certificate The certificate to identify.
     * @param issuer The issuer of the certificate to identify.
     * @param algorithm The identifier of the algorithm used to build the identifier.
     * 
     * @throws NoSuchAlgorithmException In case of no algorithm be found.
     * @throws IllegalArgumentException In case of null parameters or different certificate issuer of the informed one. 
     */
    public CertificateIdentifier(Certificate certificate, X509Certificate issuer, AlgorithmIdentifier algorithm) 
			throws NoSuchAlgorithmException, IllegalArgumentException {
    	
    	if (certificate == null || issuer == null || algorithm == null) {
    		
    		throw new IllegalArgumentException(StringTable.get(-18887));
    	}
    	
        // Other X509Certificate types are rewrapped as X509CertificateImpl. Any other certificate
        // type must already be a PKIXCertificate, because the casts below rely on that.
        if (certificate instanceof X509Certificate) {

        	if (!(certificate instanceof X509CertificateImpl)) {
        		
				try {
					
	        		certificate = new X509CertificateImpl(certificate);
				}
				catch (X509Exception ex) {
					
					IllegalArgumentException ex2 = new IllegalArgumentException(StringTable.get(-18861));
					
					ex2.initCause(ex);
					
					throw ex2;
				}
			}
        }
        else if ( !(certificate instanceof PKIXCertificate) ) {
        	
        	throw new IllegalArgumentException(StringTable.get(-18841));
        }
        
        // The issuer must be an X509CertificateImpl so that its subject and the raw
        // subjectPublicKey can be read for hashing.
        if (!(issuer instanceof X509CertificateImpl)) {

            try {
                issuer = new X509CertificateImpl(issuer);
            } catch (X509Exception ex) {

            	IllegalArgumentException ex2 = new IllegalArgumentException(StringTable.get(-18816));
				
				ex2.initCause(ex);
				
				throw ex2;
            }
        }
        
        this.hashAlgorithm = algorithm;
        
        // The name match and signature check run before any hashing, so a wrong issuer throws
        // IllegalArgumentException and no hash is computed.
        X509Principal issuerFromIdentifiedCertificate = this.getVerifiedIssuer((PKIXCertificate)certificate, (X509CertificateImpl)issuer); 
        
        AlgorithmMap algMap = AlgorithmMap.getInstance();
		
		// The OID string is mapped to a name MessageDigest accepts. An unmapped algorithm makes
		// getInstance throw NoSuchAlgorithmException.
		String algStr = algMap.getAlgorithm(algorithm.getAlgorithm().toString());
        
    	MessageDigest digest = MessageDigest.getInstance(algStr);

        try {
            // The name hash covers the issuer DN encoded in the identified certificate.
            // getVerifiedIssuer has already checked that it equals the issuer's subject. digest()
            // resets the MessageDigest, so the same instance is reused for the key hash.
            this.issuerNameHash = digest.digest(issuerFromIdentifiedCertificate.getEncoded());
        }
        catch (X509Exception e) {
            
        }              
        try {
        	// Only the subjectPublicKey content is hashed, not the whole SubjectPublicKeyInfo with
        	// its algorithm identifier.
        	this.issuerKeyHash = digest.digest(((X509CertificateImpl)issuer).getASN1Certificate().getTbsCertificate().
                                           getSubjectPublicKeyInfo().getSubjectPublicKey().getContent()); 
        }
        catch (X509Exception e) {

            
        }
        
        // The serial number comes from the identified certificate, never from the issuer.
        this.serialNumber = ((PKIXCertificate)certificate).getSerialNumber();
    }  
            
    /**
     * Returns the identified certificate's issuer DN once the issuer has matched by name and by
     * signature. Either failure throws IllegalArgumentException.
     */
    private X509Principal getVerifiedIssuer(PKIXCertificate certificate, X509CertificateImpl issuer) 
                                                         throws IllegalArgumentException {

    	// First: Check the issuer's name
    	
        X509Principal certIssuerDN = null;
        
        certIssuerDN = certificate.getIssuer(); 
        
        X509Principal issuerSubjectDN = issuer.getSubject();
        
        if (!certIssuerDN.equals(issuerSubjectDN)) {
        	
            throw new IllegalArgumentException(StringTable.get(-18789));
        }
        
        // Second: Verify certificate signature using issuer public key.

        try {
            // Every verification failure (wrong key, bad signature, missing provider) is reported
            // as the same IllegalArgumentException.
            certificate.verify(issuer.getPublicKey());
        }
        catch (Exception ex) {

            throw new IllegalArgumentException(StringTable.get(-18775));
        }
        
    	return certIssuerDN;
    }
    
    /**
     * Gets the hash algorithm from certificate.   
     * 
     * @param cert The certificate containing the hash algorithm.
     * 
     * @return The algorithm identifier.
     */
    public static AlgorithmIdentifier getHashAlgorithmFromCert(Certificate cert) {        
    	
    	// Only PKIXCertificate exposes the signature algorithm name used below.
    	if (!(cert instanceof PKIXCertificate)) {
    		
    		throw new IllegalArgumentException(StringTable.get(-18912));
    	}
    	
    	String hashAlg = AlgorithmMap.getInstance().getMessageDigestAlgorithm(((PKIXCertificate)cert).getSigAlgName());
        
        AlgorithmIdentifier algIdentifier = new AlgorithmIdentifier();
        
        try {
        	
            AlgorithmMap.getInstance().getAlgorithmIdentifier(hashAlg, algIdentifier);

        } catch (EncodingException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        
        return algIdentifier;
    }
    
    /**
     * Return the ASN.1 type representing this <code>CertificateIdentifier</code>.
     */
    public CertID getCertID() {
    	
    	// Built once and cached. The fields are set only in the constructors, so the cached CertID
    	// stays consistent with them.
    	if (this.certId == null) {
    	
    		CertID asn1CertID = new CertID();
    		
	        asn1CertID.setHashAlgorithm(this.hashAlgorithm); // AlgorithmIdentifier
	        asn1CertID.setIssuerKeyHash(this.issuerKeyHash); // byte[]
	        asn1CertID.setIssuerNameHash(this.issuerNameHash); // byte[]
	        asn1CertID.setSerialNumber(this.serialNumber); // BigInteger
	        
	        this.certId = asn1CertID;
    	}
        
        return this.certId;
    }
    
    /**
     * Get a string representation for this certificate identifier.
     *  
     * @return An string representation of this certificate identifier.
     */
    @Override
    public String toString() {
        
        StringBuffer bf = new StringBuffer();

        toString(bf, "", StringTable.get(5110));

        return bf.toString();
    }
    
    /**
     * Verify if this CertificateIdentifier info corresponds to an informed CertificateIdentifier instance.
     * 
     * @param obj The CertificateIdentifier instance to be checked.
     * @return 
     *         <code>true</code> - In case of the informed identifier corresponds to this identifier info.<br>
     *         <code>false</code> - In case of the informed identifier does not correspond to this identifier info.
     */
    @Override
    public boolean equals(Object obj) {
    	
    	boolean result = false;
    	
    	if (obj instanceof CertificateIdentifier) {

    		CertificateIdentifier that = (CertificateIdentifier)obj;
    		
    		// The hash algorithm is not compared. Two identifiers are equal when their serial
    		// number and both hashes match.
    		if (   that.serialNumber.equals(this.serialNumber) &&
    			   Arrays.equals(that.issuerNameHash, this.issuerNameHash) &&
    			   Arrays.equals(that.issuerKeyHash, this.issuerKeyHash) ) {
    			
    			result = true;
    		}
    	}
    	
    	return result;
    }
    
    
    /**
     * Builds a string representation for this object instance with a given indentation space and unit.
     * 
     * @return A string representation for this object instance with a given indentation space and unit.
     */
    public void toString(StringBuffer sb, String indent, String indentUnit) {

        	sb.append(indent).append(StringTable.get(-19382));
        	
	        // The algorithm is printed by its mapped name, and the serial number in hexadecimal.
	        sb.append(indent).append(indentUnit).append(StringTable.get(-19356)).append(AlgorithmMap.getInstance().getAlgorithm(this.hashAlgorithm.getAlgorithm().toString())).
	        	append(StringTable.get(2032));

	        sb.append(indent).append(indentUnit).append(StringTable.get(-19340)).
	           append(Tools.toHexLine(this.issuerNameHash)).append(StringTable.get(2032));

	        sb.append(indent).append(indentUnit).append(StringTable.get(-19323)).
	           append(Tools.toHexLine(this.issuerKeyHash)).append(StringTable.get(2032));

	        sb.append(indent).append(indentUnit).append(StringTable.get(-19307)).
	           append(this.serialNumber.toString(16)).append(StringTable.get(2032));
	        
	    
	   
	    sb.append(indent).append(StringTable.get(2078));
    }
    
    /**
     * Identifies an informed <code>X509CertificateImpl</code>
     * 
     * @param cert The <code>X509CertificateImpl</code> which is going
     *        to be identified.
     * @return 
     *         <code>true</code> - CertificateIdentifier identifies 
     *         the informed <code>X509CertificateImpl</code>
     *         <code>false</code> - Otherwise.
     */
    public boolean identify(X509CertificateImpl cert) {
    	
    	// The name is re-hashed with this identifier's own algorithm so that the two hashes can be
    	// compared. Only the name hash and serial number are checked, not the key hash.
    	String algStr = AlgorithmMap.getInstance().getAlgorithm(
				this.hashAlgorithm.getAlgorithm().toString());
    	
    	byte[] issuerNameHashOfX509Cert = null;
    	
    	// Any failure, including an unmapped algorithm, makes identify return false instead of
    	// throwing.
    	try {
    		issuerNameHashOfX509Cert = MessageDigest.getInstance(algStr).digest(cert.getIssuer().getEncoded());
    	}
    	catch (Exception ex) {
    		return false;
    	}
    	
    	return ( (Arrays.equals(this.issuerNameHash, issuerNameHashOfX509Cert))
    	         &&
    	         ( this.serialNumber.equals(cert.getSerialNumber()) ) );
    }
}
