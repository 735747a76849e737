/*
 * Serves as the base of the archive-option strategies that map to and from the alternatives of the
 * PKIArchiveOptions choice. getInstance inspects which alternative a decoded structure holds and
 * builds the matching subclass, while getPKIArchiveOptions goes the other way by letting the
 * subclass fill a new structure. Each instance records its type code from the constants here, and
 * toString wraps the subclass's toStringValue output inside a header carrying the simple class
 * name.
 */
package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.EncryptedKey;
import br.com.jalvalor.pkix.crmf.asn1.PKIArchiveOptions;

public abstract class ArchiveOptionsStrategy
{
    public static final int ENCRYPTED_PRIV_KEY_CRMF = 0;
    public static final int ENCRYPTED_PRIV_KEY_CMS = 1;
    public static final int KEY_GEN_PARAMETERS = 2;
    public static final int ARCHIVE_REM_GEN_PRIV_KEY = 3;
    private int type;
    
    /**
     * The encrypted-key alternative is itself a choice: the encrypted-value form yields the CRMF
     * strategy and the enveloped-data form yields the CMS strategy. Any other index throws with
     * that index appended to the message.
     */
    private static ArchiveOptionsStrategy fromEncryptedKey(final EncryptedKey encryptedKey) throws DecodingException, CRMFException {
        switch (encryptedKey.which()) {
            case EncryptedKey.ENCRYPTED_VALUE_INDEX: {
                return new EncrPrivKeyCRMFArcOptionsStrategy(encryptedKey.getEncryptedValue());
            }
            case EncryptedKey.ENVELOPED_DATA_INDEX: {
                return new EncrPrivKeyCMSArcOptionsStrategy(encryptedKey.getEnvelopedData());
            }
            default: {
                throw new CRMFException(StringTable.decode(183125) + encryptedKey.which());
            }
        }
    }
    
    /**
     * Dispatches on the alternative index, and only the two branches that read nested content
     * catch DecodingException and rewrap it as CRMFException with the cause kept. The
     * remote-generation branch needs no data, and an unrecognized index throws with the index in
     * the message.
     */
    public static ArchiveOptionsStrategy getInstance(final PKIArchiveOptions pkiArchiveOptions) throws CRMFException {
        switch (pkiArchiveOptions.which()) {
            case PKIArchiveOptions.ENCRYPTED_PRIV_KEY_INDEX: {
                try {
                    return fromEncryptedKey(pkiArchiveOptions.getEncryptedPrivKey());
                }
                catch (DecodingException cause) {
                    throw new CRMFException(StringTable.decode(182999), cause);
                }
            }
            case PKIArchiveOptions.KEY_GEN_PARAMETERS_INDEX: {
                try {
                    // The key generation parameters are handed over as the raw byte array of that
                    // element.
                    return new KeyGenArcOptionsStrategy(pkiArchiveOptions.getKeyGenParameters().getByteArray());
                }
                catch (DecodingException cause2) {
                    throw new CRMFException(StringTable.decode(183031), cause2);
                }
            }
            case PKIArchiveOptions.ARCHIVE_REM_GEN_PRIV_KEY_INDEX: {
                return new RemGenArcOptionsStrategy();
            }
            default: {
                throw new CRMFException(StringTable.decode(183063) + pkiArchiveOptions.which());
            }
        }
    }
    
    /**
     * The type should be one of the four constants above, but the constructor does not check it.
     */
    protected ArchiveOptionsStrategy(final int type) {
        this.type = type;
    }
    
    public int getType() {
        return this.type;
    }
    
    /**
     * Each call builds a new PKIArchiveOptions, so callers never share the returned structure, and
     * encoding failures from the subclass are rewrapped as CRMFException.
     */
    public PKIArchiveOptions getPKIArchiveOptions() throws CRMFException {
        final PKIArchiveOptions pkiArchiveOptions = new PKIArchiveOptions();
        try {
            this.fillPKIArchiveOptions(pkiArchiveOptions);
            return pkiArchiveOptions;
        }
        catch (EncodingException cause) {
            throw new CRMFException(StringTable.decode(182966), cause);
        }
    }
    
    public void toString(final StringBuffer sb, final String str) {
        String name = this.getClass().getName();
        // Cuts the name after the last '.', so only the simple class name is printed; a name with
        // no dot is kept whole.
        final int lastIndex = name.lastIndexOf(46);
        if (lastIndex >= 0) {
            name = name.substring(lastIndex + 1);
        }
        sb.append(StringTable.decode(2032) + str + StringTable.decode(2266) + name + StringTable.decode(2032));
        // Subclass output is indented one level deeper than the header line by extending the
        // indent prefix.
        this.toStringValue(sb, str + StringTable.decode(8593));
        sb.append(StringTable.decode(2032) + str + StringTable.decode(2270));
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        this.toString(sb, "");
        return sb.toString();
    }
    
    /**
     * Subclasses set the PKIArchiveOptions alternative that matches their type.
     */
    protected abstract void fillPKIArchiveOptions(final PKIArchiveOptions options) throws CRMFException, EncodingException;
    
    protected abstract void toStringValue(final StringBuffer buffer, final String indent);
}
