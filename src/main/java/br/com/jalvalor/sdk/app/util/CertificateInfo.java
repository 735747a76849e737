/*
 * Wraps a certificate and extracts, at construction, the subject common name plus CPF, RG and
 * issuing body from the ICP-Brasil other name in the subject alternative name extension. The
 * getters just return those values; when the extension or that other name is absent the three ID
 * fields stay null. toString returns the common name, so lists of these objects display holder
 * names.
 */
package br.com.jalvalor.sdk.app.util;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_1_OtherName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

public class CertificateInfo {
	private String name;
	private String CPF;
	private String RG;
	private String orgaoExpedidor;
	private X509CertificateImpl certificate;

	public CertificateInfo(X509CertificateImpl certificate) {
		this.certificate = certificate;
		parseFields(certificate);
	}

	public String getName() {
		return name;
	}

	public String getCPF() {
		return CPF;
	}

	public String getRG() {
		return RG;
	}

	public String getOrgaoExpedidor() {
		return orgaoExpedidor;
	}

	@Override
	public String toString() {
		return name;
	}

	public X509CertificateImpl getCertificate() {
		return certificate;
	}

	private void parseFields(X509CertificateImpl cert) {
		name = cert.getSubject().getFirst(X509Principal.COMMON_NAME);
		X509Extensions extns = cert.getExtensions();
		if (extns.hasExtension(X509SubjectAltNameExtension.OID)) {
			X509SubjectAltNameExtension subAltName = (X509SubjectAltNameExtension) extns
					.getExtension(X509SubjectAltNameExtension.OID);
			X509GeneralNameList names = subAltName.getNames();
			X509GeneralName[] namesArray = names.getNames();
			// Only the first matching other name is used, since the loop breaks after it. Inside
			// the block the local variable name shadows the field already set above.
			for (int i = 0; i < namesArray.length; i++) {
				if (namesArray[i] instanceof ICPBrasil_2_16_76_1_3_1_OtherName) {
					ICPBrasil_2_16_76_1_3_1_OtherName name = (ICPBrasil_2_16_76_1_3_1_OtherName) namesArray[i];
					CPF = name.getCPF();
					orgaoExpedidor = name.getOrgaoEmissor();
					RG = name.getRG();
					break;
				}
			}
		}
	}
}
