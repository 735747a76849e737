package br.com.jalvalor.pkix.attrcert2.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * SET OF SecurityCategory. The selector returns the same prototype for every tag, so every element
 * decodes as a SecurityCategory.
 */
public class SecurityCategories extends ASN1SetOf
{
	private static ASN1PrototypeSelector prototypeSelector = new ASN1PrototypeSelector() {
		// A single prototype instance is shared by every SecurityCategories instance, since the
		// selector is static.
		ASN1Object category = new SecurityCategory();

		public ASN1Object select(Tag decoded_tag) {
			return category;
		}
		/**
		 * Returns a String with the types that this Selector can select.
		 */
		public String getDescription() {
			return StringTable.get(23513);
		}
	};

	public SecurityCategories() {
		super(prototypeSelector);
	}

	/**
	 * Retorna o componente SecurityCategory na posi誽o especificada.
	 * @param index -  a posi誽o do componente a ser retornado.
	 * @return o componente na posi誽o especificada.
	 */
	public SecurityCategory get(int index) {
		// The cast assumes every stored element is a SecurityCategory, which holds when elements
		// are added through add or created by the selector.
		return (SecurityCategory) get_Object(index);
	}

	/**
	 * Adiciona o componente ao SET OF. 
	 * @param o componente a ser adicionado ao SET OF. 
	 * @return SecurityCategories
	 */
	public SecurityCategories add(SecurityCategory o) {
		add_Object(o);
		return this;
	}

	/**
	 * Remove o componente SecurityCategory do SET OF. 
	 * @param o - o componente a ser removido do SET OF. 
	 * @return SecurityCategories
	 */
	public SecurityCategories remove(SecurityCategory o) {
		remove_Object(o);
		return this;
	}

	/**
	 * Remove o componente SecurityCategory que est णna posi誽o informada do SET OF.
	 * @param index - a posi誽o do componente a ser removido. 
	 * @return SecurityCategories
	 */
	public SecurityCategories remove(int index) {
		remove_Object(index);
		return this;
	}

	/**
	 * Procura o componente na estrutura e retorna seu 獶dice.
	 * @param o - o componente a ser procurado. 
	 * @return o 獶dice do componente. Se o componente n緌 existe na lista 
	 * retorna um valor negativo.
	 */
	public int indexOf(SecurityCategory o) {
		// Returns a negative value when the element is absent.
		return indexOf_Object(o);
	}

	public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
		visitor.visit(this);
	}		
}
