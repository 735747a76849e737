/*
 * Defines the base for X.509 extension objects, plus a process-wide registry mapping an extension
 * OID string to the class that handles it. getInstance looks up the class for an Extension's OID,
 * creates it through its no-argument constructor, copies in the OID and critical flag, and passes
 * the raw value bytes to decodeValue. OIDs with no registered class become
 * X509UnsupportedExtension objects that keep the bytes. getExtension goes the other way, wrapping
 * getEncodedValue's bytes with the OID and flag, and copy chains the two. Subclasses supply only
 * value encoding, decoding and printing.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.license.License;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.attrcert2.extns.NoRevAvailable;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.exp.asn1.Extension;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * A base type for X509 certificate extensions.
 * 
 * This class provides both encoding and decoding services for extensions. Users
 * may add their own extension objects by extending this class.
 * 
 * The {@link #register(String, Class) register} method allows
 * a custom extension to be registered at the X509 API.
 * 
 * 
 */
public abstract class X509ExtensionObject {
	private static final Category logger = Category.getInstance(X509ExtensionObject.class.getName());

	/**
	 * Shared by all threads. register is synchronized, but registered and getInstance read the map
	 * without locking. This field must stay above the static block, because registerDefaults runs
	 * during class initialization and would otherwise find it null.
	 */
	private static final Map registry = new HashMap();

	/**
	 * Rejects a null OID, a null class, or a class that does not extend this type with a
	 * RuntimeException. The first class registered for an OID wins and later ones for that OID are
	 * silently ignored, so a default handler cannot be replaced this way.
	 */
	public static synchronized void register(String oid, Class extension) {
		if (oid==null)
			throw new RuntimeException(StringTable.get(17384)+(extension==null?StringTable.get(17410):extension.getName()));
		if (extension==null)
			throw new RuntimeException(StringTable.get(17417)+oid);
		if (logger.isDebugEnabled())
			logger.debug(StringTable.get(17437)+oid+StringTable.get(17451)+extension.getName());
		if (!X509ExtensionObject.class.isAssignableFrom(extension)) {
			String msg = StringTable.get(17457)+extension.getName();
			logger.fatal(msg);
			throw new RuntimeException(msg);
		}
		if (!registered(oid))
			registry.put(oid, extension);
	}
	
	static {
		registerDefaults();
	}
	
	public static boolean registered(String oid) {
		boolean b = false;
		if (registry.containsKey(oid))
			b = true;
		return b;
	}

	/**
	 * Runs from the static initializer, so these entries exist before any outside call to
	 * register, itself a static member of this class, can take effect.
	 */
	static void registerDefaults() {
		// PKIX1Implicit88Constants
		register(X509BasicConstraintsExtension.getDefOID(), X509BasicConstraintsExtension.class);
		register(X509KeyUsageExtension.getDefOID(), X509KeyUsageExtension.class);
		register(X509SubjectKeyIdentifierExtension.getDefOID(), X509SubjectKeyIdentifierExtension.class);
		register(X509AuthorityKeyIdentifierExtension.getDefOID(), X509AuthorityKeyIdentifierExtension.class);
		register(X509AuthorityInfoAccessSyntaxExtension.getDefOID(), X509AuthorityInfoAccessSyntaxExtension.class);
		register(X509BaseCRLNumberExtension.getDefOID(), X509BaseCRLNumberExtension.class);
		register(X509CRLNumberExtension.getDefOID(), X509CRLNumberExtension.class);
		register(X509ExtendedKeyUsageExtension.getDefOID(), X509ExtendedKeyUsageExtension.class);
		register(X509HoldInstructionCodeExtension.getDefOID(), X509HoldInstructionCodeExtension.class);
		register(X509InhibitAnyPolicyExtension.getDefOID(), X509InhibitAnyPolicyExtension.class);
		register(X509InvalidityDateExtension.getDefOID(), X509InvalidityDateExtension.class);
		register(X509PolicyConstraintsExtension.getDefOID(), X509PolicyConstraintsExtension.class);
		register(X509PolicyMappingsExtension.getDefOID(), X509PolicyMappingsExtension.class);
		register(X509PrivateKeyUsagePeriodExtension.getDefOID(), X509PrivateKeyUsagePeriodExtension.class);
		register(X509SubjectAltNameExtension.getDefOID(), X509SubjectAltNameExtension.class);
		register(X509IssuerAltNameExtension.getDefOID(), X509IssuerAltNameExtension.class);
		register(X509CertificatePoliciesExtension.getDefOID(), X509CertificatePoliciesExtension.class);
		register(X509CRLDistributionPointsExtension.getDefOID(), X509CRLDistributionPointsExtension.class);
		register(X509FreshestCRLExtension.getDefOID(), X509FreshestCRLExtension.class);
		register(X509SubjectInfoAccessExtension.getDefOID(), X509SubjectInfoAccessExtension.class);
		register(X509IssuingDistributionPointExtension.getDefOID(), X509IssuingDistributionPointExtension.class);
		register(X509SubjectDirectoryAttributesExtension.getDefOID(), X509SubjectDirectoryAttributesExtension.class);
		register(X509CRLReasonCodeExtension.getDefOID(), X509CRLReasonCodeExtension.class);
		register(X509NameConstraintsExtension.getDefOID(), X509NameConstraintsExtension.class);
		// Attribute certificate extension
		register(NoRevAvailable.getDefOID(), NoRevAvailable.class);	
	}

	public static X509ExtensionObject getInstance(Extension extension) throws X509Exception {
		String oid = extension.getExtnID().toString();
		Class c = (Class)registry.get(oid);
		X509ExtensionObject x;
		if (c!=null) {
			try {
				// Needs a no-argument constructor that newInstance can reach. The fields set next
				// override whatever that constructor chose, so the object reflects the encoded OID
				// and critical flag.
				x = (X509ExtensionObject) c.newInstance();
				x.critical = extension.getCritical().getValue();
				x.oid = oid;
				// An X509Exception thrown by decodeValue passes out unwrapped and unlogged; only
				// the three caught types are logged and wrapped.
				x.decodeValue(extension.getExtnValue().getByteArray());
			} catch (InstantiationException e) {
				String msg = StringTable.get(17256)+oid+StringTable.get(17281)+c.getName()+StringTable.get(17289);
				logger.error(msg, e);
				throw new X509Exception(msg,e);
			} catch (IllegalAccessException e) {
				String msg = StringTable.get(17293)+oid+StringTable.get(17281)+c.getName()+StringTable.get(33);
				logger.error(msg, e);
				throw new X509Exception(msg,e);
			} catch (DecodingException e) {
				// The message includes the value bytes rendered by Tools.toHex, alongside the OID
				// and class name.
				String msg = StringTable.get(17320)+oid+StringTable.get(17281)+c.getName()+StringTable.get(17357)+Tools.toHex(extension.getExtnValue().getByteArray())+StringTable.get(33);
				logger.error(msg, e);
				throw new X509Exception(msg,e);
			}
		} else
			x = new X509UnsupportedExtension(oid, extension.getExtnValue().getByteArray(), extension.getCritical().getValue());
		if (logger.isDebugEnabled())
			logger.debug(StringTable.get(17365)+oid+StringTable.get(17370)+x.getClass().getName());
		return x;
	}
	
	private String oid;

	private boolean critical;
	
	/**
	 * Used by getInstance through newInstance, which leaves oid null and critical false until
	 * getInstance sets them. Only this constructor calls License.checkSDKJava.
	 */
	protected X509ExtensionObject() {
		License.checkSDKJava();
	}
	
	public X509ExtensionObject(String oid, boolean critical) {
		this.oid = oid;
		this.critical = critical;
	}
	
	/**
	 * An X509Exception from getEncodedValue, such as a subclass refusing an empty value,
	 * propagates as is; only EncodingException is logged and wrapped.
	 */
	public Extension getExtension() throws X509Exception {
		Extension ext = new Extension();
		ext.setExtnID(this.oid);
		ext.setCritical(this.critical);
		try {
			ext.setExtnValue(this.getEncodedValue());
		} catch (EncodingException e) {
			logger.warn(StringTable.get(17225), e);
			throw new X509Exception(StringTable.get(17225), e);
		}
		return ext;
	}
	
	public byte[] getEncoded() throws X509Exception {
		try {
			return getExtension().getBytes();
		} catch (EncodingException e) {
			logger.warn(StringTable.get(16893),e);
			// The new exception appends the cause's text to its message but does not carry the
			// cause itself.
			throw new X509Exception(StringTable.get(16918)+e);
		}
	}
	
	public String getOID() {
		return oid;
	}

	public boolean isCritical() {
		return critical;
	}
	
	/**
	 * Writes the OID and critical lines at the given indent, then hands the value to toStringValue
	 * with a deeper indent before closing.
	 */
	public void toString(StringBuffer sb, String indent) {
		sb.append('\n');
		sb.append(indent+StringTable.get(16866)+oid+StringTable.get(2032));
		sb.append(indent+StringTable.get(16882)+critical+StringTable.get(2032));
		sb.append(indent+StringTable.get(10631));
		toStringValue(sb, indent+StringTable.get(2060));
		sb.append(StringTable.get(2032)+indent+StringTable.get(2270));
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}
	
	public void setCritical(boolean critical) {
		this.critical = critical;
	}
	
	protected abstract byte[] getEncodedValue() throws EncodingException, X509Exception;
	
	protected abstract void decodeValue(byte[] value) throws DecodingException, X509Exception;

	protected abstract void toStringValue(StringBuffer sb, String indent);
	
	/**
	 * Copies by encoding and decoding again, so the result is a new object of whatever class is
	 * registered for the OID. An extension that cannot encode, such as one with no policies,
	 * cannot be copied.
	 */
	public X509ExtensionObject copy() throws X509Exception {
		return getInstance(getExtension());
	}
}
