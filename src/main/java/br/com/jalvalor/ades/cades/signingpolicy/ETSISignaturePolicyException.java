package br.com.jalvalor.ades.cades.signingpolicy;

/**
 * Checked exception for failures while parsing, encoding or hashing a signature policy.
 */
public class ETSISignaturePolicyException extends Exception {

  private static final long serialVersionUID = 8034656469738385949L;

  public ETSISignaturePolicyException() {
    super();
  }

  public ETSISignaturePolicyException(String message) {
    super(message);
  }

  public ETSISignaturePolicyException(Throwable cause) {
    super(cause);
  }

  /**
   * Constructs an {@code ETSISignaturePolicyException} with the specified detail message and cause.
   * 
   * @param message message.
   * @param t cause.
   */
  public ETSISignaturePolicyException(final String message, final Throwable t) {
    super(message, t);
  }

}
