/*
 * Collects the outcome of a CRL check: the distribution point info used and any revocation errors.
 * Adding an error switches status from STATUS_OK to STATUS_ERROR, and nothing here switches it
 * back.
 */
package br.com.jalvalor.sdk.certificate.cache;

import br.com.jalvalor.sdk.certificate.exceptions.RevocationCheckException;
import br.com.jalvalor.sdk.crl.CRLPointInfo;

import java.util.ArrayList;

public class CRLCacheInfo {
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;

	private CRLPointInfo crlPointInfo;
	private int status = STATUS_OK;
	private ArrayList exceptions = new ArrayList();

	public void setCRLPointInfo(CRLPointInfo crlPointInfo) {
		this.crlPointInfo = crlPointInfo;
	}

	public void addException(RevocationCheckException exception) {
		this.status = STATUS_ERROR;
		this.exceptions.add(exception);
	}

	public CRLPointInfo getCRLPointInfo() {
		return this.crlPointInfo;
	}

	/**
	 * Returns null rather than an empty array when no exception was added, so callers must check
	 * for null.
	 */
	public RevocationCheckException[] getExceptions() {
		if (exceptions.size() == 0) {
			return null;
		}
		return (RevocationCheckException[]) ((RevocationCheckException[]) exceptions
				.toArray(new RevocationCheckException[0]));
	}

	public int getStatus() {
		return this.status;
	}
}
