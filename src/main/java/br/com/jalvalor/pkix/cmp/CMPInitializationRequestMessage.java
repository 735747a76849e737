/*
 * Builds a CMP initialization request whose CRMF certificate request messages are carried in the
 * ir choice of the PKI body.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.crmf.CRMFCertificateRequestMessages;
import br.com.jalvalor.pkix.crmf.asn1.CertReqMessages;

public class CMPInitializationRequestMessage extends
		CMPCertificateRequestMessage {

	public CMPInitializationRequestMessage() {
		super(CMPMessage.INITIALIZATION_REQUEST);
	}

	public CMPInitializationRequestMessage(CRMFCertificateRequestMessages requests) {
		super(CMPMessage.INITIALIZATION_REQUEST,requests);
	}

	/**
	 * Puts the encoded request messages into the ir choice of the body after both arguments pass
	 * the null checks.
	 */
	protected void setupPKIBodyType(PKIBody pkiBody,
			CertReqMessages certReqMessages) {
		Debug.checkParam(pkiBody!=null,StringTable.get(178376));
		Debug.checkParam(certReqMessages!=null,StringTable.get(179139));
		pkiBody.setIr(certReqMessages);
	}

}
