/*
 * Checks a time-stamp token's signature against configured pairs of asymmetric and message digest
 * algorithm names, and then against configured key lengths for each asymmetric algorithm. Two maps
 * hold this configuration, and the add, remove and get methods fill and read them. validateToken
 * resolves the signer's algorithm names through AlgorithmMap and consults both maps. It returns
 * normally only when the digest is allowed for the asymmetric algorithm and the bit length is
 * listed; otherwise it throws SignatureAlgorithmException.
 */
package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.cms.CMSSignerInformation;
import br.com.jalvalor.pkix.tsp.TSPToken;
import br.com.jalvalor.pkix.tsp.validator.TokenValidator;
import br.com.jalvalor.pkix.tsp.validator.TokenValidatorParams;
import br.com.jalvalor.pkix.x509.AlgorithmMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SignatureAlgorithmValidator implements TokenValidator, ProfileValidator {
	/**
	 * Keys are asymmetric algorithm names and values are Sets of allowed message digest names; a
	 * key is removed once its set becomes empty.
	 */
	private Map KEY_LENGTH_NOT_SUPPORTED = new HashMap();
	/**
	 * Keys are asymmetric algorithm names and values are Sets of Integer bit lengths, kept
	 * separately from the digest pairs above.
	 */
	private Map keyLengths = new HashMap();

	@Override
	public void validateToken(TSPToken token, TokenValidatorParams params)
			throws SignatureAlgorithmException {
		CMSSignerInformation signer = token.getSignerInformation();
		String oid = signer.getSignatureAlgorithm();

		String assymmetric = null;
		String msgDigest = null;

		// A null result sends the code to the fallback branch; any other result is split into
		// names through AlgorithmMap, so those names must match the ones registered with
		// addSignatureAlgorithm.
		String assymmetricOid = AlgorithmMap.getInstance().getEncryptionOid(oid);

		if (assymmetricOid == null) {
			// Algoritmo assimétrico não mapeado: usa o nome informado e o
			// message digest do signatário
			assymmetric = oid;
			msgDigest = signer.getMessageDigestAlgorithm();
			// The concatenated value is used only in the exception messages below.
			oid = msgDigest + assymmetric;
		} else {
			assymmetric = AlgorithmMap.getInstance().getAlgorithm(assymmetricOid);
			String msgDigestOid = AlgorithmMap.getInstance().getMessageDigestOid(oid);
			msgDigest = AlgorithmMap.getInstance().getAlgorithm(msgDigestOid);
		}

		// An unknown asymmetric name and a known name without this digest are rejected the same
		// way.
		Set pair = (Set) KEY_LENGTH_NOT_SUPPORTED.get(assymmetric);
		if (pair == null || !pair.contains(msgDigest)) {
			// não contém o msg digest para o algoritmo assimétrico. então, nao
			// será cheacada a key length
			throw new SignatureAlgorithmException(this,
					SignatureAlgorithmException.SIGNATURE_ALGORITHM_NOT_SUPPORTED, oid);
		} else {
			// verificar o tamanho da chave
			int lengthBits = 8 * signer.getSignatureValue().length;
			// The length comes from the signature value size, e.g. a 256-byte signature gives 2048
			// bits, which must equal a configured entry exactly.
			Set lengths = (Set) keyLengths.get(assymmetric);

			if (lengths != null && lengths.contains(new Integer(lengthBits))) {
				return;
			} else {
				// The bit count is appended directly to the algorithm value in the message.
				throw new SignatureAlgorithmException(this,
					SignatureAlgorithmException.KEY_LENGTH_NOT_SUPPORTED, oid
						+ lengthBits);
			}
		}
	}

	/**
	 * Splits a combined signature OID into its encryption and digest OIDs and stores their mapped
	 * names, so validateToken's lookups use the same naming.
	 */
	public void addSignatureAlgorithm(String oid) {
		String assemetricOid = AlgorithmMap.getInstance().getEncryptionOid(oid);
		String msgDigestOid = AlgorithmMap.getInstance().getMessageDigestOid(oid);
		addSignatureAlgorithm(AlgorithmMap.getInstance().getAlgorithm(assemetricOid),
			AlgorithmMap.getInstance().getAlgorithm(msgDigestOid));
	}

	public void addSignatureAlgorithm(String assemetricAlgorithm, String messageDigestAlgorithm) {
		Set pair = (Set) KEY_LENGTH_NOT_SUPPORTED.get(assemetricAlgorithm);
		if (pair == null) {
			pair = new HashSet();
			KEY_LENGTH_NOT_SUPPORTED.put(assemetricAlgorithm, pair);
		}

		pair.add(messageDigestAlgorithm);
	}

	public void removeSignatureAlgorithm(String assemetricAlgorithm, String messageDigestAlgorithm) {
		Set pair = (Set) KEY_LENGTH_NOT_SUPPORTED.get(assemetricAlgorithm);
		if (pair == null) {
			return;
		}

		pair.remove(messageDigestAlgorithm);

		// Dropping empty sets keeps getAssymetricAlgorithms limited to algorithms that still have
		// at least one digest.
		if (pair.size() == 0) {
			KEY_LENGTH_NOT_SUPPORTED.remove(assemetricAlgorithm);
		}
	}

	public String[] getAssymetricAlgorithms() {
		return (String[]) KEY_LENGTH_NOT_SUPPORTED.keySet().toArray(new String[0]);
	}

	public String[] getMessageDigestAlgorithms(String assemetricAlgorithm) {
		Set pair = (Set) KEY_LENGTH_NOT_SUPPORTED.get(assemetricAlgorithm);
		if (pair == null) {
			// An unknown algorithm yields null rather than an empty array.
			return null;
		}

		return (String[]) pair.toArray(new String[0]);
	}

	public void addKeyLength(String assymetricAlgorithm, int keyLength) {
		Set lengths = (Set) keyLengths.get(assymetricAlgorithm);
		if (lengths == null) {
			lengths = new HashSet();
			keyLengths.put(assymetricAlgorithm, lengths);
		}

		lengths.add(new Integer(keyLength));
	}

	public void removeKeyLength(String assymetricAlgorithm, int keyLength) {
		Set lengths = (Set) keyLengths.get(assymetricAlgorithm);

		if (lengths == null) {
			return;
		}

		lengths.remove(new Integer(keyLength));

		if (lengths.size() == 0) {
			keyLengths.remove(assymetricAlgorithm);
		}
	}

	public String[] getKeyLengthAlgorithms() {
		return (String[]) keyLengths.keySet().toArray(new String[0]);
	}

	/**
	 * Unboxes the stored Integers into a new array whose order follows HashSet iteration and is
	 * unspecified; it returns null for an unknown algorithm.
	 */
	public int[] getKeyLengths(String assymetricAlgorithm) {
		Set lengthSet = (Set) keyLengths.get(assymetricAlgorithm);

		if (lengthSet == null) {
			return null;
		}

		Integer[] lengths = (Integer[]) lengthSet.toArray(new Integer[0]);
		int[] retorno = new int[lengths.length];

		for (int i = 0; i < lengths.length; i++) {
			retorno[i] = lengths[i].intValue();
		}

		return retorno;
	}
}
