/*
 * Unprotected PKCS#12 content: wraps a PKCS12SafeContents and presents it as plain PKCS#7 data,
 * with no MAC or signature.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

import java.security.GeneralSecurityException;

public class PKCS12UnsafeMessage implements AuthenticatedContent {
    private PKCS12SafeContents contents;

    public PKCS12UnsafeMessage(PKCS12SafeContents contents) {
        this.contents = contents;
    }

    /**
     * Encodes the contents afresh on each call, so the ContentInfo includes any bags added since
     * the last call.
     */
    public ContentInfo getContentInfo() throws GeneralSecurityException {
        PKCS7RawMessage rawMessage = new PKCS7RawMessage(this.contents.toBytes());
        return rawMessage.getContentInfo();
    }

    public PKCS12SafeContents getSafeContents() {
        return this.contents;
    }

    public void toString(StringBuffer sb, String prefix) {
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(245614));
        sb.append(prefix + StringTable.decode(245636));
        this.contents.toString(sb, prefix + StringTable.decode(2060));
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(2270));
    }
}
