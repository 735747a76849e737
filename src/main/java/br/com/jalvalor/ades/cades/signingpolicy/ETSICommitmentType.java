/*
 * Wraps one commitment type of a signing policy: a required OID with optional field of application
 * and semantics text. It is built from the ASN.1 CommitmentType or from an OID, converted back by
 * getCommitmentType, and compared by OID alone, which the duplicate and overlap checks in the
 * commitment rules rely on.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.CommitmentType;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.exp.X509DirectoryString;

public class ETSICommitmentType {
	private ASN1ObjectIdentifier identifier; // Obrigatorio

	private X509DirectoryString fieldOfApplication; // Opcional

	private X509DirectoryString semantics; // Opcional

	ETSICommitmentType(CommitmentType type) {
		this.identifier = type.getIdentifier();
		if (type.hasFieldOfApplication()) {
			setFieldOfApplication(X509DirectoryString.getInstance(type.getFieldOfApplication()));
		}
		if (type.hasSemantics()) {
			setSemantics(X509DirectoryString.getInstance(type.getSemantics()));
		}
	}

	public ETSICommitmentType(String identifier) {
		this(new ASN1ObjectIdentifier(identifier));
	}

	public ETSICommitmentType(ASN1ObjectIdentifier identifier) {
		this.identifier = identifier;
	}

	public ASN1ObjectIdentifier getIdentifier() {
		return identifier;
	}

	public void setFieldOfApplication(X509DirectoryString fieldOfApplication) {
		this.fieldOfApplication = fieldOfApplication;
	}

	public X509DirectoryString getFieldOfApplication() {
		return fieldOfApplication;
	}

	public void setSemantics(X509DirectoryString semantics) {
		this.semantics = semantics;
	}

	public X509DirectoryString getSemantics() {
		return semantics;
	}

	/**
	 * Throws IllegalStateException without an OID; only the identifier is written, so field of
	 * application and semantics are left out of the output.
	 */
	public CommitmentType getCommitmentType() {
		if (this.identifier == null) {
			throw new IllegalStateException(StringTable.lookup(67771));
		}
		CommitmentType type = new CommitmentType();
		type.setIdentifier(identifier);
		return type;
	}

	@Override
	public boolean equals(Object o) {
		// Reads the OID from the other object first, so that object must carry a non-null
		// identifier.
		return ((o instanceof ETSICommitmentType) && (((ETSICommitmentType) o).identifier.equals(this.identifier)));
	}

}
