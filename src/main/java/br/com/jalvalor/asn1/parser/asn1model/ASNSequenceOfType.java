/*
 * Models a sequence-of type, whose single element (element 0) determines the Java class generated
 * for it. fillDerivedClass first runs the base class's filling, then adds a tag-map field,
 * static-block lines that refer to that field and to the element's tag, a no-argument constructor,
 * and accessor, setter and add methods. The setters are derived from the element type's setter
 * tables. fillVisitMethod separately appends parsing lines to a given parse method, but only when
 * the element type is a named type whose Java class lies in the same package as that method's
 * class.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethod;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethodSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaStaticBlock;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

public class ASNSequenceOfType extends ASNConstructedType {

   /**
    * Wraps the base rendering, called with the prefix extended by one string-table entry, between
    * a fixed opening string and a fixed closing string.
    */
   public String toString(String prefix){
      return StringTable.get(230514)
                 +super.toString(prefix+StringTable.get(5110)
              )+StringTable.get(2270);
   }

   protected JavaClass generateClass(JavaProject project){
     return project.getPackage(StringTable.get(227486))
             .getClass(StringTable.get(230499))
     ;
   }

   /**
    * Creates the field whose name comes from the same string-table entry that both lines built by
    * fillStaticBlock embed, so the two methods must keep using that entry.
    */
   public void fillTagMapConstant(JavaCreatedClass jc){
      JavaClass jcASNTagMap=jc.getProject().getPackage(StringTable.get(227486))
              .getClass(StringTable.get(229169))
              ;
      jc.createField(jcASNTagMap,StringTable.get(229082)
                  , 1,true,null);
   }

   /**
    * Adds one fixed line and then one element-specific line. A tagged element also contributes its
    * tag's explicit flag and the name of its tag field; an untagged element contributes only its
    * class name and the field name.
    */
   public void fillStaticBlock(JavaCreatedClass jc,ASNConstructedElement ace){
      JavaProject jp=jc.getProject();
      JavaStaticBlock jsb=jc.getStaticBlock();
      JavaClass elementJavaClass=ace.getType().getJavaClass(jp);

      jsb.addLine(StringTable.get(229048)
              );
      if (ace.hasTag()){
         ASNTag tag=ace.getTag();
         jsb.addLine(StringTable.get(227521)
                    +elementJavaClass.getName()+StringTable.get(229067)
                    +StringTable.get(229082)+StringTable.get(-24761)
                    +tag.isExplicit()+StringTable.get(-24761)
                    +ace.getTagField().getName()
                    +StringTable.get(226646)
         );
      }else jsb.addLine(StringTable.get(227521)
              +elementJavaClass.getName()+StringTable.get(229124)
              +StringTable.get(229082)+StringTable.get(226646)
      );
      // Passes both the element class and the tag-map class to useName, since the generated lines
      // name both.
      jc.useName(ace.getType().getJavaClass(jp));
      jc.useName(jp.getPackage(StringTable.get(227486))
              .getClass(StringTable.get(229169))
              );
   }

   public void fillConstructors(JavaCreatedClass jc){
      jc.createConstructor(new JavaConstructorSignature(),0,null)
              .addLine(StringTable.get(230486));
   }

   /**
    * Treats the element type's setter tables as parallel: for each index i, parameter list i goes
    * with assignment i and exception list i. assigns, and exceptions when it is not null, must
    * therefore be at least as long as parms, or the indexing throws
    * ArrayIndexOutOfBoundsException.
    */
   public void fillSetAndGetMethods(JavaCreatedClass jc,ASNConstructedElement ace){
      JavaProject jp=jc.getProject();
      JavaClass elementJavaClass=ace.getType().getJavaClass(jp);

      // The indexed getter returns the element class and takes a single int parameter.
      JavaMethodSignature getSig=new JavaMethodSignature(StringTable.get(228980)
              ,elementJavaClass);
      getSig.addParameter(new JavaParameter(JavaType.INT_TYPE,StringTable.get(230325)));
      JavaMethod get=jc.createMethod(getSig,0,null);
      get.addLine( StringTable.get(230329)
                +elementJavaClass.getName()+StringTable.get(230338));

      JavaParameter[][] parms=ace.getType().getSetMethodParameters(
              jc,elementJavaClass,StringTable.get(227545));
      String[] assigns=ace.getType().getSetMethodAssignmentCode(
              jc,elementJavaClass,StringTable.get(227545));
      ace.getType().getSetMethodValidationCode(
              jc,elementJavaClass,StringTable.get(227545));
      JavaClass[][] exceptions=ace.getType().getSetMethodExceptions(jp);

      // Each overload yields two setters returning jc: a plain one and one that takes an int
      // before the same parameters. For example, ASNObjectIdentifierType's five entries give ten
      // setters and ASNOctetStringType's four give eight.
      for(int i=0;i<parms.length;i++){
         JavaParameter[] prm=parms[i];
         String assign=assigns[i];
         JavaClass[] ex;
         // A null exceptions array leaves every setter without a throws list; a null entry does
         // the same for one overload only.
         if (exceptions!=null)
              ex=exceptions[i];
         else ex=null;

         JavaMethodSignature setSig=new JavaMethodSignature(StringTable.get(230357),jc);
         for(int j=0;j<prm.length;j++)
           setSig.addParameter(prm[j]);
         JavaMethod set=jc.createMethod(setSig,0,ex);
         set.addLine(StringTable.get(230361)
                     +assign+StringTable.get(226646));
         set.addLine(StringTable.get(228967));

         setSig=new JavaMethodSignature(StringTable.get(230373)
                                                  ,jc);
         setSig.addParameter(new JavaParameter(JavaType.INT_TYPE,StringTable.get(230325)));
         for(int j=0;j<prm.length;j++)
           setSig.addParameter(prm[j]);
         // The indexed setter declares the same exceptions as the plain variant.
         set=jc.createMethod(setSig,0,ex);
         set.addLine(StringTable.get(230380)
                     +assign+StringTable.get(226646));

         set.addLine(StringTable.get(228967));
      }
      // After the setters come a method that takes an element and returns int, and two add
      // overloads returning jc, one taking an element and one taking an int.
      JavaMethodSignature getSizeSig=new JavaMethodSignature(StringTable.get(230399)
              ,JavaType.INT_TYPE);
      getSizeSig.addParameter(new JavaParameter(elementJavaClass,StringTable.get(227545)));
      JavaMethod getSize=jc.createMethod(getSizeSig,0,null);
      getSize.addLine(StringTable.get(230407));

      JavaMethodSignature addSig=new JavaMethodSignature(StringTable.get(230437),
              jc);
      addSig.addParameter(new JavaParameter(elementJavaClass,StringTable.get(227545)));
      JavaMethod add=jc.createMethod(addSig,0,null);
      add.addLine(StringTable.get(230444));
      add.addLine(StringTable.get(228967));

      addSig=new JavaMethodSignature(StringTable.get(230437)
                                                  ,jc);
      addSig.addParameter(new JavaParameter(JavaType.INT_TYPE,StringTable.get(230325)));
      add=jc.createMethod(addSig,0,null);
      add.addLine(StringTable.get(230466));
      add.addLine(StringTable.get(228967));
   }

   /**
    * Only element 0 is passed to the static block and the accessor generation, so the element type
    * is read from that position alone.
    */
   public void fillDerivedClass(JavaCreatedClass jc){
      super.fillDerivedClass(jc);

      fillTagMapConstant(jc);
      ASNConstructedElement elem=getElement(0);
      fillStaticBlock(jc,elem);
      fillConstructors(jc);
      fillSetAndGetMethods(jc,elem);
   }

   /**
    * Reports to System.out instead of throwing when it cannot emit code. This happens when element
    * 0's type is not an ASNNamedType, or when its Java class is in a different package from
    * parseMethod's owner class. In both cases parseMethod is left unchanged.
    */
   public void fillVisitMethod(JavaProject project,
                               JavaMethod parseMethod,
                               String varTag,
                               JavaClass supportClass){

      System.out.println(StringTable.get(227733)
              );
      getNumElements();

      ASNConstructedElement ace=getElement(0);
      ASNType type=ace.getType();
      if (!(type instanceof ASNNamedType)){
         System.out.println(ace.getName()+StringTable.get(227774)
                    );
      }
      else {
         JavaClass elJavaClass=((ASNNamedType)type).getJavaClass(project);
         // Packages are compared by reference with !=, so two distinct package objects are treated
         // as different packages.
         if (elJavaClass.getOwnerPackage()!=parseMethod.getOwnerClass().getOwnerPackage())
            System.out.println(ace.getName()+StringTable.get(227804)
                    +elJavaClass.getOwnerPackage()+StringTable.get(2268)
                    +parseMethod.getOwnerClass().getOwnerPackage());
         else {
            // Appends two plain lines, the first built around varTag, and then two lines through
            // the boolean overload of addLine: first with true and varTag, then with false.
            parseMethod.addLine(StringTable.get(230260)
                            +varTag+StringTable.get(230269)
            );
            parseMethod.addLine(StringTable.get(230278)
            );
            parseMethod.addLine(true,varTag+StringTable.get(230303)
            );
            parseMethod.addLine(false,StringTable.get(74910)
            );
         }
      }

   }
}
