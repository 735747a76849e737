/*
 * Builds the ordered list of signature parts that an archive timestamp covers and passes it to the
 * inherited grouping overload, which returns the bytes to be timestamped. The data references come
 * first, in content-info order, with the signed properties placed at the position given by their
 * reference index. Then come the SignedInfo element, the signature value and the KeyInfo element,
 * and finally the unsigned signature properties in document order. When this object already holds
 * a token, archive timestamps are added only until the first one whose generation time is not
 * before that token's time.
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
import java.util.List;

public class ArchiveTimeStamp extends XAdESTimeStamp {
	
	public static final String XADES141_NS = "http://uri.etsi.org/01903/v1.4.1#";
	public static final String XADES141_PREFIX = "xadesv141";	

	public static final String Type = "ArchiveTimeStamp";
	
	
	public ArchiveTimeStamp() {
		super(I.I_2.I(90061), I.I_2.I(89883), I.I_2.I(89917));
	}

	@Override
	public byte[] groupDataToBeTimeStamped(XMLSignerInformation signer)
		throws PolicyBaseSigningException{
		QualifyingProperties qpa = signer.getQualifyingProperties();		
		
		// tsAfter stays null when no timestamp has been made yet, so every existing archive
		// timestamp is covered; otherwise it is this token's generation time.
		Date tsAfter = null;
		try {
			if(this.getTimeStampings() != null)
				tsAfter = this.getToken().getTokenInfo().getGenTime();
		} catch (DecodingException e1) {
			throw new PolicyBaseSigningException(I.I_2.I(89927), e1);
		}
		
		ArrayList dataToBeTimeStamped = new ArrayList();
		ArrayList contentInfoList = signer.getContentInfoList();

		// The index is 1-based within the reference order: with index 2, the signed properties go
		// after content item 0 and before item 1.
		int signedPropIndex = qpa.getSignedProperties().getReferenceIndex(); 
		int i=0;
		while(i < contentInfoList.size()){
			if(i+1 == signedPropIndex){
				if(qpa.getSignedProperties().getReferencedBytes() != null)				
					dataToBeTimeStamped.
						add(qpa.getSignedProperties().getReferencedBytes());				
				else
					dataToBeTimeStamped.
					add(qpa.getSignedProperties().getElement());
				//decrement for the next iteration will reference the same XMLContentInfo
				i--;
				// Trace with index 2 and three items: at i=1 the properties are added, the
				// decrement and the i++ below leave i at 1 so item 1 is still added next, and -1
				// stops a second match.
				signedPropIndex = -1; //force the condition to always be false
			}else{
				byte[] refBytes = ((XMLContentInfo)contentInfoList.get(i)).getReferencedBytes();
				if(refBytes != null)
					dataToBeTimeStamped.add(refBytes);
				else
				if(contentInfoList.get(i) instanceof XMLContentInfoElement)
				    dataToBeTimeStamped.add(((XMLContentInfoElement)contentInfoList.get(i)).getElement());
				else
					dataToBeTimeStamped.add(((XMLContentInfo)contentInfoList.get(i)).getBytes());
			}
			i++;
		}//end while
		// Handles an index one past the last item, such as index 3 with two items: the loop exits
		// with i=2, so the properties go last; a match inside the loop already set the index to
		// -1.
		if(i+1 == signedPropIndex){
			if(qpa.getSignedProperties().getReferencedBytes() != null)				
				dataToBeTimeStamped.
					add(qpa.getSignedProperties().getReferencedBytes());				
			else
				dataToBeTimeStamped.
					add(qpa.getSignedProperties().getElement());			
		}
		dataToBeTimeStamped.add(signer.getSignedInforElement());
		dataToBeTimeStamped.add(signer.getSignatureValue());
		dataToBeTimeStamped.add(signer.getKeyInfoElement());
		
		// find out other timestamps to be timestamped
		PropertiesList unsignedProperties = signer.getUnsignedSignatureProperties();
		if(unsignedProperties != null){
			List props = unsignedProperties.getProperties();
			// A container that is present but holds no properties is rejected rather than adding
			// nothing.
			if(props.size() == 0)
				throw new PolicyBaseSigningException(I.I_2.I(89951));
			// Properties that are not archive timestamps are always added in document order until
			// the loop is ended below.
			for(int p=0; p< props.size(); p++)
				if(I.I_2.I(89917).equalsIgnoreCase((((XadesElement)props.get(p)).getElementNSPrefix())) &&
						I.I_2.I(90061).equalsIgnoreCase(((XadesElement)props.get(p)).getElementType())){
					ArchiveTimeStamp ats = (ArchiveTimeStamp)props.get(p);
					try{
						Date atsTime = ats.getToken().getTokenInfo().getGenTime(); 
						// Setting p ends the loop at the first archive timestamp generated at or
						// after tsAfter, so no property after it, of any type, is added.
						if(tsAfter != null && !atsTime.before(tsAfter))
							p=props.size(); //break out of the loop
						else
							dataToBeTimeStamped.add(((XadesElement)props.get(p)).getElement());
					}catch(DecodingException de){
						throw new PolicyBaseSigningException(I.I_2.I(90078), de);
					}
				}else{
						dataToBeTimeStamped.add(((XadesElement)props.get(p)).getElement());	
				}
		}
		
		// The collected objects mix byte arrays and DOM nodes; the inherited list overload turns
		// them into the returned bytes.
		return this.groupDataToBeTimeStamped(dataToBeTimeStamped);
	}

}
