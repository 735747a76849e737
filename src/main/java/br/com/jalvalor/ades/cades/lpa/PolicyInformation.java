/*
 * Models one entry of an approved policy list: its name, field of application, signing period,
 * optional revocation date, and the URI plus digest of its textual, ASN.1 and XML policy
 * documents. An entry is built either from a decoded SignaturePolicyEntry, taking its digests as
 * given, or from plain values, in which case digests are computed by downloading the URIs.
 * getPolicyInfo turns the entry back into a SignaturePolicyEntry. identify matches a parsed policy
 * to the entry by hashing its encoding and comparing the result with the stored ASN.1 digest.
 */
package br.com.jalvalor.ades.cades.lpa;

import signing.policy2.SignaturePolicyDigests;
import signing.policy2.SignaturePolicyEntry;
import signing.policy2.SignaturePolicyUris;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicy;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SigningPeriod;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1UTCTime;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.X509DirectoryString;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Time;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PolicyInformation
{
    /**
     * OID of the SHA1 hash algorithm
     */
    public static final String SHA1_ALG_OID = "1.3.14.3.2.26";
    
    private X509DirectoryString policyName;
    private X509DirectoryString fieldOfApplication;
    private Date notBefore;
    private Date notAfter;
    private Date revocationDate;
    
    /**
     * The textual entry is set by both construction paths, while the ASN.1 and XML entries may
     * stay null.
     */
    private PolicyURIAndDigest textualPolicy;
    private PolicyURIAndDigest asn1Policy;
    private PolicyURIAndDigest xmlPolicy;

    public PolicyInformation(SignaturePolicyEntry sp) throws LPAException
    {
	populate(sp);
    }
    
    /**
     * Delegates with a fixed default hash algorithm identifier.
     */
    public PolicyInformation(X509DirectoryString policyName, X509DirectoryString fieldOfApplication, Date notBefore, Date notAfter, String textualPolicyURL) throws NoSuchAlgorithmException, IOException
    {
	this(policyName, fieldOfApplication, notBefore, notAfter, textualPolicyURL, StringTable.decode(152038));
    }
    
    public PolicyInformation(X509DirectoryString policyName, X509DirectoryString fieldOfApplication, Date notBefore, Date notAfter, String textualPolicyURL, String hashAlg) throws NoSuchAlgorithmException, IOException
    {
	// notAfter may be null for an open-ended period but must not precede notBefore. Building the
	// textual entry downloads the URL and hashes it, so this constructor performs network I/O and
	// can throw IOException.
	if(policyName == null || fieldOfApplication == null || notBefore == null || textualPolicyURL == null) throw new IllegalArgumentException(StringTable.decode(152006));
	
	if(notAfter != null && notBefore.after(notAfter)) throw new IllegalArgumentException(StringTable.decode(70237));
	
	this.policyName = policyName;
	this.fieldOfApplication = fieldOfApplication;
	this.notBefore = notBefore;
	this.notAfter = notAfter;
	this.textualPolicy = new PolicyURIAndDigest(textualPolicyURL, hashAlg);
    }
    
    public void setASN1PolicyURIAndDigest(PolicyURIAndDigest newPolicy)
    {
	this.asn1Policy = newPolicy;
    }
    
    public void setASN1PolicyURIAndDigest(String asnPolicyURL, String hashAlg) throws NoSuchAlgorithmException, IOException
    {
	this.asn1Policy = new PolicyURIAndDigest(asnPolicyURL, hashAlg);
    }
    
    /**
     * Downloads each present policy document again and replaces its stored digest with the new
     * hash.
     */
    public void recalculateHashs() throws NoSuchAlgorithmException, IOException
    {
	if(this.asn1Policy != null) asn1Policy.recalculateHash();
	if(this.textualPolicy != null) textualPolicy.recalculateHash();
	if(this.xmlPolicy != null) xmlPolicy.recalculateHash();
    }
    
    /**
     * An ASN.1 or XML URI without its matching digest is rejected with LPAException, while a
     * digest without a URI is ignored. The revocation date is read from whichever time form the
     * entry carries.
     */
    private void populate(SignaturePolicyEntry sp) throws LPAException
    {
	policyName = X509DirectoryString.getInstance(sp.getPolicyName());
	fieldOfApplication = X509DirectoryString.getInstance(sp.getFieldOfApplication());
	notBefore = sp.getSigningPeriod().getNotBefore().getTime();
	
	if(sp.getSigningPeriod().hasNotAfter()) notAfter = sp.getSigningPeriod().getNotAfter().getTime();

	if(sp.hasRevocationDate()) 
	{
	    Time rd = sp.getRevocationDate();
	    if(rd.isGeneralTime()) revocationDate = rd.getGeneralTime().getTime();
	    else revocationDate = rd.getUtcTime().getTime();
	}
	
	SignaturePolicyUris lpaURIs = sp.getPoliciesURI();
	
	SignaturePolicyDigests lpaDigests = sp.getPoliciesDigest();
	
	textualPolicy = new PolicyURIAndDigest(lpaURIs.getTextualPolicyURI().getText(), lpaDigests.getTextualPolicyDigest());
	
	if(lpaURIs.hasAsn1PolicyURI())
	{
	    if(!lpaDigests.hasAsn1PolicyDigest()) throw new LPAException(StringTable.decode(152052) + policyName.getString() + StringTable.decode(152073));
	    asn1Policy = new PolicyURIAndDigest(lpaURIs.getAsn1PolicyURI().getText(), lpaDigests.getAsn1PolicyDigest());
	}
	
	if(lpaURIs.hasXmlPolicyURI())
	{
	    if(!lpaDigests.hasXmlPolicyDigest()) throw new LPAException(StringTable.decode(152052) + policyName.getString() + StringTable.decode(152098));
	    xmlPolicy = new PolicyURIAndDigest(lpaURIs.getXmlPolicyURI().getText(), lpaDigests.getXmlPolicyDigest());
	}
    }

    /**
     * Reverses populate. Each digest is written with the OID that AlgorithmMap gives for the
     * stored hash identifier, and the signing period always uses GeneralizedTime.
     */
    public SignaturePolicyEntry getPolicyInfo() throws EncodingException
    {
	SignaturePolicyEntry entry = new SignaturePolicyEntry();
	
	// Nome da politica
	entry.setPolicyName(policyName.getDirectoryString());
	
	// Campo de aplicacao
	entry.setFieldOfApplication(fieldOfApplication.getDirectoryString());
	
	// Periodo de validade
	SigningPeriod signingPeriod = new SigningPeriod();
	// notBefore is never null here, because both construction paths require or set it.
	signingPeriod.setNotBefore(new ASN1GeneralizedTime(notBefore));
	if(notAfter != null) signingPeriod.setNotAfter(new ASN1GeneralizedTime(notAfter));
	entry.setSigningPeriod(signingPeriod);

	// Periodo de revogacao
	if(revocationDate != null)
	{
	    Time revocationTime = new Time();
	    GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(revocationDate);

	    // When year is equals or greater than 2050, GeneralizedTime must be used
	    if(cal.get(Calendar.YEAR) < 2050) revocationTime.setUtcTime(new ASN1UTCTime(revocationDate));
	    else revocationTime.setGeneralTime(new ASN1GeneralizedTime(revocationDate));
	    
	    entry.setRevocationDate(revocationTime);
	}
	
	// Enderecos
	SignaturePolicyUris uris = new SignaturePolicyUris();
	entry.setPoliciesURI(uris);
	
	SignaturePolicyDigests digests = new SignaturePolicyDigests();
	entry.setPoliciesDigest(digests);
	
	// Endereco e hash da politica textual
	uris.setTextualPolicyURI(textualPolicy.getURI());
	
	OtherHashAlgAndValue digest = new OtherHashAlgAndValue();
	AlgorithmIdentifier algId = new AlgorithmIdentifier();
	algId.setAlgorithm(AlgorithmMap.getInstance().getAlgorithmOid(textualPolicy.getHashOID()));
	digest.setHashAlgorithm(algId);
	digest.setHashValue(textualPolicy.getDigest());
	
	digests.setTextualPolicyDigest(digest);
	
	// Endereco e hash da politica ASN.1
	if(asn1Policy != null)
	{
	    uris.setAsn1PolicyURI(asn1Policy.getURI());
	    
	    OtherHashAlgAndValue digest2 = new OtherHashAlgAndValue();
	    AlgorithmIdentifier algId2 = new AlgorithmIdentifier();
	    algId2.setAlgorithm(AlgorithmMap.getInstance().getAlgorithmOid(asn1Policy.getHashOID()));
	    digest2.setHashAlgorithm(algId2);
	    digest2.setHashValue(asn1Policy.getDigest());
	    
	    digests.setAsn1PolicyDigest(digest2);
	}

	// Endereco e hash da politica XML
	if(xmlPolicy != null)
	{
	    uris.setXmlPolicyURI(xmlPolicy.getURI());
	    
	    OtherHashAlgAndValue digest3 = new OtherHashAlgAndValue();
	    AlgorithmIdentifier algId3 = new AlgorithmIdentifier();
	    algId3.setAlgorithm(AlgorithmMap.getInstance().getAlgorithmOid(xmlPolicy.getHashOID()));
	    digest3.setHashAlgorithm(algId3);
	    digest3.setHashValue(xmlPolicy.getDigest());
	    
	    digests.setXmlPolicyDigest(digest3);
	}
	
	return entry;
    }
    
    /**
     * Returns false when there is no ASN.1 entry or when encoding or hashing throws, so a failure
     * looks the same as a mismatch.
     */
    public boolean identify(ETSISignaturePolicy policy)
    {
	boolean result = false;
	if(asn1Policy != null)
	{
	    try
	    {
		byte[] policyData = policy.getEncoded();
		byte[] hashAsn1 = calculateHash(new ByteArrayInputStream(policyData), asn1Policy.getHashOID());
		if(Arrays.equals(hashAsn1, asn1Policy.getDigest())) result = true;
	    }catch(Exception e){}
	}

	return result;
    }
    
    /**
     * Revoked means only that a revocation date is set; the date is not compared with the current
     * time.
     */
    public boolean isRevoked()
    {
	return (this.revocationDate != null);
    }
    
    /**
     * Opens the URI with java.net.URL and streams its content through the digest.
     */
    public static byte[] calculateHash(String uri, String hashOid) throws IOException, NoSuchAlgorithmException
    {
	return calculateHash(new URL(uri).openStream(), hashOid);
    }
    
    /**
     * hashOid is mapped by AlgorithmMap to a MessageDigest algorithm name. The stream is read in
     * 1024-byte blocks until read returns -1 at end of stream.
     */
    public static byte[] calculateHash(InputStream is, String hashOid) throws NoSuchAlgorithmException, IOException
    {
	MessageDigest md = MessageDigest.getInstance(AlgorithmMap.getInstance().getAlgorithm(hashOid));
	
	int read = 0;
	byte[] buffer = new byte[1024];
	while((read = is.read(buffer)) > 0)
	{
	    md.update(buffer, 0, read);
	}
	
	return md.digest();
    }
    
    /**
     * A non-static inner class, so code outside PolicyInformation must create it through an
     * existing PolicyInformation instance. The first constructor copies an OID and digest already
     * present in the list; the second fetches the URI and computes the digest.
     */
    public class PolicyURIAndDigest
    {
	private String uri;
	private byte[] digest;
	private String hashOid;
	
	public PolicyURIAndDigest(String uri, OtherHashAlgAndValue digest)
	{
	    this.uri = uri;
	    // The OID is kept in string form, which is what calculateHash and getPolicyInfo take.
	    this.hashOid = digest.getHashAlgorithm().getAlgorithm().toString();
	    this.digest = digest.getHashValue().getByteArray();
	}
	
	public PolicyURIAndDigest(String uri, String hashOid) throws NoSuchAlgorithmException, IOException
	{
	    // Hashing runs before any field is assigned, so a failed download throws out of the
	    // constructor with no object created.
	    this.digest = calculateHash(uri, hashOid);
	    this.uri = uri;
	    this.hashOid = hashOid;
	}
	
	public void recalculateHash() throws NoSuchAlgorithmException, IOException
	{
	    this.digest = calculateHash(uri, hashOid);
	}

	public byte[] getDigest()
	{
	    return digest;
	}
	
	public String getHashOID()
	{
	    return hashOid;
	}

	public String getURI()
	{
	    return uri;
	}
	
    }

    public X509DirectoryString getPolicyName()
    {
        return policyName;
    }

    public X509DirectoryString getFieldOfApplication()
    {
        return fieldOfApplication;
    }

    public Date getSigningPeriodNotBefore()
    {
        return notBefore;
    }

    public Date getSigningPeriodNotAfter()
    {
        return notAfter;
    }

    public Date getRevocationDate()
    {
        return revocationDate;
    }

    /**
     * Setting a date makes isRevoked true and makes getPolicyInfo emit a revocation time; passing
     * null clears it.
     */
    public void setRevocationDate(Date revocationDate)
    {
        this.revocationDate = revocationDate;
    }

    public PolicyURIAndDigest getTextualPolicyURIAndDigest()
    {
        return textualPolicy;
    }

    public PolicyURIAndDigest getASN1PolicyURIAndDigest()
    {
        return asn1Policy;
    }

    public PolicyURIAndDigest getXMLPolicyURIAndDigest()
    {
        return xmlPolicy;
    }
}
