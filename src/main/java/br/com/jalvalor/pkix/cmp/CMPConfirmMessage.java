/*
 * Builds and reads a CMP PKI confirmation, whose body carries nothing: getBody puts an empty
 * PKIConfirmContent in a new PKIBody, decodeBody reads nothing from the body, and bodyToString
 * prints only the opening and closing markers.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.cmp.asn1.PKIConfirmContent;

/**
 * PKI confirmation (pkiconf): acknowledges a message; its body is empty.
 */
public class CMPConfirmMessage extends CMPMessage {

    public CMPConfirmMessage() {
        super(CMPMessage.CONFIRM_MESSAGE);
    }

    protected PKIBody getBody(CMPProviderConfiguration config) throws CMPException {
        PKIBody body = new PKIBody();
        body.setPkiconf(new PKIConfirmContent());
        return body;
    }

    protected void decodeBody(PKIBody body, CMPProviderConfiguration config) throws CMPException {
        // Only the presence of the body is checked, so decoding leaves the message unchanged.
        Debug.checkParam(body != null, StringTable.getString(178376));
    }

    protected void bodyToString(StringBuffer sb, String prefix) {
        sb.append(StringTable.getString(177577));
        sb.append(prefix + StringTable.getString(74910));
    }
}
