package br.com.jalvalor.ades.xades.signingpolicy;

import strings.StringTable;

import br.com.jalvalor.ades.xades.ObjectIdentifier;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CommitmentType;

/**
 * <p>
 * Esta classe representa o tipo de compromisso (CommitmentType) de uma assinatura.
 * </p>
 */
public class ETSICommitmentType {
  private ObjectIdentifier identifier;
  private String           fieldOfApplication;
  private String           semantics;

  /**
   * Copies every field from the JAXB commitment; the identifier is wrapped, so a null commitment
   * identifier reaches ObjectIdentifier unchecked.
   */
  ETSICommitmentType(CommitmentType ct) {
    this.identifier = new ObjectIdentifier(ct.getCommitmentIdentifier());
    this.fieldOfApplication = ct.getFieldOfApplication();
    this.semantics = ct.getSemantics();
  }

  /**
   * Construtor da classe com o identificador.
   * 
   * @param identifier
   *          Identificador
   */
  public ETSICommitmentType(ObjectIdentifier identifier) {
    // Only the identifier is set; field of application and semantics stay null until their setters
    // are called.
    super();
    this.identifier = identifier;
  }

  /**
   * 
   * @return Identificador único do compromisso.
   */
  public ObjectIdentifier getIdentifier() {
    return this.identifier;
  }

  /**
   * 
   * @param fieldOfApplication
   *          Decrição do campo de aplicação.
   */
  public void setFieldOfApplication(String fieldOfApplication) {
    this.fieldOfApplication = fieldOfApplication;
  }

  /**
   * 
   * @return Descrição do campo de aplicação.
   */
  public String getFieldOfApplication() {
    return fieldOfApplication;
  }

  /**
   * 
   * @param semantics
   *          Descrição da semântica.
   */
  public void setSemantics(String semantics) {
    this.semantics = semantics;
  }

  /**
   * 
   * @return Descrição da semântica.
   */
  public String getSemantics() {
    return semantics;
  }

  public CommitmentType getCommitmentType() {
    // The identifier is the one required element of the JAXB type, so building one without it
    // fails early.
    if (this.identifier == null) {
      throw new IllegalStateException(StringTable.get(67771));
    }
    CommitmentType ct = new CommitmentType();
    // Null field of application or semantics are copied as is and simply left out of the element.
    ct.setCommitmentIdentifier(this.identifier.getObjectIdentifier());
    ct.setFieldOfApplication(this.fieldOfApplication);
    ct.setSemantics(this.semantics);
    return ct;
  }

  /**
   * Equality looks at the identifier alone, so two commitments differing only in text are equal;
   * hashCode is not overridden to match.
   */
  @Override
  public boolean equals(Object obj) {
    boolean res = false;
    // Throws NullPointerException when the other instance was built with a null identifier.
    if (obj instanceof ETSICommitmentType && ((ETSICommitmentType) obj).identifier.equals(this.identifier)) {
      res = true;
    }
    return res;
  }
}
