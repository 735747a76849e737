package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

/**
 * The mechanisms of a block cipher a chain can be built from: CBC with padding, plain CBC and ECB;
 * any of them may be null.
 */
public class SymmetricCipherChainParams {

	private final MechanismType cbcPadMec;
	private final MechanismType cbcMec;
	private final MechanismType ecbMec;

	/**
	 * Any argument may be null; nothing is checked here.
	 */
	public SymmetricCipherChainParams(MechanismType cbcPadMec, MechanismType cbcMec, MechanismType ecbMec) {
		this.cbcPadMec = cbcPadMec;
		this.cbcMec = cbcMec;
		this.ecbMec = ecbMec;
	}

	public MechanismType getCBCPadMec() {
		return cbcPadMec;
	}

	public MechanismType getCBCMec() {
		return cbcMec;
	}

	public MechanismType getECBMec() {
		return ecbMec;
	}

	/**
	 * @return the mechanisms, for messages
	 */
	public String getDescription() {
		// Absent mechanisms print as null, e.g. "CBC_PAD:null, CBC:x, ECB:y".
		return "CBC_PAD:" + cbcPadMec + ", CBC:" + cbcMec + ", ECB:" + ecbMec;
	}

	public String toString() {
		return "[SymmetricCipherChainParams " + getDescription() + "]";
	}
}
