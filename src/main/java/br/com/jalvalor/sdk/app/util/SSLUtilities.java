package br.com.jalvalor.sdk.app.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * SSL helpers of the application.
 */
public class SSLUtilities {

	/**
	 * A trust manager that accepts every certificate chain, for the connections the user chose to
	 * make without checking the server (see NetUtilsHC.createTrustAll).
	 */
	public static class FakeX509TrustManager implements X509TrustManager {

		private static final X509Certificate[] ACCEPTED_ISSUERS = new X509Certificate[0];

		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return ACCEPTED_ISSUERS;
		}
	}
}
