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
 * Representa o <i>otherName</i> que contém dados de data de nascimento, CPF,
 * PIS/PASEP e RG (e orgão emissor deste), de acordo com a especificação
 * do ICP-Brasil.
 * 
 */
public class ICPBrasil_2_16_76_1_3_4_OtherName extends X509OtherName implements
		Cloneable {

	/**
	 * O OID associado à identificação do tipo do campo
	 * <i>otherName</i>. 
	 */
	public static final String OID = "2.16.76.1.3.4"; //$NON-NLS-1$

	/**
	 * O tamanho máximo para o preenchimento da data de nascimento.
	 */
	public static final int BIRTH_DATE_MAX_LENGTH = 8;
	
	/**
	 * O tamanho máximo para o preenchimento do campo CPF.
	 */
	public static final int CPF_MAX_LENGTH = 11;	

	/**
	 * O tamanho máximo para o preenchimento do campo PIS/PASEP.
	 */
	public static final int PIS_MAX_LENGTH = 11;
	
	/**
	 * O tamanho máximo para o preenchimento do campo RG.
	 */
	public static final int RG_MAX_LENGTH = 15;
	
	/**
	 * O tamanho máximo para o preenchimento do campo RG - antigo.
	 */
	public static final int RG_MAX_LENGTH_OLD = 11;
	
	/**
	 * O tamanho máximo para o preenchimento do campo órgão emissor.
	 */
	public static final int EXPEDIDOR_MAX_LENGTH = 10;

	/**
	 * Indica codificação em ASN.1 do tipo OctetString.
	 */
	public static final int OCTET_STRING_TYPE = 0;
	/**
	 * Indica codificação em ASN.1 do tipo StringUTF8.
	 */
	public static final int UTF8_STRING_TYPE = 1;
	/**
	 * Indica codificação em ASN.1 do tipo StringPrintable.
	 */
	public static final int PRINTABLE_STRING_TYPE = 2;

	/**
	 * Set only by decode, recording which of the three ASN.1 string types the value was read as.
	 * Objects built through the setters keep 0, the OctetString type, and getValue always
	 * re-encodes as an OctetString whatever this holds.
	 */
	private int encodingType; // para decodificação, indica como recodificar os
	// dados

	/**
	 * O formatador para a data de nascimento.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable
			.get(21268));

	/**
	 * Cached OctetString encoding. Every setter nulls it so getValue rebuilds it, and decode never
	 * sets it, so the first getValue after decoding re-encodes from the parsed fields.
	 */
	private byte[] encodedValue;

	/**
	 * A data de nascimento.
	 */
	private Date birthDate;

	/**
	 * O CPF.
	 */
	private String cpf;

	/**
	 * O PIS/PASEP.
	 */
	private String pisPasep;

	/**
	 * O RG.
	 */
	private String rg;

	/**
	 * O órgão emissor do RG.
	 */
	private String orgaoEmissor;

	/**
	 * Cria um <i>otherName</i> vazio e sem valores. Para inserir dados neste
	 * elemento deve-se utilizar os métodos <i>set</i>.
	 */
	public ICPBrasil_2_16_76_1_3_4_OtherName() {
		// The name is fetched from StringTable under the same key used in register, so the type
		// registered and the type each instance reports stay the same.
		super(StringTable.get(-10131));
	}

	/**
	 * Cria um <i>otherName</i> a partir dos dados codificados em ASN.1. Se um
	 * erro ocorrer na decodificação, uma exceção será lançada.
	 * 
	 * @param content
	 *            Os dados codificados em ASN.1.
	 * @throws X509Exception
	 *             Se ocorrer algum erro na decodificação dos dados ou se o
	 *             <i>content</i> estiver corrompido.
	 */
	public ICPBrasil_2_16_76_1_3_4_OtherName(byte[] content)
			throws X509Exception {
		super(StringTable.get(-10131));
		decode(content);
	}

	/**
	 * Determina a data de nascimento a ser inserida no <i>otherName</i>.
	 * 
	 * @param date
	 *            A data de nascimento.
	 * @throws IllegalArgumentException
	 *             Se a data de nascimento estiver sendo configurada com uma
	 *             data futura.
	 */
	public void setBirthDate(Date date) {
		// The check uses the current clock, so a date that passes today can be rejected by an
		// earlier clock on another machine. A null date is allowed and clears the field.
		Date today = new Date();
		if ((date != null) && (date.after(today))) {
			throw new IllegalArgumentException(StringTable.get(21468));
		}
		this.birthDate = date;
		this.encodedValue = null;
	}

	/**
	 * Determina a data de nascimento a ser inserida no <i>otherName</i>. A data
	 * é interpretada com o formatador de datas da classe.
	 * 
	 * @param date
	 *            A data de nascimento.
	 * @throws IllegalArgumentException
	 *             Se a data de nascimento não puder ser interpretada ou
	 *             estiver sendo configurada com uma data futura.
	 */
	public void setBirthDate(String date) {
		Date d = null;
		try {
			// A parse failure and a null string both land in this catch and become
			// IllegalArgumentException. The parsed date then goes through the future-date check in
			// the Date overload.
			d = dateFormat.parse(date);
		} catch (Exception e) {
			throw new IllegalArgumentException(StringTable.get(21425));
		}
		setBirthDate(d);
	}

	/**
	 * Recupera a data de nascimento.
	 * 
	 * @return A data de nascimento. Será igual a <i>null</i> se o otherName
	 *         ainda não foi configurado.
	 */
	public Date getBirthDate() {
		return birthDate;
	}

	/**
	 * Recupera a data de nascimento formatada. Se o otherName ainda
	 * não foi configurado, uma string vazia será retornada.
	 * 
	 * @return A data de nascimento.
	 */
	public String getBirthDateStr() {
		String date = ""; //$NON-NLS-1$
		if (this.birthDate != null) {
			date = this.dateFormat.format(this.birthDate);
		}
		return date;
	}

	/**
	 * Configura o CPF no <i>otherName</i>.
	 * 
	 * @param cpf
	 *            O CPF (com ou sem hifens/pontos).
	 */
	public void setCPF(String cpf) throws IllegalArgumentException {
		// No length check is done here. An over-long CPF is only caught later by whatever
		// completeWithZeros does in getValue.
		this.cpf = Validadores.removeSeparators(cpf);
		this.encodedValue = null;
	}

	/**
	 * Recupera o CPF. Este valor retornado não possui separadores.
	 * 
	 * @return O CPF (sem hifens/pontos).
	 */
	public String getCPF() {
		return this.cpf;
	}

	/**
	 * Configura o número do PIS/PASEP no <i>otherName</i>.
	 * 
	 * @param pisPasep
	 *            O número do PIS/PASEP (com ou sem hifens/pontos).
	 */
	public void setPisPasep(String pisPasep) throws IllegalArgumentException {
		this.pisPasep = Validadores.removeSeparators(pisPasep);
		this.encodedValue = null;
	}
	
	/**
	 * Recupera o número do PIS/PASEP. Este valor retornado não possui
	 * separadores.
	 * 
	 * @return O número do PIS/PASEP (sem hifens/pontos).
	 */
	public String getPisPasep() {
		return this.pisPasep;
	}

	/**
	 * Configura o RG no <i>otherName</i>.
	 * 
	 * @param rg
	 *            O RG.
	 * @throws IllegalArgumentException
	 *             Se o RG possuir mais de 15 caracteres.
	 */
	public void setRG(String rg) {
		if (rg != null) { // se o rg quiser ser setado como null, deve
			// ser permitido
			rg = Validadores.removeSeparators(ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(rg));
			if (rg.length() > RG_MAX_LENGTH) {
				throw new IllegalArgumentException(StringTable.get(21386));
			}
		}// if (rg != null)
		
		this.rg = rg;
		this.encodedValue = null;
	}

	/**
	 * Recupera o RG.
	 * 
	 * @return O RG.
	 */
	public String getRG() {
		return this.rg;
	}

	/**
	 * Configura o órgão emissor do RG no <i>otherName</i>.
	 * 
	 * @param emissor
	 *            O órgao emissor do RG.
	 * @throws IllegalArgumentException
	 *             Se o órgao emissor possuir mais de 10 caracteres.
	 */
	public void setOrgaoEmissor(String emissor) {
		if (emissor != null) { // se for colocado como null o 
			// processamento deve ser diferente
			emissor = emissor.trim();
			if (emissor.length() > EXPEDIDOR_MAX_LENGTH) {
				throw new IllegalArgumentException(StringTable.get(21334));
			}
			
			// The value is trimmed before the length test and uppercased after it. The stored
			// issuer is therefore at most 10 characters, in upper case.
			emissor = emissor.toUpperCase();
		}// if (emissor != null)
		
		this.orgaoEmissor = emissor;
		this.encodedValue = null;
	}

	/**
	 * Recupera o órgão emissor do RG.
	 * 
	 * @return O órgao emissor.
	 */
	public String getOrgaoEmissor() {
		return this.orgaoEmissor;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IllegalStateException
	 *             Se a data de nascimento não foi preenchida. Obrigatóriamente
	 *             deve existir um valor correspondente à data de nascimento.
	 */
	@Override
	public byte[] getValue() throws IllegalStateException {
		ASN1OctetString payLoad = null;
		String birthDate = " "; //$NON-NLS-1$
		String cpf = " "; //$NON-NLS-1$
		String pisPasep = " "; //$NON-NLS-1$
		String rg = " "; //$NON-NLS-1$
		StringBuffer ret = new StringBuffer();

		// The cache is returned as is, so a caller that changes the array changes what later calls
		// return.
		if (this.encodedValue != null) {
			// já foi preenchido anteriormente
			return this.encodedValue;
		}

		if (this.birthDate == null) {
			throw new IllegalStateException(StringTable.get(280768));
		}

		// The fixed-width layout is date(8) + CPF(11) + PIS(11) + RG(15), which puts the issuer at
		// offset 45. decode reads the fields back at the same offsets.
		birthDate = this.dateFormat.format(this.birthDate);
		cpf = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.cpf, CPF_MAX_LENGTH, true);
		pisPasep = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.pisPasep, PIS_MAX_LENGTH, true);
		rg = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.rg, RG_MAX_LENGTH, true);

		ret.append(birthDate);
		ret.append(cpf);
		ret.append(pisPasep);
		ret.append(rg);
		// The issuer is written only when an RG exists. Without an RG the issuer would have no
		// field to attach to, and decode reads the issuer only after a non-empty RG.
		if ((this.rg != null) && (this.orgaoEmissor != null)) {
			ret.append(this.orgaoEmissor);
		}

		// getBytes() uses the platform default charset, so the exact bytes, and therefore equals,
		// can depend on the JVM when the issuer holds non-ASCII text.
		payLoad = new ASN1OctetString(ret.toString().getBytes());
		try {
			// If encoding fails the exception is swallowed, the cache stays null and null is
			// returned. The next call then tries again.
			this.encodedValue = payLoad.getBytes();
		} catch (Exception e) {
			// falha na codificação é ignorada
		}

		return this.encodedValue;
	}// getValue()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean equalsOtherName(X509OtherName otherName) {
		boolean ret = false;

		if (otherName instanceof ICPBrasil_2_16_76_1_3_4_OtherName) {
			// Two names are equal when their encodings match, not their fields. A missing birth
			// date makes getValue throw IllegalStateException here.
			if (Arrays.equals(this.getValue(), otherName.getValue())) {
				ret = true;
			}			
		}
		return ret;
	}// equalsOtherName()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int otherNameValueHashCode() {
		// This combines the fields, not the encoding that equals compares. For example, a CPF of
		// "1" and one of "01" encode the same but give different hashes.
		int ret = 0;		
		if (this.birthDate != null) {
			ret = this.birthDate.hashCode();
		}
		if (this.cpf != null) {
			ret = ret + this.cpf.hashCode();
		}
		if (this.pisPasep != null) {
			ret = ret * this.pisPasep.hashCode();
		}
		if (this.rg != null) {
			ret = ret + this.rg.hashCode();			
			if (this.orgaoEmissor != null) {
				ret = ret * this.orgaoEmissor.hashCode();
			}
		}
		return ret;
	}// otherNameValueHashCode()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void otherNameValueToString(StringBuffer sb, String indent) {
		String birthDate = ""; //$NON-NLS-1$
		SimpleDateFormat df = new SimpleDateFormat(StringTable
				.get(21268));

		// toString requires a birth date and throws when none is set, the same rule getValue
		// enforces.
		if (this.birthDate == null) {
			throw new IllegalStateException(StringTable.get(21246));
		}

		birthDate = df.format(this.birthDate);

		sb
				.append(StringTable.get(2032) + indent + StringTable.get(21277))
				.append(birthDate).append(StringTable.get(2078));
		if ((this.cpf != null) && (this.cpf.length() > 0)) {
			sb
					.append(indent + StringTable.get(21296)).append(this.cpf)
					.append(StringTable.get(2078));
		}
		if ((this.pisPasep != null) && (this.pisPasep.length() > 0)) {
			sb
					.append(indent + StringTable.get(21303)).append(
							this.pisPasep).append(StringTable.get(2078));
		}
		if ((this.rg != null) && (this.rg.length() > 0)) {
			sb
					.append(indent + StringTable.get(21316)).append(this.rg);
			if (this.orgaoEmissor != null) {
				sb
						.append(StringTable.get(21322)).append(
								this.orgaoEmissor);
			}// if (orgaoEmissor != null)
			sb.append(StringTable.get(2078));
		}// if (rg != null)
	}// otherNameValueToString()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void decode(byte[] data) throws X509Exception {
		byte[] content = null;
		String valueStr = null;
		String birthDate = null;
		String cpf = null;
		String pisPasep = null;
		String rg = null;
		ASN1OctetString otherValue = new ASN1OctetString();

		try {
			// The types are tried in order: OctetString first, then UTF8String, then
			// PrintableString. Only when all three fail does this throw X509Exception.
			otherValue.decode(data);
			content = otherValue.getByteArray();
			encodingType = OCTET_STRING_TYPE;
		} catch (Exception e1) {
			// tenta recodificar como UTF8String
			try {
				ASN1UTF8String utfStr = new ASN1UTF8String();
				utfStr.decode(data);
				content = utfStr.getText().getBytes();
				encodingType = UTF8_STRING_TYPE;
			} catch (DecodingException e) {
				// tenta recodificar como PrintableString
				try {
					ASN1PrintableString psStr = new ASN1PrintableString();
					psStr.decode(data);
					content = psStr.getText().getBytes();
					encodingType = PRINTABLE_STRING_TYPE;
				}// não conseguiu decodificar de nenhuma maneira
				catch (DecodingException e2) {
					throw new X509Exception(StringTable.get(21147));
				}// catch (DecodingException e2)
			}// catch (DecodingException e)
		}// catch (Exception e1)

		// processa o valor do otherName
		if (content == null) {
			throw new X509Exception(StringTable.get(20544));
		}

		// para facilitar a decodificação, transforma numa String
		valueStr = new String(content);
		// The minimum is 8 + 11 + 11 + 11 = 41, which allows for the older 11-character RG.
		if (valueStr.length() < 41) { // checa se o valor é maior que o tamanho
			// mínimo (birtDate(8), cpf(11),
			// pisPasep(11) e rg(11))
			throw new X509Exception(StringTable.get(20544));
		}

		int pos = 0;
		// recupera a data de nascimento
		birthDate = valueStr.substring(pos, pos + BIRTH_DATE_MAX_LENGTH);
		pos = pos + BIRTH_DATE_MAX_LENGTH;
		try {
			this.birthDate = dateFormat.parse(birthDate);
		} catch (Exception e) {
			throw new X509Exception(StringTable.get(21173));
		}// catch (Exception e)

		// recupera o CPF
		cpf = valueStr.substring(pos, pos + CPF_MAX_LENGTH);
		pos = pos + CPF_MAX_LENGTH;
		// The CPF is stored with its leading zeros, unlike PIS and RG. It can therefore differ
		// from a value set through setCPF.
		this.cpf = cpf;

		// recupera o PIS/PASEP
		pisPasep = valueStr.substring(pos, pos + PIS_MAX_LENGTH);
		pos = pos + PIS_MAX_LENGTH;
		this.pisPasep = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(pisPasep);

		// checa o tipo do RG
		int rgMaxLength = RG_MAX_LENGTH;
		// The characters left after offset 30 decide the RG width. With 11 to 14 left, the old
		// 11-character form is used. With 15 to 17 left, the new 15-character form is used only if
		// its first 14 characters parse as a long. Any other count keeps 15, so a count of 18 or more
		// always reads 15.
		int remain = valueStr.length() - pos;
		if ((remain >= RG_MAX_LENGTH_OLD) && (remain <= (RG_MAX_LENGTH - 1))) {
			// rg antigo detectado
			rgMaxLength = RG_MAX_LENGTH_OLD;
		} else if ((remain >= RG_MAX_LENGTH)
				&& (remain <= (RG_MAX_LENGTH + 2))) {
			// pode ser que seja o rg antigo ou o novo.
			// checa se é possível converter o rg para Long
			String rgStr2 = valueStr.substring(pos, pos + RG_MAX_LENGTH - 1);
			try {
				Long.parseLong(rgStr2);
			} catch (NumberFormatException e) {
				rgMaxLength = RG_MAX_LENGTH_OLD;
			}
		}
		// recupera o RG
		rg = valueStr.substring(pos, pos + rgMaxLength);
		pos = pos + rgMaxLength;
		this.rg = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(rg);

		// se o RG não for vazio, recupera o órgão emissor
		if ((this.rg != null) && (this.rg.length() > 0)) {
			String orgaoEmissor = valueStr.substring(pos);
			// Trailing zeros are stripped from the issuer here. This mirrors zero padding on
			// decode only; getValue writes the issuer with no padding.
			this.orgaoEmissor = ICPBrasil_2_16_76_1_3_1_OtherName.removeTrailingZeros(orgaoEmissor);
		}// if (rg != null)
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		// The copy shares the cached byte array and the Date instance with the original.
		// encodingType is not copied, so the clone reports 0.
		ICPBrasil_2_16_76_1_3_4_OtherName newOtherName = new ICPBrasil_2_16_76_1_3_4_OtherName();
		newOtherName.birthDate = this.birthDate;
		newOtherName.cpf = this.cpf;
		newOtherName.encodedValue = this.encodedValue;
		newOtherName.orgaoEmissor = this.orgaoEmissor;
		newOtherName.pisPasep = this.pisPasep;
		newOtherName.rg = this.rg;

		return newOtherName;
	}

	/**
	 * This registers the class under the name from StringTable key -10131, the same key the
	 * constructors use.
	 */
	public static void register() {
		X509OtherName.registerOtherName(StringTable.get(-10131), ICPBrasil_2_16_76_1_3_4_OtherName.class);
	}

	/**
	 * Retorna o tipo de codificação usado para codificar este campo.
	 * 	 
	 * @return Um dos seguintes valores: {@link #OCTET_STRING_TYPE},
	 * {@link #UTF8_STRING_TYPE} ou {@link #PRINTABLE_STRING_TYPE}.
	 */
	public int getEncodingType() {
		return this.encodingType;
	}
}// ICPBrasil_2_16_76_1_3_4_OtherName
