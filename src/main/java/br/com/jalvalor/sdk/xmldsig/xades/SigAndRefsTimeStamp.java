/*
 * Gathers the data covered by a signature-and-references time stamp. The signature value comes
 * first, followed by the DOM element of each unsigned signature property whose type is in
 * allowedTypes, in list order. The list goes to the inherited overload that turns it into bytes
 * for stamping.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertiesList;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SigAndRefsTimeStamp extends XAdESTimeStamp {

	public static final String Type = "SigAndRefsTimeStamp";

	/**
	 * Three accepted property types: one decoded type name plus the complete certificate and
	 * complete revocation references.
	 */
	private static final HashSet allowedTypes = new HashSet(3);

	static {
		allowedTypes.add(StringDecoder.StringTable.decode(102263));
		allowedTypes.add(CompleteCertificateRefs.Type);
		allowedTypes.add(CompleteRevocationRefs.Type);
	}

	public SigAndRefsTimeStamp() {
		super(StringDecoder.StringTable.decode(102282));
	}

	@Override
	public byte[] groupDataToBeTimeStamped(final XMLSignerInformation signerInformation)
			throws PolicyBaseSigningException {
		final ArrayList vSigAndRefs = new ArrayList();
		vSigAndRefs.add(signerInformation.getSignatureValue());
		final PropertiesList unsignedSignatureProperties = signerInformation.getUnsignedSignatureProperties();
		signerInformation.getQualifyingProperties();

		// With no unsigned properties, only the signature value is grouped; an existing but empty
		// list is rejected.
		if (unsignedSignatureProperties != null) {
			final List vector = unsignedSignatureProperties.getProperties();
			if (vector.size() == 0) {
				throw new PolicyBaseSigningException(
						StringDecoder.StringTable
								.decode(89951));
			} else {
				for (int k = 0; k < vector.size(); k++) {
					// Every matching property is included, so repeated reference properties are
					// all stamped, unlike the one-of-each rule in the refs-only stamp.
					if (allowedTypes.contains(((XadesElement) vector.get(k)).getElementType())) {
						vSigAndRefs.add(((XadesElement) vector.get(k)).getElement());
					}
				}
			}
		}

		return groupDataToBeTimeStamped(vSigAndRefs);
	}
}
