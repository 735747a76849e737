package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * This class implements the ASN.1 object corresponding to 'UnsignedAttributes'
 * defined by CMS: <br>
 * <blockquote>
 * UnsignedAttributes &nbsp; ::= &nbsp; SET SIZE (1..MAX) OF Attribute<br>
 * </blockquote>
 * @see br.com.jalvalor.pkix.x509.exp.asn1.Attribute
 */
public class UnsignedAttributes extends ASN1SetOf
{
/**
 * One selector for all instances; elements always decode through the Attribute prototype.
 */
private static ASN1PrototypeSelector selector =
	new ASN1PrototypeSelector() {
	ASN1Object prototype = new Attribute();

	public ASN1Object select(Tag tag) {
		// Any tag gives an Attribute, since this SET OF has one element type.
		return prototype;  // same for any tag!
	}
	/**
	 * Return a description of the element type(s) of this set
	 */
	public String getDescription() {
		return StringDecoder.decode(167927);
	}
};

/**
 * Empty on creation; CMS requires at least one Attribute in an encoded set.
 */
public UnsignedAttributes()
{
	super(selector);
}

	// -- typed interface -----------------------------------------------------
/**
 * Retorna o elemento de índice <code>i</code> do
 * <code>UnsignedAttributes</code>.
 * 
 * @param i Índice do elemento no <code>UnsignedAttributes</code>.
 * @return elemento de índice <code>i</code> do <code>UnsignedAttributes</code>.
 */
public Attribute get(int i)
{
	// The cast relies on the set holding only Attribute elements.
	return (Attribute) get_Object(i);
}

/**
 * Adiciona um elemento <i>(Attribute)</i> ao <code>UnsignedAttributes</code>.
 * @param obj Elemento a ser adicionado ao <code>UnsignedAttributes</code>.
 * @return esta instância do <code>UnsignedAttributes</code>
 * com o novo elemento.
 */
public UnsignedAttributes add(Attribute obj)
{
	// Returns this so adds can be chained.
	add_Object(obj);
	return this;
}

/**
 * Remove um elemento do <code>UnsignedAttributes</code>.
 * @param obj Elemento a ser removido do <code>UnsignedAttributes</code>.
 * @return esta instância do <code>UnsignedAttributes</code>
 * sem o elemento removido.
 */
public UnsignedAttributes remove(Attribute obj)
{
	remove_Object(obj);
	return this;
}

/**
 * Remove o elemento de índice <code>i</code> do
 * <code>UnsignedAttributes</code>.
 * @param i Índice do elemento a ser removido do <code>UnsignedAttributes</code>.
 * @return esta instância do <code>UnsignedAttributes</code>
 * sem o elemento removido.
 */
public UnsignedAttributes remove(int i)
{
	// Removes by position rather than by element.
	remove_Object(i);
	return this;
}

/**
 * Retorna o índice do elemento <i>(Attribute)</i> especificado dentro do
 * <code>UnsignedAttributes</code>.
 * 
 * @param obj Elemento contido no <code>UnsignedAttributes</code>.
 * @return índice do elemento fornecido.
 */
public int indexOf(Attribute obj)
{
	return indexOf_Object(obj);
}

public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
{
	// Selects the visitor's UnsignedAttributes overload.
	visitor.visit(this);
}

}
