package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CommonRulesType;

/**
 * 
 * Common rules
 *
 */

public class ETSICommonRules {

    private ETSISignerAndVerifierRules signerAndVerifierRules;
    private ETSISigningCertTrustCondition signingCertTrustCondition;
    private ETSITimestampTrustCondition timeStampTrustCondition;
    private ETSIAttributeTrustCondition attributeTrustCondition;
    private ETSIAlgorithmConstraintSet  algorithmConstraintSet;
    private ETSISignPolExtensions extensions;
    
    private CommonRulesType jaxbRules;
    
    /**
     * Each part of the schema object is wrapped only when present, so absent parts stay null here
     * and later build no element; the extensions are not read in this constructor.
     */
    ETSICommonRules(CommonRulesType jaxbRules) throws ETSISignaturePolicyException
    {
        if (jaxbRules.getSignerAndVerifierRules() != null)
            signerAndVerifierRules = new ETSISignerAndVerifierRules(jaxbRules.getSignerAndVerifierRules());
        if (jaxbRules.getSigningCertTrustCondition() != null)
            signingCertTrustCondition = new ETSISigningCertTrustCondition(jaxbRules.getSigningCertTrustCondition());
        if (jaxbRules.getTimeStampTrustCondition() != null)
            timeStampTrustCondition = new ETSITimestampTrustCondition(jaxbRules.getTimeStampTrustCondition());
        if (jaxbRules.getRoleTrustCondition() != null)
            attributeTrustCondition = new ETSIAttributeTrustCondition(jaxbRules.getRoleTrustCondition());
        if (jaxbRules.getAlgorithmConstraintSet() != null) {
            this.algorithmConstraintSet = new ETSIAlgorithmConstraintSet(jaxbRules.getAlgorithmConstraintSet());
        }
        
        // Keeping the source object makes the first call to toJaxb() return it unchanged, so any setter
        // used after this has no effect on toJaxb() until clearCache() is called.
        this.jaxbRules = jaxbRules;
    }
    
    /**
     * An empty rule set for building a policy in code; every part starts null and toJaxb() builds a
     * fresh schema object on first use.
     */
    public ETSICommonRules()
    {
        
    }
    
    /**
     * Builds the schema object once and caches it; later calls return the same instance until
     * clearCache() clears it, even if setters have been called since then.
     */
    CommonRulesType toJaxb() throws ETSISignaturePolicyException
    {
        if(jaxbRules!=null){
        	return this.jaxbRules;
        }
        
        jaxbRules = new CommonRulesType();
        
        // The parts are converted in this order, and a part's toJaxb() exception leaves jaxbRules set
        // to a half-filled object that later calls will return.
        if (this.signerAndVerifierRules != null)
        	jaxbRules.setSignerAndVerifierRules(this.signerAndVerifierRules.toJaxb());
        
        if (this.signingCertTrustCondition != null) {
        	jaxbRules.setSigningCertTrustCondition(this.signingCertTrustCondition.toSigningCertTrustConditionType());
        }else {
        	// Setting null explicitly keeps the element out of the output when the condition is
        	// absent.
        	jaxbRules.setSigningCertTrustCondition(null);
		}
        
        if (this.timeStampTrustCondition != null) {
        	jaxbRules.setTimeStampTrustCondition(this.timeStampTrustCondition.toJaxb());	
        }else {
        	jaxbRules.setTimeStampTrustCondition(null);
		}
        
        if (this.attributeTrustCondition != null) {
        	jaxbRules.setRoleTrustCondition(this.attributeTrustCondition.toJaxb());    	
        }else {
        	jaxbRules.setRoleTrustCondition(null);
		}
        
    	if (this.algorithmConstraintSet != null) {
    		jaxbRules.setAlgorithmConstraintSet(this.algorithmConstraintSet.toJaxb());
    	}
    	

    	return jaxbRules;
    	        
    }
    
	/**
	 * @return the signerAndVeriferRules
	 */
	public ETSISignerAndVerifierRules getSignerAndVeriferRules() {
		return signerAndVerifierRules;
	}

	/**
	 * @param signerAndVeriferRules the signerAndVeriferRules to set
	 */
	public void setSignerAndVeriferRules(ETSISignerAndVerifierRules signerAndVeriferRules) {
		this.signerAndVerifierRules = signerAndVeriferRules;
	}

	public ETSISigningCertTrustCondition getSigningCertTrustCondition() {
		return signingCertTrustCondition;
	}

	/**
	 * @param signingCertTrustCondition
	 *            the signingCertTrustCondition to set
	 */
	public void setSigningCertTrustCondition(ETSISigningCertTrustCondition signingCertTrustCondition) {
		this.signingCertTrustCondition = signingCertTrustCondition;
	}

	/**
	 * @return the timeStampTrustCondition
	 */
	public ETSITimestampTrustCondition getTimeStampTrustCondition() {
		return timeStampTrustCondition;
	}

	/**
	 * @param timeStampTrustCondition the timeStampTrustCondition to set
	 */
	public void setTimeStampTrustCondition(ETSITimestampTrustCondition timeStampTrustCondition) {
		this.timeStampTrustCondition = timeStampTrustCondition;
	}

	/**
	 * @return the attributeTrustCondition
	 */
	public ETSIAttributeTrustCondition getAttributeTrustCondition() {
		return attributeTrustCondition;
	}

	/**
	 * @param attributeTrustCondition the attributeTrustCondition to set
	 */
	public void setAttributeTrustCondition(ETSIAttributeTrustCondition attributeTrustCondition) {
		this.attributeTrustCondition = attributeTrustCondition;
	}

	/**
	 * @return the algorithmConstraintSet
	 */
	public ETSIAlgorithmConstraintSet getAlgorithmConstraintSet() {
		return algorithmConstraintSet;
	}

	/**
	 * @param algorithmConstraintSet the algorithmConstraintSet to set
	 */
	public void setAlgorithmConstraintSet(ETSIAlgorithmConstraintSet algorithmConstraintSet) {
		this.algorithmConstraintSet = algorithmConstraintSet;
	}

	/**
	 * @return the signPolExtensions
	 */
	public ETSISignPolExtensions getExtensions() {
		return extensions;
	}

	/**
	 * @param extensions
	 *            the signPolExtensions to set
	 */
	public void setExtensions(ETSISignPolExtensions extensions) {
		this.extensions = extensions;
	}

    /**
     * Must be called after any setter so the next toJaxb() rebuilds from the current fields instead of
     * returning the stale cached object.
     */
    public void clearCache() {
        jaxbRules = null;
    }
	
}
