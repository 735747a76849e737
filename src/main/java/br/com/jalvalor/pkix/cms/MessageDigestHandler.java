/*
 * Normalises the parameters field of an AlgorithmIdentifier according to its OID. For OIDs in the
 * first static set the field is removed. For the OID in the second set, ASN.1 NULL is filled in
 * when parameters are missing. Other OIDs and null identifiers are left unchanged.
 */
package br.com.jalvalor.pkix.cms;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.util.HashSet;
import java.util.Set;

public class MessageDigestHandler {
	private static final Set absentParameterOids = new HashSet(); 
	private static final Set nullParameterOids = new HashSet(); 
	
	static {
		absentParameterOids.add(StringTable.get(26857));
		absentParameterOids.add(StringTable.get(26911));
		absentParameterOids.add(StringTable.get(26965));
		absentParameterOids.add(StringTable.get(-6534));
		absentParameterOids.add(StringTable.get(26799));

		nullParameterOids.add(StringTable.get(27057));
	}
	
	public static void setParametersAsNullOrAbsent(AlgorithmIdentifier algId) {
		if (algId != null) {
			String oid = algId.getAlgorithm().toString();

			if (absentParameterOids.contains(oid)) {
				algId.removeParameters();
			} else if (nullParameterOids.contains(oid) && !algId.hasParameters()) {
				try {
					// If encoding the NULL fails, the parameters simply stay absent.
					algId.setParameters(new ASN1Null());
				}
        		catch (EncodingException ex) {
        			// ignored
        		}
			}
		}
	}
}
