package br.com.jalvalor.asn1.parser.javamodel;

/**
 * A Java type named in generated code: a primitive type (the constants below), a class (see
 * JavaClass) or an array (see JavaArrayType).
 */
public class JavaType {

    /**
     * Shared constants, none of them an array; classes and arrays come from the subclasses.
     */
    public static final JavaType BOOLEAN_TYPE = new JavaType("boolean", false);
    public static final JavaType BYTE_TYPE = new JavaType("byte", false);
    public static final JavaType INT_TYPE = new JavaType("int", false);
    public static final JavaType LONG_TYPE = new JavaType("long", false);

    private String name;
    private boolean array;

    protected JavaType(String name, boolean array) {
        this.name = name;
        this.array = array;
    }

    public String getName() {
        return name;
    }

    public boolean isArray() {
        return array;
    }

    /**
     * Classes and arrays override this to return true.
     */
    public boolean isClass() {
        return false;
    }

    /**
     * Anything that is not a class counts as primitive, so a subclass that does not override
     * isClass is treated as primitive.
     */
    public boolean isPrimitive() {
        return !isClass();
    }
}
