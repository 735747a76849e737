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
 * Representa o <i>otherName</i> que contém dados do Cadastro Específico do
 * INSS. Ver especificação ICPBRASIL.
 * 
 */
public class ICPBrasil_2_16_76_1_3_6_OtherName extends X509OtherName implements
		Cloneable {

	/**
	 * O OID associado à identificação do tipo do campo
	 * <i>otherName</i>. 
	 */
	public static final String OID = "2.16.76.1.3.6"; //$NON-NLS-1$
	
	/**
	 * O tamanho máximo para o preenchimento do Cadastro Específico do INSS.
	 */
	public static final int CEI_MAX_LENGTH = 12;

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

	private int encodingType; // para decodificação, indica como recodificar os dados
	
	/**
	 * O valor do CEI.
	 */
	private String cei;

	/**
	 * Para evitar recodificação, este campo guarda o valor
	 * já codificado.
	 */
	private byte[] encoded;

	/**
	 * Cria um <i>otherName</i> vazio e sem valores. Para inserir dados neste
	 * elemento deve-se utilizar os métodos <i>set</i>.
	 */
	public ICPBrasil_2_16_76_1_3_6_OtherName() {
		super(StringTable.get(-8232));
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
	public ICPBrasil_2_16_76_1_3_6_OtherName(byte[] content)
			throws X509Exception {
		super(StringTable.get(-8232));
		decode(content);
	}

	/**
	 * Configura o CEI. Os separadores são removidos.
	 * 
	 * @param cei O CEI.
	 * @throws IllegalArgumentException
	 *             Se o CEI possuir mais de 12 caracteres.
	 */
	public void setCEI(String cei) {
		if (cei != null) {
			// Separators are removed before the 12-character limit is checked. A null value is
			// allowed and encodes as all zeros.
			cei = Validadores.removeSeparators(cei);
			// verifica o tamanho do cei
			if (cei.length() > CEI_MAX_LENGTH) {
				throw new IllegalArgumentException(StringTable.get(-10546));
			}						
		}// if (cei != null)
		this.cei = cei;
		this.encoded = null;
	}

	/**
	 * Recupera o CEI.
	 * 
	 * @return O CEI; ou null caso não exista.
	 */
	public String getCEI() {
		return this.cei;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getValue() {
		ASN1OctetString payLoad = null;
		StringBuffer ret = new StringBuffer();
		String cei = null;

		if (this.encoded != null) {
			// já calculou o valor anteriormente, devolve o valor calculado
			return this.encoded;
		}

		// The CEI is zero-padded to 12 characters. A null CEI and an empty CEI give the same
		// encoding, so they compare equal.
		cei = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.cei, CEI_MAX_LENGTH, true);
		ret.append(cei);

		payLoad = new ASN1OctetString(ret.toString().getBytes());
		try {
			this.encoded = payLoad.getBytes();
		} catch (Exception e) {
			// falha na codificação é ignorada
		}

		return this.encoded; 
	}// getValue()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean equalsOtherName(X509OtherName otherName) {
		boolean ret = false;
		if (otherName instanceof ICPBrasil_2_16_76_1_3_6_OtherName) {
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
		int ret = 0;
		
		ret = Arrays.hashCode(this.getValue());

		return ret;
	}// otherNameValueHashCode()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void otherNameValueToString(StringBuffer sb, String indent) {
		String cei = null;
		
		if ((this.cei == null) || (this.cei.length() <= 0)) {
			cei = StringTable.get(-10567);
		} else {
			cei = this.cei;
		}
		
		sb
				.append(
						StringTable.get(2032) + indent + StringTable.get(-10553))
				.append(cei).append(StringTable.get(2078));
	}// otherNameValueToString()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void decode(byte[] data) throws X509Exception {
		byte[] content = null;		
		String cei = null;				
		ASN1OctetString otherValue = new ASN1OctetString();

		try {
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
			} catch(DecodingException e) {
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
			throw new X509Exception(StringTable.get(-10655));
		}
		cei = new String(content);
		// checa se o tamanho do cei está permitido
		if (cei.length() > CEI_MAX_LENGTH) {
			throw new X509Exception(StringTable.get(-10606));
		}
		this.cei = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(cei);		
	}// decode()
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		ICPBrasil_2_16_76_1_3_6_OtherName newOtherName = new ICPBrasil_2_16_76_1_3_6_OtherName();		
		newOtherName.cei = this.cei;
		newOtherName.encoded = this.encoded;

		return newOtherName;
	}// clone()

	public static void register() {
		X509OtherName.registerOtherName(StringTable.get(-8232), ICPBrasil_2_16_76_1_3_6_OtherName.class);
	}// register()
	
	/**
	 * Retorna o tipo de codificação usado para codificar este campo.
	 * 	 
	 * @return Um dos seguintes valores: {@link #OCTET_STRING_TYPE},
	 * {@link #UTF8_STRING_TYPE} ou {@link #PRINTABLE_STRING_TYPE}.
	 */
	public int getEncodingType() {
		return this.encodingType;
	}
}// ICPBrasil_2_16_76_1_3_6_OtherName
