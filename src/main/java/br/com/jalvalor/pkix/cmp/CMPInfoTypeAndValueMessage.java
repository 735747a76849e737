/*
 * Base for CMP messages whose body is a GeneralInfo sequence of InfoTypeAndValue entries, held
 * here as a CMPGeneralInfo. Subclasses pick the concrete container through createGeneralInfo and
 * the PKIBody choice it goes into through fillPKIBody; getBody calls them in that order, and
 * decodeBody reads the body back into a new CMPGeneralInfo.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.GeneralInfo;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

public abstract class CMPInfoTypeAndValueMessage extends CMPMessage {

	/**
	 * Field initialisers run after super(type) returns, so this list already exists when the
	 * second constructor calls addInfo.
	 */
	private CMPGeneralInfo generalInfo = new CMPGeneralInfo();
	
	public CMPInfoTypeAndValueMessage(int type) {
		super(type);
	}

	public CMPInfoTypeAndValueMessage(int type, CMPInfo info) {
		super(type);
		generalInfo.addInfo(info);
	}

	protected PKIBody getBody(CMPProviderConfiguration config) throws CMPException {
		GeneralInfo generalInfoValue = createGeneralInfo();
		generalInfo.getGeneralInfo(generalInfoValue);
		
		PKIBody body = new PKIBody();
		
		fillPKIBody(body, generalInfoValue);
		return body;		
	}

	/**
	 * Casts the body's content to GeneralInfo and replaces the whole entry list, so earlier
	 * entries are dropped; any unregistered OID in the body causes CMPException.
	 */
	protected void decodeBody(PKIBody body, CMPProviderConfiguration config) throws CMPException {
		Debug.checkParam(body!=null,StringTable.get(178376));
		
		GeneralInfo info = (GeneralInfo) body.get_Object();		
		generalInfo = new CMPGeneralInfo(info);		
	}

	protected abstract GeneralInfo createGeneralInfo();

	protected abstract void fillPKIBody(PKIBody pkiBody, GeneralInfo generalInfo);


	/**
	 * @return Returns the generalInfo.
	 */
	public CMPGeneralInfo getGeneralInfo() {
		return generalInfo;
	}
	/**
	 * @param generalInfo The generalInfo to set.
	 */
	public void setGeneralInfo(CMPGeneralInfo generalInfo) {
		Debug.checkParam(generalInfo!= null,StringTable.get(178507));
		this.generalInfo = generalInfo;
	}

	/**
	 * The entry list is rendered with extra padding so it is indented under the message body.
	 */
	protected void bodyToString(StringBuffer buffer, String padding) {
		buffer.append(StringTable.get(177577));
		buffer.append(padding+StringTable.get(8593));
		generalInfo.toString(buffer,padding+StringTable.get(8593));
		buffer.append('\n');
		buffer.append(padding+StringTable.get(74910));
	}
	
}
