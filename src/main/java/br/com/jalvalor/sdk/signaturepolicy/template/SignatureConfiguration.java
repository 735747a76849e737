/*
 * Holds a signature configuration as TemplateItems keyed by item key, and checks it against a
 * SignatureTemplate.
 */
package br.com.jalvalor.sdk.signaturepolicy.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SignatureConfiguration
{
	private HashMap items;

	public SignatureConfiguration()
	{
		items = new HashMap();
	}

	public void finalize() throws Throwable
	{
		super.finalize();
	}

	public HashMap getSignatureTemplateItems()
	{
		// Returns the internal map itself, so changes made through it change this configuration.
		return items;
	}

	public TemplateItem getSignatureTemplateItem(String key)
	{
		return (TemplateItem) items.get(key);
	}

	public void addSignatureTemplateItem(TemplateItem item)
	{
		// Stored under the item's own key, so an item with a repeated key replaces the earlier
		// one.
		items.put(item.getKey(), item);
	}

	public void addSignatureTemplateItems(HashMap items)
	{
		this.items.putAll(items);
	}

	public void removeSignatureTemplateItem(String key)
	{
		items.remove(key);
	}

	public void clearSignatureTemplateItems()
	{
		items.clear();
	}

	/**
	 * Each item the template marks required must be present here with exactly one value, and that
	 * value must be among the template's values; non-required template items and extra
	 * configuration items are ignored. Example: template values [A, B] accept configuration [B]
	 * but reject [A, B] because it holds two values.
	 */
	public boolean isValid(SignatureTemplate signatureTemplate)
	{
		if (signatureTemplate.getSignatureTemplateItems() != null)
		{
			Iterator iterator = signatureTemplate.getSignatureTemplateItems()
					.keySet().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				TemplateItem smiTmp = signatureTemplate
						.getSignatureTemplateItem(key);

				if (smiTmp.isRequired() == true)
				{
					ArrayList al = smiTmp.getValues();
					TemplateItem smi = (TemplateItem) items.get(key);
					if (smi != null)
					{
						ArrayList aux = smi.getValues();
						if (aux.size() == 1)
						{

							if (!al.containsAll(aux))
							{
								return false;
							}
						}
						else
							return false;
					}
					else
						return false;
				}
			}
		}
		return true;
	}
}
