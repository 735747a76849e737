package br.com.jalvalor.pkcs.pkcs12.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestInfo;

import java.math.BigInteger;

/**
 * Sub-classe de <code>ASN1Sequence</code> que implementa o tipo <code>MacData</code>.
 */
public class MacData extends ASN1Sequence {
	/**
	 * mac and macSalt are required. iterations is optional and defaults to 1.
	 */
	private DigestInfo mac;
	private ASN1OctetString macSalt;
	private ASN1Integer iterations;

	/**
	 * Valor default do atributo iterations.
	 */
	public static final ASN1Integer ITERATIONS_DEFAULT = new ASN1Integer(1L);
	/**
	 * Protótipo usado para reconhecer a tag do atributo iterations.
	 */
	public static final ASN1Integer ITERATIONS_PROTO = new ASN1Integer();

	/**
	 * Guarda o valor do componente iterations decodificado.
	 */
	private ASN1Integer parsedIterations;
	/**
	 * Cria uma instância de <code>MacData</code>.
	 */
	public MacData() {
		// A clone is used so that this instance's iterations is a separate object from the shared
		// constant.
		iterations = (ASN1Integer)(ITERATIONS_DEFAULT.clone());
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
	 */
	protected void recalculateContentSize(Encoder encoder) {
		int contentSize = 0;
		
		if (mac == null) {
			throw new RuntimeException(StringTable.get(153123));
		}
		synchronized(mac)
		{
			mac._recalculateSize(encoder);
			contentSize += mac.get_Size();
		}
		if (macSalt == null) {
			throw new RuntimeException(StringTable.get(242350));
		}
		synchronized(macSalt)
		{
			macSalt._recalculateSize(encoder);
			contentSize += macSalt.get_Size();
		}
		if (iterations == null) {
			throw new RuntimeException(StringTable.get(242382));
		}
		// iterations is left out when it equals the default, unless decoded input carried it
		// explicitly. For example, a decoded explicit 1 is written again, while a 1 that was never
		// parsed is omitted. Sizing and encoding must apply this same test.
		if (!iterations.equals(ITERATIONS_DEFAULT) || 
			(parsedIterations != null && parsedIterations.equals(ITERATIONS_DEFAULT)))
		{
			synchronized(iterations)
			{
				iterations._recalculateSize(encoder);
				contentSize += iterations.get_Size();
			}
		}
		
		set_ContentSize(contentSize);
	
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#encodeContent(br.com.jalvalor.asn1.Encoder)
	 */
	protected void encodeContent(Encoder encoder) throws EncodingException {
		
		if (mac == null) {
			throw new EncodingException(StringTable.get(153123));
		}
		mac._encode(encoder);
		if (macSalt == null) {
			throw new EncodingException(StringTable.get(242350));
		}
		macSalt._encode(encoder);
		if (iterations == null) {
			throw new EncodingException(StringTable.get(242382));
		}

		// This must be the same condition used in recalculateContentSize, or the declared size
		// would not match the bytes written.
		if (!iterations.equals(ITERATIONS_DEFAULT) || 
			(parsedIterations != null && parsedIterations.equals(ITERATIONS_DEFAULT)))
		{
			iterations._encode(encoder);
		}

	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#decodeContent(br.com.jalvalor.asn1.Decoder, int)
	 */
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {
		// This end position is only meaningful for a definite length (length >= 0). Indefinite
		// lengths are detected by the end-of-content tag instead.
		int endPosition = decoder.getPosition() + length;

		if (mac == null) {
			mac = new DigestInfo();
		}
		mac._decode(decoder);
		if (macSalt == null) {
			macSalt = new ASN1OctetString();
		}
		macSalt._decode(decoder);
		// No bytes are left before the end, or an end-of-content tag comes next, so iterations is
		// absent and takes the default.
		if ((length >= 0 && decoder.getPosition() >= endPosition) ||
			decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			//Como o campo é OPTIONAL, é preciso verificar se realmente ainda tem alguma coisa pra decodificar...
			iterations = (ASN1Integer)(ITERATIONS_DEFAULT.clone());
		}
		else
		if (ITERATIONS_PROTO.hasTag(decoder.peekTag()))
		{
			//Como MacData.iterations não é obrigatório, é preciso verificar se tem algum conteúdo ainda pra ser decodificado.
			if(iterations == null)
			{
				iterations = new ASN1Integer();
			}
			iterations._decode(decoder);
			// A copy of the decoded value is kept so that encoding can tell that an explicit 1 was
			// present in the input.
			parsedIterations = (ASN1Integer)(iterations.clone());
		}
		else
		{
			// Here a clone of ITERATIONS_DEFAULT is assigned, not the shared instance itself.
			// parsedIterations stays as it was.
			iterations = (ASN1Integer)(ITERATIONS_DEFAULT.clone());
		}
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.asn1.ASN1Object#toString(java.lang.String, java.lang.StringBuffer)
	 */
	public void toString(String indent, StringBuffer buffer) {
		buffer.append(indent + StringTable.get(242265));
		if (mac != null) {
			buffer.append(indent + StringTable.get(153024));
			mac.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(153032));
		}
		if (macSalt != null) {
			buffer.append(indent + StringTable.get(242282));
			macSalt.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(242294));
		}
		if (iterations != null) {
			buffer.append(indent + StringTable.get(242313));
			iterations.toString(indent + StringTable.get(5110), buffer);
			buffer.append('\n');
		} else {
			buffer.append(indent + StringTable.get(242328));
		}
	}

	/**
	 * Define o componente <code>mac</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setMac(DigestInfo value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(152854));
		}
		// The caller's DigestInfo is stored without a copy, so later changes to it show up in this
		// MacData.
		this.mac = value;
		return this;
	}

	/**
	 * Obtém o valor do componente <code>mac</code>.
	 * @return o valor do componente.
	 */
	public DigestInfo getMac() {
		return mac;
	}

	/**
	 * Define o componente <code>macSalt</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setMacSalt(ASN1OctetString value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(242232));
		}
		// The caller's OctetString is stored as is. The other overloads wrap their argument in a
		// new ASN1OctetString.
		this.macSalt = value;
		return this;
	}

	/**
	 * Define o componente <code>macSalt</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setMacSalt(byte[] value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(242232));
		}
		this.macSalt = new ASN1OctetString(value);
		return this;
	}

	/**
	 * Define o componente <code>macSalt</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setMacSalt(ASN1Object value) throws EncodingException {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(242232));
		}
		this.macSalt = new ASN1OctetString(value);
		return this;
	}

	/**
	 * Define o componente <code>macSalt</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setMacSalt(ByteSource value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(242232));
		}
		this.macSalt = new ASN1OctetString(value);
		return this;
	}

	/**
	 * Obtém o valor do componente <code>macSalt</code>.
	 * @return o valor do componente.
	 */
	public ASN1OctetString getMacSalt() {
		return macSalt;
	}

	/**
	 * Define o componente <code>iterations</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setIterations(ASN1Integer value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(242196));
		}
		// Only the numeric value is copied into a new ASN1Integer. A value equal to 1 will be
		// omitted on encoding unless it came from decoded input.
		this.iterations = new ASN1Integer(value.getValue());
		return this;
	}

	/**
	 * Define o componente <code>iterations</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setIterations(BigInteger value) {
		if (value == null) {
			throw new IllegalArgumentException(StringTable.get(242196));
		}
		this.iterations = new ASN1Integer(value);
		return this;
	}

	/**
	 * Define o componente <code>iterations</code>.
	 * @param value valor a ser armazenado no componente.
	 * @return o próprio objeto para possibilitar o encadeamento de chamadas.
	 */
	public MacData setIterations(long value) {
		// Every long is accepted, including zero and negative values. There is no range check.
		this.iterations = new ASN1Integer(value);
		return this;
	}

	/**
	 * Obtém o valor do componente <code>iterations</code>.
	 * @return o valor do componente.
	 */
	public ASN1Integer getIterations() {
		return iterations;
	}

	/**
	 * Aceita o visitor na estrutura ASN.1 do tipo (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
