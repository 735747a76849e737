package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIProtection;
import br.com.jalvalor.pkix.cmp.asn1.PKIXCMPConstants;
import br.com.jalvalor.pkix.cmp.asn1.ProtectedPart;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * Common machinery for CertReqMessages protection
 *
 */
public abstract class CMPProtection {
	
	/** Constant used to represent the signature protection */
    public static final int SIGNATURE = 0;
   
    /** Constant used to represent the password based MAC protection */
    public static final int PASSWORD_BASED_MAC = 1;
   
    /** Constraint to represent the Diffie-Hellman MAC protection */
    public static final int DH_BASED_MAC = 2;
    
    /** This indicates the protection type */
    private int protectionType;
    
    /**
     * Method to obtain the type of protection on the PKIProtected fileds
     * 
     * @return (one of): SIGNATURE, PASSWORD_BASED_MAC, DH_BASED_MAC
     */
    public int getProtectionType() {
        // Set only by getInstance; an instance built directly through a subclass keeps the default
        // of 0, which equals SIGNATURE.
        return this.protectionType;
    }

	/**
	 * Factory to the supported types of PKI Protected algorithms
	 * 
	 * @param protection Object to be decoded
	 * @param algorithm Algorithm descriptor
	 * @param config Configuration of proider
	 * @return The decoded protection object
	 * @throws CMPException Error in construction
	 */
	public static CMPProtection getInstance(
		PKIProtection protection,
		AlgorithmIdentifier algorithm,
		CMPProviderConfiguration config) 
		throws CMPException {
		//checks params
		Debug.checkParam(protection != null, StringTable.get(175891));
		// algorithm is dereferenced just below, so it must be non-null; config is passed on
		// without any check here.
		Debug.checkParam(algorithm != null, StringTable.get(175921));

		CMPProtection prot;
		// Comparison is by the string form of the OID, so two identifiers are equal exactly when
		// their dotted forms match.
		final String id = algorithm.getAlgorithm().toString();
		//if the algorithm is DH BM
		if (id.equals(PKIXCMPConstants.ID_DHBASEDMAC.toString())) {
			// The type is set directly on the new object, before decode runs.
			prot = new CMPDHBMProtection();
			prot.protectionType = DH_BASED_MAC;
		}
		//if the algorithm is PBM
		else if (id.equals(PKIXCMPConstants.ID_PASSWORDBASEDMAC.toString())) {
			prot = new CMPPBMProtection();
			prot.protectionType = PASSWORD_BASED_MAC;
		}
		//by default, it it's supposed to be a signature
		else {
			// Any OID that is not DH-based or password-based MAC falls here, including unknown
			// ones; a bad OID surfaces only when the signature path decodes or verifies.
			prot = new CMPSignatureProtection();
			prot.protectionType = SIGNATURE;
		}
		//decodes the protection
		prot.decode(protection, algorithm, config);
		//and returns the object
		return prot;
	}

	/**
	 * Decodes the protection
	 * 
	 * @param protection This is the protection object
	 * @throws CMPException Decode failed
	 * @param algorithm Algoritm to apply
	 * @param config Configuration of provider
	 */
	protected abstract void decode(PKIProtection protection, AlgorithmIdentifier algorithm, CMPProviderConfiguration config)
		throws CMPException;

	/**
	 * This method generates the PKIProtection field
	 * 
	 * @param body This is the protected part to be protected
	 * @throws CMPException The generation failed
	 * @param config Configuration for the provider
	 * @return Protection resulted
	 */
	protected abstract PKIProtection getPKIProtection(ProtectedPart body, CMPProviderConfiguration config) 
      throws CMPException;
	
	/**
	 * This method resets the protection allowing its reuse
	 */
	public abstract void reset();
	
	/**
	 * This method returns the AlgorithmIdentifier of the Protection
	 * 
	 * @param config Configuration of the provider
	 * @return This is the object representing the algorithm
	 * @throws CMPException Error in method
	 */
	protected  abstract AlgorithmIdentifier getProtectionAlgorithm(CMPProviderConfiguration config)
		throws CMPException;
		  
	/**
	 * Verify the protection
	 * 
	 * @throws CMPException Verification failed
	 * @param protParam This is the class/interface that contains the information to verify
	 * @param config This is class that contains the necessary algorithms used for the verification
	 * @param identifier The protected data
	 * @return true if protection verified, false otherwise
	 */
	protected abstract boolean verify(
			CMPProtectionVerificationParameters protParam, 
			CMPProviderConfiguration config,
			byte[] identifier
			) throws CMPException;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Starts with an empty prefix so the top-level lines are not indented.
		final StringBuffer buffer = new StringBuffer();
		toString(buffer, "");
		return buffer.toString();
	}
	
	/**
	 * Appends a string representation of this protection
	 * @param strBuffer This is the StringBuffer that will be appended
	 * @param prefix This is the prefix to be used in the conversion
	 */
	public abstract void toString(StringBuffer strBuffer, String prefix);
}
