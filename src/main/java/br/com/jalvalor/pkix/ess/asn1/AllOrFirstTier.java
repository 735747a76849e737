package br.com.jalvalor.pkix.ess.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Who is requested to return receipts.
 * <pre>
 * AllOrFirstTier ::= INTEGER { allReceipts (0), firstTierRecipients (1) }
 * </pre>
 */
public class AllOrFirstTier extends ASN1Integer {

	public AllOrFirstTier() {
	}

	/**
	 * The constructors take any value; the definition names only 0 (allReceipts) and 1
	 * (firstTierRecipients).
	 */
	public AllOrFirstTier(final BigInteger value) {
		super(value);
	}

	public AllOrFirstTier(final long value) {
		super(value);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitor the visitor to be called back
	 * @throws VisitorException
	 */
	public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}

}
