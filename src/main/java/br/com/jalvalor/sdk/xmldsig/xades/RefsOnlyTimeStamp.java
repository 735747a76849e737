/*
 * Gathers the data covered by a refs-only time stamp: the complete certificate references and the
 * complete revocation references from the signer's unsigned signature properties.
 * groupDataToBeTimeStamped collects the DOM elements of exactly one of each, in the order they
 * appear in the property list. It then passes them to the inherited overload that turns a list of
 * elements into bytes. Missing, empty or duplicated input raises PolicyBaseSigningException
 * instead.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertiesList;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RefsOnlyTimeStamp extends XAdESTimeStamp {

	public static final String Type = "RefsOnlyTimeStamp";

	/**
	 * Holds the two reference types this stamp covers; the grouping method compares against those
	 * types directly.
	 */
	private static final HashSet allowedTypes = new HashSet(3);

	static {
		allowedTypes.add(CompleteCertificateRefs.Type);
		allowedTypes.add(CompleteRevocationRefs.Type);
	}

	public RefsOnlyTimeStamp() {
		super(StringDecoder.StringTable.decode(102302));
	}

	@Override
	public byte[] groupDataToBeTimeStamped(final XMLSignerInformation signerInformation)
			throws PolicyBaseSigningException {
		signerInformation.getQualifyingProperties();
		final ArrayList properties = new ArrayList();

		final PropertiesList unsignedSignatureProperties = signerInformation.getUnsignedSignatureProperties();
		// Missing or empty unsigned signature properties are rejected.
		if (unsignedSignatureProperties == null) {
			throw new PolicyBaseSigningException(
					StringDecoder.StringTable
							.decode(89951));
		}
		if (unsignedSignatureProperties != null) {
			final List vector = unsignedSignatureProperties.getProperties();
			if (vector.size() == 0) {
				throw new PolicyBaseSigningException(
						StringDecoder.StringTable
								.decode(89951));
			} else {
				boolean certRefFound = false;
				boolean revocationRefFound = false;
				String type;
				// Other property types are ignored, and collected elements keep list order: a list
				// of revocation refs then certificate refs yields the revocation element first.
				for (int k = 0; k < vector.size(); k++) {
					type = ((XadesElement) vector.get(k)).getElementType();

					if (type.equals(CompleteCertificateRefs.Type)) {
						// A second certificate references property aborts the whole grouping.
						if (certRefFound) {
							throw new PolicyBaseSigningException(
									StringDecoder.StringTable
											.decode(102646));
						}
						properties.add(((XadesElement) vector.get(k)).getElement());
						certRefFound = true;
					}

					if (type.equals(CompleteRevocationRefs.Type)) {
						if (revocationRefFound) {
							throw new PolicyBaseSigningException(
									StringDecoder.StringTable
											.decode(102695));
						}
						properties.add(((XadesElement) vector.get(k)).getElement());
						revocationRefFound = true;
					}

				}
				// Both kinds must be present, so a list with only certificate references fails
				// here.
				if (!(certRefFound && revocationRefFound)) {
					throw new PolicyBaseSigningException(
							StringDecoder.StringTable
									.decode(102743));
				}
			}
		}
		return groupDataToBeTimeStamped(properties);
	}
}
