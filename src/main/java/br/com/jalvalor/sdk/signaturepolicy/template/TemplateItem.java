/*
 * One configuration entry: a key, its list of string values and a required flag. The values list
 * is stored and returned as given, so callers share it; setValues replaces it.
 */
package br.com.jalvalor.sdk.signaturepolicy.template;

import java.util.ArrayList;

public class TemplateItem
{
	private String key;
	private ArrayList values;
	private boolean required;
	
	public TemplateItem(String key, ArrayList values, boolean required)
	{
		this.key = key;
		this.values = values;
		this.required = required;
	}

	public void finalize() throws Throwable
	{
		super.finalize();
	}

	public String getKey()
	{
		return key;
	}

	public boolean isRequired()
	{
		return required;
	}

	public ArrayList getValues()
	{
		return values;
	}

	public void setValues(ArrayList values)
	{
		this.values = values;
	}
}
