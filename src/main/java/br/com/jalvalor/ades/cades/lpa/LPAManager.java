/*
 * Holds an approved policy list loaded from a URL and the verifier listener built from it, and
 * replaces both once the list's next-update date has passed.
 */
package br.com.jalvalor.ades.cades.lpa;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.PolicyBaseVerificationException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISecurityException;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import br.com.jalvalor.asn1.DecodingException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.log4j.Logger;

public class LPAManager
{
    private static final Logger logger = Logger.getLogger(LPAManager.class.getName());

    private ListaPAsAprovadas lpa;
    private LPAVerifierListener listener;
    private String lpaURL;
    
    public LPAManager(String lpaURL) throws DecodingException, LPAException, IOException, NoSuchAlgorithmException, ETSISignaturePolicyException, ETSISecurityException, PolicyBaseVerificationException
    {
	if(lpaURL == null) throw new IllegalArgumentException(StringTable.decode(118210));
	
	this.lpa =  new ListaPAsAprovadas(lpaURL);
	this.listener = new LPAVerifierListener(lpa);
	this.lpaURL = lpaURL;
    }
    
    /**
     * Synchronized so that only one caller at a time can check and refresh. A reload is adopted
     * only if its next update is later than the current one, for example yesterday versus
     * tomorrow. Otherwise, or if loading throws and the failure is logged, the existing listener
     * is returned, so callers still get the last good listener.
     */
    public synchronized LPAVerifierListener getVerifierListener()
    {
	if(lpa.getNextUpdate().before(new Date()))
	{
	    try
	    {
		ListaPAsAprovadas tmp = new ListaPAsAprovadas(lpaURL);
		if(tmp.getNextUpdate().after(lpa.getNextUpdate()))
		{
		    lpa = tmp;
		    listener = new LPAVerifierListener(lpa);
		}
	    }catch(Exception e)
	    {
		logger.fatal(StringTable.decode(118171) + e.getMessage() + StringTable.decode(33), e);
	    }
	}
	
	return listener;
    }
  
}
