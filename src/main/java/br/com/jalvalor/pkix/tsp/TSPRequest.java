package br.com.jalvalor.pkix.tsp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.tsp.asn1.TimeStampReq;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509UnsupportedExtensionException;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
* Class representing a TimeStampRequest generated under RFC3161,
* see {@link TSPMessageImprint}, {@link TSPPolicy} and {@link RequestMessage};
 */
public class TSPRequest implements RequestMessage {
	/**
	 * Shared across all requests and created lazily on first nonce; the null check is not
	 * synchronised, so two threads may each create one.
	 */
	private static SecureRandom random;
	private int version=1; // defaults to TSA v1
	private TSPMessageImprint messageImprint;
	private TSPPolicy reqPolicy=null; 
	private BigInteger nonce=null;
	private boolean certReq=false;
	private X509Extensions extensions=null;


	/**
	 * Constructs a time stamp request for the given message imprint,
	 * accordingly to the {@link RequestMessage} interface.
	 *
	 * @param messageImprint the imprint structure
	 */
	public TSPRequest(TSPMessageImprint messageImprint) {
		this.messageImprint=messageImprint;
	}


	/**
	 * Decoding trusts the ASN.1 object; a missing required field surfaces as whatever its
	 * accessors throw.
	 */
	public TSPRequest(TimeStampReq target) throws TSPDecodingException {
		load(target);
	}

	/**
	 * Instantiate a time stamp request and parses it using DER encoding rules.
	 * The input should contain the encoded request only.
	 * 
	 * @param data the DER encoded request ASN.1 object.
	 * @throws TSPDecodingException if the input is not valid
	 */
	public TSPRequest(byte data[]) throws TSPDecodingException {
		TimeStampReq target = new TimeStampReq();

		try {
			target.decode(data);
		} catch (DecodingException e) {
			throw new TSPDecodingException(e);
		}
		
		load(target);
	}

	private void load(TimeStampReq target) throws TSPDecodingException {
		// Narrowed to int; a version outside the int range is truncated silently.
		version = target.getVersion().getValue().intValue();
		messageImprint = new TSPMessageImprint(target.getMessageImprint());


		if ( target.hasReqPolicy() )
			reqPolicy = new TSPPolicy(target.getReqPolicy());

		if ( target.hasNonce() )
			nonce=target.getNonce().getValue();

		// Read unconditionally, so the ASN.1 object must supply a value even when certReq was
		// absent in the encoding.
		certReq=target.getCertReq().getValue();

		if ( target.hasExtensions() ) {
			try {
				// The flag passed as true is handed to the extensions parser; unsupported
				// extensions are reported as decoding failures.
				this.extensions = new X509Extensions(target.getExtensions(), true);
			} catch (X509UnsupportedExtensionException e) {
				throw new TSPDecodingException(e);
			} catch (X509Exception e) {
				throw new TSPDecodingException(e);
			}
		}

	}
	
	/**
	 * Creates an equivalent ASN.1 representation for this request object.
	 * <p>
	 * This means creates a new ASN.1 time-stamp req and populate its 
	 * fields using their equivalent or instantiated objects;
	 * 
	 * @return a new {@link TimeStampReq} ASN.1 object
	 * @throws TSPEncodingException if extension objects could not be encoded
	 */
	public TimeStampReq getTimeStampReq() throws TSPEncodingException {
		
		TimeStampReq target = new TimeStampReq();

		target.setVersion(version);
		target.setMessageImprint(messageImprint.getMessageImprint());
			

		if ( hasReqPolicy() )
			target.setReqPolicy( reqPolicy.getTSAPolicyId() );
	
		if ( hasNonce() )
			target.setNonce( nonce );
		target.setCertReq(certReq);
		
		// An empty extensions object is treated as absent and is not encoded.
		if ( hasExtensions() ) {
			try {
				target.setExtensions(this.extensions.getASN1Extensions());
			} catch (X509Exception e) {
				throw new TSPEncodingException(e);
			}
		}


		return target;
	}


	@Override
	public byte [] getEncoded() throws TSPEncodingException {
		
		try {
			return getTimeStampReq().getBytes();
		} catch (EncodingException e) {
			throw new TSPEncodingException(e);
		}
	}

	
	/**
	 * @return true if this request was built with a policy mark
	 */
	public boolean hasReqPolicy() {
		return (reqPolicy != null);
	}

	/**
	 * Determine if a nonce exists for this request.
	 * @return true if a nonce has been assigned to this request.
	 */
	public boolean hasNonce() {
		return (nonce != null);
	}

	/**
	 * Determine if any extension attribute exists for this request.
	 * 
	 * @return true if a {@link X509Extensions} object holds at least one 
	 * 	extensions attribute. The extension objects can be accessed with
	 * 	{@link TSPRequest#getExtensions}.
	 */
	public boolean hasExtensions() {
		return  (extensions != null) && (extensions.size() > 0 );
	}

	/**
	 * Creates a new nonce value as an internal attribute.
	 * <p>
	 * One nonce may be assigned for this request.
	 * There is a internal attribute indicating if the request contains a nonce or not.
	 * 
	 * @throws TSPEnvironmentException if this algorithm was not found
	 */
	public void generateNonce() throws TSPEnvironmentException {
		try {
			// Only the first call picks the algorithm; a failure leaves random null so a later
			// call retries.
			if ( random == null )
				random = SecureRandom.getInstance(StringTable.get(78798));
		} catch (NoSuchAlgorithmException e) {
			throw new TSPEnvironmentException(e, StringTable.get(78807));
		}

		byte ndx[] = new byte[4];
		random.nextBytes(ndx);
		// The nonce is 64 bits: bits 0-31 random, 32-47 the low 16 bits of the clock, 48-63 the
		// low 16 bits of a runtime identity hash. Example: random bytes 01 02 03 04 give a low
		// word of 0x04030201.
		long now = System.currentTimeMillis();
		int  id = System.identityHashCode(Runtime.getRuntime());
		long nounce=0;
		
		// Each byte is masked with 0xFF to avoid sign extension, and the top one is widened to
		// long before shifting so bit 31 does not spread into the high word.
		nounce = nounce ^ (ndx[0] & 0xFF);
		nounce = nounce ^ ((ndx[1] & 0xFF) << 8);
		nounce = nounce ^ ((ndx[2] & 0xFF) << 16);
		nounce = nounce ^ ((long) (ndx[3] & 0xFF) << 24);
		nounce = nounce ^ ((now & 0xFFFF) << 32);
		nounce = nounce ^ ((long) (id & 0xFFFF) << 48);


		// The top bit can be set, so the nonce may be negative as a BigInteger.
		this.nonce=BigInteger.valueOf(nounce);
	}




	public int getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the internal messageImprint object
	 */
	public TSPMessageImprint getMessageImprint() {
		return messageImprint;
	}


	/**
	 * Retrieves the requested policy, if any.
	 * 
	 * @return an instance of a TSA Policy that must be used to generate 
	 * 	the result token for this request.  Return null when it was not
	 * 	specified or you should call {@link TSPRequest#hasReqPolicy}.
	 */
	public TSPPolicy getReqPolicy() {
		return reqPolicy;
	}

	/**
	 * @param reqPolicy the requested TSA policy, or null for none
	 */
	public void setReqPolicy(TSPPolicy reqPolicy) {
		this.reqPolicy = reqPolicy;
	}


	/**
	 * @return the nonce of this request, or null if none was set
	 */
	public BigInteger getNonce() {
		return nonce;
	}

	/**
	 * @param nonce the optional request identifier to set
	 */
	public void setNonce(BigInteger nonce) {
		this.nonce=nonce;
	}

	/**
	 * @return true if this request asks for the TSA certificate 
	 * 	to be included in the response.
	 */
	public boolean getCertReq() {
		return certReq;
	}
	/**
	 * @param certReq indicates whether the TSA certificate should be included in the response.
	 */
	public void setCertReq(boolean certReq) {
		this.certReq = certReq;
	}

	
	/**
	 * @return the optional extension attributes of this request
	 */
	public X509Extensions getExtensions() {
		return extensions;
	}
	/**
	 * @param extensions a set of the optional extension attributes for this request
	 * 	accordingly to their external specifications
	 */
	public void setExtensions(X509Extensions extensions) {
		this.extensions = extensions;
	}

	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		toString(out, "");
		return out.toString();
	}


	public void toString(StringBuffer out, String indent) {
		out.append(StringTable.get(78733));
		out.append(indent+StringTable.get(-31712)+version+StringTable.get(2032));
		out.append(indent+StringTable.get(78751));
		// Throws NullPointerException if no imprint was given, such as a request built with a null
		// imprint.
		messageImprint.toString(out, indent+StringTable.get(8593));
		out.append(StringTable.get(2032));

		if ( hasReqPolicy() ) {
			out.append(indent+StringTable.get(78768));
			reqPolicy.toString(out, indent+StringTable.get(8593));
			out.append(StringTable.get(2032));
		}

		if ( hasNonce() )
			out.append(indent+StringTable.get(78780)+nonce+StringTable.get(2032));

		out.append(indent+StringTable.get(78788)+certReq+StringTable.get(2032));

		if ( hasExtensions() ) { 
			out.append(indent+StringTable.get(19699));
			extensions.toString(out, indent+StringTable.get(8593));
			out.append(StringTable.get(2032));
		}

		out.append(indent+StringTable.get(74910));
	}




}
