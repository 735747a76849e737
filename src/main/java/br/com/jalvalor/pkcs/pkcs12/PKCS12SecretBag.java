/*
 * Opaque safe bag that keeps its value as raw bytes. PKCS12SafeBag uses its factory for any bag
 * OID that has no registered factory, so unknown bags are carried through as raw bytes.
 */
package br.com.jalvalor.pkcs.pkcs12;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

public class PKCS12SecretBag extends PKCS12SafeBag {
    public static final Factory FACTORY = new Factory();
    private byte[] data;

    private PKCS12SecretBag(SafeBag safeBag) throws PKCS12Exception {
        super(safeBag);
        this.data = safeBag.getBagValue().getByteArray();
    }

    /**
     * Copies the caller's array, so later changes to that array don't affect the bag.
     */
    public PKCS12SecretBag(String oid, byte[] data) {
        super(oid);
        this.data = data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    protected byte[] encodeValue() {
        return this.data;
    }

    protected void decodeValue(byte[] encoded) {
        this.data = encoded;
    }

    /**
     * Prints the value as hex.
     */
    protected void toStringValue(StringBuffer sb, String prefix) {
        Tools.toHex(sb, prefix, this.data);
    }

    static class Factory implements PKCS12SafeBagFactory {
        private Factory() {
        }

        public PKCS12SafeBag createSafeBag(SafeBag safeBag) throws PKCS12Exception {
            return new PKCS12SecretBag(safeBag);
        }
    }
}
