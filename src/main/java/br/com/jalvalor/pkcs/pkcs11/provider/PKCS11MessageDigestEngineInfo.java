package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.EngineInformation;
import br.com.jalvalor.j128.provider.EngineNameSpec;
import br.com.jalvalor.j128.provider.ValueChangeListener;
import br.com.jalvalor.jca.EngineType;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.SimpleStatusVerifier;

/**
 * Class that contains information for the MessageDigest
 * implementation.
 *
 */
public class PKCS11MessageDigestEngineInfo implements EngineInformation {

	private final EngineNameSpec nameSpec;
	private final MechanismType mec;
	/**
	 * Built from the single digest mechanism, so activity depends on that mechanism alone.
	 */
	private final StatusVerifier statusVerifier;
	private final int digestLen;
	
	/**
	 * Constructs a new <code>PKCS11MessageDigestEngineInfo</code> instance,
	 * which will use the specified algorithm name and Mechanism.
	 * @param name  the name of the algorithm
	 * @param mec  the Mechanism to use
	 * @param digestLen  the length, in bytes, of the message digest
	 */
	public PKCS11MessageDigestEngineInfo(String name, MechanismType mec,
			int digestLen) {
		this(name, null, mec, digestLen);
	}

	/**
	 * Constructs a new <code>PKCS11MessageDigestEngineInfo</code> instance,
	 * which will use the specified algorithm name, alias names and Mechanism.
	 * @param name  the name of the algorithm
	 * @param aliases  the aliases for the name of the algorithm
	 * @param mec  the Mechanism to use
	 * @param digestLen  the length, in bytes, of the message digest
	 */
	public PKCS11MessageDigestEngineInfo(String name, String[] aliases,
			MechanismType mec, int digestLen) {
		nameSpec = new EngineNameSpec(name, aliases);
		statusVerifier = new SimpleStatusVerifier(new MechanismType[] { mec });
		this.mec = mec;
		this.digestLen = digestLen;
	}

	public EngineType getEngineType() {
		return EngineType.TYPE_MESSAGE_DIGEST;
	}

	public EngineNameSpec getNameSpec() {
		return nameSpec;
	}

	public Class getEngineClass() {
		return PKCS11MessageDigestSpi.class;
	}

	/**
	 * Active only when a provider of this engine type exists and the verifier accepts its token
	 * context; a missing provider gives false.
	 */
	public boolean isActive() {
		PKCS11Provider prov = (PKCS11Provider) PKCS11Provider
				.getLastProvider(getEngineType());
		if (prov == null)
			return false;
		return statusVerifier.getStatus(prov.getTokenContext());
	}

	public void addValueChangeListener(ValueChangeListener listener) {
		// This engine has no configurable properties, so
		// there is no need to implement this.
	}

	public void removeValueChangeListener(ValueChangeListener listener) {
		// This engine has no configurable properties, so
		// there is no need to implement this.
	}

	public MechanismType getDigestMechanism() {
		return this.mec;
	}

	/**
	 * Returns the length in bytes of the digest produced by the engine
	 * @return The length in bytes of the digest produced
	 */
	public int getDigestLen() {
		return this.digestLen;
	}

	/**
	 * Nested name spec output is indented two tabs deeper; the mechanism line follows with no
	 * newline of its own, and the length is not printed.
	 */
	public void toString(StringBuffer sb, String tab) {
		sb.append("\n" + tab + "[PKCS11MessageDigestEngineInfo\n");
		sb.append(tab + "\tnameSpec:");
		nameSpec.toString(sb, tab + "\t\t");
		sb.append(tab + "\tmechanism type:" + mec + "\n");
		sb.append(tab + "]");
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}
}
