package br.com.jalvalor.pkix.etsi.asn1;

import br.com.jalvalor.asn1.VisitorException;

import br.com.jalvalor.pkix.tsp.asn1.TimeStampToken;

/**
 * A time-stamp token of the ETSI signature formats.
 * <pre>
 * ArchiveTimeStampToken ::= TimeStampToken
 * </pre>
 */
public class ArchiveTimeStampToken extends TimeStampToken {

	public ArchiveTimeStampToken() {
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ETSIVisitor visitor) throws VisitorException {
		// Overload selection uses the static type ArchiveTimeStampToken, so a visit method for
		// that type wins over one for TimeStampToken.
		visitor.visit(this);
	}

}
