/*
 * Checks a certificate chain against the trust trees of an ITrustCondition and remembers which
 * trust point accepted it. When the last certificate of the chain is not self-issued, the first
 * trust point that is that certificate or its issuer gives the starting index. Each trust point
 * from that index on is then asked whether the chain complies, and the first certificate's key
 * size is checked. lastTrustCert is reset on every call and read back through getLastTrustCert.
 */
package br.com.jalvalor.ades.xades;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.ETSICertTrustPoint;
import br.com.jalvalor.ades.xades.signingpolicy.ETSICertificateTrustTrees;
import br.com.jalvalor.ades.cades.signingpolicy.InvalidCertificateChainException;
import br.com.jalvalor.ades.cades.NotCompleteCertificateChainException;
import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;

/**
 * Classe que verifica se a cadeia respeita as regras de confianca (da politica XML).
 * 
 */
public class TrustConditionVerifier
{
    private ITrustCondition condition;
    /**
     * Trust point certificate matched by the last check, or null. It can be set by the anchor
     * search even when the call then returns false.
     */
    private X509CertificateImpl lastTrustCert;

    public TrustConditionVerifier(ITrustCondition condition)
    {
        if(condition == null) throw new IllegalArgumentException(StringTable.decode(72203));
        this.condition = condition;
    }

    public boolean checkChainCompliance(X509CertificateImpl[] chain, BigInteger ETSIKeySize, boolean verifyCRL) throws NotCompleteCertificateChainException, InvalidCertificateChainException,
	    UnsuportedAlgorithmException
    {
	lastTrustCert = null;
	if(chain == null || chain.length == 0) throw new IllegalArgumentException(StringTable.decode(72133));
	
	ETSICertificateTrustTrees rules = condition.getTrustConditionRules();
	
	// The last array entry is treated as the top of the chain, the certificate nearest a trust
	// point.
	X509CertificateImpl targetCertificate = chain[chain.length - 1];
	
	// As subordinadas confiaveis poderao existir ao mesmo tempo em diferentes regras
	int lastMatchIndex = 0;
	List trustPoints = rules.getCertTrustPoints();
	
	// For a self-issued top (subject equals issuer), the search is skipped and compliance is tried
	// from index 0.
	if(!targetCertificate.getSubject().equals(targetCertificate.getIssuer()))
	{
	    boolean foundRoot = false;
	    
	    BigInteger lastPathLenConstraint = BigInteger.valueOf(-1);
	    for(int po = 0; po < trustPoints.size(); po++)
	    {
		ETSICertTrustPoint trustPoint = (ETSICertTrustPoint) trustPoints.get(po);
		
		X509CertificateImpl tpCert = trustPoint.getTrustPoint();
		    
		// Matches when the top is the trust point itself or was issued by it, comparing subject
		// names only.
		if(targetCertificate.getSubject().equals(tpCert.getSubject()) || targetCertificate.getIssuer().equals(tpCert.getSubject()))
		{
		    foundRoot = true;
		    
		    // If the top is the trust point certificate itself, lastMatchIndex stays 0 and
		    // lastTrustCert stays null.
		    if(!targetCertificate.equals(tpCert))
		    {
			lastMatchIndex = po;
			lastTrustCert = tpCert;
		    }
		    
		    // Terminou a verificacao
		    break;
		}

		BigInteger currentPathLenConstraint = trustPoint.getPathLenConstraint();
		if(currentPathLenConstraint != null)
		{
		    // Keeps the largest constraint seen before a match: constraints 1 then 3 leave 3; -1
		    // means none was seen.
		    lastPathLenConstraint = lastPathLenConstraint.compareTo(currentPathLenConstraint) < 0 ? currentPathLenConstraint : lastPathLenConstraint;
		}
	    }
	    
	    // Nao achou o emissor nas TAs. Entao a cadeia eh incompleta.
	    if(!foundRoot)
	    {
		// Caso exista alguma restricao do path be menor que o tamanho da cadeia e nao tenha achado a TA, esta regra nao eh compativel com esta cadeia.
		if(lastPathLenConstraint.compareTo(BigInteger.ZERO) >= 0 && chain.length-1 >= lastPathLenConstraint.intValue()) return false;
		
		// Reached when no trust point matched and no constraint rules the chain out. Example: with
		// largest constraint 3 and chain length 5, 4 >= 3 returns false above; with chain length
		// 3, 2 < 3 and this line throws.
		throw new NotCompleteCertificateChainException(rules.getTrustPoints());
	    }
	}
	
	boolean result = false;
	
	// The first trust point whose isCompliant accepts the chain wins; trust points before the
	// matched index are not tried.
	for(int po = lastMatchIndex; po < trustPoints.size(); po++)
	{
	    ETSICertTrustPoint trustPoint = (ETSICertTrustPoint) trustPoints.get(po);
	    if(trustPoint.isCompliant(chain, verifyCRL))
	    {
		// A cadeia esta em conformidade com ao menos uma regra
		result = true;
		lastTrustCert = trustPoint.getTrustPoint();
		break;
	    }
	}
	
	// Verifica se o requisito de tamanho da chave foi obedecido
	try
	{
	    if(result && ETSIKeySize != null)
	    {
		int weakestKeyLengthInChain = getKeySize(chain[0].getPublicKey());
		
		// Example: a 1024-bit key against a required 2048 throws, while 2048 or more passes.
		if(weakestKeyLengthInChain < ETSIKeySize.intValue())
		{
		    throw new InvalidCertificateChainException(StringTable.decode(72154) + ETSIKeySize);
		}
	    }
	}catch(GeneralSecurityException gse)
	{
	    // A key spec that cannot be read is reported as the same key-size failure.
	    throw new InvalidCertificateChainException(StringTable.decode(72154) + ETSIKeySize);
	}
	return result;
    }
    
    
    /**
     * Size in bits: the modulus bit length for a key read as RSAPublicKeySpec, the curve field
     * size for one read as ECPublicKeySpec, and 0 when neither algorithm name matches, which fails
     * any positive requirement.
     */
    private int getKeySize(PublicKey pubKey) throws GeneralSecurityException
    {
	int size = 0;
	if(pubKey.getAlgorithm().equalsIgnoreCase(StringTable.decode(1078)))
	{
	    RSAPublicKeySpec ks;
	    ks = CryptoFactory.getFactory().createKeyFactory(StringTable.decode(1078), StringTable.decode(-28461)).getKeySpec(pubKey, RSAPublicKeySpec.class);
	    size = ks.getModulus().bitLength();
	}
	else if(AlgorithmMap.getInstance().getAlgorithm(pubKey.getAlgorithm()).equalsIgnoreCase(StringTable.decode(29481)))
	{	
	    ECPublicKeySpec ks;
	    ks = CryptoFactory.getFactory().createKeyFactory(StringTable.decode(29481), StringTable.decode(72200))
		    .getKeySpec(pubKey, ECPublicKeySpec.class);
	    size = ks.getParams().getCurve().getField().getFieldSize();
	}
	
	return size;
    }

    
    public X509CertificateImpl getLastTrustCert()
    {
	return this.lastTrustCert;
    }
    
    public ITrustCondition getRules()
    {
	return condition;
    }
}
