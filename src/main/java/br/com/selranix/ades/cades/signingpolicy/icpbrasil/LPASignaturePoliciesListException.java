package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

/* This Exception class defines the exception for LPASignaturePoliciesList */
public class LPASignaturePoliciesListException extends Exception {
	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -7136860175609561284L;

  /**
   * This default constructor calls default constructor of super class.
   */
  public LPASignaturePoliciesListException() {
  }

  /**
   * This constructor calls constructor of super class.
   */
  public LPASignaturePoliciesListException(String message) {
    super(message);
  }
  
  /**
   * Used where only an underlying error is to be passed on, without a message of its own.
   */
  public LPASignaturePoliciesListException(Throwable cause) {
    super(cause);
  }
  
  /**
   * Keeps the original cause, such as an ASN.1 decoding failure, reachable through getCause.
   */
  public LPASignaturePoliciesListException(String message, Throwable cause) {
    super(message, cause);
  }

}
