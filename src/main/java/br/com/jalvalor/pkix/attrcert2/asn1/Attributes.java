package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * Representa a estrutura ASN.1 Attributes.
 */
public class Attributes extends br.com.jalvalor.asn1.ASN1SequenceOf {
    /**
     * Shared by all instances; it holds the tags accepted as elements, filled once from an
     * Attribute prototype.
     */
    private static TagMap tagMap = new TagMap();
    static {
        Attribute proto = new Attribute();
        proto._fillTagMap(tagMap);
    }

    /**
     * Construtor padrao.
     */
    public Attributes() {
        // Every list validates its elements against the shared Attribute tag map.
        super(tagMap);
    }

    /**
     * Obtém o elemento Attribute na posição indicada.
     * @param index a posição.
     * @return Attribute o elemento.
     */
    public Attribute get(int index) {
        // The cast can fail with ClassCastException if a non-Attribute element was added through
        // the base class.
        return (Attribute) get_Object(index);
    }

    /**
     * Adiciona um novo elemento Attribute ao fim da lista.
     * @param object o elemento.
     * @return Attributes este objeto.
     */
    public Attributes add(Attribute object) {
        add_Object(object);
        return this;
    }

    /**
     * Inclui um novo Attribute na posição informada.
     * @param index a posição.
     * @param object o elemento.
     * @return Attributes este objeto.
     */
    public Attributes insert(int index, Attribute object) {
        insert_Object(index, object);
        return this;
    }

    /**
     * Obtém a posição em que aparece o elemento informado.
     * @param object o elemento.
     * @return a posição.
     */
    public int indexOf(Attribute object) {
        return indexOf_Object(object);
    }

    /**
     * Remove o elemento de uma atributo.
     * @param object o objeto a ser removido.
     * @return Attributes este objeto.
    */
    public Attributes remove(Attribute object) {
        remove_Object(object);
        return this;
    }

    /**
     * Remove uma atributo a partir do index informado.
     * @param index a posição.
     * @return Attributes este objeto.
     */
    public Attributes remove(int index) {
        // Removes by position; the int overload is chosen over remove(Attribute) for an int
        // argument.
        remove_Object(index);
        return this;
    }

    /**
     * Double dispatch to the visitor overload for Attributes.
     */
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
