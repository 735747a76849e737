package br.com.jalvalor.sdk.certificate;

/**
 * De onde veio a data base usada na verificação de um certificado.
 */
public enum SigningTimeSource {
	/**
	 * Adding or reordering constants changes their ordinal values.
	 */
	LOCAL_TIME,
	SIGNING_TIME_ATTR,
	SIGNATURE_TIME_STAMPING,
	GEN_TIME_STAMPING
}
