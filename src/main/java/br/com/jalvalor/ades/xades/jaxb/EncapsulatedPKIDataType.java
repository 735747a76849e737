/*
 * JAXB binding of EncapsulatedPKIData. The byte array is the element's text content, while Id and
 * Encoding are attributes; the class is a plain holder read and written by field access.
 */
package br.com.jalvalor.ades.xades.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * XAdES EncapsulatedPKIData: Base64 PKI data with its encoding URI and Id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncapsulatedPKIDataType", propOrder = {})
public class EncapsulatedPKIDataType {

	// JAXB maps a byte[] value to xs:base64Binary, so this holds the decoded bytes, not the Base64
	// text.
	@XmlValue
	protected byte[] value;

	@XmlAttribute(name = "Id")
	protected String id;

	@XmlAttribute(name = "Encoding")
	protected String encoding;

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String value) {
		this.encoding = value;
	}
}
