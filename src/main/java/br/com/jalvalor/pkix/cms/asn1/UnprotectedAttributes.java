package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * This class implements the ASN.1 object corresponding to 'UnprotectedAttributes'
 * defined by CMS: <br>
 * <blockquote>
 * UnprotectedAttributes &nbsp; ::= &nbsp; SET SIZE (1..MAX) OF Attribute<br>
 * </blockquote>
 * @see br.com.jalvalor.pkix.x509.exp.asn1.Attribute
 */
public class UnprotectedAttributes extends ASN1SetOf
{
/**
 * Shared static selector; the single Attribute prototype serves every instance and tag.
 */
private static ASN1PrototypeSelector selector =
	new ASN1PrototypeSelector() {
	ASN1Object prototype = new Attribute();

	public ASN1Object select(Tag tag) {
		// Tag is ignored because the only element type is Attribute.
		return prototype;  // same for any tag!
	}
	/**
	 * Return a description of the element type(s) of this set
	 */
	public String getDescription() {
		return StringDecoder.decode(87688);
	}
};

/**
 * Created empty; CMS requires SIZE (1..MAX), so at least one Attribute is needed before encoding
 * is meaningful.
 */
public UnprotectedAttributes()
{
	super(selector);
}

	// -- typed interface -----------------------------------------------------
/**
 * Retorna o elemento de índice <code>i</code> do
 * <code>UnprotectedAttributes</code>.
 * 
 * @param i Índice do elemento no <code>UnprotectedAttributes</code>.
 * @return elemento de índice <code>i</code> do <code>UnprotectedAttributes</code>.
 */
public Attribute get(int i)
{
	// The cast holds as long as only Attribute objects enter the set.
	return (Attribute) get_Object(i);
}

/**
 * Adiciona um elemento <i>(Attribute)</i> ao <code>UnprotectedAttributes</code>.
 * @param obj Elemento a ser adicionado ao <code>UnprotectedAttributes</code>.
 * @return esta instância do <code>UnprotectedAttributes</code>
 * com o novo elemento.
 */
public UnprotectedAttributes add(Attribute obj)
{
	// Returns this for chaining.
	add_Object(obj);
	return this;
}

/**
 * Remove um elemento do <code>UnprotectedAttributes</code>.
 * @param obj Elemento a ser removido do <code>UnprotectedAttributes</code>.
 * @return esta instância do <code>UnprotectedAttributes</code>
 * sem o elemento removido.
 */
public UnprotectedAttributes remove(Attribute obj)
{
	remove_Object(obj);
	return this;
}

/**
 * Remove o elemento de índice <code>i</code> do
 * <code>UnprotectedAttributes</code>.
 * @param i Índice do elemento a ser removido do <code>UnprotectedAttributes</code>.
 * @return esta instância do <code>UnprotectedAttributes</code>
 * sem o elemento removido.
 */
public UnprotectedAttributes remove(int i)
{
	// Index-based removal; the Attribute overload removes by element.
	remove_Object(i);
	return this;
}

/**
 * Retorna o índice do elemento <i>(Attribute)</i> especificado dentro do
 * <code>UnprotectedAttributes</code>.
 * 
 * @param obj Elemento contido no <code>UnprotectedAttributes</code>.
 * @return índice do elemento fornecido.
 */
public int indexOf(Attribute obj)
{
	return indexOf_Object(obj);
}

public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
{
	// Selects the visitor's UnprotectedAttributes overload.
	visitor.visit(this);
}

}
