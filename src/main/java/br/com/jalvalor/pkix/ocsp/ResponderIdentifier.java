package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.pkix.ocsp.asn1.ResponderID;

import java.security.cert.X509Certificate;

/**
 * Template class to identify responder
 */
public abstract class ResponderIdentifier
{
	public abstract String getStringID();
	
	public abstract ResponderID getResponderID();
	
	/** Prints the object values (unless all bytes are printed) - used for debugging.
	 * @return the String
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, "", StringDecoder.StringTable.getString(5110));
		return sb.toString();
	}

	/** Prints the object values (unless all bytes are printed) - used for debugging.
	 * @param sb StringBuffer
	 * @param tab String
	 * @param t String
	 */
	public void toString(StringBuffer sb, String tab, String t)
	{
		sb.append(tab).append(StringDecoder.StringTable.getString(-17721));
		sb.append(tab).append(t).append(_toString()).append(StringDecoder.StringTable.getString(2032));
		sb.append(tab).append(StringDecoder.StringTable.getString(2078));
	}

	protected abstract String _toString();
	
	public abstract boolean identifyThisCert(X509Certificate cert);
	
	/**
	 * Subclasses define equality through _equals.
	 */
	public boolean equals(Object other)
	{
		return _equals(other);
	}
	
	protected abstract boolean _equals(Object other);

	/**
	 * The hash is taken from the printed form, so subclasses must print equal identifiers
	 * identically to keep hashCode consistent with equals.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}
}
