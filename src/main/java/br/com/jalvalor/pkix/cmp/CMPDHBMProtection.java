package br.com.jalvalor.pkix.cmp;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.j128.DHMacKey;
import br.com.jalvalor.j128.DHMacParameterSpec;
import br.com.jalvalor.j128.DHMacSHA1WithHMACWithSHA1Spec;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkix.cmp.asn1.PKIProtection;
import br.com.jalvalor.pkix.cmp.asn1.PKIXCMPConstants;
import br.com.jalvalor.pkix.cmp.asn1.ProtectedPart;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * Provides DH based MAC protection for CMP messages.
 * <p>
 * To compute a protection value, the local DH private key and the remote DH public key
 * must be set with {@link CMPDHBMProtection#setLocalPrivateKey(DHPrivateKey)} and
 * {@link CMPDHBMProtection#setRemotePublicKey(DHPublicKey)}.
 * <p>
 * If a protection value has been decoded, it is reused instead of being computed again.
 */
public class CMPDHBMProtection extends CMPProtection
{
	/**
	 * Creates a protection using the default DH MAC parameter spec.
	 */
	public CMPDHBMProtection()
	{
		// Without a spec argument, the DHMacSHA1WithHMACWithSHA1Spec defaults are used until
		// decode replaces them.
		this.macParameterSpec = new DHMacSHA1WithHMACWithSHA1Spec();
	}

	/**
	 * Creates a protection using the given DH MAC parameter spec.
	 * <p>
	 * @param macParamSpec  
	 *           the MAC parameter spec, must not be <code>null</code>
	 */	
	public CMPDHBMProtection(DHMacParameterSpec macParamSpec)
	{
		Debug.checkParam( (macParamSpec != null), StringDecoder.decode(80606));
		this.macParameterSpec = macParamSpec;
	}
	
	/**
	 * Sets the local DH private value.
	 * @param privateKey
	 *           this side DH private value, must not be <code>null</code>
	 */
	public void setLocalPrivateKey(DHPrivateKey privateKey)
	{
		Debug.checkParam(privateKey != null, StringDecoder.decode(81146));
		this.localPrivateKey = privateKey;
	}
	
	/**
	 * Sets the remote DH public value.
	 * @param publicKey
	 *           remote DH public value, must not be <code>null</code>
	 */
	public void setRemotePublicKey(DHPublicKey publicKey)
	{
		Debug.checkParam(publicKey != null, StringDecoder.decode(81115));
		this.remotePublicKey = publicKey;

	}
	
	
	/**
	 * Implements the decoding procedure of the protection algorithm parameters.
	 * 
	 * @param pkiProt
	 *           the PKI Protection value (included in the message body)
	 * @param algProt
	 *           the algorithm identifier of the protection
	 *
	 * @param config
	 *           the configuration parameters.
	 * @throws CMPException
	 *           if the algorithm parameters cannot be created, decoded or converted
	 *           to a MAC parameter spec.
	 */
	protected void decode(PKIProtection pkiProt, AlgorithmIdentifier algProt, CMPProviderConfiguration config)
		throws CMPException
	{
		Debug.checkParam((pkiProt != null), StringDecoder.decode(80137));
		Debug.checkParam((algProt != null), StringDecoder.decode(80163));
		// Stored before the parameters are decoded, so if decoding fails the content is kept while
		// the parameter spec stays as before.
		this.protectionContent = pkiProt.getContent();
		// get protection algorithm parameters
		AlgorithmParameters params = null;
		try
        {
			params = config.getDhbmProtAlgParamFactory().createAlgorithmParameters(StringDecoder.decode(80884));
		} 
		catch (NoSuchAlgorithmException e) 
        {
			throw new CMPException(e);
		}
        catch (NoSuchProviderException e) 
        {
			throw new CMPException(e);
		}
		try {
			// Initialises the parameters from the encoding of the parameters field of the
			// algorithm identifier.
			params.init(algProt.getParameters().getBytes());
		} 
		catch (EncodingException e) 
        {
			throw new CMPException(e);
		}
        catch (IOException e) 
        {
			throw new CMPException(e);
		}
        try 
        {
			// Replaces the spec given to the constructor, so a later MAC computation uses the
			// parameters carried by the received message.
			this.macParameterSpec = (DHMacParameterSpec) params.getParameterSpec(
				(Class) Class.forName(StringDecoder.decode(81079)));
		} 
		catch (ClassNotFoundException e) 
        {
			throw new CMPException(e);
		}
		catch (InvalidParameterSpecException e) 
        {
			throw new CMPException(e);
		}
			
	}

	

	/* Intermediate method used for computing the MAC value.
	 * 
	 * @param dataToBeMACed the data to compute the MAC over
	 * @param theKey the DH MAC key built from the local private and remote public keys
	 * @param config the configuration parameters
	 * @throws CMPException
	 */
	private byte[] computeMac(byte[] dataToBeMACed, DHMacKey theKey, CMPProviderConfiguration config)
	throws CMPException
	{
		Debug.checkParam((dataToBeMACed != null), StringDecoder.decode(80362));
		Debug.checkParam((theKey != null), StringDecoder.decode(-7568));
		
		// compute MAC
	    Mac m = null;
		try 
        {
			m = config.getDhbmProtMacFactory().createMac(StringDecoder.decode(80878));
			// The parameter spec comes from the constructor or from the last decode, so the MAC
			// and the encoded algorithm must agree on it.
			m.init(theKey, this.macParameterSpec);
		} 
		catch (NoSuchAlgorithmException e) 
		{
			throw new CMPException(e);
		}
		catch (NoSuchProviderException e) 
		{
			throw new CMPException(e);
		}
		catch (InvalidKeyException e) 
		{
			throw new CMPException(e);
		} catch (InvalidAlgorithmParameterException e) 
		{
			throw new CMPException(e);
		}
		// No update calls are made; the whole protected part is MACed in one doFinal call.
		return m.doFinal(dataToBeMACed);

		
	}

	
	/**
	 * Computes the PKI Protection value (the MAC over the DER encoded protected part),
	 * or returns the decoded protection value if there is one.
	 * @param protectedPart
	 *           the ProtectedPart component (the PKI message
	 *            except the protection)
	 * @param config
	 *            the configuration parameters.
	 * @return a {@link PKIProtection} object
	 * @throws CMPException
	 *            if the protection value cannot be computed.
	 */ 
	protected PKIProtection getPKIProtection(ProtectedPart protectedPart, CMPProviderConfiguration config)
		throws CMPException
	{
		Debug.checkParam((protectedPart != null), StringDecoder.decode(79890));
		// Both keys are required even when a decoded value will be returned unchanged.
		Debug.checkParam((this.localPrivateKey != null), StringDecoder.decode(80999));
		Debug.checkParam((this.remotePublicKey != null), StringDecoder.decode(81039));
		// compute the protection value
		PKIProtection pkiProt = null;
		byte[] mac = null;
		// Once decode has stored a protection value, it is returned as is and the keys and
		// protected part are not used; call reset to force a fresh MAC.
		if (protectionContent == null) {
			byte[] tbMACed = null;
			try {
				// The MAC covers the encoding of the protected part, that is the message without
				// its protection.
				tbMACed = protectedPart.getBytes();
			} 
			catch (EncodingException e) 
			{
				throw new CMPException(e);
			}
			DHMacKey theKey = null;
			try {
				theKey = new DHMacKey(this.localPrivateKey, this.remotePublicKey);
			} 
			catch (InvalidKeyException e) {
				throw new CMPException(e);
			}
			mac = computeMac(tbMACed, theKey, config);
			
		}
		else {
			mac = this.protectionContent;
		}
		
		pkiProt = new PKIProtection(mac);
		
		return pkiProt;

	}

	
	/**
	 * Gets the protection algorithm indentifier
	 * @param config
	 *            the configuration parameters.
	 * @return an {@link AlgorithmIdentifier} object
	 * @throws CMPException                          
	 */
	protected AlgorithmIdentifier getProtectionAlgorithm(CMPProviderConfiguration config)
		throws CMPException
	{
		AlgorithmParameters params = null;
        try 
        {
			// Unlike decode, failures here are thrown as RuntimeException, not CMPException.
			params = config.getDhbmProtAlgParamFactory().createAlgorithmParameters(StringDecoder.decode(80884));
		} 
		catch (NoSuchAlgorithmException e) 
        {
			throw new RuntimeException(StringDecoder.decode(80890) + e.getMessage());
		}
        catch (NoSuchProviderException e) {
			throw new RuntimeException(StringDecoder.decode(80950) + e.getMessage());
		}
		// The identifier always carries DH_BASED_MAC_OID, and its parameters hold the encoding of
		// a parameter object initialised from macParameterSpec.
		AlgorithmIdentifier algId = new AlgorithmIdentifier();
		algId.setAlgorithm(DH_BASED_MAC_OID);
		ASN1Any aap = new ASN1Any();
		algId.setParameters(aap);
		try 
        {
			// ASN1Any is attached to algId before it is filled, so it is the same object that ends
			// up in the identifier.
			params.init(this.macParameterSpec);
			aap.setByteArray(params.getEncoded());
		} 
        catch (IOException e) 
        {
			throw new RuntimeException(StringDecoder.decode(80516) + e.getMessage());
		}
        catch (InvalidParameterSpecException e) 
        {
			throw new RuntimeException(e);
		}
		
		return algId;

	}

	
	
		
	/**
	 * Verifies a message's protection value. 
	 * @param protectionParam
	 *           the protection verification parameters
	 * @param config
	 *           the configuration parameters.
	 * @param protectedPart
	 *            the DER encoded protected part
	 * @return <code>true</code> if the computed MAC equals the decoded protection value
	 * @throws CMPException
	 * 				Exception is thrown if the expected protection value cannot be computed
	 */
	protected boolean verify(CMPProtectionVerificationParameters protectionParam, CMPProviderConfiguration config,
		byte[] protectedPart)
		throws CMPException
	{
		Debug.checkParam((protectionParam != null), StringDecoder.decode(79868));
		Debug.checkParam((protectionParam.getPrivateDHKey() != null), StringDecoder.decode(80832));
		Debug.checkParam((protectedPart != null), StringDecoder.decode(80333));
		// Overwrites any local private key set earlier, so a later getPKIProtection on this object
		// uses the verifier's key.
		localPrivateKey = protectionParam.getPrivateDHKey(); 
		DHMacKey theKey = null;
		try {
			// remotePublicKey is not checked here; it must have been set with setRemotePublicKey
			// before verify is called.
			theKey = new DHMacKey(this.localPrivateKey, this.remotePublicKey);
		} 
		catch (InvalidKeyException e) {
			throw new CMPException(e);
		}
		byte[] expectedMac = computeMac(protectedPart, theKey, config);
		
		// Only true when the decoded protection value matches byte for byte; if nothing was
		// decoded, protectionContent is null and Arrays.equals returns false, so verifying before
		// decode always fails.
		return Arrays.equals(expectedMac, this.protectionContent);
	}

	/**
	 * Appends a String description of the object.
	 * @param buf
	 *           the StringBuffer to add the object description
	 * @param spaces
	 *           preceeding blanks
	 */
	public void toString(StringBuffer buf, String spaces)
	{
		Debug.checkParam((buf != null), StringDecoder.decode(79688));
		Debug.checkParam((spaces != null), StringDecoder.decode(79706));
		buf.append(StringDecoder.decode(80708));
		if (this.localPrivateKey != null) {
			
			// Only a digest of the encoded private key is written, never the key bytes themselves.
			byte[] encodedKey = this.localPrivateKey.getEncoded();
			MessageDigest md = null;
			try {
				md = CryptoFactory.getFactory().createMessageDigest(StringDecoder.decode(18547));
			} 
			catch (NoSuchAlgorithmException e) 
			{
				// If the digest algorithm is unavailable, an error text is appended and md stays
				// null, so no thumbprint follows.
				buf.append(spaces +  StringDecoder.decode(79827) +
						StringDecoder.decode(80747) + e.getMessage());
			}
			if (md != null) 
			{
				byte[] thumb = md.digest(encodedKey);
				
				buf.append(spaces + StringDecoder.decode(80756) + br.com.jalvalor.misc.Tools.toHex(thumb) + StringDecoder.decode(3357));
			}				
				
				
		}
		if (this.remotePublicKey != null) {
		
			// The remote public key is written in full as hex.
			buf.append(spaces +  StringDecoder.decode(80789) + 
					br.com.jalvalor.misc.Tools.toHex(remotePublicKey.getEncoded()) + StringDecoder.decode(3357));
		}
		if (this.macParameterSpec != null) 
		{
			buf.append(spaces + StringDecoder.decode(80809));
			// The spec's lines are indented by one more level than the surrounding entries.
			Tools.appendLines(this.macParameterSpec, buf, spaces + StringDecoder.decode(14084));
			buf.append(spaces + StringDecoder.decode(80828));
									
		}
		if (this.protectionContent != null)
		{
			buf.append(spaces + StringDecoder.decode(80271) + 
					br.com.jalvalor.misc.Tools.toHex(this.protectionContent) + StringDecoder.decode(3357));
		}
		buf.append(spaces + StringDecoder.decode(-24621));
		
	}
	
	/**
	 * Clears the decoded protection value.
	 *
	 */
	public void reset()
	{
		// Keys and the parameter spec are kept; only the decoded value is cleared, so the next
		// getPKIProtection computes a new MAC.
		this.protectionContent = null;
	}
	
	
	private DHPrivateKey localPrivateKey;
	private DHPublicKey remotePublicKey;
	/**
	 * The identifier of this protection algorithm.
	 * 
	 */
	private static final String DH_BASED_MAC_OID = 	PKIXCMPConstants.ID_DHBASEDMAC.toString();
	
	/**
	 * The MAC parameter specification.
	 * 
	 */
	private DHMacParameterSpec macParameterSpec;
	
	
	/**
	 * Null until decode runs, and again after reset; when it is set, getPKIProtection returns it
	 * instead of computing a MAC.
	 */
	private byte[] protectionContent;

}
