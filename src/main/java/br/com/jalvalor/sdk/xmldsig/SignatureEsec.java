/*
 * Adapts a JCA Signature to the XML security signature SPI, creating it through CryptoFactory from
 * the JCE name that JCEMapper gives for the subclass URI. Update, sign and verify calls go to that
 * Signature, except in hash-only mode. That mode starts when engineSetParameter receives an
 * OnlyHashParameterSpec reporting true: updates then feed a MessageDigest and engineSign returns
 * the bare hash. The static provider name, shared by every instance, picks the provider at
 * construction. Each init call may replace the Signature with one of the same algorithm from a
 * provider suited to the key. Subclasses must set the digest name before hash-only mode is
 * requested.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11PrivateKey;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11PublicKey;
import br.com.jalvalor.pkcs.pkcs11.tools.PKCS11Util;
import org.apache.xml.security.algorithms.JCEMapper;
import br.com.jalvalor.xml.security.algorithms.OnlyHashParameterSpec;
import org.apache.xml.security.algorithms.SignatureAlgorithmSpi;
import org.apache.xml.security.signature.XMLSignatureException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public abstract class SignatureEsec extends SignatureAlgorithmSpi {

	/**
	 * Replaced by the init methods when the key needs another provider, so the JCA getters below
	 * report the instance currently in use.
	 */
	private Signature signature = null; // assinatura que será utilizada
	/**
	 * Static, so setProvider changes the provider for every instance: it is read in the
	 * constructor and again at each init, and null leaves the choice to the factory's default.
	 */
	private static String providerName; // provedor de assinatura default
	/**
	 * Set by subclasses through setMessageDigest and read only when hash-only mode builds
	 * hashDigest.
	 */
	private String digestName;
	/**
	 * Non-null exactly while hash-only mode is on; the update methods and engineSign then use it
	 * instead of the Signature.
	 */
	private MessageDigest hashDigest;

	public SignatureEsec() throws XMLSignatureException {
		super();

		// engineGetURI runs here, before the subclass constructor body, so subclass
		// implementations must not rely on their own instance fields.
		String jcealgorithm = JCEMapper.translateURItoJCEID(engineGetURI());
		try {
			// With no provider set the factory picks one for the algorithm; otherwise that named
			// provider is required, and its absence raises NoSuchProviderException.
			if (providerName == null) {
				signature = CryptoFactory.getFactory().createSignature(
						jcealgorithm);
			} else {
				signature = CryptoFactory.getFactory().createSignature(
						jcealgorithm, providerName);
			}
		} catch (NoSuchAlgorithmException ex) {
			// Both lookup failures use the same message, with the JCE name and the cause text as
			// arguments.
			Object[] exArgs = { jcealgorithm, ex.getLocalizedMessage() };
			throw new XMLSignatureException(StringTable.get(92422), exArgs);
		} catch (NoSuchProviderException ex) {
			Object[] exArgs = { jcealgorithm, ex.getLocalizedMessage() };
			throw new XMLSignatureException(StringTable.get(92422), exArgs);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineGetURI()
	 */
	public abstract String engineGetURI();


	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineSetHMACOutputLength
	 * (int)
	 */
	protected void engineSetHMACOutputLength(int arg0)
			throws XMLSignatureException {
		// Any call fails, since this engine accepts no HMAC output length.
		throw new XMLSignatureException(StringTable.get(105429));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineInitSign
	 * (java.security.Key, java.security.spec.AlgorithmParameterSpec)
	 */
	protected void engineInitSign(Key arg0, AlgorithmParameterSpec arg1)
			throws XMLSignatureException {
		
		// Any call fails; a parameter spec must go through engineSetParameter and the key through
		// another engineInitSign overload.
		throw new XMLSignatureException(StringTable.get(105381));
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineSetParameter
	 * (java.security.spec.AlgorithmParameterSpec)
	 */
	protected void engineSetParameter(AlgorithmParameterSpec arg0)
			throws XMLSignatureException {
		try {
			
			try{
				// Hash-only mode starts only for an OnlyHashParameterSpec whose isOnlyHash is
				// true, and a fresh digest replaces any earlier one, discarding its data.
				if (arg0 instanceof OnlyHashParameterSpec){
					OnlyHashParameterSpec onlyHashSpec = (OnlyHashParameterSpec) arg0;
					if (onlyHashSpec.isOnlyHash()){
						hashDigest = MessageDigest.getInstance(digestName);
						return;
					}
				}
			}catch(NoSuchAlgorithmException e){
				// If the digest name is unknown, the trace is printed and the spec falls through
				// to the Signature below, leaving hash-only mode off.
				e.printStackTrace();
			}
			
			// Any other spec, including an OnlyHashParameterSpec that reports false, turns
			// hash-only mode off before it goes to the Signature.
			hashDigest = null;
			signature.setParameter(arg0);
			
		} catch (InvalidAlgorithmParameterException ex) {
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineVerify(byte
	 * [])
	 */
	protected boolean engineVerify(byte[] arg0) throws XMLSignatureException {
		try {
			// The check reads the Signature object only; hashDigest plays no part here.
			return signature.verify(arg0);
		} catch (SignatureException ex) {
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineInitVerify
	 * (java.security.Key)
	 */
	protected void engineInitVerify(Key k) throws XMLSignatureException {
		// A key that is not a PublicKey is rejected, with the supplied and required class names as
		// message arguments.
		if (!(k instanceof PublicKey)) {
			String supplied = k.getClass().getName();
			String needed = PublicKey.class.getName();
			Object exArgs[] = { supplied, needed };
			throw new XMLSignatureException(StringTable.get(92597), exArgs);
		}

		try {
			// A PKCS#11 public key is accepted only when the configured provider name contains the
			// string-table marker. It is then converted to a software key for that provider;
			// otherwise an InvalidKeyException is raised and wrapped below.
			if (k instanceof PKCS11PublicKey ) {
				if (providerName != null && providerName.indexOf(StringTable.get(105468)) >= 0 ){
					k = PKCS11Util.convertHwKeyToSwKey((PublicKey) k, providerName );
				}else{
					throw new InvalidKeyException(StringTable.get(105475));
				}
			}
			
			// Verification is not run on a provider whose name contains the marker, so the
			// Signature is first replaced by a default-provider instance of the same algorithm,
			// and initVerify then acts on that new instance.
			if (signature.getProvider().getName().indexOf(StringTable.get(105468) ) >=0){
				signature = CryptoFactory.getFactory().createSignature(signature.getAlgorithm());
			}
				
			
			signature.initVerify((PublicKey) k);

		} catch (Exception ex) {
			// Every failure here, including the key rejection above, surfaces as one
			// XMLSignatureException with the cause attached.
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineSign()
	 */
	protected byte[] engineSign() throws XMLSignatureException {
		try {
			
			// In hash-only mode the result is the digest of all data fed since the last init or
			// mode switch, and digest() also resets it for the next round.
			if(hashDigest != null)
				return hashDigest.digest();
			else
				return signature.sign();
		} catch (SignatureException ex) {
			
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineInitSign
	 * (java.security.Key, java.security.SecureRandom)
	 */
	protected void engineInitSign(Key arg0, SecureRandom arg1)
			throws XMLSignatureException {
		if (!(arg0 instanceof PrivateKey)) {
			String supplied = arg0.getClass().getName();
			String needed = PrivateKey.class.getName();
			Object exArgs[] = { supplied, needed };
			throw new XMLSignatureException(StringTable.get(92597), exArgs);
		}
		// Resetting drops data hashed in an earlier session, so each signing run starts from an
		// empty digest.
		if(hashDigest != null)
			hashDigest.reset();
		
		// May replace the Signature, so initSign must come after it and act on the new instance.
		selectSignatureForKey(arg0);

		try {
			signature.initSign((PrivateKey) arg0, arg1);
		} catch (InvalidKeyException ex) {
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineInitSign
	 * (java.security.Key)
	 */
	protected void engineInitSign(Key k) throws XMLSignatureException {
		if (!(k instanceof PrivateKey)) {
			String supplied = k.getClass().getName();
			String needed = PrivateKey.class.getName();
			Object exArgs[] = { supplied, needed };
			throw new XMLSignatureException(StringTable.get(92597), exArgs);
		}

		try {
			if(hashDigest != null)
				hashDigest.reset();
			
			selectSignatureForKey(k);
		
			signature.initSign((PrivateKey) k);

		} catch (InvalidKeyException ex) {
			ex.printStackTrace();
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
	}

	/**
	 * Keeps the algorithm and changes only the provider. A PKCS#11 private key gets a new
	 * Signature from the configured provider when that name differs, ignoring case, from the
	 * current one. With no provider configured, or one that already matches, nothing changes. Any
	 * other key moves the Signature off a provider whose name contains the string-table marker
	 * onto the factory default; e.g. a software key with a marker-named current provider gets a
	 * default-provider instance.
	 */
	private void selectSignatureForKey(Key key) throws XMLSignatureException {

		String algorithm = signature.getAlgorithm();

		if (key instanceof PKCS11PrivateKey ) {
			if (providerName != null && !signature.getProvider().getName().equalsIgnoreCase(providerName)) {
				try {
					signature = CryptoFactory.getFactory().createSignature(algorithm, providerName);
					return;
				} catch (NoSuchAlgorithmException ex) {
					Object[] exArgs = { algorithm, ex.getLocalizedMessage() };
					throw new XMLSignatureException(StringTable.get(92422), exArgs);
				} catch (NoSuchProviderException ex) {
					Object[] exArgs = { algorithm, ex.getLocalizedMessage() };
					throw new XMLSignatureException(StringTable.get(92422), exArgs);
				} 
			}				

		}
		else {
			if (signature.getProvider().getName().indexOf(StringTable.get(105468)) >=0) {
				try {
					signature = CryptoFactory.getFactory().createSignature(signature.getAlgorithm());
				} catch (NoSuchAlgorithmException ex) {
					Object[] exArgs = { algorithm, ex.getLocalizedMessage() };
					throw new XMLSignatureException(StringTable.get(92422), exArgs);
				}
				return;
			}				
		}


		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineUpdate
	 * (byte[])
	 */
	protected void engineUpdate(byte[] arg0) throws XMLSignatureException {
		try {
			
			// All three update overloads route the same way: data goes to the digest in hash-only
			// mode and to the Signature otherwise, so the mode must be set before data arrives.
			if(hashDigest != null)
				hashDigest.update(arg0);
			else
				signature.update(arg0);

		} catch (SignatureException ex) {
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
	}
	
	
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineUpdate
	 * (byte)
	 */
	protected void engineUpdate(byte arg0) throws XMLSignatureException {
		try {
			
			if(hashDigest != null)
				hashDigest.update(arg0);
			else
				signature.update(arg0);

		} catch (SignatureException ex) {
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}
	}
	
	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineUpdate
	 * (byte[], int, int)
	 */
	protected void engineUpdate(byte[] arg0, int arg1, int arg2)
			throws XMLSignatureException {
		try {
			
			if(hashDigest != null)
				hashDigest.update(arg0, arg1, arg2);
			else
				signature.update(arg0, arg1, arg2);

		} catch (SignatureException ex) {
			throw new XMLSignatureException(StringTable.get(68017), ex);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineGetJCEAlgorithmString
	 * ()
	 */
	protected String engineGetJCEAlgorithmString() {
		
		// This name stays the same when the Signature is swapped, because every replacement is
		// created with the current algorithm name.
		return signature.getAlgorithm();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.xml.security.algorithms.SignatureAlgorithmSpi#engineGetJCEProviderName
	 * ()
	 */
	protected String engineGetJCEProviderName() {
		// Reports the current instance's provider, which can change after each init call.
		return this.signature.getProvider().getName();
	}

	/**
	 * Must be called before hash-only mode is requested, as the shown subclass does in its
	 * constructor; the name is passed to MessageDigest.getInstance.
	 */
	protected void setMessageDigest(String digestName) {
		this.digestName = digestName;
	}

	/**
	 * Affects all instances: those built afterwards and the provider choice at each later init of
	 * existing ones.
	 */
	public static void setProvider(String provider) {
		providerName = provider;
	}

}
