/*
 * Builds a CMP initialization response whose certificate reply is carried in the ip choice of the
 * PKI body.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CertRepMessage;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

public class CMPInitializationResponseMessage extends
		CMPCertificateResponseMessage {

	public CMPInitializationResponseMessage() {
		super(CMPMessage.INITIALIZATION_RESPONSE);
	}

	/**
	 * Places the reply in the ip choice of the body after both arguments pass the null checks.
	 */
	protected void setupPKIBodyType(PKIBody pkiBody,
			CertRepMessage certRepMessage) {
		Debug.checkParam(pkiBody!=null,StringTable.get(178376));
		Debug.checkParam(certRepMessage!=null,StringTable.get(175013));
		pkiBody.setIp(certRepMessage);
	}

}
