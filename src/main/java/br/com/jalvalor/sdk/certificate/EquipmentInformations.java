package br.com.jalvalor.sdk.certificate;

/**
 * Certificado ICP-Brasil de equipamento ou aplicação (otherName 2.16.76.1.3.8), com o CPF do
 * responsável (otherName 2.16.76.1.3.4).
 */
public class EquipmentInformations extends ICPBrasilInformations {

	private String cpfResponsavel;

	/**
	 * cpfResponsavel is null when the certificate has no 2.16.76.1.3.4 otherName.
	 */
	EquipmentInformations(String cpfResponsavel) {
		this.cpfResponsavel = cpfResponsavel;
	}

	public String getCPFResponsavel() {
		return cpfResponsavel;
	}
}
