package br.com.jalvalor.pkix.cms.asn1;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * Esta classe implementa o ASN.1 correspondente 'SignerInfos'
 * definido pelo CMS: <br>
 * <blockquote>
 * SignerInfos &nbsp; ::= &nbsp; SET OF SignerInfo<br>
 * </blockquote>
 * @see     br.com.jalvalor.pkix.cms.asn1.SignerInfo
 */
public class SignerInfos extends ASN1SetOf
{
/**
 * One selector instance is shared by every SignerInfos, so the prototype it holds must not carry
 * per-set state.
 */
private static ASN1PrototypeSelector selector =
	new ASN1PrototypeSelector() 
{
	ASN1Object prototype = new SignerInfo();

	public ASN1Object select(Tag tag) {
		// Every element is decoded as a SignerInfo regardless of its tag, because a SET OF has a
		// single element type.
		return prototype;  // same for any tag!
	}
	/**
	 * Return a description of the element type(s) of this set
	 */
	public String getDescription() {
		return StringDecoder.decode(184266);
	}
};

/**
 * The set starts empty; the selector decides how each element is built when decoding.
 */
public SignerInfos()
{
	super(selector);
}

	// -- typed interface -----------------------------------------------------

/**
 * Retorna o elemento de índice <code>i</code> da <code>SignerInfos</code>.
 * 
 * @param i Índice do elemento na <code>SignerInfos</code>.
 * @return elemento de índice <code>i</code> da <code>SignerInfos</code>.
 */
public SignerInfo get(int i)
{
	// The cast holds only while every element added goes through the typed add, since the selector
	// yields SignerInfo prototypes.
	return (SignerInfo) get_Object(i);
}

/**
 * Adiciona um elemento <i>(SignerInfo)</i> à <code>SignerInfos</code>.
 * @param obj Elemento a ser adicionado à <code>SignerInfos</code>.
 * @return esta instância da <code>SignerInfos</code> com o novo elemento.
 */
public SignerInfos add(SignerInfo obj)
{
	// Returns this so calls can be chained.
	add_Object(obj);
	return this;
}

/**
 * Remove um elemento do <code>SignerInfos</code>.
 * @param obj Elemento a ser removido do <code>SignerInfos</code>.
 * @return esta instância da <code>SignerInfos</code> sem o elemento removido.
 */
public SignerInfos remove(SignerInfo obj)
{
	remove_Object(obj);
	return this;
}

/**
 * Remove o elemento de índice <code>i</code> do
 * <code>SignerInfos</code>.
 * @param i Índice do elemento a ser removido da <code>SignerInfos</code>.
 * @return esta instância da <code>SignerInfos</code>
 * sem o elemento removido.
 */
public SignerInfos remove(int i)
{
	// Removes by position; the overload taking a SignerInfo removes by element instead.
	remove_Object(i);
	return this;
}

/**
 * Retorna o índice do elemento <i>(SignerInfo)</i> especificado dentro da
 * <code>SignerInfos</code>.
 * 
 * @param obj Elemento contido no <code>SignerInfos</code>.
 * @return índice do elemento fornecido.
 */
public int indexOf(SignerInfo obj)
{
	return indexOf_Object(obj);
}

/**
 * Double dispatch: the visitor's overload for SignerInfos is chosen at compile time from the
 * static type of this.
 */
public void accept(CryptographicMessageSyntaxVisitor visitor) throws VisitorException
{
	visitor.visit(this);
}

}
