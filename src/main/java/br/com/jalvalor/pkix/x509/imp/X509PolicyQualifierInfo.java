/*
 * Base for certificate policy qualifiers, each identified by an OID and carried as an ASN.1 value.
 * A static map from OID to subclass, filled lazily with the CPS and user-notice classes, lets
 * getInstance create the matching subclass and have it decode the raw qualifier bytes.
 * getPolicyQualifierInfo goes the other way and pairs getOid with the subclass's ASN.1 object.
 * Subclasses supply the OID, encoding, decoding and text form.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.PolicyQualifierInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Category;

public abstract class X509PolicyQualifierInfo
{
	private static final Category logger = Category.getInstance(X509PolicyQualifierInfo.class.getName());

	/**
	 * Type codes that subclasses pass to the constructor and that getType returns.
	 */
	public static final int CPS = 0;
	public static final int UNOTICE = 1;

	/**
	 * Protected so subclasses can add entries; getInstance reads it after registerDefaults has
	 * run.
	 */
	protected static final Map qualifierMap = new HashMap();
	private static boolean registered = false;

	/**
	 * Synchronized and guarded by the flag so the defaults are added once, whether first reached
	 * through getInstance or through a subclass constructor.
	 */
	private static synchronized void registerDefaults()
	{
		if (registered)
			return;
		registered = true;

		qualifierMap.put(X509CPSQualifierInfo.OID, X509CPSQualifierInfo.class);
		qualifierMap.put(X509UNoticeQualifierInfo.OID, X509UNoticeQualifierInfo.class);
	}

	private static String describeRegisteredOids()
	{
		StringBuffer s = new StringBuffer();
		for (Iterator iter = qualifierMap.entrySet().iterator(); iter.hasNext();)
		{
			Entry entry = (Entry) iter.next();
			s.append(StringTable.getString(2060) + entry.getKey() + StringTable.getString(9382) + //$NON-NLS-1$
					 ((Class) entry.getValue()).getName() +
					 StringTable.getString(2032)); //$NON-NLS-1$
		}
		return s.toString();
	}

	public static X509PolicyQualifierInfo getInstance(PolicyQualifierInfo policyQualifierInfo) throws X509Exception
	{
		registerDefaults();
		// Lookup uses the OID's string form, so it must match the keys exactly.
		Class qualifierClass = (Class) qualifierMap.get(policyQualifierInfo.getPolicyQualifierId().toString());

		if (qualifierClass == null)
		{
			// Unknown OIDs are not decoded generically; the message lists every registered OID and
			// class.
			throw new IllegalArgumentException(StringTable.getString(13655) + //$NON-NLS-1$
											   policyQualifierInfo.getPolicyQualifierId() + StringTable.getString(13690) + //$NON-NLS-1$
											   describeRegisteredOids());
		}

		try
		{
			//decode with registered class
			X509PolicyQualifierInfo qualifier = (X509PolicyQualifierInfo) qualifierClass.newInstance();
			qualifier.decode(policyQualifierInfo.getQualifier().getByteArray());
			return qualifier;
		}
		catch (DecodingException ex)
		{
			String message = StringTable.getString(13704) + policyQualifierInfo; //$NON-NLS-1$
			logger.error(message, ex);
			throw new X509Exception(message, ex);
		}
		catch (InstantiationException ex)
		{
			String message = StringTable.getString(13752) + qualifierClass.getName(); //$NON-NLS-1$
			logger.error(message, ex);
			throw new X509Exception(message, ex);
		}
		catch (IllegalAccessException ex)
		{
			String message = StringTable.getString(13752) + qualifierClass.getName(); //$NON-NLS-1$
			logger.error(message, ex);
			throw new X509Exception(message, ex);
		}
	}

	private int type;

	protected X509PolicyQualifierInfo(int type)
	{
		registerDefaults();
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public PolicyQualifierInfo getPolicyQualifierInfo() throws EncodingException
	{
		PolicyQualifierInfo pqi = new PolicyQualifierInfo();
		pqi.setPolicyQualifierId(getOid());
		// The subclass's ASN.1 object is wrapped as an any value next to the OID from getOid.
		pqi.setQualifier(new ASN1Any(getObject()));
		return pqi;
	}

	public abstract String getOid();

	protected abstract ASN1Object getObject();

	protected abstract void decode(byte[] value) throws DecodingException;

	public abstract void toString(StringBuffer s, String prefix);

	public String toString()
	{
		StringBuffer s = new StringBuffer();
		toString(s, ""); //$NON-NLS-1$
		return s.toString();
	}
}
