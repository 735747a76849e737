package br.com.jalvalor.ades.pades.govbr;

/**
 * Environment of the Gov.BR signing services: the base address of the qualified cloud signing
 * server, to which GovBRPSCSignature appends the path of each service.
 */
public class Environment {

	private String servidorNuvemQualificada;

	/**
	 * @param servidorNuvemQualificada base address of the signing server
	 */
	public Environment(String servidorNuvemQualificada) {
		// There is no check for null or format, and service paths are appended to this string as
		// it stands.
		this.servidorNuvemQualificada = servidorNuvemQualificada;
	}

	public String getServidorNuvemQualificada() {
		return servidorNuvemQualificada;
	}
}
