package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.attrcert2.extns.NoRevAvailable;
import br.com.jalvalor.pkix.ocsp.OCSPClient;
import br.com.jalvalor.pkix.ocsp.UnknownCertificateStatusException;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityInfoAccessSyntaxExtension;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationCheckException;
import br.com.jalvalor.sdk.certificate.exceptions.RevocationException;
import br.com.jalvalor.sdk.crl.CRLManager;
import br.com.jalvalor.sdk.crl.cache.CRLCacheInfo;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The Class RevocationStateVerifier verifies if the <code>X509CertificateImpl</code> has been revoked or not.
 * <p>
 * To check the revocation state of a certificate first a list of CRLs is retrieved using
 * the <code>{@link CRLManager}</code> object.
 * After the CRLs are filtered in terms of consistency with the certificate one CRL is selected.
 * <p>Then it is checked if the certificate serial number is on the selected CRL. There are several checks
 * for consistency done at this point:
 * <ul>
 * <li> The base date is not after the CRL NextUpdate.
 * <li> The certificate was not revoked on a date before the base date.
 * <li> The CRL has been issued before the certificate expiration date.
 * </ul>
 * <p>If the certificate was revoked a <code>{@link RevocationException}</code> is added to the
 * certificate status object; if the CRL checks fail a <code>{@link RevocationCheckException}</code> is added.
 * <p>
 * It should be noted that this class behaves different depending on the certificate being verified. If the certificate is on
 * <code>X509CertificateImpl</code> form then it will be follows the steps described above and possible checks the OCSP service if is enabled.
 * If the certificate is a <code>PKIXAttributeCertificate</code> with the <code>{@link NoRevAvailable}</code> extension
 * it is not checked. Otherwise a new status with the issuer certificate is created, and then
 * the certificate has its revocation state validated following the steps above.
 *
 */
public class RevocationStateVerifier implements ICertificateVerifier {

	private static final Logger logger = Logger.getLogger(RevocationStateVerifier.class.getName());
	
	public static int OCSP_STATUS_NOT_VERIFIED = 0;
	public static int OCSP_STATUS_OK           = 1;
	public static int OCSP_STATUS_REVOKED      = 2;
	
	private CRLManager crlManager;
	private CertificatePath certPath;
	
	private boolean ocspEnabled = false;
	private boolean unknownAsRevoked = true;
	private String certIdHash = StringTable.get(16165);	
	
	private String defaultOcspServer;
		
	/**
	 * Instantiates a new revocation state verifier.
	 * <p>
	 * @param crlManager an instance of the <code>{@link CRLManager}</code>
	 */
	public RevocationStateVerifier(CRLManager crlManager)
	{
		this(crlManager, null, false);
	}

	
	public RevocationStateVerifier(CRLManager crlManager, CertificatePath certPath, boolean ocspEnabled)
	{
		super();
		this.crlManager = crlManager;
		this.certPath = certPath;
		this.ocspEnabled  = ocspEnabled;
	}

	/**
	 * Implements the logic to check the extension.
	 * <p>
	 * The verification belongs to the <code>{@link ICertificateVerifier}</code> interface.
	 * It its executed during the certificate validation.
	 * 
	 * @param status the status of the certificate validation process. 
	 * 
	 */
	@Override
	public void verify(CertificateStatus status) 
	{	
		CertificateStatus[] certificates = null;
		CertificateStatus issuerStatus = null;
		
		PKIXCertificate pkixCertificate = status.getPKIXCertificate();


		if(pkixCertificate instanceof X509CertificateImpl)
		{
			X509CertificateImpl[] certs = new X509CertificateImpl[1];
			certs[0] = (X509CertificateImpl)pkixCertificate;
			if(certPath != null)
			{
				certificates = certPath.getCertificationPath(certs);
			}
			else
			{
				// built without a certification path: the issuer the status holds is used, and
				// with none there is no issuer to check against
				certificates = new CertificateStatus[status.getIssuer() == null ? 1 : 2];
				certificates[0] = status;
				if(status.getIssuer() != null)
				{
					certificates[1] = new CertificateStatus();
					certificates[1].setCertificate(status.getIssuer());
				}
			}
		}
		 
		else 
		{
			NoRevAvailable noRev = 
				(NoRevAvailable)((PKIXAttributeCertificate)pkixCertificate).getExtensions().
				getExtension(NoRevAvailable.OID);
            
			if(noRev != null)
			{
				return;
			}			
			certificates = new CertificateStatus[2];
			certificates[0] = status;
            certificates[1] = new CertificateStatus();
            certificates[1].setCertificate(status.getIssuer());			
		}
		
		if (certificates.length > 1)
		{
			// retrieve issuer certificate
			issuerStatus = certificates[1];
			X509CertificateImpl issuerCertificate = 
				(X509CertificateImpl)issuerStatus.getPKIXCertificate();

//OCSP Verification
			if(ocspEnabled)
			{
				int ocspStatus = 0;
				try
				{		
					ocspStatus = checkOCSPStatus(status, issuerCertificate);
				}
				catch (UnknownCertificateStatusException e)
				{}
				if(ocspStatus == OCSP_STATUS_OK)					
					return;
				if(ocspStatus == OCSP_STATUS_REVOKED)
				{
					status.addException(new RevocationException(
							SDKResourceBundle.getInstance().getString(StringTable.get(-12513))));
					return;
				}
			}
// CRL Verification

			// Check if it has extension
			X509Extensions extensions = pkixCertificate.getExtensions();
			if(!extensions.hasExtension(X509CRLDistributionPointsExtension.OID))
			{
				// does not have the CRL distribution points extension
				return;
			}
			
	        checkCRLStatus(status, issuerCertificate);
		}
	}
	
	
	public void checkCRLStatus(
			CertificateStatus certificateStatus, X509CertificateImpl issuerCertificate)
	{

		PKIXCertificate pkixCertificate;
		// check for issuer expired. If is expired there are no CRLs.
		if(issuerCertificate.getNotAfter().getTime() < new Date().getTime())
		{
			return;
		}

		pkixCertificate = certificateStatus.getPKIXCertificate();

		// Retrieve the crls that have been defined for the certificate
		CRLCacheInfo[] crlsData = crlManager.getCRL(pkixCertificate, 
			issuerCertificate);
		
		if(crlsData == null || crlsData.length == 0)
		{
            certificateStatus.addException(new RevocationCheckException(
                    SDKResourceBundle.getInstance().getString(StringTable.get(-12584)), false));
			return;
		}
		
		// prepare to select the CRL to verify if the 
		// certificate is valid
		ArrayList filteredCrls = new ArrayList();		
		X509CRLImpl crl = null;
		
		
		String str = issuerCertificate.getSubject().getFirst(X509Principal.COMMON_NAME);
		for(int i=0; i<crlsData.length;i++)
		{		
			str += StringTable.get(1359) + crlsData[i].getCRLPointInfo().getCrlIdentifier();
			crl = crlsData[i].getCRLPointInfo().getCrl();
			if(crl != null){
				try {		
					str += StringTable.get(1705) + crl.getNextUpdate() + StringTable.get(33);
					filteredCrls.add(crl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
                logger.debug(StringTable.get(-12565) + crlsData[i].getCRLPointInfo().getCrlIdentifier());
			}
		}
		
		X509CRLImpl latestCRL = findLatestCrl(certificateStatus.getBaseDate(), 
				filteredCrls, certificateStatus.getPKIXCertificate());
		
		if (latestCRL == null)
		{	    
		    logger.debug(StringTable.get(-12538) + str);
			certificateStatus.addException(new RevocationCheckException(
                    SDKResourceBundle.getInstance().getString(StringTable.get(-12584)), false));
			return;
		}
		
		certificateStatus.addCrlInfo(latestCRL);
		if(latestCRL != null && latestCRL.isRevoked((Certificate)certificateStatus.getPKIXCertificate())){

			if(latestCRL.getRevokedCertificate(certificateStatus.getPKIXCertificate().getSerialNumber()).getRevocationDate().before(
						certificateStatus.getBaseDate())){
				certificateStatus.addException(new RevocationException(
					SDKResourceBundle.getInstance().getString(StringTable.get(-12513))));
				return;
			}
		}
		
		checkCrlValidity(latestCRL, certificateStatus);
	}
	
	
	public int checkOCSPStatus(CertificateStatus certificate, X509CertificateImpl issuerCertificate) throws UnknownCertificateStatusException
	{
// Obtain the cert extension. Does it have AuthorityInfoAccess extension ?					


		PKIXCertificate pkixCertificate = certificate.getPKIXCertificate();			
		
		X509Extensions extensions = pkixCertificate.getExtensions();
        if(!extensions.hasExtension(X509AuthorityInfoAccessSyntaxExtension.OID))
		{
			// does not have the AuthorityInfoAccess extension	
			return OCSP_STATUS_NOT_VERIFIED;
		}
		
		X509AuthorityInfoAccessSyntaxExtension aiExtension = 
			(X509AuthorityInfoAccessSyntaxExtension)extensions.getExtension(
					X509AuthorityInfoAccessSyntaxExtension.OID);

		X509GeneralName [] locations = aiExtension.getLocations(
				X509AuthorityInfoAccessSyntaxExtension.OCSP_OID);

		if(locations == null || locations.length == 0)
		{
			// does not have a OCSP data	
			return OCSP_STATUS_NOT_VERIFIED;			
		}
		

		// retrieve the ocspResponse
		
		OCSPClient ocspClient = new OCSPClient();
		ocspClient.setUnknownAsRevoked(unknownAsRevoked);
		try
		{
			ocspClient.setCertIdHash(certIdHash);
			if(getDefaultOCSPServer() != null){
				ocspClient.setDefaultOCSPService(getDefaultOCSPServer());				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			boolean result = ocspClient.checkOCSPStatus(pkixCertificate, issuerCertificate);
			
			certificate.setOcspInfo(ocspClient.getResponse());
			
			if(!result)
			{
				return OCSP_STATUS_REVOKED;
			}
			return OCSP_STATUS_OK;
		}
		catch (UnknownCertificateStatusException e)
		{
			throw e;
		}
		catch(Exception e)
		{
	    	// dump the certificates to stderr to help diagnose the failure
	    	try
			{
		    	if(pkixCertificate instanceof X509CertificateImpl)
		    	{
					System.err.println(StringTable.get(-19986) + 
							Tools.toHexLine(((X509CertificateImpl)pkixCertificate).getEncoded()));
		    	}
		    	else
		    	{
		    		System.err.println(StringTable.get(-19971) + pkixCertificate);		    		
		    	}			
				System.err.println(StringTable.get(-19956) + Tools.toHexLine(issuerCertificate.getEncoded()));
			}catch(Throwable t){}
			
			e.printStackTrace();
			return OCSP_STATUS_NOT_VERIFIED;
		}
	}

	public void setUnkownAsRevoked(boolean unkownAsRevoked)
	{
		this.unknownAsRevoked = unkownAsRevoked;
	}

	public boolean isUnknownAsRevoked()
	{
		return unknownAsRevoked;
	}
	
	private void checkCrlValidity(X509CRLImpl crl, CertificateStatus cs){
		Date baseDate = cs.getBaseDate();
		PKIXCertificate certificate = cs.getPKIXCertificate();
		Date crlThisUpdate;
		Date crlNextUpdate;
		if(crl != null && baseDate != null){
			crlNextUpdate = crl.getNextUpdate();
			if(baseDate.compareTo(crlNextUpdate) > 0){
				RevocationCheckException exception = new RevocationCheckException(
						StringTable.get(-12493), false);
				
				exception.setOldCRLChecked(true);			
					
				cs.addException(exception);
				return;
			}
			else if ( (crlThisUpdate = crl.getThisUpdate()).compareTo( certificate.getNotAfter() ) > 0 )
			{
				RevocationCheckException exception = new RevocationCheckException(
						StringTable.get(-12481), false);
			
				exception.setOldCRLChecked(false);			

				cs.addException(exception);		
			}
		}
	}
	
	// picks the CRL with the lowest CRL number that is still valid at the base date
	// and was issued before the certificate expired
	private X509CRLImpl findLatestCrl(Date baseDate, ArrayList crlsList, PKIXCertificate certificate){
		X509CRLImpl latestCrl = null;
		
		if(crlsList != null && crlsList.size() > 0){
			for(int i=0; i < crlsList.size(); i++){
				X509CRLImpl nextCrl = (X509CRLImpl)crlsList.get(i);
				if((latestCrl == null || nextCrl.getCRLNumber().compareTo(latestCrl.getCRLNumber()) < 0)
						&& nextCrl.getNextUpdate().compareTo(baseDate) > 0
						&& nextCrl.getThisUpdate().compareTo(certificate.getNotAfter()) < 0){
					latestCrl = nextCrl;
				}
			}
		}
		if(latestCrl == null){				
			return null;
		}

		return latestCrl;
	}
	
	public void setOcspRequestHash(String hash){	
		this.certIdHash = hash;
	}
	
	public String getDefaultOCSPServer()
	{
		return defaultOcspServer;
	}

	public void setDefaultOCSPServer(String url)
	{
		this.defaultOcspServer = url;
	}
}
