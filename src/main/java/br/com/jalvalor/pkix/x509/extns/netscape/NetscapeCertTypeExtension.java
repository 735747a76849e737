/*
 * Models a certificate-type extension as seven independent boolean flags, which are its only
 * state. decodeValue parses the value bytes into a NetscapeCertType and copies each flag out of
 * it. getEncodedValue does the reverse through buildCertType. equals compares the seven flags
 * whenever the superclass comparison does not already report a match.
 */
package br.com.jalvalor.pkix.x509.extns.netscape;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;
import br.com.jalvalor.pkix.x509.extns.netscape.asn1.NetscapeCertType;
import br.com.jalvalor.pkix.x509.extns.netscape.asn1.NetscapeExtensionsConstants;

public class NetscapeCertTypeExtension extends X509ExtensionObject {

    public static String getDefOID() {
        return NetscapeExtensionsConstants.NETSCAPE_CERT_TYPE.toString();
    }

    /**
     * This is computed while the class initializes, by reading the constants class, so it holds
     * that identifier's text form.
     */
    public static final String OID = getDefOID();

    /**
     * All seven flags start false until a decode or a setter changes them.
     */
    private boolean sslClient;
    private boolean sslServer;
    private boolean smime;
    private boolean objectSigning;
    private boolean sslCA;
    private boolean smimeCA;
    private boolean objectSigningCA;

    public NetscapeCertTypeExtension() {
        super();
    }

    /**
     * Unlike the no-argument constructor, this one sets the identifier to OID together with the
     * criticality.
     */
    public NetscapeCertTypeExtension(boolean criticity) {
        super(OID, criticity);
    }

    @Override
    protected void decodeValue(byte[] decodedBytes) throws DecodingException, X509Exception {
        // A new parser is made on each call, and all seven fields are then overwritten, so no flag
        // from an earlier state survives a decode.
        NetscapeCertType nc = new NetscapeCertType();
        nc.decode(decodedBytes);

        sslClient = nc.isSSLClient();
        sslServer = nc.isSSLServer();
        smime = nc.isSMime();
        objectSigning = nc.isObjectSigning();
        sslCA = nc.isSSLCA();
        smimeCA = nc.isSMimeCA();
        objectSigningCA = nc.isObjectSigningCA();

    }

    /**
     * The bytes are built fresh from the flags on each call, so any setter takes effect at the
     * next encoding.
     */
    @Override
    protected byte[] getEncodedValue() throws EncodingException, X509Exception {
        // build a NetscapeCertType object from the current flags
        return buildCertType().getBytes();
    }

    @Override
    protected void toStringValue(StringBuffer sb, String indentation) {
        // The output is a header line, then one line per flag in a fixed order, each showing true
        // or false, then a closing line.
        sb.append(StringTable.get(2032) + indentation + StringTable.get(257698));
        sb.append(indentation + StringTable.get(257718) + sslClient + StringTable.get(2032));
        sb.append(indentation + StringTable.get(257731) + sslServer + StringTable.get(2032));
        sb.append(indentation + StringTable.get(257744) + smime + StringTable.get(2032));
        sb.append(indentation + StringTable.get(257753) + objectSigning + StringTable.get(2032));
        sb.append(indentation + StringTable.get(257770) + sslCA + StringTable.get(2032));
        sb.append(indentation + StringTable.get(257779) + smimeCA + StringTable.get(2032));
        sb.append(indentation + StringTable.get(257791) + objectSigningCA + StringTable.get(2032));
        sb.append(indentation + StringTable.get(2270));
    }

    /**
     * This sets the same seven properties that decodeValue reads, so decoding the bytes made from
     * it gives back the same flags.
     */
    private NetscapeCertType buildCertType() {
        NetscapeCertType nc = new NetscapeCertType();
        nc.setSSLClient(sslClient);
        nc.setSSLServer(sslServer);
        nc.setSMime(smime);
        nc.setObjectSigning(objectSigning);
        nc.setSSLCA(sslCA);
        nc.setSMimeCA(smimeCA);
        nc.setObjectSigningCA(objectSigningCA);

        return nc;
    }

    public boolean isObjectSigning() {
        return objectSigning;
    }

    public boolean isObjectSigningCA() {
        return objectSigningCA;
    }

    public boolean isSMime() {
        return smime;
    }

    public boolean isSMimeCA() {
        return smimeCA;
    }

    public boolean isSSLCA() {
        return sslCA;
    }

    public boolean isSSLClient() {
        return sslClient;
    }

    public boolean isSSLServer() {
        return sslServer;
    }

    public void setObjectSigning(boolean b) {
        objectSigning = b;
    }

    public void setObjectSigningCA(boolean b) {
        objectSigningCA = b;
    }

    public void setSMime(boolean b) {
        smime = b;
    }

    public void setSMimeCA(boolean b) {
        smimeCA = b;
    }

    public void setSSLCA(boolean b) {
        sslCA = b;
    }

    public void setSSLClient(boolean b) {
        sslClient = b;
    }

    public void setSSLServer(boolean b) {
        sslServer = b;
    }

    /**
     * After this call every flag is false, so the next encoding carries a type with nothing
     * selected.
     */
    public void uncheckAll() {
        smimeCA = false;
        objectSigningCA = false;
        sslCA = false;
        smime = false;
        objectSigning = false;
        sslServer = false;
        sslClient = false;
    }

    @Override
    public boolean equals(Object o) {
        boolean areEquals = false;

        // When the superclass reports a match the flags are not checked. When it does not, two
        // instances with the same seven flags still count as equal.
        if (super.equals(o)) {
            areEquals = true;
        }
        else {
            // An object of any other type, or null, fails this test, so the method returns false
            // for it.
            if (o instanceof NetscapeCertTypeExtension) {
                NetscapeCertTypeExtension n = (NetscapeCertTypeExtension) o;
                // Each flag is compared against the same field of the other object. The comparison
                // stops at the first difference.
                areEquals = (
                this.sslClient == n.sslClient &&
                this.sslServer == n.sslServer &&
                this.objectSigning == n.objectSigning &&
                this.smime == n.smime &&
                this.sslCA == n.sslCA &&
                this.objectSigningCA == n.objectSigningCA &&
                this.smimeCA == n.smimeCA);
            }
        }
        return areEquals;
    }

}
