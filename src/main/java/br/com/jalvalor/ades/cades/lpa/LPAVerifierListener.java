/*
 * Builds a fixed group of signature policies from an approved policy list. For each entry with an
 * ASN.1 policy URI, it downloads the policy, parses and checks it, and compares the download
 * against the digest in the list before handing the policies to the superclass. Adding policies is
 * refused afterwards, so the group changes only by building a new listener.
 */
package br.com.jalvalor.ades.cades.lpa;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.GroupOfPAsVerifierListener;
import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.PolicyBasedCadesVerifier;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.asn1.DecodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Listener for LPA
 * 
 *
 */
public class LPAVerifierListener extends GroupOfPAsVerifierListener
{
    /**
     * Number of retries after the first failed download, so each policy gets up to five attempts.
     */
    public static final int DOWNLOAD_RETRY_LIMIT  = 4;
    /**
     * Seconds slept between download attempts.
     */
    public static final int WAITING_TIME = 1;
    private ListaPAsAprovadas lpa;
    
    public LPAVerifierListener(ListaPAsAprovadas lpa) throws IOException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException, LPAException, NoSuchAlgorithmException
    {
	super(loadPolicies(lpa));
	
	setLpa(lpa);
    }
    
    public LPAVerifierListener(String lpaURL) throws IOException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException, LPAException, DecodingException, NoSuchAlgorithmException
    {
	this(new ListaPAsAprovadas(lpaURL));
    }
    

    private static List loadPolicies(ListaPAsAprovadas lpa)  throws IOException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException, LPAException, NoSuchAlgorithmException
    {
	ArrayList policies = new ArrayList();
	
	ArrayList pi = lpa.getPolicyInfos();
	
	if(pi != null)
	{
	    for(int i = 0; i< pi.size(); i++)
	    {
		PolicyInformation policyInfo = (PolicyInformation)pi.get(i);
		
		PolicyInformation.PolicyURIAndDigest uriDigest = policyInfo.getASN1PolicyURIAndDigest();
		
		// Entries without an ASN.1 policy URI and digest are skipped entirely.
		if(uriDigest != null)
		{
		    byte[] policyData = null;
		    String uri = uriDigest.getURI();
		    int retries = 0;
		    
		    while(true)
		    {
			try 
			{
			    policyData = PolicyBasedCadesVerifier.loadPolicyViaHTTP(uri);
			    break;
			}catch(IOException e)
			{
			    // An IOException after four retries is rethrown. An interrupted sleep is ignored
			    // and the retry still happens. Example: four failures followed by a success wait
			    // about four seconds in total.
			    if(retries < DOWNLOAD_RETRY_LIMIT)
			    {
				retries ++;
				try
				{
				    Thread.sleep(WAITING_TIME * 1000L);
				}catch(InterruptedException ie) {}
			    }
			    else throw e;
			}
		    }
		    
		    ETSISignaturePolicy newPolicy = new ETSISignaturePolicy(policyData);
		    
		    newPolicy.setPolicyURL(uri);
		    // The policy is parsed and checked before its hash is compared. A digest mismatch on
		    // any entry fails the whole load, not just that entry.
		    PolicyBasedCadesVerifier.checkPolicy(newPolicy);
		    
		    // Verificar hash
		    if(!Arrays.equals(PolicyInformation.calculateHash(new ByteArrayInputStream(policyData), uriDigest.getHashOID()), uriDigest.getDigest()))
		    {
			throw new LPAException(StringTable.decode(111189) + uri + StringTable.decode(33));
		    }
		    
		    policies.add(newPolicy);
		}
	    }
	}
	
	return policies;
    }
    
    /**
     * Always false, which keeps the loaded policies fixed.
     */
    @Override
    public boolean addNewPolicy(ETSISignaturePolicy policy)
    {
	return false;
    }

    @Override
    public boolean isAcceptNewPolicies()
    {
	return false;
    }

    @Override
    public void setAcceptNewPolicies(boolean acceptNewPolicies)
    {
    }

    public ListaPAsAprovadas getLpa()
    {
        return lpa;
    }

    private void setLpa(ListaPAsAprovadas lpa)
    {
        this.lpa = lpa;
    }
}
