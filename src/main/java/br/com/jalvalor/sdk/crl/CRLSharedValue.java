/*
 * Holds one CRL and an id, which is a hex digest of the issuer name plus, when present, the
 * issuing distribution point's full name, so several CRLPointInfo objects can refer to one value.
 * encode writes the id and the Base64 CRL into a Properties blob, and the byte constructor reads
 * them back, recomputes the id and rejects a mismatch. merge replaces the CRL with a newer one
 * that has the same id, and equality and hashing depend only on the id.
 */
package br.com.jalvalor.sdk.crl;

import strings.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.extns.X509IssuingDistributionPointExtension;
import br.com.jalvalor.sdk.crl.exceptions.CRLPointInfoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.util.Properties;

/**
 * CRL compartilhada entre CRLPointInfos, identificada pelo hash do emissor e do ponto de distribuição.
 */
public class CRLSharedValue {
	private String id;
	private X509CRLImpl crl;
	
	/**
	 * Every failure is wrapped in CRLPointInfoException, including the id mismatch. If the CRL
	 * property is missing, decodeCrl yields null and the next call on the CRL fails, so that case
	 * is wrapped too.
	 */
	CRLSharedValue(byte[] encoded, boolean minimumMemory) throws CRLPointInfoException {
		try {
			Properties prop = new Properties();
    		prop.load(new ByteArrayInputStream(encoded));
    		
    		this.id = prop.getProperty(StringTable.decode(90292));

    		this.crl = decodeCrl(prop.getProperty(StringTable.decode(115330)));
    		
    		if (minimumMemory) {
    			this.crl.doMinimumMemoryFootprint();
    		}
    		
    		// Recomputing the id rejects a stored id that was not derived from the stored CRL's
    		// issuer and distribution point.
    		if (!computeId(crl).equalsIgnoreCase(id)) {
    			throw new Exception(StringTable.decode(253738));
    		}
		} catch (Exception e) {
			throw new CRLPointInfoException(e);
		}
	}
	
	CRLSharedValue(X509CRLImpl crl) throws NoSuchAlgorithmException, UnsupportedEncodingException, EncodingException, X509Exception {
		if (crl == null) {
			throw new InvalidParameterException(StringTable.decode(-21247));
		}

		this.id = computeId(crl);
		this.crl = crl;
	}


	private String computeId(X509CRLImpl crl) throws NoSuchAlgorithmException, UnsupportedEncodingException, EncodingException, X509Exception {
		MessageDigest msgDigest = MessageDigest.getInstance(StringTable.decode(16165));
		msgDigest.update(crl.getIssuerDN().getName().getBytes(StringTable.decode(-12376)));
		
		// When the CRL has no such extension, only the issuer name goes into the digest.
		if (crl.getExtensions() != null && crl.getExtensions().hasExtension(X509IssuingDistributionPointExtension.OID)) {
			X509IssuingDistributionPointExtension idp = 
				(X509IssuingDistributionPointExtension) crl.getExtensions().getExtension(X509IssuingDistributionPointExtension.OID);
			
			if (idp != null && idp.getFullDistributionPointName() != null) {
				msgDigest.update(idp.getFullDistributionPointName().getGeneralNames().getBytes());
			}
		}
		
		return BaseConvertion.toHex(msgDigest.digest());
	}


	/**
	 * Adopts the other CRL only when the ids match exactly and its thisUpdate is strictly later.
	 * For example, a current CRL dated day 1 merged with one dated day 2 is replaced and true is
	 * returned, while an equal or earlier date leaves it unchanged and returns false.
	 */
	protected synchronized boolean merge(CRLSharedValue sharedValue) {
		if (!(this.id.equals(sharedValue.id) && this.crl.getThisUpdate().before(sharedValue.crl.getThisUpdate()))) {
			 return false;
		}

		this.crl = sharedValue.crl;
		return true;
	}


	byte[] encode() throws CRLPointInfoException {
		try {
			Properties prop = new Properties();
			prop.setProperty(StringTable.decode(90292), id);
			prop.setProperty(StringTable.decode(115330), encodeCrl(crl));
			ByteArrayOutputStream encoded = new ByteArrayOutputStream();
			prop.store(encoded, StringTable.decode(253777));
			return encoded.toByteArray();
		} catch (Exception e) {
			throw new CRLPointInfoException(e);
		}
	}

	/**
	 * A null CRL raises IllegalStateException, which encode wraps in CRLPointInfoException.
	 */
	private String encodeCrl(X509CRLImpl crl) throws CRLException {
		String b64Crl;
		
		if (crl != null) {
			byte[] crlEncoded = crl.getEncoded();
			b64Crl = new String(Base64.base64Encode(crlEncoded));
		} else {
			throw new IllegalStateException(StringTable.decode(253792));
		}
		
	    return b64Crl;
	}


	private X509CRLImpl decodeCrl(String encodedCRL) throws X509Exception {
		if (encodedCRL == null) {
			return null; 
		}
		
	    return new X509CRLImpl(Base64.base64Decode(encodedCRL.getBytes()));
	}


	public String getId() {
		return id;
	}


	public X509CRLImpl getCrl() {
		return crl;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// This instanceof test also returns false for null.
		if (!(obj instanceof CRLSharedValue)) {
			return false;
		}

		CRLSharedValue sharedValue = (CRLSharedValue) obj;
		
		return this.id.equalsIgnoreCase(sharedValue.id);
	}


	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	
}
