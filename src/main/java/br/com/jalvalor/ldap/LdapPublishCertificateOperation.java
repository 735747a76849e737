package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Operação que publica um certificado no diretório. 
 */
public class LdapPublishCertificateOperation extends LdapModifyAttributeOperation
{
  private byte[] encodedCert;
  
  /**
   * The LdapPublishCertificateOperation(X509Certificate) constructor uses the reversed subject DN
   * as the entry DN. A parse error becomes unchecked, since this runs inside the this(...) call.
   */
  private static String reversedSubjectDn(X509Certificate aCert)
  {
      try
      {
          return (new X509Principal(aCert.getSubjectDN().getName())).getReversedName();
      }
      catch(X509Exception exc)
      {
          throw new RuntimeException(StringTable.decode(166858)+exc);
      }
  }
  
  /**
   * Construtor básico: a publicação será feita no
   * objeto cujo DN é o subjectDN (invertido) do
   * certificado dado.
   * 
   * @param aCertificate o certificado a ser publicado.
   * @throws CertificateEncodingException
   */
  public LdapPublishCertificateOperation(X509Certificate aCertificate) 
  	throws CertificateEncodingException
  {
      this(reversedSubjectDn(aCertificate), aCertificate);
  }
  
  /**
   * Construtor que publica o certificado de um objeto
   * identificado pelo DN, ainda que não corresponda ao
   * subjectDN do próprio certificado publicado.
   * 
   * @param aDN o DN do objeto que será identificado.
   * @param aCertificate o certificado a ser publicado.
   * @throws CertificateEncodingException
   */
  public LdapPublishCertificateOperation(String aDN, X509Certificate aCertificate) 
  	throws CertificateEncodingException
  {
    super(aDN, StringTable.decode(238051));
    // The certificate is encoded once, in the constructor, so encoding errors appear there, not
    // when the operation runs.
    encodedCert = aCertificate.getEncoded();
  }
  
  /**
   * @see br.com.jalvalor.ldap.LdapModifyAttributeOperation#createModificationItem(java.lang.String)
   */
  protected ModificationItem createModificationItem(String aAttrName)
  {
      BasicAttribute attr = new BasicAttribute(aAttrName, encodedCert);
      // REPLACE removes every value already stored in the attribute and leaves only this
      // certificate.
      return new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
  }

  /**
   * Gera uma descrição da operação, formatada para
   * diversos niveis indentados do texto. 
   *
   * @param sb o buffer em que a descrição será inserida.
   * @param tab caracteres de indentação, para inserir em
   * diversas linhas do texto.
   */
  public void toString(StringBuffer sb, String tab)
  {
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(238002));
    sb.append(tab + StringTable.decode(237926) + super.getObjectDN() + StringTable.decode(2032));
    sb.append(tab + StringTable.decode(238036));
    Tools.toHex(sb, tab + StringTable.decode(2060), encodedCert);
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(2270));
  }
}
