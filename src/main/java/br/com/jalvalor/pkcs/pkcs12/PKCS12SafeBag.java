/*
 * Base type for safe bags, and the registry that turns parsed SafeBag structures into typed
 * subclasses. getInstance finds a factory by the bag's OID, registering the built-in factories on
 * first use and falling back to the secret-bag factory for unknown OIDs. Subclasses supply the
 * encoded value and its text form through encodeValue and toStringValue. This class handles the
 * OID, the attribute set, rebuilding the ASN.1 SafeBag, and the shared toString layout.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

public abstract class PKCS12SafeBag {
    private static final Category log = Category.getInstance(PKCS12SafeBag.class.getName());
    /**
     * Maps OID strings to factories; registering the same OID twice replaces the earlier factory.
     */
    private static final Map factories = new HashMap();
    private static boolean initialized = false;
    private String oid;
    /**
     * Starts as an empty set; the parsing constructor replaces it only when the bag carries
     * attributes.
     */
    private PKCS12AttributeSet attributes = new PKCS12AttributeSet();

    private static synchronized void register(String oid, PKCS12SafeBagFactory factory) {
        log.info(StringTable.decode(245061) + oid + StringTable.decode(91629) + factory.getClass().getName());
        factories.put(oid, factory);
    }

    /**
     * Registers the defaults lazily on the first call, before looking up the factory by the bag's
     * OID.
     */
    public static PKCS12SafeBag getInstance(SafeBag safeBag) throws PKCS12Exception {
        if (!initialized) {
            registerDefaults();
            initialized = true;
        }

        String oid = safeBag.getBagId().toString();
        log.info(StringTable.decode(245047) + oid);
        PKCS12SafeBagFactory factory = (PKCS12SafeBagFactory) factories.get(oid);

        // Unknown bag types are kept as opaque secret bags
        if (factory == null) {
            factory = PKCS12SecretBag.FACTORY;
        }

        return factory.createSafeBag(safeBag);
    }

    private static void registerDefaults() {
        register(PKCS12CertBag.OID, PKCS12CertBag.FACTORY);
        register(PKCS12PlainKeyBag.OID, PKCS12PlainKeyBag.FACTORY);
        register(PKCS12CRLSafeBag.OID, PKCS12CRLSafeBag.FACTORY);
        register(PKCS12EncryptedKeyBag.OID, PKCS12EncryptedKeyBag.FACTORY);
        register(PKCS12SafeContentsBag.OID, PKCS12SafeContentsBag.FACTORY);
    }

    protected PKCS12SafeBag(String oid) {
        this.oid = oid;
    }

    protected PKCS12SafeBag(SafeBag safeBag) throws PKCS12Exception {
        oid = safeBag.getBagId().toString();

        if (safeBag.hasBagAttributes()) {
            attributes = new PKCS12AttributeSet(safeBag.getBagAttributes());
        }
    }

    public PKCS12AttributeSet getAttributes() {
        return attributes;
    }

    public void setAttributes(PKCS12AttributeSet attributes) {
        this.attributes = attributes;
    }

    public String getOid() {
        return oid;
    }

    /**
     * Strips the package from the class name, so a.b.PKCS12SecretBag prints as PKCS12SecretBag,
     * then appends the OID, any attributes and the subclass value indented one level deeper.
     */
    public void toString(StringBuffer sb, String prefix) {
        String className = this.getClass().getName();
        int pos = className.lastIndexOf(46);
        if (pos >= 0) {
            className = className.substring(pos + 1);
        }

        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(2266) + className + StringTable.decode(2032));
        sb.append(prefix + StringTable.decode(10625) + oid + StringTable.decode(2032));

        if (attributes != null && attributes.size() > 0) {
            sb.append(prefix + StringTable.decode(10325));
            attributes.toString(sb, prefix + StringTable.decode(2060));
        }

        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(121710));
        toStringValue(sb, prefix + StringTable.decode(2060));
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(2270));
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb, "");
        return sb.toString();
    }

    /**
     * Rebuilds the ASN.1 SafeBag from the OID, the subclass's encoded value and the attributes,
     * which are added only when the set is non-empty.
     */
    public SafeBag getSafeBag() throws PKCS12Exception {
        SafeBag safeBag = new SafeBag();
        safeBag.setBagId(oid);
        ASN1Any bagValue = new ASN1Any();

        try {
            bagValue.setByteArray(encodeValue());
        } catch (EncodingException e) {
            throw new PKCS12Exception(StringTable.decode(244978));
        }

        safeBag.setBagValue(bagValue);

        if (attributes != null && attributes.size() > 0) {
            safeBag.setBagAttributes(attributes.toBagAttributes());
        }

        return safeBag;
    }

    /**
     * Returns the encoded bytes that become the bag value.
     */
    protected abstract byte[] encodeValue() throws PKCS12Exception, EncodingException;

    protected abstract void toStringValue(StringBuffer sb, String prefix);
}
