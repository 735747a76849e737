package br.com.jalvalor.pkix.attrcert2;

import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

import java.security.cert.CertificateException;

/**
 * This class implements various methods that check {@link X509GeneralName} objects
 */
public class GeneralNameChecks {
	
	/**
	 * Check if given list of general names can occur in AttributeCertificate.baseCertId|entityName|objectDigestInfo fields.
	 * x400Address, ediPartyName and registeredID names are rejected.
	 * 
	 * @param list GeneralNameList to be verified
	 * @throws java.security.cert.CertificateException if it's not compliant.
	 */
	public static void checkGeneralName(X509GeneralNameList list) throws CertificateException {
		// Null or empty lists pass without error.
		if (list != null && list.size() > 0) {
			X509GeneralName[] gs = list.getNames();
			for (X509GeneralName gn : gs) {
				checkGeneralName(gn);
			}
		}
	}
	
	/**
	 * Check if given GeneralName can occur in AttributeCertificate.baseCertId|entityName|objectDigestInfo fields.
	 * x400Address, ediPartyName and registeredID names are rejected.
	 * 
	 * @param gn GeneralName to be verified
	 * @throws java.security.cert.CertificateException if it's not compliant.
	 */
	public static void checkGeneralName(X509GeneralName gn) throws CertificateException {
		if (gn != null) {
			int type = gn.getType();
			// Tag numbers follow the GeneralName CHOICE: 3 x400Address, 5 ediPartyName, 8
			// registeredID; all other types are allowed.
			if (type == 3 		//x400Address
					|| type == 5 		//ediPartyName
					|| type == 8)		//registeredID
				throw new CertificateException(I.I_2.I(22301));
		}
	}
}
