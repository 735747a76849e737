/*
 * Safe bag whose value is itself a SafeContents, which lets bags nest. Parsing decodes the bag
 * value into a PKCS12SafeContents, which builds its own typed bags in turn. Encoding serializes
 * the nested contents back into the bag value.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

public class PKCS12SafeContentsBag extends PKCS12SafeBag {
    public static final String OID = PKCS12Constants.ID_SAFE_CONTENTS_BAG.toString();
    /**
     * Starts as an empty collection; each constructor replaces it.
     */
    private PKCS12SafeContents contents = new PKCS12SafeContents();
    public static final Factory FACTORY = new Factory();

    private PKCS12SafeContentsBag(SafeBag safeBag) throws PKCS12Exception {
        super(safeBag);
        this.contents = new PKCS12SafeContents(safeBag.getBagValue().getByteArray());
    }

    public PKCS12SafeContentsBag(PKCS12SafeContents contents) {
        super(OID);
        this.contents = contents;
    }

    public PKCS12SafeContents getSafeContents() {
        return contents;
    }

    /**
     * Encodes the nested bags in order, wrapping an EncodingException together with its cause.
     */
    protected byte[] encodeValue() throws PKCS12Exception {
        try {
            return this.contents.toSafeContents().getBytes();
        } catch (EncodingException e) {
            throw new PKCS12Exception(StringTable.decode(245124), e);
        }
    }

    protected void toStringValue(StringBuffer sb, String prefix) {
        this.contents.toString(sb, prefix);
    }

    static class Factory implements PKCS12SafeBagFactory {
        private Factory() {
        }

        public PKCS12SafeBag createSafeBag(SafeBag safeBag) throws PKCS12Exception {
            return new PKCS12SafeContentsBag(safeBag);
        }
    }
}
