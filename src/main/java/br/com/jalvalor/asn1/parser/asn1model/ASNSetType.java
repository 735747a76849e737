/*
 * Generates the members of a Java class from an ordered list of constructed elements: a static
 * array field, one int index constant per element, static-initializer lines describing each
 * element, a no-argument constructor, and accessor methods per element, plus call lines inside a
 * visit method. fillDerivedClass runs these steps after the superclass has filled its part.
 * createIndexFields stores each element's index field on the element. fillStaticBlock and the
 * per-element accessor generation later read that field's name through getIndexField, so the index
 * fields must be created first. Java classes are resolved through the project, and each element's
 * type supplies the setter parts as parallel arrays.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaArrayType;
import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaConstructorSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaField;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethod;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethodSignature;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;
import br.com.jalvalor.asn1.parser.javamodel.JavaStaticBlock;
import br.com.jalvalor.asn1.parser.javamodel.JavaType;

public class ASNSetType extends ASNConstructedType
{

    public ASNSetType()
    {
    }

    @Override
    public String toString(String s)
    {
        // Nests the superclass rendering one level deeper by extending the indent prefix with a
        // table string, then wraps it in opening and closing strings.
        return StringTable.get(232061) + super.toString(s + StringTable.get(5110)) + StringTable.get(2270);
    }

    @Override
    protected JavaClass generateClass(JavaProject javaproject)
    {
        // Looks the class up in a project package rather than creating one; ASNType.getJavaClass
        // caches this result and throws if it is null.
        return javaproject.getPackage(StringTable.get(227486)).getClass(StringTable.get(232053));
    }

    public void fillSetElementsConstant(JavaCreatedClass javacreatedclass)
    {
        JavaClass javaclass = javacreatedclass.getProject().getPackage(StringTable.get(227486)).getClass(StringTable.get(232028));
        // Adds a one-dimensional array field whose component class is looked up in the same
        // project package, with no initial value given here.
        javacreatedclass.createField(new JavaArrayType(javaclass, 1), StringTable.get(232043), 1, true, null);
    }

    /**
     * Gives every element an int constant holding its zero-based position and stores that constant
     * on the element. The constant's name is nameToConstantName of the element name plus a table
     * suffix. With three elements the values are "0", "1" and "2".
     */
    public void createIndexFields(JavaCreatedClass javacreatedclass)
    {
        int j = getNumElements();
        for(int i = 0; i < j; i++)
        {
            ASNConstructedElement asnconstructedelement = getElement(i);
            String s = nameToConstantName(asnconstructedelement.getName()) + StringTable.get(229176);
            // The value is passed as source text, so the index is turned into a decimal string.
            JavaField javafield = javacreatedclass.createConstant(JavaType.INT_TYPE, s, 1, "" + i);
            asnconstructedelement.setIndexField(javafield);
        }

    }

    /**
     * Writes the static initializer: a header line embedding the element count, then two more
     * fixed lines. Then, for each element, it writes a line for its value, a line built from its
     * tag, index field and default flag, and a line naming its position.
     */
    public void fillStaticBlock(JavaCreatedClass javacreatedclass)
    {
        JavaProject javaproject = javacreatedclass.getProject();
        JavaStaticBlock javastaticblock = javacreatedclass.getStaticBlock();
        javastaticblock.addLine(StringTable.get(231869) + getNumElements() + StringTable.get(231899));
        javastaticblock.addLine(StringTable.get(231902));
        // Registers this package class with the generated class's name handling before any
        // per-element line is emitted.
        javacreatedclass.useName(javaproject.getPackage(StringTable.get(227486)).getClass(StringTable.get(227526)));
        javastaticblock.addLine(StringTable.get(231926));
        int j = getNumElements();
        for(int i = 0; i < j; i++)
        {
            ASNConstructedElement asnconstructedelement = getElement(i);
            JavaClass javaclass = asnconstructedelement.getType().getJavaClass(javaproject);
            // Elements with a default get a line carrying the constant expression their type
            // builds for that default; the others get a line naming their Java class.
            if(asnconstructedelement.hasDefaultValue())
                javastaticblock.addLine(StringTable.get(231944) + asnconstructedelement.getType().buildConstantExpression(asnconstructedelement.getDefaultValue(), javacreatedclass, javacreatedclass) + StringTable.get(1645));
            else
                javastaticblock.addLine(StringTable.get(231951) + javaclass.getName() + StringTable.get(231108));
            String s = asnconstructedelement.getIndexField().getName();
            StringBuffer stringbuffer = new StringBuffer(StringTable.get(231962));
            // Tag details appear only for tagged elements: first the explicit flag as the literal
            // true or false, then the name of the element's tag field, each followed by a table
            // separator.
            if(asnconstructedelement.hasTag())
            {
                ASNTag asntag = asnconstructedelement.getTag();
                stringbuffer.append(asntag.isExplicit() + StringTable.get(-11670));
                stringbuffer.append(asnconstructedelement.getTagField().getName() + StringTable.get(-11670));
            }
            stringbuffer.append(s + StringTable.get(231997));
            // The default flag is written as a boolean literal, so the generated line records
            // whether this element had a default value.
            stringbuffer.append(asnconstructedelement.hasDefaultValue() + StringTable.get(226646));
            javastaticblock.addLine(stringbuffer.toString());
            // Ends the element's lines with its loop index, the same number held by its index
            // constant.
            javastaticblock.addLine(StringTable.get(232006) + i + StringTable.get(232017));
        }

    }

    public void fillConstructors(JavaCreatedClass javacreatedclass)
    {
        // Adds one constructor with an empty signature, modifier 0 and no exceptions, whose body
        // is a single fixed line.
        javacreatedclass.createConstructor(new JavaConstructorSignature(), 0, null).addLine(StringTable.get(231851));
    }

    /**
     * Builds one setter per variant the element type reports, one getter, and, for optional
     * elements, a has-method and a remove-method. Each name is a table prefix plus
     * nameToMethodName of the element name, e.g. "foo-bar" gives the suffix "FooBar".
     */
    public void fillSetAndGetMethods(JavaCreatedClass javacreatedclass, ASNConstructedElement asnconstructedelement)
    {
        JavaProject javaproject = javacreatedclass.getProject();
        JavaClass javaclass = asnconstructedelement.getType().getJavaClass(javaproject);
        String s = asnconstructedelement.getIndexField().getName();
        String s1 = nameToMethodName(asnconstructedelement.getName());
        // The type returns parallel arrays indexed by variant. The assignment and validation
        // arrays must be at least as long as the parameter array, and the exceptions array may be
        // null. With ASNType's defaults there is one variant taking one parameter of the element's
        // class.
        JavaParameter setMethodParameters[][] = asnconstructedelement.getType().getSetMethodParameters(javacreatedclass, javaclass, StringTable.get(227545));
        String setMethodAssignmentCode[] = asnconstructedelement.getType().getSetMethodAssignmentCode(javacreatedclass, javaclass, StringTable.get(227545));
        String setMethodValidationCode[] = asnconstructedelement.getType().getSetMethodValidationCode(javacreatedclass, javaclass, StringTable.get(227545));
        JavaClass setMethodExceptions[][] = asnconstructedelement.getType().getSetMethodExceptions(javaproject);
        for(int i = 0; i < setMethodParameters.length; i++)
        {
            JavaParameter parameters[] = setMethodParameters[i];
            String s2 = setMethodAssignmentCode[i];
            // A null exceptions array means no variant declares exceptions.
            JavaClass exceptions[] = setMethodExceptions == null ? null : setMethodExceptions[i];
            JavaMethodSignature setSignature = new JavaMethodSignature(StringTable.get(227602) + s1, null);
            for(int j = 0; j < parameters.length; j++)
                setSignature.addParameter(parameters[j]);

            JavaMethod setMethod = javacreatedclass.createMethod(setSignature, 0, exceptions);
            // Validation is emitted only for required elements that have validation code. It forms
            // a guarded block whose inner lines include the element name, closed after decIndent
            // restores the indent.
            if(!asnconstructedelement.isOptional() && setMethodValidationCode[i] != null)
            {
                setMethod.addLine(StringTable.get(228879) + setMethodValidationCode[i] + StringTable.get(228884));
                setMethod.addLine(true, StringTable.get(228888));
                setMethod.addLine(true, StringTable.get(228924) + asnconstructedelement.getName() + StringTable.get(228951));
                setMethod.decIndent();
                setMethod.addLine(false, StringTable.get(74910));
            }
            // Every variant ends with a line storing its assignment code under the element's index
            // field name.
            setMethod.addLine(StringTable.get(228955) + s + StringTable.get(-11670) + setMethodAssignmentCode[i] + StringTable.get(226646));
        }

        JavaMethodSignature getSignature = new JavaMethodSignature(StringTable.get(228980) + s1, javaclass);
        JavaMethod getMethod = javacreatedclass.createMethod(getSignature, 0, null);
        // The getter's single line combines the element's class name with its index field name.
        getMethod.addLine(StringTable.get(230329) + javaclass.getName() + StringTable.get(231801) + s + StringTable.get(226646));
        // Only optional elements get the has and remove methods, whose lines also address the
        // element by its index field name.
        if(asnconstructedelement.isOptional())
        {
            JavaMethodSignature hasSignature = new JavaMethodSignature(StringTable.get(230759) + s1, JavaType.BOOLEAN_TYPE);
            JavaMethod hasMethod = javacreatedclass.createMethod(hasSignature, 0, null);
            hasMethod.addLine(StringTable.get(231815) + s + StringTable.get(231834));
            JavaMethodSignature removeSignature = new JavaMethodSignature(StringTable.get(230437) + s1, null);
            JavaMethod removeMethod = javacreatedclass.createMethod(removeSignature, 0, null);
            removeMethod.addLine(StringTable.get(228955) + s + StringTable.get(231843));
        }
    }

    /**
     * Generates the accessors element by element in declaration order.
     */
    public void fillSetAndGetMethods(JavaCreatedClass javacreatedclass)
    {
        int j = getNumElements();
        for(int i = 0; i < j; i++)
        {
            ASNConstructedElement asnconstructedelement = getElement(i);
            fillSetAndGetMethods(javacreatedclass, asnconstructedelement);
        }

    }

    @Override
    public void fillDerivedClass(JavaCreatedClass javacreatedclass)
    {
        // Order matters here: createIndexFields must run before fillStaticBlock and
        // fillSetAndGetMethods, because both read each element's index field.
        super.fillDerivedClass(javacreatedclass);
        fillSetElementsConstant(javacreatedclass);
        createIndexFields(javacreatedclass);
        fillStaticBlock(javacreatedclass);
        fillConstructors(javacreatedclass);
        fillSetAndGetMethods(javacreatedclass);
    }

    /**
     * Appends one call line per element to the given method, using s as the text in front of each
     * call. An element is skipped, with a console message instead, when its type is not an
     * ASNNamedType or its Java class lies in a different package from the method's class.
     */
    @Override
    public void fillVisitMethod(JavaProject javaproject, JavaMethod javamethod, String s, JavaClass javaclass)
    {
        System.out.println(StringTable.get(227733));
        int k = getNumElements();
        for(int i = 0; i < k; i++)
        {
            ASNConstructedElement asnconstructedelement = getElement(i);
            ASNType asntype = asnconstructedelement.getType();
            if(!(asntype instanceof ASNNamedType))
            {
                System.out.println(asnconstructedelement.getName() + StringTable.get(227774));
                continue;
            }
            JavaClass elementClass = ((ASNNamedType)asntype).getJavaClass(javaproject);
            if(elementClass.getOwnerPackage() != javamethod.getOwnerClass().getOwnerPackage())
            {
                System.out.println(asnconstructedelement.getName() + StringTable.get(227804) + elementClass.getOwnerPackage() + StringTable.get(2268) + javamethod.getOwnerClass().getOwnerPackage());
                continue;
            }
            // An optional element's call is wrapped in a block conditioned on a call built from
            // the same method-name suffix, indented by incIndent and closed by a fixed line.
            if(asnconstructedelement.isOptional())
            {
                javamethod.addLine(StringTable.get(228879) + s + StringTable.get(230528) + nameToMethodName(asnconstructedelement.getName()) + StringTable.get(230533));
                javamethod.incIndent();
            }
            javamethod.addLine(s + StringTable.get(227845) + nameToMethodName(asnconstructedelement.getName()) + StringTable.get(227850));
            if(asnconstructedelement.isOptional())
                javamethod.addLine(false, StringTable.get(74910));
        }

    }
}
