package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;

/**
 * Base of the soft token's key generation operations: the mechanism, checked against the
 * registry, and its parameters.
 */
public abstract class MechanismOperation {

	protected final MechanismType mechanismType;

	protected final byte[] parameters;

	/**
	 * @param keyPair whether the mechanism must generate key pairs (else secret keys)
	 */
	protected MechanismOperation(MechanismType mechanismType, byte[] parameters, boolean keyPair) throws SoftTokenException {
		// An unregistered mechanism answers MECHANISM_INVALID, as does one that can't make the
		// requested kind of key.
		MechanismInformation info = MechanismRegistry.getMechanismInformation(mechanismType);
		if (info == null) {
			throw new SoftTokenException("mechanism " + mechanismType + " is not supported", new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}
		if (keyPair ? !info.getFlags().canGenerateKeyPair() : !info.getFlags().canGenerateKey()) {
			throw new SoftTokenException("mechanism " + mechanismType + " does not generate this kind of key",
					new ReturnValue(ReturnValue.MECHANISM_INVALID));
		}
		this.mechanismType = mechanismType;
		this.parameters = parameters;
	}

	/**
	 * A generated key is local and records the mechanism that made it; the template may not set
	 * either (CKR_TEMPLATE_INCONSISTENT), they are added here.
	 */
	protected void checkTemplate(TemplateAttributeMap template) throws SoftTokenException {
		// Both checks run before anything is added, so a rejected template is left unchanged.
		if (template.getAttribute(AttributeType.LOCAL) != null) {
			throw new SoftTokenException("the template may not set " + AttributeType.LOCAL, new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		if (template.getAttribute(AttributeType.KEY_GEN_MECHANISM) != null) {
			throw new SoftTokenException("the template may not set " + AttributeType.KEY_GEN_MECHANISM, new ReturnValue(ReturnValue.TEMPLATE_INCONSISTENT));
		}
		template.addAttribute(AttributeType.LOCAL, Boolean.TRUE);
		// KEY_GEN_MECHANISM holds the mechanism's type code as a Long.
		template.addAttribute(AttributeType.KEY_GEN_MECHANISM, new Long(mechanismType.getType()));
	}
}
