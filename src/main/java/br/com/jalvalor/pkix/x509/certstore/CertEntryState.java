package br.com.jalvalor.pkix.x509.certstore;

/**
 * Results cached in an entry: whether it is self-signed (null until checked) and whether it is
 * known to have a parent in the store.
 */
class CertEntryState
{
	private Boolean selfSigned;
	private boolean notTop;

	Boolean isSelfSigned()
	{
		return selfSigned;
	}

	void setSelfSigned(Boolean selfSigned)
	{
		this.selfSigned = selfSigned;
	}

	boolean isNotTop()
	{
		return notTop;
	}

	/**
	 * Only ever set to true; once an entry is known to have a parent, it stays not top.
	 */
	void setNotTop()
	{
		this.notTop = true;
	}
}
