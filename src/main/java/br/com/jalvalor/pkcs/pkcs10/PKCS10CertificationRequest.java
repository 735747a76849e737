package br.com.jalvalor.pkcs.pkcs10;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs10.asn1.CertificationRequest;
import br.com.jalvalor.pkcs.pkcs10.asn1.CertificationRequestInfo;
import br.com.jalvalor.pkcs.pkcs9.PKCS9;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.attrs.X509;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Attributes;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A PKCS10CertificationRequest, defined by the PKCS#10 Standard.
 * <code>
 * <pre>
 *   TCertificationRequest    ::= SEQUENCE {
 *     requestInfo         TCertificationRequestInfo,
 *     signatureAlgorithm  AlgorithmIdentifier,
 *     signature           BIT STRING
 *   }
 * 
 *   TCertificationRequestInfo ::= SEQUENCE {
 *     version             INTEGER { v1(0) } (v1,...),
 *     subject             Name,
 *     subjectPKInfo       SubjectPublicKeyInfo{{ PKInfoAlgorithms }},
 *     attributes          [0] Attributes{{ CRIAttributes }}
 *   }
 *
 *    Attributes { ATTRIBUTE:IOSet } ::= SET OF Attribute{{ IOSet }}
 *     
 *    Attribute { ATTRIBUTE:IOSet } ::= SEQUENCE {
 *      type    ATTRIBUTE.&id({IOSet}),
 *      values  SET SIZE(1..MAX) OF ATTRIBUTE.&Type
 *   
 *    AlgorithmIdentifier  { ALGORITHM-TYPE:IOSet} ::= SEQUENCE {
 *      algorithm         ALGORITHM-TYPE.&id({IOSet}),
 *      parameters        ALGORITHM-TYPE.&Type({IOSet}) OPTIONAL
 *    }
 *
 *    SubjectPublicKeyInfo { ALGORITHM-TYPE:IOSet } ::= SEQUENCE {
 *      algorithm        AlgorithmIdentifier { {IOSet} },
 *      subjectPublicKey BIT STRING
 *    }
 *</pre>
 *</code>
 */

public class PKCS10CertificationRequest {
	
	//object delivering default decoding behaviour
	static { 
		// The instances are created only for what their construction does, so that the default
		// PKCS#9 and X.509 decoding behaviour is in place before any request is decoded.
		new PKCS9();
		new X509(); 	
	}
	
	/** version */
	public static int VERSION_0 = 0;
	
	private String signatureAlgorithm;
	private AlgorithmParameters signatureParameters;
	private AlgorithmParameterSpec signatureParameterSpec;
	
	private CertificationRequestInfo requestInfo;
	private CertificationRequest request;
	
	/**
	 * Constructor
	 */	
	public PKCS10CertificationRequest() {
		//create
		requestInfo = new CertificationRequestInfo();
		request = new CertificationRequest();
		//assemble
		request.setCertificationRequestInfo(requestInfo);
		//canonicalize
		requestInfo.setVersion(VERSION_0);
		// An empty attribute set is installed so a freshly built request encodes the [0] field
		// even when no attributes are set.
		requestInfo.setAttributes(new Attributes());
	}
	
	/**
	 * Decodes bytes into a PKCS10CertificationRequest
	 * @param bytes - bytes to be decoded
	 * @throws PKCS10Exception - if it is impossible to decode bytes 
	 */
	public PKCS10CertificationRequest(byte[] bytes) throws PKCS10Exception {
		String pemPrefix = StringTable.get(-30926);
		
		//test if the input data starts with the PEM prefix.
		boolean isPEMEncoded = false;
		// The test is strictly greater, so input no longer than the prefix is never treated as
		// PEM. This also keeps the copy below within bounds.
		if (bytes.length > pemPrefix.getBytes().length) {
			byte[] bytesPrefix = new byte[pemPrefix.getBytes().length];
			System.arraycopy(bytes, 0, bytesPrefix, 0, bytesPrefix.length);

			if (Arrays.equals(pemPrefix.getBytes(), bytesPrefix)) {
				isPEMEncoded = true;
			}
		}
		
		if(isPEMEncoded) {
			decodePEM(bytes);
		} else {
			// Input that is neither PEM nor valid DER is retried as bare Base64. The DER decoding
			// error is dropped, so a caller only sees the Base64 failure or the error from
			// decoding its output.
			try {
				decode(bytes);
			} catch (PKCS10Exception pkcs10Exception) {
				//in case it was not DER encoded, tries to decode in base64
				decodeBase64(bytes);
			}
		}
	}
	
	/**
	 * Constructor
	 * @param request asn1 PKCS10 Certification Request.
	 */
	public PKCS10CertificationRequest (CertificationRequest request){
		this.request = request;
		//unpack
		requestInfo = this.request.getCertificationRequestInfo();
		// This constructor stores the signature algorithm OID as its string form, while decode()
		// stores the name mapped by AlgorithmMap. The string passed to createSignature therefore
		// depends on which path built the object.
		signatureAlgorithm = this.request.getSignatureAlgorithm().getAlgorithm().toString();
	}
	
	/**
	 * Sets this PKCS10 certification request version
	 * @param version - the version of the pkcs10
	 */	
	public void setVersion(int version) {
		requestInfo.setVersion(version);
	}
	
	/**
	 * Gets this PKCS10 certification request version
	 */	
	public int getVersion() {
		return requestInfo.getVersion().getValue().intValue();
	}
	
	/**
	 * Sets the subject for this PKCS10 certification request
	 * @param subject - the subject to be applied to the pkcs10
	 */
	public void setSubject(Principal subject) {
		try {
			if (subject instanceof X509Principal) {
				requestInfo.setSubject(((X509Principal)subject).getX509Name());
			} else {
				// Principals of other types are converted through X509Principal first.
				requestInfo.setSubject(new X509Principal(subject).getX509Name());
			}	
		} catch (X509Exception e) {	
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Gets the subject from this PKCS10 certification request
	 */	
	public Principal getSubject() {
		
		try {
			// A subject that cannot be turned into an X509Principal yields null.
			return new X509Principal(requestInfo.getSubject());
		} catch (X509Exception e) {
			return null;
		}	
	}
	
	/**
	 * Sets a public key to this PKCS10  
	 * @param publicKey - a public key implementing X509EncodedKeySpec.
	 * @throws PKCS10Exception - if the key cannot be set to this PKCS10 certification request
	 */	
	public void setPublicKey(PublicKey publicKey) throws PKCS10Exception {
		try {
			SubjectPublicKeyInfo subjectPKInfo = new SubjectPublicKeyInfo();	
			// The key's X.509 encoding is parsed back into SubjectPublicKeyInfo, so an encoding
			// that is not valid ASN.1 fails here before requestInfo is touched.
			subjectPKInfo.decode(getX509Encoded(publicKey));
			requestInfo.setSubjectPKInfo(subjectPKInfo);
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		}
	}
	
	/**
	 * Returns a PKIX encoded public key from which the subject public key can be recovered.
	 * @param publicKey - the public key
	 * @return the encoded public key
	 * @throws PKCS10Exception - if an error occurs 
	 */
	public static byte[] getX509Encoded(PublicKey publicKey) throws PKCS10Exception {
		
		byte[] publicKeyX509Encoding = null;
		//first check if the key was decoded from an X509 conforming source
		if (publicKey.getFormat().equalsIgnoreCase(StringTable.get(-25393))) {
			publicKeyX509Encoding = publicKey.getEncoded();
		} else {	
			try {
				KeyFactory keyFactory = CryptoFactory.getFactory().createKeyFactory(publicKey.getAlgorithm());
				KeySpec keySpec = keyFactory.getKeySpec(publicKey, X509EncodedKeySpec.class);
				publicKeyX509Encoding = ((X509EncodedKeySpec)keySpec).getEncoded();
			} catch (Exception e) {
				PKCS10Exception e1 = new PKCS10Exception(StringTable.get(-25387));
				e1.initCause(e);
				throw e1;
			}
		}
		
		return publicKeyX509Encoding;
	}
	
	/**
	 * Gets the certificate public key
	 * @return PublicKey
	 * @throws PKCS10Exception
	 * @throws GeneralSecurityException
	 */
	public PublicKey getPublicKey() throws PKCS10Exception, GeneralSecurityException {	
		return getPublicKey(new PKCS10ProviderConfiguration());
	}	

	/**
	 * Gets the certificate public key
	 * @param pc - specific configuration to retrieve the public key
	 * @return PublicKey
	 * @throws PKCS10Exception
	 * @throws GeneralSecurityException
	 */
	public PublicKey getPublicKey(PKCS10ProviderConfiguration pc) throws PKCS10Exception, GeneralSecurityException {
		
		// A null configuration is rejected before any work is done.
		if (pc == null) {
			throw new IllegalArgumentException(StringTable.get(-25413));
		}
		
		try {
			AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
			
			// The complete SubjectPublicKeyInfo DER, algorithm included, is what
			// X509EncodedKeySpec expects.
			byte[] encodedPubKeyInfo = requestInfo.getSubjectPKInfo().getBytes();
			X509EncodedKeySpec x509EncodedPubKeySpec = new X509EncodedKeySpec(encodedPubKeyInfo);		
			// The key algorithm name comes from the OID in the request, not from the signature
			// algorithm.
			String publicKeyAlgorithm = algorithmMap.getAlgorithm(requestInfo.getSubjectPKInfo().getAlgorithm());
			KeyFactory keyFactory = pc.getPubKeyFactory().createKeyFactory(publicKeyAlgorithm);			
			PublicKey publicKey = keyFactory.generatePublic(x509EncodedPubKeySpec);			
			return publicKey;
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		} 
	}
	 
	/**
	 * Sets attributes to this PKCS10   
	 * @param attributes - the attributes of this PKCS10 certification request
	 * @throws PKCS10Exception - if the attributes cannot be set to this PKCS10 certification request
	 */	
	public void setAttributes(AttributeList attributes) throws PKCS10Exception {
		
		try {
			Iterator iterator = attributes.iterator();
			// A new set replaces the old one entirely, so attributes not in the list are removed.
			// An empty list yields an empty set.
			Attributes attrs  = new Attributes();
			
			while (iterator.hasNext()) {
				attrs.add(((X509Attribute)iterator.next()).getAttribute());
			}
			requestInfo.setAttributes(attrs);
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		}
		
	}
	
	/**
	 * Gets PKCS10 certification request attributes  
	 * @return AttributeList with attributes inside it
	 * @throws PKCS10Exception
	 */	
	public AttributeList getAttributes() throws PKCS10Exception {
		
		try {
			AttributeList attrList = new AttributeList();
			// A request decoded without attributes gets an empty set here, which also changes what
			// getEncoded() later returns.
			if (requestInfo.getAttributes() == null) {
				requestInfo.setAttributes(new Attributes());
			}

			for (int i = 0; i < requestInfo.getAttributes().size(); i++) {
				attrList.addAttribute(X509Attribute.getInstance(requestInfo.getAttributes().get(i)));
			}
			return attrList;
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		}
	}
	
	/**
	 * Sets the signature algorithm name used when signing and verifying.
	 * @param signatureAlgorithm -  the signature algorithm identifier string.
	 */
	public void setSignatureAlgorithm(String signatureAlgorithm) {		
		this.signatureAlgorithm = signatureAlgorithm;
	}
	
	/**
	 * Gets PKCS10 signature algorithm
	 * @return - PKCS10 signature algorithm
	 */
	public String getSignatureAlgorithm() {
		return this.signatureAlgorithm;
	}
	
	/**
	 * Sets the signature algorithm parameters.
	 * @param parameters - the parameters
	 */
	public void setSignatureAlgorithmParameters(AlgorithmParameters parameters) {
		this.signatureParameters = parameters;
	}
	
	/**
	 * Sets the signature algorithm parameter specs
	 * @param parameterSpec - the parameter spec
	 */
	public void setSignatureAlgorithmParameterSpec(AlgorithmParameterSpec parameterSpec) {
		this.signatureParameterSpec = parameterSpec;
	}
	
	/**
	 * Gets the signature algoritm parameter spec 
	 * @return - signature parameter spec
	 */
	public AlgorithmParameterSpec getSignatureAlgorithmParameterSpec() {
		return signatureParameterSpec;
	}
	
	/**
	 * Get DER signature  
	 * @return DER signature 
	 */		
	public byte[] getSignature() { 
		return request.getSignature().getContent();
	}
	
	/**
	 * Gets PKCS10 signature algorithm parameters  
	 * @return PKCS10 signature algorithm parameters
	 * @throws PKCS10Exception
	 * @throws GeneralSecurityException
	 */		
	public AlgorithmParameters getSignatureAlgorithmParameters() throws PKCS10Exception, GeneralSecurityException {
		try {
			AlgorithmMap algMap = AlgorithmMap.getInstance();
			
			// No parameters in the encoded identifier yields null rather than an empty object.
			if (!request.getSignatureAlgorithm().hasParameters()) {
				return null;
			}
			
			return algMap.getAlgorithmParameters(request.getSignatureAlgorithm());
			
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		} 
	}
	
	/**
	 * Sets the privateKey to sign the PKCS10 certification request 
	 * @param privateKey - key to sign and seal pkcs10 certificate request
	 * @throws PKCS10Exception
	 * @throws GeneralSecurityException
	 */
	public void sign(PrivateKey privateKey) throws PKCS10Exception, GeneralSecurityException {
		sign(privateKey, new PKCS10ProviderConfiguration());
	}
	
	/**
	 * Sets the privateKey to sign the PKCS10 certification request 
	 * @param privateKey - key to sign and seal pkcs10 certificate request
	 * @param pc - specific provider configuration.
	 * @throws PKCS10Exception
	 * @throws GeneralSecurityException
	 */
	public void sign(PrivateKey privateKey, PKCS10ProviderConfiguration pc) throws PKCS10Exception, GeneralSecurityException {
		
		if (pc == null) {
			throw new IllegalArgumentException(StringTable.get(-25413));
		}
		
		try {	
			AlgorithmMap algMap = AlgorithmMap.getInstance();
			
			Signature sig = pc.getSigProtSignatureFactory().createSignature(signatureAlgorithm);
			
			//Sets the signature parameters
			if (signatureParameterSpec != null) {
				sig.setParameter(signatureParameterSpec);
			}
			
			sig.initSign(privateKey);
			// The signature covers the DER encoding of requestInfo as it is right now. Changing
			// subject, key, version or attributes afterwards leaves a stale signature, so sign
			// must be the last step.
			sig.update(requestInfo.getBytes());
			
			byte[] sigBytes = sig.sign();
			
			//Sets the AlgorithmIdentifier
			AlgorithmIdentifier algId= new AlgorithmIdentifier();
			
			// When explicit AlgorithmParameters are set, they alone determine the encoded
			// AlgorithmIdentifier. Otherwise only the algorithm name is mapped.
			if (signatureParameters != null) {
				algMap.getAlgorithmIdentifier(signatureParameters, algId);
			} else {
				algMap.getAlgorithmIdentifier(this.signatureAlgorithm, algId);
			}
			
			CommomBitString bitString = new CommomBitString(sigBytes);
			
			// The request's algorithm identifier and signature are replaced only after signing
			// succeeded. A failure leaves the previous values in place.
			request.setSignatureAlgorithm(algId);
			request.setSignature(bitString);
		
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		} catch (IOException ioException)  {
			throw new PKCS10Exception(ioException);
		}
		
	}
	
	/**
	 * Verifies the signature of this PKCS10 certification request
	 * @return true if the signature is verified; false otherwise
	 * @throws PKCS10Exception
	 * @throws GeneralSecurityException
	 */
	public boolean verify() throws PKCS10Exception, GeneralSecurityException {
		return verify(new PKCS10ProviderConfiguration());
	}
	
	/**
	 * Verifies the signature of this PKCS10 certification request
	 * @param pc - specific provider configuration to verify the signature of this pkcs10 certification request.
	 * @return true if the signature is verified; false otherwise
	 * @throws PKCS10Exception
	 * @throws GeneralSecurityException
	 */
	public boolean verify(PKCS10ProviderConfiguration pc) throws PKCS10Exception, GeneralSecurityException {
		if (pc == null) {
			throw new IllegalArgumentException(StringTable.get(-25413));
		}
		
		try {
			AlgorithmMap algMap = AlgorithmMap.getInstance();

			Signature sig = pc.getSigProtVerSignatureFactory().createSignature(signatureAlgorithm);			
			
			// The key used to verify is the one inside the request itself, rebuilt with the same
			// provider configuration.
			sig.initVerify(this.getPublicKey(pc));
			
			// Only parameters set through setSignatureAlgorithmParameters are applied. The spec
			// class is looked up from the algorithm name, and a missing class surfaces as
			// PKCS10Exception.
			if (signatureParameters != null) {
				sig.setParameter(signatureParameters.getParameterSpec(algMap.getSpecClass(signatureAlgorithm)));
			}
			sig.update(requestInfo.getBytes());
			
			// The whole bit string content is passed as the signature value.
			return sig.verify(request.getSignature().getContent());	
			
		} catch (ClassNotFoundException classNotFoundException) {
			throw new PKCS10Exception(classNotFoundException);
		} catch (ASN1Exception e) { 
			throw new PKCS10Exception(e);
		}
	}
	
	/**
	 * Decodes the PKCS10 certification request from DER format
	 * @param bytes
	 * @throws PKCS10Exception
	 */
	public void decode(byte[] bytes) throws PKCS10Exception {	
		try {
			AlgorithmMap algMap = AlgorithmMap.getInstance();
			request = new CertificationRequest();
			request.decode(bytes);
			requestInfo = request.getCertificationRequestInfo();
			// The signature algorithm is mapped to a name, so verify() can use it directly.
			// signatureParameters is not filled from the decoded request.
			signatureAlgorithm = algMap.getAlgorithm(request.getSignatureAlgorithm());
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		}		
	}
	
	/**
	 * Decodes this PKCS10 certification request from PEM format
	 * @param bytes
	 * @throws PKCS10Exception
	 */
	public void decodePEM(byte[] bytes) throws PKCS10Exception {
		try {			
			//reads the lines, drops the ones holding either marker and decodes the
			//remaining text in base64 format.
			
			String nl = null; //variable to hold a new line
			StringBuffer sb = new StringBuffer();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));
			
			while ((nl = reader.readLine()) != null) {
				//does not append marker lines
				if (nl.indexOf(StringTable.get(-30915)) == -1 && nl.indexOf(StringTable.get(-30908)) == -1) {
					sb.append(nl);
				}
			}
			
			//closes the reader
			reader.close();
			
			decodeBase64(sb.toString().getBytes());
			
		} catch (IOException ioException) {
			throw new PKCS10Exception(ioException);
		}
	}
	
	/**
	 * Decodes this PKCS10 certification request from base 64 format
	 * @param bytes - base64 encoded bytes
	 * @throws PKCS10Exception
	 */		
	public void decodeBase64(byte[] bytes) throws PKCS10Exception {
		byte[] bytesBase64Decoded = null;
		
		//In the case where the system cannot decode the base64 data, it throws a PKCS10Exception.
		try {	
			// Any failure of the Base64 decoder, checked or not, is reported as PKCS10Exception.
			bytesBase64Decoded = Base64.base64Decode(bytes);
		} catch (Exception e) {
			throw new PKCS10Exception(e);
		}
		
		decode(bytesBase64Decoded);
	}
	
	/**
	 * Gets the PKCS10 certification request in DER format  
	 * @return byte[] PCKS10 representation bytes (in DER format)
	 * @throws PKCS10Exception
	 */	
	public byte[] getEncoded() throws PKCS10Exception {
		try {
			return request.getBytes();
		} catch (ASN1Exception asn1Exception) {
			throw new PKCS10Exception(asn1Exception);
		}
	}
	
	/**
	 * Return the underlying CertificationRequest object.
	 * @return Returns the CertificationRequest
	 */
	public CertificationRequest getCertificationRequest() {
		return request;
	}
	
	/**
	 * Return Base64 encoded bytes  
	 * @return Base64 representation bytes
	 * @throws PKCS10Exception
	 */	
	public byte[] getBase64Encoded() throws PKCS10Exception {
		String header = StringTable.get(-25491);
		String footer = StringTable.get(-25451);
		return getBase64Encoded(header, footer);
	}
	
	/**
	 * Return Base64 encoded bytes between the strings passed as parameters.
	 * @param header
	 * @param footer
	 * @return Base64 representation bytes
	 * @throws PKCS10Exception 
	 */
	public byte[] getBase64Encoded(String header, String footer) throws PKCS10Exception {
		try {
			//First base64 encode the PKCS10 Certification Request
			byte[] bytesBase64 = Base64.base64Encode(request.getBytes());
			//than place proper handy information on the bytes.
			byte[] headerBytes = (header + StringTable.get(2032)).getBytes();
			// Header and footer each end with the same line break used after every Base64 line.
			byte[] footerBytes = (footer + StringTable.get(2032)).getBytes();
			
			//calculates the number of lines
			int numberLines = (bytesBase64.length >> 6); //64 byte breaks line
			// Worked example: 100 Base64 bytes give 100 >> 6 = 1 full line, and 100 & 63 = 36 is
			// nonzero, so one more line is added, 2 in all. Exactly 128 bytes give 2 lines with no
			// rest.
			int rest = ((bytesBase64.length & 63) > 0)? 1 : 0; //64 = 0b1000000; 63 = 0b0111111; if there is a rest on dividing by 64
			numberLines += rest;
			
			//one line break per line
			int lowerCaseLineBreak = numberLines;
			
			// The array must be exactly as long as the bytes copied below, since the final footer
			// copy ends at its last index. There is one line break per line, so numberLines must
			// match the number of loop passes below.
			byte[] bytes = new byte[bytesBase64.length + headerBytes.length + footerBytes.length + lowerCaseLineBreak];
			
			int pointer = 0;
			System.arraycopy(headerBytes, 0, bytes, pointer, headerBytes.length);
			pointer += headerBytes.length;
			byte[] lowerCaseLineBreakBytes = StringTable.get(2032).getBytes();
			
			// Each pass copies at most 64 Base64 bytes followed by one line break. Only the last
			// chunk may be shorter, e.g. 36 bytes when the total is 100.
			for (int i = 0; i < bytesBase64.length; i += 64) {
				int length = bytesBase64.length - i;
				
				if (length > 64) {
					length = 64;
				}
				
				System.arraycopy(bytesBase64, i, bytes, pointer, length);
				
				pointer += length;
				
				System.arraycopy(lowerCaseLineBreakBytes, 0, bytes, pointer, lowerCaseLineBreakBytes.length);
				pointer += lowerCaseLineBreakBytes.length;
			}
			
			System.arraycopy(footerBytes, 0, bytes, pointer, footerBytes.length);
			
			return bytes;
		} catch (EncodingException encodingException) {
			throw new PKCS10Exception(encodingException);
		}
	}

	/**
	 * Returns a String representation of this PKCS10
	 * @return String with bytes
	 */		
	@Override
	public String toString() {
		try {
			
			StringBuffer buffer = new StringBuffer();

			buffer.append(StringTable.get(-26014));
			buffer.append(StringTable.get(-25992)+ getVersion() + StringTable.get(2032));
			buffer.append(StringTable.get(-25981)+ getSubject() + StringTable.get(2032));
			
			buffer.append(StringTable.get(-25970));
			buffer.append(StringTable.get(-25946) + getPublicKey().getAlgorithm() + StringTable.get(2032));
			buffer.append(StringTable.get(-25933));
			
			byte[] bytes = getPublicKey().getEncoded();
			// The count starts at 1 so that i % 16 == 0 falls after every 16th byte. The & 0xFF
			// turns negative bytes into 0..255, e.g. -1 prints ff, and values below 16 print as
			// one digit.
			for(int i=1; i<=bytes.length; i++){
				buffer.append(Integer.toHexString(bytes[i-1]&0xFF) + StringTable.get(2268)); 
				if (i%16 == 0) {
					buffer.append(StringTable.get(-25920));
				}
			}
			buffer.append(StringTable.get(2032));
			
			if (getAttributes() != null) {
				buffer.append(StringTable.get(-25915) + getAttributes().toString());
			}
			
			buffer.append(StringTable.get(-25901)+ getSignatureAlgorithm() + StringTable.get(2032));

			buffer.append(StringTable.get(-25879));
			
			bytes = getSignature();			
			for(int i=1; i<=bytes.length; i++){
				buffer.append(Integer.toHexString(bytes[i-1]&0xFF) + StringTable.get(2268));
				if (i%16 == 0) {
					buffer.append(StringTable.get(-25920));
				}
			}
			
			return buffer.toString();
		} catch (GeneralSecurityException generalSecurityException) {
			// Every checked exception declared by the getters used above ends here as a fixed
			// text.
			return StringTable.get(-25866);
		}
	}
		
}
