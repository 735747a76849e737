package br.com.jalvalor.pkcs.pkcs11;

/**
 * Turns the values of a template into the encoder's byte form before a call, and back into Java
 * values after it. The template array is changed in place; null entries are skipped.
 */
public class AttributeFilter
{
	private final LocalEncoder encoder;

	public AttributeFilter(LocalEncoder encoder)
	{
		this.encoder = encoder;
	}

	/**
	 * Encodes every non-null entry with this filter's encoder. A null template does nothing.
	 */
	public void filterToByteArray(TemplateAttribute[] template)
	{
		if (template == null)
			return;
		for (int i = 0; i < template.length; i++)
			if (template[i] != null)
				template[i].encodeValue(encoder);
	}

	/**
	 * The reverse of filterToByteArray, run once the call has filled the values.
	 */
	public void filterFromByteArray(TemplateAttribute[] template)
	{
		if (template == null)
			return;
		for (int i = 0; i < template.length; i++)
			if (template[i] != null)
				template[i].decodeValue(encoder);
	}
}
