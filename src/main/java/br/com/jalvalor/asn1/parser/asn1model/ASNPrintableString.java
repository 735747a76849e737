/*
 * Describes a string type that takes its behaviour from ASNAbstractStringType and supplies only a
 * fixed text form and a Java class looked up in the project.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNPrintableString extends ASNAbstractStringType {
   public String toString(String prefix){
     return StringTable.get(230223)
             ;
   }

   protected JavaClass generateClass(JavaProject project){
     return project.getPackage(StringTable.get(227486))
             .getClass(StringTable.get(230203))
             ;
   }

}
