package br.com.jalvalor.pkix.tsp.validator.profile;

import br.com.jalvalor.pkix.tsp.TSPRequest;
import br.com.jalvalor.pkix.tsp.validator.RequestValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Validador de algoritmo de hashing para resposta e requisição.		
 */
public class HashAlgorithmValidator implements RequestValidator, ProfileValidator
{
	/**
	 * Maps the hash OID to its expected digest length in bytes; an unlisted OID is unsupported.
	 */
	private Map hashAlgorithmLengths = new HashMap();
	
	/**
	 * @see br.com.jalvalor.pkix.tsp.validator.RequestValidator#validateRequest(TSPRequest)
	 */
	public void validateRequest(TSPRequest request) throws HashAlgorithmNotSupportedException, HashAlgorithmLengthMismatchException{
		// verifica algoritmo de hashing
		String hashAlgorithm = request.getMessageImprint().getHashAlgorithm();
		// An unknown algorithm is reported before any length check, so a request gets at most one
		// of these two errors.
		if (!hashAlgorithmLengths.containsKey(hashAlgorithm)){
			throw new HashAlgorithmNotSupportedException(this, hashAlgorithm);
		}else{
			// verifica tamanho do resumo criptográfico
			int desiredLength = ((Integer)hashAlgorithmLengths.get(hashAlgorithm)).intValue();
			// Example: an OID registered with length 20 rejects a 16-byte hashed message with a
			// length mismatch.
			int actualLength = request.getMessageImprint().getHashedMessage().length;
			if (desiredLength != actualLength){
				throw new HashAlgorithmLengthMismatchException(this, hashAlgorithm, desiredLength, actualLength);
			}
		}
	}
	
	/**
	 * Adiciona o identificador de objeto de um algoritmo de hashing.
	 * 
	 * @param oid identificador de objeto do algoritmo de hashing suportado, em formato 
	 * "n.n.n.n"
	 * @param length tamanho em bytes do resumo criptográfico 
	 */
	public void addHashAlgorithm(String oid, int length){
		// Registering an OID again replaces its previous length.
		hashAlgorithmLengths.put(oid, new Integer(length));
	}

	/**
	 * Remove o identificador de objeto de um algoritmo de hashing.
	 * 
	 * @param oid identificador de objeto do algoritmo de hashing suportado, em formato 
	 * "n.n.n.n"
	 */
	public void removeHashAlgorithm(String oid){
		hashAlgorithmLengths.remove(oid);
	}

	/**
	 * Obtém todos os identificadores de objeto dos algoritmos de hashing suportadas.
	 * 
	 * @return identificadores de objeto das algoritmos suportados, em formato 
	 * "n.n.n.n". 
	 */
	public String[] getHashAlgorithms()	{
		// The order of OIDs is not fixed and need not match the order of getHashAlgorithmLengths.
		return (String[])this.hashAlgorithmLengths.keySet().toArray(new String[0]);
	}

	/**
	 * Obtém todos os tamanhos em bytes dos resumos criptográficos suportados. 
	 * 
	 * @return tamanhos dos resumos criptográficos suportados. 
	 */
	public int[] getHashAlgorithmLengths()	{
		// Lengths come from the map's values, so each index does not reliably match an OID in
		// getHashAlgorithms.
		Integer[] values = (Integer[])this.hashAlgorithmLengths.values().toArray(new Integer[0]);
		int result[] = new int[values.length];
		
		for (int i = 0; i < result.length; i++) {
			result[i] = values[i].intValue();
		}
		
		return result;
	}

	/**
	 * Obtém o tamanho em bytes do resumo criptográfico associado à um algoritmo
	 * de hashing. 
	 * 
	 * @param oid identificador de objeto do algoritmo de hashing suportado, em formato 
	 * "n.n.n.n"
	 * @return tamanho do resumo criptográfico. 
	 */
	public int getHashAlgorithmLength(String oid)	{
		// An OID that was never added makes the lookup return null, and unboxing it throws
		// NullPointerException.
		return ((Integer)this.hashAlgorithmLengths.get(oid)).intValue();
	}
}
