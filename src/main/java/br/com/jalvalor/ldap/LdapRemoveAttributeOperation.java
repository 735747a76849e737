/*
 * Describes an LDAP change that deletes a whole attribute from one entry: the entry path and
 * attribute name go to the superclass, and this subclass turns them into a JNDI modification and
 * into a prefixed multi-line log description.
 */
package br.com.jalvalor.ldap;

import strings.StringTable;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class LdapRemoveAttributeOperation extends LdapModifyAttributeOperation
{
	public LdapRemoveAttributeOperation(String p_sLdapObjectPath,String p_sAttributeName)
	{
		super(p_sLdapObjectPath, p_sAttributeName);
	}

	protected ModificationItem createModificationItem(String p_sAttributeName)
	{
		// The attribute carries no values, so JNDI removes the attribute as a whole rather than
		// selected values.
		return new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
									new BasicAttribute(p_sAttributeName));
	}
	
	public void toString(StringBuffer p_sbLog,String p_sPrefix)
	{
		p_sbLog.append(StringTable.get(2032) + p_sPrefix + StringTable.get(237971));
		p_sbLog.append(p_sPrefix + StringTable.get(237926) + getObjectDN() + StringTable.get(2032));
		p_sbLog.append(p_sPrefix + StringTable.get(237939) + getAttrName() + StringTable.get(2032));
		p_sbLog.append(p_sPrefix + StringTable.get(2270));
	}
}
