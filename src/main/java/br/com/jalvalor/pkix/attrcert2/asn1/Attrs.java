package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

/**
 * Representa a estrutura ASN.1 Attrs.
 */
public class Attrs extends br.com.jalvalor.asn1.ASN1SequenceOf {
    /**
     * Shared tag map built once from an Attribute prototype; it has the same element type as
     * Attributes but is a distinct class.
     */
    private static TagMap tagMap = new TagMap();
    static {
        Attribute proto = new Attribute();
        proto._fillTagMap(tagMap);
    }

    /**
     * Construtor padrao.
     */
    public Attrs() {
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
     * @return Attrs este objeto.
     */
    public Attrs add(Attribute object) {
        add_Object(object);
        return this;
    }

    /**
     * Inclui um novo Attribute na posição informada.
     * @param index a posição.
     * @param object o elemento.
     * @return Attrs este objeto.
     */
    public Attrs insert(int index, Attribute object) {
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
     * @return Attrs este objeto.
    */
    public Attrs remove(Attribute object) {
        remove_Object(object);
        return this;
    }

    /**
     * Remove uma atributo a partir do index informado.
     * @param index a posição.
     * @return Attrs este objeto.
     */
    public Attrs remove(int index) {
        // Removes by position; the int overload is chosen over remove(Attrs element) for an int
        // argument.
        remove_Object(index);
        return this;
    }

    /**
     * Double dispatch to the visitor overload for Attrs.
     */
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
