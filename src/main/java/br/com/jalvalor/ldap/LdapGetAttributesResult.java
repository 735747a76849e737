package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Resultado da operaçao de retornar atributos
 * de um dn do diretório.
 * 
 * Contém uma lista associativa de cada atributo
 * do objeto aos seus valores.
 */
public class LdapGetAttributesResult extends LdapResult
{  
  private String dn; 
  /**
   * TreeMap keeps attribute names sorted, and its keys are case-sensitive, unlike the
   * case-insensitive BasicAttributes used when binding.
   */
  private Map<String, List<Object>> attributes = new TreeMap<String, List<Object>>();

  /**
   * Package-private: only operations in this package build and fill results.
   */
  LdapGetAttributesResult(String aDN)
  {
    dn = aDN;
  }
  
  void add(String id, Object value)
  {
    List<Object> val = attributes.get(id);
    if (val == null)
    {
      val = new ArrayList<Object>();
      attributes.put(id, val);
    }
    val.add(value);
  }

  /**
   * Informa nomes dos atributos conhecidos,
   * para um determinado objeto.
   * 
   * @return os nomes dos atributos.
   */
  public String[] getAttributeNames()
  {
    String[] result = new String[attributes.size()];
    attributes.keySet().toArray(result);
    return result;
  }
  
  /**
   * Devolve os valores de um atributo determinado.
   * 
   * @param aName o nome do atributo.
   * @return uma lista contendo todos os valores
   * associados àquele atributo para o objeto.
   */
  public Object[] getValues(String aName)
  {
    List<Object> values = this.attributes.get(aName);
    // An unknown attribute gives an empty array, never null.
    if(values == null) return new Object[0];
    Object[] value = new Object[values.size()];
    values.toArray(value);
    return value;
  }

  /**
   * Descreve internamente o resultado da operacao realizada no diretorio. 
   */
  public void toString(StringBuffer sb, String tab)
  {
    sb.append(StringTable.decode(2032) + tab + StringTable.decode(-11782));
    sb.append(tab + StringTable.decode(-11756) + this.dn + StringTable.decode(2032));
    sb.append(tab + StringTable.decode(-11744));
    
    for(Map.Entry<String, List<Object>> entry : this.attributes.entrySet())
    {
      String id = entry.getKey();
      List<Object> values = entry.getValue();
      sb.append(tab + StringTable.decode(-11730) + id + StringTable.decode(2032));
      for (int j=0; j<values.size(); j++)
      {
	Object value = values.get(j);
	sb.append(tab + StringTable.decode(-11717) + j + StringTable.decode(-11712));
	sb.append(tab + StringTable.decode(-11709) + br.com.jalvalor.misc.Tools.indent(value.toString(), tab + StringTable.decode(-11709)) + StringTable.decode(2032));
      }
    }
  }
}
