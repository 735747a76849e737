/*
 * Models an octet string type for Java code generation: it maps the type to a class already
 * present in the project and fills a generated class with four constructors. The getSetMethod
 * methods return parallel arrays of four entries, one per setter overload, which a caller such as
 * ASNSequenceOfType indexes together. The overloads take retType itself under pname, a byte array,
 * the class fetched with the same entries as jcInvalidOctetStringException, and
 * jcASNIntegerDerived. Only index 2 declares jcInvalidOctetStringValueException, as the
 * constructor with that parameter type does.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaArrayType;
import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

public class ASNOctetStringType extends ASNType {

   public String toString(String prefix){
     return StringTable.get(230195)
             ;
   }

   /**
    * Fetches the class by package and class entries from the project rather than creating one.
    */
   protected JavaClass generateClass(JavaProject project){
     return project.getPackage(StringTable.get(227486))
             .getClass(StringTable.get(230179))
             ;
   }

   public void fillDerivedClass(JavaCreatedClass javaClass){
      JavaProject jp=javaClass.getProject();
      jp.getPackage(StringTable.get(226888))
              .getClass(StringTable.get(144089))
              ;
      JavaArrayType jcByteArray=new JavaArrayType(JavaType.BYTE_TYPE,1);
      JavaClass jcASNIntegerDerived=jp.getPackage(StringTable.get(227486))
              .getClass(StringTable.get(230136))
              ;
      JavaClass jcInvalidOctetStringException=jp.getPackage(StringTable.get(227486))
              .getClass(StringTable.get(227526))
              ;

      // Construtor padrão.
      javaClass.createConstructor(new JavaConstructorSignature(),0,null)
              .addLine(StringTable.get(227422)
              );

      // Construtor que recebe um array de bytes.
      JavaConstructorSignature jcsig=new JavaConstructorSignature();
      jcsig.addParameter(new JavaParameter(jcByteArray,StringTable.get(227545)
      ));
      javaClass.createConstructor(jcsig,0,null)
              .addLine(StringTable.get(227551)
              );

      // Construtor que recebe um jcASNIntegerDerived.
      jcsig=new JavaConstructorSignature();
      // The byte[] and jcASNIntegerDerived constructors share the parameter name and the body
      // line, so only the parameter type tells them apart.
      jcsig.addParameter(new JavaParameter(jcASNIntegerDerived,StringTable.get(227545)
      ));
      javaClass.createConstructor(jcsig,0,null)
              .addLine(StringTable.get(227551)
              );

      // Construtor que pode lançar jcInvalidOctetStringValueException.
      jcsig=new JavaConstructorSignature();
      // This parameter's class is fetched with the same package and class entries as jcASNInteger
      // in getSetMethodParameters, and it is the only constructor that gets a throws list.
      jcsig.addParameter(new JavaParameter(jcInvalidOctetStringException,StringTable.get(228696)
      ));
      JavaClass jcInvalidOctetStringValueException=jp.getPackage(StringTable.get(227486))
              .getClass(StringTable.get(227503))
              ;
      javaClass.createConstructor(jcsig,0,new JavaClass[] { jcInvalidOctetStringValueException }
      ).addLine(StringTable.get(230164)
              );
   }

   public JavaParameter[][] getSetMethodParameters(
           JavaCreatedClass jc,JavaClass retType,String pname){
      JavaProject jp=jc.getProject();
      jp.getPackage(StringTable.get(226888))
              .getClass(StringTable.get(144089))
              ;
      JavaArrayType jcByteArray=new JavaArrayType(JavaType.BYTE_TYPE,1);
      JavaClass jcASNInteger=jp.getPackage(StringTable.get(227486))
              .getClass(StringTable.get(227526))
              ;
      JavaClass jcASNIntegerDerived=jp.getPackage(StringTable.get(227486))
              .getClass(StringTable.get(230136))
              ;
      // Index 0 takes retType under the caller's pname; the other three use fixed names from the
      // string table.
      return new JavaParameter[][] {
         new JavaParameter[] {
            new JavaParameter(retType,pname)
         }
         , new JavaParameter[] {
            new JavaParameter(jcByteArray,StringTable.get(230147)
            )
         }
         , new JavaParameter[] {
            new JavaParameter(jcASNInteger,StringTable.get(228696)
            )
         }
         , new JavaParameter[] {
            new JavaParameter(jcASNIntegerDerived,StringTable.get(230153)
            )
         }
      };
   }

   public String[] getSetMethodAssignmentCode(
           JavaCreatedClass jc,JavaClass retType,String pname){
      // Entry 0 passes pname through unchanged, since that overload already receives a retType
      // value. Entries 1 to 3 are built from retType's name, placed between a shared prefix and a
      // suffix that differs for each entry.
      return new String[] {
              pname
              , StringTable.get(227521)
              +retType.getName()+StringTable.get(230106)
              , StringTable.get(227521)
              +retType.getName()+StringTable.get(230114)
              , StringTable.get(227521)
              +retType.getName()+StringTable.get(230123)
      };
   }

   public String[] getSetMethodValidationCode(
           JavaCreatedClass jc,JavaClass retType,String pname){

      // Entry 0 is pname plus the same suffix ASNObjectIdentifierType uses for its entry 0.
      // Entries 1 to 3 are fixed strings that do not depend on pname.
      return new String[] {
         pname+StringTable.get(226499)
         , StringTable.get(230062)
         , StringTable.get(230074)
         , StringTable.get(230087)
      };
   }

   public JavaClass[][] getSetMethodExceptions(JavaProject jp){
      System.out.println(StringTable.get(230026)
              );
      JavaClass jcInvalidOctetStringValueException=jp.getPackage(StringTable.get(227486))
              .getClass(StringTable.get(227503))
              ;
      // Has four entries to match the four parameter lists. Null leaves an overload without a
      // throws list.
      return new JavaClass[][] {
         null
         , null
         , new JavaClass[] { jcInvalidOctetStringValueException }
         , null
      };
   }

}
