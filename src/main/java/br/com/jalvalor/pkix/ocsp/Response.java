/*
 * Base for OCSP response types, backed by a static registry that maps a response-type OID string
 * to a class name so a decoder can create an instance by type. Encoding wraps the subclass's type
 * and internal encoding in ResponseBytes. Decoding checks that the wrapper's type matches this
 * instance, then passes the inner bytes to the subclass. The basic response type is registered
 * when the class loads.
 */
package br.com.jalvalor.pkix.ocsp;

import Strings.StringDecoder;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.ocsp.asn1.OCSPConstants;
import br.com.jalvalor.pkix.ocsp.asn1.ResponseBytes;

import java.util.HashMap;
import java.util.Set;

public abstract class Response {

  private static HashMap registry = new HashMap();

  static {
	register(OCSPConstants.ID_PKIX_OCSP_BASIC.toString(), new BasicOCSPResponse());
  }

    /**
     * Registers a response type. The class of the given instance is
     * instantiated when a response of this type is decoded.
     *
     * @param oid is the object identifier of the response type.
     * @param object is an instance of the response class which represents
     *    this response type.
     */
  public static void register(String oid, Response object) {
	if (object != null) {
	  // Only the class name is stored, so a later call with the same OID replaces the earlier
	  // entry, and the instance passed in is not kept.
	  registry.put(oid, object.getClass().getName());
	}
  }

	/**
	 * The key set of the shared static registry is returned, so it is the same for every instance.
	 */
	public Set getRegisteredResponseTypes() {
	  return registry.keySet();
	}

	/**
	 * Returns null when the OID is not registered or the class cannot be created through a
	 * no-argument constructor; each call creates a new instance.
	 */
	public static final Response createReponseByType(String oid) {

   	 Response obj = null;
   	 String className = (String) registry.get(oid);
   	 if(className != null) {
   	   try{
   	     obj = (Response) Class.forName(className).newInstance();
   	   }catch(Exception e){
   	     // Ignored, null is returned
   	   }
   	 }
   	 return obj;
    }



	public ResponseBytes getASN1Response() throws OCSPException, OCSPEncodingException {

	  ResponseBytes result = new ResponseBytes();
	  result.setResponseType(this.getResponseType());
	  // The subclass supplies both the type OID and the type-specific body.
	  result.setResponse(this.getInternalEncoded());

	  return result;
	}

	public final byte[] getEncoded() throws OCSPEncodingException, OCSPException {
	  byte[] result = null;
	  ResponseBytes bytes = getASN1Response();
	  try {
		result = bytes.getBytes();
	  } catch (EncodingException ee) {
		throw new OCSPEncodingException(StringDecoder.decode(180393), ee);
	  }

	  return result;
	}


	public final void decode(ResponseBytes responseBytes)
	             throws UnknownResponseTypeException, OCSPEncodingException {

	  if (responseBytes == null) {
		throw new IllegalArgumentException(StringDecoder.decode(180196));
	  }

	  // The OID's string form must equal getResponseType exactly, so subclasses should return the
	  // same text that OID.toString produces.
	  if (!responseBytes.getResponseType().toString().equals(this.getResponseType())) {
		throw new UnknownResponseTypeException(StringDecoder.decode(180225) +
			this.getResponseType());
	  }

	  // Only the inner octets reach the subclass, without the type wrapper.
	  this.decode(responseBytes.getResponse().getByteArray());
	}


	public abstract String getResponseType();

	protected abstract void decode(byte[] eoded) throws OCSPEncodingException;

	protected abstract byte[] getInternalEncoded() throws OCSPException, OCSPEncodingException;

	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		// Rendering starts at an empty indent, and nested parts add one unit per level.
		this.toString(strBuffer, "", StringDecoder.decode(16049));
		return strBuffer.toString();
	}

	public abstract void toString(StringBuffer strBuffer, String indent, String indentUnit);


}
