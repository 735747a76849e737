package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Superclass of the RegInfo attribute implementations. Its subclasses shall
 * implement RegInfo attributes, like {@link NameValuePairRegInfo}.</p>
 *
 */
public abstract class CRMFRegInfo {

    /** Maps OIDs to CRMFRegInfo implementations. */
    private static final Map registry = new HashMap();

    // register default regInfo objects
    static {
        // Built-in entries go in at class load, so getInstance can find them before any caller has
        // called register.
        CRMFRegInfo.register(NameValuePairRegInfo.OID, NameValuePairRegInfo.class);
    }

    /**
     * Registers a CRMFRegInfo implementation.
     *
     * @param oid Type of the regInfo object.
     * @param implClass Class implementing the RegInfo object of the specified type.
     */
    public static void register(final String oid, final Class implClass) {
        // A later call with the same OID replaces the earlier class. The map is a plain HashMap,
        // so concurrent registration has no guard.
        CRMFRegInfo.registry.put(oid, implClass);
    }

    /**
     * Creates a CRMFRegInfo instance which represents the provided ASN.1 RegInfo entry.
     *
     * @param attr RegInfo entry.
     * @return CRMFRegInfo object representing the provided entry.
     * @throws CRMFException Error during decoding an ASN.1 attribute value.
     */
    public static CRMFRegInfo getInstance(final AttributeTypeAndValue attr) throws CRMFException {
        CRMFRegInfo result;
        // The OID string is the registry key. It must match, character for character, the string
        // form a subclass registers under.
        final String type = attr.getType().toString();
        final byte[] value = attr.getValue().getByteArray();
        final Class infoClass = (Class) CRMFRegInfo.registry.get(type);
        if (infoClass == null) {
            // Types with no registered class are kept as DefaultRegInfo with the raw value bytes,
            // so an unknown entry never makes parsing fail.
            result = new DefaultRegInfo(type, value);
        } else {
            try {
                // The registered class needs an accessible no-argument constructor. Otherwise the
                // InstantiationException or IllegalAccessException below is raised.
                result = (CRMFRegInfo) infoClass.newInstance();
                // The type is set before decodeValue runs, so decodeValue can already read
                // getType.
                result.type = type;
                result.decodeValue(value);
            } catch (final InstantiationException ex) {
                throw new CRMFException(
                    StringTable.decode(184008) + infoClass.getName(), ex);
            } catch (final IllegalAccessException ex) {
                throw new CRMFException(
                    StringTable.decode(184008) + infoClass.getName(), ex);
            } catch (final DecodingException ex) {
                // The message includes the offending value as hex to help find which encoding
                // failed to parse.
                throw new CRMFException(StringTable.decode(184035)
                    + infoClass.getName() + StringTable.decode(184063) + Tools.toHex(value), ex);
            }
        }
        return result;
    }

    /** RegInfo statement type. */
    private String type;

    /** Constructor for subclasses. */
    protected CRMFRegInfo() {
    }

    /**
     * Constructor for subclasses.
     *
     * @param type type of the regInfo statement which the subclass will encapsulate.
     */
    protected CRMFRegInfo(final String type) {
        this.type = type;
    }

    /**
     * Returns an ASN.1 RegInfo entry which represents this RegInfo object.
     *
     * @return ASN.1 RegInfo entry which represents this RegInfo object.
     * @throws CRMFException Error during encoding the value of this RegInfo object.
     */
    public AttributeTypeAndValue getAttributeTypeAndValue() throws CRMFException {
        final AttributeTypeAndValue result = new AttributeTypeAndValue();
        // This uses the stored type as it is. An instance built with the no-argument constructor
        // outside getInstance can have a null type here.
        result.setType(this.type);
        final ASN1Any any = new ASN1Any();
        try {
            // encodeValue is the subclass's; its EncodingException is wrapped, and a CRMFException
            // from it passes straight through.
            any.setByteArray(encodeValue());
        } catch (final EncodingException ex) {
            throw new CRMFException(StringTable.decode(182755), ex);
        }
        result.setValue(any);
        return result;
    }

    /**
     * Returns the type of this RegInfo object.
     *
     * @return Returns the type of this RegInfo object.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Appends a description of this CRMFRegInfo instance to a buffer. Subclasses
     * must implement toStringValue.
     *
     * @param buffer buffer to which this CRMFRegInfo shall be appended.
     * @param indent Indent format to beautify the output. When a line is added
     *        to the buffer, it is recommended to prefix it with the indent.
     */
    public void toString(final StringBuffer buffer, final String indent) {
        final String name = getClass().getName();
        // Drops the package prefix. For "a.b.Foo", lastIndexOf gives 3 and the substring from 4 is
        // "Foo"; with no dot the whole name is kept.
        int classIndex = name.lastIndexOf('.');
        if (classIndex < 0) {
            classIndex = 0;
        } else {
            classIndex++;
        }
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2266)
            + name.substring(classIndex) + StringTable.decode(2032));
        buffer.append(indent + StringTable.decode(8586) + this.type + StringTable.decode(2032));
        buffer.append(indent + StringTable.decode(10631));
        // The value is printed one indent level deeper than the header lines.
        toStringValue(buffer, indent + StringTable.decode(2060));
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    /**
     * Returns a String representation of this CRMFRegInfo object.
     *
     * @return String representation of this CRMFRegInfo object.
     */
    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Appends a description of the value of this CRMFRegInfo instance to a
     * buffer. Do not consider the class name, do not mention it.
     *
     * @param buffer buffer to which this CRMFRegInfo shall be appended.
     * @param indent Indent format to beautify the output. When a line is added
     *        to the buffer, it is recommended to prefix it with the indent.
     */
    protected abstract void toStringValue(final StringBuffer buffer, final String indent);

    /**
     * Decodes the value of a regInfo entry from a byte array into this
     * CRMFRegInfo instance.
     *
     * @param value encoded value of the regInfo entry
     * @throws DecodingException Error decoding ASN.1 value.
     * @throws CRMFException Error creating the RegInfo object.
     */
    protected abstract void decodeValue(final byte[] value) throws DecodingException,
        CRMFException;

    /**
     * Encodes the value of this CRMFRegInfo into a byte array.
     *
     * @return byte array containing this CRMFRegInfo value.
     * @throws EncodingException Error encoding the RegInfo object value.
     * @throws CRMFException Error getting RegInfo object value.
     */
    protected abstract byte[] encodeValue() throws EncodingException, CRMFException;
}
