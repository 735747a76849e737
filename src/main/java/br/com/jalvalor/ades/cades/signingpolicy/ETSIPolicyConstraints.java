/*
 * Bridges an ASN.1 PolicyConstraints of a signature policy trust point and the X.509 policy
 * constraints extension, converting in both directions.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.extns.X509PolicyConstraintsExtension;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyConstraints;

/**
 * This class represents the Policy Constraints of a certificate trust point in signature
 * policies.
 */
public class ETSIPolicyConstraints extends X509PolicyConstraintsExtension
{

	public ETSIPolicyConstraints()
	{
		super();
	}

	ETSIPolicyConstraints(PolicyConstraints asn1PolicyConstraints) throws ETSISignaturePolicyException
	{
		super();
		try
		{
			// Re-reads the value through its encoding; an encoding or decoding failure surfaces as
			// ETSISignaturePolicyException.
			decodeValue(asn1PolicyConstraints.getBytes());
		} catch (EncodingException | DecodingException e)
		{
			throw new ETSISignaturePolicyException(e);
		}
	}

	PolicyConstraints toAsn1()
	{
		return getPolicyConstraints();
	}
}
