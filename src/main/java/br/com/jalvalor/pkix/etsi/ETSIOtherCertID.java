/*
 * Models an OtherCertID reference to a certificate: a digest of the encoded certificate plus,
 * optionally, the issuer name and serial number. Instances come from decoding an OtherCertID or
 * from hashing an X509CertificateImpl. getOtherCertID encodes them back, picking sha1Hash when the
 * algorithm name equals the string table's default name and otherHash with an OID otherwise.
 * identify re-hashes a candidate certificate with the stored algorithm and compares the digests.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.pkix.ess.asn1.IssuerSerial;
import br.com.jalvalor.pkix.etsi.asn1.OtherCertID;
import br.com.jalvalor.pkix.etsi.asn1.OtherHash;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.imp.X509DirectoryName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;

public class ETSIOtherCertID {

	private String hashAlgorithmName;
	private byte[] hashValue;
	private X509Principal issuer;
	private BigInteger serialNumber;
	private ASN1Any hashParameters;
	
	{
		// The initializer sets the default name before each constructor body. A decoded sha1Hash
		// choice therefore keeps it, and only the otherHash branch or the hashing constructor
		// overwrites it.
		hashAlgorithmName = StringDecoder.StringTable.get(16165);
	}
	
	public ETSIOtherCertID(OtherCertID otherCertId) throws ETSIDecodingException {
		OtherHash oh = otherCertId.getOtherCertHash();
		
		if(oh.isSha1Hash()) { 			
			hashValue=otherCertId.getOtherCertHash().getSha1Hash().getByteArray();
		} else {
			// The OID is mapped to a name for later use with MessageDigest in identify. Parameters
			// are kept only when present, so encoding reproduces the original algorithm
			// identifier.
			hashAlgorithmName=AlgorithmMap.getInstance().getAlgorithm(oh.getOtherHash().getHashAlgorithm());
			if(oh.getOtherHash().getHashAlgorithm().hasParameters()) 
				hashParameters=oh.getOtherHash().getHashAlgorithm().getParameters();
			
			hashValue = oh.getOtherHash().getHashValue().getByteArray();
		}
		
		if (otherCertId.hasIssuerSerial()) {
			
			try {
				// Only the first general name of the issuer is read, and it is cast to a directory
				// name. An X509Exception is rethrown as ETSIDecodingException.
				issuer = ((X509DirectoryName)new X509GeneralNameList(otherCertId.getIssuerSerial().getIssuer()).getNames()[0]).getName();
			} catch (X509Exception exc) {
				throw new ETSIDecodingException(exc);
			}
			
			serialNumber = otherCertId.getIssuerSerial().getSerialNumber().getValue();
		}
	}
	
	public ETSIOtherCertID(X509CertificateImpl cert) throws NoSuchAlgorithmException {
		this(cert, StringDecoder.StringTable.get(16165), true);
	}

	public ETSIOtherCertID(X509CertificateImpl cert, String digestAlgorithm, boolean useIssuer) throws NoSuchAlgorithmException {
		// getInstance runs first, so an unknown algorithm name throws NoSuchAlgorithmException
		// before any field is assigned.
		MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
		hashAlgorithmName = digestAlgorithm;
		try {
			hashValue = md.digest(cert.getEncoded());
		} catch (CertificateEncodingException excp) {
			
		}
		
		// With useIssuer false, issuer and serialNumber stay null. hasIssuerSerial then reports
		// false, and getOtherCertID omits IssuerSerial.
		if (useIssuer) {
			issuer = cert.getIssuer();
			serialNumber = cert.getSerialNumber();
		}
	}
	
	public OtherCertID getOtherCertID() throws ETSIEncodingException {
		OtherCertID otherCertID = new OtherCertID();
		OtherHash oh = new OtherHash();
		
		if(hashAlgorithmName.equalsIgnoreCase(StringDecoder.StringTable.get(16165)))
			oh.setSha1Hash(hashValue);
		else {
			OtherHashAlgAndValue oha = new OtherHashAlgAndValue();
			AlgorithmIdentifier algID = new AlgorithmIdentifier();
			algID.setAlgorithm(
					AlgorithmMap.getInstance().getAlgorithmOid(hashAlgorithmName));
			if(hashParameters != null)
				algID.setParameters(hashParameters);
			
			oha.setHashAlgorithm(algID);
			oha.setHashValue(hashValue);
		
			oh.setOtherHash(oha);
		}
					
		otherCertID.setOtherCertHash(oh);

		// IssuerSerial is written only when both parts exist. The issuer is wrapped as a one-entry
		// directory-name GeneralNames, which matches the first-name read in the decoding
		// constructor.
		if (issuer != null && serialNumber != null) {
			IssuerSerial issuerSerial = new IssuerSerial();
			
			X509DirectoryName dirName = new X509DirectoryName(issuer);
			X509GeneralNameList nameList = new X509GeneralNameList();
			nameList.add(dirName);
			try {
				issuerSerial.setIssuer(nameList.getGeneralNames());
			} catch (X509Exception exc) {
				throw new ETSIEncodingException(exc);
			}
			issuerSerial.setSerialNumber(serialNumber);
					
			otherCertID.setIssuerSerial(issuerSerial);
		}
		
		return otherCertID;
	}
	
	public boolean hasIssuerSerial() {
		return issuer != null && serialNumber != null;
	}
	
	public X509Principal getIssuer() {
		return issuer;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}
	
	/**
	 * Returns the same stored digest as getHashValue, whatever algorithm produced it.
	 */
	public byte[] getSha1HashValue() {
		return hashValue;
	}
	
	public String getHashAlgorithmName() {
		return hashAlgorithmName;
	}
	public byte[] getHashValue() {
		return hashValue;
	}

	/**
	 * Only digests are compared; issuer and serial number are not checked. Any exception, for
	 * example an algorithm name MessageDigest does not know, yields false.
	 */
	public boolean identify(X509CertificateImpl cert) {
		try {
			ETSIOtherCertID test = new ETSIOtherCertID(cert, hashAlgorithmName, true);
			return Arrays.equals(hashValue, test.hashValue);

		} catch(Exception e) {
			return false;	
		}
	}
}
