/*
 * Carries a PKCS#10 certification request as the body of a CMP message, with the message type
 * fixed by both constructors. decodeBody replaces the held request with one built from the body's
 * p10cr field, and getBody puts that request's CertificationRequest back into a new PKIBody.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkcs.pkcs10.PKCS10CertificationRequest;
import br.com.jalvalor.pkcs.pkcs10.asn1.CertificationRequest;
import br.com.jalvalor.pkix.cmp.asn1.PKIBody;

/**
 *
 *	CMP PKCS10 Certification Request Message
 */
public class CMPPKCS10CertificationRequestMessage extends CMPMessage
{
		
	/**
	 * Both constructors set this, so getBody and bodyToString can use it without a null check.
	 */
	private PKCS10CertificationRequest request;
	
	/*
	 * Reads the PKCS#10 certification request from the PKIBody.
	 */
	@Override
	protected void decodeBody(br.com.jalvalor.pkix.cmp.asn1.PKIBody body, CMPProviderConfiguration config)
	{
		Debug.checkParam(body != null,StringTable.get(178376));
			
		// Discards whatever request a constructor set, including the empty default.
		request = new PKCS10CertificationRequest(body.getP10cr());
	}
	
	/**
	 * Build a PKIBody
	 */
	@Override
	protected PKIBody getBody(CMPProviderConfiguration config) 
	{
		CertificationRequest cr = request.getCertificationRequest();
		
		PKIBody ret = new PKIBody();
		ret.setP10cr(cr);
		
		return ret;
	}
	
	/**
	 * Constructor.
	 *
	 */
	public CMPPKCS10CertificationRequestMessage() {
		super(CMPMessage.PKCS10_CERTIFICATION_REQUEST);
		// Gives a not-yet-decoded message an empty request rather than null.
		request = new PKCS10CertificationRequest();
	}
	
	/**
	 * Constructor.
	 *
	 * @param cr certification request
	 */
	public CMPPKCS10CertificationRequestMessage(PKCS10CertificationRequest cr) {
		super(CMPMessage.PKCS10_CERTIFICATION_REQUEST);
		if (cr == null) {
			// Rejects null here so the request field stays non-null.
			throw new IllegalArgumentException(StringTable.get(179823));
		}		
			
		request = cr;
	}
		
	/**
	 * Returns the certification request.
	 *
	 * @return the certification request.
	 */
	public PKCS10CertificationRequest getRequest() {
		return request;
	}

	
	@Override
	protected void bodyToString(StringBuffer sb, String prefix)	{
		Debug.checkParam(sb != null,StringTable.get(175954));
		Debug.checkParam(prefix != null,StringTable.get(175972));
		
		sb.append(StringTable.get(177577));
		// The request's lines are indented one step deeper than the prefix.
		Tools.appendLines(request, sb, prefix + StringTable.get(8593));
		
		sb.append('\n' + prefix + StringTable.get(74910));
	}
}
