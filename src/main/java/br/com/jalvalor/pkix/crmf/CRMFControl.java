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
 * Abstract class that represents the model of the controls that are part of a
 * certificate request message. A control can contain encrypted data, hint text
 * data or authentication data.
 * <p>
 * Control is a suitable place to express protocol-specific registration
 * information.
 *
 * <pre>
 *    Control         ::= AttributeTypeAndValue
 * </pre>
 */
public abstract class CRMFControl {

    /**
     * The registry of the implemented controls.
     */
    private static final Map registry = new HashMap ();

    /**
     * Signalizes if the predefined controls were already registered
     */
    private static boolean registered = false;

    /**
     * The control type.
     */
    private String type;

    /**
     * Register the provided implementation <code>implementation</code> of a
     * CRMF control from the corresponding <code>OID</code>.
     * <p>Each OID has a unique representation of the data and it's semantic,
     * thus it shall be recorded in the internal registry so it can be used
     * later.</p>
     *
     * @param OID the control's identification
     * @param implementation the control implementation class
     */
    protected static void register(String OID, Class implementation) {
        // A later registration for the same OID replaces the class registered earlier.
        registry.put(OID, implementation);
    }

    /**
     * Retrieves the corresponding CRMF control from the provided
     * AttributeTypeAndValue ASN.1 representation. Tries to identify the type
     * and return an instance of the registered implementation, or
     * <code>null</code> if the type is not registered.
     *
     * @param atv an <code>AttributeTypeAndValue</code> object
     * @return a CRMF control
     * @throws CRMFException
     */
    public static CRMFControl getInstance(AttributeTypeAndValue atv)
    throws CRMFException {

        // registry all predefined controls, if necessary
        registeringControls();

        // Lookup is by the string form of the type OID, so a registered key must be written the
        // same way.
        String oid = atv.getType().toString();
        byte[] value = atv.getValue().getByteArray();

        // find corresponding class implementation
        Class implementation = (Class) registry.get(oid);
        // An unregistered OID yields null rather than an exception. CRMFControls.addControl
        // ignores null, so such controls are dropped on decode and missing when re-encoded.
        if (implementation == null) {
            // unknown private or unimplemented control
            return null;
        }

        CRMFControl ctrl;
        try {
            // Implementations are created by reflection, so every registered class needs an
            // accessible no-argument constructor. A failure here is wrapped in a CRMFException
            // that names the class.
            ctrl = (CRMFControl) implementation.newInstance();
            ctrl.decodeValue(value);
            return ctrl;

        } catch (InstantiationException err) {
            throw new CRMFException(StringTable.decode(184008) +
                    implementation.getName(), err);
        } catch (IllegalAccessException err) {
            throw new CRMFException(StringTable.decode(184008) +
                    implementation.getName(), err);
        } catch (DecodingException err) {
            // The message includes the raw value in hexadecimal, so the failing bytes can be seen.
            throw new CRMFException(StringTable.decode(184035) +
                    implementation.getName() + StringTable.decode(184063) +
                    Tools.toHex(value), err);
        }
    }

    /**
     * Registry all predefined CRMF controls.
     *
     * @see ProtocolEncrKeyControl
     * @see OldCertIdControl
     * @see AuthenticatorControl
     * @see RegTokenControl
     * @see ArchiveOptionsControl
     */
    public static void registeringControls() {
        // The flag makes registration run only once. It is checked on every getInstance call.
        if (!registered) {
            CRMFControl.register(ProtocolEncrKeyControl.OID,
                    ProtocolEncrKeyControl.class);
            CRMFControl.register(OldCertIdControl.OID,
                    OldCertIdControl.class);
            CRMFControl.register(AuthenticatorControl.OID,
                    AuthenticatorControl.class);
            CRMFControl.register(RegTokenControl.OID,
                    RegTokenControl.class);
            CRMFControl.register(ArchiveOptionsControl.OID,
                    ArchiveOptionsControl.class);

            registered = true;
        }
    }

    /**
     * Protected default constructor for use in derivated instances.
     *
     * @param type the control type
     */
    protected CRMFControl(String type) {
        this.type = type;
    }

    /**
     * Returns a <code>AttributeTypeAndValue</code> ASN.1 representation of the
     * current control, with the object identifier and value overridden by the
     * specific class implementation.
     *
     * @return a <code>AttributeTypeAndValue</code> object
     * @throws CRMFException
     */
    public AttributeTypeAndValue getAttributeTypeAndValue()
    throws CRMFException {
        AttributeTypeAndValue result = new AttributeTypeAndValue();
        // The type passed to the constructor becomes the attribute OID. It is also the key
        // CRMFControls files the control under, so each subclass must pass its own OID.
        result.setType(type);

        ASN1Any asnValue = new ASN1Any();
        try {
            // The bytes from encodeValue are stored as the raw content of an ASN1Any.
            asnValue.setByteArray(encodeValue());
        } catch (EncodingException err) {
            throw new CRMFException(StringTable.decode(182755), err);
        }
        result.setValue(asnValue);
        return result;
    }

    /**
     * Returns the control type.
     *
     * @return the control type
     */
    public String getType() {
        return type;
    }

    /**
     * Appends into a <code>StringBuffer</code> the <code>String</code>
     * representation of this object.
     *
     * @param buffer a <code>StringBuffer</code> object
     * @param indent the indent definition
     */
    public void toString(StringBuffer buffer, String indent) {
        String name = this.getClass().getName();
        // This keeps only the simple class name. For "a.b.C", lastIndexOf gives 3 and the
        // substring starts at 4, yielding "C". With no dot, the whole name is kept.
        int position = name.lastIndexOf('.');
        if (position < 0) {
            position = 0;
        } else {
            position++;
        }
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2266) +
                name.substring(position) + StringTable.decode(2032));
        buffer.append(indent + StringTable.decode(8586) + type + StringTable.decode(2032));
        buffer.append(indent + StringTable.decode(10631));
        toStringValue(buffer, indent + StringTable.decode(2060));
        buffer.append(StringTable.decode(2032) + indent + StringTable.decode(2270));
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Method that must be implemented by each control and appends into a
     * <code>StringBuffer</code> the representation of the control data, using
     * the indentation provided by the caller.
     *
     * @param buffer a <code>StringBuffer</code> object
     * @param indent the indent definition
     */
    protected abstract void toStringValue(StringBuffer buffer, String indent);

    /**
     * Method that must be implemented by each control, responsible for decoding
     * to an internal format the provided value previously placed in a
     * <code>AttributeTypeAndValue</code> object.
     *
     * @param value the cryptographic data
     * @throws DecodingException
     * @throws CRMFException
     */
    protected abstract void decodeValue(byte[] value) throws DecodingException,
    CRMFException;

    /**
     * Method that must be implemented for each control, responsible for encoding
     * the current control's value in a <code>byte</code> sequence. The encoded
     * data shall be placed in a <code>AttributeTypeAndValue</code> object.
     *
     * @return the encoded version of the control's value
     * @throws EncodingException
     * @throws CRMFException
     */
    protected abstract byte[] encodeValue() throws EncodingException,
    CRMFException;
}
