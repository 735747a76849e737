package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

/**
 * Representa uma exceção ocorrida durante
 * operações no diretório LDAP. 
 * 
 */
public class LdapException extends Exception 
{

  /**
   * Cria uma exceção no diretório, a partir
   * de um motivo geral e outra exceção. Esta
   * outra exceção pode ser recuperada por
   * getNestedException.
   * 
   * @param aMessage a descrição do erro no diretório.
   * @param aNestedException a exceção causadora do problema.
   */
  public LdapException(String aMessage, Exception aNestedException) 
  {
    // aNestedException must be non-null; its message is copied into this message and it also
    // becomes the cause.
    super(aMessage + StringTable.decode(-11667) + aNestedException.getMessage() + StringTable.decode(33), aNestedException);
  }

  
  /**
   * Cria uma exceção no diretório, informando seu
   * motivo.
   * 
   * @param aMessage a descrição do erro no diretório.
   */
  public LdapException(String aMessage) 
  {
    super(aMessage);
  }

  /**
   * @return a causa raiz do problema no diretório.
   */
  public Exception getNestedException() 
  {
    // The cast holds because both constructors set the cause only from an Exception, or leave it
    // null.
    return (Exception) this.getCause();
  }
}
