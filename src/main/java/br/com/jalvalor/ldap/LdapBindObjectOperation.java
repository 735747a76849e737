package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * Operação para armazenar um objeto (conjunto de
 * atributos) sob um determinado dn no diretório.
 */
public class LdapBindObjectOperation extends LdapOperation 
{
  private String dn;
  /**
   * Attribute names map to their values in the order they were added; the HashMap gives no fixed
   * order of attributes.
   */
  private Map<String, List<Object>> attributes = new HashMap<String, List<Object>>();

  /**
   * Construtor básico da operação.
   * 
   * @param dn o dn do objeto a ser armazenado.
   */
  public LdapBindObjectOperation(String dn) 
  {
    this.dn = dn;
  }
  
  /**
   * Informa um valor para um atributo. Cada atributo
   * pode ter um ou mais valores.
   * 
   * @param name o nome do atributo.
   * @param value seu valor.
   */
  public void add(String name, Object value)
  {
    // The first value for a name creates its list; repeated values are kept, not merged.
    List<Object> values = attributes.get(name);
    if (values == null) 
    {
      values = new ArrayList<Object>();
      attributes.put(name, values);
    }
    values.add(value);
  }

  /**
   * Insere o objeto no diretório, com TODOS os valores
   * registrados aqui para cada atributo.
   */
  protected LdapResult executeOperation(DirContext dirContext) throws LdapException, NamingException 
  {
    // true makes attribute ids case-insensitive, so names differing only in case end up as one
    // attribute, the last put winning.
    Attributes objectAttrs = new BasicAttributes(true);

    for (Map.Entry<String, List<Object>> attrEntry : this.attributes.entrySet())
    {
      String id = attrEntry.getKey();
      Attribute attr = new BasicAttribute(id);
      List<Object> values = attrEntry.getValue();
      for (Object value : values)
      {
	attr.add(value);
      }
      objectAttrs.put(attr);
    }

    // The entry is bound with no Java object, only attributes. It always returns null, so callers
    // get no result object.
    dirContext.bind(this.dn, null, objectAttrs);

    return null;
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
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(238067));
    sb.append(tab + StringTable.decode(-11756) + dn + StringTable.decode(2032));
    sb.append(tab + StringTable.decode(238093));
    for (Map.Entry<String, List<Object>> attrEntry : this.attributes.entrySet())
    {
      String id = attrEntry.getKey();
      sb.append(StringTable.decode(2032) + tab + StringTable.decode(238114) + id + StringTable.decode(184063));
      List<Object> values = attrEntry.getValue();
      // Values are numbered from 0 in insertion order.
      int count = 0;
      for (Object value : values) 
      {
	sb.append(StringTable.decode(2032) + tab + StringTable.decode(-11717) + count + StringTable.decode(-11712) + Tools.indent(value.toString(), tab + StringTable.decode(-11709)));
        count++;
      }
    }
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(2270));
  }
}
