/*
 * Defines an email-domain subtree (choice 0) for name constraints. check requires every RFC 822
 * name in the subject alternative names, and every email address attribute of the subject, to pass
 * matchesDomain. A subject that cannot be converted to an X509Principal fails the check.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.security.Principal;

public class X509RFC822SubTree extends X509SubTree
{
	private String domain;

	public X509RFC822SubTree(String domain)
	{
		super(0);
		this.domain = domain;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public boolean check(Principal subject, X509GeneralNameList subAltName)
	{
		if (subAltName != null)
		{
			X509GeneralName sans[] = subAltName.get(new X509GeneralNameListQuery.TYPE(1));
			for (int a = 0; a < sans.length; a++)
			{
				X509StringGeneralName san = (X509StringGeneralName) sans[a];
				if (!matchesDomain(san.getText()))
					return false;
			}
		}

		if (subject != null)
		{
			X509Principal x509Subject = null;
			try
			{
				x509Subject = new X509Principal(subject);
			}
			catch (X509Exception ex)
			{
				return false;
			}

			String ea[] = x509Subject.getAll(X509Principal.EMAIL_ADDRESS);
			for (int a = 0; a < ea.length; a++)
			{
				if (!matchesDomain(ea[a]))
					return false;
			}
		}

		return true;
	}

	/**
	 * The domain constraint takes one of three forms. One containing the separator must equal the
	 * whole address. One starting with a dot must be a suffix, e.g. .example.com matches any
	 * address ending in .example.com. Any other must equal the text after the separator. Addresses
	 * with no separator, or with it first, never match, and every comparison ignores case.
	 */
	private boolean matchesDomain(String email)
	{
		int at = email.indexOf(StringTable.getString(9842)); //$NON-NLS-1$
		if (at <= 0)
			return false;

		if (domain.indexOf(StringTable.getString(9842)) >= 0) //$NON-NLS-1$
			return domain.equalsIgnoreCase(email);

		if (domain.charAt(0) == '.')
			return email.length() >= domain.length() && email.substring(email.length() - domain.length()).equalsIgnoreCase(domain);
		else
			return email.substring(at + 1).equalsIgnoreCase(domain);
	}

	protected X509GeneralName createGeneralName()
	{
		// The domain becomes the text of an RFC 822 name.
		return new X509RFC822Name(domain);
	}

	protected void toStringContent(StringBuffer s, String prefix)
	{
		s.append(StringTable.getString(9833) + domain); //$NON-NLS-1$
	}

	protected boolean equals(X509SubTree subTree)
	{
		X509RFC822SubTree rs = (X509RFC822SubTree) subTree;
		return rs.domain.equalsIgnoreCase(domain);
	}
}
