package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Operação que recupera atributos de
 * um dado objeto no diretório.
 */
public class LdapGetAttributesOperation extends LdapOperation 
{
  private String dn;
  private String[] attributeNames;
  
  /**
   * Inicia a criação da operação, recuperando
   * todos os atributos.
   * 
   * @param aDN o dn do objeto.
   */
  public LdapGetAttributesOperation(String aDN) 
  {
    this.dn = aDN;
    this.attributeNames = null;
  }

  /**
   * Inicia a criação da operação, recuperando
   * apenas alguns atributos, passados no parâmetro.
   * 
   * @param aDN o dn do objeto.
   * @param aNames os nomes dos atributos que devem ser recuperados.
   */
  public LdapGetAttributesOperation(String aDN, String[] aNames) 
  {
    this.dn = aDN;
    this.attributeNames = aNames;
  }

  /**
   * Executa a operação, ou seja, recupera os atributos
   * do objeto no diretório, associando os nomes
   * aos seus valores.
   * 
   * @param dirContext o contexto de diretório, usado
   * para interrogar o diretório.
   * 
   * @return um resultado de operação contendo os atributos
   * na forma de um LdapGetAttributesResult.
   */
  protected LdapResult executeOperation(DirContext dirContext) throws LdapException, NamingException
  {
    Attributes searchResult;
    // A null name list asks for every attribute; an empty array asks for none.
    if(this.attributeNames == null)
    {
      searchResult = dirContext.getAttributes(dn);  
    }
    else
    {
      searchResult = dirContext.getAttributes(dn, this.attributeNames);
    }
    
    // Values of multi-valued attributes are flattened into the result one by one, in the order the
    // enumeration gives them.
    LdapGetAttributesResult lars = new LdapGetAttributesResult(this.dn);

    NamingEnumeration objAttrs = searchResult.getAll();
    while(objAttrs.hasMore())
    {
      Attribute attr = (Attribute) objAttrs.next();
      String id = attr.getID();
      NamingEnumeration values = attr.getAll();
      while (values.hasMore())
      {
	Object value = values.next();
	lars.add(id, value);
      }
    }
    
    return lars;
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
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(-11704));
    sb.append(tab + StringTable.decode(-11756) + this.dn + StringTable.decode(2032));
    sb.append(tab + StringTable.decode(10325));
    if(this.attributeNames == null)
    {
      sb.append(StringTable.decode(-11675));
    }
    else 
    {
      // An empty name array prints no names.
      if(this.attributeNames.length >0)
      {
    	  sb.append(StringTable.decode(2268)+this.attributeNames[0]);
          for(int i = 1; i < this.attributeNames.length; i++)
          {
        	  sb.append(StringTable.decode(-11670)+this.attributeNames[i]);
          }
      }
    }
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(2270));
  }
}
