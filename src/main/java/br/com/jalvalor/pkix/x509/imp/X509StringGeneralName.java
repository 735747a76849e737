/*
 * Base class for GeneralNames whose value is a text string, always encoded as an IA5String. A
 * static table maps the type codes 1, 2 and 6 to subclasses. The Factory looks up the class for a
 * decoded name, creates it through its no-argument constructor, and copies in the text of the
 * ASN1GenericString. Equality, hashing and text output all go through the text field.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1GenericString;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

public class X509StringGeneralName extends X509GeneralName {
	private static final Category logger = Category.getInstance(X509StringGeneralName.class.getName());

	/**
	 * Filled once in the static initializer, with Integer type codes as keys; codes not registered
	 * here are rejected by createNameOfType.
	 */
	private static final Map classByType = new HashMap();

	static {
		registerType(1, X509RFC822Name.class);
		registerType(2, X509DNSName.class);
		registerType(6, X509URIName.class);

	}

	private static void registerType(int type, Class nameClass) {
		classByType.put(new Integer(type), nameClass);
	}

	private static Class classForType(int type) {
		return (Class) classByType.get(new Integer(type));
	}

	private static X509GeneralName createNameOfType(int type, ASN1Object object) throws X509Exception {
		// The object must be an ASN1GenericString, or a ClassCastException is thrown before the
		// class lookup.
		ASN1GenericString asnObject = (ASN1GenericString) object;
		Class nameClass = classForType(type);
		// An unregistered code such as 3 has no class, so the error is logged and raised as an
		// X509Exception.
		if (nameClass == null) {
			String errorMsg = StringTable.decode(9257);
			logger.error(errorMsg);
			throw new X509Exception(errorMsg);
		}
		try {
			// Example: type 2 gives X509DNSName.newInstance() followed by setText. A registered
			// class therefore needs an accessible no-argument constructor, or the reflection error
			// is wrapped in an X509Exception.
			X509StringGeneralName name = (X509StringGeneralName) nameClass.newInstance();
			name.setText(asnObject.getText());
			return name;
		} catch (InstantiationException ie) {
			String errorMsg = StringTable.decode(9305);
			logger.error(errorMsg, ie);
			throw new X509Exception(errorMsg, ie);
		} catch (IllegalAccessException iae) {
			String errorMsg = StringTable.decode(9305);
			logger.error(errorMsg, iae);
			throw new X509Exception(errorMsg, iae);
		}
	}

	static final Factory factory = new Factory();

	private String text;

	public X509StringGeneralName(int type) {
		super(type);
		// Starting from an empty string keeps equals, hashCode and getNameAsText working before
		// setText is called.
		text = "";
	}

	public X509StringGeneralName(int type, String text) {
		super(type);
		setText(text);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	protected ASN1Object getASN1Object() {
		ASN1Object asnText = new ASN1IA5String(text);
		return asnText;
	}

	@Override
	protected boolean equals(X509GeneralName that) {
		X509StringGeneralName tmp = (X509StringGeneralName) that;
		// Case-sensitive exact match of the text; the cast expects the same class hierarchy.
		return text.equals(tmp.text);
	}

	@Override
	protected int valueHashCode() {
		return text.hashCode();
	}

	@Override
	protected void valueToString(StringBuffer s, String indent) {
		s.append(indent + StringTable.decode(9353) + text + StringTable.decode(1729));
	}

	private static class Factory implements X509GeneralNameFactory {
		@Override
		public X509GeneralName createGeneralName(int type, ASN1Object object) throws X509Exception {
			return createNameOfType(type, object);
		}
	}

	@Override
	public String getNameAsText() {
		return getText();
	}
}
