/*
 * Turns a timestamp request into a response signed with one fixed certificate and private key
 * under one policy. createResponse takes the time from the configured time source or the local
 * clock, reserves a serial number, builds the token info and signs it. Any failing step becomes a
 * rejection response carried by a private exception and returned instead of thrown. The serial
 * number source is driven like a small transaction: nextSerialNumber, then commit once a token is
 * signed, or rollback if signing fails. Optional settings such as accuracy, ordering and
 * extensions are set on each token info.
 */
package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.X509Extensions;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

public class ResponseFactory {

	private int version = 1;
	private TSPAccuracy accuracy;
	private boolean ordering;
	private boolean useTsa;
	private X509Extensions extensions;
	private String messageDigestAlgorithm = StringTable.get(105720);
	private String encryptionAlgorithm = StringTable.get(192756);
	private TSPPolicy policy;
	private X509Certificate cert;
	private PrivateKey key;
	private TimeSource timeSource;
	private SerialNumberSource serialNumberSource;
	/**
	 * Carries an already built rejection response from the helper steps back to createResponse,
	 * which returns it to the caller.
	 */
	private static class FactoryException extends TSPException
	{
		private TSPResponse response;
		public FactoryException(TSPResponse response) {
			this.response = response;
		}
		
		public TSPResponse getResponse() {
			return response;
		}
	}
	
	public ResponseFactory(TSPPolicy policy, X509Certificate cert, PrivateKey key, 
						   SerialNumberSource sns) 
	{
		this(policy, cert, key, sns, null);
	}
	
	/**
	 * Policy, certificate, key and serial source are mandatory and checked here; a null time
	 * source is allowed and means the local clock is used.
	 */
	public ResponseFactory(TSPPolicy policy, X509Certificate cert, PrivateKey key, 
						   SerialNumberSource sns, TimeSource timeSource) {
		if (policy == null) 
			throw new IllegalArgumentException(StringTable.get(112232));
		if (cert == null) 
			throw new IllegalArgumentException(StringTable.get(242058));
		if (key == null) 
			throw new IllegalArgumentException(StringTable.get(242081));
		if (sns == null) 
			throw new IllegalArgumentException(StringTable.get(242103));
				
		this.policy = policy;
		this.cert = cert;
		this.key = key;
		this.serialNumberSource = sns;
		this.timeSource = timeSource;
	}
	
	public boolean isInitialized() {
		return policy != null &&
			   cert != null &&
			   key != null &&
			   serialNumberSource != null;
	}
	
	public TSPResponse createResponse(TSPRequest request) {
		/* create token info, throws TSPResponse as exceptions to provide an immediate response when 
		 * resources are not available 
		 */
		TSPTokenInfo tokenInfo;
		try {
			checkInitialized();
			// Time is taken before the serial number is reserved, so a time failure leaves the
			// serial source untouched.
			Date time = fetchTime();
			BigInteger serialNumber = nextSerial();
			tokenInfo = new TSPTokenInfo(policy, request.getMessageImprint(), serialNumber, time);
		} catch (FactoryException e) {
			return e.getResponse();
		}
		// The request's nonce is copied into the token info so the response can be matched to its
		// request.
		tokenInfo.setNonce(request.getNonce());
		tokenInfo.setVersion(version);
		tokenInfo.setAccuracy(accuracy);
		tokenInfo.setOrdering(ordering);
		tokenInfo.setExtensions(extensions);
		
		/* create token, throws TSPResponse as exceptions to provide an immediate response when
		 * resources are not available
		 */
		TSPToken token = null;
		try {
			token = this.createToken(tokenInfo);
		}
		catch (FactoryException e)
		{
			try
			{
				// Signing failed after a serial was reserved, so the reservation is rolled back
				// before the rejection is returned.
				serialNumberSource.rollback();
			}
			catch (SerialNumberSourceException eSNS) 
			{
			}
			
			return e.getResponse();
		}
		
		try
		{
			// Only reached once the token exists, so a serial is committed only for a signed
			// token.
			serialNumberSource.commit();
		}
		catch (SerialNumberSourceException eSNS) 
		{
		}
		
		// The certificate is added after the token is created, and only when the request asked for
		// it.
		if (request.getCertReq())
			token.addCertificate(cert);

		TSPResponse response = new TSPResponse(new TSPStatusInfo(TSPStatus.GRANTED), token);
		return response;
	}

	/**
	 * Builds a rejection with the systemFailure flag when any mandatory member is null.
	 */
	private void checkInitialized() throws FactoryException {
		if (isInitialized()) 
			return;
		
		TSPFailureInfo failureInfo = new TSPFailureInfo();
		failureInfo.setSystemFailure(true);

		TSPStatusInfo statusInfo = new TSPStatusInfo(TSPStatus.REJECTION);
		statusInfo.addStatusString(StringTable.get(242035));
		statusInfo.setFailureInfo(failureInfo);
		
		throw new FactoryException(new TSPResponse(statusInfo));
	}

	/**
	 * A missing time gives a rejection with timeNotAvailable set and the source's message appended
	 * to a fixed status text.
	 */
	private Date fetchTime() throws FactoryException {
		try {
			return timeSource != null ? timeSource.getDate() : 
											SimpleTimeSource.getInstance().getDate();
		} catch (TimeNotAvailableException e) {
			TSPFailureInfo fi = new TSPFailureInfo();
			fi.setTimeNotAvailable(true);
			TSPStatusInfo si = new TSPStatusInfo(TSPStatus.REJECTION);
			si.addStatusString(StringTable.get(242009) + e.getMessage());
			si.setFailureInfo(fi);
			throw new FactoryException(new TSPResponse(si));
		}
	}

	/**
	 * A serial source error becomes a systemFailure rejection with the error message appended.
	 */
	private BigInteger nextSerial() throws FactoryException {
		try {
			return serialNumberSource.nextSerialNumber();
		} catch (SerialNumberSourceException e) {
			TSPFailureInfo fi = new TSPFailureInfo();
			fi.setSystemFailure(true);
			TSPStatusInfo si = new TSPStatusInfo(TSPStatus.REJECTION);
			si.setStatusString(StringTable.get(241982) + e.getMessage());
			si.setFailureInfo(fi);
			throw new FactoryException(new TSPResponse(si));
		}
	}

	/**
	 * Signs with the configured digest and encryption algorithm names; a TSPException from signing
	 * becomes a systemFailure rejection.
	 */
	private TSPToken createToken(TSPTokenInfo info) throws FactoryException {
		try {
			return new TSPToken(info, cert, key, messageDigestAlgorithm, encryptionAlgorithm);
		} catch (TSPException e) {
			TSPFailureInfo fi = new TSPFailureInfo();
			fi.setSystemFailure(true);
			TSPStatusInfo si = new TSPStatusInfo(TSPStatus.REJECTION);
			si.addStatusString(StringTable.get(241957) + e.getMessage());
			si.setFailureInfo(fi);
			throw new FactoryException(new TSPResponse(si));
		}
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setAccuracy(TSPAccuracy accuracy) {
		this.accuracy = accuracy;
	}

	public TSPAccuracy getAccuracy() {
		return accuracy;
	}

	public void setOrdering(boolean ordering) {
		this.ordering = ordering;
	}

	public boolean isOrdering() {
		return ordering;
	}

	public void setUseTsa(boolean useTsa) {
		this.useTsa = useTsa;
	}

	public boolean isUseTsa() {
		return useTsa;
	}

	public void setExtensions(X509Extensions extensions) {
		this.extensions = extensions;
	}

	public X509Extensions getExtensions() {
		return extensions;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setMessageDigestAlgorithm(String messageDigestAlgorithm) {
		this.messageDigestAlgorithm = messageDigestAlgorithm;
	}

	public String getMessageDigestAlgorithm() {
		return messageDigestAlgorithm;
	}

	public TSPPolicy getPolicy() {
		return policy;
	}

	public X509Certificate getCert() {
		return cert;
	}

	public PrivateKey getKey() {
		return key;
	}

	public SerialNumberSource getSerialNumberSource() {
		return serialNumberSource;
	}

	public TimeSource getTimeSource() {
		return timeSource;
	}

}
