/*
 * Builds a CMP general message whose body carries InfoTypeAndValue entries in a GenMsgContent
 * container placed in the genm choice of PKIBody.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.GenMsgContent;
import br.com.jalvalor.pkix.cmp.asn1.GeneralInfo;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

public class CMPGeneralMessage extends CMPInfoTypeAndValueMessage {

	public CMPGeneralMessage() {
		super(CMPMessage.GENERAL_MESSAGE);
	}

	public CMPGeneralMessage(CMPInfo info) {
		super(CMPMessage.GENERAL_MESSAGE, info);
	}

	/**
	 * fillPKIBody casts back to GenMsgContent, so it depends on the container created here.
	 */
	protected GeneralInfo createGeneralInfo() {
		return new GenMsgContent();
	}

	protected void fillPKIBody(PKIBody pkiBody, GeneralInfo generalInfo) {
		Debug.checkParam(pkiBody!=null,StringTable.get(178376));
		Debug.checkParam(generalInfo!=null,StringTable.get(178489));
		pkiBody.setGenm((GenMsgContent)generalInfo);
	}

}
