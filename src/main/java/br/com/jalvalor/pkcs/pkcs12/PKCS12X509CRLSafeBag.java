package br.com.jalvalor.pkcs.pkcs12;

import strings.StringTable;

import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;

/**
 * Implementa o bag X509 CRL.
 */
public class PKCS12X509CRLSafeBag
extends PKCS12CRLSafeBag
{
	/**
	 * OID do bag CRL X509.
	 */
	public static final String OID = PKCS12Constants.ID_X509CRL.toString();
	
	private X509CRL crl;
	
	/**
	 * Construtor simples do X509 CRL.
	 * @param x509Crl O CRL a ser guardado no bag.
	 */
	public PKCS12X509CRLSafeBag( X509CRL x509Crl )
	{
		// The leading 0 is passed unchanged to the parent constructor, and the bag is tagged with
		// the X.509 CRL OID.
		super( X509_CRL, OID );
		// The given CRL is stored as is. getCrl, getX509Crl and encodeCrlValue all work on this
		// same instance.
		this.crl = x509Crl;
	}
	
	/*
	 * Este construtor serve apenas para uso interno do decoder.
	 */
	protected PKCS12X509CRLSafeBag( byte[] encodedCrl, SafeBag sourceBag )
	throws PKCS12Exception
	{
		// The source bag is handed to the parent before the bytes are parsed. If parsing fails,
		// the constructor throws and no half-built object is returned.
		super( X509_CRL, OID, sourceBag );
		try
		{
			// X509Exception is the only error turned into PKCS12Exception here. Any other
			// exception from the parser passes through unchanged.
			this.crl = new X509CRLImpl( encodedCrl );
		}
		catch (X509Exception e)
		{
			throw new PKCS12Exception( StringTable.get( 244888 ), e );
		}
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkcs.pkcs12.PKCS12CRLSafeBag#getCrl()
	 */
	public CRL getCrl()
	{
		return crl;
	}
	
	/**
	 * Recupera o CRL X.509 associado à entrada.
	 * @return O X509 CRL.
	 */
	public X509CRL getX509Crl()
	{
		return crl;
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkcs.pkcs12.PKCS12CRLSafeBag#toStringCrl(java.lang.StringBuffer, java.lang.String)
	 */
	protected void toStringCrl( StringBuffer sb, String linePrefix )
	{
		// Only X509CRLImpl can write itself with the line prefix. Any other X509CRL is appended
		// through its own toString, wrapped on both sides by the same table string.
		if( this.crl instanceof X509CRLImpl )
			((X509CRLImpl)this.crl).toString( sb, linePrefix );
		else
			sb.append( StringTable.get( 2032 ) ).append( this.crl ).append( StringTable.get( 2032 ) );
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.pkcs.pkcs12.PKCS12CRLSafeBag#encodeCrlValue()
	 */
	protected byte[] encodeCrlValue()
	throws PKCS12Exception
	{
		try
		{
			// The bag value is the raw output of getEncoded, with no extra OctetString layer.
			// PKCS12X509CertBag.encodeCertValue does add that layer, so the two bag types differ
			// here.
			return crl.getEncoded();
		}
		catch (CRLException e)
		{
			throw new PKCS12Exception( StringTable.get( 179275 ), e );
		}
	}
}
