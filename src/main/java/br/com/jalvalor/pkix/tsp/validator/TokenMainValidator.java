package br.com.jalvalor.pkix.tsp.validator;

import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.x509.certstore.CertChain;

/**
 * This class validates the response from the TSA. Always use it to validate
 * tokens.
 */
public class TokenMainValidator implements TokenValidator {
    /**
     * The validators are built once per instance, so getChain can return the chain kept by the
     * certificate validator after validation.
     */
    private final TokenCertificateValidator certificateValidator = new TokenCertificateValidator();
    private final TokenESSAttributeValidator essAttributeValidator = new TokenESSAttributeValidator();
    private final TokenRequestMatchValidator requestMatchValidator = new TokenRequestMatchValidator();
    private final TokenSourceMatchValidator sourceMatchValidator = new TokenSourceMatchValidator();
    private final TokenSignatureValidator signatureValidator = new TokenSignatureValidator();
    private final TokenTsaFieldValidator tsaFieldValidator = new TokenTsaFieldValidator();
    private final TokenHashMatchValidator hashMatchValidator = new TokenHashMatchValidator();
    
    /**
     * Every check is enabled by default.
     */
    private boolean checkCertificate = true;
    private boolean checkESSAttribute = true;
    private boolean checkRequestMatch = true;
    private boolean checkSourceMatch = true;
    private boolean checkSignature = true;
    private boolean checkTsaField = true;
    private boolean checkHash = true;

    /**
     * Validates the token with each enabled validator, in this order:
     * certificate, signature, ESS attribute, request match, source match,
     * hash, TSA field.<br>
     *
     * To disable certain validations,
     * see {@link #setCheckCertificate(boolean)}, {@link #setCheckESSAttribute(boolean)},
     * {@link #setCheckHash(boolean)}, {@link #setCheckRequestMatch(boolean)},
     * {@link #setCheckSignature(boolean)}, {@link #setCheckSourceMatch(boolean)},
     * {@link #setCheckTsaField(boolean)}
     *  
     * @param token
     *            source TST token
     * @param params
     *            validation parameters
     * @throws ValidatorException
     *             if one of validator exceptions was thrown.
     * 
     */
    @Override
    public void validateToken(TSPToken token, TokenValidatorParams params) throws ValidatorException {
        // validate certificate
        if (checkCertificate) {
            // The certificate is checked first, and the chain it builds is what getChain returns
            // afterwards.
            certificateValidator.validateToken(token, params);
        }

        // check signature
        if (checkSignature) {
            // The signature is checked before the attribute and field checks, so those later
            // checks only run on a token whose signature has been verified.
            signatureValidator.validateToken(token, params);
        }

        // check ESS attribute
        if (checkESSAttribute) {
            essAttributeValidator.validateToken(token, params);
        }

        // check request compatibility
        if (checkRequestMatch) {
            requestMatchValidator.validateToken(token, params);
        }

        // check source compatibility
        if (checkSourceMatch) {
            sourceMatchValidator.validateToken(token, params);
        }

        // check hash match
        if (checkHash) {
            hashMatchValidator.validateToken(token, params);
        }
        
        // check TSA field match
        if (checkTsaField) {
            tsaFieldValidator.validateToken(token, params);
        }
    }

    /**
     * Gets isCheckCertificate flag
     * 
     * @return isCheckCertificate value
     */
    public boolean isCheckCertificate() {
        return checkCertificate;
    }

    /**
     * Gets isCheckESSAttribute flag
     * 
     * @return isCheckESSAttribute value
     */
    public boolean isCheckESSAttribute() {
        return checkESSAttribute;
    }

    /**
     * Gets isCheckRequestMatch flag
     * 
     * @return isCheckRequestMatch value
     */
    public boolean isCheckRequestMatch() {
        return checkRequestMatch;
    }

    /**
     * Gets isCheckSignature flag
     * 
     * @return isCheckSignature value
     */
    public boolean isCheckSignature() {
        return checkSignature;
    }

    /**
     * Gets isCheckSourceMatch flag
     * 
     * @return isCheckSourceMatch value
     */
    public boolean isCheckSourceMatch() {
        return checkSourceMatch;
    }

    /**
     * Gets isCheckTsaField flag
     * 
     * @return isCheckTsaField value
     */
    public boolean isCheckTsaField() {
        return checkTsaField;
    }

    /**
     * Gets isCheckHash flag
     * 
     * @return checkHash value
     */
    public boolean isCheckHash() {
        return checkHash;
    }

    /**
     * Sets check certificate flag
     * 
     * @param value
     *            value of flag to set
     */
    public void setCheckCertificate(boolean value) {
        this.checkCertificate = value;
    }

    /**
     * Sets check ESSAttribute flag
     * 
     * @param value
     *            value of flag to set
     */
    public void setCheckESSAttribute(boolean value) {
        this.checkESSAttribute = value;
    }

    /**
     * Sets check request compatibility flag
     * 
     * @param value
     *            value of flag to set
     */
    public void setCheckRequestMatch(boolean value) {
        this.checkRequestMatch = value;
    }

    /**
     * Sets check signature flag
     * 
     * @param value
     *            value of flag to set
     */
    public void setCheckSignature(boolean value) {
        this.checkSignature = value;
    }

    /**
     * Sets check source compatibility flag
     * 
     * @param value
     *            value of flag to set
     */
    public void setCheckSourceMatch(boolean value) {
        this.checkSourceMatch = value;
    }

    /**
     * Sets check TSA info match flag
     * 
     * @param value
     *            value of flag to set
     */
    public void setCheckTsaField(boolean value) {
        this.checkTsaField = value;
    }

    /**
     * Sets check hash flag
     * 
     * @param value
     *            value of flag to set
     */
    public void setCheckHash(boolean value) {
        this.checkHash = value;
    }

	/**
	 * Returns certificate chain that was verified. 
	 * 
	 * @return the chain from the certificate validator, or null if the
	 *         certificate check is disabled
	 */
	public CertChain getChain() {
		// The chain is returned only when certificate checking is enabled; it reflects the latest
		// validated token.
		return checkCertificate
			? certificateValidator.getChain()
			: null;
	}
}
