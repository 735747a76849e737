/*
 * Holds a named value with its type, module and raw value, and on request turns it into a constant
 * field of the module's constants class. getField creates that constant once and caches it.
 * setType and setModule must be called first, or the first getField fails with a
 * NullPointerException.
 */
package br.com.jalvalor.asn1.parser.asn1model;

import strings.StringTable;

import br.com.jalvalor.asn1.parser.javamodel.JavaClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaCreatedClass;
import br.com.jalvalor.asn1.parser.javamodel.JavaField;
import br.com.jalvalor.asn1.parser.javamodel.JavaProject;

public class ASNValue {
    private String name;
    private ASNType type;
    private Object value;
    private Module module;
    private JavaField field;
    private Object context;

    public ASNValue(String s) {
        name = s;
        type = null;
        module = null;
        field = null;
    }

    public String getName() {
        return name;
    }

    public ASNType getType() {
        return type;
    }

    public void setType(ASNType asntype) {
        type = asntype;
    }

    public void setValue(Object obj) {
        value = obj;
    }

    public Object getValue() {
        return value;
    }

    public void setModule(Module module1) {
        module = module1;
    }

    public Module getModule() {
        return module;
    }

    /**
     * Only upper-cases the name and replaces hyphens with underscores, with no camel-case
     * splitting: "my-value" becomes "MY_VALUE" and "fooBar" becomes "FOOBAR".
     */
    private static String toUpperSnake(String name) {
        return name.toUpperCase().replace('-', '_');
    }

    public JavaField getField(JavaProject javaproject) {
        if (field == null) {
            JavaCreatedClass javacreatedclass = module.getConstantsClass(javaproject);
            System.out.println(StringTable.get(228548) + name + StringTable.get(228564) + javacreatedclass);
            JavaClass javaclass = type.getJavaClass(javaproject);
            if (field == null) {
                // The constant's initializer is the source expression the type builds for the
                // stored value; with ASNType's default it is the same fixed string whatever the
                // value.
                field = javacreatedclass.createConstant(javaclass, toUpperSnake(name), 0, type.buildConstantExpression(value, javacreatedclass, javaclass));
            }
        }
        return field;
    }

    @Override
    public String toString() {
        return StringTable.get(228535) + name + StringTable.get(135727) + type + StringTable.get(184063) + value + StringTable.get(2270);
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public Object getContext() {
        return context;
    }
}
