/*
 * Holds a role value made of a mandatory role name, which must be a URI general name, and an
 * optional list of role authorities. A value is built either by application code through the URI
 * or string constructors, or from a decoded RoleSyntax ASN.1 object, and getRoleSyntax turns it
 * back into that ASN.1 form. Role authorities pass GeneralNameChecks both when decoded and when
 * set, so any non-null list held here has passed those checks.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.pkix.attrcert2.GeneralNameChecks;
import br.com.jalvalor.pkix.attrcert2.asn1.RoleSyntax;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509URIName;

import java.security.cert.CertificateException;

public class RoleSyntaxValue {		
	private X509GeneralNameList roleAuthorities = null;	// OPTIONAL
	private X509URIName roleName;					// MANDATORY		

	public RoleSyntaxValue(X509URIName roleName) {		
		if (roleName == null) {
			throw new IllegalArgumentException(I.I_2.I(24247));
		}
		this.roleName = roleName;
	}
	
	/**
	 * A decoded role name of any other general-name type, or one with empty text, is rejected with
	 * CertificateException.
	 */
	public RoleSyntaxValue(RoleSyntax roleSyntax) throws X509Exception, CertificateException {		
		if (roleSyntax == null) {
			throw new IllegalArgumentException(I.I_2.I(24151));
		}
		
		// The authority list is checked before it is stored, so a failing check leaves
		// roleAuthorities null.
		if (roleSyntax.hasRoleAuthority()) {
			X509GeneralNameList roleAuthorities = new X509GeneralNameList(roleSyntax.getRoleAuthority());
			GeneralNameChecks.checkGeneralName(roleAuthorities);
			this.roleAuthorities = roleAuthorities;
		}
		
		X509GeneralName roleName = X509GeneralName.getInstance(roleSyntax.getRoleName());
		if (!(roleName instanceof X509URIName)) {
			throw new CertificateException(I.I_2.I(24177));
		}
		if (((X509URIName)roleName).getText().length() == 0) {
			throw new CertificateException(I.I_2.I(24211));
		}
		
		this.roleName = (X509URIName) roleName;		
	}
	
	public RoleSyntaxValue(String roleName) {
		this(new X509URIName(roleName));
	}

	public X509GeneralNameList getRoleAutorities() {
		return roleAuthorities;
	}

	/**
	 * Null or an empty list is refused, so once authorities are set this setter cannot clear them
	 * back to null.
	 */
	public void setRoleAutorities(X509GeneralNameList roleAutorities) throws CertificateException {
		if (roleAutorities == null || roleAutorities.size() == 0) {
			throw new IllegalArgumentException(I.I_2.I(24107));
		}
		GeneralNameChecks.checkGeneralName(roleAutorities);
		this.roleAuthorities = roleAutorities;
	}

	public X509URIName getRoleName() {
		return roleName;
	}
	
	// ASN.1 STUFF
	public RoleSyntax getRoleSyntax() throws X509Exception {
		// A fresh ASN.1 object is built on each call, and the authority field is written only when
		// a list is held, matching its OPTIONAL status.
		RoleSyntax ret = new RoleSyntax();
		
		if (roleAuthorities != null) {
			ret.setRoleAuthority(roleAuthorities.getGeneralNames());
		}
		
		ret.setRoleName(roleName.getGeneralName());
		
		return ret;		
	}
	
	/**
	 * Appends a header, then the optional authority list and the role name, each nested one indent
	 * step deeper than the header.
	 */
	public void toString(StringBuffer sb, String indent) {
		sb.append(indent + I.I_2.I(23912));
		if (roleAuthorities != null) {
			sb.append(indent + I.I_2.I(23915));
			roleAuthorities.toString(sb, indent + I.I_2.I(8593));
			sb.append(I.I_2.I(2032));			
		}
		sb.append(indent + I.I_2.I(8593)).append(I.I_2.I(23933));					
		roleName.toString(sb, indent + I.I_2.I(8593));
		
		sb.append(I.I_2.I(2032) + indent + I.I_2.I(2270));
	}	
}
