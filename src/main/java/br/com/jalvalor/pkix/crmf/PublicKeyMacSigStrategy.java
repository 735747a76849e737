/*
 * Builds and checks a proof of possession in which the requester's public key is bound to a shared
 * secret by a password-based MAC instead of a signature made with the private key. The
 * package-private constructor takes a received POPOSigningKeyInput apart into the key, the
 * expected MAC, the salt and the iteration count. The public constructors set the key and MAC
 * parameters for the sending side. Both sides go through computeMac, which uses macKey, so
 * setMacKey or getSignatureInput must run before getPOPOSigningKeyInput or verify. verify then
 * compares the recomputed MAC with the received one.
 */
package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.cmp.asn1.PBMParameter;
import br.com.jalvalor.pkix.cmp.asn1.PKIXCMPConstants;
import br.com.jalvalor.pkix.crmf.asn1.AuthInfo;
import br.com.jalvalor.pkix.crmf.asn1.PKMACValue;
import br.com.jalvalor.pkix.crmf.asn1.POPOSigningKeyInput;
import br.com.jalvalor.pkix.x509.alg.asn1.PKIX1Algorithms88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.Mac;

import org.apache.log4j.Category;

/**
 * Implements public key Proof of Possession using a signed structure (POPOSigningKeyInput) whose public key is
 * authenticated with a password-based MAC.
 */
public class PublicKeyMacSigStrategy extends SignaturePOPStrategy {
	private static final Category logger =
		Category.getInstance(PublicKeyMacSigStrategy.class.getName());
	/**
	 * Public key whose encoded form is the MAC input; null until it is given or taken from the
	 * certificate template.
	 */
	private PublicKey publicKey;
	private int iterationCount;
	private byte[] salt;
	/**
	 * MAC read from a received structure; only the decoding constructor sets it.
	 */
	private byte[] expectedMac;
	/**
	 * Shared secret for the MAC; it is never written into the encoded structure.
	 */
	private byte[] macKey;

	/**
	 * Creates the strategy
	 */
	public PublicKeyMacSigStrategy() {
		super(1);
	}

	PublicKeyMacSigStrategy(
		POPOSigningKeyInput value,
		CRMFProviderConfiguration configuration)
		throws CRMFException {
		super(1);
		// The key comes from the SubjectPublicKeyInfo inside the received structure, not from the
		// request's template; verify later checks that the two agree.
		publicKey = decodePublicKey(value.getPublicKey(), configuration);

		PKMACValue mvalue = value.getAuthInfo().getPublicKeyMAC();
		expectedMac = mvalue.getValue().getContent();
		PBMParameter param = new PBMParameter();
		try {
			// The MAC algorithm's parameters are re-read as a PBMParameter; a decoding failure
			// becomes a CRMFException that does not carry the cause.
			mvalue.getAlgId().getParameters().copyContent(param);
		} catch (DecodingException e) {
			throw new CRMFException(StringTable.lookup(185372));
		}
		iterationCount = param.getIterationCount().getValue().intValue();
		salt = param.getSalt().getByteArray();
	}
	
	/**
	 * Create the strategy to prove that the user agent has the private key corresponding to 'publicKey'.
	 * @param publicKey Public key to prove
	 * @param iterationCount Iteration count to be used during the PBMac computation
	 * @param salt SaltValue to be used during the PBMac computation
	 */
	public PublicKeyMacSigStrategy(
		PublicKey publicKey,
		int iterationCount,
		byte[] salt) {
		super(1);
		this.publicKey = publicKey;
		this.iterationCount = iterationCount;
		this.salt = salt;
	}
	/**
	 * Used to set the MAC secret key
	 * 
	 * @param macKey Secret used to compute the password-based MAC
	 */
	public void setMacKey(byte[] macKey) {
		this.macKey = macKey;
	}
	/**
	 * @see SignatureStrategy
	 */
	public byte[] getSignatureInput(
		CRMFCertificateRequest request,
		CRMFProviderConfiguration pconf,
		POPVerificationParams params)
		throws CRMFException, EncodingException {
		// Taking the secret from the verification parameters sets macKey on this instance for
		// every later computeMac call.
		macKey = params.getMacSecret();
		return getPOPOSigningKeyInput(request.getCertTemplate(), pconf).getBytes();
	}
	/**
	 * @see SignatureStrategy
	 */
	public PublicKey getPublicKey(CRMFCertTemplate template)
		throws CRMFException {
		// Falls back to the template key without storing it, unlike getPOPOSigningKeyInput.
		return publicKey != null ? publicKey : template.getPublicKey();
	}
	/**
	 * The one-way function is fixed to SHA-1 and the MAC to HMAC-SHA1, each with an explicit ASN.1
	 * NULL parameter; only the salt and the iteration count vary.
	 */
	private PBMParameter buildPbmParameter() throws CRMFException {
		PBMParameter param = new PBMParameter();
		param.setSalt(salt);
		try {
			param.setOwf(
				new AlgorithmIdentifier().setAlgorithm(
					PKIX1Algorithms88Constants.ID_SHA1).setParameters(
					new ASN1Any(new ASN1Null())));
			param.setIterationCount(iterationCount);
			param.setMac(
				new AlgorithmIdentifier().setAlgorithm(
					PKIX1Algorithms88Constants.ID_HMAC_SHA1).setParameters(
					new ASN1Any(new ASN1Null())));
			return param;
		} catch (EncodingException e) {
			throw new CRMFException(StringTable.lookup(185953), e);
		}
	}
	/**
	 * Generates the structure that proves the possesion of the private key
	 */
	public POPOSigningKeyInput getPOPOSigningKeyInput(CRMFCertTemplate template,CRMFProviderConfiguration pconf)
		throws CRMFException {
        POPOSigningKeyInput result = new POPOSigningKeyInput();
		// The template key is stored in the field, so later calls keep using it even if the
		// template changes.
		if (publicKey == null)
			publicKey = template.getPublicKey();
		SubjectPublicKeyInfo info = new SubjectPublicKeyInfo();		
		try {
			// Re-decoding the key's X.509 encoding gives the SubjectPublicKeyInfo that is embedded
			// in the result.
			info.decode(publicKey.getEncoded());
		} catch (DecodingException e) {
			throw new CRMFException(StringTable.lookup(-30551), e);
		}
		result.setPublicKey(info);
		PKMACValue pmval = new PKMACValue();		
		AlgorithmIdentifier aid = new AlgorithmIdentifier();
		aid.setAlgorithm(PKIXCMPConstants.ID_PASSWORDBASEDMAC);
		try {
			aid.setParameters(new ASN1Any(buildPbmParameter()));
		} catch (EncodingException e) {
			throw new CRMFException(StringTable.lookup(185953), e);
		}		
		// The MAC covers the same encoded key bytes that were placed in the structure above.
		pmval.setValue(new CommomBitString(computeMac(publicKey,pconf)));
		pmval.setAlgId(aid);
		result.setAuthInfo(new AuthInfo().setPublicKeyMAC(pmval));
		return result;
	}

	private byte[] computeMac(PublicKey pubKey,CRMFProviderConfiguration pconf) throws CRMFException {
		byte[] rep = pubKey.getEncoded();
		
		Mac mac;
		try {
			// The configured factory builds the Mac from iterationCount, salt and macKey; how it
			// derives the key from them is up to that factory.
			mac = pconf.getSigPOPPBMacFactory().createPBMac(iterationCount,salt,macKey);
		} catch (GeneralSecurityException e) {
			throw new CRMFException(StringTable.lookup(185929),e);
		}
		mac.update(rep);
		return mac.doFinal();		
	}
	/**
	 * @see SignatureStrategy
	 */
	public POPVerifyResult verify(CRMFCertTemplate template, CRMFProviderConfiguration pconf)
		throws CRMFException {
		// A template without a key skips this check and relies on the MAC alone. Keys are compared
		// by their encoded bytes, so equal keys with different encodings count as a mismatch.
		if (template.getPublicKey() != null) {
			if (!Arrays.equals(
				template.getPublicKey().getEncoded(),
				publicKey.getEncoded())) {
				logger.warn(StringTable.lookup(185788));
				POPVerifyResult pvrv=new POPVerifyResult(POPVerifyResult.WRONG);
				pvrv.addMessage(StringTable.lookup(185856));
				return pvrv;
			}
		}
		// Both mismatches return WRONG with a message instead of throwing; only a failure to
		// create the Mac throws. If expectedMac is null, as on an instance built by a public
		// constructor, Arrays.equals is false and the result is WRONG.
		if (!Arrays.equals(computeMac(publicKey,pconf), expectedMac))
		{
			logger.warn(StringTable.lookup(185871));
			POPVerifyResult pvrv=new POPVerifyResult(POPVerifyResult.WRONG);
			pvrv.addMessage(StringTable.lookup(185914));		
			return pvrv;
		}
		return new POPVerifyResult(POPVerifyResult.OK);
	}
	/**
	 * @see SignatureStrategy
	 */
	public void toString(StringBuffer buf, String indent) {
			buf.append(StringTable.lookup(2032) + indent + StringTable.lookup(185691));
			buf.append(indent + StringTable.lookup(179474));
			Tools.toHex(
				buf,
				indent + StringTable.lookup(2060),
				publicKey.getEncoded());
			buf.append(indent + StringTable.lookup(185717));
			Tools.toHex(buf, indent + StringTable.lookup(2060), expectedMac);
			// Only whether macKey is set is printed, never its bytes.
			if (macKey != null)
				buf.append(indent + StringTable.lookup(185723));
			else
				buf.append(indent + StringTable.lookup(185741));
			buf.append(
				indent + StringTable.lookup(185763) + iterationCount + StringTable.lookup(2032));
			buf.append(
				indent + StringTable.lookup(185781));
			Tools.toHex(buf, indent + StringTable.lookup(2060), salt);
			buf.append(
				StringTable.lookup(2032) + indent + StringTable.lookup(2270));		
	}
}
