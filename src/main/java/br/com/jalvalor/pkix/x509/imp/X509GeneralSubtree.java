package br.com.jalvalor.pkix.x509.imp;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralSubtree;

import java.math.BigInteger;

/**
 * One GeneralSubtree of the name constraints: a base name with the minimum distance and an
 * optional maximum distance.
 */
public class X509GeneralSubtree {
	private X509GeneralName base;

	/**
	 * Defaults to zero, so a subtree whose minimum is never set is encoded with minimum 0.
	 */
	private BigInteger minimum = BigInteger.ZERO;

	/**
	 * Null when the subtree has no maximum.
	 */
	private BigInteger maximum;

	public X509GeneralSubtree() {
	}

	/**
	 * Builds the ASN.1 subtree; the base must be set.
	 */
	public GeneralSubtree getGeneralSubtree() throws X509Exception {
		GeneralSubtree subtree = new GeneralSubtree();
		// Throws NullPointerException when base was never set, as on a freshly constructed
		// instance.
		subtree.setBase(base.getGeneralName());
		subtree.setMinimum(minimum);
		if (maximum != null)
			subtree.setMaximum(maximum);
		return subtree;
	}

	public void setGeneralSubtree(GeneralSubtree subtree) throws X509Exception {
		base = X509GeneralName.getInstance(subtree.getBase());
		minimum = subtree.getMinimum().getValue();
		// A decoded subtree without a maximum resets the field to null, dropping any earlier
		// value.
		maximum = subtree.hasMaximum() ? subtree.getMaximum().getValue() : null;
	}
}
