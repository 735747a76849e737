package br.com.jalvalor.pkix.x509.certstore;

import java.security.Principal;

/**
 * Index key pairing a name with a key identifier: the issuer name with the authority key id, or
 * the subject name with the subject key id.
 */
public class PrincipalAndKeyIdKey extends CompositeKey
{
	public PrincipalAndKeyIdKey(Principal principal, byte[] keyId)
	{
		this(new PrincipalKey(principal), new ByteArrayKey(keyId));
	}

	/**
	 * Takes ready-made part keys instead of building them; only code in this package can call it.
	 */
	PrincipalAndKeyIdKey(PrincipalKey principalKey, ByteArrayKey keyIdKey)
	{
		super(principalKey, keyIdKey);
	}
}
