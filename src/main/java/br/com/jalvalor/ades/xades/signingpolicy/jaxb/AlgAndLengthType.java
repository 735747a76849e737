/*
 * Pairs an algorithm identifier with the least key length allowed for it, plus optional extension
 * elements. JAXB fills the fields directly, in the order AlgID, MinKeyLength, Other.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An algorithm URI and its minimum key length.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgAndLengthType", propOrder = {"algId", "minKeyLength", "other"})
public class AlgAndLengthType {

	@XmlElement(name = "AlgID")
	protected String algId;

	// BigInteger holds any xs:integer without overflow; null means the element was absent, which
	// is not the same as zero.
	@XmlElement(name = "MinKeyLength")
	protected BigInteger minKeyLength;

	// Extensions are kept as a SignPolExtensionsType that holds the raw DOM elements
	// uninterpreted.
	@XmlElement(name = "Other")
	protected SignPolExtensionsType other;

	public String getAlgId() {
		return algId;
	}

	public void setAlgId(String value) {
		this.algId = value;
	}

	public BigInteger getMinKeyLength() {
		return minKeyLength;
	}

	public void setMinKeyLength(BigInteger value) {
		this.minKeyLength = value;
	}

	public SignPolExtensionsType getOther() {
		return other;
	}

	public void setOther(SignPolExtensionsType value) {
		this.other = value;
	}
}
