package br.com.jalvalor.ades.cades.signingpolicy;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;

/**
 * A signature policy extension with no registered class: its value is kept as it was read, so the
 * policy encodes back unchanged.
 */
public class ETSIUnsupportedExtension extends ETSISignPolExtension
{
	private byte[] value;

	public ETSIUnsupportedExtension(ASN1ObjectIdentifier oid, byte[] value)
	{
		super(oid);
		this.value = value;
	}

	public byte[] getEncoded()
	{
		// Returns the stored array itself, so a caller's changes to it show in later calls.
		return value;
	}

	protected void decodeValue(byte[] value)
	{
		this.value = value;
	}
}
