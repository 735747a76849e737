package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs12.asn1.MacData;
import br.com.jalvalor.pkcs.pkcs12.asn1.PFX;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentInfo;

import org.apache.log4j.Category;

/**
 * Represents a PFX compiant object, also known as .p12 - pkcs12 compiant
 * 
 * 
 * PKCS#12 PFX creation and recreation with a PFXMessage object;
 * 
 * Any decoded p12 object will have a Authenticated Message field as a Signed or Unsigned
 * (Mac only) p7Data object;
 */
public class PFXMessage {
	/** log system */
	private static final Category log = Category.getInstance(PFXMessage.class.getName());

	
	/** PKCS#12 version */
	private int version = 3;

	/** The only p7Data object */
	private AuthenticatedMessage authMessage;
	
	
	/**
	 * Create the PFXMessage by a decoded PFX object.
	 * 
	 * @param pfx the PFX object
	 * @throws PKCS12Exception on error
	 * */
	public PFXMessage(PFX pfx) throws PKCS12Exception {
		load(pfx);
	}

	/**
	 * Create the PFXMessage by decoding the bytes.
	 * 
	 * @param pfx the pkcs#12 pfx
	 * @throws PKCS12Exception on error
	 * */
	public PFXMessage(byte[] pfx) throws PKCS12Exception {
		// Decoding happens before delegation, so malformed bytes fail with a PKCS12Exception
		// before any field is set.
		this(decode(pfx));
	}

	/**
	 * Create the PFXMessage by an AuthenticatedMessage (signed/mac) object .
	 * 
	 * @param message the signed or mac authenticated object
	 */
	public PFXMessage(AuthenticatedMessage message) {
		// The version stays at its default of 3 here.
		this.authMessage = message;
	}
	
	
	/**
	 * @return the AuthenticatedMessage object
	 */
	public AuthenticatedMessage getAuthMessage() {
		return authMessage;
	}

	/**
	 * Creates a PFX object
	 * 
	 * Obs.: will generate a new PFX object, suitable for encoding.
	 * @return the new PFX object
	 * @throws PKCS12Exception on error;
	 */
	public PFX getPFX() throws PKCS12Exception {
		// Each call builds a fresh PFX, so changes to the PFX returned are not seen by this
		// object.
		return buildPFX();
	}

	
	/**
	 * Gets the encoded bytes
	 * 
	 * @return the pkcs#12 pfx encoded bytes
	 * @throws PKCS12Exception on error
	 * */
	public byte[] getEncoded() throws PKCS12Exception {
		try {
			return getPFX().getBytes();
		} catch (EncodingException e) {
			throw new PKCS12Exception(StringTable.get(246970), e);
		}
	}

	

	/**
	 * Decodes the pkcs#12 encoded bytes
	 * 
	 * @param pfx pkcs#12 pfx
	 * 
	 * @return the PFX object
	 * 
	 * @throws PKCS12Exception on error
	 */
	private static PFX decode(byte[] pfx) throws PKCS12Exception {
		if (log.isDebugEnabled()) {
			// Hex-dumps the whole input, so at debug level the full .p12 content reaches the log.
			log.debug(StringTable.get(246989) + Tools.toHex(pfx));
		}

		try {
			PFX encode = new PFX();
	
			encode.decode(pfx);

			log.debug(StringTable.get(247011) + encode);			
			return encode;
		} catch (DecodingException e) {
			throw new PKCS12Exception(StringTable.get(247016), e);
		}

	}
	
	
	/**
	 * Load a decoded PFX object
	 *
	 * @param pfx the pkcs#12 pfx object
	 * @throws PKCS12Exception on error
	 */
	private void load(PFX pfx) throws PKCS12Exception { 
		
		// Overwrites the default version with the one from the file, so a re-encoded message keeps
		// the version that was read.
		this.version = pfx.getVersion().getValue().intValue();
		
		ContentInfo contentInfo = pfx.getAuthSafe();
		MacData macData = pfx.getMacData();

		if (log.isDebugEnabled()) {
			log.debug(StringTable.get(247035) + contentInfo + StringTable.get(247049) + macData);
		}
		
		
		// The factory picks the signed or MAC form from the authSafe content type; other types
		// throw.
		this.authMessage = AuthenticatedMessageFactory
			.getInstance().createAuthenticatedMessage(contentInfo, macData);
	}
	
	
	/**
	 * Create a new PFX objects
	 * 
	 * @return a new pfx object, for encoding
	 * @throws PKCS12Exception on error
	 */
	private PFX buildPFX() throws PKCS12Exception {
		// The message builds the PFX, and the version is set afterwards so the stored version
		// always wins over whatever encodePFX put there.
		PFX pfx = authMessage.encodePFX();

		pfx.setVersion(version);
		
		return pfx;
	}



	/**
	 * Bring a string representation of the object to the buffer
	 * 
	 * @param buf the initial buffer
	 * @param indent the initial tabulation 
	 * 
	 * */
	public void toString(StringBuffer buf, String indent) {
		buf.append (StringTable.get(2032) + indent + StringTable.get(246943));

		buf.append(indent + StringTable.get(-31712) + version + StringTable.get(2032));
		
		buf.append (indent + StringTable.get(246956));
		authMessage.toString(buf, indent+StringTable.get(2060));


		buf.append (StringTable.get(2032) + indent + StringTable.get(2270));
	}


	/**
	 * Create and brings a string with the representation of the object
	 * 
	 * @return the string representation of the object
	 * */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		toString(buf, "");

		return buf.toString(); 
	}


}
