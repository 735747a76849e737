package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

/** Referência a um tipo, com identificador <code>id</code> e módulo proprietário <code>module</code>.
 */
public class ASNReference {
   public String id;
   public Module module;

   /**
    * Both fields are stored as given; toString dereferences module, so it needs a non-null module.
    */
   public ASNReference(String id,Module module){
      this.id=id;
      this.module=module;
   }

   public String toString(){
      return StringTable.get(229354)
                 +id+StringTable.get(228591)
                 +module.getIdentifier();
   }

}
