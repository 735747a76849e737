/*
 * Base for every type node of the model: each subclass renders itself through toString(String) and
 * names its Java class through generateClass, which getJavaClass calls once and then caches.
 * Subclasses that fill a generated class override fillDerivedClass and fillVisitMethod, which do
 * nothing here. The set-method hooks give containers such as ASNSetType the parameters, assignment
 * code, validation code and exceptions for each setter variant. Static helpers turn hyphenated
 * names into constant, method and field names.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaMethod;
import br.com.jalvalor.asn1.parser.javamodel.JavaParameter;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public abstract class ASNType
{

    public ASNType()
    {
        javaClass = null;
    }

    public abstract String toString(String s);

    @Override
    public String toString()
    {
        return toString("");
    }

    /**
     * Resolves the Java class lazily: the first call delegates to generateClass and stores the
     * result, and later calls return the stored class. A null result raises a RuntimeException
     * naming this type. A diagnostic line is printed on every call.
     */
    public JavaClass getJavaClass(JavaProject javaproject)
    {
        System.out.println(StringTable.get(227444) + getClass().getName() + StringTable.get(33));
        if(javaClass == null)
        {
            javaClass = generateClass(javaproject);
            if(javaClass == null)
                throw new RuntimeException(StringTable.get(227458) + this);
        }
        return javaClass;
    }

    /**
     * Presetting the class here means generateClass is not called while it stays set; passing null
     * lets the next getJavaClass call generate it again.
     */
    public void setClass(JavaClass javaclass)
    {
        javaClass = javaclass;
    }

    protected abstract JavaClass generateClass(JavaProject javaproject);

    public void fillDerivedClass(JavaCreatedClass javacreatedclass)
    {
    }

    public String buildConstantExpression(Object obj, JavaCreatedClass javacreatedclass, JavaClass javaclass)
    {
        // By default the value and both classes are ignored and one fixed string is returned.
        return StringTable.get(802);
    }

    /**
     * Upper-cases the trimmed name and turns each hyphen into a table separator. It also inserts
     * that separator where a lowercase letter is followed by a non-lowercase character, except at
     * the first character after the start or after a hyphen. For "fooBar" the 'B' follows 'o',
     * giving "FOO", separator, "BAR"; for "aB" no separator is inserted, because 'B' is the first
     * character checked. An empty or blank name makes charAt(0) throw.
     */
    protected static String nameToConstantName(String s)
    {
        String s1 = s.trim();
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(s1.charAt(0));
        int i = s1.length();
        boolean flag = false;
        // Not reset on a hyphen, and the first character's case is never recorded.
        boolean previousLowerCase = false;
        for(int k = 1; k < i; k++)
        {
            char c = s1.charAt(k);
            if(c == '-')
            {
                stringbuffer.append(StringTable.get(512));
                flag = false;
            } else
            {
                if(!flag)
                    flag = true;
                else
                if(previousLowerCase && !Character.isLowerCase(c))
                    stringbuffer.append(StringTable.get(512));
                stringbuffer.append(c);
                previousLowerCase = Character.isLowerCase(c);
            }
        }

        return stringbuffer.toString().toUpperCase();
    }

    /**
     * Drops hyphens and upper-cases the first character and each character after a hyphen, so
     * "foo-bar" becomes "FooBar"; a run of hyphens is removed as one.
     */
    protected static String nameToMethodName(String s)
    {
        String s1 = s.trim();
        boolean flag = true;
        int j = s1.length();
        StringBuffer stringbuffer = new StringBuffer(j);
        for(int i = 0; i < j; i++)
        {
            char c = s1.charAt(i);
            if(c == '-')
            {
                flag = true;
                continue;
            }
            if(flag)
            {
                flag = false;
                stringbuffer.append(Character.toUpperCase(c));
            } else
            {
                stringbuffer.append(c);
            }
        }

        return stringbuffer.toString();
    }

    /**
     * Works like nameToMethodName except that the first character keeps its case, so "foo-bar"
     * becomes "fooBar".
     */
    protected static String nameToFieldName(String s)
    {
        String s1 = s.trim();
        boolean flag = false;
        int j = s1.length();
        StringBuffer stringbuffer = new StringBuffer(j);
        for(int i = 0; i < j; i++)
        {
            char c = s1.charAt(i);
            if(c == '-')
            {
                flag = true;
                continue;
            }
            if(flag)
            {
                flag = false;
                stringbuffer.append(Character.toUpperCase(c));
            } else
            {
                stringbuffer.append(c);
            }
        }

        return stringbuffer.toString();
    }

    public boolean hasDefinedTag()
    {
        return true;
    }

    /**
     * By default there is a single setter variant with a single parameter of the given class,
     * named s.
     */
    public JavaParameter[][] getSetMethodParameters(JavaCreatedClass javacreatedclass, JavaClass javaclass, String s)
    {
        return (new JavaParameter[][] {
            {
                new JavaParameter(javaclass, s)
            }
        });
    }

    public String[] getSetMethodAssignmentCode(JavaCreatedClass javacreatedclass, JavaClass javaclass, String s)
    {
        return (new String[] {
            s
        });
    }

    /**
     * The default validation code is the parameter name followed by a table suffix; ASNSetType
     * emits it only for required elements.
     */
    public String[] getSetMethodValidationCode(JavaCreatedClass javacreatedclass, JavaClass javaclass, String s)
    {
        return (new String[] {
            s + StringTable.get(226499)
        });
    }

    /**
     * Null tells callers that no setter variant declares exceptions.
     */
    public JavaClass[][] getSetMethodExceptions(JavaProject javaproject)
    {
        return null;
    }

    public void fillVisitMethod(JavaProject javaproject, JavaMethod javamethod, String s, JavaClass javaclass)
    {
    }

    public static final String ASN1_PACKAGE_NAME = "br.com.jalvalor.asn1";
    public static final String ASN1_OBJECT_CLASS_NAME = "ASN1Object";
    public static final String ASN1_ANY_CLASS_NAME = "ASN1Any";
    public static final String ASN1_BITSTRING_CLASS_NAME = "CommomBitString";
    public static final String ASN1_FLAG_BITSTRING_CLASS_NAME = "FlagBitString";
    public static final String ASN1_BMPSTRING_CLASS_NAME = "ASN1BMPString";
    public static final String ASN1_BOOLEAN_CLASS_NAME = "ASN1Boolean";
    public static final String ASN1_CHOICE_CLASS_NAME = "ASN1Choice";
    public static final String ASN1_CHOICE_ELEMENT_INFO_CLASS_NAME = "ASN1ChoiceElementInfo";
    public static final String ASN1_GENERALIZED_TIME_CLASS_NAME = "ASN1GeneralizedTime";
    public static final String ASN1_INTEGER_CLASS_NAME = "ASN1Integer";
    public static final String ASN1_ENUMERATED_CLASS_NAME = "ASN1Enumerated";
    public static final String ASN1_IA5STRING_CLASS_NAME = "ASN1IA5String";
    public static final String ASN1_NULL_CLASS_NAME = "ASN1Null";
    public static final String ASN1_NUMERIC_STRING_CLASS_NAME = "ASN1NumericString";
    public static final String ASN1_OBJECT_IDENTIFIER_CLASS_NAME = "ASN1ObjectIdentifier";
    public static final String ASN1_OCTET_STRING_CLASS_NAME = "ASN1OctetString";
    public static final String ASN1_PRINTABLE_STRING_CLASS_NAME = "ASN1PrintableString";
    public static final String ASN1_SEQUENCE_CLASS_NAME = "ASN1Sequence";
    public static final String ASN1_SEQUENCE_OF_CLASS_NAME = "ASN1SequenceOf";
    public static final String ASN1_SET_CLASS_NAME = "ASN1Set";
    public static final String ASN1_SET_ELEMENT_CLASS_NAME = "ASN1SetElement";
    public static final String ASN1_SET_OF_CLASS_NAME = "ASN1SetOf";
    public static final String ASN1_T61STRING_CLASS_NAME = "ASN1T61String";
    public static final String ASN1_TELETEX_STRING_CLASS_NAME = "ASN1TeletexString";
    public static final String ASN1_UTC_TIME_CLASS_NAME = "ASN1UTCTime";
    public static final String ASN1_TAG_CLASS_NAME = "Tag";
    public static final String ASN1_TAG_MAP_CLASS_NAME = "TagMap";
    public static final String ASN1_TAG_MAP_ELEMENT_CLASS_NAME = "TagMapElement";
    public static final String ASN1_PROTOTYPE_SELECTOR_CLASS_NAME = "ASN1PrototypeSelector";
    public static final String ASN1_VISIBLE_STRING_CLASS_NAME = "ASN1VisibleString";
    public static final String ASN1_UTF8_STRING_CLASS_NAME = "ASN1UTF8String";
    public static final String ASN1_ENCODER_CLASS_NAME = "Encoder";
    public static final String ASN1_DECODER_CLASS_NAME = "Decoder";
    public static final String ASN1_VISITOR_EXCEPTION_CLASS_NAME = "VisitorException";
    public static final String ASN1_ENCODING_EXCEPTION_CLASS_NAME = "EncodingException";
    public static final String ASN1_DECODING_EXCEPTION_CLASS_NAME = "DecodingException";
    /**
     * Cache filled by getJavaClass or setClass.
     */
    private JavaClass javaClass;
    public Object context;

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }
}
