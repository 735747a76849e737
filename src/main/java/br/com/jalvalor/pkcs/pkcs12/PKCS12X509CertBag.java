package br.com.jalvalor.pkcs.pkcs12;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * Implementa o bag X509 Certificate.
 */
public class PKCS12X509CertBag
extends PKCS12CertBag
{
	/**
	 * OID do bag X509 Certificate.
	 */
	public static final String OID = PKCS12Constants.ID_X509_CERTIFICATE.toString();
	
	/**
	 * Always an X509CertificateImpl, because the public constructor converts any other
	 * X509Certificate before storing it.
	 */
	private X509CertificateImpl certificate;
	
	/*
	 * Usado internamente para decode.
	 */
	protected PKCS12X509CertBag( byte[] encodedCertificate, SafeBag sourceToDecodeFrom )
	throws PKCS12Exception
	{
		// Used only when decoding. The source bag is kept by the parent, and the certificate is
		// rebuilt from its encoded bytes.
		super( X509_CERT, OID, sourceToDecodeFrom );
		try
		{
			// Only X509Exception becomes PKCS12Exception. Other exceptions from the parser
			// propagate unchanged.
			this.certificate = new X509CertificateImpl( encodedCertificate );
		}
		catch (X509Exception e)
		{
			throw new PKCS12Exception( StringTable.get( -31841 ), e );
		}
	}
	
	/**
	 * Construtor simples do X509 Certificate Bag.
	 * @param x509Certificate O certificado a ser guardado no bag.
	 */
	public PKCS12X509CertBag( X509Certificate x509Certificate )
	{
		super( X509_CERT, OID );
		// An X509CertificateImpl is kept as the same instance. Any other implementation is
		// converted, so toStringCert can always call the prefixed toString.
		if( x509Certificate instanceof X509CertificateImpl )
			this.certificate = (X509CertificateImpl)x509Certificate;
		else
		{
			try
			{
				this.certificate = new X509CertificateImpl( x509Certificate );
			}
			catch (Exception e)
			{
				// The conversion error is printed and then rethrown unchecked, so this constructor
				// declares no checked exception.
				e.printStackTrace();
				throw new RuntimeException( e.getMessage(), e );
			}
		}
	}
	
	/**
	 * Retorna o objeto X509 Certificate.
	 * @return o objeto X509 Certificate.
	 */
	public X509Certificate getX509Certificate()
	{
		return certificate;
	}
	
	public Certificate getCertificate()
	{
		return certificate;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkcs.pkcs12.PKCS12CertBag#toStringCert(java.lang.StringBuffer, java.lang.String)
	 */
	protected void toStringCert( StringBuffer sb, String linePrefix )
	{
		certificate.toString( sb, linePrefix );
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkcs.pkcs12.PKCS12CertBag#encodeCertValue()
	 */
	protected byte[] encodeCertValue()
	throws PKCS12Exception
	{
		try
		{
			//O valor do bag é codificado como OctetString.
			return new ASN1OctetString( certificate.getEncoded() ).getBytes();
		}
		catch (CertificateEncodingException e)
		{
			// The same message is used both when the certificate cannot produce its encoding and
			// when the OctetString cannot be encoded.
			throw new PKCS12Exception( StringTable.get( -30614 ), e );
		}
		catch (EncodingException e)
		{
			throw new PKCS12Exception( StringTable.get( -30614 ), e );
		}
	}
}
