/*
 * Names an XAdES object identifier element whose type is fixed to the decoded Type, with all
 * content handling inherited from ObjectIdentifierType.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

public class ObjectIdentifierElement extends ObjectIdentifierType {

	// constants
	public static String Type = StringDecoder.INSTANCE.decode(89753);
	
	// ctors
	public ObjectIdentifierElement() {
		super(Type);
	}

	public ObjectIdentifierElement(String identifier, Identifier.Qualifier qualifier) {
		super(Type, identifier, qualifier);
	}

	public ObjectIdentifierElement(String identifier, String qualifier) {
		// The qualifier name is converted with Identifier.Qualifier.valueOf, so it must match a
		// name that the method accepts.
		this(identifier, Identifier.Qualifier.valueOf(qualifier));
	}
}
