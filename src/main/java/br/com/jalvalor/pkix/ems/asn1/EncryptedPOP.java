/*
 * Models a five-part ASN.1 sequence: a tagged request, a CMS ContentInfo, two algorithm
 * identifiers and an octet string. It converts the sequence between object form and encoded form.
 * Setters reject null and return this, so a value can be built in one chained expression. Sizing,
 * encoding and decoding all walk the fields in the order request, cms, thePOPAlgID, witnessAlgID,
 * witness. Every field is required for sizing and encoding. A visitor reaches the object through
 * accept.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.cms.asn1.ContentInfo;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

/**
 * Representação ASN da estrutura EncryptedPOP.
 */
public class EncryptedPOP extends ASN1Sequence {

	/** Atributo request.*/
	private TaggedRequest request;
	
	/** Atributo cms.*/
	private ContentInfo cms;
	
	/** Atributo thePOPAlgID.*/
	private AlgorithmIdentifier thePOPAlgID;
	
	/** Atributo witnessAlgID.*/
	private AlgorithmIdentifier witnessAlgID;
	
	/** Atributo witness.*/
	private ASN1OctetString witness;

	/**
	 * Recalcula o tamanho da estrutura ASN1EncryptedPOP.
	 * @param encoder encoder usado no cálculo dos tamanhos
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// The content size is the sum of the five children's sizes after each is recalculated. For
		// example, 40 + 200 + 13 + 15 + 22 gives 290. The first null child stops the sum with an
		// unchecked exception.
		int newSize = 0;
  		
		if (this.request == null) {
			throw new RuntimeException(StringTable.get(212038));
		}
		// Locking each child keeps its recalculation and size read together against other threads
		// that synchronize on the same child object.
		synchronized(this.request) {		
			this.request._recalculateSize(encoder);
			newSize += this.request.get_Size();
		}
		
		if (this.cms == null) {
			throw new RuntimeException(StringTable.get(212070));
		}
		synchronized(this.cms) {		
			this.cms._recalculateSize(encoder);
			newSize += this.cms.get_Size();
		}
		
		if (this.thePOPAlgID == null) {
			// This uses the same message key as the matching field in DecryptedPOP, so both report
			// a missing POP algorithm alike.
			throw new RuntimeException(StringTable.get(211142));
		}
		synchronized(this.thePOPAlgID) {		
			this.thePOPAlgID._recalculateSize(encoder);
			newSize += this.thePOPAlgID.get_Size();
		}
		
		if (this.witnessAlgID == null) {
			throw new RuntimeException(StringTable.get(212098));
		}
		synchronized(this.witnessAlgID) {		
			this.witnessAlgID._recalculateSize(encoder);
			newSize += this.witnessAlgID.get_Size();
		}
		
		if (this.witness == null) {
			throw new RuntimeException(StringTable.get(172349));
		}
		synchronized(this.witness) {		
			this.witness._recalculateSize(encoder);
			newSize += this.witness.get_Size();
		}
		
		this.set_ContentSize(newSize);
	}

	/**
	 * Codifica a estrutura ASN1EncryptedPOP.
	 * @param encoder Encoder que executará a codificação
	 * @throws EncodingException Falha na codificação
	 */
	@Override
	protected void encodeContent(Encoder encoder)  throws EncodingException {
  		
		// The write order must match decodeContent exactly. Swapping the two AlgorithmIdentifier
		// fields would still decode without complaint but would exchange their values.
		if (this.request == null) {
			throw new EncodingException(StringTable.get(212038));
		}
		this.request._encode(encoder);
		
		
		if (this.cms == null) {
			throw new EncodingException(StringTable.get(212070));
		}
		this.cms._encode(encoder);
		
		
		if (this.thePOPAlgID == null) {
			throw new EncodingException(StringTable.get(211142));
		}
		this.thePOPAlgID._encode(encoder);
		
		
		if (this.witnessAlgID == null) {
			throw new EncodingException(StringTable.get(212098));
		}
		this.witnessAlgID._encode(encoder);
		
		
		if (this.witness == null) {
			throw new EncodingException(StringTable.get(172349));
		}
		this.witness._encode(encoder);
	}

	/**
	 * Decodifica a estrutura EncryptedPOP.
	 * @param decoder Decoder que executará a decodificação
	 * @param length Tamanho do conteudo
	 * @throws DecodingException Falha na decodificação
	 */
	@Override
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {
  		
		// Children already present are reused and overwritten. Missing ones are created empty
		// before _decode fills them from the next encoded element.
		if (this.request == null) {
			this.request = new TaggedRequest();
		}
		this.request._decode(decoder);
		

		if (this.cms == null) {
			this.cms = new ContentInfo();
		}
		this.cms._decode(decoder);
		

		if (this.thePOPAlgID == null) {
			this.thePOPAlgID = new AlgorithmIdentifier();
		}
		this.thePOPAlgID._decode(decoder);
		

		if (this.witnessAlgID == null) {
			this.witnessAlgID = new AlgorithmIdentifier();
		}
		this.witnessAlgID._decode(decoder);
		

		if (this.witness == null) {
			this.witness = new ASN1OctetString();
		}
		this.witness._decode(decoder);
	}
	
	
  	@Override
  	public void toString(String prefix, StringBuffer buf) {
  		// Each field prints either its label plus its own text with an extended prefix, or a
  		// fallback text when null. Missing fields therefore show up here instead of throwing.
  		buf.append(prefix + StringTable.get(211921));
  		
  		if (this.request != null) {
  			buf.append(prefix + StringTable.get(211943));
  			this.request.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(211955));
  		}
  		
  		if (this.cms != null) {
  			buf.append(prefix + StringTable.get(211974));
  			this.cms.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(211982));
  		}
  		
  		if (this.thePOPAlgID != null) {
  			buf.append(prefix + StringTable.get(211074));
  			this.thePOPAlgID.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(211090));
  		}
  		
  		if (this.witnessAlgID != null) {
  			buf.append(prefix + StringTable.get(211997));
  			this.witnessAlgID.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(212014));
  		}
  		
  		if (this.witness != null) {
  			buf.append(prefix + StringTable.get(172283));
  			this.witness.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(172295));
  		}
  	}
  	
  	/**
	 * Define a requisicao.
	 */
	public EncryptedPOP setRequest(TaggedRequest request) {
	
		if (request == null) {
	  		throw new IllegalArgumentException(StringTable.get(211888));
	  	}

	// request is stored by reference, so changes the caller makes to it later appear in the
	// encoding.
	this.request = request;

		return this;
	}

	public TaggedRequest getRequest() {
		return this.request;
	}

	public EncryptedPOP setCms(ContentInfo cms) {
	
		if (cms == null) {
	  		throw new IllegalArgumentException(StringTable.get(211859));
	  	}

	this.cms = cms;

		return this;
	}

	public ContentInfo getCms() {
		return this.cms;
	}

	public EncryptedPOP setThePOPAlgID(AlgorithmIdentifier thePOPAlgID) {
	
		if (thePOPAlgID == null) {
	  		throw new IllegalArgumentException(StringTable.get(211015));
	  	}

	this.thePOPAlgID = thePOPAlgID;

		return this;
	}

	public AlgorithmIdentifier getThePOPAlgID() {
		return this.thePOPAlgID;
	}

	public EncryptedPOP setWitnessAlgID(AlgorithmIdentifier witnessAlgID) {
	
		if (witnessAlgID == null) {
	  		throw new IllegalArgumentException(StringTable.get(211821));
	  	}

	this.witnessAlgID = witnessAlgID;

		return this;
	}

	public AlgorithmIdentifier getWitnessAlgID() {
		return this.witnessAlgID;
	}

	public EncryptedPOP setWitness(ASN1OctetString witness) {
	
		if (witness == null) {
	  		throw new IllegalArgumentException(StringTable.get(172208));
	  	}

	this.witness = witness;

		return this;
	}

	public EncryptedPOP setWitness(byte[] witness) {
	
		if (witness == null) {
	  		throw new IllegalArgumentException(StringTable.get(172208));
	  	}

	// A new octet string is made around the byte array. Whether the array is copied depends on the
	// ASN1OctetString constructor.
	this.witness = new ASN1OctetString(witness);

		return this;
	}

	public EncryptedPOP setWitness(ASN1Object obj) throws EncodingException {
	
		if (obj == null) {
	  		throw new IllegalArgumentException(StringTable.get(172208));
	  	}

		// ASN1OctetString builds the octet content from the object's encoding and may throw
		// EncodingException, which is passed on.
		this.witness = new ASN1OctetString(obj);

		return this;
	}
	
	public EncryptedPOP setWitness(ByteSource byteSource) {
	
		if (byteSource == null) {
	  		throw new IllegalArgumentException(StringTable.get(172208));
	  	}

	this.witness = new ASN1OctetString(byteSource);

		return this;
	}

	public ASN1OctetString getWitness() {
		return this.witness;
	}

	/**
	 * Double dispatch selects the visitor's EncryptedPOP overload. The default visitor goes on
	 * only into the request.
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
