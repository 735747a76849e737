/*
 * Encodes and decodes an attribute whose single value is a fixed-layout text holding a birth date,
 * CPF, matricula, RG and an optional expedidor, concatenated without delimiters. decodeValues
 * slices the text at fixed offsets and feeds each piece through the public setters, so decoded
 * data passes the same validation as data set by callers. Every setter clears the cached encoding,
 * and getAttributeValues rebuilds it from the fields only when that cache is null. decodeValues
 * stores the input bytes as the cache after the setters run, so re-encoding a decoded attribute
 * gives back the bytes it read.
 */
package br.com.jalvalor.pkix.attrcert2.attrs.cie;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_1_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.Validadores;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CIEDadosEstudante extends X509Attribute {
	public static final String OID = "2.16.76.1.10.1";

	/**
	 * Field widths of the fixed layout; the decoder uses 8, 11, 15 and 15 as literal offsets,
	 * while EXPEDIDOR_MAX_LENGTH only bounds the setter because the expedidor runs to the end of
	 * the text.
	 */
	public static final int BIRTH_DATE_MAX_LENGTH = 8;
	public static final int CPF_MAX_LENGTH = 11; 
	public static final int RG_MAX_LENGTH = 15;
	public static final int EXPEDIDOR_MAX_LENGTH = 10;
	public static final int MATRICULA_MAX_LENGTH = 15;
	
	/**
	 * The same instance parses in setBirthDate(String) and formats in getAttributeValues, so both
	 * use one pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(I.I_2.I(21268));
	
	private static volatile boolean registered = false;
	
	static
    {
        register();
    }
	
    /**
     * Registers under the same identifier string that getAttributeType returns; the flag limits
     * this to one registration.
     */
    public static void register()
	{
		if(registered) {
			return;
		}	
		registered = true;
		X509Attribute.register(I.I_2.I(21868), CIEDadosEstudante.class);
	}
	
	private Date birthDate; // OBRIGATORIO
	private String cpf;
	private String matricula; // OBRIGATORIO
	private String rg; // OPTIONAL
	private String expedidor; // OPTIONAL
	
	/**
	 * Cached value bytes; null means they must be rebuilt from the fields.
	 */
	private byte[] encoded;
	
	protected void decodeValues(Values values) throws DecodingException {
		// Exactly one value is accepted.
		if (values.size() != 1) {
			throw new DecodingException(I.I_2.I(21883), -1);
		} else {
			byte[] data = null;
			
			// The value is first read as a PrintableString; if that copy fails with a
			// DecodingException it is read again as an OCTET STRING, and only failure of both is
			// reported.
			try {
				// tentando por Printable String
				ASN1PrintableString printStr = new ASN1PrintableString();
				values.get(0).copyContent(printStr);
				try {
					// If the charset is unsupported the trace is printed and data stays null,
					// which the check below turns into a DecodingException.
					data = printStr.getText().getBytes(I.I_2.I(20176));
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			} catch (DecodingException ex2) {				
				// tentando por OCTET compacto
				ASN1OctetString octetStr= new ASN1OctetString();
				try {
					values.get(0).copyContent(octetStr);
				} catch (DecodingException ex3) {
					throw new DecodingException(I.I_2.I(20497), -1, ex3);
				}
				data = octetStr.getByteArray();
			}
			
			if (data == null) {
				throw new DecodingException(I.I_2.I(20544), -1);
			}
			String str = new String(data);
			// 49 is the sum of the four fixed widths 8 + 11 + 15 + 15, and anything past offset 49
			// is the expedidor; for example a 55-character text yields a 6-character expedidor
			// starting at offset 49.
			if (str.length() < 49) {
				throw new DecodingException(I.I_2.I(20544), -1);
			}
			int start = 0;
			// we have the bytes.
			// Code to extract birth date from the octet string
			String dataNasc = str.substring(start, start+8);
			start+=8;
			// Parse errors and future dates from setBirthDate become DecodingException here, while
			// IllegalArgumentException from the other setters is not wrapped and leaves
			// decodeValues unchanged.
			try {
				setBirthDate(dataNasc);
			} catch(Exception ex) {
				throw new DecodingException(I.I_2.I(21936), -1);
			}
			
			String cpf = str.substring(start, start+11);			
			start+=11;
			setCPF(cpf);
			
			String matricula = str.substring(start, start+15);
			start+=15;			
			// Leading zeros are stripped because the fixed-width field may carry zero padding
			// before the setter validates it.
			setMatricula(ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(matricula));		
			
			// Code to extract rg-exp from the octet string
			String rg = str.substring(start, start+15);
			start+=15;
			setRG(ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(rg));			
			
			// The expedidor is read only when an RG survived stripping and text remains past
			// offset 49; otherwise it is cleared, matching the encoder, which writes it only after
			// a non-empty RG.
			if (this.rg != null && this.rg.length() > 0 && start < str.length()) {
				// extracting expeditor - not mandatory
				String expeditor = str.substring(start);			
				setExpedidor(ICPBrasil_2_16_76_1_3_1_OtherName.removeTrailingZeros(expeditor));			
			} else {				
				setExpedidor(null);
			}
			// Must come after the setters, each of which resets encoded to null.
			encoded = data;
		}
	}

	public ASN1ObjectIdentifier getAttributeType() {
		return new ASN1ObjectIdentifier(I.I_2.I(21868));
	}

	protected ASN1Object[] getAttributeValues() throws EncodingException {
		ASN1OctetString 	textOctets 	= null;
		
		StringBuffer sb = new StringBuffer();
		ASN1Object[] ret = new ASN1Object[1];
		
		// A cached encoding, from decoding or an earlier call, is reused as is; setters clear it
		// so field changes are picked up.
		if (encoded == null) {		
			if (birthDate == null) {
				throw new EncodingException(I.I_2.I(21805));
			}
			
			sb.append(dateFormat.format(birthDate));		
			// Each field goes through completeWithZeros with its fixed width so the pieces line up
			// with the offsets decodeValues slices; CPF and RG are passed here even when null.
			sb.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(cpf, CPF_MAX_LENGTH, true));
						
			if (matricula == null) {
				throw new EncodingException(I.I_2.I(21841));
			}

			sb.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(matricula, MATRICULA_MAX_LENGTH, true));
			
			sb.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(rg, RG_MAX_LENGTH, true));
			
			// The expedidor is appended only after a non-empty RG and without padding, so it forms
			// the variable-length tail.
			if (rg != null && rg.length() > 0) {
				if (expedidor != null && expedidor.length() > 0) {
					sb.append(expedidor);
				}
			}

			try {
				encoded = sb.toString().getBytes(I.I_2.I(20176));
			} catch (UnsupportedEncodingException ex) {
				throw new EncodingException(I.I_2.I(20185));				
			}
		}
		textOctets = new ASN1OctetString(encoded);
		
		ret[0] = textOctets;
		
		return ret;
	}

	protected void toStringValue(StringBuffer sb, String indent) {
		// Printing requires a birth date; CPF and matricula lines are skipped when empty, and the
		// expedidor is printed only together with the RG.
		if (birthDate == null) {
			throw new IllegalStateException(I.I_2.I(21776));
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(I.I_2.I(21268));
		String dataNasc = dateFormat.format(birthDate);
		sb.append(I.I_2.I(2032) + indent + I.I_2.I(21277)).append(dataNasc).append(I.I_2.I(2078));		
		if (cpf != null && cpf.length() > 0) {
			sb.append(indent + I.I_2.I(21296)).append(cpf).append(I.I_2.I(2078));
		}
		if (matricula != null && matricula.length() > 0) {
			sb.append(indent + I.I_2.I(21303)).append(matricula).append(I.I_2.I(2078));
		}
		if (rg != null && rg.length() > 0) {
			sb.append(indent + I.I_2.I(21316)).append(rg);
			if (expedidor != null) {
				sb.append(I.I_2.I(21322)).append(expedidor);
			}
			sb.append(I.I_2.I(2078));
		}
	}	
	
	/**
	 * Text the shared pattern cannot parse becomes IllegalArgumentException; a parsed date then
	 * goes through the same future-date check.
	 */
	public void setBirthDate(String value) {
		Date data = null;
		try {
			data = dateFormat.parse(value);			
		} catch (Exception ex) {
			throw new IllegalArgumentException(I.I_2.I(21425));
		}
		setBirthDate(data);
	}
	
	public void setBirthDate(Date birthDate) {
		// A date later than the moment of the call is rejected; any earlier date is accepted.
		Date now = new Date();
		if (birthDate == null) {
			throw new IllegalArgumentException(I.I_2.I(21743));
		}
		
		if (birthDate != null && birthDate.after(now)) {
			throw new IllegalArgumentException(I.I_2.I(21468));
		}		
		
		this.birthDate = birthDate;	
		
		encoded = null;		
	}
	
	public Date getBirthDate() {		
		return birthDate;
	}
	
	public void setCPF(String cpf) 	throws IllegalArgumentException {
		if (cpf == null) {			
			this.cpf = null;
			encoded = null;
		} else {
			String aux = cpf.trim();
			
			// Blank input, or input equal to one particular constant, clears the CPF instead of
			// validating it; a valid CPF is stored with separators removed.
			if (aux.length() == 0 || I.I_2.I(21706).equals(aux)) {
				this.cpf = null;
				encoded = null;
			} else {				
				// valida o CPF
				if (!Validadores.validaCpf(aux)) {
					throw new IllegalArgumentException(I.I_2.I(21718));
				}				
				this.cpf = Validadores.removeSeparators(aux);				
			
				encoded = null;	
			}
		}
	}
	
	public String getCPF() {
		return cpf;
	}
	
	public void setMatricula(String matricula) {
		if (matricula == null) {
			throw new IllegalArgumentException(I.I_2.I(21533));
		} else {
			String aux = matricula.trim();
			
			if (aux.length() == 0) {
				throw new IllegalArgumentException(I.I_2.I(21533));
			} else {
				// does not allow zeros separators and padding
				String aux2 = Validadores.removeSeparators(ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(aux));
				if (aux2.length() == 0) {
					throw new IllegalArgumentException(I.I_2.I(21570));
				} else if (!CieFieldChecks.containsOnlyAZ09Whitespace(aux2)) {
					throw new IllegalArgumentException(I.I_2.I(21619));
				} else if (aux2.length() > RG_MAX_LENGTH) {
					throw new IllegalArgumentException(I.I_2.I(21669));
				}			
				this.matricula = aux2;
				
				encoded = null;	
			}
		}
	}

	public String getMatricula() {
		return matricula;
	}
	
	public void setRG(String rg) {
		// does not allow zeros separators
		if (rg != null) {
			// A null RG is stored as is; otherwise leading zeros and separators are removed, and a
			// result that is empty becomes null, which also keeps the expedidor out of the
			// encoding.
			String aux = Validadores.removeSeparators(ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(rg));
			
			if (!CieFieldChecks.containsOnlyAZ09Whitespace(aux)) {
				throw new IllegalArgumentException(I.I_2.I(20986));
			} else if (aux.length() > RG_MAX_LENGTH) {
				throw new IllegalArgumentException(I.I_2.I(21029));
			}
			
			if (aux.length() == 0) {
				aux = null;
			}
			rg = aux;
		}

		this.rg = rg; 

		encoded = null;		
	}
	
	public String getRG() {
		return rg;
	}
	
	public void setExpedidor(String expedidor) {
		
		if (expedidor != null) {
			// The expedidor is trimmed, limited to 10 characters of the allowed set and
			// upper-cased; blank input is stored as null.
			String aux = expedidor.trim();
			if (!CieFieldChecks.containsOnlyAZ09Whitespace(aux)) {
				throw new IllegalArgumentException(I.I_2.I(20883));
			} else if (aux.length() > EXPEDIDOR_MAX_LENGTH) {
				throw new IllegalArgumentException(I.I_2.I(20933));
			}
			
			if (aux.length() > 0) {
				aux = aux.toUpperCase();
				expedidor = aux;
			} else {
				expedidor = null;
			}
		}

		this.expedidor = expedidor; 

		encoded = null;
	}

	public String getExpedidor() {
		return expedidor;
	}
}
