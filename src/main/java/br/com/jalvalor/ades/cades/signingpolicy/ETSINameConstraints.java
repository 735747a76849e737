package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509NameConstraintsExtension;
import br.com.jalvalor.pkix.x509.imp.asn1.NameConstraints;

/**
 * This class represents the Name Constraints used in signature policies.
 */
public class ETSINameConstraints extends X509NameConstraintsExtension
{

	public ETSINameConstraints() 
	{
		super();
	}

	/**
	 * Decode failures are rethrown as a policy exception, so a bad input fails the policy parse.
	 */
	ETSINameConstraints(NameConstraints asn1NameConstraints) throws ETSISignaturePolicyException
	{
		super();
		try
		{
			decodeValue(asn1NameConstraints.getBytes());
		} catch (EncodingException | DecodingException | X509Exception e)
		{
			throw new ETSISignaturePolicyException(e);
		}
	}

	/**
	 * Failure is rethrown as a policy exception, so callers deal with a single exception type.
	 */
	NameConstraints toAsn1() throws ETSISignaturePolicyException
	{
		try
		{
			return super.getNameConstraints();
		} catch (X509Exception e)
		{
			throw new ETSISignaturePolicyException(StringTable.decode(67469), e);
		}
	}
}
