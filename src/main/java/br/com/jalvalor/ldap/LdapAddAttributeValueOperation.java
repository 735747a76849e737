/*
 * Builds an LDAP modification that adds one or more values to a named attribute of the entry at a
 * DN. The DN and attribute name go to the parent class, and this class turns its stored values
 * into an ADD_ATTRIBUTE item and an indented description.
 */
package br.com.jalvalor.ldap;

import StringDecoder.StringTable;

import br.com.jalvalor.misc.Tools;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class LdapAddAttributeValueOperation extends LdapModifyAttributeOperation
{
  private Object[] values;
  
  public LdapAddAttributeValueOperation(String dn, String attrName, Object value)
  {
     this(dn, attrName, new Object[] {value});
  }
	
  public LdapAddAttributeValueOperation(String dn, String attrName, Object[] values)
  {
     super(dn, attrName);
     // The array is stored as given, not copied.
     this.values = values;
  }
	
  protected ModificationItem createModificationItem(String name)
  {
     BasicAttribute attr = new BasicAttribute(name);
     for (int i=0; i<values.length; i++)
     {
	attr.add(values[i]);
     }
     // ADD_ATTRIBUTE adds these values to any already present rather than replacing them.
     return new ModificationItem(DirContext.ADD_ATTRIBUTE, attr);
  }

  public void toString(StringBuffer sb, String tab)
  {
     sb.append(StringTable.decode(2032) + tab + StringTable.decode(238132));
     sb.append(tab + StringTable.decode(237926) + getObjectDN() + StringTable.decode(2032));
     sb.append(tab + StringTable.decode(237939) + getAttrName() + StringTable.decode(2032));
     
     for (int i=0; i<values.length; i++)
     {
	Object v = values[i];
	
	String className = v.getClass().getName();
	// Strips the package, e.g. java.lang.String becomes String; a name without a dot is kept
	// whole.
	int pos = className.lastIndexOf('.');
	if (pos > 0)
	  className = className.substring(pos+1);

	sb.append(tab + StringTable.decode(237962) + className + StringTable.decode(-11712) + 
	    Tools.indent(v.toString(), tab + StringTable.decode(2060)) + StringTable.decode(2032)); 
     }
     
     sb.append(tab + StringTable.decode(2270));
  }

}
