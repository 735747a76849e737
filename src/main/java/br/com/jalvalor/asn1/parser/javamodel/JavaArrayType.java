/*
 * Models a Java array type as an element type plus a dimension count. Its name is the element
 * type's name followed by one fixed suffix per dimension.
 */
package br.com.jalvalor.asn1.parser.javamodel;

import StringDecoder.StringTable;

public class JavaArrayType extends JavaType {

    private int dimensions;
    private JavaType elementType;

    public JavaArrayType (JavaType jt, int dimensions) {
        super (buildName (jt, dimensions), true);
        this.dimensions = dimensions;
        this.elementType = jt;
    }
    
    /**
     * With dimensions 2 the suffix is appended twice after the element name; with 0 the name comes
     * back unchanged.
     */
    private static String buildName (JavaType e, int dimensions) {
        StringBuffer sb = new StringBuffer();
        sb.append(e.getName());
        for (int i = 0; i < dimensions; i++)
            sb.append(StringTable.get(175125));
        return sb.toString();
    }
    
    public JavaType getType() {
        return elementType;
    }
    
    public boolean isClass() {
        return true;
    }
}
