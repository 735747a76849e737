/*
 * Exposes the eight Netscape certificate-type bits as named boolean getters and setters over
 * FlagBitString; each pair reads or writes the bit whose index is the matching _FLAG constant,
 * through isFlagEnabled and setFlag. accept dispatches to the NetscapeExtensionsVisitor overload
 * for this type.
 */
package br.com.jalvalor.pkix.x509.extns.netscape.asn1;

import br.com.jalvalor.asn1.FlagBitString;
import br.com.jalvalor.asn1.VisitorException;

/**
 * NetscapeCertType ::= BIT STRING { sslClient(0), sslServer(1), smime(2), objectSigning(3),
 * reserved(4), sslCA(5), smimeCA(6), objectSigningCA(7) }; each constant is the bit index.
 */
public class NetscapeCertType extends FlagBitString {
    public static final int SSLCLIENT_FLAG = 0;
    public static final int SSLSERVER_FLAG = 1;
    public static final int SMIME_FLAG = 2;
    public static final int OBJECT_SIGNING_FLAG = 3;
    /**
     * Bit 4 has no named getter or setter in this class.
     */
    public static final int RESERVED_FLAG = 4;
    public static final int SSLCA_FLAG = 5;
    public static final int SMIME_CA_FLAG = 6;
    public static final int OBJECT_SIGNING_CA_FLAG = 7;

    /**
     * The 8 matches the count of flag indices, 0 through 7.
     */
    public NetscapeCertType() {
        super(8);
    }

    public boolean isSSLClient() {
        return isFlagEnabled(SSLCLIENT_FLAG);
    }

    public void setSSLClient(boolean flag) {
        setFlag(SSLCLIENT_FLAG, flag);
    }

    public boolean isSSLServer() {
        return isFlagEnabled(SSLSERVER_FLAG);
    }

    /**
     * setSSLServer(true) calls setFlag(1, true), since SSLSERVER_FLAG is 1.
     */
    public void setSSLServer(boolean flag) {
        setFlag(SSLSERVER_FLAG, flag);
    }

    public boolean isSMime() {
        return isFlagEnabled(SMIME_FLAG);
    }

    public void setSMime(boolean flag) {
        setFlag(SMIME_FLAG, flag);
    }

    public boolean isObjectSigning() {
        return isFlagEnabled(OBJECT_SIGNING_FLAG);
    }

    public void setObjectSigning(boolean flag) {
        setFlag(OBJECT_SIGNING_FLAG, flag);
    }

    /**
     * The CA bits sit above the reserved bit: sslCA is index 5, not 4.
     */
    public boolean isSSLCA() {
        return isFlagEnabled(SSLCA_FLAG);
    }

    public void setSSLCA(boolean flag) {
        setFlag(SSLCA_FLAG, flag);
    }

    public boolean isSMimeCA() {
        return isFlagEnabled(SMIME_CA_FLAG);
    }

    public void setSMimeCA(boolean flag) {
        setFlag(SMIME_CA_FLAG, flag);
    }

    public boolean isObjectSigningCA() {
        return isFlagEnabled(OBJECT_SIGNING_CA_FLAG);
    }

    public void setObjectSigningCA(boolean flag) {
        setFlag(OBJECT_SIGNING_CA_FLAG, flag);
    }

    public void accept(NetscapeExtensionsVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
