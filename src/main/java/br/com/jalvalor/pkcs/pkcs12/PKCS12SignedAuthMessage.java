/*
 * PKCS#7 signed message whose signed content is a PKCS#12 auth safe. Decoding runs the
 * signed-message decode, then requires the inner message to be raw content and parses it into a
 * PKCS12AuthSafe. Encoding rebuilds that inner raw message from the auth safe each time the
 * content is requested. The public sub-message accessors are disabled, so the auth safe is the
 * only way to read or change the signed content.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.pkcs.pkcs12.asn1.PFX;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

import java.security.GeneralSecurityException;

public class PKCS12SignedAuthMessage extends PKCS7SignedMessage implements AuthenticatedMessage {
    private PKCS12AuthSafe authSafe;

    /**
     * decode is overridden below, so this call also builds the auth safe.
     */
    public PKCS12SignedAuthMessage(ASN1Any message) throws PKCS12Exception {
        try {
            this.decode(message);
        } catch (GeneralSecurityException e) {
            throw new PKCS12Exception(StringTable.decode(245871), e);
        }
    }

    public void toString(StringBuffer sb, String prefix) {
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(246292));
        sb.append(prefix + StringTable.decode(246319));
        super.toString(sb, prefix + StringTable.decode(2060));
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(246335));
        this.authSafe.toString(sb, prefix + StringTable.decode(2060));
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(2270));
    }

    /**
     * Only the auth safe is set on the PFX; no MacData is attached for a signed message.
     */
    public PFX encodePFX() throws PKCS12Exception {
        PFX pfx = new PFX();

        try {
            ContentInfo contentInfo = this.getContentInfo();
            pfx.setAuthSafe(contentInfo);
            return pfx;
        } catch (PKCS12Exception e) {
            throw e;
        } catch (PKCS7MessageException e) {
            throw new PKCS12Exception(StringTable.decode(88418), e);
        } catch (GeneralSecurityException e) {
            throw new PKCS12Exception(StringTable.decode(88418), e);
        }
    }

    public PKCS12AuthSafe getAuthSafe() {
        return this.authSafe;
    }

    public void setAuthSafe(PKCS12AuthSafe authSafe) {
        this.authSafe = authSafe;
    }

    /**
     * Uses super.getSubMessage because this class's own getSubMessage throws; any inner message
     * other than raw content is rejected.
     */
    protected void decode(ASN1Any message) throws GeneralSecurityException {
        super.decode(message);

        if (super.getSubMessage() instanceof PKCS7RawMessage) {
            PKCS7RawMessage rawMessage = (PKCS7RawMessage) super.getSubMessage();
            this.authSafe = new PKCS12AuthSafe(rawMessage.getContent());
        } else {
            throw new PKCS12Exception(StringTable.decode(246240));
        }
    }

    /**
     * Goes through super.setSubMessage because the override throws, so changes to the auth safe
     * appear in the next encoding.
     */
    protected ASN1Object getASN1Content() throws GeneralSecurityException {
        // The signed content is always rebuilt from the auth safe
        super.setSubMessage(new PKCS7RawMessage(this.authSafe.getEncoded()));
        return super.getASN1Content();
    }

    /**
     * Always throws; the signed content can only be set through the auth safe.
     */
    public void setSubMessage(PKCS7Message subMessage) {
        throw new RuntimeException(StringTable.decode(245679));
    }

    public PKCS7Message getSubMessage() {
        throw new RuntimeException(StringTable.decode(245679));
    }
}
