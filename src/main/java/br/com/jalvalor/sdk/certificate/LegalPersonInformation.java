package br.com.jalvalor.sdk.certificate;

/**
 * Titular pessoa jurídica de um certificado ICP-Brasil: o CNPJ (otherName 2.16.76.1.3.3) e o CPF do
 * responsável (otherName 2.16.76.1.3.4).
 */
public class LegalPersonInformation extends ICPBrasilInformations {

	private String cnpj;

	private String cpfResponsavel;

	/**
	 * cnpj comes from the 2.16.76.1.3.3 otherName; cpfResponsavel is null when there is no
	 * 2.16.76.1.3.4 one.
	 */
	LegalPersonInformation(String cnpj, String cpfResponsavel) {
		this.cnpj = cnpj;
		this.cpfResponsavel = cpfResponsavel;
	}

	public String getCNPJ() {
		return cnpj;
	}

	public String getCPFResponsavel() {
		return cpfResponsavel;
	}
}
