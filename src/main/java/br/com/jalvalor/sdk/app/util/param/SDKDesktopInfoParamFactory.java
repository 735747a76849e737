/*
 * Builds an ordered list of twenty Param objects once, in the constructor, and
 * Parameters.processParams walks the list in that order. ParamTokenLibsURL is first, so if its
 * required-string helper throws, no later Param is processed.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.ArrayList;
import java.util.List;

public class SDKDesktopInfoParamFactory implements ParamFactory {

	private List<Param> paramList;

	public SDKDesktopInfoParamFactory() {
		// The capacity of 35 only presizes the list; the stored count is whatever the adds below
		// put in.
		this.paramList = new ArrayList<Param>(35);

		this.paramList.add(new ParamTokenLibsURL());
		this.paramList.add(new ParamSubjectRequest());
		this.paramList.add(new ParamKeyType());
		this.paramList.add(new ParamKeySize());
		this.paramList.add(new ParamDeviceType());
		this.paramList.add(new ParamHashType());
		this.paramList.add(new ParamCertificateChain());
		this.paramList.add(new ParamTokenManufacterId());
		this.paramList.add(new ParamTokenModel());
		this.paramList.add(new ParamTokenSerialNumber());
		this.paramList.add(new ParamUserTokenManufacterId());
		this.paramList.add(new ParamUserTokenModel());
		this.paramList.add(new ParamUserTokenSerialNumber());
		this.paramList.add(new ParamUserTokenTerminal());
		this.paramList.add(new ParamEncryptedSOPIN());
		this.paramList.add(new ParamEncryptedPIN());
		this.paramList.add(new ParamEncodedPKCS12());
		this.paramList.add(new ParamEncryptedPKCS12Password());
		this.paramList.add(new ParamKeyBackup());
		this.paramList.add(new ParamPKCS8KeyBackup());
	}

	/**
	 * Each call returns a new list holding the same Param instances, so values set in one
	 * processing pass stay on them for the next.
	 */
	public List<Param> getParams() {
		return new ArrayList<Param>(this.paramList);
	}
}
