/*
 * Holds the outcome of checking one XML signature: a success flag, the signer's certificate or
 * public key, the raw signature value, the signature method URI and, on success, the list of
 * signed reference URIs. Success constructors set the flag true; error constructors set it false
 * and store a message and an optional cause. getSignatureMethod turns known method URIs into
 * display names through a static map.
 */
package br.com.jalvalor.sdk.xmldsig;

import strings.StringTable;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;

public class VerificationResult {
	/**
	 * Filled once at class load with three URI-to-name pairs and not changed afterwards.
	 */
	private static HashMap signatureMethodNames = new HashMap();
	static {
		initSignatureMethodNames();
	}

	/**
	 * Only the constructors set this and there is no setter, so a result's outcome is fixed once
	 * built.
	 */
	private boolean signatureOk;

	private Throwable error;
	private String errorMessage;
	private X509Certificate signerCert;

	private PublicKey signerPubKey;

	private byte[] signatureValue;

	private List signedTags;

	private String signatureMethod;

	/**
	 * The three-argument constructors leave signedTags null, so only the variants with a list
	 * carry the reference URIs.
	 */
	public VerificationResult(X509Certificate signerCert, byte[] signatureValue, String signatureMethod, List signedTags) {
		this(signerCert, signatureValue, signatureMethod);
		this.signedTags = signedTags;
	}	
	
  /**
   * The public key is read from the certificate, which therefore must not be null.
   */
  public VerificationResult(X509Certificate signerCert, byte[] signatureValue, String signatureMethod) {
    this(signerCert.getPublicKey(), signatureValue, signatureMethod);
    this.signerCert = signerCert;
  }

  public VerificationResult(PublicKey signerPubKey, byte[] signatureValue, String signatureMethod) {
    this.signatureOk = true;
    this.signerPubKey = signerPubKey;
    this.signatureValue = signatureValue;
    this.signatureMethod = signatureMethod;
  }	

	public VerificationResult(PublicKey signerPubKey, byte[] signatureValue, String signatureMethod, List signedTags) {
		this(signerPubKey, signatureValue, signatureMethod);
		this.signedTags = signedTags;
	}

	/**
	 * signerCert must be non-null here as well, because its public key is read.
	 */
	public VerificationResult(String errorMessage, Throwable error, X509Certificate signerCert, byte[] signatureValue, String signatureMethod) {
    this.signatureOk = false;
    this.errorMessage = errorMessage;
    this.error = error;
    this.signerCert = signerCert;
    this.signerPubKey = signerCert.getPublicKey();
    this.signatureValue = signatureValue;
    this.signatureMethod = signatureMethod;
	}

	public VerificationResult(String errorMessage, Throwable error, PublicKey signerPubKey, byte[] signatureValue, String signatureMethod) {
    this.signatureOk = false;
    this.errorMessage = errorMessage;
    this.error = error;
    this.signerPubKey = signerPubKey;
    this.signatureValue = signatureValue;
    this.signatureMethod = signatureMethod;
	}

	/**
	 * Used when no key could be found; certificate and public key both stay null.
	 */
	public VerificationResult(String errorMessage, Throwable error, byte[] signatureValue, String signatureMethod) {
		this.signatureOk = false;
		this.errorMessage = errorMessage;
		this.error = error;
		this.signatureValue = signatureValue;
		this.signatureMethod = signatureMethod;
	}	
		
	public Throwable getError() {
	  return this.error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}	
	
	public boolean isSignatureOk() {
		return signatureOk;
	}

	public X509Certificate getSignerCert() {
		return signerCert;
	}

	public PublicKey getSignerPubKey() {
		return signerPubKey;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up here.
	 */
	public byte[] getSignatureValue() {
		return signatureValue;
	}
	
	public String getSignatureMethod() {
  	// Known URIs map to their names; any other value, including null, is returned unchanged.
  	if (signatureMethodNames.containsKey(signatureMethod)) {
  	  return (String) signatureMethodNames.get(signatureMethod);
  	}
  	return signatureMethod;
	}

  private static void initSignatureMethodNames() {
    signatureMethodNames.put(StringTable.get(104780), StringTable.get(237427));
    signatureMethodNames.put(StringTable.get(165304), StringTable.get(237439));
    signatureMethodNames.put(StringTable.get(165428), StringTable.get(237451));
  }

	public List getSignedTags(){
		return signedTags;
	}
	
	
}
