/*
 * Models an object identifier type for Java code generation. generateClass looks up an existing
 * class in the project, fillDerivedClass adds five constructors to a generated class, and
 * buildConstantExpression turns a value into the source text of a constructor call. The four
 * getSetMethod methods return parallel arrays of five entries, one per setter overload. Entry i of
 * the parameters, assignment code, validation code and exceptions belong together. Entries 1 to 4
 * follow the parameter lists of the four non-default constructors, so entries 3 and 4, which take
 * jcAbstractOBJID, are the ones that declare jcInvalidObjIdException.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaArrayType;
import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaField;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

public class ASNObjectIdentifierType extends ASNType {

   /**
    * Ignores prefix and returns the same string-table entry on every call.
    */
   public String toString(String prefix){
     return StringTable.get(230020)
             ;
   }

   /**
    * Fetches the class by package and class entries from the project rather than building a new
    * one.
    */
   protected JavaClass generateClass(JavaProject project){
     return project.getPackage(StringTable.get(227486))
             .getClass(StringTable.get(229999))
             ;
   }

   public void fillDerivedClass(JavaCreatedClass javaClass){
      JavaProject jp=javaClass.getProject();
      JavaClass jcAbstractOBJID=jp.getPackage(StringTable.get(226888))
              .getClass(StringTable.get(144089))
              ;
      JavaClass jcString=getJavaClass(jp);
      JavaArrayType jcIntArray=new JavaArrayType(JavaType.INT_TYPE,1);
      JavaClass jcInvalidObjIdException=jp.getPackage(StringTable.get(226888))
              .getClass(StringTable.get(229873))
              ;

      // Construtor padrão.
      javaClass.createConstructor(new JavaConstructorSignature(),0,null)
              .addLine(StringTable.get(227422)
              );

      // Constructor receiving an array of ints.
      JavaConstructorSignature jcsig=new JavaConstructorSignature();
      jcsig.addParameter(new JavaParameter(jcIntArray,StringTable.get(229964)
      ));
      javaClass.createConstructor(jcsig,0,null)
              .addLine(StringTable.get(229968)
              );

      // Constructor receiving an object of this type's class and an array of ints.
      jcsig=new JavaConstructorSignature();
      jcsig.addParameter(new JavaParameter(jcString,StringTable.get(91603)
      ));
      jcsig.addParameter(new JavaParameter(jcIntArray,StringTable.get(229964)
      ));
      javaClass.createConstructor(jcsig,0,null)
              .addLine(StringTable.get(229980)
              );

      // Constructor -- receives jcAbstractOBJID, may throw jcInvalidObjIdException
      jcsig=new JavaConstructorSignature();
      // The int[] and jcAbstractOBJID overloads use the same parameter name and the same body
      // line, and so do the two two-parameter overloads, so the generated body does not depend on
      // which of the two types is passed. Only the jcAbstractOBJID variants get a throws list.
      jcsig.addParameter(new JavaParameter(jcAbstractOBJID,StringTable.get(229964)
      ));
      javaClass.createConstructor(jcsig,0,new JavaClass[] { jcInvalidObjIdException }
      ).addLine(StringTable.get(229968)
              );

      // Constructor -- receives an object of this type's class and jcAbstractOBJID, may throw jcInvalidObjIdException
      jcsig=new JavaConstructorSignature();
      jcsig.addParameter(new JavaParameter(jcString,StringTable.get(91603)
      ));
      jcsig.addParameter(new JavaParameter(jcAbstractOBJID,StringTable.get(229964)
      ));
      javaClass.createConstructor(jcsig,0,new JavaClass[] { jcInvalidObjIdException }
      ).addLine(StringTable.get(229980)
              );

   }

   /**
    * Builds source text for a constructor call on class c from value, which must be a non-empty
    * Object[]. An empty array fails at vals[0] with ArrayIndexOutOfBoundsException, and a value
    * that is not an object array fails the cast with ClassCastException.
    */
   public String buildConstantExpression(Object value,JavaCreatedClass jc,JavaClass c){
      Object[] vals=(Object[])value;
      StringBuffer sb=new StringBuffer(StringTable.get(227521)
              +c.getName()+StringTable.get(1705)
              );
      int i;
      // A leading ASNValue is written as a field reference before the quoted components. It is the
      // bare field name when the field belongs to jc, and otherwise the owner class name, a
      // separator and the field name. i then starts at 1 so that this element is not repeated
      // inside the quotes.
      if (vals[0] instanceof ASNValue){
        i=1;
        ASNValue firstValue=(ASNValue)vals[0];
        JavaField jf=firstValue.getField(jc.getProject());
        if (jf.getOwnerClass().equals(jc))
          sb.append(jf.getName());
        else
          sb.append(jf.getOwnerClass().getName()+StringTable.get(859)
                  +jf.getName());
        sb.append(',');
        // Passes the owner class to useName, as ASNSequenceOfType does for the classes named in
        // the lines it generates.
        jc.useName(jf.getOwnerClass());
      }else
         i=0;

      // Example: for vals {1, 3, 6} with no ASNValue, i is 0, so the opening quote is followed by
      // 1, and the loop adds the separator entry before 3 and again before 6. If vals holds only
      // an ASNValue, i is 1, nothing is appended, i becomes 2, the loop is skipped and the quoted
      // part stays empty.
      sb.append('"');
      if (i<vals.length)
        sb.append(vals[i]);
      i++;
      for(;i<vals.length;i++)
            sb.append(StringTable.get(859)
                    +vals[i]);
      sb.append(StringTable.get(101754));
      return sb.toString();
   }

   /**
    * Returns the five parameter lists in the order fillSetAndGetMethods pairs with the other
    * tables. Only entry 0 uses pname; the others reuse the fixed names that fillDerivedClass gives
    * its constructor parameters.
    */
   public JavaParameter[][] getSetMethodParameters(
           JavaCreatedClass jc,JavaClass retType,String pname){
      JavaClass jcAbstractOBJID=jc.getProject().getPackage(StringTable.get(226888))
              .getClass(StringTable.get(144089))
              ;
      JavaClass jcString=getJavaClass(jc.getProject());
      JavaArrayType jcIntArray=new JavaArrayType(JavaType.INT_TYPE,1);


      return new JavaParameter[][] {
         new JavaParameter[] {
            new JavaParameter(jcString,pname)
         }
         , new JavaParameter[] {
            new JavaParameter(jcIntArray,StringTable.get(229964)
            )
         }
         , new JavaParameter[] {
            new JavaParameter(jcString,StringTable.get(91603)
            ),
            new JavaParameter(jcIntArray,StringTable.get(229964)
            )
         }
         , new JavaParameter[] {
            new JavaParameter(jcAbstractOBJID,StringTable.get(229964)
            )
         }
         , new JavaParameter[] {
            new JavaParameter(jcString,StringTable.get(91603)
            ),
            new JavaParameter(jcAbstractOBJID,StringTable.get(229964)
            )
         } };
   }

   public String[] getSetMethodAssignmentCode(
           JavaCreatedClass jc,JavaClass retType,String pname){
      // Entry 0 embeds pname. Entries 1 and 3 share one suffix and entries 2 and 4 share another,
      // because in each pair the int[] or jcAbstractOBJID parameter has the same name, so the
      // generated assignment text is the same for both.
      return new String[] {
              StringTable.get(227521)
              +retType.getName()+StringTable.get(1705)
              +pname+StringTable.get(229935)
              , StringTable.get(227521)
              +retType.getName()+StringTable.get(229945)
              , StringTable.get(227521)
              +retType.getName()+StringTable.get(229951)
              , StringTable.get(227521)
              +retType.getName()+StringTable.get(229945)
              , StringTable.get(227521)
              +retType.getName()+StringTable.get(229951) };
   }

   public String[] getSetMethodValidationCode(
           JavaCreatedClass jc,JavaClass retType,String pname){
      // Only entry 0 is built from pname. The other four are fixed strings, again paired 1 with 3
      // and 2 with 4.
      return new String[] {
         pname+StringTable.get(226499)
         , StringTable.get(229895)
         , StringTable.get(229905)
         , StringTable.get(229895)
         , StringTable.get(229905)
      };
   }

   public JavaClass[][] getSetMethodExceptions(JavaProject jp){
      JavaClass jcInvalidObjIdException=jp.getPackage(StringTable.get(226888))
              .getClass(StringTable.get(229873))
              ;
      // A null entry leaves that setter overload without a throws list. Entries 3 and 4, which
      // take jcAbstractOBJID, declare jcInvalidObjIdException, just as the constructors with the
      // same parameters do.
      return new JavaClass[][] {
         null
         , null
         , null
         , new JavaClass[] { jcInvalidObjIdException }
         , new JavaClass[] { jcInvalidObjIdException } };
   }

}
