/*
 * Pairs a revocation check kind, one of the EnuRevReqType tokens, with optional extension
 * elements. JAXB binds the fields directly, with EnuRevReq first. CertRevReqType uses one instance
 * for the end certificate and one for CA certificates.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * RevReq: a revocation check and its extensions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RevReqType", propOrder = {"enuRevReq", "exRevReq"})
public class RevReqType {

	@XmlElement(name = "EnuRevReq")
	protected EnuRevReqType enuRevReq;

	// Extensions are kept as DOM elements in SignPolExtensionsType.
	@XmlElement(name = "ExRevReq")
	protected SignPolExtensionsType exRevReq;

	public EnuRevReqType getEnuRevReq() {
		return enuRevReq;
	}

	public void setEnuRevReq(EnuRevReqType value) {
		this.enuRevReq = value;
	}

	public SignPolExtensionsType getExRevReq() {
		return exRevReq;
	}

	public void setExRevReq(SignPolExtensionsType value) {
		this.exRevReq = value;
	}
}
