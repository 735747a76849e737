package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.Challenge;
import br.com.jalvalor.pkix.cmp.asn1.Rand;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 *
 *	Class that generates and verifies a Challenge used in the CMP
 *	proof-of-possession protocol.
 *
 */
public class CMPPopChallenge
{
	private byte[] witness;
	private byte[] challengeBytes;
	private String digestAlgorithm;
		
	private PublicKey publicKey;
	private AlgorithmParameters parameters;
	private X509GeneralName sender;
	private BigInteger randomNumber;

	/**
	 * setDigestAlgorithm
	 */
	public void setDigestAlgorithm(String digestAlgorithm) {
		Debug.checkParam(digestAlgorithm != null,StringTable.get(159705));
		this.digestAlgorithm = digestAlgorithm;
	}

	/**
	 * Decoding constructor: the receiver side uses it to answer a challenge received from the
	 * other party.
	 */
	public CMPPopChallenge(Challenge challenge) throws CMPException {
	
		// digest algorithm, this could be null
		if (challenge.hasOwf()) {
			// The digest algorithm is optional in the challenge; when absent it stays null and
			// buildResponse must be given one.
			digestAlgorithm = AlgorithmMap.getInstance().getAlgorithm(challenge.getOwf());
				
			if (digestAlgorithm == null) {
				throw new CMPException(StringTable.get(182491) + challenge.getOwf().getAlgorithm());
			}
		}
				
		// witness
		witness = challenge.getWitness().getByteArray();
		
		// challenge
		challengeBytes = challenge.getChallenge().getByteArray();
	}

	/**
	 * Constructor.
	 *
	 * Constructor to be used to build an instance that generates a
	 * new challenge.
	 */
	public CMPPopChallenge() {
	}

	/**
	 * Returns a new Challenge to witness the private posession of a key.
	 *
	 * If [optionalDigestAlgorithm] is null or different from the digest
	 * algorithm of this instance, the digest algorithm is written in the
	 * challenge.
	 *
	 * @param optionalDigestAlgorithm digest algorithm assumed by the receiver
	 * @return a new Challenge to witness the private posession of a key
	 * @throws CMPException if configuration was not done before
	 *  See the set methods
	 * @throws CMPException if problems are found executing the cryptographic
	 *  operations
	 */
	public Challenge getChallenge(String optionalDigestAlgorithm) throws CMPException {
		return getChallenge(optionalDigestAlgorithm, new CMPProviderConfiguration());
	}

	/**
	 * Returns a new Challenge to witness the private posession of a key.
	 *
	 * If [optionalDigestAlgorithm] is null or different from the digest
	 * algorithm of this instance, the digest algorithm is written in the
	 * challenge.
	 *
	 * @param optionalDigestAlgorithm digest algorithm assumed by the receiver
	 * @param config cmp provider configuration
	 * @return a new Challenge to witness the private posession of a key
	 * @throws CMPException if configuration was not done before
	 *  See the set methods
	 * @throws CMPException if problems are found executing the cryptographic
	 *  operations
	 */
	public Challenge getChallenge(String optionalDigestAlgorithm, CMPProviderConfiguration config) throws CMPException {
		// Public key, sender and digest algorithm must all be set before a challenge can be
		// generated.
		Debug.checkParam(publicKey != null,StringTable.get(182385));
		Debug.checkParam(sender != null,StringTable.get(182419));
	
		Debug.checkParam(digestAlgorithm != null,StringTable.get(182450));

		MessageDigest md = null;
		Cipher cipher = null;
		
		try {
			// A fresh random number is drawn on every call and kept so getNumber can return it
			// afterwards.
			randomNumber = BigInteger.valueOf(config.getPopChallSecureRandomFactory().createSecureRandom().nextLong());
		
			cipher = config.getPopChallAssymCipherFactory().createCipher(publicKey.getAlgorithm());

			if (parameters == null) {
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			}
			else {
				cipher.init(Cipher.ENCRYPT_MODE, publicKey, parameters);
			}
		} catch (NoSuchAlgorithmException ex) {
			throw new CMPException(ex);	
		} catch (NoSuchPaddingException nspe) {
			throw new CMPException(nspe);	
		} catch (NoSuchProviderException nspe) {
			throw new CMPException(nspe);	
		} catch (InvalidKeyException ike) {
			throw new CMPException(ike);
		} catch (InvalidAlgorithmParameterException iape) {
			throw new CMPException(iape);
		}

		// The encoded Rand is cut or zero-padded to the cipher block size so it fits one
		// encryption; buildResponse repeats this to compare.
		int blockSize = cipher.getBlockSize();

		Rand rand = new Rand();
		
		rand.setRandomNumber(randomNumber);
		
		try {
			rand.setSender(sender.getGeneralName());
		} catch (X509Exception ex) {
			throw new CMPException(ex);
		}
		
		byte[] rb;
		try {
			rb = rand.getBytes();
		} catch (EncodingException ex) {
			throw new CMPException(ex);
		}

		rb = copyPadded(rb, blockSize);

		byte[] challenge;
		try {
			challenge = cipher.doFinal(rb);
		} catch (BadPaddingException ex) {
			throw new CMPException(ex);	
		} catch (IllegalBlockSizeException ex) {
			throw new CMPException(ex);	
		}

		Challenge challengeObj = new Challenge();
		
		// The digest algorithm is written only when the receiver is not already known to assume
		// the same one.
		if ((optionalDigestAlgorithm == null) || (!optionalDigestAlgorithm.equals(digestAlgorithm))) {
			// write the digest algorithm
			AlgorithmIdentifier algId = new AlgorithmIdentifier();
			try {
				AlgorithmMap.getInstance().getAlgorithmIdentifier(digestAlgorithm, algId);
			} catch (EncodingException ex) {
				throw new CMPException(ex);
			} catch (NoSuchAlgorithmException ex) {
				throw new CMPException(ex);
			}
			
			challengeObj.setOwf(algId);
		}

		try {
			md = config.getPopChallMessageDigest().createMessageDigest(digestAlgorithm);
		}
		catch (NoSuchAlgorithmException nsae) {
			throw new CMPException(nsae);
		}
		catch (NoSuchProviderException nspe) {
			throw new CMPException(nspe);
		}

		byte[] witnessTemp;
		try {
			// The witness is the digest of the encoded random number alone, letting the receiver
			// check the decrypted number without the sender name.
			witnessTemp = rand.getRandomNumber().getBytes();
		} catch (EncodingException ex) {
			throw new CMPException(ex);
		}
		
		// build witness
		byte[] witnessVal = md.digest(witnessTemp);
		
		challengeObj.setWitness(witnessVal);
		challengeObj.setChallenge(challenge);

		return challengeObj;
	}

	/**
	 * Builds a response to the challenge. The response consists of
	 * the random value included in the CertRandContent sent in
	 * this challenge.
	 *
	 * @param privateKey response author private key
	 * @param sender sender name
	 * @param optionalDigestAlgorithm digest algorithm
	 * @return this response, a random value
	 * @throws CMPException if there are no suitable
	 *  cryptographic providers to do the requested
	 *  operations
	 * @throws CMPException if the information used in
	 * the challenge could not be verified /
	 * decrypted
	 */
	public BigInteger buildResponse(PrivateKey privateKey, X509GeneralName sender, String optionalDigestAlgorithm) throws CMPException {
		return buildResponse(privateKey, sender, optionalDigestAlgorithm, new CMPProviderConfiguration());
	}

	/**
	 * Builds a response to the challenge. The response consists of
	 * the random value included in the CertRandContent sent in
	 * this challenge.
	 *
	 * @param privateKey response author private key
	 * @param sender sender name
	 * @param optionalDigestAlgorithm digest algorithm
	 * @param config cmp provider configuration
	 * @return this response, a random value
	 * @throws CMPException if there are no suitable
	 *  cryptographic providers to do the requested
	 *  operations
	 * @throws CMPException if the information used in
	 * the challenge could not be verified /
	 * decrypted
	 */
	public BigInteger buildResponse(PrivateKey privateKey, X509GeneralName sender, String optionalDigestAlgorithm, CMPProviderConfiguration config) throws CMPException {
		Debug.checkParam(privateKey != null,StringTable.get(182017));
		Debug.checkParam(sender != null,StringTable.get(181943));
		
		// A digest algorithm from the challenge takes precedence; the argument is used and stored
		// only when none was decoded.
		if (digestAlgorithm == null) {
			if (optionalDigestAlgorithm == null) {
				throw new CMPException(StringTable.get(182043));
			}
			digestAlgorithm = optionalDigestAlgorithm;
		}

		
		Cipher cipher = null;

		try {
			cipher = config.getPopChallAssymDecCipherFactory().createCipher(privateKey.getAlgorithm());

			if (parameters == null) {
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
			}
			else {
				cipher.init(Cipher.DECRYPT_MODE, privateKey, parameters);
			}
		} catch (NoSuchAlgorithmException ex) {
			throw new CMPException(ex);	
		} catch (NoSuchProviderException nspe) {
			throw new CMPException(nspe);	
		} catch (NoSuchPaddingException nspe) {
			throw new CMPException(nspe);	
		} catch (InvalidKeyException ike) {
			throw new CMPException(ike);
		} catch (InvalidAlgorithmParameterException iape) {
			throw new CMPException(iape);
		}

		int blockSize = cipher.getBlockSize();

		byte[] decoded;
	
		try {
			decoded = cipher.doFinal(challengeBytes);
		} catch (BadPaddingException ex) {
			throw new CMPException(ex);	
		} catch (IllegalBlockSizeException ex) {
			throw new CMPException(ex);	
		}

		ASN1Integer randomNumberResp = new ASN1Integer();

		try {
			Decoder decoder = new Decoder(decoded, 0, decoded.length);

			// Skips the outer Rand header so the next element read is the random number.
			decoder.decodeElementHeader();

			randomNumberResp._decode(decoder);

		} catch (DecodingException ex) {
			throw new CMPException(ex);
		}

		MessageDigest md = null;
		try {
			md = config.getPopChallRespMessageDigest().createMessageDigest(digestAlgorithm);
		}
		catch (NoSuchAlgorithmException nsae) {
			throw new CMPException(nsae);
		}
		catch (NoSuchProviderException nspe) {
			throw new CMPException(nspe);
		}

		byte[] gwitness;
		try {
			gwitness = md.digest(randomNumberResp.getBytes());
		} catch (EncodingException ex) {
			throw new CMPException(ex);
		}
		
		// First check: the digest of the decrypted number must equal the received witness.
		if (!Arrays.equals(witness, gwitness)) {
			throw new CMPException(StringTable.get(182118) + Tools.toHexBytes(witness) + 
									StringTable.get(182157) + Tools.toHexBytes(gwitness));
		}
		
		Rand rand = new Rand();
		
		rand.setRandomNumber(randomNumberResp);
		
		try {
			rand.setSender(sender.getGeneralName());
		} catch (X509Exception ex) {
			throw new CMPException(ex);
		}
		
		byte[] rb;
		try {
			rb = rand.getBytes();
		} catch (EncodingException ex) {
			throw new CMPException(ex);
		}

		// Second check: rebuild Rand with our own sender and pad it the same way; the result must
		// match the decrypted block byte for byte.
		rb = copyPadded(rb, blockSize);

		if (!Arrays.equals(rb, decoded)) {
			throw new CMPException(StringTable.get(182160) + Tools.toHexBytes(rb) + 
									StringTable.get(182157) + Tools.toHexBytes(decoded));
		}

		return randomNumberResp.getValue();
	}

	/**
	 * @return the optional digest algorithm.
	 *
	 */
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * Defines the client's public key.
	 *
	 * @param publicKey public key to be used
	 */
	public void setPublicKey(PublicKey publicKey) {
		Debug.checkParam(publicKey != null,StringTable.get(181991));
		this.publicKey = publicKey;
	}

	/**
	 * Defines the public key algorithm parameters.
	 *
	 * @param algParams algorithm parameters to be used
	 */
	public void setParameters(AlgorithmParameters algParams) {
		Debug.checkParam(algParams != null,StringTable.get(181965));
		this.parameters = algParams;
	}

	/**
	 * Defines the client's name.
	 *
	 * @param sender client's name to be used
	 */
	public void setSender(X509GeneralName sender) {
		Debug.checkParam(sender != null,StringTable.get(181943));
		this.sender = sender;
	}
	
	/*
	 * Copies the data into a block of the given size, truncating or
	 * zero-padding it.
	 */
	private static byte[] copyPadded(byte[] original, int blockSize) {
		Debug.checkParam(original != null,StringTable.get(175104));
		Debug.checkParam(blockSize > 0,StringTable.get(182218));
		
		byte[] result = new byte[blockSize];

		int overhead = original.length - result.length;

		if (overhead > 0) {
			System.arraycopy(original, 0, result, 0, result.length);
				
			return result;
		}

		System.arraycopy(original, 0, result, 0, original.length);

		return result;
	}

	/**
	 * Returns the random number used in this challenge.
	 *
	 * @return the random number used in this challenge.
	 */
	public BigInteger getNumber() {
		// Null until getChallenge has run on this instance.
		return randomNumber;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		this.toString(sb, "");
		return sb.toString();
	}

	/**
	 * ToString method.
	 *
	 * @param sb output buffer
	 * @param prefix prefix to use in each line
	 */
	public void toString(StringBuffer sb, String prefix) {
		Debug.checkParam(sb != null,StringTable.get(175954));
		Debug.checkParam(prefix != null,StringTable.get(175972));
		sb.append(prefix + StringTable.get(181827) + Tools.toHexBytes(witness) + StringTable.get(2032));
		sb.append(prefix + StringTable.get(181837) + Tools.toHexBytes(challengeBytes) + StringTable.get(2032));

		if (digestAlgorithm != null) {
			sb.append(prefix + StringTable.get(181849) + digestAlgorithm + StringTable.get(2032));
		}

		if (publicKey != null) {
			sb.append(prefix + StringTable.get(181868) + Tools.toHexBytes(publicKey.getEncoded()) + StringTable.get(2032));
		}

		if (parameters != null) {
			try {
				sb.append(prefix + StringTable.get(181881) + Tools.toHexBytes(parameters.getEncoded()) + StringTable.get(2032));
			} catch (IOException ex) {
				sb.append(prefix + StringTable.get(181894) + ex.getMessage() + StringTable.get(2032));
			}
		}

		if (sender != null) {
			sb.append(prefix + StringTable.get(181925) + sender + StringTable.get(2032));
		}

		if (randomNumber != null) {
			sb.append(prefix + StringTable.get(181934) + randomNumber + StringTable.get(2032));
		}

		sb.append(prefix + StringTable.get(74910));
	}
}
