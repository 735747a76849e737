/*
 * Base for objects that decode, re-encode and print one security category value, chosen by the
 * category's type OID. Subclasses register under an OID string. getInstance looks up that class
 * and instantiates it through its no-argument constructor, using a generic handler for unknown
 * types, and then has the handler decode the value. getSecurityCategory reverses this, using the
 * subclass's type and encodeValue.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.SecurityCategory;

import java.util.HashMap;
import java.util.Map;

public abstract class SecurityCategoryHandler
{    
    /**
     * Keys are OID strings, so registerAttributeType and getInstance must both use
     * ASN1ObjectIdentifier.toString for lookups to match; registering a type again replaces its
     * class.
     */
    private static Map registry = new HashMap();

    public static void register(String type, Class cls) {
        registry.put(type, cls);        
    }
    
    /**
     * Registered classes need an accessible no-argument constructor, otherwise the reflective
     * failure is thrown as a RuntimeException naming the class.
     */
    private static SecurityCategoryHandler create(String type) { 
    
        Class cls = (Class)registry.get(type);
        
        if (cls == null) {
            
            return new GenericSecurityCategoryHandler(type);
        }
        
        SecurityCategoryHandler result = null;
        
        try {
            result = (SecurityCategoryHandler)cls.newInstance();
        } catch (InstantiationException e) {
            
            throw new RuntimeException(StringDecoder.StringTable.decode(23469) + cls.getName() + StringDecoder.StringTable.decode(10590)+e);
            
        } catch (IllegalAccessException e) {
            
            throw new RuntimeException(StringDecoder.StringTable.decode(23469) + cls.getName() + StringDecoder.StringTable.decode(10590) + e);
        }
        
        return result;
    }

    public static void registerAttributeType(ASN1ObjectIdentifier type, Class cls) {
        register(type.toString(), cls);
    }
    
    public static SecurityCategoryHandler getInstance(SecurityCategory sc) throws DecodingException {

        // The handler is created first and decodes afterwards, so when decodeValue throws, the
        // caller gets no partly built handler.
        SecurityCategoryHandler result = create(sc.getType().toString());
        
        result.decodeValue(sc.getValue());
        
        return result;
    }

    public SecurityCategory getSecurityCategory() throws EncodingException {

        SecurityCategory result = new SecurityCategory();
        
        result.setType(getSecurityCategoryType());
        result.setValue(encodeValue());
        
        return result;
    }

    protected abstract void decodeValue(ASN1Any sc) throws DecodingException;

    public abstract ASN1ObjectIdentifier getSecurityCategoryType();
    
    protected abstract ASN1Object encodeValue() throws EncodingException;

    protected abstract void appendValue(StringBuffer sb, String prefix);

    @Override
    public final String toString() 
    {
        StringBuffer sb = new StringBuffer();
        
        toString(sb, "");
        
        return sb.toString();
    }

    public void toString(StringBuffer sb, String prefix) 
    {
        String className = this.getClass().getName();
        
        // Strips the package: for a class named a.b.Foo the index is 3 and Foo is printed, while a
        // name with no dot gives -1 and stays whole.
        int index = className.lastIndexOf('.');
        if (index >= 0)
            className = className.substring(index+1);

        sb.append(StringDecoder.StringTable.decode(2032)+prefix+StringDecoder.StringTable.decode(2266)+className + StringDecoder.StringTable.decode(2032));

        appendValue(sb, prefix + StringDecoder.StringTable.decode(8593));
        
        sb.append(StringDecoder.StringTable.decode(2032)+ prefix + StringDecoder.StringTable.decode(2270));
    }
}
