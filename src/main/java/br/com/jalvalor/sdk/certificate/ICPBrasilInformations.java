/*
 * Reads who holds an ICP-Brasil certificate from the otherNames in its subjectAltName. The
 * otherName decoders are registered first, once for the class, behind a static flag. Then each
 * general name is sorted by its decoded type into one of four slots. A fixed precedence among
 * those slots picks the subclass returned: person before equipment before legal person. A missing
 * extension, an empty name list or no deciding otherName all give null.
 */
package br.com.jalvalor.sdk.certificate;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509SubjectAltNameExtension;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_10_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_11_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_12_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_1_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_2_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_3_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_4_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_5_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_6_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_7_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_8_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_9_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;

/**
 * Dados do titular de um certificado ICP-Brasil, lidos dos otherNames do subjectAltName. O tipo do
 * objeto devolvido por <code>getICPBrasilInformations</code> diz o tipo de titular: pessoa física
 * (2.16.76.1.3.1), equipamento ou aplicação (2.16.76.1.3.8) ou pessoa jurídica (2.16.76.1.3.3).
 */
public abstract class ICPBrasilInformations {

	/**
	 * Read and written only inside the synchronized registerOtherNames, so concurrent callers run
	 * the registration once.
	 */
	private static boolean registered = false;

	/**
	 * Registra os otherNames da ICP-Brasil, para que os certificados decodificados depois disso
	 * tragam os campos já interpretados.
	 */
	public static synchronized void registerOtherNames() {
		if (registered) {
			return;
		}
		ICPBrasil_2_16_76_1_3_1_OtherName.register();
		ICPBrasil_2_16_76_1_3_2_OtherName.register();
		ICPBrasil_2_16_76_1_3_3_OtherName.register();
		ICPBrasil_2_16_76_1_3_4_OtherName.register();
		ICPBrasil_2_16_76_1_3_5_OtherName.register();
		ICPBrasil_2_16_76_1_3_6_OtherName.register();
		ICPBrasil_2_16_76_1_3_7_OtherName.register();
		ICPBrasil_2_16_76_1_3_8_OtherName.register();
		ICPBrasil_2_16_76_1_3_9_OtherName.register();
		ICPBrasil_2_16_76_1_3_10_OtherName.register();
		ICPBrasil_2_16_76_1_3_11_OtherName.register();
		ICPBrasil_2_16_76_1_3_12_OtherName.register();
		ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR.register();
		ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB.register();
		// The flag is set only after all fourteen register calls return. If one of them throws,
		// the flag stays false and the next call repeats the whole set.
		registered = true;
	}

	/**
	 * @return os dados do titular, ou null se o certificado não traz os otherNames da ICP-Brasil.
	 */
	public static ICPBrasilInformations getICPBrasilInformations(X509CertificateImpl certificate) {
		// Called on every lookup, so callers need not register first. After the first call it
		// returns at once.
		registerOtherNames();
		X509Extensions extensions = certificate.getExtensions();
		// With no extensions or no subjectAltName there is nothing to read, so the certificate has
		// no ICP-Brasil holder.
		if (extensions == null || !extensions.hasExtension(X509SubjectAltNameExtension.OID)) {
			return null;
		}
		X509GeneralNameList list = ((X509SubjectAltNameExtension) extensions.getExtension(X509SubjectAltNameExtension.OID)).getNames();
		if (list == null) {
			return null;
		}
		ICPBrasil_2_16_76_1_3_1_OtherName person = null;
		ICPBrasil_2_16_76_1_3_3_OtherName cnpj = null;
		ICPBrasil_2_16_76_1_3_4_OtherName responsible = null;
		ICPBrasil_2_16_76_1_3_8_OtherName equipment = null;
		X509GeneralName[] names = list.getNames();
		// A null names array skips the loop and leads to null. When an otherName type appears
		// twice, the later one overwrites the earlier.
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i] instanceof ICPBrasil_2_16_76_1_3_1_OtherName) {
				person = (ICPBrasil_2_16_76_1_3_1_OtherName) names[i];
			} else if (names[i] instanceof ICPBrasil_2_16_76_1_3_3_OtherName) {
				cnpj = (ICPBrasil_2_16_76_1_3_3_OtherName) names[i];
			} else if (names[i] instanceof ICPBrasil_2_16_76_1_3_4_OtherName) {
				responsible = (ICPBrasil_2_16_76_1_3_4_OtherName) names[i];
			} else if (names[i] instanceof ICPBrasil_2_16_76_1_3_8_OtherName) {
				equipment = (ICPBrasil_2_16_76_1_3_8_OtherName) names[i];
			}
		}
		// The CPF of the responsible person is read before the type is chosen, because both the
		// equipment and the legal-person results carry it. A person result drops it.
		String cpfResponsavel = responsible != null ? responsible.getCPF() : null;
		// Checked first, so a 2.16.76.1.3.1 name makes a person even when 3.3 or 3.8 are also
		// present. For example, a certificate with only 3.3 and 3.8 yields EquipmentInformations.
		if (person != null) {
			return new PersonInformations(person.getCPF());
		}
		if (equipment != null) {
			return new EquipmentInformations(cpfResponsavel);
		}
		if (cnpj != null) {
			return new LegalPersonInformation(cnpj.getCNPJ(), cpfResponsavel);
		}
		// Reached when only 2.16.76.1.3.4 or unrelated names were found.
		return null;
	}
}
