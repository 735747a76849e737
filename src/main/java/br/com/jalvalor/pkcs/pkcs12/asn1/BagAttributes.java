package br.com.jalvalor.pkcs.pkcs12.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * Sub-classe de <code>ASN1SetOf</code> que implementa o tipo <code>SET OF Attribute</code>. 
 */
public class BagAttributes extends ASN1SetOf {
	/**
	 * One selector is shared by every BagAttributes instance.
	 */
	static private ASN1PrototypeSelector selector = new ASN1PrototypeSelector() {
		// The selector returns this same Attribute prototype for every tag, so each element of the
		// set is decoded as an Attribute.
		ASN1Object prototype = new Attribute();
		public ASN1Object select(Tag tag) {	return prototype; }
		public String getDescription() { return StringTable.get(244296); }
	};

	/**
	 * Cria uma instância de  <code>BagAttributes</code>.
	 */
	public BagAttributes() {
		super(selector);
	}

	/**
	 * Obtém um dos atributos armazenados no bag.
	 */
	public Attribute get(int index) {
		// The cast assumes that only Attribute objects were stored. The add method below accepts
		// nothing else.
		return (Attribute)get_Object(index);
	}

	/**
	 * Armazena um atributo ao bag.
	 * @param attribute atributo a ser armazenado no bag.
	 */
	public BagAttributes add(Attribute attribute) {
		// Returns this so that calls can be chained. The same holds for both remove methods.
		add_Object(attribute);
		return this;
	}

	/**
	 * Remove um atributo do bag.
	 * @param attribute atributo a ser removido do bag.
	 */
	public BagAttributes remove(Attribute attribute) {
		remove_Object(attribute);
		return this;
	}

	/**
	 * Remove um atributo do bag no índice especificado.
	 * @param index posição do atributo a ser removido do bag.
	 */
	public BagAttributes remove(int index) {
		remove_Object(index);
		return this;
	}

	/**
	 * Recupera a posição de um atributo no bag.
	 * @param attribute atributo a ser localizado no bag.
	 */
	public int indexOf(Attribute attribute) {
		// The search is delegated to indexOf_Object. How equality is decided and what comes back
		// when nothing matches are set there.
		return indexOf_Object(attribute);
	}

	/**
	 * Aceita o visitor na estrutura ASN.1 do bag (padrão de projeto Visitor).
	 */
	public void accept(PKCS12Visitor visitor) throws VisitorException {
		// The visitor receives this BagAttributes itself and does not descend into the attributes.
		visitor.visit(this);
	}
}
