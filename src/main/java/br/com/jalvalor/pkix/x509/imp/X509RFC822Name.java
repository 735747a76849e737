/*
 * Represents an RFC 822 (email) general name held as text under choice 1, with equality that
 * ignores case.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

public class X509RFC822Name extends X509StringGeneralName
{
	public X509RFC822Name()
	{
		super(1);
	}

	public X509RFC822Name(String rfc822)
	{
		this();
		// Null or empty text is accepted; a space at any position after the first rejects the
		// name.
		if (rfc822 != null && !rfc822.isEmpty() && rfc822.indexOf(' ') > 0)
        {
            throw new IllegalArgumentException(StringTable.getString(9225)); //$NON-NLS-1$
        }
		setText(rfc822);
	}

	protected boolean equals(X509GeneralName name)
	{
		if (!(name instanceof X509RFC822Name))
			return false;

		X509RFC822Name other = (X509RFC822Name) name;
		return getText().equalsIgnoreCase(other.getText());
	}
}
