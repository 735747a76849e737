package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkix.cmp.asn1.CAKeyUpdAnnContent;
import br.com.jalvalor.pkix.cmp.asn1.CMPCertificate;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.security.cert.Certificate;

/**
 * :<br>
 * CMP CA Key Update Announcement Message.<br>
 */
public class CMPCAKeyUpdateAnnMessage extends CMPMessage {

	/**
	 * Cert signed with the new keys plus old subject name and public key/Old
	 * CA's name.<br>
	 */
	private Certificate oldWithNew;

	/**
	 * Cert signed with the old keys plus the new subject name and public
	 * key/Old CA's keys.<br>
	 */
	private Certificate newWithOld;

	/**
	 * Cert signed with the new keys plus the new subject name and public
	 * key/New CA's keys.<br>
	 */
	private Certificate newWithNew;

	/**
	 * :<br>
	 * Gets a new body for this message.<br>
	 * 
	 * @see br.com.jalvalor.pkix.cmp.CMPMessage#getBody(br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
	 */
	protected PKIBody getBody(CMPProviderConfiguration config)
			throws CMPException {
		// All three certificates are required; the no-argument constructor leaves them null, so a
		// decoded or empty message must be filled before encoding.
		Debug.checkParam(oldWithNew != null, StringTable.get(179025));
		Debug.checkParam(newWithOld != null, StringTable.get(179063));
		Debug.checkParam(newWithNew != null, StringTable.get(179101));
		CAKeyUpdAnnContent asn = new CAKeyUpdAnnContent();
		// Each certificate gets its own CMPCertificate instance; reusing one would make the three
		// fields share a single object, so the later set calls would overwrite the earlier ones.
		CMPCertificate cmpCert = new CMPCertificate();
		X509CertificateImpl x509CertImpl;
		try {
			x509CertImpl = Tools.toX509CertificateImpl(oldWithNew);
			cmpCert.setX509v3PKCert(x509CertImpl.getASN1Certificate());
			asn.setOldWithNew(cmpCert);
			x509CertImpl = Tools.toX509CertificateImpl(newWithOld);
			cmpCert = new CMPCertificate();
			cmpCert.setX509v3PKCert(x509CertImpl.getASN1Certificate());
			asn.setNewWithOld(cmpCert);
			x509CertImpl = Tools.toX509CertificateImpl(newWithNew);
			cmpCert = new CMPCertificate();
			cmpCert.setX509v3PKCert(x509CertImpl.getASN1Certificate());
			asn.setNewWithNew(cmpCert);
		} catch (X509Exception e) {
			// One message covers all three conversions, so the failing certificate is not
			// identified.
			throw new CMPException(StringTable.get(-31841), e);
		}
		PKIBody body = new PKIBody();
		body.setCkuann(asn);
		return body;
	}

	/**
	 * :<br>
	 * Decodes a body for this message.<br>
	 * 
	 * @see br.com.jalvalor.pkix.cmp.CMPMessage#decodeBody(br.com.jalvalor.pkix.cmp.asn1.PKIBody,
	 *      br.com.jalvalor.pkix.cmp.CMPProviderConfiguration)
	 */
	protected void decodeBody(PKIBody body, CMPProviderConfiguration config)
			throws CMPException {
		// The body is assumed to hold a key update announcement; a different body type makes
		// getCkuann return something this code does not check before dereferencing.
		Debug.checkParam(body != null, StringTable.get(178376));
		CAKeyUpdAnnContent asnCKUAnn = body.getCkuann();
		CMPCertificate asnCMPCert = asnCKUAnn.getOldWithNew();
		X509CertificateImpl x509CertImpl;
		// Fields are assigned one by one, so a failure on a later certificate leaves the earlier
		// ones already replaced.
		try {
			x509CertImpl = new X509CertificateImpl(asnCMPCert
					.getX509v3PKCert());
			oldWithNew = x509CertImpl;
			asnCMPCert = asnCKUAnn.getNewWithOld();
			x509CertImpl = new X509CertificateImpl(asnCMPCert
					.getX509v3PKCert());
			newWithOld = x509CertImpl;
			asnCMPCert = asnCKUAnn.getNewWithNew();
			x509CertImpl = new X509CertificateImpl(asnCMPCert
					.getX509v3PKCert());
			newWithNew = x509CertImpl;
		} catch (X509Exception e) {
			throw new CMPException(StringTable.get(-31841), e);
		}
	}

	/**
	 * :<br>
	 * Gets the oldWithNew.<br>
	 * 
	 * @return the oldWithNew
	 */
	public java.security.cert.Certificate getOldWithNew() {
		return oldWithNew;
	}

	/**
	 * :<br>
	 * Gets the newWithOld.<br>
	 * 
	 * @return the newWithOld
	 */
	public java.security.cert.Certificate getNewWithOld() {
		return newWithOld;
	}

	/**
	 * :<br>
	 * Gets the newWithNew.<br>
	 * 
	 * @return the newWithNew
	 */
	public java.security.cert.Certificate getNewWithNew() {
		return newWithNew;
	}

	/**
	 * :<br>
	 * Creates a CA Key Update Announcement message.<br>
	 * 
	 * @param oldWithNew
	 *            :- Cert Signed with the new keys plus old subject name and
	 *            public key/Old CA's name.<br>
	 * @param newWithOld
	 *            :- Cert signed with the old keys plus the new subject name
	 *            and public key/Old CA's keys.<br>
	 * @param newWithNew
	 *            :- Cert signed with the new keys plus the new subject name
	 *            and public key/New CA's keys.<br>
	 */
	public CMPCAKeyUpdateAnnMessage(java.security.cert.Certificate oldWithNew,
			java.security.cert.Certificate newWithOld,
			java.security.cert.Certificate newWithNew) {
		// Body type 15 is fixed for this message class and is shared with the empty constructor
		// below.
		super(CMPMessage.KEY_UPDATE_ANNOUCEMENT);
		Debug.checkParam(oldWithNew != null, StringTable.get(179025));
		Debug.checkParam(newWithOld != null, StringTable.get(179063));
		Debug.checkParam(newWithNew != null, StringTable.get(179101));
		this.oldWithNew = oldWithNew;
		this.newWithOld = newWithOld;
		this.newWithNew = newWithNew;
	}

	/**
	 * :<br>
	 * Creates an empty CA Key Update Announcement message.<br>
	 */
	public CMPCAKeyUpdateAnnMessage() {
		super(CMPMessage.KEY_UPDATE_ANNOUCEMENT);
	}

	/**
	 * :<br>
	 * Formats the message body.<br>
	 * 
	 * @see br.com.jalvalor.pkix.cmp.CMPMessage#bodyToString(java.lang.StringBuffer,
	 *      java.lang.String)
	 */
	public void bodyToString(StringBuffer response, String indent) {
		// Null certificates from an empty message are passed through to Tools.appendLines as they
		// are.
		response.append(StringTable.get(177577));
		response.append(indent + StringTable.get(178976));
		Tools.appendLines(oldWithNew, response, indent
				+ StringTable.get(2060));
		response.append(indent + StringTable.get(178992));
		Tools.appendLines(newWithOld, response, indent
				+ StringTable.get(2060));
		response.append(indent + StringTable.get(179008));
		Tools.appendLines(newWithNew, response, indent
				+ StringTable.get(2060));
		response.append(indent + StringTable.get(74910));
	}
}
