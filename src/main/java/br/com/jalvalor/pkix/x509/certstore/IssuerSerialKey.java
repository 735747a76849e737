package br.com.jalvalor.pkix.x509.certstore;

import java.math.BigInteger;
import java.security.Principal;

/**
 * Index key made of the issuer name and the serial number, which identify a certificate.
 */
public class IssuerSerialKey extends CompositeKey
{
	public IssuerSerialKey(Principal issuer, BigInteger serialNumber)
	{
		this(new PrincipalKey(issuer), new BigIntegerKey(serialNumber));
	}

	/**
	 * Takes ready-made part keys instead of building them; only code in this package can call it.
	 */
	IssuerSerialKey(PrincipalKey issuerKey, BigIntegerKey serialNumberKey)
	{
		super(issuerKey, serialNumberKey);
	}
}
