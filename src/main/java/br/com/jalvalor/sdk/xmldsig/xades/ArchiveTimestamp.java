/*
 * Builds the input for an archive time-stamp over an XML signature. groupDataToBeTimeStamped
 * collects, in a fixed order, the signed data objects with the signed properties placed at their
 * reference position, then the SignedInfo element, the signature value, the KeyInfo element and
 * selected unsigned signature properties. It passes that list to the inherited list overload. Once
 * this stamp holds a token, earlier archive time-stamps are included only if they were generated
 * strictly before it.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.PropertiesList;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfo;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoElement;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ArchiveTimestamp extends XAdESTimeStamp {

	// constants
	public static final String Type = "ArchiveTimeStamp";

	// variables
	private static final HashSet timeStampTypes;

	static {
		timeStampTypes = new HashSet(3);
		timeStampTypes.add(StringDecoder.INSTANCE.decode(102263));
		timeStampTypes.add(CounterSignature.Type);
		timeStampTypes.add(CompleteCertificateRefs.Type);
		timeStampTypes.add(CompleteRevocationRefs.Type);
		timeStampTypes.add(StringDecoder.INSTANCE.decode(102282));
		timeStampTypes.add(StringDecoder.INSTANCE.decode(102302));
		timeStampTypes.add(CertificateValues.Type);
		timeStampTypes.add(RevocationValues.Type);
		timeStampTypes.add(StringDecoder.INSTANCE.decode(90061));
	}

	// ctors
	public ArchiveTimestamp() {
		super(StringDecoder.INSTANCE.decode(90061));
	}

	// internals
	@Override
	public byte[] groupDataToBeTimeStamped(XMLSignerInformation signerInfo) throws PolicyBaseSigningException {
		QualifyingProperties props = signerInfo.getQualifyingProperties();
		Date lastTimeStamp = null;
		try {
			// The own generation time is read only when this stamp already has time-stampings;
			// otherwise lastTimeStamp stays null and every archive stamp in the list is taken.
			if (getTimeStampings() != null) {
				lastTimeStamp = getToken().getTokenInfo().getGenTime();
			}
		}
		catch (DecodingException ex) {
			throw new PolicyBaseSigningException(StringDecoder.INSTANCE.decode(89927), ex);
		}
		ArrayList arrayList = new ArrayList();
		ArrayList contentInfoList = signerInfo.getContentInfoList();
		// This is a 1-based position among the references, compared below with i + 1.
		int signedPropPos = props.getSignedProperties().getReferenceIndex();

		int i;

		for (i = 0; i < contentInfoList.size(); i++) {
			// Example: with signedPropPos 2 and three content infos, the check matches at i = 1
			// and the signed properties are added. i is stepped back so that index 1 is visited
			// again, and signedPropPos becomes -1 so the match cannot repeat. The result is c0,
			// SP, c1, c2.
			if ((i + 1) == signedPropPos) {
				if (props.getSignedProperties().getReferencedBytes() != null) {
					arrayList.add(props.getSignedProperties().getReferencedBytes());
				}
				else {
					arrayList.add(props.getSignedProperties().getElement());
				}
				i --;
				signedPropPos = -1;
				continue;
			}
			// For each data object the referenced bytes are preferred, then the DOM element, then
			// the raw bytes.
			byte[] bytes = ((XMLContentInfo) contentInfoList.get(i))
					.getReferencedBytes();
			if (bytes != null) {
				arrayList.add(bytes);
			}
			else if (contentInfoList.get(i) instanceof XMLContentInfoElement) {
				arrayList.add(((XMLContentInfoElement) contentInfoList.get(i))
						.getElement());
			}
			else {
				arrayList.add(((XMLContentInfo) contentInfoList.get(i))
						.getBytes());
			}
		}

		// After the loop i equals the list size, so a position one past the last content info adds
		// the signed properties at the end. For example, three content infos and position 4 give
		// c0, c1, c2, SP.
		if ((i + 1) == signedPropPos) {
			if (props.getSignedProperties().getReferencedBytes() != null) {
				arrayList.add(props.getSignedProperties().getReferencedBytes());
			}
			else {
				arrayList.add(props.getSignedProperties().getElement());
			}
		}

		arrayList.add(signerInfo.getSignedInforElement());
		arrayList.add(signerInfo.getSignatureValue());
		arrayList.add(signerInfo.getKeyInfoElement());
		PropertiesList propList = signerInfo.getUnsignedSignatureProperties();
		if (propList != null) {
			List list = propList.getProperties();
			// An unsigned properties container with no entries is rejected instead of being
			// stamped.
			if (list.size() == 0) {
				throw new PolicyBaseSigningException(StringDecoder.INSTANCE.decode(89951));
			}
			else {
				for (i = 0; i < list.size(); i++) {
					if (!timeStampTypes.contains(((XadesElement) list.get(i))
							.getElementType())) {
						continue;
					}
					// The type is compared, ignoring case, with the same decoded name that the
					// constructor passes to the superclass.
					if (((XadesElement) list.get(i)).getElementType()
							.equalsIgnoreCase(StringDecoder.INSTANCE.decode(90061))) {
						ArchiveTimestamp archTimestamp = (ArchiveTimestamp) list.get(i);
						try {
							Date archTimeStamp = archTimestamp.getToken().getTokenInfo().getGenTime();
							// A stamp generated at the same instant as this one is excluded,
							// because before() is strict.
							if ((lastTimeStamp != null && archTimeStamp.before(lastTimeStamp))
									|| (lastTimeStamp == null)) {
								arrayList.add(((XadesElement) list.get(i)).getElement());
							}
						}
						catch (DecodingException ex) {
							throw new PolicyBaseSigningException(StringDecoder.INSTANCE.decode(102337), ex);
						}
					}
					else {
						arrayList.add(((XadesElement) list.get(i)).getElement());
					}
				}
			}
		}
		// The list overload in the superclass receives the elements and byte arrays in the exact
		// order collected above.
		return groupDataToBeTimeStamped(arrayList);
	}
}
