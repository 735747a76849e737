package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertRevReqType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.EnuRevReqType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.RevReqType;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.CRLIdentifier;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRef;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRefs;
import br.com.jalvalor.sdk.xmldsig.xades.OCSPRefs;

import java.util.List;

/**
 * Class that defines the revocation requirement format for signing certificate
 * or for a CA in certificate path search.
 *
 */
public class ETSICertRevReq
{

	private EnuRevReqType endCertRevReq;

	// could be null
	private ETSISignPolExtensions endExtensions;

	private EnuRevReqType caCerts;

	// could be null
	private ETSISignPolExtensions caExtensions;

	/**
	 * Both the end and the CA requirement must be present in the parsed element. The extensions
	 * stay null when absent.
	 */
	ETSICertRevReq( CertRevReqType checkReq )
	    throws ETSISignaturePolicyException
	{
		this.endCertRevReq = checkReq.getEndRevReq().getEnuRevReq();
		if( checkReq.getEndRevReq().getExRevReq() != null )
		{
			this.endExtensions = new ETSISignPolExtensions( checkReq.getEndRevReq().getExRevReq() );
		}

		this.caCerts = checkReq.getCACerts().getEnuRevReq();
		if( checkReq.getCACerts().getExRevReq() != null )
		{
			this.caExtensions = new ETSISignPolExtensions( checkReq.getCACerts().getExRevReq() );
		}
	}

	/**
	 * Creates an attribute certificate revocation requirement with revocation
	 * requirements for end certificate and CA.
	 *
	 * @param endCert
	 *            the end certificate revocation requirement.
	 * @param caCert
	 *            the CA certificate revocation requirement.
	 */
	public ETSICertRevReq( EnuRevReqType endCert, EnuRevReqType caCert )
	{
		this.setEndCertRevReq( endCert );
		this.setCaCerts( caCert );
	}

	/**
	 * Creates an attribute certificate revocation requirement with revocation
	 * requirements set to <code>NoCheck</code> for end certificate and CA.
	 */
	public ETSICertRevReq()
	{
		this.setEndCertRevReq( EnuRevReqType.NOCHECK );
		this.setCaCerts( EnuRevReqType.NOCHECK );
	}

	/**
	 * Gets the end certificate revocation requirement format for a attribute
	 * certificate token.
	 *
	 * @return the end certificate revocation requirement format.
	 */
	public EnuRevReqType getEndCertRevReq()
	{
		return this.endCertRevReq;
	}

	/**
	 * Defines the end certificate revocation requirement format for a attribute
	 * certificate token.
	 *
	 * @param revReq
	 *            the end certificate revocation requirement format.
	 */
	public void setEndCertRevReq( EnuRevReqType revReq )
	{
		this.endCertRevReq = revReq;
	}

	/**
	 * Gets the CA certificate revocation requirement format for a attribute
	 * certificate token.
	 *
	 * @return the CA certificate revocation requirement format.
	 */
	public EnuRevReqType getCaCerts()
	{
		return this.caCerts;
	}

	/**
	 * Defines the CA certificate revocation requirement format for a attribute
	 * certificate token.
	 *
	 * @param caCerts
	 *            the CA certificate revocation requirement format.
	 */
	public void setCaCerts( EnuRevReqType caCerts )
	{
		this.caCerts = caCerts;
	}

	/**
	 * Gets the extensions for the end certificate revocation requirement format
	 * for a attribute certificate token.
	 *
	 * @return the extensions for the end certificate revocation format.
	 */
	public ETSISignPolExtensions getEndExtensions()
	{
		return this.endExtensions;
	}

	/**
	 * Sets the extensions for the end certificate revocation requirement format
	 * for a attribute certificate token. This extensions could be
	 * <code>null</code>.
	 *
	 * @param endExtensions
	 *            the extensions for the end certificate revocation format.
	 */
	public void setEndExtensions( ETSISignPolExtensions endExtensions )
	{
		this.endExtensions = endExtensions;
	}

	/**
	 * Gets the extensions for the CA certificate revocation requirement format
	 * for a attribute certificate token.
	 *
	 * @return the extensions for the CA certificate revocation format.
	 */
	public ETSISignPolExtensions getCaExtensions()
	{
		return this.caExtensions;
	}

	/**
	 * Sets the extensions for the CA certificate revocation requirement format
	 * for a attribute certificate token. This extensions could be
	 * <code>null</code>.
	 *
	 * @param caExtensions
	 *            the extensions for the CA certificate revocation format.
	 */
	public void setCaExtensions( ETSISignPolExtensions caExtensions )
	{
		this.caExtensions = caExtensions;
	}

	CertRevReqType toJaxb()
	{
		CertRevReqType crr = new CertRevReqType();
		RevReqType endCrr = new RevReqType();
		endCrr.setEnuRevReq( this.endCertRevReq );
		if( this.endExtensions != null )
		{
			endCrr.setExRevReq( this.endExtensions.getSignPolExtensions() );
		}
		crr.setEndRevReq( endCrr );

		RevReqType caCrr = new RevReqType();
		caCrr.setEnuRevReq( this.caCerts );
		if( this.caExtensions != null )
		{
			caCrr.setExRevReq( this.caExtensions.getSignPolExtensions() );
		}
		crr.setCACerts( caCrr );

		return crr;
	}

	/**
	 * Checks the signer requirements for revocation check.
	 *
	 * @param crlRefs
	 *            CRLRefs element from signature.
	 * @param ocspRes
	 *            OCSPRefs element from signature.
	 * @param cert
	 *            certificate of signer.
	 * @return true if the end certificate revocation requirements are
	 *         satisfied, false otherwise.
	 */
	public boolean checkSignerRequirements( CRLRefs crlRefs, OCSPRefs ocspRes, X509CertificateImpl cert )
	{
		// CRL references whose issuer matches the signer certificate's issuer replace crlRefs with
		// a new one-entry set. With several matches only the last one survives. With no match the
		// original set, including the CA's CRLs, is checked unchanged.
		if( ( crlRefs != null ) && ( crlRefs.getCRLRefList() != null ) && ( crlRefs.getCRLRefList().size() > 0 ) )
		{
			List crlRefList = crlRefs.getCRLRefList();
			for( int i = 0; i < crlRefList.size(); i++ )
			{
				CRLRef crlRef = (CRLRef)crlRefList.get( i );
				CRLIdentifier crlIdentifier = crlRef.getCRLIdentifier();
				if( ( crlIdentifier != null ) &&
				    ( crlIdentifier.getIssuer().equals( cert.getIssuer().getReversedName() ) ) )
				{
					crlRefs = new CRLRefs();
					crlRefs.getCRLRefList().add( crlRefList.get( i ) );
				}
			}
		}
		return this.checkRequirements( crlRefs, ocspRes, this.endCertRevReq );
	}

	/**
	 * Checks the CA requirements for revocation check.
	 *
	 * @param crlRefs
	 *            CRLRefs element from signature.
	 * @param ocspRes
	 *            OCSPRefs element from signature.
	 * @param cert
	 *            certificate of signer.
	 * @return true if the CA certificate revocation requirements are satisfied,
	 *         false otherwise.
	 */
	public boolean checkCARequirements( CRLRefs crlRefs, OCSPRefs ocspRes, X509CertificateImpl cert )
	{
		// A fresh set is always built, so the CA check sees only CRLs from other issuers, possibly
		// none. OCSP references are passed unfiltered.
		CRLRefs caCrlRefs = new CRLRefs();
		if( ( crlRefs != null ) && ( crlRefs.getCRLRefList() != null ) && ( crlRefs.getCRLRefList().size() > 0 ) )
		{
			List crlRefList = crlRefs.getCRLRefList();
			for( int i = 0; i < crlRefList.size(); i++ )
			{
				CRLRef crlRef = (CRLRef)crlRefList.get( i );
				CRLIdentifier crlIdentifier = crlRef.getCRLIdentifier();
				if( ( crlIdentifier != null ) &&
				    ( !crlIdentifier.getIssuer().equals( cert.getIssuer().getReversedName() ) ) )
				{
					caCrlRefs.getCRLRefList().add( crlRefList.get( i ) );
				}
			}
		}
		return this.checkRequirements( caCrlRefs, ocspRes, this.caCerts );
	}

	/**
	 * Each flag starts true, so a kind of evidence the requirement does not ask for never fails
	 * the check. A null requirement throws in the switch.
	 */
	private boolean checkRequirements( CRLRefs crlRefs, OCSPRefs ocspRes, EnuRevReqType revocationRequirement )
	{
		boolean hasCrl = true;
		boolean hasOCSP = true;
		switch( revocationRequirement )
		{
		case CLRCHECK:
			// crlRefs may be null here, but its list is assumed non-null.
			if( ( crlRefs != null ) && ( crlRefs.getCRLRefList().size() != 0 ) )
				hasCrl = true;
			else
				hasCrl = false;
			hasOCSP = true;
			break;
		case OCSPCHECK:
			if( ( ocspRes != null ) && ( ocspRes.getOCSPRefList().size() != 0 ) )
				hasOCSP = true;
			else
				hasOCSP = false;
			hasCrl = true;
			break;
		case BOTHCHECK:
			if( ( crlRefs != null ) && ( crlRefs.getCRLRefList().size() != 0 ) )
				hasCrl = true;
			else
				hasCrl = false;
			if( ( ocspRes != null ) && ( ocspRes.getOCSPRefList().size() != 0 ) )
				hasOCSP = true;
			else
				hasOCSP = false;
			break;
		// Either kind of evidence is enough. Both flags move together so the final AND reflects
		// that single condition.
		case EITHERCHECK:
			if( ( ( crlRefs != null ) && ( crlRefs.getCRLRefList().size() != 0 ) ) || ( ( ocspRes != null ) && ( ocspRes.getOCSPRefList().size() != 0 ) ) )
			{
				hasCrl = true;
				hasOCSP = true;
			}
			else
			{
				hasCrl = false;
				hasOCSP = false;
			}
			break;
		case NOCHECK:
		default:
			// do nothing
		}
		return hasCrl && hasOCSP;
	}
}
