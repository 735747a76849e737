package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.CRLBag;
import br.com.jalvalor.pkcs.pkcs12.asn1.PKCS12Constants;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeBag;

import java.security.cert.CRL;
import java.security.cert.X509CRL;

/**
 * Represents a CRL SafeBag object (crlBag)
 * 
 * 
 * */
public abstract class PKCS12CRLSafeBag extends PKCS12SafeBag {
	/** SafeBag oid (CRL bag) */
	public static final String OID = PKCS12Constants.ID_CRL_BAG.toString();
	
	/** The Factory object */
	public static final Factory FACTORY = new Factory();
	

	/** Type of X.509 CRL */
	public static final int X509_CRL = 0;

	/** Names for the types */
	private static final String[] typeNames = {
		StringTable.get(-11108),
	};
	
	
	/** The CRL type */
	private int crlType;
	
	/** The CRL oid */
	private String crlOid;
	
	
	
	/**
	 * Creates a new SafeBag for a CRL
	 * 
	 * @param crl the CRL
	 * 
	 * @return the PKCS12SafeBag object 
	 * @throws PKCS12Exception on error
	 */
	public static PKCS12CRLSafeBag getInstance(CRL crl) throws PKCS12Exception {
		// Only X.509 CRLs are supported; any other CRL type, and null, end in the exception.
		if (crl instanceof X509CRL) {
			return new PKCS12X509CRLSafeBag((X509CRL) crl);
		}

		throw new PKCS12Exception(StringTable.get(244957));
	}

		
	/**
	 * Constructor to be used on server side
	 * (use to make write CRLs)
	 * 
	 * @param crlType the CRL type
	 * @param crlOid the CRL oid
	 */
	protected PKCS12CRLSafeBag(int crlType, String crlOid) {
		super(OID);
		
		this.crlType = crlType;
		this.crlOid = crlOid;
	}

	
	
	/**
	 * Constructor to be used by a PKCS12 parsing (create the SafeBag object from the SafeContents object)
	 * 
	 * @param crlType the CRL type
	 * @param crlOid the CRL oid
	 * @param safeBag the SafeBag object 
	 * 
	 * @exception PKCS12Exception on error
	 */
	protected PKCS12CRLSafeBag(int crlType, String crlOid, SafeBag safeBag) throws PKCS12Exception {
		super(safeBag);
		
		this.crlType = crlType;
		this.crlOid = crlOid;
	}

	
	/**
	 * @return the CRL type
	 */
	public int getCRLType() {
		return crlType;
	}

	
	/**
	 * @return the CRL oid
	 */
	public String getCRLOid() {
		return crlOid;
	}

	
	/**
	 * @return the CRL object
	 */
	abstract protected CRL getCrl();
	
	
	
	/**
	 * Encodes the generic CRLBag objects
	 * 
	 * @throws PKCS12Exception on error
	 * @return the encoded bytes
	 */
	@Override
	protected byte[] encodeValue() throws PKCS12Exception {
		CRLBag crlBag = new CRLBag();
		
		crlBag.setCrlId(crlOid);
		// The subclass encoding is wrapped as an ASN1Any, so it is embedded as already encoded
		// bytes and not re-tagged.
		crlBag.setCrlValue(new ASN1Any(encodeCrlValue()));
		
		try {
			return crlBag.getBytes();
		} catch (EncodingException e) {
			throw new PKCS12Exception(StringTable.get(244934), e);
		}
	}


	
	/**
	 * Encodes the CRL value
	 * 
	 * @throws PKCS12Exception on error
	 * @return the encoded bytes
	 */
	protected abstract byte[] encodeCrlValue() throws PKCS12Exception;
	
	

	/**
	 * Brings a string representation of the object in the buffer
	 * 
	 * @param buf the buffer
	 * @param indent the tabulation to use (or all, if it is a recursive call)
	 */
	@Override
	protected void toStringValue(StringBuffer buf, String indent) {
		String className = getClass().getName();
		int	pos = className.lastIndexOf('.');
		if (pos>=0) {
			className = className.substring(pos+1);
		}
		

		buf.append (StringTable.get(2032) + indent + StringTable.get(2266) + className + StringTable.get(2032));
		// crlType is used directly as an array index; any value other than 0 throws
		// ArrayIndexOutOfBoundsException here.
		buf.append(indent + StringTable.get(244907) + typeNames[crlType] + StringTable.get(2032));
		buf.append(indent + StringTable.get(244918) + crlOid + StringTable.get(2032));
		
		buf.append (indent + StringTable.get(244928));
		
		toStringCrl(buf, indent + StringTable.get(2060));
		
		buf.append (StringTable.get(2032) + indent + StringTable.get(2270));
	}
	

	/**
	 * Brings a string representation of the CRL object in the buffer
	 * 
	 * @param buf the buffer
	 * @param indent the tabulation to use (or all, if it is a recursive call)
	 */
	protected abstract void toStringCrl(StringBuffer buf, String indent);
	


	/** The Factory object */
	private static class Factory implements PKCS12SafeBagFactory {
		/**
		 * Create an CRL SafeBag object.
		 * 
		 * @param safeBag the SafeBag ASN.1 object
		 * @return the new object
		 * @throws PKCS12Exception on error
		 */
		@Override
		public PKCS12SafeBag createSafeBag(SafeBag safeBag) throws PKCS12Exception {
			CRLBag crlBag = new CRLBag();

			try {
				safeBag.getBagValue().copyContent(crlBag);
			} catch (DecodingException e) {
				throw new PKCS12Exception(StringTable.get(245269), e);
			}

			// The crlId OID picks the concrete class; any OID other than the X.509 CRL one is
			// rejected with that OID in the message.
			String certId = crlBag.getCrlId().toString();

			if (certId.equals(PKCS12X509CRLSafeBag.OID)) {
				// The raw bytes of crlValue are passed on without the OCTET STRING unwrapping that
				// the certificate factory applies.
				return new PKCS12X509CRLSafeBag(crlBag.getCrlValue().getByteArray(), safeBag);
			}
	
			throw new PKCS12Exception(StringTable.get(245292) + certId);
		}
	}
	
}
