package br.com.jalvalor.j128;

/**
 * The default DH based MAC: SHA1 as one-way function and HMAC with SHA1 as MAC.
 */
public class DHMacSHA1WithHMACWithSHA1Spec extends DHMacParameterSpec {

	public DHMacSHA1WithHMACWithSHA1Spec() {
		// The algorithm names and OIDs, in the order of DHMacParameterSpec's constructor.
		super("SHA1", "1.3.14.3.2.26", "HMACwithSHA1", "1.3.6.1.5.5.8.1.2");
	}
}
