/*
 * Builds an ordered list of twenty-three Param objects. These are the same twenty, in the same
 * order, as SDKDesktopInfoParamFactory, followed by ParamGenerateLog, ParamCheckExistingKey and
 * ParamKeyLabel.
 */
package br.com.jalvalor.sdk.app.util.param;

import java.util.ArrayList;
import java.util.List;

public class TokenParamFactory implements ParamFactory {

	private List<Param> paramList;

	public TokenParamFactory() {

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
		// These three are the only entries beyond the SDKDesktopInfoParamFactory list; adding them
		// here keeps them last in processing order.
		this.paramList.add(new ParamGenerateLog());
		this.paramList.add(new ParamCheckExistingKey());
		this.paramList.add(new ParamKeyLabel());
	}

	/**
	 * Each call returns a fresh list, so callers may reorder it, but the Param instances and their
	 * stored values are shared across calls.
	 */
	public List<Param> getParams() {
		return new ArrayList<Param>(this.paramList);
	}
}
