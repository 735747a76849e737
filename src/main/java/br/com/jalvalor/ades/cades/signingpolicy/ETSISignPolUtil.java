package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.certificate.CertificatePath;
import br.com.jalvalor.sdk.certificate.CertificateStatus;

/**
 * This utility class represents a Signature Policy utility class.
 */
public class ETSISignPolUtil
{
	/**
	 * Checks the Signature Policy Trust Condition for the signature.
	 * 
	 * @param certPath - The signature signer certificate path.
	 * @param signerCert - The signer certificate.
	 * @param signPol - The signature policy instance.
	 * 
	 * @return A boolean indicating whether the trust conditions are met or not.
	 */
	public static boolean checkSigningTrustCondition(CertificatePath certPath, X509CertificateImpl signerCert,ETSISignaturePolicy signPol)
	{
		boolean result = false;
		if(certPath == null)
		{
			throw new IllegalArgumentException(StringTable.decode(118087));
		}
		
		if (signerCert == null)
		{
			throw new IllegalArgumentException(StringTable.decode(118115));
		}
		
		if (signPol == null)
		{
			throw new IllegalArgumentException(StringTable.decode(118142));
		}
		
		ETSISigningCertTrustCondition stc =  signPol.getValidationPolicy().getCommonRules().getSigningCertTrustCondition();
		CertificateStatus[] cs =  certPath.getCertificationPathWithTruestedPoints(new X509CertificateImpl[]{signerCert},  stc.getTrustConditionRules().getTrustPoints());
			
		if (cs != null)
		{
			boolean boolReturn = true;
			// An empty status array passes this loop and returns true.
			for(int i=0; i < cs.length; i++)
			{
				// a status of 0 means the certificate is valid
				if (!(cs[i].getStatus() == CertificateStatus.STATUS_OK))
				{
					boolReturn = false;
					break;
				}
				
			}
			result = boolReturn;
		}
			
		return result;
	}
	
}
