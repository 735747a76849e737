/*
 * Specialises ObjectIdentifierType with this class's element type, so policy identifiers reuse its
 * identifier and qualifier handling.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

public class SigPolicyId extends ObjectIdentifierType {

	public static String Type = StringDecoder.StringTable.decode(104633);

	public SigPolicyId() {
		super(SigPolicyId.Type);
	}

	public SigPolicyId(final String id, final Identifier.Qualifier qualifier) {
		super(SigPolicyId.Type, id, qualifier);
	}

	public SigPolicyId(final String id, final String qualifier) {
		// The qualifier text must match an Identifier.Qualifier constant name exactly, or valueOf
		// throws IllegalArgumentException.
		this(id, Identifier.Qualifier.valueOf(qualifier));
	}

}
