/*
 * Holds the nine revocation reason flags as booleans and converts them to and from the ASN.1
 * ReasonFlags type and an int bit mask. The constructor copies each flag from a ReasonFlags, and
 * getReasonFlags copies them back. getReasons and setReasons(int) map eight reasons onto bits 1 to
 * 0x80. unused has no bit: setReasons(int) sets it only when the whole mask is zero.
 * setReasons(X509ReasonFlags) merges flags in as a union, and intersectionWith builds a new object
 * holding only the flags set in both.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.imp.asn1.ReasonFlags;

/**
 * Objeto que contem ReasonFlags
 */
public class X509ReasonFlags {
	/**
	 * unused sits outside the bit mask: getReasons and isAllSet ignore it, but isNoneSet treats it
	 * as meaning that no reason is given.
	 */
	private boolean unused;
	private boolean keyCompromise, caCompromise, affiliationChanged, superseded;
	private boolean cessationOfOperation, certificateHold, privilegeWithdrawn, aaCompromise;

	/**
	 * All flags start false, so a new instance has getReasons() == 0 and isNoneSet() == true.
	 */
	public X509ReasonFlags() {
	}

	/**
	 * @param reasonFlags
	 */
	public X509ReasonFlags(ReasonFlags reasonFlags) {
		// Each of the nine flags is copied as is, so reasonFlags must not be null.
		unused = reasonFlags.isUnused();
		keyCompromise = reasonFlags.isKeyCompromise();
		caCompromise = reasonFlags.isCACompromise();
		affiliationChanged = reasonFlags.isAffiliationChanged();
		superseded = reasonFlags.isSuperseded();
		cessationOfOperation = reasonFlags.isCessationOfOperation();
		certificateHold = reasonFlags.isCertificateHold();
		privilegeWithdrawn = reasonFlags.isPrivilegeWithdrawn();
		aaCompromise = reasonFlags.isAACompromise();
	}

	public void setUnused(boolean unused) {
		this.unused = unused;
	}

	public boolean isUnused() {
		return unused;
	}

	public void setKeyCompromise(boolean keyCompromise) {
		this.keyCompromise = keyCompromise;
	}

	public boolean isKeyCompromise() {
		return keyCompromise;
	}

	public void setCACompromise(boolean cACompromise) {
		this.caCompromise = cACompromise;
	}

	public boolean isCACompromise() {
		return caCompromise;
	}

	public void setAffiliationChanged(boolean affiliationChanged) {
		this.affiliationChanged = affiliationChanged;
	}

	public boolean isAffiliationChanged() {
		return affiliationChanged;
	}

	public void setSuperseded(boolean superseded) {
		this.superseded = superseded;
	}

	public boolean isSuperseded() {
		return superseded;
	}

	public void setCessationOfOperation(boolean cessationOfOperation) {
		this.cessationOfOperation = cessationOfOperation;
	}

	public boolean isCessationOfOperation() {
		return cessationOfOperation;
	}

	public void setCertificateHold(boolean certificateHold) {
		this.certificateHold = certificateHold;
	}

	public boolean isCertificateHold() {
		return certificateHold;
	}

	public void setPrivilegeWithdrawn(boolean privilegeWithdrawn) {
		this.privilegeWithdrawn = privilegeWithdrawn;
	}

	public boolean isPrivilegeWithdrawn() {
		return privilegeWithdrawn;
	}

	public void setAACompromise(boolean aACompromise) {
		this.aaCompromise = aACompromise;
	}

	public boolean isAACompromise() {
		return aaCompromise;
	}

	/**
	 * Builds a fresh ReasonFlags carrying all nine flags, unused included; it is the reverse of
	 * the ReasonFlags constructor.
	 */
	public ReasonFlags getReasonFlags() {
		ReasonFlags reasonFlags = new ReasonFlags();
		reasonFlags.setAACompromise(aaCompromise);
		reasonFlags.setPrivilegeWithdrawn(privilegeWithdrawn);
		reasonFlags.setCertificateHold(certificateHold);
		reasonFlags.setCessationOfOperation(cessationOfOperation);
		reasonFlags.setSuperseded(superseded);
		reasonFlags.setAffiliationChanged(affiliationChanged);
		reasonFlags.setCACompromise(caCompromise);
		reasonFlags.setKeyCompromise(keyCompromise);
		reasonFlags.setUnused(unused);
		return reasonFlags;
	}

	/**
	 * @param s
	 * @param indent
	 */
	public void toString(StringBuffer s, String indent) {
		// Appends a header line, then one line per flag with the indent and its boolean value,
		// then a closing line; the label texts come from StringTable.
		s.append(StringTable.decode(2032) + indent + StringTable.decode(10854));
		s.append(indent + StringTable.decode(10872) + unused + StringTable.decode(2032));
		s.append(indent + StringTable.decode(10881) + keyCompromise + StringTable.decode(2032));
		s.append(indent + StringTable.decode(10897) + caCompromise + StringTable.decode(2032));
		s.append(indent + StringTable.decode(10912) + affiliationChanged + StringTable.decode(2032));
		s.append(indent + StringTable.decode(10933) + superseded + StringTable.decode(2032));
		s.append(indent + StringTable.decode(10946) + cessationOfOperation + StringTable.decode(2032));
		s.append(indent + StringTable.decode(10969) + certificateHold + StringTable.decode(2032));
		s.append(indent + StringTable.decode(10987) + privilegeWithdrawn + StringTable.decode(2032));
		s.append(indent + StringTable.decode(11008) + aaCompromise + StringTable.decode(2032));
		s.append(indent + StringTable.decode(2270));
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		toString(s, "");
		return s.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Compares all nine flags, unused included; a null or non-X509ReasonFlags argument fails
		// instanceof and yields false.
		boolean eq = false;
		if (o instanceof X509ReasonFlags) {
			X509ReasonFlags x509ReasonFlags = (X509ReasonFlags) o;
			eq = unused == x509ReasonFlags.unused && keyCompromise == x509ReasonFlags.keyCompromise
					&& caCompromise == x509ReasonFlags.caCompromise && affiliationChanged == x509ReasonFlags.affiliationChanged
					&& superseded == x509ReasonFlags.superseded && cessationOfOperation == x509ReasonFlags.cessationOfOperation
					&& certificateHold == x509ReasonFlags.certificateHold
					&& privilegeWithdrawn == x509ReasonFlags.privilegeWithdrawn && aaCompromise == x509ReasonFlags.aaCompromise;
		}
		return eq;
	}

	public boolean isNoneSet() {
		int i = 0;
		boolean b;
		// When unused is true the result is true even if other flags are also set; otherwise it is
		// true only when all eight reasons are false, e.g. superseded=true gives false.
		if (unused) {
			b = true;
		} else {
			b = !(keyCompromise | caCompromise | affiliationChanged | superseded | cessationOfOperation | certificateHold
					| privilegeWithdrawn | aaCompromise);
		}
		return b;
	}

	/**
	 * Only the eight reasons are checked; unused plays no part.
	 */
	public boolean isAllSet() {
		return keyCompromise && caCompromise && affiliationChanged && superseded && cessationOfOperation && certificateHold
				&& privilegeWithdrawn && aaCompromise;
	}

	public int getReasons() {
		int reasons = 0;

		// Each reason ORs in its own bit, e.g. caCompromise plus certificateHold gives 2 | 0x20 =
		// 0x22 = 34.
		if (keyCompromise) {
			reasons |= 1;
		}
		if (caCompromise) {
			reasons |= 2;
		}
		if (affiliationChanged) {
			reasons |= 4;
		}
		if (superseded) {
			reasons |= 8;
		}
		if (cessationOfOperation) {
			reasons |= 0x10;
		}
		if (certificateHold) {
			reasons |= 0x20;
		}
		if (privilegeWithdrawn) {
			reasons |= 0x40;
		}
		if (aaCompromise) {
			reasons |= 0x80;
		}

		return reasons;
	}

	/**
	 * Define os motivos a partir de um int. {@link #getReasons()}
	 * 
	 * @param reasons
	 *            int com mascaras de revogação.
	 */
	public void setReasons(int reasons) {
		// unused is recomputed from the whole int, so any nonzero mask clears it, even one whose
		// bits all lie above 0x80.
		if (reasons == 0) {
			setUnused(true);
		} else {
			setUnused(false);
		}

		// Every flag is overwritten rather than merged, so a flag whose bit is absent is cleared;
		// for example 0x22 leaves only caCompromise and certificateHold true, and bits above 0x80
		// are ignored.
		setKeyCompromise((reasons & 1) > 0);
		setCACompromise((reasons & 2) > 0);
		setAffiliationChanged((reasons & 4) > 0);
		setSuperseded((reasons & 8) > 0);
		setCessationOfOperation((reasons & 0x10) > 0);
		setCertificateHold((reasons & 0x20) > 0);
		setPrivilegeWithdrawn((reasons & 0x40) > 0);
		setAACompromise((reasons & 0x80) > 0);
	}

	/**
	 * Acrescenta novos motivos.
	 * 
	 * @param reasons
	 * @return true caso tenha acrescentado algum novo motivo
	 */
	public boolean setReasons(X509ReasonFlags reasons) {
		// A union that never clears a flag and never touches unused; for example
		// this={keyCompromise} merged with {keyCompromise, superseded} sets superseded and returns
		// true, and a second identical call returns false.
		boolean change = false;

		if (reasons.isKeyCompromise() && !isKeyCompromise()) {
			setKeyCompromise(true);
			change = true;
		}
		if (reasons.isCACompromise() && !isCACompromise()) {
			setCACompromise(true);
			change = true;
		}
		if (reasons.isAffiliationChanged() && !isAffiliationChanged()) {
			setAffiliationChanged(true);
			change = true;
		}
		if (reasons.isSuperseded() && !isSuperseded()) {
			setSuperseded(true);
			change = true;
		}
		if (reasons.isCessationOfOperation() && !isCessationOfOperation()) {
			setCessationOfOperation(true);
			change = true;
		}
		if (reasons.isCertificateHold() && !isCertificateHold()) {
			setCertificateHold(true);
			change = true;
		}
		if (reasons.isPrivilegeWithdrawn() && !isPrivilegeWithdrawn()) {
			setPrivilegeWithdrawn(true);
			change = true;
		}
		if (reasons.isAACompromise() && !isAACompromise()) {
			setAACompromise(true);
			change = true;
		}

		return change;
	}

	public X509ReasonFlags intersectionWith(X509ReasonFlags that) {
		// The result starts all false and unused is never set on it, so when there is no common
		// reason it has getReasons() == 0 and isNoneSet() == true.
		X509ReasonFlags result = new X509ReasonFlags();

		if (that.isKeyCompromise() && this.isKeyCompromise())
			result.setKeyCompromise(true);
		if (that.isCACompromise() && this.isCACompromise())
			result.setCACompromise(true);
		if (that.isAffiliationChanged() && this.isAffiliationChanged())
			result.setAffiliationChanged(true);
		if (that.isSuperseded() && this.isSuperseded())
			result.setSuperseded(true);
		if (that.isCessationOfOperation() && this.isCessationOfOperation())
			result.setCessationOfOperation(true);
		if (that.isCertificateHold() && this.isCertificateHold())
			result.setCertificateHold(true);
		if (that.isPrivilegeWithdrawn() && this.isPrivilegeWithdrawn())
			result.setPrivilegeWithdrawn(true);
		if (that.isAACompromise() && this.isAACompromise())
			result.setAACompromise(true);

		return result;
	}
}
