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
 * Representa um OtherName para ICP-Brasil.3.1 ( Dados de Pessoa Física).
 */
public class ICPBrasil_2_16_76_1_3_1_OtherName extends X509OtherName
		implements Cloneable {

	/** OID que define o tipo da estrutura <code>ICP-Brasil.3.1</code>. */
	public static final String OID = "2.16.76.1.3.1";

	/**
	 * Formato da data de nascimento na estrutura do OtherName.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			StringTable.get(21268));

	/**
	 * Tamanho máximo em caracteres para a data de nascimento
	 */
	public static final int BIRTH_DATE_MAX_LENGTH = 8;

	/** Tamanho máximo do numero do CPF */
	public static final int CPF_MAX_LENGTH = 11;

	/** Tamanho máximo do numero do Pis/Pasep */
	public static final int PIS_MAX_LENGTH = 11;

	/** Tamanho máximo do numero do RG (Identidade). */
	public static final int RG_MAX_LENGTH = 15;

	/**
	 * Tamanho máximo do numero do RG (Identidade), para certificados antigos.
	 */
	public static final int RG_MAX_LENGTH_OLD = 11;

	/** Tamanho máximo do Orgao Emissor (expedidor). */
	public static final int EXPEDIDOR_MAX_LENGTH = 10;

	/** Sentido de preenchimento usado em {@link #completeWithZeros(String, int, boolean)}. */
	public static final boolean COMPLETAR_A_ESQUERDA = true;
	/**
	 * false pads after the data (to the right); COMPLETAR_A_ESQUERDA pads before it.
	 */
	public static final boolean COMPLETAR_A_DIREITA = false;

	/** Indica que o tipo de String do dado utilizado é octet string */
	public static final int OCTET_STRING_TYPE = 0;

	/** Indica que o tipo de String do dado utilizado é utf8 string */
	public static final int UTF8_STRING_TYPE = 1;

	/** Indica que o tipo de String do dado utilizado é printable string */
	public static final int PRINTABLE_STRING_TYPE = 2;

	// ATRIBUTOS -------------------------------------------------------------

	/**
	 * Valor codificado para esta estrutura. Este atributo serve apenas para
	 * armazenar em cache o valor codificado já gerado, para evitar chamadas
	 * desnecessárias ao getValue
	 */
	private byte[] encodedValue;

	/**
	 * Data de nascimento do titular do certificado
	 */
	private Date birthDate;

	/**
	 * Numero do CPF do titular
	 */
	private String cpf;

	/**
	 * Numero do Pis/Pasep
	 */
	private String pisPasep;

	/**
	 * Numero do RG
	 */
	private String rg;

	/**
	 * Orgão emissor do RG
	 */
	private String orgaoEmissor;

	/** Indica o tipo de codificação (OctetString, UTF8String ou PrintableString) */
	private int encodingType;
	// CONSTRUTORES ----------------------------------------------------------

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.1</code> sem valores.
	 */
	public ICPBrasil_2_16_76_1_3_1_OtherName() {
		super(StringTable.get(21519));
	}

	/**
	 * Cria uma estrutura <code>ICP-Brasil.3.1</code>, a partir do seu valor
	 * codificado.
	 * 
	 * @param encodedValue
	 *            o valor codificado.
	 * 
	 * @throws X509Exception
	 *             em qualquer erro de decodificação.
	 */
	public ICPBrasil_2_16_76_1_3_1_OtherName(byte[] encodedValue)
			throws X509Exception {
		super(StringTable.get(21519));
		decode(encodedValue); // Decodifica valor
	}

	/**
	 * Obtém o valor do <code>otherName</code> que sera codificado.
	 * 
	 * @return os bytes correspondentes a este <code>OTHER-NAME</code>
	 * 
	 * @throws IllegalStateException
	 *             se a data de nascimento não estiver preenchida (através do
	 *             método {@link #setBirthDate(Date)}).
	 */
	public byte[] getValue() throws IllegalArgumentException, IllegalStateException {

		ASN1OctetString octetString = null;
		StringBuffer sb = new StringBuffer();
		String temp = null;

		// Caso ja tenha sido gerado uma vez, retorna o valor em cache
		if (encodedValue != null) {
			return encodedValue;
		}

		// data de nascimento é obrigatoria

		if (birthDate == null) {
			throw new IllegalStateException(StringTable.get(21246));
		}
		// Fixed layout: date (8), CPF (11), PIS/PASEP (11), RG (15), then the issuing body
		// unpadded. decode() splits on these widths, so each padded field must keep its length.
		sb.append(dateFormat.format(birthDate));

		// Numero do CPF
		temp = completeWithZeros(cpf, CPF_MAX_LENGTH, COMPLETAR_A_ESQUERDA);
		sb.append(temp);

		// Numero do Pis, completado ate o tamanho maximo
		temp = completeWithZeros(pisPasep, PIS_MAX_LENGTH, COMPLETAR_A_ESQUERDA);
		sb.append(temp);

		// Numero do RG, completado ate o tamanho maximo
		temp = completeWithZeros(rg, RG_MAX_LENGTH, COMPLETAR_A_ESQUERDA);
		sb.append(temp);

		// Orgão emissor é opcional e só é incluído junto com o RG
		if (rg != null && orgaoEmissor != null) {
			sb.append(orgaoEmissor);
		}

		// Monta uma octetString com a StringBuffer
		octetString = new ASN1OctetString(sb.toString().getBytes());

		try {
			encodedValue = octetString.getBytes();
		} catch (Exception ex) {
			// erro de codificação ignorado
		}

		return encodedValue;
	}

	//	 MÉTODOS AUXILIARES PARA COMPLETAR UMA STRING ATÉ UM TAMANHO INFORMADO -------------
	/**
	 * Completa uma String até o tamanho informado com caracteres de
	 * preenchimento.
	 * 
	 * @param data Dado a ser completado até o tamanho informado
	 * 
	 * @param completeUpto Tamanho a ser atingido
	 * 
	 * @param senseRun Indica o sentido do preenchimento. 
	 * True insere o preenchimento à esquerda e false à direita do dado.
	 * 
	 * @return uma {@code String} completada até o tamanho informado
	 * 
	 */
	public static String completeWithZeros(String data, int completeUpto,
			boolean senseRun) {

		// Null is treated as "", so the result is completeUpto fill characters. Data already at or
		// beyond completeUpto is returned unchanged, not truncated. Example: ("123", 5, true)
		// gives two fill characters followed by "123".
		StringBuffer sb = new StringBuffer();

		if (data == null) {
			data = "";
		}

		if (data.length() < completeUpto) {
			int i;
			StringBuffer sbSpaces = new StringBuffer();

			for (i = data.length(); i < completeUpto; i++) {
				sbSpaces.append(StringTable.get(8466));
			}

			// Completando a esquerda
			if (senseRun) {
				sb.append(sbSpaces);
				sb.append(data);
			}
			// Completando a direita
			else {
				sb.append(data);
				sb.append(sbSpaces);
			}
		} else {
			sb = new StringBuffer(data);
		}
		return sb.toString();
	}

	/**
	 * Método utilizado para retirar {@code zeros} a esquerda de da 
	 * {@code data} informada.
	 * 
	 * @param data {@code Data} a ter os {@code zeros} a esquerda removidos
	 * 
	 * @return uma {@code String} com os zeros a esquerda removidos.
	 * 
	 */
	public static String removeLeadingZeros(String data) {
		
		// Contador da quantidade de zeros a esquerda
		int leadingZeros = 0;
		String strRet = "";
				
		// Null yields "", unlike removeTrailingZeros, which returns null. Examples: "00120"
		// becomes "120"; "000" becomes "".
		if (data != null){
			//Verifica a quantidade de zeros a esquerda
			for (int i = 0; i < data.length(); i++ ){
				if ( data.charAt(i) != '0'){
					break;
				}
				else{
					// Contabiliza mais um zero para remoção
					leadingZeros++;
				}
			}
			if (leadingZeros > 0){
				strRet = data.substring(leadingZeros);
			}
			else {
				strRet = data;
			}
		}
		
		return strRet;
	}

	/**
	 * 
	 * Método responsável por remover zeros ao final de uma String data.
	 * 
	 * @param data String a ser tratada
	 * @return {@code String} com os zeros a final da String data removidos.
	 */
	public static String removeTrailingZeros(String data) {
		String strRet = null;
		
		// Null yields null. Examples: "SSP00" becomes "SSP"; "000" becomes "".
		if (data != null){
			int cont = data.length();
			for (int i = data.length()-1; i >= 0; i-- ){
				if (data.charAt(i) != '0'){
					break;
				}
				else {
					// Decrementa o cont
					cont--;
				}
			}
			if ( cont < data.length() ){
				strRet = data.substring(0, cont);
			}
			else {
				strRet = data;
			}
		}
		
		return strRet;
	}

	// FUNÇÕES PARA INSERÇÃO E EXTRAÇÃO DOS DADOS ----------------------------

	/**
	 * Atualiza o campo <em>data de nascimento</em>. A data de
	 * nascimento deverá ser passada através de um objeto
	 * <code>java.util.Date</code>. Caso a data de nascimento não seja definida,
	 * {@link #getValue()} lança <code>IllegalStateException</code>.
	 * 
	 * @param date
	 *            data de nascimento.
	 * 
	 * @throws IllegalArgumentException
	 *             se a data esta no futuro.
	 */
	public void setBirthDate(Date date) {

		Date today = new Date();
		// A null date is accepted and clears the field. Future dates are judged against the
		// current clock.
		if ((date != null) && (date.after(today)))
			throw new IllegalArgumentException(StringTable.get(21468));

		this.birthDate = date;
		encodedValue = null;
	}

	/**
	 * Atualiza o campo <em>data de nascimento</em> a partir de uma
	 * <code>String</code>.
	 * 
	 * @param s
	 *            String representando data de nascimento.
	 * 
	 * @throws IllegalArgumentException
	 *             se a String não estiver no formato esperado.
	 */
	public void setBirthDate(String s) {

		Date date = null;

		try {
			// There is no numeric pre-check here, unlike the 3.12 build date. A null string throws
			// inside parse and is reported as IllegalArgumentException.
			date = dateFormat.parse(s);
		} catch (Exception ex) {
			throw new IllegalArgumentException(StringTable.get(21425));
		}

		setBirthDate(date);
	}

	/**
	 * Obtém a data de nascimento da estrutura, no formato
	 * <code>java.util.Date</code>.
	 * 
	 * @return data de nascimento.
	 */
	public Date getBirthDate() {
		return birthDate;
	}

	/**
	 * Obtém a data de nascimento da estrutura, no formato
	 * <code>String</code>.
	 * 
	 * @return data de nascimento.
	 */
	public String getBirthDateStr() {
		String dateStr = "";
		if (birthDate != null){
			dateStr = dateFormat.format(birthDate);
		}
		return dateStr;
	}

	/**
	 * Atualiza o campo <em>número do CPF</em>. Os caracteres de separação são
	 * removidos.
	 * 
	 * @param cpf
	 *            CPF a ser inserido.
	 */
	public void setCPF(String cpf) throws IllegalArgumentException {
		// remove caracteres de separação
		this.cpf = Validadores.removeSeparators(cpf);
		// No length check is made, so a CPF longer than 11 after separator removal goes into
		// getValue() as is.
		encodedValue = null;
	}

	/**
	 * Obtém o valor do campo <em>número do CPF</em>.
	 * 
	 * @return CPF.
	 */
	public String getCPF() {
		return cpf;
	}

	/**
	 * Atualiza o campo <em>número do PIS/PASEP</em>. Os caracteres de
	 * separação são removidos.
	 * 
	 * @param pisPasep
	 *            identificador do pis a ser inserido.
	 */
	public void setPisPasep(String pisPasep) throws IllegalArgumentException {
		// remove separadores		
		this.pisPasep = Validadores.removeSeparators(pisPasep);
		// No length check is made, so a value longer than 11 goes into getValue() as is.
		encodedValue = null;
	}

	/**
	 * Obtém o valor do campo <em>número do PIS/PASEP</em>.
	 * 
	 * @return pis.
	 */
	public String getPisPasep() {
		return pisPasep;
	}

	/**
	 * Atualiza o campo <em>número do RG</em>. O tamanho máximo permitido é de 15
	 * caracteres, após a remoção dos zeros à esquerda e dos separadores.
	 * 
	 * @param rg
	 *            rg a ser inserido.
	 * @throws IllegalArgumentException
	 *             se os dados passados tiverem um tamanho inválido.
	 */
	public void setRG(String rg) {
		// Null clears the RG. Leading zeros are stripped before separators are removed, so zeros
		// that follow a leading separator are not removed by the first step.
		if (rg != null) {
			// remove os zeros à esquerda e os caracteres de separação
			String auxRG = removeLeadingZeros(rg);		
			auxRG = Validadores.removeSeparators(auxRG);

			// verifica tamanho
			if (auxRG.length() > RG_MAX_LENGTH) {
				throw new IllegalArgumentException(StringTable.get(21386));
			}
			rg = auxRG;
		}
		this.rg = rg;
		encodedValue = null;
	}

	/**
	 * Obtém o valor do campo <em>número do RG</em>.
	 * 
	 * @return rg.
	 */
	public String getRG() {
		return rg;
	}

	/**
	 * Atualiza o campo <em>orgão emissor do RG</em>.
	 * 
	 * @param orgaoEmissor
	 *            orgão emissor do RG a ser inserido.
	 */
	public void setOrgaoEmissor(String orgaoEmissor) {
		if (orgaoEmissor != null) {
			// Trimming happens before the 10-character limit check. Upper-casing happens after it
			// and does not affect the limit.
			orgaoEmissor = orgaoEmissor.trim();
			if (orgaoEmissor.length() > EXPEDIDOR_MAX_LENGTH) { 
				throw new IllegalArgumentException(StringTable.get(21334));
			}
			orgaoEmissor = orgaoEmissor.toUpperCase();
		}
		this.orgaoEmissor = orgaoEmissor;
		encodedValue = null;
	}

	/**
	 * Obtém o valor do campo <em>orgão emissor do RG</em>.
	 * 
	 * @return nome do orgão emissor do RG.
	 */
	public String getOrgaoEmissor() {
		return orgaoEmissor;
	}

	// FUNÇÕES ABSTRATAS DA SUPERCLASSE --------------------------------------

	/**
	 * Compara duas instâncias de subclasses de <code>X509OtherName</code>. É
	 * verificado se o <code>otherName</code> especificado é do tipo {@link
	 * ICPBrasil_2_16_76_1_3_1_OtherName}.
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

		if (otherName instanceof ICPBrasil_2_16_76_1_3_1_OtherName) {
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
		// Com a data de nascimento preenchida, usa os bytes codificados, como em equalsOtherName
		if (birthDate != null) {
			return Arrays.hashCode(getValue());
		}
		// Combina os hashCodes dos atributos preenchidos
		int hashCode = 0;
		// The issuing body contributes only together with an RG, as in getValue().
		if (cpf != null) {
			hashCode += cpf.hashCode();
		}		
		if (pisPasep != null) {
			hashCode *= pisPasep.hashCode();
		}
		if (rg != null) {
			hashCode += rg.hashCode();
			if (orgaoEmissor != null) {
				hashCode *= orgaoEmissor.hashCode();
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
		// data de nascimento é obrigatorio

		if (birthDate == null) {
			throw new IllegalStateException(StringTable.get(21246));
		}

		// Uses the same pattern as dateFormat, so the text matches getBirthDateStr().
		SimpleDateFormat dateTimeStamp = new SimpleDateFormat(
				StringTable.get(21268));
		String dbgBirthDate = dateTimeStamp.format(birthDate);

		sb.append(StringTable.get(2032) + indent + StringTable.get(21277));
		sb.append(dbgBirthDate).append(StringTable.get(2078));

		// Numero do CPF é opcional
		if (cpf != null && cpf.length() > 0) {
			sb.append(indent + StringTable.get(21296)).append(cpf).append(StringTable.get(2078));
		}

		// Numero do Pis é opcional
		if (pisPasep != null && pisPasep.length() > 0) {
			sb.append(indent + StringTable.get(21303)).append(pisPasep).append(StringTable.get(2078));
		}

		// Numero do RG é opcional
		if (rg != null && rg.length() > 0) {
			sb.append(indent + StringTable.get(21316)).append(rg);

			// Orgão emissor [RG e opcional]
			if (orgaoEmissor != null) {
				sb.append(StringTable.get(21322)).append(orgaoEmissor);
			}

			sb.append(StringTable.get(2078));
		}

	}

	/**
	 * Decodifica o valor da estrutura <code>ICP-Brasil.3.1</code>.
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
		// atributo encodingType para OCTET_STRING_TYPE
		try {
			octetString = new ASN1OctetString();
			octetString.decode(encodedValue);
			aux = octetString.getByteArray();
			encodingType = OCTET_STRING_TYPE;
			
		} catch (Exception ex) {			
		// tenta decodificar como se fosse um UTF8String. Se acontecer seta o
		// atributo encodingType para UTF8_STRING_TYPE
			try {
				utf8String = new ASN1UTF8String();
				utf8String.decode(encodedValue);
				aux = utf8String.getText().getBytes();
				encodingType = UTF8_STRING_TYPE;
				
		//tenta decodificar como se fosse um PrintableString. Se acontecer seta
		// o atributo encodingType para PRINTABLE_STRING_TYPE
			} catch (DecodingException e) {
				try {
					printableString = new ASN1PrintableString();
					printableString.decode(encodedValue);
					aux = printableString.getText().getBytes();
					encodingType = PRINTABLE_STRING_TYPE;
					
				//lanca a exception se nao for nenhum dos tipos de String possiveis
				} catch (DecodingException e2) {
					throw new X509Exception(StringTable.get(21147));
				}
			}
		}

		if (aux == null) {
			throw new X509Exception(StringTable.get(20544));
		}

		text = new String(aux);
		
		// verifica o comprimento minimo
		//8 + 11 + 11 + 11 + 0 [tem no minimo zero para o orgao emissor e opcional] = 41
		if (text.length() < (BIRTH_DATE_MAX_LENGTH + CPF_MAX_LENGTH + PIS_MAX_LENGTH + RG_MAX_LENGTH_OLD)) {
			throw new X509Exception(StringTable.get(20544));
		}

		int i = 0;
		// le a data de nascimento
		try {
			String birthDateStr = text.substring(i, i + BIRTH_DATE_MAX_LENGTH);
		
			i += BIRTH_DATE_MAX_LENGTH;
			
			birthDate = dateFormat.parse(birthDateStr);
		} catch (Exception ex) {
			throw new X509Exception(StringTable.get(21173));
		}

		// le o número do CPF
		String cpf = text.substring(i, i + CPF_MAX_LENGTH);
		i += CPF_MAX_LENGTH;
		this.cpf = cpf;

		// o número do PIS e opcional, mas o tamanho fica fixo
		String pis = text.substring(i, i + PIS_MAX_LENGTH);
		i += PIS_MAX_LENGTH;
		pisPasep = removeLeadingZeros(pis);

		// o RG tem até 15 dígitos (11 em certificados antigos); o tamanho é
		// deduzido pelo comprimento restante do texto
		int difData = (text.length()-i); 
		int rgSize;
		if( difData >= 11 && difData <= 14 ){
			rgSize = RG_MAX_LENGTH_OLD;
		}else if( difData >= 15 && difData <= 17){
			String rgNew = text.substring(i, i+RG_MAX_LENGTH-1);
			try{
				Long.parseLong(rgNew);
				rgSize = RG_MAX_LENGTH;
			}catch( NumberFormatException e ){
				rgSize = RG_MAX_LENGTH_OLD;
			}
		}else {
			rgSize = RG_MAX_LENGTH;
		}
		
		// Safe, because the remainder is at least 11, and rgSize is 15 only when at least 15
		// characters remain.
		String rg = text.substring(i, i + rgSize);
		i += rgSize;
		this.rg = removeLeadingZeros(rg);	
		
		// trata o orgao emissor como opcional
		if ((this.rg != null && this.rg.length() > 0) && (i<text.length())) {
			String or = text.substring(i);
			// retira os zeros do final da string
			orgaoEmissor = removeTrailingZeros(or); 
		} else {
			orgaoEmissor = null;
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
		// The copy shares the cached encodedValue array and the Date instance. encodingType is not
		// copied, so the copy reports 0.
		ICPBrasil_2_16_76_1_3_1_OtherName copy = new ICPBrasil_2_16_76_1_3_1_OtherName();

		copy.birthDate = birthDate;
		copy.cpf = cpf;
		copy.encodedValue = encodedValue;
		copy.orgaoEmissor = orgaoEmissor;
		copy.pisPasep = pisPasep;
		copy.rg = rg;

		return copy;
	}

	/**
	 * Ativa o OtherName para um registro de certificado x509.
	 * Esse registro e necessario para que o X509Certificate
	 * instancie e decodifique para esse OtherName.
	 */
	public static void register() {
		X509OtherName.registerOtherName(StringTable.get(21519), ICPBrasil_2_16_76_1_3_1_OtherName.class);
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
