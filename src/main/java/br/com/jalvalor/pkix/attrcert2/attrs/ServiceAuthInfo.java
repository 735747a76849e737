/*
 * Models one service authentication entry: the name of the service, the identity the possessor has
 * at that service, and optional mechanism-specific bytes. An entry is built either directly from
 * two general names or from a decoded SvceAuthInfo ASN.1 object, and getASN1SvceAuthInfo converts
 * it back. Both names pass GeneralNameChecks on either path before they are stored. authInfo goes
 * through no check and can be replaced at any time.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.attrcert2.GeneralNameChecks;
import br.com.jalvalor.pkix.attrcert2.asn1.SvceAuthInfo;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.security.cert.CertificateException;

/**
 * Each object contains information about a specific authentication mechanism used to support the authentication of the possessor of the attribute certificate
 *
 */
public class ServiceAuthInfo {
	
	/**
	 * service and ident are assigned only in the constructors and have no setters.
	 */
	private X509GeneralName service; // MANDATORY
	private X509GeneralName ident; // MANDATORY
	private byte[] authInfo; // OPTIONAL

	/**
	 * Contains the general name that identifies the service that authenticated the possessor
	 */
	public ServiceAuthInfo(X509GeneralName service, X509GeneralName ident) throws CertificateException {
		// Null names raise IllegalArgumentException before any name check runs.
		if (service == null || ident == null) {
			throw new IllegalArgumentException(I.I_2.I(25042));
		}
		GeneralNameChecks.checkGeneralName(service);
		GeneralNameChecks.checkGeneralName(ident);
				
		this.service = service;
		this.ident = ident;	
	}
	
	public ServiceAuthInfo(SvceAuthInfo svceAuthInfo) throws X509Exception, CertificateException {
		if (svceAuthInfo == null) {
			throw new IllegalArgumentException(I.I_2.I(25014));
		}
		
		// The service name is converted and checked before the ident, so an error in the service
		// name is the one reported.
		X509GeneralName service = X509GeneralName.getInstance(svceAuthInfo.getService());
		GeneralNameChecks.checkGeneralName(service);
		this.service = service;
		
		X509GeneralName ident = X509GeneralName.getInstance(svceAuthInfo.getIdent());
		GeneralNameChecks.checkGeneralName(ident);
		this.ident = ident;
		
		// Without an authInfo in the input the field stays null, and getASN1SvceAuthInfo then
		// leaves it out.
		if (svceAuthInfo.hasAuthInfo()) {
			this.authInfo = svceAuthInfo.getAuthInfo().getByteArray();
		}
		
	}
		
	public SvceAuthInfo getASN1SvceAuthInfo() throws X509Exception {
		SvceAuthInfo ret = new SvceAuthInfo();
		
		ret.setService(service.getGeneralName());
		ret.setIdent(ident.getGeneralName());
				
		// An empty but non-null array is still encoded, while toString prints the bytes only when
		// the array has content.
		if (authInfo != null) {
			ret.setAuthInfo(authInfo);
		}
		
		return ret;
	}

	public X509GeneralName getService() {
		return service;
	}
	
	public X509GeneralName getIdent() {
		return ident;
	}
	
	/**
	 * Contains specific information about the authentication mechanism (may be null)
	 */
	public byte[] getAuthInfo() {
		return authInfo;
	}
	
	/**
	 * Sets specific information about the authentication mechanism
	 */
	public void setAuthInfo(byte[] authInfo) {
		// Passing null removes the optional field from later encodings.
		this.authInfo = authInfo;	
	}

	public void toString(StringBuffer sb, String indent) {
		sb.append(indent + I.I_2.I(23912));
		sb.append(indent + I.I_2.I(8593)).append(I.I_2.I(24743));
		service.toString(sb, indent + I.I_2.I(8593));
		
		sb.append(indent + I.I_2.I(8593)).append(I.I_2.I(24752));
		ident.toString(sb, indent + I.I_2.I(8593));
		
		if (authInfo != null && authInfo.length > 0) {
			sb.append(indent + I.I_2.I(24762) + Tools.toHex(authInfo));
			sb.append(I.I_2.I(2032));
		}
		
		sb.append(I.I_2.I(2032) + indent + I.I_2.I(2270));
	}
}
