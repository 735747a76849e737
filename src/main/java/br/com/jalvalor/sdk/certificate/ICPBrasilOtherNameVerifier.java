/*
 * Checks that each ICP-Brasil other name in a certificate's subject alternative name uses an
 * allowed encoding type. verify looks up seven other-name OIDs in turn, each time testing only the
 * first matching name. It records one ICPBrasilOtherNameException on the first disallowed encoding
 * and stops there. Certificates that are not X509CertificateImpl, or that lack the extension, pass
 * without any exception.
 */
package br.com.jalvalor.sdk.certificate;

import strings.StringTable;

import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_1_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_2_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_3_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_4_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_5_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_6_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_7_OtherName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameListQuery;
import br.com.jalvalor.sdk.certificate.exceptions.ICPBrasilOtherNameException;

public class ICPBrasilOtherNameVerifier implements ICertificateVerifier {

	/**
	 * These codes are compared with getEncodingType and turned into text by encodingTypeName.
	 */
	public static final int OCTET_STRING_TYPE = 0;
	public static final int UTF8_STRING_TYPE = 1;
	public static final int PRINTABLE_STRING_TYPE = 2;
	
	/**
	 * A name passes when its encoding matches any entry; an empty array makes every present other
	 * name fail.
	 */
	private int[] allowedTypes;
			
	public ICPBrasilOtherNameVerifier(int[] allowedTypes){
		this.allowedTypes = allowedTypes;
	}
	
	/* (non-Javadoc)
	 * @see br.com.jalvalor.sdk.certificate.ICertificateVerifier#verify(br.com.jalvalor.sdk.certificate.CertificateStatus)
	 */
	@Override
	public void verify(CertificateStatus status) {
		PKIXCertificate cert = status.getPKIXCertificate();
		if (!(cert instanceof X509CertificateImpl)) return;
		
		X509CertificateImpl x509 = (X509CertificateImpl) cert;
		
		//register ICP-Brasil other names
		ICPBrasilInformations.registerOtherNames();

		X509SubjectAltNameExtension subjectAltName = (X509SubjectAltNameExtension) x509.getExtensions().getExtension(X509SubjectAltNameExtension.OID);
		// Without a subject alternative name, or with no names in it, nothing is checked and
		// nothing is reported.
		if (subjectAltName==null) return;

		X509GeneralNameList generalNames = subjectAltName.getNames();
		if (generalNames==null) return;
		
		//ICP-Brasil information
		X509GeneralName[] altNames = generalNames.get(new X509GeneralNameListQuery.OTHER_NAME_OID(StringTable.get(21519)));
		if (altNames!=null && altNames.length>0){
			// Only the first name for this OID is checked; any further ones are ignored.
			ICPBrasil_2_16_76_1_3_1_OtherName altName = (ICPBrasil_2_16_76_1_3_1_OtherName) altNames[0];
			
			// Stays true unless some allowed entry matches. Example: allowed {1, 2} and encoding 0
			// leave fails true, so the message names the octet-string type.
			boolean fails = true;
			for (int i=0; i<allowedTypes.length; i++){
				if (altName.getEncodingType()==allowedTypes[i])
					fails = false;
			}
			
			if (fails){
				status.addException(new ICPBrasilOtherNameException((StringTable.get(235514)) +
						encodingTypeName(altName.getEncodingType())+(StringTable.get(235588))));
				// Returning here skips the other OIDs, so a call adds at most one exception.
				return;
			}
		}
		
		// Same check for the next OID, with its own message prefix and the shared suffix.
		altNames = generalNames.get(new X509GeneralNameListQuery.OTHER_NAME_OID((StringTable.get(-10145))));
		if (altNames!=null && altNames.length>0){
			ICPBrasil_2_16_76_1_3_2_OtherName altName = (ICPBrasil_2_16_76_1_3_2_OtherName) altNames[0];
			
			boolean fails = true;
			for (int i=0; i<allowedTypes.length; i++){
				if (altName.getEncodingType()==allowedTypes[i])
					fails = false;
			}
			
			if (fails){
				status.addException(new ICPBrasilOtherNameException((StringTable.get(235604)) +
						encodingTypeName(altName.getEncodingType())+(StringTable.get(235588))));
				return;
			}
		}
		
		altNames = generalNames.get(new X509GeneralNameListQuery.OTHER_NAME_OID((StringTable.get(-10325))));
		if (altNames!=null && altNames.length>0){
			ICPBrasil_2_16_76_1_3_3_OtherName altName = (ICPBrasil_2_16_76_1_3_3_OtherName) altNames[0];
			
			boolean fails = true;
			for (int i=0; i<allowedTypes.length; i++){
				if (altName.getEncodingType()==allowedTypes[i])
					fails = false;
			}
			
			if (fails){
				status.addException(new ICPBrasilOtherNameException((StringTable.get(235678)) +
						encodingTypeName(altName.getEncodingType())+(StringTable.get(235588))));
				return;
			}
		}
		
		altNames = generalNames.get(new X509GeneralNameListQuery.OTHER_NAME_OID((StringTable.get(-10131))));
		if (altNames!=null && altNames.length>0){
			ICPBrasil_2_16_76_1_3_4_OtherName altName = (ICPBrasil_2_16_76_1_3_4_OtherName) altNames[0];
			
			boolean fails = true;
			for (int i=0; i<allowedTypes.length; i++){
				if (altName.getEncodingType()==allowedTypes[i])
					fails = false;
			}
			
			if (fails){
				status.addException(new ICPBrasilOtherNameException((StringTable.get(235752)) +
						encodingTypeName(altName.getEncodingType())+(StringTable.get(235588))));
				return;
			}
		}
		
		altNames = generalNames.get(new X509GeneralNameListQuery.OTHER_NAME_OID((StringTable.get(-7622))));
		if (altNames!=null && altNames.length>0){
			ICPBrasil_2_16_76_1_3_5_OtherName altName = (ICPBrasil_2_16_76_1_3_5_OtherName) altNames[0];
			
			boolean fails = true;
			for (int i=0; i<allowedTypes.length; i++){
				if (altName.getEncodingType()==allowedTypes[i])
					fails = false;
			}
			
			if (fails){
				status.addException(new ICPBrasilOtherNameException((StringTable.get(235826)) +
						encodingTypeName(altName.getEncodingType())+(StringTable.get(235588))));
				return;
			}
		}
		
		altNames = generalNames.get(new X509GeneralNameListQuery.OTHER_NAME_OID((StringTable.get(-8232))));
		if (altNames!=null && altNames.length>0){
			ICPBrasil_2_16_76_1_3_6_OtherName altName = (ICPBrasil_2_16_76_1_3_6_OtherName) altNames[0];
			
			boolean fails = true;
			for (int i=0; i<allowedTypes.length; i++){
				if (altName.getEncodingType()==allowedTypes[i])
					fails = false;
			}
			
			if (fails){
				status.addException(new ICPBrasilOtherNameException((StringTable.get(235900)) +
						encodingTypeName(altName.getEncodingType())+(StringTable.get(235588))));
				return;
			}
		}
		
		altNames = generalNames.get(new X509GeneralNameListQuery.OTHER_NAME_OID((StringTable.get(-10533))));
		if (altNames!=null && altNames.length>0){
			ICPBrasil_2_16_76_1_3_7_OtherName altName = (ICPBrasil_2_16_76_1_3_7_OtherName) altNames[0];
			
			boolean fails = true;
			for (int i=0; i<allowedTypes.length; i++){
				if (altName.getEncodingType()==allowedTypes[i])
					fails = false;
			}
			
			if (fails){
				status.addException(new ICPBrasilOtherNameException((StringTable.get(235974)) +
						encodingTypeName(altName.getEncodingType())+(StringTable.get(235588))));
				return;
			}
		}
	}

	/**
	 * Any code outside the three constants maps to one generic text.
	 */
	private String encodingTypeName(int encodingType){
		if (encodingType==OCTET_STRING_TYPE) return (StringTable.get(236048));
		if (encodingType==UTF8_STRING_TYPE) return (StringTable.get(236061));
		if (encodingType==PRINTABLE_STRING_TYPE) return (StringTable.get(236073));
		
		return (StringTable.get(236090));
	}
}
