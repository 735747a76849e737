package br.com.jalvalor.pkix.x509.icpbrasil;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * <B>ICP-Brasil: OID 2.16.76.1.4.2.1.1</B>
 * <p><b>value = NumeroInscricao+SiglaEstadoSeccional</b>, where:</p>
 * <p>NumeroInscricao = registration number (7 digits). Padded with zeros on the left.<br/>
 * SiglaEstadoSeccional = division code (acronymic) <b>(digits 8-9)</b></p>
 * <p>OtherName totalization = 9 digits (fixed-length)</p>
 */
public class ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB
		extends X509OtherName
		implements Cloneable {
	
	/*
	 * ICP-Brasil: Registros nas Ordens de Advogados
	 */
	public static final String OID = "2.16.76.1.4.2.1.1";

	/*
	 * Campo NumerodeInscricao originalmente deve ter até 7 números, mas pode haver casos de inscrições com menos
	 * números completados com zeros à esquerda
	 */
	public static final int NUMERO_INSCRICAO_MAX_LENGTH = 7;
	/**
	 * The decoded value must be exactly NUMERO_INSCRICAO_MAX_LENGTH + ESTADO_SECCIONAL_MAX_LENGTH
	 * = 7 + 2 = 9 characters; decode rejects any other length.
	 */
	public static final int ESTADO_SECCIONAL_MAX_LENGTH = 2;
	
	/**
	 * Passed to completeWithZeros to pick the side that gets the padding; getValue pads the
	 * registration number on the left.
	 */
	public static final boolean COMPLETAR_A_ESQUERDA = true;
	public static final boolean COMPLETAR_A_DIREITA = false;
	// tipos de codificação aceitos na decodificação (OCTET STRING, UTF8String ou PrintableString)
	public static final int OCTET_STRING_TYPE = 0;
	/**
	 * Recorded by decode when the OCTET STRING attempt fails and the UTF8String attempt succeeds.
	 */
	public static final int UTF8_STRING_TYPE = 1;
	/**
	 * Recorded by decode only when both the OCTET STRING and the UTF8String attempts fail.
	 */
	public static final int PRINTABLE_STRING_TYPE = 2;
	
	// siglas aceitas em setSiglaEstadoSeccional
	private static final Set siglasEstados = new HashSet();
	/**
	 * Fills the set once per class load; setSiglaEstadoSeccional compares the upper-cased input
	 * against these entries, so each entry has to be upper case to be reachable.
	 */
	static
	{
		siglasEstados.add(StringTable.lookup(20340));
		siglasEstados.add(StringTable.lookup(20343));
		siglasEstados.add(StringTable.lookup(20346));
		siglasEstados.add(StringTable.lookup(20349));
		siglasEstados.add(StringTable.lookup(20352));
		siglasEstados.add(StringTable.lookup(20355));
		siglasEstados.add(StringTable.lookup(20358));
		siglasEstados.add(StringTable.lookup(20361));
		siglasEstados.add(StringTable.lookup(20364));
		siglasEstados.add(StringTable.lookup(20367));
		siglasEstados.add(StringTable.lookup(20370));
		siglasEstados.add(StringTable.lookup(20373));
		siglasEstados.add(StringTable.lookup(20376));
		siglasEstados.add(StringTable.lookup(20379));
		siglasEstados.add(StringTable.lookup(20382));
		siglasEstados.add(StringTable.lookup(20385));
		siglasEstados.add(StringTable.lookup(20388));
		siglasEstados.add(StringTable.lookup(20391));
		siglasEstados.add(StringTable.lookup(20394));
		siglasEstados.add(StringTable.lookup(20397));
		siglasEstados.add(StringTable.lookup(20400));
		siglasEstados.add(StringTable.lookup(20403));
		siglasEstados.add(StringTable.lookup(20406));
		siglasEstados.add(StringTable.lookup(20409));
		siglasEstados.add(StringTable.lookup(20412));
		siglasEstados.add(StringTable.lookup(20415));
		siglasEstados.add(StringTable.lookup(20418));
	}
	
	/**
	 * Cached encoding. Each setter clears it, so the next getValue encodes the current fields.
	 */
	private byte[] encodedValue;
	 
	private String numeroInscricao;
	private String siglaEstadoSeccional;
	
	/**
	 * Stays at 0 (OCTET_STRING_TYPE) for an instance that was built empty rather than decoded.
	 */
	private int encodingType;  // tipo de codificação ASN1 encontrado na decodificação

	/**
	 *  Constructor.
	 */
	public ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB() {
		super(StringTable.lookup(-9927));
	}

	/**
	 *  Constructor.
	 * @param encSig otherName value DER encoded.
	 * @throws X509Exception
	 */
	public ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB(byte[] encSig) throws X509Exception {
		super(StringTable.lookup(-9927));
		decode(encSig);
	}

	/** Method to generate the value for this directory name, DER encoded.<br>
	 * <p>Generate the following: 
	 * NumeroInscricao+SiglaEstadoSeccional
	 */
	public byte[] getValue()
			throws IllegalArgumentException, IllegalStateException {
		ASN1OctetString octStr = null;
		StringBuffer temp = new StringBuffer();

		// The cached bytes are returned until a setter changes a field.
		if (this.encodedValue != null) return this.encodedValue;  // caso o campo já tenha sido gerado
								// simplesmente retorna a codificação já feita
		
				// Número de inscrição: completar o campo com zeros à esquerda (até totalizar 7 números)
				temp.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(this.numeroInscricao, NUMERO_INSCRICAO_MAX_LENGTH, COMPLETAR_A_ESQUERDA));
				// A null sigla is appended as the text "null", so both setters should be called
				// before the first getValue.
				temp.append(this.siglaEstadoSeccional);
			
				// The text is converted with the platform default charset, which is harmless for
				// the expected ASCII digits and letters.
				octStr = new ASN1OctetString(temp.toString().getBytes());
				try {
					// Any encoding failure is swallowed, and the method then returns null.
					encodedValue = octStr.getBytes();
				} catch (Exception e) {
					;
				}

		return encodedValue;
	}

	// setters e getters

	/**
	 * Método para configurar o número de inscrição (até 7 caracteres).
	 * Zeros à esquerda são removidos.
	 * 
	 * @param numeroInscricao número de inscrição
	 */
	public void setNumeroInscricao(String numeroInscricao) {
		if (numeroInscricao==null) throw new IllegalArgumentException(StringTable.lookup(-9632));
		numeroInscricao = numeroInscricao.trim();
		// The length is checked after trimming but before leading zeros are removed, so "0001234"
		// (7 characters) is accepted and stored as "1234".
		if (numeroInscricao.length() > NUMERO_INSCRICAO_MAX_LENGTH) throw new IllegalArgumentException(StringTable.lookup(-9598));
		// remove possíveis zeros no inicio do campo
        numeroInscricao = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(numeroInscricao);
		this.numeroInscricao = numeroInscricao;
		this.encodedValue = null;
	}
	/**
	 * Método para obter o número de inscrição.
	 *
	 * @return número de inscrição, sem zeros à esquerda.
	 */
	public String getNumeroInscricao() {
		return this.numeroInscricao;
	}
	
	/**
	 * Método para configurar a sigla do estado seccional (últimos 2 caracteres do campo).
	 * A sigla é convertida para maiúsculas e deve constar da lista de siglas aceitas.
	 * @param sigla sigla do estado seccional
	 */
	public void setSiglaEstadoSeccional(String sigla) {
		if (sigla==null) throw new IllegalArgumentException(StringTable.lookup(-9719));
		String siglaUpper = sigla.toUpperCase();
		// Only letters that upper-case into the accepted set get through; for example "sp" becomes
		// "SP" and is looked up in that form.
		if (!siglasEstados.contains(siglaUpper)) throw new IllegalArgumentException(StringTable.lookup(-9680));
		this.siglaEstadoSeccional = siglaUpper;
		this.encodedValue = null;
	}
	/**
	 * Método para obter a sigla do estado seccional (últimos 2 caracteres do campo).
	 * @return sigla do estado seccional.
	 */
	public String getSiglaEstadoSeccional() {
		return this.siglaEstadoSeccional;
	}
	
	// implementação de métodos da classe base X509OtherName

	/** @see X509OtherName#equalsOtherName() */
	protected boolean equalsOtherName(X509OtherName obj) {
		boolean result=false;
		if (obj instanceof ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB) {
			// Equality compares the encoded bytes, so two instances match when their zero-padded
			// forms match, even if one was decoded from UTF8String and the other from OCTET
			// STRING.
			if (Arrays.equals(this.getValue(), ((ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB)obj).getValue())) result = true;
		}
		return result;
	}

	/** @see X509OtherName#otherNameValueHashCode() */
	protected int otherNameValueHashCode() {
        String temp = null;

        // The hash is built from the unpadded fields, which equal instances share, so hashCode
        // stays consistent with equalsOtherName.
        if ((this.numeroInscricao != null) && (this.siglaEstadoSeccional != null)) {
        	temp = this.numeroInscricao+this.siglaEstadoSeccional;
        	return temp.hashCode();
        } else {
        	return 0;
        }
	}

	/** @see X509OtherName#otherNameValueToString(StringBuffer, String) */
	 protected void otherNameValueToString(StringBuffer sb, String nextIndent) {
		 sb.append(StringTable.lookup(2032) + nextIndent + StringTable.lookup(-9752)).append(this.numeroInscricao).append(StringTable.lookup(2078));
		 sb.append(StringTable.lookup(2032) + nextIndent + StringTable.lookup(-9732)).append(this.siglaEstadoSeccional).append(StringTable.lookup(2078));
	}

	/**
	 * Accepts the value as OCTET STRING, then UTF8String, then PrintableString, and keeps the
	 * first that decodes; X509Exception is thrown when none of them decodes or the text is not
	 * exactly 9 characters.
	 */
	protected void decode(byte[] value) throws X509Exception {
		ASN1OctetString octStr = new ASN1OctetString();
	    byte[] bytes = null;
	    StringBuffer temp;
	    
		// Inicialmente tenta decodificar como OCTET STRING, depois como UTF8String e por último como PrintableString
        try {
        	octStr.decode(value);
        	bytes = octStr.getByteArray();
        	this.encodingType=OCTET_STRING_TYPE;
        } catch(Exception e) {
    		try {
    			ASN1UTF8String utf8Str = new ASN1UTF8String();
    			utf8Str.decode(value);
    			bytes = utf8Str.getText().getBytes();
    			this.encodingType=UTF8_STRING_TYPE;
    		} catch (DecodingException dOct) {
    			try {
    				ASN1PrintableString printStr = new ASN1PrintableString();
    				printStr.decode(value);
    				bytes = printStr.getText().getBytes();
    				this.encodingType=PRINTABLE_STRING_TYPE;
    			} catch (DecodingException dPrint) {
    				throw new X509Exception(StringTable.lookup(21147));
    			}
    		}
        }
		
		if (bytes == null) {
			throw new X509Exception(StringTable.lookup(20544));
		} else {
        	temp = new StringBuffer(new String(bytes));
        }
        
        // For example "0012345SP" has length 9 and splits into "0012345" and "SP".
        if (temp.length()!=(NUMERO_INSCRICAO_MAX_LENGTH+ESTADO_SECCIONAL_MAX_LENGTH)) {			 throw new X509Exception(StringTable.lookup(20544));
        }
        
        // número de inscrição (7 caracteres) seguido da sigla do estado (2 caracteres)
        int patternInit = 0;
        int patternLen = NUMERO_INSCRICAO_MAX_LENGTH;
		String pattern = temp.substring(patternInit,patternInit+patternLen);
		patternInit += patternLen;
		// setNumeroInscricao would strip the zeros again; stripping them here first also leaves an
		// all-zero field in the form removeLeadingZeros produces.
		pattern = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(pattern);
		try {
			this.setNumeroInscricao(pattern);
		} catch (Exception e) {
			// Any setter failure is rethrown as X509Exception, which loses the original cause.
			throw new X509Exception(StringTable.lookup(-9909));
		}
		
		pattern = temp.substring(patternInit,patternInit+ESTADO_SECCIONAL_MAX_LENGTH);
		try {
			this.setSiglaEstadoSeccional(pattern);
		} catch (Exception e) {
			throw new X509Exception(StringTable.lookup(-9835));
		}
	}

	/** @see X509OtherName#clone() */
	public Object clone() {
		ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB oName = new ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB();
		oName.numeroInscricao = this.numeroInscricao;
		oName.siglaEstadoSeccional = this.siglaEstadoSeccional;
		// The cached byte array is shared with the clone rather than copied.
		oName.encodedValue = this.encodedValue;
		return oName;
	}

	/** Método estático utilizado para o registro desta classe junto às aplicações que processam OtherNames
	 * @see br.com.jalvalor.pkix.x509.imp.X509OtherName#registerOtherName */
	public static void register() {
		// Maps the same OID string that the constructors pass to super, so decoding creates this
		// class.
		X509OtherName.registerOtherName(StringTable.lookup(-9927), ICPBrasil_2_16_76_1_4_2_1_1_OtherName_OAB.class);
	}

	/**
	 * Método que irá identificar se a codificação original deste campo na decodificação
	 * foi em String de octetos, {@link #OCTET_STRING_TYPE}, UTF8, {@link #UTF8_STRING_TYPE},
	 * ou strings imprimíveis, {@link #PRINTABLE_STRING_TYPE}.
	 * 
	 * @return tipo de codificação encontrado na decodificação
	 */
	public int getEncodingType() {
		return this.encodingType;
	}
}
