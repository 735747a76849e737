/*
 * Groups the algorithm constraint lists a rule set applies to different keys: the signer,
 * end-entity, CA, attribute authority and time-stamping authority certificates. Each slot holds an
 * AlgConstraintsListType, whose AlgAndLength entries pair an algorithm with a minimum key length.
 * JAXB binds the fields directly and writes them in the propOrder sequence. Any slot whose element
 * is absent stays null, so readers must check each one before use.
 */
package br.com.jalvalor.ades.xades.signingpolicy.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Allowed algorithms and minimum key lengths by use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmConstraintSetType", propOrder = {"signerAlgConstraints", "eeCertAlgConstraints", "caCertAlgConstraints", "aaCertAlgConstraints", "tsaCertAlgConstraints"})
public class AlgorithmConstraintSetType {

	// Null when SignerAlgConstraints is missing; no other slot is used in its place.
	@XmlElement(name = "SignerAlgConstraints")
	protected AlgConstraintsListType signerAlgConstraints;

	@XmlElement(name = "EeCertAlgConstraints")
	protected AlgConstraintsListType eeCertAlgConstraints;

	@XmlElement(name = "CACertAlgConstraints")
	protected AlgConstraintsListType caCertAlgConstraints;

	@XmlElement(name = "AaCertAlgConstraints")
	protected AlgConstraintsListType aaCertAlgConstraints;

	@XmlElement(name = "TSACertAlgConstraints")
	protected AlgConstraintsListType tsaCertAlgConstraints;

	public AlgConstraintsListType getSignerAlgConstraints() {
		return signerAlgConstraints;
	}

	public void setSignerAlgConstraints(AlgConstraintsListType value) {
		this.signerAlgConstraints = value;
	}

	public AlgConstraintsListType getEeCertAlgConstraints() {
		return eeCertAlgConstraints;
	}

	public void setEeCertAlgConstraints(AlgConstraintsListType value) {
		this.eeCertAlgConstraints = value;
	}

	// The accessor spells CA in capitals, while the bound property name is caCertAlgConstraints,
	// as listed in propOrder.
	public AlgConstraintsListType getCACertAlgConstraints() {
		return caCertAlgConstraints;
	}

	public void setCACertAlgConstraints(AlgConstraintsListType value) {
		this.caCertAlgConstraints = value;
	}

	public AlgConstraintsListType getAaCertAlgConstraints() {
		return aaCertAlgConstraints;
	}

	public void setAaCertAlgConstraints(AlgConstraintsListType value) {
		this.aaCertAlgConstraints = value;
	}

	public AlgConstraintsListType getTSACertAlgConstraints() {
		return tsaCertAlgConstraints;
	}

	public void setTSACertAlgConstraints(AlgConstraintsListType value) {
		this.tsaCertAlgConstraints = value;
	}
}
