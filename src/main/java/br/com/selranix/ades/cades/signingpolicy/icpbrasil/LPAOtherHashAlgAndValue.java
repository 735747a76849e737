/*
 * Converts a decoded hash algorithm/value pair into plain Java values: the algorithm identifier as
 * a string, and the hash bytes both raw and as hex text.
 */
package br.com.selranix.ades.cades.signingpolicy.icpbrasil;

import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkix.etsi.asn1.OtherHashAlgAndValue;

public class LPAOtherHashAlgAndValue {

    private String hashAlgorithm;
    private byte[] hashValue;
    private String hashValueHex;

    LPAOtherHashAlgAndValue(OtherHashAlgAndValue otherHashAlgAndValue) {
        this.hashAlgorithm = otherHashAlgAndValue.getHashAlgorithm().getAlgorithm().toString();

        this.hashValue = otherHashAlgAndValue.getHashValue().getByteArray();
        // The hex text is computed once here, so it will not follow later changes to the array
        // that getHashValue returns.
        this.hashValueHex = BaseConvertion.toHex(this.hashValue);
    }
    
    public String getHashAlgorithm() {
		return this.hashAlgorithm;
	}

	public byte[] getHashValue() {
		return this.hashValue;
	}

	public String getHashValueHex() {
		return this.hashValueHex;
	}
}
