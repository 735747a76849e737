/*
 * Carries an attribute whose values are a list of ServiceAuthInfo entries. Loading the class
 * registers it with X509Attribute for the ID_ACA_AUTHENTICATIONINFO identifier. decodeValues fills
 * the list from the attribute's values, getAttributeValues turns the list back into ASN.1 values
 * in the same order, and toStringValue prints each entry.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.PKIXAttributeCertificate2008Constants;
import br.com.jalvalor.pkix.attrcert2.asn1.SvceAuthInfo;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceAuthInfoAttribute extends X509Attribute {
	public static final String OID = PKIXAttributeCertificate2008Constants.ID_ACA_AUTHENTICATIONINFO.toString();
	
	private static volatile boolean registered = false;

    static
    {
        register();
    }
	
    /**
     * The registered flag makes repeat calls, including the one from the static block, do nothing
     * after the first.
     */
    public static void register()
	{
		if (registered) {
			return;
		}	
		registered = true;
		X509Attribute.registerAttributeType(PKIXAttributeCertificate2008Constants.ID_ACA_AUTHENTICATIONINFO, ServiceAuthInfoAttribute.class);
	}

	private List authInfos = new ArrayList();
	
    /**
     * Adds another Service Authentication Information
     */	
	public void addServiceAuthInfo(ServiceAuthInfo auth) {
		if (auth != null) {
			authInfos.add(auth);
		}
	}
	
	/**
	 * Returns the backing list itself, so entries added or removed through it change what is
	 * encoded.
	 */
	public List getSvceAuthInfos() {
		return authInfos;
	}

	// Required methods from X509Attribute

	protected void decodeValues(Values values) throws DecodingException {
		// An attribute with no values is a decoding error; otherwise each value is copied into an
		// SvceAuthInfo and wrapped in a ServiceAuthInfo.
		if (values.size() == 0) {
			throw new DecodingException(I.I_2.I(25147), -1);
		} else {
			for (int i = 0; i < values.size(); i++) {
				SvceAuthInfo authInfo = new SvceAuthInfo();
				values.get(i).copyContent(authInfo);
				// Any failure while building an entry stops decoding, but entries appended for
				// earlier values remain in the list.
				try {
					ServiceAuthInfo auth = new ServiceAuthInfo(authInfo);					
					authInfos.add(auth);
				} catch (Exception ex) {
					throw new DecodingException(I.I_2.I(23880), -1, ex);
				}
			}
		}
	}

	public ASN1ObjectIdentifier getAttributeType() {
		return new ASN1ObjectIdentifier(OID);
	}

	protected ASN1Object[] getAttributeValues() throws EncodingException {
		// One ASN.1 value per entry in list order; an empty list gives an empty array.
		ASN1Object[] ret = new ASN1Object[authInfos.size()];

		for (int i = 0; i < authInfos.size(); i++) {
			try {
				ret[i] = ((ServiceAuthInfo)authInfos.get(i)).getASN1SvceAuthInfo();
			} catch (X509Exception ex) {
				throw new EncodingException(I.I_2.I(25068), ex);
			}
		}
		return ret;
	}

	protected void toStringValue(StringBuffer sb, String indent) {
		boolean first = true;
		for (Iterator it = authInfos.iterator(); it.hasNext(); ) {
			ServiceAuthInfo auth = (ServiceAuthInfo)it.next();
			// The separator goes between entries only, never before the first.
			if (!first) {
				sb.append(I.I_2.I(23393));
			}
			first = false;
			auth.toString(sb, indent);
		}
	}
}
