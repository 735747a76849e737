/*
 * Remembers which public key a certificate or CRL has been checked against, in one process-wide
 * map shared by both kinds. Each entry is keyed by the Base64 text of a digest of the object's
 * encoding and holds a digest of the key's encoding; a lookup succeeds only when both digests
 * match a stored pair. Every map access goes through synchronized instance methods.
 */
package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.HashMap;

public class X509SignatureVerificationCache {
	
	private static X509SignatureVerificationCache instance;
	private HashMap digests = new HashMap();
	
	public static X509SignatureVerificationCache getInstance() {
		if( instance == null )
			instance = new X509SignatureVerificationCache();
		return instance;
	}
	
	public synchronized void addCertificate(Certificate cert, PublicKey key) throws CertificateEncodingException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(StringTable.get(16165));
		// The digest is stored as Base64 text because a byte array used as a HashMap key compares
		// by identity, so two equal digests would never find each other.
		String b64Cert = new String(Base64.base64Encode(md.digest(cert.getEncoded())));
		md.reset();
		byte[] digest = md.digest(key.getEncoded());
		// Adding the same certificate again replaces its stored key digest, so only the latest key
		// is remembered.
		digests.put(b64Cert, digest);
	}
	
	public synchronized boolean hasCertificate(Certificate cert, PublicKey key) throws NoSuchAlgorithmException, CertificateEncodingException {
		MessageDigest md = MessageDigest.getInstance(StringTable.get(16165));
		String b64Cert = new String(Base64.base64Encode(md.digest(cert.getEncoded())));
		md.reset();
		byte[] digest = md.digest(key.getEncoded());
		
		// E.g. a certificate added with key A and queried with key B finds its entry, but the key
		// digests differ, so the answer is false.
		if( digests.containsKey(b64Cert) && bytesEqual((byte[]) digests.get(b64Cert), digest) )
			return true;
		return false;
	}
	
	public synchronized void removeCertificate(X509CertificateImpl cert) throws NoSuchAlgorithmException, CertificateEncodingException {
		MessageDigest md = MessageDigest.getInstance(StringTable.get(16165));
		String b64Cert = new String(Base64.base64Encode(md.digest(cert.getEncoded())));
		// Removal ignores the key and drops the entry whatever key was stored.
		digests.remove(b64Cert);
	}
	
	public synchronized void addCrl(X509CRLImpl crl, PublicKey key) throws CRLException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(StringTable.get(16165));
		String b64Crl = new String(Base64.base64Encode(md.digest(crl.getEncoded())));
		md.reset();
		byte[] digest = md.digest(key.getEncoded());
		digests.put(b64Crl, digest);
	}
	
	public synchronized boolean hasCrl(X509CRLImpl crl, PublicKey key) throws NoSuchAlgorithmException, CRLException {
		MessageDigest md = MessageDigest.getInstance(StringTable.get(16165));
		String b64Crl = new String(Base64.base64Encode(md.digest(crl.getEncoded())));
		md.reset();
		byte[] digest = md.digest(key.getEncoded());
		
		if( digests.containsKey(b64Crl) && bytesEqual((byte[]) digests.get(b64Crl), digest) )
			return true;
		return false;
	}
	
	public synchronized void removeCrl(X509CRLImpl crl) throws NoSuchAlgorithmException, CRLException {
		MessageDigest md = MessageDigest.getInstance(StringTable.get(16165));
		String b64Crl = new String(Base64.base64Encode(md.digest(crl.getEncoded())));
		digests.remove(b64Crl);
	}
	
	private boolean bytesEqual(byte[] b1, byte[] b2) {
		// Arrays of different length fail at once; otherwise the first differing byte returns
		// false.
		if( b1.length != b2.length )
			return false;
		
		for( int i = 0; i < b1.length; i++ )
			if( b1[i] != b2[i] )
				return false;
		
		return true;
	}

}
