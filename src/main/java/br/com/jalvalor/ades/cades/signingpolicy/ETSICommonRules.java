/*
 * Wraps the common-rules part of a signature policy and converts between the ASN.1 CommonRules
 * object and one optional wrapper per component: signer and verifier rules, the
 * signing-certificate, timestamp and attribute trust conditions, algorithm constraints and policy
 * extensions. The package constructor fills the wrappers from a decoded CommonRules and keeps that
 * object as a cache. toAsn1 and getEncoded return the cache when it is present and otherwise
 * rebuild it from the wrappers. Setters change only the wrappers, so clearCache must be called
 * after edits for them to reach the encoded output.
 */
package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.CommonRules;
import br.com.jalvalor.asn1.EncodingException;

public class ETSICommonRules
{

	/**
	 * Each component field stays null when the source lacks it or no setter has supplied it, and
	 * toAsn1 then leaves that part out.
	 */
	private ETSISignerAndVerifierRules signerAndVerifierRules;
	private ETSISigningCertTrustCondition signingCertTrustCondition;
	private ETSITimestampTrustCondition timeStampTrustCondition;
	private ETSIAttributeTrustCondition attributeTrustCondition;
	private ETSIAlgorithmConstraintSet algorithmConstraintSet;
	private ETSISignPolExtensions extensions;
	/**
	 * Cached ASN.1 form, set by the decoding constructor or the first toAsn1 call and reset only
	 * by clearCache.
	 */
	private CommonRules commonRules;

	/**
	 * Only components that the has... tests report present are wrapped; a failing wrapper
	 * constructor propagates its ETSISignaturePolicyException before the cache is stored.
	 */
	ETSICommonRules(CommonRules commonRules) throws ETSISignaturePolicyException
	{
		if (commonRules.hasSignerAndVeriferRules())
		{
			this.signerAndVerifierRules = new ETSISignerAndVerifierRules(commonRules.getSignerAndVeriferRules());
		}
		if (commonRules.hasSigningCertTrustCondition())
		{
			this.signingCertTrustCondition = new ETSISigningCertTrustCondition(commonRules.getSigningCertTrustCondition());
		}
		if (commonRules.hasTimeStampTrustCondition())
		{
			this.timeStampTrustCondition = new ETSITimestampTrustCondition(commonRules.getTimeStampTrustCondition());
		}
		if (commonRules.hasAttributeTrustCondition())
		{
			this.attributeTrustCondition = new ETSIAttributeTrustCondition(commonRules.getAttributeTrustCondition());
		}
		if (commonRules.hasAlgorithmConstraintSet())
		{
			this.algorithmConstraintSet = new ETSIAlgorithmConstraintSet(commonRules.getAlgorithmConstraintSet());
		}
		if (commonRules.hasSignPolExtensions())
		{
			this.extensions = new ETSISignPolExtensions(commonRules.getSignPolExtensions());
		}
		this.commonRules = commonRules;
	}

	/**
	 * All components start null, so calling toAsn1 right away yields an empty CommonRules.
	 */
	public ETSICommonRules()
	{
		;
	}

	/**
	 * A cached object is returned as it is, even if setters ran after it was made.
	 */
	CommonRules toAsn1() throws ETSISignaturePolicyException
	{
		if (this.commonRules != null)
		{
			return this.commonRules;
		}

		// The cache is assigned before the components are added, so if a build call throws, the
		// partly filled object stays cached until clearCache runs.
		this.commonRules = new CommonRules();

		if (this.signerAndVerifierRules != null)
		{
			this.commonRules.setSignerAndVeriferRules(this.signerAndVerifierRules.buildSignerAndVerifierRules());
		}

		if (this.signingCertTrustCondition != null)
		{
			this.commonRules.setSigningCertTrustCondition(this.signingCertTrustCondition.buildSigningCertTrustCondition());
		}

		if (this.timeStampTrustCondition != null)
		{
			this.commonRules.setTimeStampTrustCondition(this.timeStampTrustCondition.toAsn1());
		}

		if (this.attributeTrustCondition != null)
		{
			this.commonRules.setAttributeTrustCondition(this.attributeTrustCondition.toAsn1());
		}
		
		if (this.algorithmConstraintSet != null)
		{
			this.commonRules.setAlgorithmConstraintSet(this.algorithmConstraintSet.toAsn1());
		}

		// An empty extensions collection is treated like a missing one, since the ASN.1 type
		// requires one or more entries.
		if (this.extensions != null && this.extensions.size() > 0)
		{
			this.commonRules.setSignPolExtensions(this.extensions.getSignPolExtensions());
		}

		return this.commonRules;
	}

	public ETSISignerAndVerifierRules getSignerAndVeriferRules()
	{
		return signerAndVerifierRules;
	}

	public void setSignerAndVeriferRules(ETSISignerAndVerifierRules signerAndVerifierRules)
	{
		this.signerAndVerifierRules = signerAndVerifierRules;
	}

	public ETSISigningCertTrustCondition getSigningCertTrustCondition()
	{
		return signingCertTrustCondition;
	}

	public void setSigningCertTrustCondition(ETSISigningCertTrustCondition signingCertTrustCondition)
	{
		this.signingCertTrustCondition = signingCertTrustCondition;
	}

	public ETSITimestampTrustCondition getTimeStampTrustCondition()
	{
		return timeStampTrustCondition;
	}

	public void setTimeStampTrustCondition(ETSITimestampTrustCondition timeStampTrustCondition)
	{
		this.timeStampTrustCondition = timeStampTrustCondition;
	}

	public ETSIAttributeTrustCondition getAttributeTrustCondition()
	{
		return attributeTrustCondition;
	}

	public void setAttributeTrustCondition(ETSIAttributeTrustCondition attributeTrustCondition)
	{
		this.attributeTrustCondition = attributeTrustCondition;
	}

	public ETSIAlgorithmConstraintSet getAlgorithmConstraintSet()
	{
		return algorithmConstraintSet;
	}

	public void setAlgorithmConstraintSet(ETSIAlgorithmConstraintSet algorithmConstraintSet)
	{
		this.algorithmConstraintSet = algorithmConstraintSet;
	}

	public ETSISignPolExtensions getExtensions()
	{
		return extensions;
	}

	public void setExtensions(ETSISignPolExtensions extensions)
	{
		this.extensions = extensions;
	}

	/**
	 * The bytes come from toAsn1, so they reflect the cache, and an EncodingException is rethrown
	 * wrapped in ETSISignaturePolicyException.
	 */
	public byte[] getEncoded() throws ETSISignaturePolicyException 
	{
		CommonRules commonRules = toAsn1();
		try
		{
			return commonRules.getBytes();
		} catch (EncodingException e)
		{
			throw new ETSISignaturePolicyException(StringTable.decode(-4832), e);
		}
	}
	
	/**
	 * The next toAsn1 or getEncoded call rebuilds the ASN.1 object from the current components.
	 */
	public void clearCache()
	{
		this.commonRules = null;
	}
}
