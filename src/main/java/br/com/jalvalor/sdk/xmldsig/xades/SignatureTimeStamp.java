/*
 * Time-stamps a signature's own value. The signer-information overload wraps just the signature
 * value in a one-element list and passes it to the inherited list-based groupDataToBeTimeStamped,
 * returning that method's result.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import br.com.jalvalor.ades.cades.PolicyBaseSigningException;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;

import java.util.ArrayList;
import java.util.List;

public class SignatureTimeStamp extends XAdESTimeStamp
{

	public static final String Type = "SignatureTimeStamp";

	public SignatureTimeStamp()
	{
		super(StringDecoder.StringTable.get(102263));
	}

	@Override
	public byte[] groupDataToBeTimeStamped(XMLSignerInformation si) throws PolicyBaseSigningException
	{

		ArrayList encodedSignatures = new ArrayList();

		encodedSignatures.add(si.getSignatureValue());

		return groupDataToBeTimeStamped(encodedSignatures);
	}

}
