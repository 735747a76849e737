package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Representa um OtherName para ICP-Brasil.3.3 (Dados de Pessoa Jurídica).
 */
public class ICPBrasil_2_16_76_1_3_3_OtherName extends X509OtherName
		implements Cloneable {
	
	//Logger
	private static final Logger log = Logger.getLogger( ICPBrasil_2_16_76_1_3_3_OtherName.class );

	/** OID que define o tipo da estrutura <code>ICP-Brasil.3.3</code>. */
	public static final String OID = "2.16.76.1.3.3";

	/** Tamanho máximo do CNPJ */
	public static final int CNPJ_MAX_LENGTH = 14;

	/** Indica que o tipo de String do dado utilizado é octet string */
	public static final int OCTET_STRING_TYPE = 0;

	/** Indica que o tipo de String do dado utilizado é utf8 string */
	public static final int UTF8_STRING_TYPE = 1;

	/** Indica que o tipo de String do dado utilizado é printable string */
	public static final int PRINTABLE_STRING_TYPE = 2;

	// ATRIBUTOS -------------------------------------------------------------

	/** Indica o tipo de codificação (OctetString, UTF8String ou PrintableString) */
	private int encodingKind;

	/**
	 * CNPJ da Entidade titular do certificado.
	 */
	private String cnpj;

	/**
	 * Valor codificado para esta estrutura.
	 */
	private byte[] encodedValue;

	// CONSTRUTORES ----------------------------------------------------------

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.3</code> sem valores.
	 */
	public ICPBrasil_2_16_76_1_3_3_OtherName() {
		// The same key is used by register().
		super(StringTable.get(-10325));
	}

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.3</code> a partir do seu valor
	 * codificado.
	 * 
	 * @param encodedValue
	 *            o valor codificado.
	 * 
	 * @throws X509Exception
	 *             em qualquer erro de decodificação.
	 */
	public ICPBrasil_2_16_76_1_3_3_OtherName(byte[] encodedValue)
			throws X509Exception {
		super(StringTable.get(-10325));
		decode(encodedValue); // Decodifica valor
	}

	// FUNÇÕES PARA INSERÇÃO E EXTRAÇÃO DOS DADOS ----------------------------

	/**
	 * Atualiza o campo <em>número do CNPJ</em>. O tamanho máximo permitido é de
	 * 14 caracteres, após a remoção dos separadores.
	 * 
	 * @param cnpj
	 *            CNPJ a ser inserido.
	 * @throws IllegalArgumentException
	 *             se o CNPJ for nulo, vazio ou tiver um tamanho inválido.
	 */
	public void setCNPJ(String cnpj) {

		// Logs on every call, before any validation.
		log.info( StringTable.get(-10396) );
		
		String cnpjNoSeparators;

		// Extrair caracteres especiais que possam estar no cnpj.
		if (cnpj != null) {
			// Trimming happens first, so a whitespace-only value is rejected as empty. The length
			// is checked again after separator removal and must be 1 to 14.
			cnpj = cnpj.trim();
			if (cnpj.length() == 0) {
				throw new IllegalArgumentException(StringTable.get(-10372));
			}
			cnpjNoSeparators = Validadores.removeSeparators(cnpj);
			if (cnpjNoSeparators.length() == 0 || cnpjNoSeparators.length() > CNPJ_MAX_LENGTH) {
				throw new IllegalArgumentException(StringTable.get(-10339));
			} else {
				// Atualizar encodedValue e cnpj
				this.cnpj = cnpjNoSeparators;
				encodedValue = null;
			}
		} else {
			throw new IllegalArgumentException(StringTable.get(-10372));
		}
	}

	/**
	 * Obtem o valor do campo <em>número do CNPJ</em>.
	 * 
	 * @return CNPJ.
	 */
	public String getCNPJ() {
		return cnpj;
	}

	/**
	 * Obtém o valor do <code>otherName</code> que sera codificado.
	 * 
	 * @return os bytes correspondentes a este <code>OTHER-NAME</code>
	 */
	public byte[] getValue() throws IllegalStateException {

		ASN1OctetString octetString = null;
		String aux = null;

		if (encodedValue != null) {
			return encodedValue;
		}

		// Completar o campo cnpj até o seu tamanho máximo.
		aux = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(cnpj, CNPJ_MAX_LENGTH, ICPBrasil_2_16_76_1_3_1_OtherName.COMPLETAR_A_ESQUERDA);

		octetString = new ASN1OctetString(aux.getBytes());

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
	 * ICPBrasil_2_16_76_1_3_3_OtherName}.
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

		if (otherName instanceof ICPBrasil_2_16_76_1_3_3_OtherName) {
			// Compares the padded encodings, so a CNPJ set without padding matches one decoded
			// with padding.
			encodedValue1 = getValue();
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
		if (cnpj == null) {
			return 0;
		} else {
			return Arrays.hashCode(getValue());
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

		if (cnpj == null) {
			throw new IllegalStateException(StringTable.get(-10429));
		} else {
			sb.append(StringTable.get(2032) + indent + StringTable.get(-10404)).append(cnpj)
					.append(StringTable.get(2078));
		}

	}

	/**
	 * Decodifica o valor da estrutura <code>ICP-Brasil.3.3</code>.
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
		String text = null;

		byte[] aux = null;

		// tenta decodificar como se fosse um OctetString. Se acontecer seta o
		// atributo encodingKind para 0
		try {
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
			throw new X509Exception(StringTable.get(-10519));
		}

		text = new String(aux);

		// Only over-long text is rejected. Shorter or empty text is accepted, and any padding is
		// kept as read.
		if (text.length() > CNPJ_MAX_LENGTH) {
			throw new X509Exception(StringTable.get(-10469));
		}

		cnpj = text;
	}

	/**
	 * Faz uma cópia da estrutura para uma nova.
	 * 
	 * @return um objeto.
	 * 
	 * @see Object#clone()
	 */
	public Object clone() {
		ICPBrasil_2_16_76_1_3_3_OtherName copy = new ICPBrasil_2_16_76_1_3_3_OtherName();
		copy.cnpj = cnpj;
		// Shares the cached array. encodingKind is not copied, so the copy reports 0.
		copy.encodedValue = encodedValue;
		return copy;
	}

	/**
	 * Ativa o OtherName para um registro de certificado x509.
	 * Esse registro e necessario para que o X509Certificate
	 * instancie e decodifique para esse OtherName.
	 */
	public static void register() {
		X509OtherName.registerOtherName(StringTable.get(-10325), ICPBrasil_2_16_76_1_3_3_OtherName.class);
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
