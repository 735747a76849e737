package br.com.jalvalor.pkix.attrcert2.attrs.cie;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.io.UnsupportedEncodingException;

/**
 * Representa o atributo X.509 Dados de Instituição de Ensino. Esse atributo permite identificar a Instituição de
 * Ensino e instanciar seus atributos através do padrão X.509. Os dados desse atributo são preenchidos com caracteres
 * do tipo PrintableString.
 * 
 * @see X509Attribute
 */
public class CIEDadosInstituicaoEnsino extends X509Attribute {

	/**
	 * OID do atributo
	 */
	public static final String OID = "2.16.76.1.10.2";
	/**
	 * Tamanho máximo do campo Nome da Instituição.
	 */
	public final static int NOME_INSTITUICAO_MAX_LENGTH = 40;
	/**
	 * Tamanho máximo do campo Nível de Escolaridade.
	 */
	public final static int ESCOLARIDADE_MAX_LENGTH = 15;
	/**
	 * Tamanho máximo do campo Nome do Curso.
	 */
	public final static int NOME_CURSO_MAX_LENGTH = 30;
	/**
	 * Tamanho máximo do campo Município.
	 */
	public final static int MUNICIPIO_MAX_LENGTH = 20;
	/**
	 * Tamanho máximo do campo UF.
	 */
	public final static int UF_MAX_LENGTH = 2;

	/**
	 * Set before the registration call, so every later call to register() returns at once, even if
	 * that first registration threw.
	 */
	private static volatile boolean registered = false;

	static {
		// Loading this class is enough to map the attribute type to this class in X509Attribute;
		// register() can also be called explicitly.
		register();
	}

	/**
	 * Registra esta extensão em {@link X509Attribute}.
	 */
	public static void register() {
		if (registered) {
			return;
		}
		registered = true;

		// Same OID string that getAttributeType() builds its identifier from.
		X509Attribute.register(StringDecoder.StringTable.lookup(20421), CIEDadosInstituicaoEnsino.class);
	}

	/**
	 * Cache dos bytes codificados
	 */
	private byte[] encodedValue;

	/**
	 * Nome da Instituição. Tamanho máximo: 40. Não pode ser nulo.
	 */
	private String nomeInstituicao;

	/**
	 * Grau de Escolaridade. Tamanho máximo: 15. Não pode ser nulo.
	 */
	private String grauEscolaridade;

	/**
	 * Nome do Curso. Tamanho máximo: 30. Não pode ser nulo.
	 */
	private String nomeCurso;

	/**
	 * Município da Instituição. Tamanho máximo: 20. Não pode ser nulo.
	 */
	private String municipio;

	/**
	 * UF da Instituição. Tamanho máximo: 2. Não pode ser nulo.
	 */
	private String uf;

	/**
	 * Construtor default necessário para que possa ser usado por {@link X509Attribute}.
	 */
	public CIEDadosInstituicaoEnsino() {
	}

	/**
	 * Cria nova instância desta classe.
	 * 
	 * @param nomeInstituicao
	 *            Nome da Instituição. Tamanho máximo: {@link #NOME_INSTITUICAO_MAX_LENGTH}. Não pode ser nulo.
	 * @param grauEscolaridade
	 *            Grau de Escolaridade. Tamanho máximo: {@link #ESCOLARIDADE_MAX_LENGTH}. Não pode ser nulo.
	 * @param nomeCurso
	 *            Nome do Curso. Tamanho máximo: {@link #NOME_CURSO_MAX_LENGTH}. Não pode ser nulo.
	 * @param municipio
	 *            Município da Instituição. Tamanho máximo: {@link #MUNICIPIO_MAX_LENGTH}. Não pode ser nulo.
	 * @param uf
	 *            UF da Instituição. Tamanho máximo: {@link #UF_MAX_LENGTH}. Não pode ser nulo.
	 */
	public CIEDadosInstituicaoEnsino(String nomeInstituicao, String grauEscolaridade,
			String nomeCurso, String municipio, String uf) {
		// Every field goes through its setter, so a built instance holds five trimmed, non-empty
		// values within their maximum lengths and passing the character check; any bad argument
		// throws IllegalArgumentException.
		super();
		setNomeInstituicao(nomeInstituicao);
		setGrauEscolaridade(grauEscolaridade);
		setNomeCurso(nomeCurso);
		setMunicipio(municipio);
		setUf(uf);
	}

	@Override
	protected void decodeValues(Values values) throws DecodingException {
		// Exactly one value is accepted; zero or several values fail.
		if (values.size() != 1) {
			throw new DecodingException(StringDecoder.StringTable.lookup(20436), -1);
		}
		byte[] bytes = null;

		// The value is tried first as PrintableString; if that decode fails it is read as OCTET
		// STRING, the form getAttributeValues writes.
		try {
			ASN1PrintableString printableValue = new ASN1PrintableString();

			values.get(0).copyContent(printableValue);

			try {
				bytes = printableValue.getText().getBytes(StringDecoder.StringTable.lookup(20176));
			} catch (UnsupportedEncodingException ex) {
				// If the charset is unsupported, bytes stays null and the check below rejects the
				// value.
				ex.printStackTrace();
			}
		} catch (DecodingException e) {
			ASN1OctetString os = new ASN1OctetString();
			try {
				values.get(0).copyContent(os);
			} catch (DecodingException e1) {
				throw new DecodingException(StringDecoder.StringTable.lookup(20497), -1, e1);
			}

			bytes = os.getByteArray();
		}

		if (bytes == null) {
			throw new DecodingException(StringDecoder.StringTable.lookup(20544), -1);
		}

		// Uses the platform default charset, not the one used to get the bytes above.
		String text = new String(bytes);

		// Text must be longer than 40 + 15 + 30 + 2 = 87 characters, so at least one character is
		// left for the municipality.
		if (text.length() <= NOME_INSTITUICAO_MAX_LENGTH + ESCOLARIDADE_MAX_LENGTH + NOME_CURSO_MAX_LENGTH
				+ UF_MAX_LENGTH) {
			throw new DecodingException(StringDecoder.StringTable.lookup(20544), -1);
		}

		try {
			// Layout: name in [0,40), grade in [40,55), course in [55,85), municipality from 85 up
			// to the last two characters, UF in those last two. offset += N inside substring reads
			// the slice and then advances offset.
			int offset = 0;

			String nomeInst = text.substring(offset, offset += NOME_INSTITUICAO_MAX_LENGTH);
			setNomeInstituicao(nomeInst.trim());
			String grauEscol = text.substring(offset, offset += ESCOLARIDADE_MAX_LENGTH);
			setGrauEscolaridade(grauEscol.trim());
			String nomeCurso = text.substring(offset, offset += NOME_CURSO_MAX_LENGTH);
			setNomeCurso(nomeCurso.trim());

			String mun;
			{
				// The municipality has no fixed width; its length is whatever lies between offset
				// 85 and the UF, and it must be 1 to 20 characters before trimming.
				String tmp = text.substring(offset);
				mun = tmp.substring(0, tmp.length() - UF_MAX_LENGTH);
				if (mun != null && (mun.length() == 0 || mun.length() > MUNICIPIO_MAX_LENGTH)) {
					throw new DecodingException(StringDecoder.StringTable.lookup(20596), -1);
				}
			}

			setMunicipio(mun.trim());

			{
				String tmp = text.substring(text.length() - UF_MAX_LENGTH);
				// UF is matched case-insensitively and stored in upper case.
				if (CieFieldChecks.isUF(tmp)) {
					setUf(tmp.toUpperCase());
				} else {
					throw new DecodingException(StringDecoder.StringTable.lookup(20652) + tmp
							+ StringDecoder.StringTable.lookup(33), -1);
				}
			}
		} catch (IllegalArgumentException iae) {
			// Setter failures (empty after trim, too long, disallowed characters, unknown UF) are
			// reported as DecodingException.
			throw new DecodingException(iae.getMessage(), -1);
		}

	}

	@Override
	public ASN1ObjectIdentifier getAttributeType() {
		return new ASN1ObjectIdentifier(StringDecoder.StringTable.lookup(20421));
	}

	@Override
	protected ASN1Object[] getAttributeValues() throws EncodingException {
		ASN1Object[] ret = new ASN1Object[1];
		StringBuffer sb = new StringBuffer();

		// Encoded once and then reused; the fields change only through the private setters, during
		// construction or decoding.
		if (encodedValue == null) {
			sb.append(CieFieldChecks.completeWithBlanks(nomeInstituicao, NOME_INSTITUICAO_MAX_LENGTH));
			sb.append(CieFieldChecks.completeWithBlanks(grauEscolaridade, ESCOLARIDADE_MAX_LENGTH));
			sb.append(CieFieldChecks.completeWithBlanks(nomeCurso, NOME_CURSO_MAX_LENGTH));
			// Municipality and UF are appended without padding. Decoding relies on the UF being
			// the last two characters and the municipality filling the rest after offset 85.
			sb.append(municipio);
			sb.append(uf);

			try {
				encodedValue = sb.toString().getBytes(StringDecoder.StringTable.lookup(20176));
			} catch (UnsupportedEncodingException e) {
				throw new EncodingException(StringDecoder.StringTable.lookup(20185));
			}
		}

		// Always written as OCTET STRING, even though decoding also accepts PrintableString.
		ret[0] = new ASN1OctetString(encodedValue);

		return ret;
	}

	@Override
	protected void toStringValue(StringBuffer sb, String prefix) {
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(20091)).append(
				nomeInstituicao).append(StringDecoder.StringTable.lookup(2078));
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(20116)).append(
				grauEscolaridade).append(StringDecoder.StringTable.lookup(2078));
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(20140)).append(
				nomeCurso).append(StringDecoder.StringTable.lookup(2078));
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(20157)).append(
				municipio).append(StringDecoder.StringTable.lookup(2078));
		sb.append(StringDecoder.StringTable.lookup(2032) + prefix + StringDecoder.StringTable.lookup(20170)).append(uf)
				.append(StringDecoder.StringTable.lookup(2078));
	}

	private void setNomeInstituicao(String nomeInstituicao) {
		this.nomeInstituicao = checkField(nomeInstituicao, StringDecoder.StringTable.lookup(20867), NOME_INSTITUICAO_MAX_LENGTH);
	}

	/**
	 * Obtem o nome da instituição.
	 * @return nome da instituição
	 */
	public String getNomeInstituicao() {
		return nomeInstituicao;
	}

	private void setGrauEscolaridade(String grauEscolaridade) {
		this.grauEscolaridade = checkField(grauEscolaridade, StringDecoder.StringTable.lookup(20850), ESCOLARIDADE_MAX_LENGTH);
	}

	/**
	 * Obtem o grau de escolaridade.
	 * @return grau de escolaridade
	 */
	public String getGrauEscolaridade() {
		return grauEscolaridade;
	}

	private void setNomeCurso(String nomeCurso) {
		this.nomeCurso = checkField(nomeCurso, StringDecoder.StringTable.lookup(20840), NOME_CURSO_MAX_LENGTH);
	}

	/**
	 * Obtem o nome do curso.
	 * @return nome do curso
	 */
	public String getNomeCurso() {
		return nomeCurso;
	}

	private void setMunicipio(String municipio) {
		this.municipio = checkField(municipio, StringDecoder.StringTable.lookup(20830), MUNICIPIO_MAX_LENGTH);
	}

	/**
	 * Obtem o municipio da instituição.
	 * @return municipio da instituição
	 */
	public String getMunicipio() {
		return municipio;
	}

	private void setUf(String uf) {
		// checkField runs first, so null, empty or overlong input fails there before the UF code
		// lookup.
		uf = checkField(uf, StringDecoder.StringTable.lookup(20677), UF_MAX_LENGTH);

		if (CieFieldChecks.isUF(uf)) {
			this.uf = uf;
		} else {
			throw new IllegalArgumentException(StringDecoder.StringTable.lookup(20680));
		}
	}

	/**
	 * Obtem a UF do municipio da insituição
	 * @return UF do municipio
	 */
	public String getUf() {
		return uf;
	}

	/**
	 * Garante que o valor passado não seja nulo nem vazio, respeite o tamanho máximo e contenha somente caracteres
	 * aceitos.
	 * 
	 * @param value
	 *            valor.
	 * @return Valor
	 */
	private String checkField(String value, String fieldName, int length) {
		if (value != null) {
			value = value.trim();

			if (value.length() == 0) {
				throw new IllegalArgumentException(fieldName + StringDecoder.StringTable.lookup(20716));
			} else if (value.length() > length) {
				throw new IllegalArgumentException(fieldName + StringDecoder.StringTable.lookup(20747) + length
						+ StringDecoder.StringTable.lookup(20771));
			} else if (!CieFieldChecks.containsOnlyAZ09Whitespace(value)) {
				throw new IllegalArgumentException(fieldName + StringDecoder.StringTable.lookup(20783));
			}

			return value;
		} else {
			throw new IllegalArgumentException(fieldName + StringDecoder.StringTable.lookup(20811));
		}
	}

}
