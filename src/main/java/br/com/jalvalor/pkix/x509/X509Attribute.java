package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * An abstract X509Attribute. This class provides an abstract handling of common attributes, that can be registered and
 * will be used when parsing the attributes using the factory method <code>getInstance()</code>.
 */
public abstract class X509Attribute {
    private static final Category logger = Category.getInstance(X509Attribute.class.getName());

    private static Map attributeClasses = new HashMap();

    /**
     * Register a extension class. This class should be a subclass of X509Attribute and have a empty constructor.
     */
    public static void register(String oid, Class attributeClass) {
        // A later registration for the same OID replaces the earlier one; the shared map has no
        // synchronization.
        attributeClasses.put(oid, attributeClass);
    }

    public static void registerAttributeType(ASN1ObjectIdentifier oid, Class attributeClass) {
        register(oid.toString(), attributeClass);
    }

	private static X509Attribute add(String oid) {
        Class attributeClass;
        attributeClass = (Class) attributeClasses.get(oid);

        // Types with no registered class still decode, keeping their raw values for encoding
        // again.
        if (attributeClass == null) {
            // Create a DefaultX509Attribute to be able to manipulate original encoding
            return new DefaultX509Attribute(oid);
        } else {
            try {
                // The registered class needs a public no-argument constructor; otherwise the
                // failure is raised as an unchecked RuntimeException.
                return (X509Attribute) attributeClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(StringTable.get(10553) + attributeClass.getName() + StringTable.get(10590) + e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(StringTable.get(10553) + attributeClass.getName() + StringTable.get(10590) + e);
            }
        }
    }

    /**
     * Get the attribute type (e.g. "1.2.3").
     */
    public abstract ASN1ObjectIdentifier getAttributeType();

    /**
     * Create a X509Attribute instance. This method looks for the attribute type registered for <code>oid</code>
     * and create a X509Attribute subclass representing the attribute.
     * 
     */
    public static X509Attribute getInstance(Attribute attribute) throws DecodingException {
        X509Attribute output;

        output = add(attribute.getType().toString());

        logger.info(StringTable.get(10541) + attribute.getType() + StringTable.get(2535) + output.getClass().getName());

        // Decoding runs after the right subclass has been picked, so each subclass parses only its
        // own values.
        output.decodeValues(attribute.getValues());

        return output;
    }

    public Attribute getAttribute() throws EncodingException {
        Attribute output = new Attribute();
        output.setType(getAttributeType());

        Values list = new Values();
        output.setValues(list);

        ASN1Object[] values = getAttributeValues();
        for (int i = 0; i < values.length; i++) {
            AttributeValue value = new AttributeValue();
            // Values are copied into new AttributeValue objects, so later changes to this
            // attribute do not change the built Attribute.
            value.copyContentFrom(values[i]);
            list.add(value);
        }

        return output;
    }

    protected abstract void decodeValues(Values values) throws DecodingException;

    protected abstract ASN1Object[] getAttributeValues() throws EncodingException;

    protected abstract void toStringValue(StringBuffer sb, String prefix);

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }

    public void toString(StringBuffer sb, String prefix) {
        String className = getClass().getName();

        // Prints only the simple class name; with no package, the whole name is used.
        int idx = className.lastIndexOf('.');
        if (idx >= 0) {
            className = className.substring(idx + 1);
        }
        sb.append(StringTable.get(2032) + prefix + StringTable.get(2266) + className + StringTable.get(2032));

        toStringValue(sb, prefix + StringTable.get(8593));

        sb.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }
}
