/*
 * Defines an IP address subtree for name constraints as an address with a mask of the same length,
 * using base choice 4. check walks the IP address names (choice 7) in a subject alternative name
 * list and fails as soon as one falls outside the subtree. createGeneralName turns the subtree
 * into an X509IPAddressName. Text output mirrors that class, with the mask always printed.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import java.security.Principal;
import java.util.Arrays;

public class X509IPAddressSubTree extends X509SubTree
{
	private byte[] address;
	private byte[] mask;

	public X509IPAddressSubTree(byte[] address, byte[] mask)
	{
		super(4);
		set(address, mask);
	}

	public void set(byte[] address, byte[] mask)
	{
		if (address.length != mask.length)
		{
			throw new IllegalArgumentException(
				StringTable.getString(9794)); //$NON-NLS-1$
		}

		// The arrays are stored as given rather than copied, so later changes by the caller alter
		// this subtree.
		this.address = address;
		this.mask = mask;
	}

	public byte[] getAddress()
	{
		return address;
	}

	public byte[] getMask()
	{
		return mask;
	}

	public boolean check(Principal subject, X509GeneralNameList subAltName)
	{
		if (subAltName != null)
		{
			// The subject itself is not examined; with a null list or no IP names the check
			// passes.
			for (X509GeneralName san : subAltName.get(new X509GeneralNameListQuery.TYPE(7)))
			{
				X509IPAddressName ipName = (X509IPAddressName) san;
				if (!matches(ipName.getAddress(), ipName.getMask()))
					return false;
			}
		}

		return true;
	}

	private boolean matches(byte[] address, byte[] mask)
	{
		if (address.length != this.address.length)
			return false;

		if (mask != null && mask.length != this.address.length)
			return false;

		for (int i = 0; i < address.length; i++)
		{
			int a1 = this.address[i] & 0xff;
			int m1 = this.mask[i] & 0xff;
			int a2 = address[i] & 0xff;
			// a name without a mask is a single host address
			int m2 = mask != null ? mask[i] & 0xff : 0xff;
			a2 &= m2;
			// Applying the subtree mask to the name as well makes bits outside the subtree's
			// prefix irrelevant.
			a2 &= m1;
			a1 &= m1;
			if (a1 != a2)
				return false;
		}
		return true;
	}

	protected X509GeneralName createGeneralName()
	{
		return new X509IPAddressName(address, mask);
	}

	private static void appendOctets(byte uint8[], StringBuffer strbuf)
	{
		if (uint8.length == 0) return;
		strbuf.append(uint8[0] & 0xff);
		for (int a = 1; a < uint8.length; a++)
		{
			strbuf.append(StringTable.getString(859) + (uint8[a] & 0xff)); //$NON-NLS-1$
		}
	}

	private static int[] toWords(byte uint8[])
	{
		if ((uint8.length & 1) == 1)
		{
			String message = StringTable.getString(8954) + uint8.length + //$NON-NLS-1$
							 StringTable.getString(8965); //$NON-NLS-1$
			throw new IllegalArgumentException(message);
		}
		int uint16[] = new int[uint8.length >> 1];
		for (int a = 0; a < uint16.length; a++)
		{
			uint16[a] = ((uint8[a * 2] & 0xff) << 8) +
						((uint8[a * 2 + 1] & 0xff));
		}
		return uint16;
	}

	private static void appendHex(byte uint8[], StringBuffer strbuf)
	{
		int[] addr = toWords(uint8);
		if (addr.length > 0)
		{
			strbuf.append(Integer.toHexString(addr[0]).toUpperCase());
		}
		for (int a = 1; a < addr.length; a++)
		{
			strbuf.append(':');
			strbuf.append(Integer.toHexString(addr[a]).toUpperCase());
		}
	}

	protected void toStringContent(StringBuffer s, String prefix)
	{
		s.append(StringTable.getString(8980)); //$NON-NLS-1$
		if (address.length <= 4)
		{
			appendOctets(address, s);
			s.append('/');
			appendOctets(mask, s);
		}
		else
		{
			appendHex(address, s);
			s.append('/');
			appendHex(mask, s);
		}
	}

	protected boolean equals(X509SubTree subTree)
	{
		X509IPAddressSubTree is = (X509IPAddressSubTree) subTree;
		return Arrays.equals(is.mask, mask) && Arrays.equals(is.address, address);
	}
}
