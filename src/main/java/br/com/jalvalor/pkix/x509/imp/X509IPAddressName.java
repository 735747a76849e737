/*
 * Represents an IP address general name (choice 7) of 4 or 16 bytes, optionally followed by a mask
 * of the same length. Constructors and setters copy incoming arrays and check their lengths.
 * getASN1Object encodes the address and then the mask as one octet string, and the nested Factory
 * splits such a string back apart by its length. Hashing folds the bytes into an int cached in
 * hashCache, which each setter clears. Text output uses dotted decimal for 4-byte values and
 * colon-separated hex words for 16-byte ones.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.util.Arrays;

import org.apache.log4j.Category;

public class X509IPAddressName extends X509GeneralName
{
	private static final Category logger = Category.getInstance(X509IPAddressName.class.getName());
	/**
	 * Single factory that builds instances from decoded octet strings.
	 */
	static final Factory factory = new Factory();
	private byte[] address;
	private byte[] mask = null;
	/**
	 * Null means the hash is not yet computed; setAddress and setMask reset it so a changed value
	 * is rehashed.
	 */
	private Integer hashCache;

	public X509IPAddressName(byte[] address)
	{
		// 7 is the general-name choice tag passed to the base; the subtree check queries names by
		// the same value.
		super(7);
		// Only IPv4 (4) or IPv6 (16) lengths are accepted; a null array is reported as length 0 in
		// the message.
		if (address != null && (address.length == 4 || address.length == 16))
		{
			this.address = address.clone();
		}
		else
		{
			String message = StringTable.getString(9102) +
							 (address == null ? 0 : address.length) +
							 StringTable.getString(9145); //$NON-NLS-1$
			logger.error(message);
			throw new IllegalArgumentException(message);
		}
	}

	public X509IPAddressName(byte[] address, byte[] mask)
	{
		super(7);
		// Address and mask must have equal lengths, so a 4-byte address with a 16-byte mask is
		// rejected.
		if (address.length == mask.length && (address.length == 4 || address.length == 16))
		{
			this.address = address.clone();
			this.mask = mask.clone();
		}
		else
		{
			String message = StringTable.getString(9102) + address.length +
							 StringTable.getString(9125) + mask.length +
							 StringTable.getString(9145); //$NON-NLS-1$
			logger.error(message);
			throw new IllegalArgumentException(message);
		}
	}

	public byte[] getAddress()
	{
		// Returns a copy so callers cannot alter the stored address or stale the cached hash.
		return this.address.clone();
	}

	public byte[] getMask()
	{
		if (this.mask != null)
		{
			return this.mask.clone();
		}
		else
		{
			return null;
		}
	}

	public void setAddress(byte[] address)
	{
		// Only the length is checked here; an existing mask is not compared, so a mismatch only
		// surfaces in getASN1Object.
		if (address.length != 4 && address.length != 16)
		{
			String message = StringTable.getString(9064); //$NON-NLS-1$
			logger.error(message);
			throw new IllegalArgumentException(message);
		}
		this.address = address.clone();
		hashCache = null;
	}

	public void setMask(byte[] mask)
	{
		if (mask.length != 4 && mask.length != 16)
		{
			String message = StringTable.getString(9029); //$NON-NLS-1$
			logger.error(message);
			throw new IllegalArgumentException(message);
		}
		this.mask = mask.clone();
		hashCache = null;
	}

	protected ASN1Object getASN1Object() throws X509Exception
	{
		// Catches the length mismatch that the setters permit, such as a 16-byte address with a
		// 4-byte mask.
		if ((mask != null) && (mask.length != address.length))
		{
			String message = StringTable.getString(8995) +
							 mask.length +
							 StringTable.getString(9008) +
							 address.length +
							 StringTable.getString(33);
			logger.error(message);
			throw new X509Exception(message);
		}

		byte[] concAddressMask = null;
		if (mask != null)
		{
			concAddressMask = new byte[address.length * 2];
			System.arraycopy(address, 0, concAddressMask, 0, address.length);
			System.arraycopy(mask, 0, concAddressMask, address.length, mask.length);
		}
		else
		{
			concAddressMask = new byte[address.length];
			System.arraycopy(address, 0, concAddressMask, 0, address.length);
		}
		return new ASN1OctetString(concAddressMask);
	}

	protected boolean equals(X509GeneralName name)
	{
		// The argument must be an X509IPAddressName or the cast throws; Arrays.equals treats two
		// null masks as equal.
		X509IPAddressName x509IPAddressName = (X509IPAddressName) name;
		return Arrays.equals(address, x509IPAddressName.address) &&
			   Arrays.equals(mask, x509IPAddressName.mask);
	}

	private static int foldBytes(byte bs[])
	{
		int folded = 0;
		for (int i = 0; i < bs.length; i += 4)
		{
			int count = bs.length - i;
			if (count > 4)
			{
				count = 4;
			}
			int octets = 0;
			for (int j = 0; j < count; j++)
			{
				octets = (octets << 8) | (bs[i + j] & 0xff);
			}
			folded ^= octets;
		}
		return folded;
	}

	protected int valueHashCode()
	{
		if (hashCache == null)
		{
			if (mask != null)
			{
				// Address and mask hashes are XORed, so the same address with and without a mask
				// hash differently unless the mask folds to 0.
				hashCache = new Integer(foldBytes(address) ^ foldBytes(mask));
			}
			else
			{
				hashCache = new Integer(foldBytes(address));
			}
		}
		return hashCache.intValue();
	}

	private static void appendOctets(byte uint8[], StringBuffer strbuf)
	{
		// Writes each byte as an unsigned decimal; the separator string comes before every byte
		// except the first.
		if (uint8.length == 0) return;
		strbuf.append(uint8[0] & 0xff);
		for (int a = 1; a < uint8.length; a++)
		{
			strbuf.append(StringTable.getString(859) + (uint8[a] & 0xff)); //$NON-NLS-1$
		}
	}

	/**
	 * Packs byte pairs big-endian into 16-bit values, e.g. 0x20, 0x01 becomes 0x2001; an odd
	 * length is rejected.
	 */
	private static int[] toWords(byte uint8[])
	{
		if ((uint8.length & 1) == 1)
		{
			String message = StringTable.getString(8954) + uint8.length + //$NON-NLS-1$
							 StringTable.getString(8965); //$NON-NLS-1$
			logger.error(message);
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
			// Integer.toHexString drops leading zeros, so the word 0x000A prints as A.
			strbuf.append(Integer.toHexString(addr[0]).toUpperCase());
		}
		for (int a = 1; a < addr.length; a++)
		{
			strbuf.append(':');
			strbuf.append(Integer.toHexString(addr[a]).toUpperCase());
		}
	}

	public void valueToString(StringBuffer s, String prefix)
	{
		s.append(StringTable.getString(8980)); //$NON-NLS-1$
		s.append(getNameAsText());
	}

	public String getNameAsText()
	{
		StringBuffer s = new StringBuffer();
		// A 4-byte address selects dotted decimal; a longer one is printed as hex words.
		if (address.length <= 4)
		{
			appendOctets(address, s);
			if (mask != null)
			{
				s.append('/');
				appendOctets(mask, s);
			}
		}
		else
		{
			appendHex(address, s);
			if (mask != null)
			{
				s.append('/');
				appendHex(mask, s);
			}
		}
		return s.toString();
	}

	static class Factory implements X509GeneralNameFactory
	{
		private Factory()
		{
		}

		public X509GeneralName createGeneralName(int choice, ASN1Object object) throws X509Exception
		{
			ASN1OctetString asn1 = (ASN1OctetString) object;
			byte[] value = asn1.getByteArray();
			// 4 or 16 octets are a bare address; 8 or 32 octets are an address followed by an
			// equal-length mask, matching getASN1Object's layout. Any other length throws, with
			// the octets rendered as hex in the message.
			if (value.length == 4 || value.length == 16)
			{
				return new X509IPAddressName(value);
			}
			else if (value.length == 8 || value.length == 32)
			{
				byte[] address = new byte[value.length / 2];
				byte[] mask = new byte[address.length];
				System.arraycopy(value, 0, address, 0, address.length);
				System.arraycopy(value, address.length, mask, 0, mask.length);
				return new X509IPAddressName(address, mask);
			}
			else
			{
				throw new X509Exception(StringTable.getString(8923) + //$NON-NLS-1$
										(value == null ? StringTable.getString(802) : Tools.toHexLine(value))); //$NON-NLS-1$
			}
		}
	}
}
