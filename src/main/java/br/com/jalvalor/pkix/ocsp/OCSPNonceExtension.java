/*
 * Holds an OCSP nonce extension value as raw bytes: the sizing constructor fills a new array from
 * one SecureRandom shared by all instances, decodeValue copies received bytes in, getEncodedValue
 * supplies the bytes as the extension value, and toStringValue prints them as hex. The no-argument
 * constructor leaves nonce null, so decodeValue must run before getNonce or toStringValue.
 */
package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;

import java.security.SecureRandom;

public class OCSPNonceExtension extends X509ExtensionObject
{
	private byte []						nonce;
	private static SecureRandom			random = new SecureRandom();

	public static final String OID		= getDefOID();

	public static String getDefOID()
	{
		return OCSPConstants.ID_PKIX_OCSP_NONCE.toString();
	}

	public OCSPNonceExtension()
	{
	}

	public OCSPNonceExtension(int nonceSize)
	{
		super(OID, false);
		if (nonceSize <= 0 )
			throw new IllegalArgumentException(
					StringDecoder.StringTable.getString(-17904));

		nonce = new byte[nonceSize];
		random.nextBytes(nonce);
	}

	public byte[] getNonce()
	{
		return nonce.clone();
	}

	protected byte[] getEncodedValue() throws EncodingException, X509Exception
	{
		return nonce;
	}

	protected void decodeValue(byte data[]) throws DecodingException, X509Exception
	{
		nonce = data.clone();
	}
	
	protected void toStringValue(StringBuffer sb, String tab)
	{
		int b;
		String hex;
		StringBuffer nonce2 = new StringBuffer();
		for (int i = 0; i < nonce.length; i++)
		{
		     b = nonce[i] & 0xFF;
		     hex = Integer.toHexString(b);
		     
		     // toHexString drops the leading zero, so byte 0x0A yields "a", padded and uppercased
		     // to "0A".
		     if (hex.length() == 1)
		    	 nonce2.append('0');
		     
		     nonce2.append(hex.toUpperCase());
		}
		
		sb.append(StringDecoder.StringTable.getString(-17916) +
			nonce2.toString() + StringDecoder.StringTable.getString(2270));
	}
}
