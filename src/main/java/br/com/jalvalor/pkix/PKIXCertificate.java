package br.com.jalvalor.pkix;

import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;

/**
 * What public key certificates and attribute certificates of the PKIX profile have in common:
 * an issuer, a serial number, a validity period, extensions and a signature.
 */
public interface PKIXCertificate {

	/**
	 * Issuer as this library's X509Principal; getIssuerDN gives it as java.security.Principal.
	 */
	public X509Principal getIssuer();

	public Principal getIssuerDN();

	public BigInteger getSerialNumber();

	public Date getNotBefore();

	public Date getNotAfter();

	/**
	 * Checks the current time against notBefore and notAfter.
	 */
	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException;

	/**
	 * Throws CertificateExpiredException after notAfter and CertificateNotYetValidException before
	 * notBefore.
	 */
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException;

	public X509Extensions getExtensions();

	public String getSigAlgName();

	public String getSigAlgOID();

	/**
	 * Encoded signature algorithm parameters, as bytes.
	 */
	public byte[] getSigAlgParams();

	public PublicKey getPublicKey();

	public byte[] getEncoded() throws CertificateEncodingException;

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException;

	/**
	 * sigProvider names a JCA provider; an unknown name gives NoSuchProviderException.
	 */
	public void verify(PublicKey key, String sigProvider) throws CertificateException,
			NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException;

	/**
	 * Appends a readable description of the certificate, each line starting with the prefix.
	 */
	public void toString(StringBuffer sb, String prefix);
}
