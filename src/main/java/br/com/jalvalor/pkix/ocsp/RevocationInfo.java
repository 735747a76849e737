package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.pkix.ocsp.asn1.RevokedInfo;

import java.util.Date;

/**
 * When and why a certificate was revoked, as an OCSP single response gives it.
 */
public class RevocationInfo {

	private final RevokedInfo revokedInfo;

	/**
	 * Null is rejected here, so the getters never meet a null revokedInfo.
	 */
	public RevocationInfo(RevokedInfo revokedInfo) {
		if (revokedInfo == null)
			throw new IllegalArgumentException("revokedInfo is null");
		this.revokedInfo = revokedInfo;
	}

	public RevokedInfo getRevokedInfo() {
		return revokedInfo;
	}

	public Date getRevocationTime() {
		return revokedInfo.getRevocationTime().getTime();
	}

	/**
	 * @return the CRL reason code, or -1 when the response gives none
	 */
	public int getRevocationReason() {
		// -1 marks that no reason is given; toString prints the reason only when it is >= 0.
		return revokedInfo.hasRevocationReason()
				? revokedInfo.getRevocationReason().getValue().intValue() : -1;
	}

	public void toString(StringBuffer sb, String indent, String indentUnit) {
		sb.append(indent).append("revocationTime: ").append(getRevocationTime()).append('\n');
		if (getRevocationReason() >= 0)
			sb.append(indent).append("revocationReason: ").append(getRevocationReason()).append('\n');
	}
}
