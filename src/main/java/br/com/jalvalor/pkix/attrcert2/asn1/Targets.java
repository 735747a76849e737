package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

/**
 *
 *   Targets ::= SEQUENCE OF Target
 *
 */
public class Targets extends ASN1SequenceOf {
    /**
     * Tag map built once from Target's alternatives so decoding can recognise each element's tag.
     */
    private static TagMap _map = new TagMap();

    static {
        (new Target())._fillTagMap(_map);
    }
    /**
     *  Constructor para Targets
     */
    public Targets() {
      // Every instance shares the one map filled from Target's alternatives, which the static
      // block has filled before this constructor can run.
      super(_map);
    }

   /** 
    * @return Target na posicao pos
    * @param pos posicao do elemento a ser retornado
    */
    public Target get(int pos){
      // Casts the stored element; the add and insert methods only accept Target, which keeps this
      // cast valid.
      return (Target)get_Object(pos);
    }
    /**
     *
     * @param value valor
     */    
    public Targets add(Target value){
      // Only Target members go in, which keeps the cast in get valid.
      add_Object(value);
      return this;
    }    
    /**
     *
     * @param pos posicao
     * @param value valor
     */
    public Targets insert(int pos, Target value){
      insert_Object(pos,value); 
      return this;
    }

    /**
     *
     * @param value valor
     */
    public int  indexOf(Target value){
        return indexOf_Object(value);
     }
    /**
      *
      * @param value valor
      */
    public Targets remove(Target value){
      // Removes by value, using the same matching as indexOf.
      remove_Object(value); 
      return this;
    }

    /**
     *
     * @param pos pos
     */
    public Targets remove(int pos){
      remove_Object(pos); 
      return this;
    }
    
    /**
     * Unlike SequenceOfTargets, this type is a node of the module visitor and is dispatched to the
     * visitor's overload for Targets.
     */
    public void accept(PKIXAttributeCertificate2008Visitor visitor) throws VisitorException { visitor.visit(this); }
}
