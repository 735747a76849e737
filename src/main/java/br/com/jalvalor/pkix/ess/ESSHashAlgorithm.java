package br.com.jalvalor.pkix.ess;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * classe que encapsula um attribute SigningCertificateV2.hashAlgorithm.
 */
public class ESSHashAlgorithm {

	/**
	 * membro que representa o OID do algoritmo de hash
	 */
	private String oid;

	/**
	 * parametros do algoritmo de hash
	 */
	private byte[] parameters;

	/**
	 * atributo que indica o algoritmo de hash a ser aplicado no certificado
	 */
	private AlgorithmIdentifier algorithmIdentifier;

	/**
	 * construtor Vazio.
	 */
	public ESSHashAlgorithm() {
	}

	/**
	 * retorna uma nova instancia com o algoritmo de hash setado no campo algorithmIdentifier
	 * 
	 * @param algorithm
	 * @throws ESSEncodingException
	 */
	public ESSHashAlgorithm(String algorithm) throws ESSEncodingException {
		algorithmIdentifier = new AlgorithmIdentifier();
		// The name is translated to an OID through AlgorithmMap. An unknown name throws, with the
		// name included in the message.
		String identifier = AlgorithmMap.getInstance().getAlgorithmOid(algorithm);
		if (identifier == null) {
			throw new ESSEncodingException(StringTable.get(74912) + algorithm + StringTable.get(74924));
		}
		ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(identifier);
		// The oid and parameters fields stay unset in this constructor; only algorithmIdentifier
		// is filled in.
		algorithmIdentifier.setAlgorithm(oid);
	}

	/**
	 * retorna uma nova instancia de ESSHashAlgorithm
	 * 
	 * @param value
	 * @throws ESSDecodingException
	 */
	public ESSHashAlgorithm(AlgorithmIdentifier value) throws ESSDecodingException {
		// The OID text and raw parameter bytes are kept alongside the identifier, which is stored
		// as given.
		this.oid = value.getAlgorithm().toString();
		if (value.hasParameters()) {
			parameters = value.getParameters().getByteArray();
		}
		algorithmIdentifier = value;
	}

	/**
	 * 
	 * @return algorithmIdentifier
	 */
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return algorithmIdentifier;
	}

	/**
	 * atualiza os parametros Obs.: Atualiza tanto o algorithmIdentifier quanto o atributo parameters do objeto.
	 * 
	 * @param value
	 */
	public void setParameters(byte[] value) throws DecodingException {
		// The field is updated before decoding, so if decode throws, parameters and
		// algorithmIdentifier no longer agree.
		this.parameters = value;
		ASN1Any anyTmp = new ASN1Any();
		anyTmp.decode(value);
		algorithmIdentifier.setParameters(anyTmp);
	}

	/**
	 * atualiza os parametros Obs.: Atualiza tanto o algorithmIdentifier quanto o atributo parameters do objeto.
	 * 
	 * @param value
	 */
	public void setParameters(ASN1Object value) throws EncodingException {
		this.parameters = value.getBytes();
		algorithmIdentifier.setParameters(value);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		this.toString(s, "");
		return s.toString();
	}

	/**
	 * @param s
	 *            StringBuffer que e' alimentado com o toString
	 * @param indent
	 *            string que e' usada para "indentar"
	 */
	public void toString(StringBuffer s, String indent) {
		s.append(StringTable.get(74873));

		s.append(indent + StringTable.get(74890));
		s.append(indent + StringTable.get(8593) + oid);
		s.append(StringTable.get(2032));

		// The parameters block is printed only when raw parameter bytes are held.
		if (parameters != null) {
			s.append(StringTable.get(2032) + indent + StringTable.get(74897));
			Tools.toHex(s, indent + StringTable.get(8593), parameters);
		}

		s.append(indent + StringTable.get(74910));
	}

}
