/*
 * Represents a selection type. toString returns fixed text whatever the prefix, while
 * generateClass throws RuntimeException on every call, so no Java class results.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNSelectionType extends ASNType {
   public String toString(String prefix){
      return StringTable.get(230248)
              ;
   }

   protected JavaClass generateClass(JavaProject project){
      throw new RuntimeException(StringTable.get(229728)
             );
   }
}
