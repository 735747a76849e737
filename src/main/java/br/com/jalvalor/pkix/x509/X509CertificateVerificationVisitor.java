/*
 * Checks parsed X.509 structures while they are visited: a to-be-signed certificate must name or
 * uniquely identify both its issuer and its subject, and an extension list holding a decodable
 * BasicConstraints must also hold a SubjectKeyIdentifier. Each failed check ends the visit with a
 * VisitorException. A static helper compares two distinguished names position by position,
 * decoding each attribute value as a DirectoryString.
 */
package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1GenericString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88AbstractVisitor;
import br.com.jalvalor.pkix.x509.exp.asn1.RDNSequence;
import br.com.jalvalor.pkix.x509.exp.asn1.RelativeDistinguishedName;
import br.com.jalvalor.pkix.x509.exp.asn1.TBSCertificate;
import br.com.jalvalor.pkix.x509.imp.asn1.BasicConstraints;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

public class X509CertificateVerificationVisitor extends PKIX1Explicit88AbstractVisitor {

	public X509CertificateVerificationVisitor() {
		super();
		// The license check runs on every construction, after the superclass is set up.
		License.checkSDKJava();
	}	

	/**
	 * Requires the issuer and the subject to be present, either as a name
	 * or as a unique ID.
	 */
	@Override
	public void visit(TBSCertificate element) throws VisitorException {
		// The superclass visit runs before the presence checks, so anything it throws takes
		// precedence over them.
		super.visit(element);

		/* issuer */
		if (element.getIssuer() == null && element.getIssuerUniqueID() == null) {
			throw new VisitorException(
					StringTable.get(258104));
		}
		/* subject */
		if (element.getSubject() == null && element.getSubjectUniqueID() == null) {
			throw new VisitorException(
					StringTable.get(258152));
		}
	}


	/**
	 * Requires the BasicConstraints extension, when present, to be decodable
	 * and to be accompanied by a SubjectKeyIdentifier extension.
	 */
	@Override
	public void visit(Extensions extensions) throws VisitorException
	{
		// Both flags are read only after the loop, so extensions may appear in any order and a
		// repeated OID just sets its flag again; an empty list passes.
		boolean basicConstraints = false;
		boolean subjectKeyIdentifier = false;

		Extension extension;
		for (int i = 0, size = extensions.size(); i < size; i++)
		{
			extension = extensions.get(i);

			if (extension.getExtnID().equals(PKIX1Implicit88Constants.ID_CE_BASICCONSTRAINTS))
			{
				BasicConstraints basicConstraintsExtensionValue = new BasicConstraints();
				try
				{
					// The value is decoded only to prove it is well formed; the decoded object
					// itself is discarded.
					basicConstraintsExtensionValue.decode(extension.getExtnValue().getByteArray());
					basicConstraints = true;
				}
				catch (DecodingException e)
				{
					throw new VisitorException(
							StringTable.get(258030), e);
				}
			}
			else if (extension.getExtnID().equals(PKIX1Implicit88Constants.ID_CE_SUBJECTKEYIDENTIFIER))
			{
				subjectKeyIdentifier = true;
			}
		}

		// E.g. BasicConstraints plus KeyUsage leaves basicConstraints true and
		// subjectKeyIdentifier false, so the visit fails here.
		if (basicConstraints && !subjectKeyIdentifier)
		{
			throw new VisitorException(
					StringTable.get(258059));
		}
	}
	
	/**
	 * Returns true when both names have the same number of RDNs, each RDN pair has the same number
	 * of attributes, and attributes at equal positions share a type and a value; the same RDNs or
	 * attributes in another order make the names unequal.
	 */
	public static boolean equals(Name name1, Name name2)	throws VisitorException	{
		RDNSequence rdnseq1 = name1.getRdnSequence();
		RDNSequence rdnseq2 = name2.getRdnSequence();
		
		// parts count must be equal
		if (rdnseq1.size() != rdnseq2.size()) return false;
		
		// component comparison
		for (int i=0; i< rdnseq1.size(); i++) {
			RelativeDistinguishedName rdn1 = rdnseq1.get(i);
			RelativeDistinguishedName rdn2 = rdnseq2.get(i);

			// component count must be equal
			if (rdn1.size() != rdn2.size()) return false;
			
			for (int j=0; j< rdn1.size(); j++) {
				AttributeTypeAndValue atav1 = rdn1.get(j);
				AttributeTypeAndValue atav2 = rdn2.get(j);

				// type must be equal
				if (!atav1.getType().equals(atav2.getType())) return false;
				
				DirectoryString dirStr1 = new DirectoryString();
				try {
					atav1.getValue().copyContent(dirStr1);
				} catch (DecodingException e) {					
					// The message carries the attribute index j and the RDN index i of the value
					// that failed to decode.
					throw new VisitorException(StringTable.get(257935) + j + StringTable.get(257978) + i, e);
				}
				
				DirectoryString dirStr2 = new DirectoryString();
				try {
					atav2.getValue().copyContent(dirStr2);
				} catch (DecodingException e) {					
					throw new VisitorException(StringTable.get(257987) + j + StringTable.get(257978) + i, e);
				}

				// component value must be equal, ignoring case and surrounding blanks
				String str1 = ((ASN1GenericString)dirStr1.get_Object()).getText();
				String str2 = ((ASN1GenericString)dirStr2.get_Object()).getText();

				// Values compare lowercased and trimmed, so "ABC " equals "abc"; the first
				// mismatch returns false at once.
				if (!str1.toLowerCase().trim().equals(str2.toLowerCase().trim())) return false;				
			}
		}
		return true;
	}
	
}
