package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Representa o <i>otherName</i> que contém dados do título de eleitor. 
 * Estes dados são descritos pela especificação do ICP-Brasil.
 * 
 */
public class ICPBrasil_2_16_76_1_3_5_OtherName extends X509OtherName implements
		Cloneable {

	/**
	 * O OID associado à identificação do tipo do campo
	 * <i>otherName</i>. 
	 */
	public static final String OID = "2.16.76.1.3.5"; //$NON-NLS-1$

	/**
	 * O tamanho máximo para o preenchimento da inscrição do título de eleitor.
	 */
	public static final int INSCRICAO_MAX_LENGTH = 12;

	/**
	 * O tamanho máximo para o preenchimento da zona do título de eleitor.
	 */
	public static final int ZONA_MAX_LENGTH = 3;

	/**
	 * O tamanho máximo para o preenchimento da secao do título de eleitor.
	 */
	public static final int SECAO_MAX_LENGTH = 4;

	/**
	 * O tamanho máximo para o preenchimento do campo município/uf do título
	 * de eleitor.
	 */
	public static final int MUNICIPIO_MAX_LENGTH = 22;

	/**
	 * The set is filled once when the class loads, from 27 StringTable entries. No method shown
	 * here reads it.
	 */
	private static final HashSet UFs = new HashSet(28);
	static {
		UFs.add(StringTable.get(20343));
		UFs.add(StringTable.get(20379));
		UFs.add(StringTable.get(20346));
		UFs.add(StringTable.get(20355));
		UFs.add(StringTable.get(20385));
		UFs.add(StringTable.get(20367));
		UFs.add(StringTable.get(20418));
		UFs.add(StringTable.get(20391));
		UFs.add(StringTable.get(20415));
		UFs.add(StringTable.get(20361));
		UFs.add(StringTable.get(20388));
		UFs.add(StringTable.get(20409));
		UFs.add(StringTable.get(20412));
		UFs.add(StringTable.get(20352));
		UFs.add(StringTable.get(20373));
		UFs.add(StringTable.get(20376));
		UFs.add(StringTable.get(20364));
		UFs.add(StringTable.get(20400));
		UFs.add(StringTable.get(20394));
		UFs.add(StringTable.get(20370));
		UFs.add(StringTable.get(20340));
		UFs.add(StringTable.get(20349));
		UFs.add(StringTable.get(20406));
		UFs.add(StringTable.get(20403));
		UFs.add(StringTable.get(20382));
		UFs.add(StringTable.get(20397));
		UFs.add(StringTable.get(20358));
	}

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
	 * Set only by decode. getValue always re-encodes as an OctetString whatever this holds.
	 */
	private int encodingType; // para decodificação, indica como recodificar os dados
	
	/**
	 * O número de inscrição do título de eleitor. Não possui separadores.
	 */
	private String inscricao;

	/**
	 * A zona correspondente ao título.
	 */
	private int zona;

	/**
	 * A secao correspondente ao título.
	 */
	private int secao;

	/**
	 * O município/uf do título.
	 */
	private String municipioUF;

	/**
	 * Para evitar recodificação, este campo guarda o valor
	 * já codificado.
	 */
	private byte[] encoded;

	/**
	 * Cria um <i>otherName</i> vazio e sem valores. Para inserir dados neste
	 * elemento deve-se utilizar os métodos <i>set</i>.
	 */
	public ICPBrasil_2_16_76_1_3_5_OtherName() {
		super(StringTable.get(-7622));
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
	public ICPBrasil_2_16_76_1_3_5_OtherName(byte[] content)
			throws X509Exception {
		super(StringTable.get(-7622));
		decode(content);
	}

	/**
	 * Configura o número do título de eleitor a ser inserido no <i>otherName</i>.
	 * 
	 * @param inscricao
	 *            A inscrição do título.
	 * @param zona
	 *            A zona do título (ou null para zerar o valor).
	 * @param secao
	 *            A secao do título (ou null para zerar o valor).
	 * @throws IllegalArgumentException
	 *             Se os valores não condizem com as especificações.
	 */
	public void setTituloEleitor(String inscricao, String zona, String secao) {		
		// The fields are set one by one. If setZona or setSecao throws, the earlier fields are
		// already changed and the cache is not reset, so getValue can still return the encoding of
		// the old values.
		this.setInscricao(inscricao);			
		this.setZona(zona);			
		this.setSecao(secao);
		
		this.encoded = null;
	}

	/**
	 * Configura o número da inscrição de título de eleitor, sem separadores.
	 * 
	 * @param inscricao A inscrição do título.
	 */
	private void setInscricao(String inscricao) {
		// No length check is done on the registration number. Its width of 12 is only enforced by
		// the padding in getValue.
		inscricao = Validadores.removeSeparators(inscricao);		
		
		this.inscricao = inscricao;
	}	
	
	/**
	 * Recupera o número da inscrição do título. Este valor não contém
	 * separadores visuais.
	 * 
	 * @return A inscrição do título.
	 */
	public String getInscricao() {
		return this.inscricao;
	}

	/**
	 * Configura o número da zona do título de eleitor.
	 * 
	 * @param zona A zona do título (ou null para zerar o valor).
	 * @throws IllegalArgumentException 
	 * 			Se o valor de zona não condiz com as definições da especificação
	 * 			ICP-Brasil.
	 */
	private void setZona(String zona) {		
		int z = 0;
		String msg = null;
		
		// verifica
		if (zona != null) {
			zona = zona.trim();
			if (zona.length() > ZONA_MAX_LENGTH) {
				msg = StringTable.get(-7680);
				throw new IllegalArgumentException(msg);
			}			
		}// if (zona != null)
		
		// Text that is not a number leaves z at 0, which fails the range test below. So any zone
		// that is not a number in 1..999 is rejected, and null stores 0.
		if (zona != null) {
			try {
				z = Integer.parseInt(zona);		
			} catch (Exception e) {
				// não faz nada, pois sempre repara no teste abaixo
				// (se houver erro, foi atribuído um valor zero)
			}		
			if ((z < 1) || (z > 999)) {
				throw new IllegalArgumentException(StringTable.get(-7656));
			}		
		}// if (zona != null)
		
		this.zona = z;
	}

	/**
	 * Recupera a zona do título de eleitor.
	 * 
	 * @return A zona do título.
	 */
	public int getZona() {
		return this.zona;
	}

	/**
	 * Configura o número da secao do título de eleitor.
	 * 
	 * @param secao A secao do título (ou null para zerar o valor).
	 * @throws IllegalArgumentException 
	 * 			Se o valor da secao não condiz com as definições da especificação
	 * 			ICP-Brasil.
	 */
	private void setSecao(String secao) {	
		int s = 0;
		String msg = null;

		// verifica
		if (secao != null) {
			secao = secao.trim();
			if (secao.length() > SECAO_MAX_LENGTH) {
				msg = StringTable.get(-7740);
				throw new IllegalArgumentException(msg);
			}			
		}// if (secao != null)
		
		// As with the zone, any section that does not parse ends at 0 and is rejected. The allowed
		// range is 1..9999, and null stores 0.
		if (secao != null) {		
			try {
				s = Integer.parseInt(secao);	
			} catch (Exception e) {
				// não faz nada, pois sempre repara no teste abaixo
				// (se houver erro, foi atribuído um valor zero)
			}		
			if ((s < 1) || (s > 9999)) {
				throw new IllegalArgumentException(StringTable.get(-7715));
			}
		}// if (secao != null)
		
		this.secao = s;
	}	

	/**
	 * Recupera a secao do título de eleitor.
	 * 
	 * @return A secao do título.
	 */
	public int getSecao() {
		return this.secao;
	}
	
	/**
	 * Configura o da localidade de votação juntamente com a UF. O valor será no
     * formato "Municipio/UF", onde "Municipio" é o nome completo do município e "UF"
     * a sua sigla. Deve-se tomar cuidado para que não sejam feitos erros de digitação.
     * 
	 * @param localVotacao O valor para ser atribuído ao campo.  
	 * @throws IllegalArgumentException 
	 * 			Se o tamanho for superior ao limite, ou o valor for <i>null</i>.
	 */
	public void setLocalVotacao(String localVotacao) {
		String s = null;
		
		if (localVotacao == null) {
			throw new IllegalArgumentException(StringTable.get(-7817));
		}
		
		// The value is trimmed before the 22-character limit is checked. The "Municipio/UF" format
		// and the UF set are not checked here.
		localVotacao = localVotacao.trim();
		if (localVotacao.length() > MUNICIPIO_MAX_LENGTH) {
			s = StringTable.get(-7786);
			throw new IllegalArgumentException(s);
		}
		this.municipioUF = localVotacao;
		this.encoded = null;
	}
	
	/**
	 * Recupera o valor com a localidade de vação (município/uf). O 
	 * valor será no formato de "Municipio/UF".
	 * 
	 * @return O local de votação do eleitor (ou null caso não preenchido).
	 */
	public String getMunicipioUF() {
		return this.municipioUF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getValue() {
		ASN1OctetString payLoad = null;
		StringBuffer ret = new StringBuffer();

		if (this.encoded != null) {
			// já calculou o valor anteriormente, devolve o valor calculado
			return this.encoded;
		}
				
		// With no registration number, all 19 leading characters are zero padding and the
		// municipality is left out, so decode sees an empty title.
		if (this.inscricao == null) { // inscricao ainda não foi preenchida
			ret.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.inscricao, INSCRICAO_MAX_LENGTH, true));
			ret.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(null, ZONA_MAX_LENGTH, true));
			ret.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(null, SECAO_MAX_LENGTH, true));
		} else {
			ret.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.inscricao, INSCRICAO_MAX_LENGTH, true));
			// The zone and section are written as decimal and zero-padded. A zone of 7 becomes
			// "007" and a section of 42 becomes "0042", which decode reads back with parseInt.
			ret.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.zona + "", ZONA_MAX_LENGTH, true)); //$NON-NLS-1$
			ret.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.secao + "", SECAO_MAX_LENGTH, true)); //$NON-NLS-1$
		
			if ((this.municipioUF != null) && (this.municipioUF.length() > 0)) {
				ret.append(this.municipioUF);
			}
		}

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

		if (otherName instanceof ICPBrasil_2_16_76_1_3_5_OtherName) {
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

		if (this.inscricao == null) {
			throw new IllegalStateException(StringTable.get(-7847));
		}

		// Hashing requires a registration number and throws when it is null. If either field is 0,
		// a section of 0 or a municipality hash of 0, the whole product is 0.
		ret = (this.inscricao.hashCode() + this.zona) * this.secao;
		if (this.municipioUF != null) {
			ret = ret * this.municipioUF.hashCode();
		}

		return ret;
	}// otherNameValueHashCode()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void otherNameValueToString(StringBuffer sb, String indent) {
		if (this.inscricao == null) {
			sb
					.append(
							StringTable.get(2032) + indent + StringTable.get(-7911))
					.append(StringTable.get(-7898));
		} else {
			sb
					.append(StringTable.get(-7911))
					.append(this.inscricao);
			sb
					.append(StringTable.get(-7882))
					.append(this.zona);
			sb
					.append(StringTable.get(-7873))
					.append(this.secao)
					.append(StringTable.get(2078));
			// cuida da UF, se existir
			if (this.municipioUF != null) {
				sb
				.append(StringTable.get(-7863))
				.append(this.municipioUF);
			}			
		}// if (inscricao == null)
	}// otherNameValueToString()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void decode(byte[] data) throws X509Exception {
		byte[] content = null;
		String valueStr = null;
		String inscricao = null;
		String zona = null;
		String secao = null;
		String municipioUF = null;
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
			throw new X509Exception(StringTable.get(-8218));
		}

		valueStr = new String(content);
		
		// checa se o valor atinge o tamanho mínimo (inscricao + zona + secao)
		if (valueStr.length() < 19) {
			throw new X509Exception(StringTable.get(-8155));
		}
		this.municipioUF = null;
			
		int pos = 0;				
		
		// recupera a inscrição
		inscricao = valueStr.substring(pos, pos + INSCRICAO_MAX_LENGTH);
		pos = pos + INSCRICAO_MAX_LENGTH;
		inscricao = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(inscricao.trim());
		
		// verifica se o campo título não está vazio
		if (inscricao.length() == 0) {
			this.municipioUF = null;
			this.inscricao = null;
			this.secao = 0;
			this.zona = 0;
			
			return;
		} else {
			// prossegue normalmente recuperando o resto
			this.inscricao = inscricao;
		}
		
		// recupera a zona
		zona = valueStr.substring(pos, pos +  ZONA_MAX_LENGTH);
		pos = pos + ZONA_MAX_LENGTH;
		
		int zonaInt = 0;
		try {
			// In decode, a negative or non-numeric value raises X509Exception; 0 means no value,
			// as the setters store for null. The upper bound is set only by the field width.
			zonaInt = Integer.parseInt(zona);
			if (zonaInt < 0) {
				throw new X509Exception(StringTable.get(-8079));
			}
			this.zona = zonaInt;				
		} catch (NumberFormatException nfe) {
			throw new X509Exception(StringTable.get(-8079));
		}
		
		
		// recupera a secao
		secao = valueStr.substring(pos, pos +  SECAO_MAX_LENGTH);			
		int secaoInt = 0;
		try {
			secaoInt = Integer.parseInt(secao);
			if (secaoInt < 0) {
				throw new X509Exception(StringTable.get(-8027));
			}
			this.secao = secaoInt;
		} catch (NumberFormatException nfe) {
			throw new X509Exception(StringTable.get(-8027));
		}			
		
		
		// recupera o município/uf
		if (valueStr.length() > 19) {
			municipioUF = valueStr.substring(19);
			// A municipality longer than 22 characters is rejected, the same limit setLocalVotacao
			// applies.
			if (municipioUF.length() > MUNICIPIO_MAX_LENGTH) {
				throw new X509Exception(StringTable.get(-7974));
			}
			this.municipioUF = municipioUF;
		}// if (valueStr.length() > 19)
	}// decode()
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		ICPBrasil_2_16_76_1_3_5_OtherName newOtherName = new ICPBrasil_2_16_76_1_3_5_OtherName();
		newOtherName.inscricao = this.inscricao;
		newOtherName.zona = this.zona;
		newOtherName.secao = this.secao;
		newOtherName.municipioUF = this.municipioUF;
		// The copy shares the cached array with the original. encodingType is not copied.
		newOtherName.encoded = this.encoded;

		return newOtherName;
	}// clone()

	public static void register() {
		X509OtherName.registerOtherName(StringTable.get(-7622), ICPBrasil_2_16_76_1_3_5_OtherName.class);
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
}// ICPBrasil_2_16_76_1_3_5_OtherName
