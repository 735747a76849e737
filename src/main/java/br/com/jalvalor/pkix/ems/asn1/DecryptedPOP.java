/*
 * Models a three-part ASN.1 sequence holding a body part identifier, an algorithm identifier and
 * an octet string, and converts it between object form and encoded form. Callers fill the three
 * fields through chainable setters that reject null. Sizing, encoding and decoding then walk the
 * fields in one fixed order. A missing field makes sizing and encoding throw instead of producing
 * a shorter sequence. accept hands the object to an EnrollmentMessageSyntaxVisitor.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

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
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;

/**
 * Representação ASN da estrutura DecryptedPOP.
 */
public class DecryptedPOP extends ASN1Sequence {

	/** Atributo bodyPartID.*/
	private BodyPartID bodyPartID;
	
	/** Atributo thePOPAlgID.*/
	private AlgorithmIdentifier thePOPAlgID;
	
	/** Atributo thePOP.*/
	private ASN1OctetString thePOP;

	/**
	 * Recalcula o tamanho da estrutura ASN1DecryptedPOP.
	 * @param encoder encoder usado no cálculo dos tamanhos
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		// The content size is the sum of the three children's sizes. For example, children
		// reporting 3, 15 and 22 give 40. Each child is recalculated just before it is read, so
		// get_Size does not return a value computed for an older state of that child.
		int newSize = 0;
  		
		// A missing component is an error here, signalled unchecked. encodeContent uses the same
		// message keys but throws the checked EncodingException.
		if (this.bodyPartID == null) {
			throw new RuntimeException(StringTable.get(208792));
		}
		// Holding the child's lock keeps its recalculation and the following size read together
		// with respect to other threads that lock the same object.
		synchronized(this.bodyPartID) {		
			this.bodyPartID._recalculateSize(encoder);
			newSize += this.bodyPartID.get_Size();
		}
		
		if (this.thePOPAlgID == null) {
			throw new RuntimeException(StringTable.get(211142));
		}
		synchronized(this.thePOPAlgID) {		
			this.thePOPAlgID._recalculateSize(encoder);
			newSize += this.thePOPAlgID.get_Size();
		}
		
		if (this.thePOP == null) {
			throw new RuntimeException(StringTable.get(211178));
		}
		synchronized(this.thePOP) {		
			this.thePOP._recalculateSize(encoder);
			newSize += this.thePOP.get_Size();
		}
		
		this.set_ContentSize(newSize);
	}

	/**
	 * Codifica a estrutura ASN1DecryptedPOP.
	 * @param encoder Encoder que executará a codificação
	 * @throws EncodingException Falha na codificação
	 */
	@Override
	protected void encodeContent(Encoder encoder)  throws EncodingException {
  		
		// Components are written in the order bodyPartID, thePOPAlgID, thePOP. decodeContent reads
		// them in that order, so the two methods must change together.
		if (this.bodyPartID == null) {
			throw new EncodingException(StringTable.get(208792));
		}
		this.bodyPartID._encode(encoder);
		
		
		if (this.thePOPAlgID == null) {
			throw new EncodingException(StringTable.get(211142));
		}
		this.thePOPAlgID._encode(encoder);
		
		
		if (this.thePOP == null) {
			throw new EncodingException(StringTable.get(211178));
		}
		this.thePOP._encode(encoder);
	}

	/**
	 * Decodifica a estrutura DecryptedPOP.
	 * @param decoder Decoder que executará a decodificação
	 * @param length Tamanho do conteudo
	 * @throws DecodingException Falha na decodificação
	 */
	@Override
	protected void decodeContent(Decoder decoder, int length) throws DecodingException {
  		
		// Existing child objects are reused and overwritten by decoding, and only absent ones are
		// created. Each child's _decode reads the next element from the decoder, so the field
		// order here matches encodeContent.
		if (this.bodyPartID == null) {
			this.bodyPartID = new BodyPartID();
		}
		this.bodyPartID._decode(decoder);
		

		if (this.thePOPAlgID == null) {
			this.thePOPAlgID = new AlgorithmIdentifier();
		}
		this.thePOPAlgID._decode(decoder);
		

		if (this.thePOP == null) {
			this.thePOP = new ASN1OctetString();
		}
		this.thePOP._decode(decoder);
	}
	
	
  	@Override
  	public void toString(String prefix, StringBuffer buf) {
  		// Writes a header, then for each field either a label and the field's own text under a
  		// longer prefix, or a fallback text when the field is null. Unlike sizing and encoding,
  		// this tolerates null fields.
  		buf.append(prefix + StringTable.get(211052));
  		
  		if (this.bodyPartID != null) {
  			buf.append(prefix + StringTable.get(208698));
  			this.bodyPartID.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(208713));
  		}
  		
  		if (this.thePOPAlgID != null) {
  			buf.append(prefix + StringTable.get(211074));
  			this.thePOPAlgID.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(211090));
  		}
  		
  		if (this.thePOP != null) {
  			buf.append(prefix + StringTable.get(211113));
  			this.thePOP.toString(prefix + StringTable.get(5110), buf);
  			buf.append('\n');
  		}
  		else {
  			buf.append(prefix + StringTable.get(211124));
  		}
  	}
  	
  	/**
	 * Define o Body Part ID 
	 */
	public DecryptedPOP setBodyPartID(ASN1Integer bodyPartID) {
	
		if (bodyPartID == null) {
	  		throw new IllegalArgumentException(StringTable.get(208626));
	  	}

		// A new BodyPartID is built from the argument's value, so the ASN1Integer passed in is not
		// itself stored.
		this.bodyPartID = new BodyPartID(bodyPartID.getValue());

		return this;
	}

	/**
	 * Define o Body Part ID 
	 */
	public DecryptedPOP setBodyPartID(BigInteger bodyPartID) {
	
		if (bodyPartID == null) {
	  		throw new IllegalArgumentException(StringTable.get(208626));
	  	}

		this.bodyPartID = new BodyPartID(bodyPartID);

		return this;
	}
	
	/**
	 * Define o Body Part ID 
	 */	
	public DecryptedPOP setBodyPartID(long bodyPartID) {

		// A primitive cannot be null, so this overload has no argument check.
		this.bodyPartID = new BodyPartID(bodyPartID);

		return this;
	}

	public BodyPartID getBodyPartID() {
		return this.bodyPartID;
	}

	public DecryptedPOP setThePOPAlgID(AlgorithmIdentifier thePOPAlgID) {
	
		if (thePOPAlgID == null) {
	  		throw new IllegalArgumentException(StringTable.get(211015));
	  	}

	// The reference is stored as given, not copied, so later changes the caller makes to that
	// object appear in this sequence.
	this.thePOPAlgID = thePOPAlgID;

		return this;
	}

	public AlgorithmIdentifier getThePOPAlgID() {
		return this.thePOPAlgID;
	}

	public DecryptedPOP setThePOP(ASN1OctetString thePOP) {
	
		if (thePOP == null) {
	  		throw new IllegalArgumentException(StringTable.get(210983));
	  	}

	this.thePOP = thePOP;

		return this;
	}

	/**
	 * Define o POP descriptografado. 
	 */	
	public DecryptedPOP setThePOP(byte[] thePOP) {
	
		if (thePOP == null) {
	  		throw new IllegalArgumentException(StringTable.get(210983));
	  	}

	this.thePOP = new ASN1OctetString(thePOP);

		return this;
	}

	/**
	 * Define o POP descriptografado. 
	 */
	public DecryptedPOP setThePOP(ASN1Object obj) throws EncodingException {
	
		if (obj == null) {
	  		throw new IllegalArgumentException(StringTable.get(210983));
	  	}

		// The ASN1OctetString constructor turns the object into octet content. Any
		// EncodingException it throws passes straight to the caller.
		this.thePOP = new ASN1OctetString(obj);

		return this;
	}
	
	/**
	 * Define o POP descriptografado. 
	 */
	public DecryptedPOP setThePOP(ByteSource byteSource) {
	
		if (byteSource == null) {
	  		throw new IllegalArgumentException(StringTable.get(210983));
	  	}

	this.thePOP = new ASN1OctetString(byteSource);

		return this;
	}

	public ASN1OctetString getThePOP() {
		return this.thePOP;
	}

	/**
	 * Double dispatch: the compile-time type of this selects the visitor's DecryptedPOP overload.
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor) throws VisitorException {
		visitor.visit(this);
	}
}
