package br.com.jalvalor.pkix.etsi;

/**
 * Registration hook of the LPA (list of approved signature policies) policy qualifier type.
 * {@link ETSISignaturePolicyId} calls {@link #register()} next to
 * {@link ETSISPQualifierInfo#register()}, so that the qualifier types a SignaturePolicyId may carry
 * are known before one is decoded.
 * <p>
 * No LPA qualifier type (identifier and value syntax) exists in this code base, so nothing is added
 * to the qualifier table: a SignaturePolicyId carrying such a qualifier is refused by
 * X509PolicyQualifierInfo.getInstance as an unknown qualifier, like any other unregistered type.
 */
public final class LPACommand {

	/**
	 * volatile so other threads see the flag. It only records that register() has run.
	 */
	private static volatile boolean registered = false;

	/**
	 * Never instantiated. The class exists only for its static register().
	 */
	private LPACommand() {
	}

	/**
	 * Idempotent; later calls do nothing.
	 */
	public static void register() {
		if (registered) {
			return;
		}
		registered = true;
	}
}
