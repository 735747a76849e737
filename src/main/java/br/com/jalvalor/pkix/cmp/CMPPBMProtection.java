package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIProtection;
import br.com.jalvalor.pkix.cmp.asn1.PKIXCMPConstants;
import br.com.jalvalor.pkix.cmp.asn1.ProtectedPart;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 *	Entity that represents protections with PasswordBasedMac
 */
public class CMPPBMProtection extends CMPProtection {

	private PBEParameterSpec pbeSpec;

	private byte[] protectionValue;

	private Key macKey;//para modo signer
	
	private static final String passwordBasedMacOid = PKIXCMPConstants.ID_PASSWORDBASEDMAC.toString();
	
	/**
	 * Constructor
	 *
	 * Automatically determines a password salt and an iteration count for
	 * the protection.
	 *
	 */
	public CMPPBMProtection() {
		this(new CMPProviderConfiguration());
	}

	/**
	 * Constructor
	 *
	 * Automatically determines a password salt and an iteration count for
	 * the protection.
	 *
	 */
	public CMPPBMProtection(CMPProviderConfiguration config) {

		SecureRandom sr = null;

		try {
			// Any failure to obtain the random source is rethrown unchecked, since this
			// constructor declares no checked exceptions.
			sr = config.getPbmProtSecureRandomFactory().createSecureRandom();
		} catch (Exception ex) {
			throw new RuntimeException(StringTable.get(176913) + ex.getMessage());
		}


		// Iteration count is drawn from 1000 to 1999, so each new protection uses a different
		// count.
		int it = 1000 + sr.nextInt(1000);

		// Salt length is 16 to 21 bytes, chosen at random before it is filled.
		byte[] salt = new byte[16 + sr.nextInt(6)];

		sr.nextBytes(salt);

		pbeSpec = new PBEParameterSpec(salt, it);
	}

	/**
	 * Constructor.
	 *
	 * @param iterationCount pbkdf iteration count
	 * @param salt pbkdf password salt
	 */
	public CMPPBMProtection(int iterationCount, byte[] salt) {
		Debug.checkParam(iterationCount > 0,StringTable.get(176851));
		Debug.checkParam(salt != null,StringTable.get(176893));
		
		this.pbeSpec = new PBEParameterSpec(salt,iterationCount);
	}
	
	/**
	 * Constructor.
	 *
	 * @param pbeSpec pbe parameters (iteration count and salt)
	 */	
	public CMPPBMProtection(PBEParameterSpec pbeSpec) {
		Debug.checkParam(pbeSpec != null,StringTable.get(176831));
		this.pbeSpec = pbeSpec;
	}
		
	/*
	* Converts a char[] to a byte[], keeping only the low byte of each char.
	*
	*/
	private byte[] charsToBytes(char[] data) {
		byte[] result = new byte[data.length];

		for (int i = 0; i < result.length; ++i) {
			result[i] = (byte) data[i];
		}

		return result;
	}
	
	/**
	 * Define the password to be used in the protection.
	 *
	 * @param pbPassword password
	 */
	public void setPassword(char[] pbPassword) {
		Debug.checkParam(pbPassword != null,StringTable.get(137560));
		// The password bytes are used directly as the MAC key; the salt and iteration count are
		// applied later through pbeSpec in computeMac.
		macKey = new SecretKeySpec(charsToBytes(pbPassword), StringTable.get(175009));
	}

	/*
	 * @throws CMPException  
	 */
	@Override
	protected void decode(PKIProtection pkiProtection, AlgorithmIdentifier algId, CMPProviderConfiguration config) throws CMPException {
		Debug.checkParam(pkiProtection != null,StringTable.get(176402));
		Debug.checkParam(algId != null,StringTable.get(25178));

		// Storing the received value makes getPKIProtection return it unchanged instead of
		// recomputing, until reset() clears it.
		protectionValue = pkiProtection.getContent();

		AlgorithmParameters pbeParams;
		try {
			pbeParams = config.getPbmProtAlgParamFactory().createAlgorithmParameters(StringTable.get(176608));
		} catch (NoSuchAlgorithmException ex) {
			throw new CMPException(ex);
		} catch (NoSuchProviderException ex) {
			throw new CMPException(ex);
		}

		try {
			// The encoding of the parameters field of the algorithm identifier is handed to the
			// parameters object, which must yield a PBEParameterSpec below or decoding fails.
			pbeParams.init(algId.getParameters().getBytes());
		} catch (EncodingException ex) {
			throw new CMPException(ex);
		} catch (IOException ex) {
			throw new CMPException(ex);
		}
		
		try {
			pbeSpec = pbeParams.getParameterSpec(PBEParameterSpec.class);
		} catch (InvalidParameterSpecException ex) {
			throw new CMPException(ex);
		}
	}

	/*
	 * @throws CMPException  
	 */
	private byte[] computeMac(byte[] data, Key key, CMPProviderConfiguration config) throws CMPException {
		Debug.checkParam(data != null,StringTable.get(137226));
		Debug.checkParam(key != null,StringTable.get(137560));
		
		Mac mac;
		
		try {
			mac = config.getPbmProtMacFactory().createMac(StringTable.get(176608));
			// The MAC depends on pbeSpec, so it must have been set by a constructor or by decode
			// before this is called.
			mac.init(key, pbeSpec);
		}
		catch (NoSuchAlgorithmException ex) {
			throw new CMPException(ex);
		}
		catch (NoSuchProviderException ex) {
			throw new CMPException(ex);
		}
		catch (InvalidKeyException ex) {
			throw new CMPException(ex);
		}
		catch (InvalidAlgorithmParameterException ex) {
			throw new CMPException(ex);
		}
	
		return mac.doFinal(data);
	}
	
	/*
	 * @throws CMPException  
	 */
	@Override
	protected PKIProtection getPKIProtection(ProtectedPart pp, CMPProviderConfiguration config) throws CMPException {
		Debug.checkParam(pp != null,StringTable.get(176155));//sign apenas

		// setPassword must be called before protecting a message, even when a decoded value would
		// be reused.
		Debug.checkParam(macKey != null,StringTable.get(176803));
		
		byte[] pk;
		
		// A null protectionValue means a locally built message, so the MAC is computed; otherwise
		// the decoded value is echoed back.
		if (protectionValue == null) {
			
			byte[] data;
			try {
				data = pp.getBytes();
			} catch (EncodingException ex) {
				throw new CMPException(ex);
			}
			pk = computeMac(data, macKey, config);
		}
		else {
			pk = protectionValue;
		}

		return new PKIProtection(pk);
	}
	
	/**
	 * Reset the policy. 
	 */
	@Override
	public void reset() {
		// Clearing the stored value forces the next getPKIProtection call to recompute the MAC
		// from the password.
		protectionValue = null;
	}
	
	/**
	 * @return	the identifier of the protection algorithm.
	 *
	 */
	@Override
	protected AlgorithmIdentifier getProtectionAlgorithm(CMPProviderConfiguration config) {
		
		AlgorithmParameters parameters;
		
		try {
			parameters = config.getPbmProtAlgParamFactory().createAlgorithmParameters(StringTable.get(176619));
			parameters.init(pbeSpec);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(StringTable.get(176632) + ex.getMessage());
		} catch (NoSuchProviderException ex) {
			throw new RuntimeException(StringTable.get(176692) + ex.getMessage());
		} catch (InvalidParameterSpecException ex) {
			throw new RuntimeException(ex);
		}
		
		AlgorithmIdentifier alg = new AlgorithmIdentifier();
		
		alg.setAlgorithm(passwordBasedMacOid);
		ASN1Any params = new ASN1Any();
		alg.setParameters(params);
		try {
			// The encoded parameters come from a parameters object initialised with
			// pbeSpec.
			params.setByteArray(parameters.getEncoded());
		} catch (IOException ex) {
			throw new RuntimeException(StringTable.get(176741) + ex.getMessage());
		}
		return alg;
	}

	/**
	 * Verifies a protection value with the provided password.
	 *
	 * @see CMPProtection#verify
	 */	
	@Override
	protected boolean verify(CMPProtectionVerificationParameters policyParams, CMPProviderConfiguration config, byte[] pp) throws CMPException {
		Debug.checkParam(policyParams != null,StringTable.get(176133));
		Debug.checkParam(policyParams.getPassword() != null,StringTable.get(176553));
		Debug.checkParam(pp != null,StringTable.get(176579));

		byte[] newHash = computeMac(pp, new SecretKeySpec(charsToBytes(policyParams.getPassword()), StringTable.get(175009)), config);
	
		// Compares against the decoded value; if decode was never called, protectionValue is null
		// and this returns false.
		return Arrays.equals(newHash, protectionValue);
	}
	
	/**
	 * ToString method.
	 *
	 * @param sb output buffer
	 * @param prefix prefix to use in each line
	 */
	@Override
	public void toString(StringBuffer sb, String prefix) {
		Debug.checkParam(sb != null,StringTable.get(175954));
		Debug.checkParam(prefix != null,StringTable.get(175972));
		sb.append(StringTable.get(176461));

		if (pbeSpec != null) {
			sb.append(prefix + StringTable.get(176494));
			Tools.appendLines(pbeSpec, sb, prefix + StringTable.get(2060));
			sb.append('\n');
		}

		if (protectionValue != null) {
			sb.append(prefix + StringTable.get(176517) + Tools.toHexBytes(protectionValue) + StringTable.get(2032));
		}

		sb.append(prefix + StringTable.get(74910));
	}
}
