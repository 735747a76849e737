package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * Key pair generation parameters: a key size or the algorithm's own parameters, and the token
 * attributes of the public and private keys.
 */
public class PKCS11KeyPairGenSpec implements AlgorithmParameterSpec {

	private final int keySize;
	private final AlgorithmParameterSpec subParams;
	private final PublicKeyAttributes pubKeyAttributes;
	private final PrivateKeyAttributes privKeyAttributes;

	public PKCS11KeyPairGenSpec(int keySize, PublicKeyAttributes pubKeyAttributes, PrivateKeyAttributes privKeyAttributes) {
		this.keySize = keySize;
		// Only the second constructor sets sub parameters.
		this.subParams = null;
		this.pubKeyAttributes = pubKeyAttributes;
		this.privKeyAttributes = privKeyAttributes;
	}

	/**
	 * The key size is that of an RSAKeyGenParameterSpec, else 0.
	 */
	public PKCS11KeyPairGenSpec(AlgorithmParameterSpec subParams, PublicKeyAttributes pubKeyAttributes,
			PrivateKeyAttributes privKeyAttributes) {
		// For example, RSAKeyGenParameterSpec(2048, F4) gives a key size of 2048. Any other spec,
		// or null, gives 0.
		this.keySize = subParams instanceof RSAKeyGenParameterSpec ? ((RSAKeyGenParameterSpec) subParams).getKeysize() : 0;
		this.subParams = subParams;
		this.pubKeyAttributes = pubKeyAttributes;
		this.privKeyAttributes = privKeyAttributes;
	}

	public int getKeySize() {
		return keySize;
	}

	/**
	 * A requested size the token cannot make is refused, not lowered to the token's maximum.
	 */
	public boolean isKeySizeAdjustable() {
		// Always false, for both constructors.
		return false;
	}

	public boolean hasSubParams() {
		// False also when the second constructor was given null.
		return subParams != null;
	}

	public AlgorithmParameterSpec getSubParams() {
		return subParams;
	}

	/**
	 * May be null; the spec keeps what it is given without a check.
	 */
	public PublicKeyAttributes getPubKeyAttributes() {
		return pubKeyAttributes;
	}

	public PrivateKeyAttributes getPrivKeyAttributes() {
		return privKeyAttributes;
	}
}
