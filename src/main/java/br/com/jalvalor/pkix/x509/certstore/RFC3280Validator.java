/*
 * Runs a certificate chain through a fixed series of checks. Trust comes first, then signatures,
 * basic constraints, key usage, name constraints, policies and certificate status, each done by
 * its own validator. Every check has a boolean flag, true by default, with a setter and getter;
 * clearing a flag skips that step. No exception is caught, so validate stops at the first step
 * that throws and later checks do not run on a chain that has already failed.
 */
package br.com.jalvalor.pkix.x509.certstore;

public class RFC3280Validator implements CertChainValidator
{

    /**
     * The sub-validators are created once per instance and reused by every validate call on it.
     */
    private final BasicConstraintsValidator basicConstraints = new BasicConstraintsValidator();
    private final KeyUsageValidator keyUsage = new KeyUsageValidator();
    private final NameConstraintsValidator nameConstraints = new NameConstraintsValidator();
    private final PolicyValidator policy = new PolicyValidator();
    private final SignatureValidator signature = new SignatureValidator();
    private final CertificateStatusValidator certificateStatus = new CertificateStatusValidator();
    /**
     * When cleared, untrusted chains go on to the remaining checks instead of being rejected up
     * front.
     */
    private boolean requireTrustedFlag = true;
    private boolean checkSignatureFlag = true;
    private boolean checkBasicConstraintsFlag = true;
    private boolean checkKeyUsageFlag = true;
    private boolean checkNameConstraintsFlag = true; 
    private boolean checkPolicyFlag = true;
    private boolean checkStatusFlag = true;
        
    public void validate(CertChain certChain, CertificateValidationParams params) throws ValidatorException
    {
        if(requireTrustedFlag && !certChain.isTrusted())
        {
            // The certificate reported is the last one in the chain, at index size() - 1; for a
            // three-certificate chain that is index 2.
            throw new RootCertNotTrustedException(certChain.getCert(certChain.size() - 1));
        }
        
        if(checkSignatureFlag)
        {
            signature.validate(certChain, params);
        }
        if(checkBasicConstraintsFlag)
        {
            basicConstraints.validate(certChain, params);
        }    
        if(checkKeyUsageFlag)
        {
            keyUsage.validate(certChain, params);
        }
        if(checkNameConstraintsFlag)
        {
            nameConstraints.validate(certChain, params);
        }
        if(checkPolicyFlag)
        {
            policy.validate(certChain, params);
        }
        if(checkStatusFlag)
        {
            certificateStatus.validate(certChain, params);
        }        
    }

    public void setRequireTrusted(boolean flag)
    {
        this.requireTrustedFlag = flag;
    }
    
    public boolean isRequireTrusted()
    {
        return this.requireTrustedFlag;
    }
    
    public void setCheckSignature(boolean flag)
    {
        this.checkSignatureFlag = flag;
    }
    
    public boolean isCheckSignature()
    {
        return this.checkSignatureFlag;
    }
    
    public void setCheckBasicConstraints(boolean flag)
    {
        this.checkBasicConstraintsFlag = flag;
    }
    
    public boolean isCheckBasicConstraints()
    {
        return this.checkBasicConstraintsFlag;
    }
    
    public void setCheckKeyUsage(boolean flag)
    {
        this.checkKeyUsageFlag = flag;
    }
    
    public boolean isCheckKeyUsage()
    {
        return this.checkKeyUsageFlag;
    }

    public void setCheckNameConstraints(boolean flag)
    {
        this.checkNameConstraintsFlag = flag;
    }

    public boolean isCheckNameConstraints()
    {
        return this.checkNameConstraintsFlag;
    }
    
    public void setCheckPolicy(boolean flag)
    {
        this.checkPolicyFlag = flag;
    }

    public boolean isCheckPolicy()
    {
        return this.checkPolicyFlag;
    }
    
    public void setCheckStatus(boolean flag)
    {
        this.checkStatusFlag = flag;
    }

    public boolean isCheckStatus()
    {
        return this.checkStatusFlag;
    }
}
