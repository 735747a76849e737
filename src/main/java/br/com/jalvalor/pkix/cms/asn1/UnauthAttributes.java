package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * This class implements the ASN.1 object corresponding to 'UnauthAttributes'
 * defined by CMS: <br>
 * <blockquote>
 * UnauthAttributes &nbsp; ::= &nbsp; SET SIZE (1..MAX) OF Attribute<br>
 * </blockquote>
 * @see br.com.jalvalor.pkix.x509.exp.asn1.Attribute
 */
public class UnauthAttributes extends ASN1SetOf
{
/**
 * Shared by all instances; every element is decoded through the same Attribute prototype.
 */
private static ASN1PrototypeSelector selector =
	new ASN1PrototypeSelector() 
{
	ASN1Object prototype = new Attribute();

	public ASN1Object select(Tag tag) {
		// Any tag maps to Attribute, the only element type of this SET OF.
		return prototype;  // same for any tag!
	}
	/**
	 * Return a description of the element type(s) of this set
	 */
	public String getDescription() {
		return StringDecoder.decode(89771);
	}
};

/**
 * Starts empty, although the CMS definition requires at least one Attribute when the set is
 * encoded.
 */
public UnauthAttributes()
{
	super(selector);
}

	// -- typed interface -----------------------------------------------------
/**
 * Retorna o elemento de índice <code>i</code> do
 * <code>UnauthAttributes</code>.
 * 
 * @param i Índice do elemento no <code>UnauthAttributes</code>.
 * @return elemento de índice <code>i</code> do <code>UnauthAttributes</code>.
 */
public Attribute get(int i)
{
	// The cast relies on elements coming in through the typed add or through decoding with the
	// Attribute prototype.
	return (Attribute) get_Object(i);
}

/**
 * Adiciona um elemento <i>(Attribute)</i> ao <code>UnauthAttributes</code>.
 * @param obj Elemento a ser adicionado ao <code>UnauthAttributes</code>.
 * @return esta instância do <code>UnauthAttributes</code>
 * com o novo elemento.
 */
public UnauthAttributes add(Attribute obj)
{
	// Returns this so several attributes can be added in one chained expression.
	add_Object(obj);
	return this;
}

/**
 * Remove um elemento do <code>UnauthAttributes</code>.
 * @param obj Elemento a ser removido do <code>UnauthAttributes</code>.
 * @return esta instância do <code>UnauthAttributes</code>
 * sem o elemento removido.
 */
public UnauthAttributes remove(Attribute obj)
{
	remove_Object(obj);
	return this;
}

/**
 * Remove o elemento de índice <code>i</code> do
 * <code>UnauthAttributes</code>.
 * @param i Índice do elemento a ser removido do <code>UnauthAttributes</code>.
 * @return esta instância do <code>UnauthAttributes</code>
 * sem o elemento removido.
 */
public UnauthAttributes remove(int i)
{
	// Removes by position; the Attribute overload removes a given element.
	remove_Object(i);
	return this;
}

/**
 * Retorna o índice do elemento <i>(Attribute)</i> especificado dentro do
 * <code>UnauthAttributes</code>.
 * 
 * @param obj Elemento contido no <code>UnauthAttributes</code>.
 * @return índice do elemento fornecido.
 */
public int indexOf(Attribute obj)
{
	return indexOf_Object(obj);
}

	// -- visitor -------------------------------------------------------------

public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
{
	// The overload taken is the visitor's UnauthAttributes one, chosen from the static type.
	visitor.visit(this);
}

}
