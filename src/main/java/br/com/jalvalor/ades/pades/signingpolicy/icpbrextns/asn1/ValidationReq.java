/*
 * ASN.1 ENUMERATED naming which revocation data validation requires. The four constants are 0 CRLs
 * only, 1 OCSP responses only, 2 either, and 3 both.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns.asn1;

import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class ValidationReq extends ASN1Enumerated
{

	/**
	 * The constants are shared instances, so callers should not change their value.
	 */
	public static final ValidationReq CRLS_ONLY = new ValidationReq(0);
	public static final ValidationReq OCSPS_ONLY = new ValidationReq(1);
	public static final ValidationReq EITHER = new ValidationReq(2);
	public static final ValidationReq BOTH = new ValidationReq(3);

	public ValidationReq()
	{
	}

	/**
	 * No range check is made here, so a value such as 7 is stored as given.
	 */
	public ValidationReq(long _value)
	{
		super(_value);
	}

	public ValidationReq(BigInteger _value)
	{
		super(_value);
	}

	public void accept(ExtensoesPAsPAdESVisitor _visitor) throws VisitorException
	{
		_visitor.visit(this);
	}

}
