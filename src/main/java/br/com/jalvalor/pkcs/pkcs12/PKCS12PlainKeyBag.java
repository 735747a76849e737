/*
 * Represents a key bag holding an unencrypted PKCS#8 private key. The bag value is decoded into a
 * PKCS8PrivateKeyInfo when read and re-encoded from it when written. Its FACTORY is what
 * PKCS12SafeBag registers to build these bags from parsed SafeBag entries.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;
import br.com.jalvalor.pkcs.pkcs8.PKCS8Exception;
import br.com.jalvalor.pkcs.pkcs8.PKCS8PrivateKeyInfo;

import java.security.PrivateKey;

public class PKCS12PlainKeyBag extends PKCS12KeyBag {
    public static final String OID = PKCS12Constants.ID_KEY_BAG.toString();
    public static final Factory FACTORY = new Factory();
    private PKCS8PrivateKeyInfo privateKeyInfo;

    PKCS12PlainKeyBag() {
        super(PLAIN_KEY, OID);
    }

    public PKCS12PlainKeyBag(PKCS8PrivateKeyInfo privateKeyInfo) {
        super(PLAIN_KEY, OID);
        this.privateKeyInfo = privateKeyInfo;
    }

    /**
     * Decodes the bag value as PKCS#8; a decoding failure is rethrown as PKCS12Exception with the
     * cause attached.
     */
    protected PKCS12PlainKeyBag(SafeBag safeBag) throws PKCS12Exception {
        super(PLAIN_KEY, safeBag);

        try {
            privateKeyInfo = new PKCS8PrivateKeyInfo(safeBag.getBagValue().getByteArray());
        } catch (PKCS8Exception e) {
            throw new PKCS12Exception(StringTable.decode(245153), e);
        }
    }

    public PKCS8PrivateKeyInfo getPrivateKeyInfo() {
        return privateKeyInfo;
    }

    public PrivateKey getPrivateKey() {
        return privateKeyInfo.getPrivateKey();
    }

    /**
     * Hook called by PKCS12SafeBag.getSafeBag to produce the bytes of the bag value.
     */
    protected byte[] encodeValue() throws PKCS12Exception {
        try {
            return privateKeyInfo.getEncoded();
        } catch (PKCS8Exception e) {
            throw new PKCS12Exception(StringTable.decode(245209), e);
        }
    }

    protected void toStringKey(StringBuffer sb, String prefix) {
        privateKeyInfo.toString(sb, prefix);
    }

    /**
     * The private constructor leaves FACTORY as the only instance.
     */
    static class Factory implements PKCS12SafeBagFactory {
        private Factory() {
        }

        public PKCS12SafeBag createSafeBag(SafeBag safeBag) throws PKCS12Exception {
            return new PKCS12PlainKeyBag(safeBag);
        }
    }
}
