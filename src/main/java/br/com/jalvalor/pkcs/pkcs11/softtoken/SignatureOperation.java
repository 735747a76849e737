/*
 * Runs one sign or verify operation on a token key through a single JCA engine: a Signature, a Mac
 * or a raw Cipher. The constructor accepts only mechanisms registered in MechanismRegistry. init
 * then checks the mechanism's flags and the key, and builds the engine chosen by the mechanism's
 * numeric type. update feeds data to whichever engine field is non-null, and doSigningFinal or
 * doVerifyingFinal finishes the operation. Calling either final method when no engine is set
 * throws OPERATION_NOT_INITIALIZED; all other failures surface as SoftTokenException carrying a
 * ReturnValue code.
 */
package br.com.jalvalor.pkcs.pkcs11.softtoken;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.MechanismInformation;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.GenericSecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PrivateKeyObject3;
import br.com.jalvalor.pkcs.pkcs11.softtoken.objects.PublicKeyObject3;

import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Instances hold state: the engine fields set by init are read later by update and by the final
 * methods.
 */
public class SignatureOperation {
    
    /**
     * Set once in the constructor. init and the key checks use it for registry lookups and for
     * error messages.
     */
    private MechanismType mechanismType;
    
    /**
     * use to sign/verify
     */
    private Signature signature;
    
    /**
     * use to sign/verify with a secret key
     */
    private Mac mac;

    /**
     * use to sign(encrypt)/verify(decrypt)
     */
    private Cipher cipher;
    
    /**
     * use to sign data with cipher (accumulated)
     */
    private byte[] cipherOutput; 
    
    /**
     * use to verify data with cipher
     */
    private byte[] pendingData;
    
    /**
     * Rejects any type without a registry entry with MECHANISM_INVALID, so the later registry
     * lookups in init and privateKeyOf return a non-null entry.
     */
    public SignatureOperation(MechanismType mechanismType, byte[] ep) throws SoftTokenException {
        // check if the mechanism specified is not supported
        if (MechanismRegistry.getMechanismInformation(mechanismType) == null) {
            throw new SoftTokenException(I.I_2.I(126032), new ReturnValue(ReturnValue.MECHANISM_INVALID));
        }
        
        // save the mechanism type
        this.mechanismType = mechanismType;
    }
    
    /**
     * The sign and verify flags are checked only for keys that are not a GenericSecretKeyObject; a
     * secret key skips straight to engine selection.
     */
    public void init(KeyObject key, boolean signing) throws SoftTokenException {
        MechanismInformation info = MechanismRegistry.getMechanismInformation(mechanismType);
        
        if (!(key instanceof GenericSecretKeyObject)) {
            // check if the operation is supported (ignore for symmetric keys)
            if (signing && !info.getFlags().canSign()) {
                throw new SoftTokenException(I.I_2.I(120520), new ReturnValue(ReturnValue.MECHANISM_INVALID));
            } else if (!signing && !info.getFlags().canVerify()) {
                throw new SoftTokenException(I.I_2.I(120554), new ReturnValue(ReturnValue.MECHANISM_INVALID));
            }
        }
        
        // Dispatches on the numeric type: 1 uses a raw cipher, 6, 64, 65 and 66 each use a
        // Signature with their own algorithm name, and 545 uses a Mac. A registered type with no
        // case leaves every engine null, so update and the final methods later throw
        // OPERATION_NOT_INITIALIZED.
        switch ((int) mechanismType.getType()) {
            case 1:
                initCipher(key, signing);
                break;
            case 6:
                initSignature(I.I_2.I(1240), key, signing);
                break;
            case 64:
                initSignature(I.I_2.I(27318), key, signing);
                break;
            case 65:
                initSignature(I.I_2.I(27646), key, signing);
                break;
            case 66:
                initSignature(I.I_2.I(27974), key, signing);
                break;
            case 545:
                initMac(key, signing, I.I_2.I(28725));
                break;
        }
    }

    /**
     * Only a GenericSecretKeyObject is accepted; any other key kind fails with MECHANISM_INVALID
     * before an engine is created.
     */
    private void initMac(KeyObject key, boolean signing, String algorithm) throws SoftTokenException {
        if (!(key instanceof GenericSecretKeyObject)) {
            throw new SoftTokenException(I.I_2.I(120590) + key.getKeyType() + I.I_2.I(120601)
                    + mechanismType.getDescription() + I.I_2.I(33), new ReturnValue(ReturnValue.MECHANISM_INVALID));
        }
        // If creating or initializing the Mac fails, for example because of an unusable key, the
        // error is rethrown as DEVICE_ERROR with the original exception as cause.
        try {
            mac = CryptoFactory.getFactory().createMac(algorithm, I.I_2.I(-28461));
            mac.init(((GenericSecretKeyObject) key).getJavaSecretKey());
        } catch (Exception ex) {
            cipher = null;
            SoftTokenException err = new SoftTokenException(I.I_2.I(120643), new ReturnValue(ReturnValue.DEVICE_ERROR));
            err.initCause(ex);
            throw err;
        }
    }

    /**
     * Signing encrypts with the private key and verifying decrypts with the public key, so
     * verification compares the recovered bytes with the data that was fed in. privateKeyOf and
     * publicKeyOf run inside the try, so their SoftTokenException for a wrong key kind or
     * KEY_SIZE_RANGE is also caught. It is rethrown as DEVICE_ERROR with the original as cause.
     */
    private void initCipher(KeyObject key, boolean signing) throws SoftTokenException {
        try {
            if (signing) {
                PrivateKeyObject3 privateKey = privateKeyOf(key);
                cipher = CryptoFactory.getFactory().createCipher(I.I_2.I(1078) ,I.I_2.I(-28461));
                cipher.init(Cipher.ENCRYPT_MODE, privateKey.getJavaPrivateKey());
            } else {
                PublicKeyObject3 publicKey = publicKeyOf(key);
                cipher = CryptoFactory.getFactory().createCipher(I.I_2.I(1078) ,I.I_2.I(-28461));
                cipher.init(Cipher.DECRYPT_MODE, publicKey.getJavaPublicKey());
            }
        } catch (Exception ex) {
            cipher = null;
            SoftTokenException err = new SoftTokenException(I.I_2.I(120670), new ReturnValue(ReturnValue.DEVICE_ERROR));
            err.initCause(ex);
            throw err;
        }
    }
    
    /**
     * Handles keys and errors the same way as initCipher: a wrong key kind or size also ends up as
     * DEVICE_ERROR with the original as cause, and signature is reset to null.
     */
    private void initSignature(String algorithm, KeyObject key, boolean signing) throws SoftTokenException {
        try {
            if (signing) {
                PrivateKeyObject3 privateKey = privateKeyOf(key);
                signature = CryptoFactory.getFactory().createSignature(algorithm ,I.I_2.I(-28461));
                signature.initSign(privateKey.getJavaPrivateKey());
            } else {
                PublicKeyObject3 publicKey = publicKeyOf(key);
                signature = CryptoFactory.getFactory().createSignature(algorithm ,I.I_2.I(-28461));
                signature.initVerify(publicKey.getJavaPublicKey());
            }
        } catch (Exception ex) {
            signature = null;
            SoftTokenException err = new SoftTokenException(I.I_2.I(122375), new ReturnValue(ReturnValue.DEVICE_ERROR));
            err.initCause(ex);
            throw err;
        }
    }

    /**
     * Only the key kind is checked here. Unlike privateKeyOf, there is no size check, so
     * verification accepts a public key of any length.
     */
    private PublicKeyObject3 publicKeyOf(KeyObject key) throws SoftTokenException {
        if (!(key instanceof PublicKeyObject3)) {
            throw new SoftTokenException(I.I_2.I(120590) + key.getKeyType() + I.I_2.I(120601)
                    + mechanismType.getDescription() + I.I_2.I(33), new ReturnValue(ReturnValue.MECHANISM_INVALID));
        }
        return (PublicKeyObject3) key;
    }
    
    private PrivateKeyObject3 privateKeyOf(KeyObject key) throws SoftTokenException {
        if (!(key instanceof PrivateKeyObject3)) {
            throw new SoftTokenException(I.I_2.I(120590) + key.getKeyType() + I.I_2.I(120601)
                    + mechanismType.getDescription() + I.I_2.I(33), new ReturnValue(ReturnValue.MECHANISM_INVALID));
        }
        PrivateKeyObject3 privateKey = (PrivateKeyObject3) key;
        // check if the key size is valid
        int sizeInBits = privateKey.getModulus().bitLength();
        MechanismInformation info = MechanismRegistry.getMechanismInformation(mechanismType);
        if (sizeInBits < info.getMinKeySize() || sizeInBits > info.getMaxKeySize()) {
           throw new SoftTokenException(I.I_2.I(122356) + sizeInBits + I.I_2.I(33), new ReturnValue(ReturnValue.KEY_SIZE_RANGE));
        }
        return privateKey;
    }
    
    /**
     * Sends data to the first non-null engine, checked in the order signature, mac, cipher. The
     * signing argument matters only on the cipher path.
     */
    public void update(byte[] ep, int offset, int length, boolean signing) throws SoftTokenException {
        if (signature != null) {
            try {
                signature.update(ep, offset, length);
            } catch (SignatureException ex) {
                // Should not happen: signature.update throws an exception only if its internal state is not initialized
                throw new IllegalStateException(ex);
            }
        } else if (mac != null) {
            mac.update(ep, offset, length);
        } else if (cipher != null) {
            if (signing) {
                // cipher.update can return null while the cipher buffers input; doSigningFinal
                // handles a null cipherOutput.
                cipherOutput = cipher.update(ep, offset, length);
            } else {
                // The slice is copied out of the caller's array, so later changes to that array do
                // not affect the comparison in doVerifyingFinal. Each call replaces the previous
                // copy.
                pendingData = new byte[length];
                System.arraycopy(ep, offset, pendingData, 0, length);
            }
        } else {
            throw new SoftTokenException(I.I_2.I(120481), new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED)); // Function not initialized
        }
    }
    
    /**
     * Returns the signature bytes, the MAC value or the cipher output. A SignatureException or a
     * cipher failure becomes FUNCTION_FAILED.
     */
    public byte[] doSigningFinal() throws SoftTokenException {
        if (signature != null) {
            try {
                return signature.sign();
            } catch (SignatureException e) {
                throw new SoftTokenException(I.I_2.I(120435), new ReturnValue(ReturnValue.FUNCTION_FAILED));
            }
        } else if (mac != null) {
            // with mac, signing is the same as verifying
            return mac.doFinal();
        } else if (cipher != null) {
            byte [] lastData;
            try {
                lastData = cipher.doFinal();
            } catch (Exception e) {
                throw new SoftTokenException(I.I_2.I(120453), new ReturnValue(ReturnValue.FUNCTION_FAILED));
            }
            // The result is cipherOutput followed by the doFinal output, with a null part counted
            // as length zero. For example, a null cipherOutput and a 256-byte lastData give a
            // 256-byte buffer.
            byte [] buffer = new byte[(cipherOutput != null ? cipherOutput.length: 0) 
                          + (lastData != null ? lastData.length : 0)];
            int pos = 0;
            if (cipherOutput != null) {
                System.arraycopy(cipherOutput, 0, buffer, pos, cipherOutput.length);
                pos += cipherOutput.length;
            }
            if (lastData != null) {
                System.arraycopy(lastData, 0, buffer, pos, lastData.length);
            }
            return buffer;
        } else {
            throw new SoftTokenException(I.I_2.I(120481), new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED)); // Function not initialized
        }
    }

    /**
     * ep is the signature, MAC or cipher text to check. The method returns normally on a match and
     * throws SoftTokenException otherwise.
     */
    public void doVerifyingFinal(byte[] ep) throws SoftTokenException {
        boolean check;
        if (signature != null) {
            try {
                check = signature.verify(ep);
            } catch (SignatureException e) {
                throw new SoftTokenException(I.I_2.I(120333), new ReturnValue(ReturnValue.FUNCTION_FAILED)); // Generic Error
            }
        } else if (mac != null) {
            // The MAC is recomputed over the data fed through update and compared byte for byte. A
            // null ep never matches, because doFinal returns an array.
            check = Arrays.equals(ep, mac.doFinal());
        } else if (cipher != null) {
            byte [] decryptedData;
            try {
                // The supplied value is decrypted with the public key and must equal the bytes
                // copied in update. If update was never called, pendingData is null and the check
                // fails.
                decryptedData = cipher.doFinal(ep);
            } catch (Exception e) {
                throw new SoftTokenException(I.I_2.I(120364), new ReturnValue(ReturnValue.FUNCTION_FAILED)); // Generic Error
            }
            check = Arrays.equals(pendingData, decryptedData);
        } else {
            throw new SoftTokenException(I.I_2.I(120394), new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED)); // Function not initialized
        }
        if (!check) {
            throw new SoftTokenException(I.I_2.I(111941), new ReturnValue(ReturnValue.OPERATION_NOT_INITIALIZED));
        }
    }
}
