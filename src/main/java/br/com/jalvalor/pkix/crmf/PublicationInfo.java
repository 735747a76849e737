package br.com.jalvalor.pkix.crmf;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.crmf.asn1.SinglePubInfo;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

/**
 * This class handles the publication information that can be used to specify the place where the user wishes his
 * certificate to be published.
 */
public class PublicationInfo {
	/**
	 * Used to state a publication does not matter
	 */
	public static final int DONT_CARE=0;
	/**
	 * Used to request publication in the X500 Directory
	 */
	public static final int X500=1;
	/**
	 * Used to request publication in a web page
	 */
	public static final int WEB=2;
	/**
	 * Used to request publication in a LDAP Server
	 */
	public static final int LDAP=3;
	/**
	 * Codes outside the four constants get a fallback name instead of an error.
	 */
	private static String methodName(int m)
	{
		switch (m) {
			case DONT_CARE:return StringTable.lookup(181141);
			case X500:return StringTable.lookup(181151);
			case WEB:return StringTable.lookup(181156);
			case LDAP:return StringTable.lookup(181160);	
		}
		return StringTable.lookup(8799);
	}
	private int method;
	private X509GeneralName location;

	/**
	 * Builds from a decoded SinglePubInfo; the location is optional and stays null when absent.
	 */
	PublicationInfo(SinglePubInfo pubInfo) throws CRMFException
	{
		method=pubInfo.getPubMethod().getValue().intValue();
		if (pubInfo.hasPubLocation())
			try {
				location=X509GeneralName.getInstance(pubInfo.getPubLocation());
			} catch (X509Exception e) {
				throw new CRMFException(StringTable.lookup(181328),e);
			}		
	}
	/**
	 * Creates a new instance
	 * @param method Can be one of: DONT_CARE, X500, WEB or LDAP
	 * @param location The location where the certificate should be published
	 */
	public PublicationInfo(int method,X509GeneralName location)
	{
		this.method=method;
		this.location=location;		
	}
	/**
	 * Creates a new instance
	 * @param method Can be one of: DONT_CARE, X500, WEB or LDAP
	 */
	public PublicationInfo(int method)
	{
		// Leaves location null, so toSinglePubInfo omits it and toString prints only the method.
		this.method=method;
	}
	/**
	 * Sets the publication location 
	 * @param location The location where the certificate should be published
	 */
	public void setLocation(X509GeneralName location)
	{
		this.location=location;
	}
	/**
	 * @return the location where the certificate should be published
	 */
	public X509GeneralName getLocation()
	{
		return location;
	}
	/**
	 * Sets the publication type
	 * @param method Can be one of: DONT_CARE, X500, WEB or LDAP
	 */
	public void setMethod(int method)
	{
		this.method=method;
	}
	/**
	 * @return the publication type
	 */
	public int getMethod()
	{
		return method;
	}
	
	SinglePubInfo toSinglePubInfo() throws CRMFException
	{
		SinglePubInfo result=new SinglePubInfo();
		// The method is written without range checking, so any int set here is encoded.
		result.setPubMethod(method);
		if (location!=null)
		{
			try {
				result.setPubLocation(location.getGeneralName());
			} catch (X509Exception e) {
				throw new CRMFException(StringTable.lookup(181042),e);
			}
		}
		return result;		
	}
	
	public void toString(StringBuffer buf,String indent)
	{
		// Without a location the output is a single line; with one it is an indented block.
		if (location==null)
			buf.append(StringTable.lookup(181078) + methodName(method));
		else
		{
			buf.append(
				StringTable.lookup(2032) + 
				indent + 
				StringTable.lookup(181103));
			buf.append(
				indent + 
				StringTable.lookup(181121) + 
				methodName(method) + 
				StringTable.lookup(2032) );				
			buf.append(
				indent + 
				StringTable.lookup(181130));
			location.toString(buf,indent+StringTable.lookup(2060));
			buf.append(StringTable.lookup(2032)+indent+StringTable.lookup(2270));
		}		
	}	

	public String toString()
	{
		StringBuffer buf=new StringBuffer();
		toString(buf,"");
		return buf.toString();
	}
}
