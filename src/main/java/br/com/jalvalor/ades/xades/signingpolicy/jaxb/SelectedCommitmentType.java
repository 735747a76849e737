/*
 * Binds one entry of a commitment type selection: either an Empty element or a
 * RecognizedCommitmentType. Both are plain bound fields, and nothing here stops both being set or
 * both being null, so readers must decide which one holds.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Either no commitment type (Empty) or a recognized one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SelectedCommitmentType", propOrder = {"empty", "recognizedCommitmentType"})
public class SelectedCommitmentType {

	@XmlElement(name = "Empty")
	protected String empty;

	@XmlElement(name = "RecognizedCommitmentType")
	protected CommitmentType recognizedCommitmentType;

	public String getEmpty() {
		return empty;
	}

	public void setEmpty(String value) {
		this.empty = value;
	}

	public CommitmentType getRecognizedCommitmentType() {
		return recognizedCommitmentType;
	}

	public void setRecognizedCommitmentType(CommitmentType value) {
		this.recognizedCommitmentType = value;
	}
}
