/*
 * Holds one certificate policy: its OID and an ordered list of qualifier objects. populate fills
 * these from a decoded PolicyInformation, turning each qualifier into a subclass through
 * X509PolicyQualifierInfo.getInstance. buildPolicyInformation performs the reverse, encoding the
 * qualifiers in list order. toString renders the policy with a compact form when there are no
 * qualifiers and distinct text for the any-policy OID.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyInformation;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyQualifiers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class X509PolicyInformation
{
	private static final Category logger = Category.getInstance(X509PolicyInformation.class.getName());
	/**
	 * OID string of the any-policy identifier, which toString compares against to choose its
	 * special wording.
	 */
	public static final String ANY_POLICY = PKIX1Implicit88Constants.ANYPOLICY.toString();

	private String oid;
	/**
	 * Qualifiers in insertion order; duplicates are kept.
	 */
	private List qualifiers = new ArrayList();

	public X509PolicyInformation(String oid)
	{
		this.oid = oid;
	}

	public X509PolicyInformation(PolicyInformation policyInfo) throws X509Exception
	{
		populate(policyInfo);
	}

	public PolicyInformation getPolicyInformation() throws X509Exception
	{
		return buildPolicyInformation();
	}

	public String getOid()
	{
		return oid;
	}

	public void addQualifier(X509PolicyQualifierInfo qualifier)
	{
		qualifiers.add(qualifier);
	}

	public int getNumQualifiers()
	{
		return qualifiers.size();
	}

	public X509PolicyQualifierInfo[] getQualifiers()
	{
		X509PolicyQualifierInfo[] ret = new X509PolicyQualifierInfo[qualifiers.size()];
		// Returns a new array so callers cannot change the list, though the qualifier objects
		// themselves are shared.
		qualifiers.toArray(ret);
		return ret;
	}

	public void removeQualifier(X509PolicyQualifierInfo qualifier)
	{
		// List.remove removes only the first element equal to the argument.
		qualifiers.remove(qualifier);
	}

	public void toString(StringBuffer s, String prefix)
	{
		// With no qualifiers the policy prints on one line; otherwise the OID and each qualifier
		// appear on separate lines under the given prefix.
		if (qualifiers.size() == 0)
		{
			s.append(StringTable.getString(12480) + oid); //$NON-NLS-1$
			if (oid.equals(ANY_POLICY))
				s.append(StringTable.getString(12508)); //$NON-NLS-1$
			else
				s.append(StringTable.getString(2270)); //$NON-NLS-1$
		}
		else
		{
			s.append(StringTable.getString(2032) + prefix + StringTable.getString(12523)); //$NON-NLS-1$
			s.append(prefix + StringTable.getString(10625) + oid); //$NON-NLS-1$
			if (oid.equals(ANY_POLICY))
				s.append(StringTable.getString(12547)); //$NON-NLS-1$
			else
				s.append(StringTable.getString(2032)); //$NON-NLS-1$
			s.append(prefix + StringTable.getString(12562)); //$NON-NLS-1$
			for (Iterator iter = qualifiers.iterator(); iter.hasNext();)
			{
				X509PolicyQualifierInfo qualifier = (X509PolicyQualifierInfo) iter.next();
				// Each qualifier prints with a deeper prefix so its lines nest under the policy.
				qualifier.toString(s, prefix + StringTable.getString(2060)); //$NON-NLS-1$
			}
			s.append(StringTable.getString(2032) + prefix + StringTable.getString(2270)); //$NON-NLS-1$
		}
	}

	public String toString()
	{
		StringBuffer s = new StringBuffer();
		toString(s, ""); //$NON-NLS-1$
		return s.toString();
	}

	private void populate(PolicyInformation policyInformation) throws X509Exception
	{
		oid = policyInformation.getPolicyIdentifier().toString();

		PolicyQualifiers policyQualifiers = policyInformation.getPolicyQualifiers();
		// A missing qualifier sequence leaves the list empty; an unregistered qualifier OID makes
		// getInstance throw and aborts construction.
		if (policyQualifiers != null)
		{
			for (int a = 0; a < policyQualifiers.size(); a++)
			{
				qualifiers.add(X509PolicyQualifierInfo.getInstance(policyQualifiers.get(a)));
			}
		}
	}

	private PolicyInformation buildPolicyInformation() throws X509Exception
	{
		PolicyInformation policyInformation = new PolicyInformation();
		policyInformation.setPolicyIdentifier(oid);

		// The qualifier sequence is set only when the list is non-empty, so an empty list encodes
		// as a bare policy identifier.
		if (qualifiers.size() > 0)
		{
			PolicyQualifiers policyQualifiers = new PolicyQualifiers();
			for (Iterator i = qualifiers.iterator(); i.hasNext();)
			{
				X509PolicyQualifierInfo qualifierInfo = (X509PolicyQualifierInfo) i.next();
				try
				{
					policyQualifiers.add(qualifierInfo.getPolicyQualifierInfo());
				}
				catch (EncodingException ex)
				{
					String message = StringTable.getString(13780) + qualifierInfo; //$NON-NLS-1$
					logger.error(message, ex);
					throw new X509Exception(message, ex);
				}
			}
			policyInformation.setPolicyQualifiers(policyQualifiers);
		}
		return policyInformation;
	}
}
