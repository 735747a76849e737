package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.MessageDigestEncodingTarget;
import br.com.jalvalor.pkix.tsp.asn1.MessageImprint;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

/**
 * MessageImprint:
 * <ul>
 * 	<li>hashAlgorithm: {@link AlgorithmIdentifier} indicating the message digest algorithm used to imprint the message.
 * This field is equivalent to {@link TSPMessageImprint#getHashAlgorithm}.</li>
 * 	<li>hashedMessage: OCTET STRING containing message digest result.
 * This field is equivalent to {@link TSPMessageImprint#getHashedMessage}.</li>
 * </ul>
 */
public class TSPMessageImprint {

	private String hashAlgorithm = null;
	private byte[] hashedMessage = null;


	/**
	 * Creates an instance from the pre-computed hash algorithm and result.
	 * <p>
	 * Note that the "hashedMessage" array is kept as given, without a copy.
	 *
	 * @param hashAlgorithm the hash algorithm used, by name or OID.
	 * 	@see {@link getHashAlgorithm}
	 * @param hashedMessage the hashed message.
	 * 	@see {@link getHashedMessage}
	 * @throws IllegalArgumentException if an invalid algorithm was found.
	 */
	public TSPMessageImprint(String hashAlgorithm, byte[] hashedMessage) throws IllegalArgumentException {
		// Validation uses the name or OID as given, before it is upper-cased, so the lookup here
		// must accept the caller's spelling. A null algorithm fails inside the lookup, not with
		// this exception.
		if (toAlgorithmOid(hashAlgorithm) == null)
			throw new IllegalArgumentException (StringTable.get(76267)+hashAlgorithm+StringTable.get(2270));
		// Stored upper-cased; equals and hashCode ignore case, so "sha-256" and "SHA-256" imprints
		// compare equal.
		this.hashAlgorithm = hashAlgorithm.toUpperCase();
		this.hashedMessage = hashedMessage;
	}


	/**
	 * Constructs an instance for the message represented by the input stream.
	 * The hash will be computed from the indicated algorithm, using the
	 * reference {@link TSPProviderConfiguration}.
	 *
	 * @param input a message stream
	 * @param hashAlgorithm the hash algorithm that will be used
	 * @throws TSPEnvironmentException if an unknown algorithm or provider was found
	 * @throws TSPEncodingException if the input data could not be digested
	 *
	 * @see {@link TSPProviderConfiguration}
	 */
	public TSPMessageImprint(InputStream input, String hashAlgorithm) throws TSPEnvironmentException, TSPEncodingException {
		this(input, hashAlgorithm, TSPProviderConfiguration.getReference());
	}

	/**
	 * Constructs an instance for the message represented by the input stream.
	 * <p>
	 * The digest factory of the "configuration" is accessed in the constructor.
	 *
	 * @param input the input stream
	 * @param hashAlgorithm the algorithm to use
	 * @param configuration the providers or preferences instance to instantiate the "hash" algorithm
	 * @throws TSPEncodingException if the input data could not be digested
	 * @throws TSPEnvironmentException if an unknown algorithm or provider was found
	 */
	public TSPMessageImprint(InputStream input, String hashAlgorithm, TSPProviderConfiguration configuration) throws TSPEnvironmentException, TSPEncodingException {
		// No OID check here, unlike the pre-computed constructor; an unknown name only surfaces
		// when the digest factory rejects it in computeDigest.
		this.hashAlgorithm = hashAlgorithm.toUpperCase();
		computeDigest(input, configuration);
	}

	/**
	 * Instantiates from an existing {@link MessageImprint} ASN.1 object.
	 *
	 * @param target the ASN.1 object that must be adapted to the target object model.
	 */
	public TSPMessageImprint(MessageImprint target) {
		AlgorithmIdentifier aid = target.getHashAlgorithm();
		AlgorithmMap algs = AlgorithmMap.getInstance();

		// The name comes from the algorithm map and is not upper-cased, so getHashAlgorithm may
		// differ in case from instances built by name.
		hashAlgorithm = algs.getAlgorithm(aid);
		hashedMessage = target.getHashedMessage().getByteArray();
	}


	/**
	 * Creates an equivalent ASN.1 object
	 *
	 * @return the ASN.1 {@link MessageImprint} representing this instance
	 */
	public MessageImprint getMessageImprint() {
		String algOid;
		AlgorithmIdentifier aid;
		MessageImprint messageImprint = new MessageImprint();

		// Either the stored OID or the OID mapped from the stored name; this may be null for an
		// algorithm the map does not know.
		algOid = toAlgorithmOid(hashAlgorithm);
		aid = new AlgorithmIdentifier();
		aid.setAlgorithm(algOid);
		messageImprint.setHashAlgorithm(aid);
		messageImprint.setHashedMessage(hashedMessage);

		return messageImprint;
	}


	/**
	 * Returns the input unchanged when it parses as an OID number list, otherwise the map's OID
	 * for the name, which may be null for unknown names.
	 */
	synchronized private static String toAlgorithmOid(String algorithm) {
		String name=algorithm;

		try {
			// Used only as a parse test: a NumberFormatException means the text is a name rather
			// than a dotted OID.
			ASN1ObjectIdentifier.getIntArray(algorithm);
		} catch (NumberFormatException e) {
			// algorithm is given by name
			AlgorithmMap algs = AlgorithmMap.getInstance();
			name=algs.getAlgorithmOid(algorithm);
		}

		return name;
	}

	private void computeDigest(InputStream input, TSPProviderConfiguration configuration) throws TSPEnvironmentException, TSPEncodingException {
		MessageDigestEncodingTarget digest=null;

		try {
			// The digest is created with the upper-cased name, so the factory must accept
			// upper-case algorithm names.
			MessageDigest md = configuration.getImprintMessageDigestFactory().createMessageDigest(hashAlgorithm);
			digest = new MessageDigestEncodingTarget(md);
		} catch (NoSuchAlgorithmException e) {
			throw new TSPEnvironmentException(e);
		} catch (NoSuchProviderException e) {
			throw new TSPEnvironmentException(e);
		}

		try {
			// Reads the whole stream; the stream is not closed here, only the digest target is,
			// and the caller keeps ownership of the stream.
			digest.addInputStream(input);
			digest.close();
		} catch (EncodingException e) {
			throw new TSPEncodingException(e);
		}

		// retrieve the computed hash
		hashedMessage = digest.getDigest();
	}

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	/**
	 * @return the internal hashed value
	 */
	public byte[] getHashedMessage() {
		return hashedMessage;
	}


	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		toString(out, "");
		return out.toString();
	}


	public void toString(StringBuffer out, String indent) {
		out.append(StringTable.get(76073));
		out.append(indent+StringTable.get(76091)+hashAlgorithm+StringTable.get(2032));
		out.append(indent+StringTable.get(76107));
		// Separate null handling follows, so a null hash still ends the line.
		Tools.toHex(out, indent+StringTable.get(2060), hashedMessage);
		if ( hashedMessage == null )
			out.append(StringTable.get(2032));
		out.append(indent+StringTable.get(74910));
	}


	@Override
	public boolean equals(Object object) {
		if ( this == object )
			return true;
		if ((object instanceof TSPMessageImprint ) == false )
			return false;

		TSPMessageImprint right = (TSPMessageImprint)object;
		// A null algorithm on this instance throws NullPointerException here; a null on the other
		// side gives false.
		boolean isEquals1 = hashAlgorithm.equalsIgnoreCase(right.hashAlgorithm);
		boolean isEquals2 = Arrays.equals(hashedMessage, right.hashedMessage);


		return (isEquals1 && isEquals2);
	}


	@Override
	public int hashCode() {
		int result = 0;
		int ndx = 0;
		
		// XORs the hash as big-endian 4-byte words; a short tail is packed into the low bytes.
		// Example: bytes 01 02 03 04 05 give 0x01020304 ^ 0x05 = 0x01020301. Throws
		// NullPointerException when no hash is set.
		for (ndx = 0; ndx < hashedMessage.length; ndx+=4) {
			int x = 0;
			int len=(hashedMessage.length-ndx);
			if ( len > 4) 
				len=4;
			
			for ( int j=0; j < len; j++ ) {
				x = (x << 8) | (hashedMessage[ndx+j] & 0xff);
			}

			result ^= x;
		}

		
		// Lower-casing keeps the hash consistent with the case-insensitive equals.
		return hashAlgorithm.toLowerCase().hashCode() ^ result;
	}


}
