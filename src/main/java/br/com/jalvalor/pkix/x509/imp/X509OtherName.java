/*
 * Base for otherName general names (choice 0), which pair an OID with a value of any ASN.1 type. A
 * static registry maps OIDs to subclasses. When decoding, the Factory calls createOtherName, which
 * instantiates the mapped class or X509DefaultOtherName, sets its OID and passes it the raw value
 * bytes. Subclasses supply value encoding, decoding, equality, hashing and text, and this class
 * combines each of these with the OID.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.AnotherName;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

public abstract class X509OtherName extends X509GeneralName
{
	private static final Category logger = Category.getInstance(X509OtherName.class.getName());
	private static final Map otherNameClasses = new HashMap();
	private static final Class defaultClass = X509DefaultOtherName.class;
	static final Factory factory = new Factory();
	private String oid;

	/**
	 * Registration replaces any earlier class for the same OID. The class needs an accessible
	 * no-argument constructor because createOtherName uses newInstance.
	 */
	public static void registerOtherName(String oid, Class otherNameClass)
	{
		otherNameClasses.put(oid, otherNameClass);
	}

	private static X509GeneralName createOtherName(int choice, ASN1Object object) throws X509Exception
	{
		AnotherName another = (AnotherName) object;
		String oid = another.getTypeId().toString();
		ASN1Any value = another.getValue();

		Class onClass = (Class) otherNameClasses.get(oid);
		if (onClass == null)
			onClass = defaultClass;

		try
		{
			//decode with the registered or default class
			X509OtherName on = (X509OtherName) onClass.newInstance();
			// The OID is set before decode so the subclass can read it while decoding.
			on.oid = oid;
			on.decode(value.getByteArray());
			return on;
		}
		catch (InstantiationException ex)
		{
			String message = StringTable.getString(8815); //$NON-NLS-1$
			logger.error(message, ex);
			throw new X509Exception(message, ex);
		}
		catch (IllegalAccessException ex)
		{
			String message = StringTable.getString(8815); //$NON-NLS-1$
			logger.error(message, ex);
			throw new X509Exception(message, ex);
		}
		catch (Throwable ex)
		{
			logger.error(StringTable.getString(8855) + oid + StringTable.getString(8885), ex); //$NON-NLS-1$
			return new X509DefaultOtherName(oid, value.getByteArray());
		}
	}

	protected X509OtherName()
	{
		super(0);
		// Both constructors run the license check, so it also runs for every decoded name.
		License.checkSDKJava();
	}

	public X509OtherName(String oid)
	{
		super(0);
		License.checkSDKJava();
		this.oid = oid;
	}

	public String getOid()
	{
		return oid;
	}

	/**
	 * Builds the otherName structure from the OID and the subclass's encoded value bytes.
	 */
	protected ASN1Object getASN1Object() throws X509Exception
	{
		AnotherName sequence = new AnotherName();
		sequence.setTypeId(oid);
		ASN1Any any = new ASN1Any();
		any.setByteArray(getValue());
		sequence.setValue(any);
		return sequence;
	}

	public abstract byte[] getValue();

	protected abstract boolean equalsOtherName(X509OtherName otherName);

	protected abstract int otherNameValueHashCode();

	protected abstract void otherNameValueToString(StringBuffer s, String prefix);

	protected abstract void decode(byte[] value) throws X509Exception;

	protected boolean equals(X509GeneralName name)
	{
		X509OtherName on = (X509OtherName) name;
		// Names with different OIDs are unequal before the subclass comparison runs; the argument
		// must be an X509OtherName.
		if (!on.oid.equals(oid))
			return false;

		return equalsOtherName(on);
	}

	protected int valueHashCode()
	{
		return oid.hashCode() ^ otherNameValueHashCode();
	}

	protected void valueToString(StringBuffer s, String prefix)
	{
		s.append(prefix + StringTable.getString(8907) + oid + StringTable.getString(2268)); //$NON-NLS-1$
		// The value is printed with a deeper prefix, nested between the OID text and the closing
		// text.
		otherNameValueToString(s, prefix + StringTable.getString(8593)); //$NON-NLS-1$
		s.append(prefix + StringTable.getString(2270)); //$NON-NLS-1$
	}

	public String getNameAsText()
	{
		StringBuffer sb = new StringBuffer();
		Tools.toHexLine(sb, getValue());
		return sb.toString();
	}

	private static class Factory implements X509GeneralNameFactory
	{
		public X509GeneralName createGeneralName(int choice, ASN1Object object) throws X509Exception
		{
			return X509OtherName.createOtherName(choice, object);
		}
	}
}
