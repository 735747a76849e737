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
public class L {

	@XmlElement(name = "EnuRevReq")
	protected EnuRevReqType enuRevReq;

	@XmlElement(name = "ExRevReq")
	protected Q exRevReq;

	public EnuRevReqType getEnuRevReq() {
		return enuRevReq;
	}

	public void setEnuRevReq(EnuRevReqType value) {
		this.enuRevReq = value;
	}

	public Q getExRevReq() {
		return exRevReq;
	}

	public void setExRevReq(Q value) {
		this.exRevReq = value;
	}
}
