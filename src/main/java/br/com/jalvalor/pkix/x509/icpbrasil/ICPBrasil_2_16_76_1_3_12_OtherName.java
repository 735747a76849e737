package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Representa o OtherName ICP-Brasil de OID <code>2.16.76.1.3.12</code>,
 * composto por uma data de construção e por dados de identificação opcionais.
 */
public class ICPBrasil_2_16_76_1_3_12_OtherName extends X509OtherName
		implements Cloneable {

	/** OID que define o tipo da estrutura <code>ICP-Brasil.3.12</code>. */
	public static final String OID = "2.16.76.1.3.12";

	/**
	 * Formato da data na estrutura do OtherName.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			StringTable.get(21268));

	/**
	 * Tamanho máximo em caracteres para a data de construção
	 */
	public static final int BUILD_DATE_MAX_LENGTH = 8;

	// ATRIBUTOS -------------------------------------------------------------

	/**
	 * Valor codificado para esta estrutura. Este atributo serve apenas para
	 * armazenar em cache o valor codificado já gerado, para evitar chamadas
	 * desnecessárias ao getValue
	 */
	private byte[] encodedValue;

	/**
	 * Data de construção
	 */
	private Date buildDate;

	/**
	 * Dados de identificação
	 */
	private String identificationData;

	/** Indica o tipo de codificação (OctetString, UTF8String ou PrintableString) */
	private int encodingType;

	// CONSTRUTORES ----------------------------------------------------------

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.12</code> sem valores.
	 */
	public ICPBrasil_2_16_76_1_3_12_OtherName() {
		// The same key is passed to register(), so instances built here match the type under which
		// decoding is registered.
		super(StringTable.get(281387));
	}

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.12</code> a partir do seu valor
	 * codificado.
	 * 
	 * @param encodedValue
	 *            o valor codificado.
	 * 
	 * @throws X509Exception
	 *             em qualquer erro de decodificação.
	 */
	public ICPBrasil_2_16_76_1_3_12_OtherName(byte[] encodedValue)
			throws X509Exception {
		super(StringTable.get(281387));
		decode(encodedValue);
	}

	/**
	 * Obtém o valor do <code>otherName</code> que sera codificado.
	 * 
	 * @return os bytes correspondentes a este <code>OTHER-NAME</code>
	 * 
	 * @throws IllegalStateException
	 *             se a data de construção não estiver preenchida (através do
	 *             método {@link #setBuildDate(Date)}).
	 */
	public byte[] getValue() throws IllegalArgumentException,
			IllegalStateException {
		ASN1OctetString octetString = null;
		StringBuffer sb = new StringBuffer();

		// Caso ja tenha sido gerado uma vez, retorna o valor em cache
		if (encodedValue != null) {
			return encodedValue;
		}

		// data de construcao é obrigatorio

		if (buildDate == null) {
			throw new IllegalStateException(StringTable.get(281490));
		}

		// The date text comes first and the identification data follows with no separator.
		// decode() reads exactly the first BUILD_DATE_MAX_LENGTH (8) characters as the date, so a
		// round trip needs the formatted date to be exactly that long.
		sb.append(dateFormat.format(buildDate));

		// dados de identificação são opcionais
		if (identificationData != null) {
			sb.append(identificationData);
		}

		// String.getBytes() uses the platform default charset. decode() rebuilds the text with new
		// String(bytes), which uses the same default.
		octetString = new ASN1OctetString(sb.toString().getBytes());

		try {
			encodedValue = octetString.getBytes();
		} catch (Exception ex) {
			// erro de codificação ignorado
		}

		// If encoding throws, encodedValue stays null. The method then returns null and nothing is
		// cached, so the next call tries again.
		return encodedValue;
	}

	// FUNÇÕES PARA INSERÇÃO E EXTRAÇÃO DOS DADOS ----------------------------

	/**
	 * Atualiza o campo <em>data de construção</em>. A data deverá ser passada
	 * através de um objeto <code>java.util.Date</code>. Caso a data não seja
	 * definida, {@link #getValue()} lança <code>IllegalStateException</code>.
	 * 
	 * @param date
	 *            data de construção.
	 * 
	 * @throws IllegalArgumentException
	 *             se a data esta no futuro.
	 */
	public void setBuildDate(Date date) {
		Date today = new Date();
		// A null date is accepted and clears the field. The future check compares against the
		// clock at call time, so the same date may pass later.
		if ((date != null) && (date.after(today))) {
			throw new IllegalArgumentException(StringTable.get(281624));
		}

		this.buildDate = date;
		// Drops the cached encoding so getValue() reflects the new date.
		encodedValue = null;
	}

	/**
	 * Atualiza o campo <em>data de construção</em> a partir de uma
	 * <code>String</code>.
	 * 
	 * @param s
	 *            String representando data de construção.
	 * 
	 * @throws IllegalArgumentException
	 *             se a String não for numérica ou não estiver no formato
	 *             esperado.
	 */
	public void setBuildDate(String s) {
		Date date = null;
		try {
			// verifica se a String é numérica
			Long.parseLong(s);
			date = dateFormat.parse(s);
		} catch (Exception ex) {
			throw new IllegalArgumentException(StringTable.get(281577));
		}
		// Goes through setBuildDate(Date) so the future-date check and cache reset also apply to
		// string input.
		setBuildDate(date);
	}

	/**
	 * Obtém a data de construção da estrutura, no formato
	 * <code>java.util.Date</code>.
	 * 
	 * @return data de construção.
	 */
	public Date getBuildDate() {
		return buildDate;
	}

	/**
	 * Obtém a data de construção da estrutura, no formato
	 * <code>String</code>.
	 * 
	 * @return data de construção.
	 */
	public String getBuildDateStr() {
		String dateStr = "";

		if (buildDate != null) {
			dateStr = dateFormat.format(buildDate);
		}

		return dateStr;
	}
	
	/**
	 * Atualiza o campo <em>dados de identificação</em>.
	 * 
	 * @param identificationData
	 *            dados a serem inseridos.
	 */
	public void setIdentificationData(String identificationData) {
		this.identificationData = identificationData;
		encodedValue = null;
	}

	/**
	 * Obtém o valor do campo <em>dados de identificação</em>.
	 * 
	 * @return dados de identificação.
	 */
	public String getIdentificationData() {
		return identificationData;
	}

	// FUNÇÕES ABSTRATAS DA SUPERCLASSE --------------------------------------

	/**
	 * Compara duas instâncias de subclasses de <code>X509OtherName</code>. É
	 * verificado se o <code>otherName</code> especificado é do tipo {@link
	 * ICPBrasil_2_16_76_1_3_12_OtherName}.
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

		if (otherName instanceof ICPBrasil_2_16_76_1_3_12_OtherName) {
			// Both objects need a build date, otherwise getValue() throws IllegalStateException
			// here. The comparison is on encoded bytes, so two dates that format to the same text
			// compare equal.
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
		int hashCode = 0;
		if (buildDate!= null) {
			hashCode = dateFormat.format(buildDate).hashCode();
			// Identification data counts toward the hash only when a build date is set.
			if( identificationData != null){
				hashCode += identificationData.hashCode();
			}
		}
		return hashCode;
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
		// data de construcao é obrigatoria
		if (buildDate == null) {
			throw new IllegalStateException(StringTable.get(281490));
		}

		sb.append(StringTable.get(2032) + indent + StringTable.get(281523));
		sb.append(getBuildDateStr()).append(StringTable.get(2078));

		// dados de identificação são opcionais
		if (identificationData != null) {
			sb.append(indent + StringTable.get(281545)).append(identificationData).append(StringTable.get(2078));
		}

	}

	/**
	 * Decodifica o valor da estrutura <code>ICP-Brasil.3.12</code>.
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

		// tenta decodificar como se fosse um OctetString. Se acontecer seta o
		// atributo encodingType para 0
		try {
			// Order matters. OctetString is tried first and any Exception moves on to UTF8String.
			// The later attempts catch only DecodingException, so other runtime exceptions from
			// them propagate.
			octetString = new ASN1OctetString();
			octetString.decode(encodedValue);
			aux = octetString.getByteArray();
			encodingType = 0;
		} catch (Exception ex) {
			// tenta decodificar como se fosse um UTF8String. Se acontecer seta
			// o atributo encodingType para 1
			try {
				utf8String = new ASN1UTF8String();
				utf8String.decode(encodedValue);
				aux = utf8String.getText().getBytes();
				encodingType = 1;
				// tenta decodificar como se fosse um PrintableString. Se
				// acontecer seta o atributo encodingType para 2
			} catch (DecodingException e) {
				try {
					printableString = new ASN1PrintableString();
					printableString.decode(encodedValue);
					aux = printableString.getText().getBytes();
					encodingType = 2;
					// lanca a exception se nao for nenhum dos tipos de String
					// possiveis
				} catch (DecodingException e2) {
					throw new X509Exception(StringTable.get(21147));
				}
			}
		}

		if (aux == null) {
			throw new X509Exception(StringTable.get(20544));
		}
		// Uses the default charset, matching getValue().
		String text = new String(aux);

		// verifica o comprimento minimo
		if (text.length() < BUILD_DATE_MAX_LENGTH) {
			throw new X509Exception(StringTable.get(20544));
		}

		int i = 0;

		// le a data de construcao
		try {
			// The length check above guarantees this substring, so a failure here comes from
			// parsing the date.
			String dateBuild = text.substring(i, i + BUILD_DATE_MAX_LENGTH);
			i += BUILD_DATE_MAX_LENGTH;
			buildDate = dateFormat.parse(dateBuild);
		} catch (Exception ex) {
			throw new X509Exception(StringTable.get(281402));
		}

		// os dados de identificação são opcionais e vão até o final do texto
		if (i < text.length()) {
			identificationData = text.substring(i);
		}
	}

	/**
	 * Faz uma cópia da estrutura para uma nova.
	 * 
	 * @return um objeto.
	 * 
	 * @see Object#clone()
	 */
	public Object clone() {
		// Only the two fields are copied. The copy re-encodes on its first getValue() and reports
		// encodingType 0. Both objects share the same mutable Date instance.
		ICPBrasil_2_16_76_1_3_12_OtherName copy = new ICPBrasil_2_16_76_1_3_12_OtherName();
		copy.buildDate = buildDate;
		copy.identificationData = identificationData;
		return copy;
	}

	/**
	 * Ativa o OtherName para um registro de certificado x509.
	 * Esse registro e necessario para que o X509Certificate
	 * instancie e decodifique para esse OtherName.
	 */
	public static void register() {
		X509OtherName.registerOtherName(StringTable.get(281387), ICPBrasil_2_16_76_1_3_12_OtherName.class);
	}

	/**
	 * Obtém o tipo de codificação da String 
	 * 
	 * @return inteiro que representa o tipo de codificação da String.
	 */
	public int getEncodingType() {
		return encodingType;
	}

}
