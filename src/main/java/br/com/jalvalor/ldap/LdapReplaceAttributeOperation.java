/*
 * Sets an LDAP attribute on one entry to a list of values, turning that list into a JNDI
 * modification and into a prefixed log description. An empty or null list switches the change from
 * replace to remove, so the same object can also clear the attribute.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class LdapReplaceAttributeOperation extends LdapModifyAttributeOperation
{
	private Object[] values;
	
	public LdapReplaceAttributeOperation(String p_sLdapObjectPath, String p_sAttributeName,Object p_oAttributeValue)
	{
		// A single value becomes a one-element array, so both constructors end in the same state.
		this(p_sLdapObjectPath, p_sAttributeName, new Object[]{p_oAttributeValue});
	}
	
	public LdapReplaceAttributeOperation(String p_sLdapObjectPath, String p_sAttributeName,Object[] p_oaAttributeValues)
	{
		super(p_sLdapObjectPath, p_sAttributeName);
		this.values = p_oaAttributeValues;
	}

	protected ModificationItem createModificationItem(String p_sAttributeName)
	{
		int iAction = DirContext.REPLACE_ATTRIBUTE;
		
		BasicAttribute a = new BasicAttribute(p_sAttributeName);
		// Null and empty are treated alike: a value-less attribute under REMOVE_ATTRIBUTE deletes
		// the attribute entirely.
		if (values == null || values.length == 0)
		{
			iAction = DirContext.REMOVE_ATTRIBUTE;
		}
		else
		{
			for (int i = 0; i < values.length; i++)
			{
				a.add(values[i]);
			}
		}
		return new ModificationItem(iAction,a);
	}

	public void toString(StringBuffer p_sbLog,String p_sPrefix)
	{
		p_sbLog.append(StringTable.get(2032) + p_sPrefix + StringTable.get(237894));
		p_sbLog.append(p_sPrefix + StringTable.get(237926) + getObjectDN() + StringTable.get(2032));
		p_sbLog.append(p_sPrefix + StringTable.get(237939) + getAttrName() + StringTable.get(2032));
		if (values == null || values.length == 0)
			p_sbLog.append(p_sPrefix + StringTable.get(237952));
		else
		{
			for (int i = 0; i < values.length; i++)
			{
				Object cur = values[i];
				// Only the simple class name is logged: for java.lang.String lastIndexOf returns 9
				// and the text after it is String, while a name with no dot gives -1 and stays
				// whole.
				String sName = cur.getClass().getName();
				int idx = sName.lastIndexOf('.');
				if (idx > 0)
					sName = sName.substring(idx + 1);
				p_sbLog.append(p_sPrefix + StringTable.get(237962) + sName + StringTable.get(-11712) 
						+ Tools.indent(cur.toString(),p_sPrefix + StringTable.get(2060)) + StringTable.get(2032));
			}
		}
		p_sbLog.append(p_sPrefix + StringTable.get(2270));
	}
}
