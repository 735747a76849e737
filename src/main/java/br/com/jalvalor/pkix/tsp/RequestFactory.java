/*
 * Builds timestamp requests from a target builder, a raw stream or a precomputed digest, and every
 * path ends in the same configure step. The factory holds mutable defaults (version, hash
 * algorithm name, policy, nonce and certificate flags, extensions). These are applied to each
 * request at the moment it is created, so a setter affects only requests made after it is called.
 */
package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Extensions;

import java.io.InputStream;

public class RequestFactory {

	private int version = 1;
	private String hashAlg = StringTable.get(16165);
	private TSPPolicy reqPolicy;
	private boolean generateNonce = true;
	private boolean certReq = true;
	private X509Extensions extensions;
	
	public RequestFactory() {
	}

	/**
	 * Delegates to the stream overload with the builder's target source, so the builder decides
	 * which bytes get imprinted.
	 */
	public TSPRequest createRequest(TargetBuilder builder) throws TSPEnvironmentException, TSPEncodingException {
		return createRequest(builder.getTargetSource());
	}

	public TSPRequest createRequest(InputStream source) throws TSPEnvironmentException, TSPEncodingException {
		TSPMessageImprint mi = new TSPMessageImprint(source, hashAlg);
		TSPRequest request = new TSPRequest(mi);
		configure(request);
		return request;
	}

	/**
	 * Uses the given algorithm identifier and digest as they are, so hashAlg plays no part here
	 * and no stream is read.
	 */
	public TSPRequest createRequest(String oid, byte[] digest) throws TSPEnvironmentException {
		TSPMessageImprint mi = new TSPMessageImprint(oid, digest);
		TSPRequest request = new TSPRequest(mi);
		configure(request);
		return request;
	}

	private void configure(TSPRequest request) throws TSPEnvironmentException {
		request.setCertReq(certReq);
		request.setExtensions(extensions);
		// generateNonce is called once for each request built while the flag is on.
		if (generateNonce)
			request.generateNonce();
		request.setReqPolicy(reqPolicy);
		request.setVersion(version);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getHashAlg() {
		return hashAlg;
	}

	public void setHashAlg(String hashAlg) {
		this.hashAlg = hashAlg;
	}

	public TSPPolicy getReqPolicy() {
		return reqPolicy;
	}

	public void setReqPolicy(TSPPolicy reqPolicy) {
		this.reqPolicy = reqPolicy;
	}

	public boolean isUseNonce() {
		return generateNonce;
	}

	public void setUseNonce(boolean useNonce) {
		this.generateNonce = useNonce;
	}

	public boolean isCertReq() {
		return certReq;
	}

	public void setCertReq(boolean certReq) {
		this.certReq = certReq;
	}

	public X509Extensions getExtensions() {
		return extensions;
	}

	public void setExtensions(X509Extensions extensions) {
		this.extensions = extensions;
	}

}
