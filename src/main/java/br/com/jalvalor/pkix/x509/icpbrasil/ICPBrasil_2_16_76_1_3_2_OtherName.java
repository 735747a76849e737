package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

/**
 * Representa um OtherName para ICP-Brasil.3.2 (nome do responsável).
 */
public class ICPBrasil_2_16_76_1_3_2_OtherName extends X509OtherName
		implements Cloneable {

	/** Indica que o tipo de String do dado utilizado é octet string */
	public static final int OCTET_STRING_TYPE = 0;

	/** Indica que o tipo de String do dado utilizado é utf8 string */
	public static final int UTF8_STRING_TYPE = 1;

	/** Indica que o tipo de String do dado utilizado é printable string */
	public static final int PRINTABLE_STRING_TYPE = 2;

	/** OID que define a estrutura <code>ICP-Brasil.3.2</code>. */
	public static final String OID = "2.16.76.1.3.2";

	/** Indica o tipo de codificação (OctetString, UTF8String ou PrintableString) */
	private int encodingKind;
	
	/** Atributo para guardar o nome responsável. */
	private String responsavel;

	/** Bytes representando o valor codificado da estrutura. */
	private byte[] encodedValue;

	// CONSTRUTORES ----------------------------------------------------------

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.2</code> sem valores.
	 */
	public ICPBrasil_2_16_76_1_3_2_OtherName() {
		// The same key is used by register().
		super(StringTable.get(-10145));
	}

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.2</code> a partir do seu valor
	 * codificado.
	 * 
	 * @param encodedValue
	 *            o valor codificado.
	 * 
	 * @throws X509Exception
	 *             em qualquer erro de decodificação.
	 */
	public ICPBrasil_2_16_76_1_3_2_OtherName(byte[] encodedValue)
			throws X509Exception {
		super(StringTable.get(-10145));
		decode(encodedValue);
	}

	// FUNÇÕES PARA INSERÇÃO E EXTRAÇÃO DOS DADOS ----------------------------

	/**
	 * Atualiza o campo <em>nome do responsável</em>.
	 * 
	 * @param responsavel
	 *            nome do responsável.
	 * 
	 * @throws IllegalArgumentException
	 *             se o nome é nulo ou não segue as regras de nome da
	 *             ICP-Brasil.
	 */
	public void setResponsavel(String responsavel) {
		// A null name is rejected, so a set name cannot be cleared. Only an empty-constructed
		// instance reaches getValue() without a name.
		if (responsavel == null) {
			throw new IllegalArgumentException(StringTable.get(-10215));
		}else if ( !Validadores.matchICPBrasilNameRules(responsavel)) {
			throw new IllegalArgumentException(StringTable.get(-10185));
		} else {
			this.responsavel = responsavel;
			encodedValue = null;
		}
	}

	/**
	 * Obtém o campo <em>nome do responsável</em>.
	 * 
	 * @return o nome do responsável.
	 */
	public String getResponsavel() {
		return responsavel;
	}

	/**
	 * Obtém o valor do <code>otherName</code> que será codificado.
	 * 
	 * @return os bytes correspondentes a este <code>OTHER-NAME</code>
	 * 
	 * @throws IllegalStateException
	 *             se o nome ainda não foi inserido.
	 */
	public byte[] getValue() throws IllegalStateException {
		ASN1OctetString octetString = null;

		// Caso ja tenha sido gerado uma vez, retorna o valor em cache
		if (encodedValue != null) {
			return encodedValue;
		}

		// o nome é obrigatório
		if (responsavel == null) {
			throw new IllegalStateException(StringTable.get(280737));
		}

		// The name is encoded as-is in the default charset, with no padding or fixed length.
		octetString = new ASN1OctetString(responsavel.getBytes());

		try {
			// On an encoding failure, encodedValue stays null and null is returned.
			encodedValue = octetString.getBytes();
		} catch (Exception ex) {
			// erro de codificação ignorado
		}

		return encodedValue;
	}

	// FUNÇÕES ABSTRATAS DA SUPERCLASSE --------------------------------------

	/**
	 * Compara duas instâncias de subclasses de <code>X509OtherName</code>. É
	 * verificado se o <code>otherName</code> especificado é do tipo {@link
	 * ICPBrasil_2_16_76_1_3_2_OtherName}.
	 * 
	 * @param otherName
	 *            o nome a ser comparado com este.
	 * 
	 * @return <code>true</code> se os dois nomes são equivalentes, ou
	 *         <code>false</code> caso contrário.
	 */
	protected boolean equalsOtherName(X509OtherName otherName) {
		byte[] encodedValue1 = null;
		byte[] encodedValue2 = null;

		boolean equals = false;

		if (otherName instanceof ICPBrasil_2_16_76_1_3_2_OtherName) {
			encodedValue1 = getValue();
			// Throws IllegalStateException if either side has no name.
			encodedValue2 = otherName.getValue();

			if (Arrays.equals(encodedValue1, encodedValue2)) {
				equals = true;
			}
		}

		return equals;
	}

	/**
	 * Obtém o valor do hashCode para esta estrutura.
	 * 
	 * @return um inteiro.
	 */
	protected int otherNameValueHashCode() {
		
		if (responsavel == null) {
			return 0;
		} else {
			return responsavel.hashCode();
		}
	}

	/**
	 * Obtém uma representação String para esta estrutura.
	 * 
	 * @param sb
	 *            o <code>StringBuffer</code> no qual será adicionada a
	 *            representação.
	 * @param indent
	 *            espaçamento para inserir em cada nova linha.
	 */
	protected void otherNameValueToString(StringBuffer sb, String indent) {

		if (responsavel == null) {
			throw new IllegalStateException(StringTable.get(-10262));
		} else {
			sb.append(StringTable.get(2032) + indent + StringTable.get(-10230)).append(
					responsavel).append(StringTable.get(2078));
		}
	}

	/**
	 * Decodifica o valor da estrutura <code>ICP-Brasil.3.2</code>.
	 * 
	 * @param encodedValue
	 *            o valor a ser decodificado.
	 * 
	 * @throws X509Exception
	 *             se ocorrer qualquer erro na decodificação.
	 */
	protected void decode(byte[] encodedValue) throws X509Exception {

		ASN1OctetString octetString = null;
		ASN1PrintableString printableString = null;
		ASN1UTF8String utf8String = null;

		byte[] aux = null;

		//tenta decodificar como se fosse um OctetString. Se acontecer seta o
		// atributo encodingKind para 0
		try {
			// Order matters. Any Exception from OctetString falls through to UTF8String. Only
			// DecodingException moves on from there.
			octetString = new ASN1OctetString();
			octetString.decode(encodedValue);
			aux = octetString.getByteArray();
			encodingKind = OCTET_STRING_TYPE;
		} catch (Exception ex) {
			// tenta decodificar como se fosse um UTF8String. Se acontecer seta
			// o atributo encodingKind para 1
			try {
				utf8String = new ASN1UTF8String();
				utf8String.decode(encodedValue);
				aux = utf8String.getText().getBytes();
				encodingKind = UTF8_STRING_TYPE;
				// tenta decodificar como se fosse um PrintableString. Se
				// acontecer seta o atributo encodingKind para 2
			} catch (DecodingException e) {
				try {
					printableString = new ASN1PrintableString();
					printableString.decode(encodedValue);
					aux = printableString.getText().getBytes();
					encodingKind = PRINTABLE_STRING_TYPE;
					// lanca a exception se nao for nenhum dos tipos de String
					// possiveis
				} catch (DecodingException e2) {
					throw new X509Exception(StringTable.get(21147));
				}
			}
		}

		if (aux == null) {
			throw new X509Exception(StringTable.get(-10311));
		}

		// Decoded names are not checked against matchICPBrasilNameRules, unlike setResponsavel.
		// The default charset is used, as in getValue().
		responsavel = new String(aux);
	}

	/**
	 * Faz uma cópia da estrutura para uma nova.
	 * 
	 * @return um objeto.
	 * 
	 * @see Object#clone()
	 */
	public Object clone() {
		ICPBrasil_2_16_76_1_3_2_OtherName copy = new ICPBrasil_2_16_76_1_3_2_OtherName();

		copy.responsavel = responsavel;

		// copia também o valor codificado em cache
		copy.encodedValue = encodedValue;
		return copy;
	}

	/**
	 * Ativa o OtherName para um registro de certificado x509.
	 * Esse registro e necessario para que o X509Certificate
	 * instancie e decodifique para esse OtherName.
	 */
	public static void register() {
		X509OtherName.registerOtherName(StringTable.get(-10145), ICPBrasil_2_16_76_1_3_2_OtherName.class);
	}
	/**
	 * Obtém o tipo de codificação da String 
	 * 
	 * @return inteiro que representa o tipo de codificação da String.
	 */
	public int getEncodingType() {
		return encodingKind;
	}

}
