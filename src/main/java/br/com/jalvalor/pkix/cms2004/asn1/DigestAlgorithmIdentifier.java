package br.com.jalvalor.pkix.cms2004.asn1;

import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * DigestAlgorithmIdentifier ::= AlgorithmIdentifier
 * 
 *
 */
public class DigestAlgorithmIdentifier extends AlgorithmIdentifier {

	
	  /**
	   * Accepts a visitor to be notified of the element 
	   * decoded
	   *
	   * @param v the visitor to be notified of this object
	   */
	public void accept(CryptographicMessageSyntax2004Visitor v) throws VisitorException {
		// Double dispatch: the call resolves to the visitor overload for
		// DigestAlgorithmIdentifier, not the one for a plain AlgorithmIdentifier.
		v.visit(this);
	}
	
}
