/*
 * Process-wide, lazily created registry of SignatureTemplates keyed by the first value of the item
 * getPolicyOID reads. Adding a template whose value is already registered replaces the earlier
 * one; getTemplate returns null for unknown values.
 */
package br.com.jalvalor.sdk.signaturepolicy.template;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisteredTemplates
{
	private static RegisteredTemplates instance;
	private HashMap templates;
	
	private RegisteredTemplates()
	{
		templates = new HashMap();
	}
	
	public static RegisteredTemplates getInstance()
	{
		if (instance == null)
		{	
			instance = new RegisteredTemplates();
		}
		return instance;
	}
	
	public void addTemplate(SignatureTemplate t)
	{
		TemplateItem tItem = t.getSignatureTemplateItem(I.I_2.I(10567));
		ArrayList arlOid = tItem.getValues();
		String oid = (String) arlOid.get(0);
		templates.put(oid, t);
	}
	
	public SignatureTemplate getTemplate(String oid)
	{
		return (SignatureTemplate) templates.get(oid);
	}
	
	public void clearTemplates()
	{
		templates = new HashMap();
	}
	
}
