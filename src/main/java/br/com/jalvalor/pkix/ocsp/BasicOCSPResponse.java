package br.com.jalvalor.pkix.ocsp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.ocsp.asn1.Certs;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.ocsp.asn1.ResponderID;
import br.com.jalvalor.pkix.ocsp.asn1.ResponseData;
import br.com.jalvalor.pkix.ocsp.asn1.Responses;
import br.com.jalvalor.pkix.ocsp.asn1.Signature;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509UnsupportedExtensionException;
import br.com.jalvalor.pkix.x509.extns.X509ExtensionObject;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This represents of a basic OCSP Response object. It implements from/to DER encoding, responses
 * signing and signature verification and can be used to create sign 
 * and verify response messages. <br/>
 * 
 * <pre>
 *     BasicOCSPResponse ::= SEQUENCE {
 *       tbsResponseData      ResponseData,
 *       signatureAlgorithm   AlgorithmIdentifier,
 *       signature            BIT STRING, 
 *       certs                [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL 
 *       }
 *     
 *     ResponseData ::= SEQUENCE {
 *           version              [0] EXPLICIT Version DEFAULT v1,
 *           responderID          ResponderID, 
 *           producedAt           GeneralizedTime,
 *           responses            SEQUENCE OF SingleResponse,
 *           responseExtensions   [1] EXPLICIT Extensions OPTIONAL }
 * 
 *     Version ::= INTEGER  { v1(0) }
 * 
 *     ResponderID ::= CHOICE {
 *        byName     [1] Name,
 *        byKey      [2] KeyHash }
 * 
 *     KeyHash ::= OCTET STRING
 * 
 *     SingleResponse ::= SEQUENCE {
 *           certID                       CertID,
 *           certStatus                   CertStatus,
 *           thisUpdate                   GeneralizedTime,
 *           nextUpdate         [0]       EXPLICIT GeneralizedTime OPTIONAL,
 *           singleExtensions   [1]       EXPLICIT Extensions OPTIONAL }
 * 
 * </pre>
 */
public class BasicOCSPResponse extends Response
{
	/** The value represents a by name responder id. */
	public static final int ID_BY_NAME = 0;
	/** The value represents a by key responder id. */
	public static final int ID_BY_KEY  = 1;
	
	//Response data
	private br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse asn1Response;
	private ResponseData        responseData;	
	private ResponderIdentifier responderId;
	private Date producedAt;
	
	/** The response signature. */
	private Signature           signature;
	/**
	 * Cached DER. It is reused by getInternalEncoded, and it is set only by decode or by the first
	 * lazy encode.
	 */
	private byte[] encoded;
	
	/** The response extensions. */
	private X509Extensions responseExtensions;
	
	/**
	 * Holds CertificateStatusResponse elements. A decoded response always has at least one; a
	 * response built locally may have none until addResponse is called.
	 */
	private ArrayList singleResponses;

	
	static {
		//Registering nonce extension
		X509ExtensionObject.register(OCSPNonceExtension.OID, OCSPNonceExtension.class);
		//registering "don't check revocation" extension
		X509ExtensionObject.register(OCSPNoCheckExtension.OID, OCSPNoCheckExtension.class);
		// Registration at class load lets the generic Response factory produce this type for the
		// basic response OID.
		CertificateStatusResponse.registerExtensions();
		Response.register(OCSPConstants.ID_PKIX_OCSP_BASIC.toString(), new BasicOCSPResponse());
    }

	/**
	 * Constructor that takes as input an OCSP basic response encoded data.
	 */
	public BasicOCSPResponse(byte[] encodedResponseDER) throws OCSPEncodingException
	{
		this();
		// decode replaces every field, so the no-argument constructor leaves nothing behind that
		// matters.
		decode(encodedResponseDER);
	}
	
	/**
	 * Constructor taking no arguments, it should be used when there is no response 
	 * data to be decoded, but creating the response data from scratch. 
	 */
	BasicOCSPResponse() {
	}
		
	public String getResponseType()
	{
		return OCSPConstants.ID_PKIX_OCSP_BASIC.toString();
	}
		
	public void decode(byte[] responseDER) throws OCSPEncodingException
	{
		br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse asn1Response = new br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse();
		try
		{
			asn1Response.decode(responseDER);
		}
		catch(DecodingException e)
		{
			throw new OCSPEncodingException(StringTable.get(-16184),e);
		}
		// The ASN.1 structure and the bytes are stored only after decodeBasicResponse succeeds. A
		// failed parse therefore does not leave a half-set encoding.
		decodeBasicResponse(asn1Response);
		this.asn1Response = asn1Response;
		encoded = responseDER;
	}
	

	protected byte[] getInternalEncoded() throws OCSPException, OCSPEncodingException 
	{
		// A null signature means the response is unsigned, or was changed after signing by
		// addResponse. It must not be encoded in that state.
		if(signature == null)
		{	
			//The response was not signed.
			throw new OCSPException(StringTable.get(-16255));
		}
		
		if(encoded == null)
		{
			// The ASN.1 structure is rebuilt from responseData and signature only when none exists
			// yet, which is the case after sign.
			if(asn1Response == null)
			{
				//We need to rebuild the asn1 basic response structure.
				br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse aux = 
					new br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse();
				aux.setTbsResponseData(responseData);
				aux.setSignatureAlgorithm(signature.getSignatureAlgorithm());
				aux.setSignature(signature.getSignature());
				if(signature.hasCerts())
				{
					aux.setCerts(signature.getCerts());
				}
				asn1Response = aux;
			}
			
			try
			{
				encoded = asn1Response.getBytes();
			}
			catch(EncodingException e)
			{
				throw new OCSPEncodingException(StringTable.get(-16222),e);
			}
		}
		return encoded;
	}
	
	public void decodeBasicResponse(br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse response) throws OCSPEncodingException
	{
		asn1Response = response;
		// This throws when there are no single responses, so responseData is assigned only for
		// valid data.
		processResponseData(response.getTbsResponseData());
		responseData = response.getTbsResponseData();
		//The signature informations.
		Signature fSignature = new Signature();
		fSignature.setSignatureAlgorithm(response.getSignatureAlgorithm());
		fSignature.setSignature(response.getSignature());
		if(response.hasCerts())
		{
			fSignature.setCerts(response.getCerts());
		}
		signature = fSignature;
	}
	
	
	private void processResponseData(ResponseData responseData) throws OCSPEncodingException
	{
		//The responder Id
		ResponderID responderID = responseData.getResponderID();
		// Choice index 0 is byName; any other value is treated as byKey.
		if(responderID.which() == ResponderID.BY_NAME_INDEX)
		{
			responderId = new ResponderName(responderID);
		}
		else
		{
			responderId = new ResponderKeyHash(responderID);
		}
		//The production date (different from generation!).
		this.producedAt = responseData.getProducedAt().getTime();

		//Getting the responses list. Treating the single responses
		br.com.jalvalor.pkix.ocsp.asn1.Responses singleResponses = responseData.getResponses();
		// A basic response with an empty responses list is rejected.
		if(singleResponses.size() == 0)
		{
		    //The response contains no single responses.
			throw new OCSPEncodingException(StringTable.get(-16494));
		}
		this.singleResponses= new ArrayList(singleResponses.size());
		for(int i=0; i < singleResponses.size(); i++)
		{
			CertificateStatusResponse certStatus = new CertificateStatusResponse(singleResponses.get(i));
			this.singleResponses.add(certStatus);
		}
		
		//Getting the extensions from the responseData section. 
		//They are only set when no unsupported extensions were found.
		if(responseData.hasResponseExtensions())
		{
			try{
				// If an unsupported extension is found, responseExtensions keeps its previous
				// value, which may be null. getResponseExtensions then returns an empty set.
				responseExtensions = new X509Extensions(responseData.getResponseExtensions(),true);
			}
			catch(X509UnsupportedExtensionException ueex)
			{
				//Do nothing.
			}
			catch(X509Exception iex)
			{
				throw new OCSPEncodingException(StringTable.get(-16452)); 
			}
		}
		else
		{
			// An explicitly empty set lets callers skip null checks when no extensions were
			// decoded.
			responseExtensions = new X509Extensions(0); //empty.
		}
	}
	
	/** 
	 * Gets the response extensions. If this response was decoded from a DER 
	 * message then these are the extensions present in the respective
	 * section inside the message. An empty set is created when none is present.
	 * 
	 * @return The response extensions.
	 */
	public X509Extensions getResponseExtensions()
	{
		if(responseExtensions == null)
		{
			responseExtensions = new X509Extensions();
		}
		return responseExtensions;
	}

	public void sign(X509Certificate signerCert, SignatureDefinitions sigDefinition)
		throws InvalidKeyException, NoSuchAlgorithmException,
		NoSuchProviderException, SignatureException,
		OCSPException, OCSPEncodingException, CertificateExpiredException, 
		CertificateNotYetValidException
	{
		// When no responder id type is given, the by-name form is used.
		sign(signerCert, sigDefinition, ID_BY_NAME);
	}
		
	/** 
	 * Signs this response with the specified signing object. This method will try to 
	 * create a suitable certificate in case the certificate is not a X509CertificateImpl.<br/> 
	 *  
	 * @param signerCert The certificate to sign this response with.
	 * @param sigDefinition  The signing data.
	 * @param type Indicates the type of responder id used: by name or by key.
	 */
	public void sign(X509Certificate signerCert, SignatureDefinitions sigDefinition, int type) 
		throws OCSPException, OCSPEncodingException, NoSuchAlgorithmException, 
		       NoSuchProviderException, InvalidKeyException, SignatureException, 
			   CertificateExpiredException, CertificateNotYetValidException
	{
		if(signerCert == null || sigDefinition == null ||
				(type != ID_BY_KEY && type != ID_BY_NAME))
		{
			throw new IllegalArgumentException(StringTable.get(-17173));
		}
		//From this point there should be something on the response cache 
		if(singleResponses == null || singleResponses.size() == 0)
		{
			throw new OCSPException(StringTable.get(-17153));
		}
		//Better to use this type of certificate. 
		//There are some methods required.
		if(!(signerCert instanceof X509CertificateImpl))
		{
			try {
				signerCert = new X509CertificateImpl(signerCert);
			} catch (X509Exception e) {
				throw new OCSPException(StringTable.get(-17111),e);
			}
		}
		/* When key usage is present, the signing certificate must allow digital signatures.*/
		X509KeyUsageExtension kue = (X509KeyUsageExtension)
			((X509CertificateImpl)signerCert).getExtensions().getExtension(X509KeyUsageExtension.OID);
		// A key usage extension that is absent does not block signing. If it is present, it must
		// include digitalSignature.
		if(kue != null && !kue.isDigitalSignature())
		{
			throw new OCSPException(StringTable.get(-17081));	
		}
		((X509CertificateImpl)signerCert).checkValidity();
		
		//Building the tbs response data!
		br.com.jalvalor.pkix.ocsp.asn1.ResponseData asnResponseData = buildResponseData((X509CertificateImpl)signerCert, type);		
		
		//Encoding it:
		byte[] tbsData = null;
		try
		{
			// These exact bytes are what get signed. verify re-encodes responseData, so the
			// encoding must be deterministic for verification to pass.
			tbsData = asnResponseData.getBytes();
		}
		catch(EncodingException eex)
		{
			throw new OCSPEncodingException(StringTable.get(-17669),eex);
		}
		
		// responseData is stored before signing. If signing then throws, the new data is kept
		// while signature still holds the earlier value.
		responseData = asnResponseData;
	
		Signature signature;
		String provName = sigDefinition.getProviderName();
		java.security.Signature sigHelper;
		if(provName != null)
		{
			sigHelper =  CryptoFactory.getFactory().createSignature(sigDefinition.getSigningAlgorithmName(), provName);
		}
		else
		{
			sigHelper =  CryptoFactory.getFactory().createSignature(sigDefinition.getSigningAlgorithmName());
		}		
		sigHelper.initSign(sigDefinition.getPrivateKey());
		sigHelper.update(tbsData);
		byte[] dSign = sigHelper.sign();
		
		//The signature datum
		signature = new Signature();
		signature.setSignature(new CommomBitString(dSign));
		signature.setSignatureAlgorithm(sigDefinition.getSigningAlgorithmOID());
		// The ASN.1 structure and the cached bytes are cleared here, so getInternalEncoded
		// rebuilds the encoding from the new data and signature.
		this.signature = signature;
		asn1Response = null;
		encoded = null;

		//Collecting the certs
		X509Certificate[] certs = sigDefinition.getCertificates();
		
		// Null entries, and certificates that cannot be converted, are skipped without error.
		if(certs != null && certs.length > 0)
		{
			br.com.jalvalor.pkix.ocsp.asn1.Certs asnCerts = new Certs();
			for(int i=0; i < certs.length; i++)
			{
				if(certs[i] != null)
				{
					if(!(certs[i] instanceof X509CertificateImpl))
					{
						try {
							certs[i] = new X509CertificateImpl(certs[i]);
						} catch (X509Exception iex) {
							continue;
						}
					}
					try {
						asnCerts.add(((X509CertificateImpl)certs[i]).getASN1Certificate());
					} catch(X509Exception iex)	{}			
				}
			}
			signature.setCerts(asnCerts);
		}		
	}

	/** 
	 * Gets the certificates included with the response signature.
	 *    
	 * @return The signing certificates.
	 */
	public X509Certificate[] getSignerCerts() throws X509Exception
	{
		X509Certificate[] certs = new X509Certificate[0];
		// Returns an empty array, never null, when no certificates are attached.
		if(signature != null && signature.hasCerts())
		{
			int size = signature.getCerts().size();
			if(size > 0)
			{
				certs = new X509Certificate[size];
				for( int i =0; i < size; i++)
				{
					certs[i] = new X509CertificateImpl(signature.getCerts().get(i)); 
				}
			}	
		}		
		return certs;
	}
	
	
	public boolean verify(X509Certificate signerCert) throws OCSPEncodingException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, NoSuchProviderException
	{
		// There is nothing to verify until decode or sign has set responseData.
		if(responseData == null)
			throw new IllegalStateException(StringTable.get(-17697));
		
		byte[] data = null;
		try
		{
			data = responseData.getBytes();
		}
		catch(EncodingException eex)
		{
			throw new OCSPEncodingException(StringTable.get(-17669),eex);
		}	
		
		String fSigAlgName;
		//The signature algorithm
		fSigAlgName = AlgorithmMap.getInstance().getAlgorithm(signature.getSignatureAlgorithm()); 
		// The provider name comes from the string table, not from sigDefinition.
		java.security.Signature sigObj = CryptoFactory.getFactory().createSignature(fSigAlgName,StringTable.get(-28461));
		sigObj.initVerify(signerCert.getPublicKey());
		sigObj.update(data);
		return sigObj.verify(signature.getSignature().getContent());
	}
	
	/**
	 * Creates a ASN.1 response data structure from the data registered on the 
	 * basic response. 
	 *  
	 * @param signer The signing certificate.
	 * @param type The type of responder id: by name or by key.
	 * @return The response data structure.
	 * @throws NoSuchAlgorithmException
	 * @throws OCSPEncodingException
	 * @throws OCSPException
	 */
	private br.com.jalvalor.pkix.ocsp.asn1.ResponseData buildResponseData(X509CertificateImpl signer, int type) 
		throws NoSuchAlgorithmException, OCSPEncodingException, OCSPException
	{
		ResponseData asnResponseData = new ResponseData();
		ResponderIdentifier responderId = null;
		//Setting the responder id
		if(type == ID_BY_NAME)
		{
			responderId = new ResponderName(signer.getSubject());
		}		
		else
		{
			responderId = new ResponderKeyHash(signer);
		}
		//Adding the responder id to the basic response.
		asnResponseData.setResponderID(responderId.getResponderID());
		this.responderId = responderId;

		//Adding the responses
		Responses responses = new Responses();
		for(int i=0; i < singleResponses.size(); i++)
		{
			try {
				responses.add(((CertificateStatusResponse)singleResponses.get(i)).getSingleResponse());
			} catch (X509Exception e) {
				throw new OCSPEncodingException(StringTable.get(-16883),e);
			}
		}
		asnResponseData.setResponses(responses);
		
		//responseExtensions
		if(responseExtensions != null && responseExtensions.size() > 0)
		{
			try
			{
				asnResponseData.setResponseExtensions(responseExtensions.getASN1Extensions());
			}
			catch(X509Exception xex)
			{
				throw new OCSPEncodingException(StringTable.get(-16835),xex);
			}
		}
		
		//the produced date, which is the moment the signature of the response is made.
		asnResponseData.setProducedAt(new ASN1GeneralizedTime(new Date()));
		// producedAt is taken back from the ASN.1 time, so the cached field matches the encoded
		// value.
		producedAt = asnResponseData.getProducedAt().getTime();
		
		return asnResponseData;
	}
	/**
	 * 
	 * @return The array list of response to the cert statuses declared in the request. 
	 */
	public List getResponses()
	{
		if(singleResponses != null)
		{
			// The caller receives a copy, so changing the list does not change the response.
			return new ArrayList(singleResponses);
		}
		return new ArrayList(1);
	}
	
	/**
	 * @return The date of production of this response.
	 */
	public Date getProducedAt()
	{
		return producedAt;
	}
	
	/** 
	 * Gets the responder ID. This can be either an instance of ResponderName or ResponderKeyHash. 
	 * @return The responder ID.
	 */
	public ResponderIdentifier getResponderID()
	{
		return responderId;
	}
	
	public void toString(StringBuffer buf, String indent, String ind)
	{		
		buf.append(indent).append(StringTable.get(-17867));
		responderId.toString(buf, indent+ind, ind);
		
		buf.append(indent).append(ind).append(StringTable.get(-17843)).append(producedAt).append(StringTable.get(2032));
		if(singleResponses != null)
		{
			buf.append(indent).append(ind).append(StringTable.get(-17829));
			for(int i=0; i < singleResponses.size(); i++)
			{
				((CertificateStatusResponse)singleResponses.get(i)).toString(buf, indent+ind+ind, ind);
			}
		}
		if(responseExtensions != null && responseExtensions.size() > 0)
		{
			responseExtensions.toString(buf, indent+ind);
		}
		
		buf.append(indent).append(ind).append(StringTable.get(-17816))
			.append(AlgorithmMap.getInstance().getAlgorithm(signature.getSignatureAlgorithm().getAlgorithm().toString())).append(StringTable.get(2032));
		buf.append(indent).append(ind).append(StringTable.get(-17795));
		Tools.toHex(buf, indent+ind+ind, signature.getSignature().getContent());
		buf.append(StringTable.get(2032));
		
		X509Certificate[] certs = null;
		try {
			certs = getSignerCerts();
		} catch (X509Exception e) {}
		if(certs != null && certs.length > 0)
		{
			buf.append(indent).append(ind).append(StringTable.get(-17781));
			for(int i=0; i < certs.length; i++)
			{
				buf.append(indent).append(ind).append(certs[i].toString());
			}
		}
	}
	
	/**
	 * Adds the response to the certificate in the status response structure to the response cache.
	 * @param sResponse The response to the certificate. 
	 */
	public void addResponse(CertificateStatusResponse sResponse)
	{		
		if(sResponse != null)
		{
			if(singleResponses == null)
			{
				singleResponses = new ArrayList(2);
			}
			singleResponses.add(sResponse);
			// Clearing signature forces a new sign before the response can be encoded, because the
			// signed data is now stale.
			signature =  null; //this will indicate that the response must be resigned
		}
		
	}
	
	public br.com.jalvalor.pkix.ocsp.asn1.BasicOCSPResponse getASN1BasicResponse()
	{
		return asn1Response;
	}

	/** 
	 * Checks whether this response holds a status for the given certificate.
	 */
	public boolean containResponseTo(X509CertificateImpl cert)
	{
		boolean ret = false;
		if(singleResponses != null)
		{
			for(int i=0; i<singleResponses.size();i++)
			{
				if(((CertificateStatusResponse)singleResponses.get(i)).getCertID().identify(cert))
				{
					// Stops at the first single response whose certID matches the certificate.
					return true;
				}
			}
		}	
		return ret;	
	}	
	
}
