/*
 * Holds a template's items keyed by item key, together with a digest algorithm, digest and URI
 * given at construction. SignatureConfiguration.isValid checks configurations against its items,
 * and RegisteredTemplates stores it by identifier.
 */
package br.com.jalvalor.sdk.signaturepolicy.template;

import java.util.HashMap;

public class SignatureTemplate
{
	private HashMap items;
	private String digestAlg;
	private String digest;
	private String uri;

	public SignatureTemplate(HashMap items, String digestAlg, String digest,
			String uri)
	{
		this.items = items;
		this.digestAlg = digestAlg;
		this.digest = digest;
		this.uri = uri;
	}

	public void finalize() throws Throwable
	{
		super.finalize();
	}

	public HashMap getSignatureTemplateItems()
	{
		return items;
	}

	public TemplateItem getSignatureTemplateItem(String key)
	{
		return (TemplateItem) items.get(key);
	}

	public String getDigestAlg()
	{
		return digestAlg;
	}

	public String getDigest()
	{
		return digest;
	}

	public String getURI()
	{
		return uri;
	}
}
