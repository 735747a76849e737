package br.com.jalvalor.sdk.certificate;

/**
 * Titular pessoa física de um certificado ICP-Brasil (otherName 2.16.76.1.3.1).
 */
public class PersonInformations extends ICPBrasilInformations {

	private String cpf;

	/**
	 * Chosen whenever 2.16.76.1.3.1 is present, even alongside other holder types.
	 */
	PersonInformations(String cpf) {
		this.cpf = cpf;
	}

	public String getCPF() {
		return cpf;
	}
}
