/*
 * Identifies the fourteen JCA engine kinds by an integer code from 0 to 13. The code indexes three
 * parallel arrays: display names, SPI base classes and provider property names. An instance can be
 * resolved from an SPI class or from a property name, and each public TYPE_ constant is one shared
 * instance per code. Equality, ordering and hashing depend only on the code, so separately built
 * instances equal the constants and work as map keys.
 */
package br.com.jalvalor.jca;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParametersSpi;
import java.security.KeyFactorySpi;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.MessageDigestSpi;
import java.security.SecureRandomSpi;
import java.security.SignatureSpi;
import java.security.cert.CertificateFactorySpi;

import javax.crypto.CipherSpi;
import javax.crypto.KeyAgreementSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.MacSpi;
import javax.crypto.SecretKeyFactorySpi;

public class EngineType implements Comparable
{
	/**
	 * Each int constant is followed by a shared instance with that code, and its value must match
	 * the element's position in each of the three arrays below.
	 */
	public static final int ALGORITHM_PARAMS_GEN = 0;

	public static final EngineType TYPE_ALGORITHM_PARAMS_GEN = new EngineType(ALGORITHM_PARAMS_GEN);
	
	public static final int ALGORITHM_PARAMS = 1;

	public static final EngineType TYPE_ALGORITHM_PARAMS = new EngineType(ALGORITHM_PARAMS);

	public static final int CERT_FACTORY = 2;

	public static final EngineType TYPE_CERT_FACTORY = new EngineType(CERT_FACTORY);

	public static final int CIPHER = 3;

	public static final EngineType TYPE_CIPHER = new EngineType(CIPHER);

	public static final int KEY_AGREEMENT = 4;

	public static final EngineType TYPE_KEY_AGREEMENT = new EngineType(KEY_AGREEMENT);

	public static final int KEY_FACTORY = 5;

	public static final EngineType TYPE_KEY_FACTORY = new EngineType(KEY_FACTORY);

	public static final int KEY_GEN = 6;

	public static final EngineType TYPE_KEY_GEN = new EngineType(KEY_GEN);

	public static final int KEY_PAIR_GEN = 7;

	public static final EngineType TYPE_KEY_PAIR_GEN = new EngineType(KEY_PAIR_GEN);

	public static final int KEY_STORE = 8;

	public static final EngineType TYPE_KEY_STORE = new EngineType(KEY_STORE);

	public static final int MAC = 9;

	public static final EngineType TYPE_MAC = new EngineType(MAC);

	public static final int MESSAGE_DIGEST = 10;

	public static final EngineType TYPE_MESSAGE_DIGEST = new EngineType(MESSAGE_DIGEST);

	public static final int SECRET_KEY_FACTORY = 11;

	public static final EngineType TYPE_SECRET_KEY_FACTORY = new EngineType(SECRET_KEY_FACTORY);

	public static final int SECURE_RANDOM = 12;

	public static final EngineType TYPE_SECURE_RANDOM = new EngineType(SECURE_RANDOM);

	public static final int SIGNATURE = 13;

	public static final EngineType TYPE_SIGNATURE = new EngineType(SIGNATURE);

	/**
	 * Indexed by code and read only by toString.
	 */
	private static String[] engineTypeName = new String[]
	{"ALGORITHM_PARAMS_GEN",
	 "ALGORITHM_PARAMS",
	 "CERT_FACTORY",
	 "CIPHER",
	 "KEY_AGREEMENT",
	 "KEY_FACTORY",
	 "KEY_GEN",
	 "KEY_PAIR_GEN",
	 "KEY_STORE",
	 "MAC",
	 "MESSAGE_DIGEST",
	 "SECRET_KEY_FACTORY",
	 "SECURE_RANDOM",
	 "SIGNATURE"};	 
	
	/**
	 * Indexed by code in the same order as the int constants, and scanned from index 0 by the
	 * Class constructor.
	 */
	private static final Class[] engineClasses = new Class[]
	{AlgorithmParameterGeneratorSpi.class,
	 AlgorithmParametersSpi.class,
	 CertificateFactorySpi.class,
	 CipherSpi.class,
	 KeyAgreementSpi.class,
	 KeyFactorySpi.class,
	 KeyGeneratorSpi.class,
	 KeyPairGeneratorSpi.class,
	 KeyStoreSpi.class,
	 MacSpi.class,
	 MessageDigestSpi.class,
	 SecretKeyFactorySpi.class,
	 SecureRandomSpi.class,
	 SignatureSpi.class};
	
	/**
	 * Indexed by code, matched case-insensitively by getInstance and the String constructor, and
	 * returned by getPropertyName.
	 */
	private static final String[] propertyNames = new String[] 
	{"AlgorithmParameterGenerator",
	 "AlgorithmParameters",
	 "CertificateFactory",
	 "Cipher",
	 "KeyAgreement",
	 "KeyFactory",
	 "KeyGenerator",
	 "KeyPairGenerator",
	 "KeyStore",
	 "Mac",
	 "MessageDigest",
	 "SecretKeyFactory",
	 "SecureRandom",
	 "Signature"};

	/**
	 * Unlike the String constructor, this does not trim the name and returns null instead of
	 * throwing when nothing matches.
	 */
	static EngineType getInstance(String propertyName) {
		for(int i=0; i<propertyNames.length; i++) {
		  	 if (propertyName.equalsIgnoreCase(propertyNames[i])) {
		  		// Builds a new instance rather than returning the shared constant, but it still
		  		// equals that constant because equality uses only the code.
		  		return new EngineType(i);
		  	}
		}
		return null;
	}
	
	private int code;
	
	private EngineType(int code) {
		this.code = code;		
	}
	
	public EngineType(Class engineClass) throws UnknownEngineTypeException {
		for(int i=0; i<engineClasses.length; i++) {
			 // The first base class that engineClass equals or extends wins, so a subclass of
			 // MacSpi gets code 9.
			 if (engineClasses[i].isAssignableFrom(engineClass)) {
				 this.code = i;
				 return;
			 }			
		}
		throw new UnknownEngineTypeException(engineClass);
	}

	public EngineType(String propertyName) throws UnknownEngineTypeException {
		// Trimming lets " cipher " resolve to code 3 after the case-insensitive match.
		propertyName = propertyName.trim();
		for(int i=0; i<propertyNames.length; i++) {
		  	 if (propertyName.equalsIgnoreCase(propertyNames[i])) {
		  		 this.code = i;
		  		 return;
		  	}
		}
		throw new UnknownEngineTypeException(propertyName);		
	}
	
	public int getCode() {
		return code;
	}
	
	public String getPropertyName() {
		return propertyNames[code];
	}
	
	public String toString() {
		return "[EngineType code:"+code+" name:"+engineTypeName[code]+"]";
	}

	public boolean equals(Object o) {
		return ((EngineType)o).code == code;
	}
	
	public int compareTo(Object o) {
		// Codes stay within 0 to 13, so the subtraction cannot overflow, and a negative result
		// sorts this instance first.
		return code - ((EngineType)o).code;			
	}
	
	public int hashCode() {
		// Agrees with equals, so instances with equal codes land in the same hash bucket, as Refs
		// needs for its keys.
		return code;
	}	
}
