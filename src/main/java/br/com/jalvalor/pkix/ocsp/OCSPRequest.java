package br.com.jalvalor.pkix.ocsp;

import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkix.PKIXCertificate;
import br.com.jalvalor.pkix.attrcert2.PKIXAttributeCertificate;
import br.com.jalvalor.pkix.ocsp.asn1.Certs;
import br.com.jalvalor.pkix.ocsp.asn1.RequestList;
import br.com.jalvalor.pkix.ocsp.asn1.Signature;
import br.com.jalvalor.pkix.ocsp.asn1.TBSRequest;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.X509UnsupportedExtensionException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the standard OCSP Request.
 */
public class OCSPRequest
{
	// CONSTANTS AND ATTRIBUTES

	private br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest	asn1Request;
	private TBSRequest							tbsRequest;
	private Signature							optionalSignature;
	private byte []								encoded;

	/**
	 * Requestor name.
	 */
	private X509Principal						requestorName;
	
	/**
	 * Extended parameters.
	 */
	private X509Extensions						extensions = new X509Extensions();;
	
	/**
	 * List of requests made
	 */
	private ArrayList							certificateRequests = new ArrayList();

	static {
		X509ExtensionObject.register(OCSPNonceExtension.OID, OCSPNonceExtension.class);
		X509ExtensionObject.register(OCSPAcceptableResponsesExtension.OID, OCSPAcceptableResponsesExtension.class);

		// This repeats the registration at line 133 with the same OID and class.
		X509ExtensionObject.register(OCSPNonceExtension.OID, OCSPNonceExtension.class);
		CertificateStatusRequest.registerExtensions();
	}
	
	/**
	 * Default Constructor
	 */
	public OCSPRequest()
	{
		
	}

	/**
	 * Reads and verifies an encoded OCSP Request.
	 * @param encoded The encoded OCSP request data.
	 * @throws OCSPException If the decoder failed.
	 * @throws OCSPEncodingException If invalid DER value found in encoding data.
	 */
	public OCSPRequest (byte[] encoded) throws OCSPException, OCSPEncodingException
	{
		this();
		decode(encoded);
	}

	/**
	 * The raw bytes are kept as given, so getEncoded later returns exactly what was decoded rather
	 * than a re-encoding.
	 */
	private void decode (byte[] encoded) throws OCSPException, OCSPEncodingException
	{
		br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest ocspRequest = new br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest();
		try
			{
				ocspRequest.decode(encoded);
			}
		catch (DecodingException e)
			{
				throw new OCSPException(StringDecoder.StringTable.getString(-14277), e);
			}
		this.encoded = encoded;
		this.initFromAsn1(ocspRequest);
	}
	
	private void initFromAsn1(br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest ocspRequest) throws OCSPException, OCSPEncodingException
	{
		this.asn1Request = ocspRequest;
		this.decodeTbsRequest(this.asn1Request.getTbsRequest());

		//loads the optional signature if it exists.
		if (ocspRequest.hasOptionalSignature())
		{
			// A signed request must carry a requestor name; decodeTbsRequest has already set it by
			// this point.
			if (requestorName == null)
				throw new OCSPException(StringDecoder.StringTable.getString(-14249));
			optionalSignature = ocspRequest.getOptionalSignature();
		}
	}

	/**
	 * Obtains a list of X509Certificate objects if the Request was signed.
	 * @return A list of X509Certificate objects, empty if there are none.
	 * @throws X509Exception If an error occurs processing the X509 Certificate.
	 */
	public List getSignerCerts() throws X509Exception
	{
		List certs = new ArrayList();

		if (optionalSignature != null && optionalSignature.hasCerts())
		{
			// Each certificate is wrapped in an X509CertificateImpl; a conversion failure aborts
			// the whole list with X509Exception.
			int certsSize = optionalSignature.getCerts().size();
			if (certsSize > 0)
			{
				for (int i=0; i<certsSize; i++)
					certs.add(new X509CertificateImpl(optionalSignature.getCerts().get(i)));
			}
		}
		return certs;
	}

	/**
	 * Verify the signature of the request. 
	 * Good to check integrity issues only. 
	 * Can't be used to verify the request originator.
	 * @param certificateSigner The certificate
	 * @throws OCSPEncodingException Error using the encoded request data.
	 * @throws NoSuchAlgorithmException General error java.security.Signature.getInstance.
	 * @throws InvalidKeyException If invalid certificate Public key is encounter.
	 * @throws SignatureException If the signature could not be processed.
	 */
	public void verify(X509Certificate certificateSigner)
		throws OCSPEncodingException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		// Requires a prior signature from decode or sign; optionalSignature is read without a null
		// check.
		java.security.Signature	signature = null;
		byte []	tbsRequestEncoded = null;
		String							signAlgName;
		
		//encodes the TBS request and maps the signature algorithm OID to its name
		try
			{
				// Verifies against the re-encoded cached TBSRequest, so a changed requestor name
				// or extension list after decode or sign is not seen.
				tbsRequestEncoded = buildTbsRequest().getBytes();
			}
		catch (EncodingException e)
			{
				throw new OCSPEncodingException(StringDecoder.StringTable.getString(-14577), e);
			}
		signAlgName = AlgorithmMap.getInstance().getAlgorithm(this.optionalSignature.getSignatureAlgorithm());

		//initializes the signature and verifies it.
		signature = CryptoFactory.getFactory().createSignature(signAlgName);
		signature.initVerify(certificateSigner.getPublicKey());
		signature.update(tbsRequestEncoded);
		signature.verify(this.optionalSignature.getSignature().getContent());
	}

	/**
	 * Fills requestorName, the request list and extensions from the decoded structure; requests
	 * are appended to any already added.
	 */
	private void decodeTbsRequest(TBSRequest tbsRequest) throws OCSPException, OCSPEncodingException
	{
		// requestor name
		this.tbsRequest = tbsRequest;
		if (tbsRequest.hasRequestorName())
			{
				try
					{
						requestorName = new X509Principal(tbsRequest.getRequestorName().getDirectoryName());
					}
				catch (X509Exception e)
					{
						throw new OCSPEncodingException(StringDecoder.StringTable.getString(-14185), e);
					}
			}

		// cert status requests
		RequestList requests = tbsRequest.getRequestList();
		if (requests.size() > 0)
		{
			for (int i=0; i < requests.size(); i++)
			{
				certificateRequests.add (new CertificateStatusRequest(requests.get(i)));
			}
		}
		
		if (tbsRequest.hasRequestExtensions())
		{
			// extensions
			try
				{
					// The second argument is passed as true; an X509UnsupportedExtensionException
					// is swallowed and the previous extensions stay in place.
					extensions = new X509Extensions(tbsRequest.getRequestExtensions(), true);
				}
			catch (X509UnsupportedExtensionException e)
				{
				}
			catch (X509Exception e)
				{
					throw new OCSPEncodingException(StringDecoder.StringTable.getString(-14150), e);
				}
			// Verify if there is some unknown critical extensions. If there is then will be generated an OCSPException to indicate this fact.
			if (extensions.getUnsupportedCriticalExtensions().size() > 0)
				throw new OCSPException(StringDecoder.StringTable.getString(-14108));
		}
	}
	
	/**
	 * Get the encoded data of the on-line request.
	 * @return The encoded data.
	 * @throws OCSPEncodingException If the ASN1 encode operation failed. 
	 */
	public byte[] getEncoded() throws OCSPEncodingException
	{
		// Encoding is cached after the first call, so changes made afterwards do not appear in the
		// returned bytes.
		if (encoded == null)
		{
			br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest ocspRequest = buildAsn1Request();

			try
				{
					encoded = ocspRequest.getBytes();
				}
			catch (EncodingException e)
				{
					throw new OCSPEncodingException(StringDecoder.StringTable.getString(-14487), e);
				}
		}
		return encoded;
	}

	/**
	 * Obtains a list of the standard X509 Extensions
	 * @return the list of the standard X509 Extensions.
	 */
	public X509Extensions getExtensions()
	{
		return extensions;
	}

	/**
	 * Sets the Requestor Name.
	 * @param requestorName X509Principal RequestorName.
	 */
	public void setRequestorName(X509Principal requestorName)
	{
		this.requestorName = requestorName;
	}

	/**
	 * Obtains the Requestor Name.
	 * @return  X509Principal the Requestor Name or null.
	 */
	public X509Principal getRequestorName()
	{
		return requestorName;
	}

	private br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest buildAsn1Request() throws OCSPEncodingException
	{
		// The ASN.1 request is built once and reused; a signature added after this call is not
		// included.
		if (this.asn1Request == null)
		{
			br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest ocspRequest = new br.com.jalvalor.pkix.ocsp.asn1.OCSPRequest();
	
			ocspRequest.setTbsRequest(buildTbsRequest());
			if (optionalSignature != null)
				ocspRequest.setOptionalSignature(optionalSignature);
	
			this.asn1Request = ocspRequest;
		}
		return this.asn1Request;
	}

	/**
	 * Obtains the current TBSRequest, building it if needed.
	 * @return The current TBSRequest.
	 * @throws OCSPEncodingException General ASN encoding failure.
	 */
	private TBSRequest buildTbsRequest() throws OCSPEncodingException
	{
		// The TBSRequest is cached, so the bytes signed, verified and encoded all come from one
		// snapshot; later additions of requests, names or extensions are ignored once it exists.
		if (this.tbsRequest == null)
		{
			TBSRequest tbsRequest = new TBSRequest();
			// requestor name
			if (requestorName != null)
			{
				GeneralName name = new GeneralName();
				name.setDirectoryName(requestorName.getX509Name());
				tbsRequest.setRequestorName(name);
			}
			//request list
			if (certificateRequests.size() > 0)
			{
				RequestList reqList = new RequestList();
				int i = 0;
				while (i < certificateRequests.size())
				{
					reqList.add(((CertificateStatusRequest)certificateRequests.get(i)).getRequest());
					i++;
				}
				tbsRequest.setRequestList(reqList);
			}
			// Only non-critical extensions are written into the request; critical ones are left
			// out of the encoding.
			X509Extensions ext = this.extensions.getNonCritical();
			//request extensions
			if (ext.size() > 0)
			{
				try
					{
						tbsRequest.setRequestExtensions(ext.getASN1Extensions());
					}
				catch (X509Exception e)
					{
						throw new OCSPEncodingException(StringDecoder.StringTable.getString(-14526), e);
					}
			}
	
			this.tbsRequest = tbsRequest;
		}
		return this.tbsRequest;
	}

	/**
	 * Signs the on-line Requets.
	 * <p>
	 * It uses the data contained into the <code>SignatureDefinitions</code> class to sign this request.
	 * @param sigDef Signature Definitions.
	 * @throws OCSPException Internal processing error.
	 * @throws OCSPEncodingException If some ASN.1 encode operation fails. 
	 * @throws NoSuchAlgorithmException General error with java.security.Signature.
	 */

	public void sign(SignatureDefinitions sigDef)
			throws OCSPException, OCSPEncodingException, NoSuchAlgorithmException,
					NoSuchProviderException, InvalidKeyException, SignatureException
	{
		if (sigDef == null)
			throw new IllegalArgumentException(StringDecoder.StringTable.getString(-14665));

		//checking: requestor name
		if (getRequestorName() == null)
			throw new OCSPException(StringDecoder.StringTable.getString(-14627));

		byte []	tbsRequestEncoded		= null;
		java.security.Signature engine	= null;

		try
			{
				tbsRequestEncoded = buildTbsRequest().getBytes();
			}
		catch (EncodingException e)
			{
				throw new OCSPEncodingException(StringDecoder.StringTable.getString(-14577), e);
			}

		String providerName = sigDef.getProviderName();
		// A null provider name falls back to the factory's default provider.
		if (providerName != null)
			engine = CryptoFactory.getFactory().createSignature(sigDef.getSigningAlgorithmName(), providerName);
		else
			engine = CryptoFactory.getFactory().createSignature(sigDef.getSigningAlgorithmName());

		engine.initSign(sigDef.getPrivateKey());
		engine.update(tbsRequestEncoded);

		byte []			signature		= engine.sign();
		Signature signature2	= new Signature();

		signature2.setSignature(new CommomBitString(signature));
		signature2.setSignatureAlgorithm(sigDef.getSigningAlgorithmOID());

		//Encodes the Certs
		X509Certificate []	responderCerts = sigDef.getCertificates();
		if (responderCerts != null && responderCerts.length > 0)
		{
			Certs _certs = new Certs();
			for (int i = 0; i < responderCerts.length; i++)
			{
				//Encodes Certs if the information was filled up
				if (responderCerts[i] != null)
				{
					// Certificates of other types are converted first; any that fail to convert or
					// encode are skipped silently.
					if (!(responderCerts[i] instanceof X509CertificateImpl))
					{
						try
							{
								responderCerts[i] = new X509CertificateImpl(responderCerts[i]);
							}
						catch (X509Exception e)
							{
								continue;
							}
					}
					try
						{
							_certs.add(((X509CertificateImpl)responderCerts[i]).getASN1Certificate());
						}
					catch (X509Exception e)
						{
							continue;
						}
				}
			}
			signature2.setCerts(_certs);
		}
		// The new signature is stored last, so a failure above leaves the request unsigned.
		optionalSignature = signature2;
	}

	/**
	 * Accepts a Certificate and its issuer; this overload adds no request.
	 * @param	cert 			the Certificate
	 * @param	issuer 			the X509Certificate of the issuer
	 */

	public void addCertificateToCheck(PKIXCertificate cert, X509Certificate issuer)
			throws NoSuchAlgorithmException, IllegalArgumentException
	{
	}
	
	/**
	 * Adds a Certificate to the list of Certificates that will be verified  by the on-line service. 
	 * Nothing is added if either parameter is null.
	 * <p>
	 * @param	crt 			the Attribute Certificate to be verified or null
	 * @param	issuer 			the X509Certificate of the Certificate to be verified or null
	 * @throws NoSuchAlgorithmException if the Digest algorithm is not supported during Hash of Issuer Certificate Name and Key.
	 */

	public void addCertificateToCheck(PKIXAttributeCertificate crt, X509Certificate issuer)
			throws NoSuchAlgorithmException, IllegalArgumentException
	{
		if (crt == null || issuer == null) return;

			// The request is built from the attribute certificate and its issuer; digest failures
			// surface as NoSuchAlgorithmException.
			addCertificateToCheck(new CertificateStatusRequest(crt, issuer));
	}
	
	public void addCertificateToCheck(CertificateStatusRequest certReq)
	{
		if (certReq != null)
			certificateRequests.add(certReq);
	}

	/**
	 * Obtains a list of all Requests made.
	 * @return A list of <code>CertificateStatusRequest</code>objects.
	 */
	public List getRequests()
	{
		// Returns a new list so callers cannot change the internal request list.
		ArrayList list = new ArrayList(); 

		if (certificateRequests.size() > 0)
		{
			list.addAll(certificateRequests);
		}
		return list;
	}

	public int getVersion()
	{
		return TBSRequest.VERSION_DEFAULT.getValue().intValue();
	}
	
	/** Prints the object values (unless all bytes are printed) - used for debugging.
	 * @return the String
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		toString(sb, "", StringDecoder.StringTable.getString(5110));
		return sb.toString();
	}
	
	/** Prints the object values (unless all bytes are printed) - used for debugging.
	 * @param sb StringBuffer
	 * @param tab String
	 * @param t String
	 */
	public void toString(StringBuffer sb, String tab, String t)
	{
		int i;
		
		sb.append(StringDecoder.StringTable.getString(2032));
		sb.append(tab).append(StringDecoder.StringTable.getString(-14961));
		
		if (requestorName != null)
			sb.append(tab).append(t).append(StringDecoder.StringTable.getString(-14944)).append(requestorName);
			
		sb.append(tab).append(t).append(StringDecoder.StringTable.getString(-14928));
		for (i =0; i < certificateRequests.size(); i++)
			((CertificateStatusRequest)certificateRequests.get(i)).toString(sb, tab + t, t);
		
		if (extensions != null && extensions.size() > 0)
			extensions.toString(sb, tab + t + t);
		
		if (optionalSignature != null)
		{
			sb.append(tab).append(t).append(StringDecoder.StringTable.getString(-14916));
			sb.append(tab).append(t).append(t).append(StringDecoder.StringTable.getString(-14903)).append(AlgorithmMap.getInstance().getAlgorithm(optionalSignature.getSignatureAlgorithm().getAlgorithm().toString())).append(StringDecoder.StringTable.getString(2032));
			sb.append(tab).append(t).append(t).append(StringDecoder.StringTable.getString(-17795));
			br.com.jalvalor.misc.Tools.toHex(sb, tab + t + t + t, optionalSignature.getSignature().getContent());
			sb.append(StringDecoder.StringTable.getString(2032));
			List certs = null;
			try
				{
					certs = this.getSignerCerts();
				}
			catch (X509Exception e)
				{
				}
			if (certs != null && certs.size() > 0)
			{
				sb.append(tab).append(t).append(t).append(StringDecoder.StringTable.getString(-17781));
				int i2 = 0;
				while (i2 < certs.size())
				{
					sb.append(tab).append(t).append(t).append(certs.get(i2).toString());
					i2++;
				}
			}
		}
		sb.append(t).append(StringDecoder.StringTable.getString(-31605));
	}
	
	public void addCertificateToCheck(PKIXCertificate cert, X509CertificateImpl issuer, AlgorithmIdentifier alg)
			throws NoSuchAlgorithmException, IllegalArgumentException
	{
		// Null arguments add nothing; a certificate that is neither an X509CertificateImpl nor a
		// PKIXAttributeCertificate is ignored.
		if (cert == null || issuer == null) return;
		if (cert != null && issuer != null)
		{
			if (cert instanceof X509CertificateImpl)
			{
				addCertificateToCheck(new CertificateStatusRequest((X509CertificateImpl)cert, issuer, alg));
			}
			else if (cert instanceof PKIXAttributeCertificate)
			{
				addCertificateToCheck(new CertificateStatusRequest((PKIXAttributeCertificate)cert, issuer, alg));
			}
		}
	}
}
