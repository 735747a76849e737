package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.pkcs.pkcs11.LocalEncoder;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.RC5ParameterSpec;

/**
 * Builds the native parameter block for RC5 MAC mechanisms, chosen by the mechanism type code.
 */
public class RC5MacParamEncoder implements MacParamEncoder {

    public byte[] encodeMacParams(LocalEncoder enc,MechanismType mec, AlgorithmParameterSpec spec, int macLength) {
        // 820 = CKM_RC5_MAC_GENERAL
        if ( mec.getType() == MechanismType.TYPE_RC5_MAC_GENERAL ) {
            // The general variant expects an RC5MacParameterSpec; any other spec type fails with
            // ClassCastException.
            return encodeGeneral(enc,(RC5MacParameterSpec)spec,macLength);
        } else {
            return encodeDefault(enc,(javax.crypto.spec.RC5ParameterSpec)spec);
        }
    }

    /**
     * Layout is the word size in bytes, then the round count, each as a 4-byte encoded unsigned
     * long.
     */
    private byte[] encodeDefault(LocalEncoder enc,javax.crypto.spec.RC5ParameterSpec spec) {
        // The word size is given in bits; 64 bits is encoded as 8.
        byte[] baWordSize = enc.encodeULong(spec.getWordSize() / 8);
        byte[] baRounds = enc.encodeULong(spec.getRounds());
        // The eight bytes assume encodeULong yields at least four bytes per value.
        byte[] res = new byte[8];
        System.arraycopy(baWordSize,0,res,0,4);
        System.arraycopy(baRounds,0,res,4,4);
        return res;
    }

    /**
     * The word size here is already in bytes and is encoded without division. The MAC length is
     * the one computed for the spec, so a negative spec length is sent as the word size.
     */
    private byte[] encodeGeneral(LocalEncoder enc,RC5MacParameterSpec spec,int macLength) {
        byte[] baWordSize = enc.encodeULong(spec.getWordSizeBytes());
        byte[] baRounds = enc.encodeULong(spec.getNumRounds());
        byte[] baMacLengthBytes = enc.encodeULong(macLength);
        byte[] res = new byte[12];
        System.arraycopy(baWordSize,0,res,0,4);
        System.arraycopy(baRounds,0,res,4,4);
        System.arraycopy(baMacLengthBytes,0,res,8,4);
        return res;
    }

}
