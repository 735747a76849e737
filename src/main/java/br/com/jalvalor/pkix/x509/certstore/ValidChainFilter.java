/*
 * Filters certificate chains by validating each one with fixed parameters. Chains that validate
 * are accepted; chains that throw ValidatorException are logged and rejected. An optional
 * validator given at construction is installed on each chain before validation. Without one, the
 * chain's validator is left untouched.
 */
package br.com.jalvalor.pkix.x509.certstore;

import stringdecoder.StringTable;

import org.apache.log4j.Category;

public class ValidChainFilter implements CertChainFilter
{
    private static final Category logger = Category.getInstance(ValidChainFilter.class.getName());

    private final CertificateValidationParams params;
    private final CertChainValidator validator;
    
    public ValidChainFilter(CertificateValidationParams params)
    {
        this.params = params;
        this.validator = null;
    }
    
    public ValidChainFilter(CertificateValidationParams params, CertChainValidator validator)
    {
        this.params = params;
        this.validator = validator;
    }
    
    public boolean accepted(CertChain certChain)
    {
        try
        {
            if(this.validator != null)
            {
                // This changes the chain passed in, so the validator stays set on it after
                // filtering.
                certChain.setValidator(validator);
            }
            
            certChain.validate(params);
            return true;
        }
        catch(ValidatorException ex)
        {
            logger.error(StringTable.get(252479), ex);
            return false;
        }
    }
}
