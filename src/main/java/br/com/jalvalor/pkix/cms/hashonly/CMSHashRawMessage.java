/*
 * Wraps a digest computed elsewhere, together with the SupportedHashes that describes it, as CMS
 * message content that carries no data. It declares the id-data content type but returns no ASN.1
 * content and ignores decoded content, so only the digest held in memory passes through this
 * object. Callers read it with getDigest and ask checkHashAlg whether an algorithm name matches.
 */
package br.com.jalvalor.pkix.cms.hashonly;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants;

import java.security.GeneralSecurityException;

/**
 * Classe de conteudo de mensagem PKCS7 que eh composta apenas pelo hash e respectivo algoritmo
 */

public class CMSHashRawMessage extends CMSMessage {
    private SupportedHashes hashes;
    private byte hash[];

    public CMSHashRawMessage(SupportedHashes hashes, byte[] hash) {
        super();

        if (hashes == null) throw new IllegalArgumentException(StringTable.get(85966));
        if (hash == null) throw new IllegalArgumentException(StringTable.get(85989));
        // The digest must pass SupportedHashes.checkSize, so a value that check rejects is never
        // stored.
        if (!hashes.checkSize(hash))
            throw new IllegalArgumentException(StringTable.get(86011));

        this.hashes = hashes;
        this.hash = hash;
    }

    @Override
    protected ASN1Object getASN1Content(PKCS7ProviderConfiguration cfg) throws GeneralSecurityException {
        return null;    // nao existe conteudo
    }

    @Override
    protected ContentType getASN1ContentType() {
        return new ContentType(CryptographicMessageSyntax2004Constants.ID_DATA.toString());
    }

    @Override
    protected void decode(ASN1Any content, PKCS7ProviderConfiguration cfg) throws GeneralSecurityException {
        // nao existe conteudo
    }

    @Override
    protected void toStringValue(StringBuffer buffer, String indent) {
        // The digest is written in hexadecimal after the caller's indent.
        buffer.append(StringTable.get(2032) + indent + StringTable.get(85951) + Tools.toHex(hash));
        buffer.append(StringTable.get(2032) + indent + StringTable.get(2270));
    }

    public byte[] getDigest() {
        return this.hash;
    }

    public boolean checkHashAlg(String hashAlg) {
        return this.hashes.checkHashAlg(hashAlg);
    }


}
