/*
 * Produces and checks a counter-signature: a signer entry whose signed digest is computed over
 * another signer's encrypted digest rather than over message content. A caller registers the
 * countered signer with setSignatureToBeSigned, then calls sign or verify. Both run
 * generateDigest, which hashes that signer's encrypted digest with the configured digest engine
 * and passes the result to inherited helpers (generateSignerInfo, doVerifySignature). The
 * SignerInfo built by sign replaces any stored at construction, and it is what getSignerInfo
 * returns.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.asn1.SignerInfo;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * To use this class, one should create an instance, provide the counter-signed signature using setSignatureToBeSigned, 
 * and call sign().
 */
public class CounterSignerInformation extends SignerInformation {
	
	/**
	 * Signer whose encrypted digest is the data being counter-signed; it must be set before sign
	 * or verify, or generateDigest throws IllegalStateException.
	 */
	private SignerInformation counteredSigner;
	/**
	 * Held here as well as in the superclass so getSignerInfo can return the structure produced by
	 * sign; set only by the SignerInfo constructor and by sign.
	 */
	private SignerInfo signerInfo;
	
	public CounterSignerInformation(SignerInfo signerInfo) throws GeneralSecurityException, PKCS7MessageException {
		super(signerInfo);
		this.signerInfo = signerInfo;
	}
	
	public CounterSignerInformation(Certificate cert) {
		super(cert);
	}

	public CounterSignerInformation(Principal issuer, BigInteger serial) {
		super(issuer, serial);
	}

	/**
	 * Null is rejected at setup time rather than later inside generateDigest; a second call
	 * replaces the earlier signer.
	 */
	public void setSignatureToBeSigned(SignerInformation countered) {
		if (countered == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.get(75579));
		}
		this.counteredSigner = countered;
	}

	protected byte[] generateDigest(PKCS7ProviderConfiguration conf)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			EncodingException, DecodingException {
		if (conf == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.get(212366));
		}
		if (this.counteredSigner == null) {
			throw new IllegalStateException(StringDecoder.StringTable.get(212394));
		}
		// Returns null when the countered signer carries no encrypted digest, and that case is
		// rejected before any hashing.
		byte[] hasToBeCounteredSignature = this.counteredSigner.getEncryptedDigest();
		if (hasToBeCounteredSignature == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.get(212440));
		}
		// The digest is taken over the content bytes of an octet string built from the countered
		// signature value.
		ASN1OctetString octetCountered = new ASN1OctetString(hasToBeCounteredSignature);
		byte[] c = octetCountered.getContentBytes();
		MessageDigest digest = createMessageDigest(conf);
		byte[] digestValue = digest.digest(c);
		return digestValue;
	}

	/**
	 * Any failure while digesting is rethrown wrapped in PKCS7MessageException.
	 */
	public void sign(PKCS7ProviderConfiguration conf, int digestEncryptionMode) throws PKCS7MessageException, GeneralSecurityException {
		if (conf == null) {
			throw new IllegalArgumentException(StringDecoder.StringTable.get(212366));
		}
		byte[] digest = null;
		try {
			// The catch takes any exception, including the IllegalStateException for a missing
			// countered signer, and each one surfaces as PKCS7MessageException.
			digest = generateDigest(conf);
		} catch (Exception ex) {
			throw new PKCS7MessageException(ex);
		}
		// Overwrites any SignerInfo passed to the constructor, so after this call getSignerInfo
		// returns the newly generated structure.
		signerInfo = generateSignerInfo(digest,
			null, null, conf, digestEncryptionMode);
	}	
	
	/**
	 * As in sign, digest failures here are rethrown wrapped in PKCS7MessageException.
	 */
	public void verify(PublicKey counterSigner, PKCS7ProviderConfiguration conf, int digestEncryptionMode) throws GeneralSecurityException, PKCS7MessageException {
		byte[] digest;
		try {
			// Recomputes the same digest over the countered signature. Unlike sign, a null conf is
			// not checked first here, so generateDigest's IllegalArgumentException arrives
			// wrapped.
			digest = generateDigest(conf);
		} catch (Exception ex) {
			throw new PKCS7MessageException(ex);
		}
		// The counter-signature is checked against the given public key using the recomputed
		// digest.
		doVerifySignature(counterSigner, digest, null, conf, digestEncryptionMode);
	}
	

	/**
	 * the signerInfo generated in a call to sign
	 */
	@Override
	public final SignerInfo getSignerInfo() {
		// Null until sign has run, unless the instance was built from an existing SignerInfo.
		return signerInfo;
	}
}
