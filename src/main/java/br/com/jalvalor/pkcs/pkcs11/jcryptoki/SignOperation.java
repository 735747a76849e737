/*
 * Runs one sign or verify operation on a session through the library functions. The constructor
 * resolves the mechanism's AlgorithmInformation and then calls signInit or verifyInit with the
 * key, so the operation has already started once the object exists. After that, the caller either
 * makes one single-shot sign or verify call, or feeds data through update and ends with signFinal
 * or verifyFinal; the mode fixed at construction decides which update call is made. Library
 * failures become CryptokiException, while an invalid signature in the verify paths yields false.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SignResult;

import org.apache.log4j.Category;

/**
 * An operation to sign or verify data
 *
 */
public class SignOperation {
    private static final Category logger = Category.getInstance(SignOperation.class.getName());

    /** Indicates the object will be used to perform signing operations */
    public static final int MODE_SIGN = 0;
    /** Indicates the object will be used to perform verify operations */
    public static final int MODE_VERIFY = 1;

    private Session session;
    private CryptokiFunctions functions;
    private MechanismType mechanismType;
    /**
     * MODE_SIGN selects the sign calls; any other value is handled as verify, both in the
     * constructor and in update.
     */
    private int mode;
    private AlgorithmInformation algorithmInformation;

    public SignOperation(Session sess, MechanismType m, byte[] parms, KeyObject key, int signVerify)
                throws CryptokiException {
        session = sess;
        functions = session.getFunctions();

        mechanismType = m;
        algorithmInformation = AlgorithmInformation.getInstance(m);
        mode = signVerify;

        // Checked before any init call, so an unsupported mechanism fails without starting an
        // operation on the session.
        if (algorithmInformation == null) {
            throw new CryptokiException(I.I_2.I(136909) + m);
        }

        ReturnValue res;

        if (signVerify == MODE_SIGN) {
            res = functions.signInit(sess.getHandle(), m, parms, key.getHandle());
        }
        else {
            res = functions.verifyInit(sess.getHandle(), m, parms, key.getHandle());
        }

        if (res.getValue() != ReturnValue.OK) {
            throw new CryptokiException(res);
        }
    }

    public int singleOperationSign(byte[] inData, int inOffset, int inLen, byte[] outData, int outOffset, int outLen) throws CryptokiException {

        SignResult res = functions.sign(session.getHandle(), inData, inOffset, inLen);

        if (res.getResult().getValue() != ReturnValue.OK) {
            throw new CryptokiException(res.getResult());
        }

        byte[] t = res.getData();

        // User is not allowed to overflow the array.
        if (t.length > outLen) {
            throw new CryptokiException(I.I_2.I(136837) + outLen + I.I_2.I(80490) + t.length + I.I_2.I(33));
        }

        // Only outLen is checked above, so outData must still have t.length free bytes from
        // outOffset, or arraycopy throws IndexOutOfBoundsException; with outLen 128, a 256-byte
        // result fails at the check instead.
        System.arraycopy(t, 0, outData, outOffset, t.length);

        // Returns the count of bytes written, which can be less than outLen.
        return t.length;
    }

    /**
     * Same single-shot sign, but returns the library's result array directly, so no caller buffer
     * or length limit is involved.
     */
    public byte[] singleOperationSign(byte[] inData, int inOffset, int inLen) throws CryptokiException {

        logger.info(I.I_2.I(136852) + session.getHandle() + I.I_2.I(136866) + inData.length + I.I_2.I(136881) + inOffset + I.I_2.I(4619) + inLen + I.I_2.I(33));
        SignResult res = functions.sign(session.getHandle(), inData, inOffset, inLen);

        logger.info(I.I_2.I(136890));

        if (res.getResult().getValue() != ReturnValue.OK) {
            throw new CryptokiException(res.getResult());
        }

        logger.info(I.I_2.I(5512));

        byte[] out = res.getData();
        logger.info(I.I_2.I(136899) + out.length);

        return out;
    }

    public boolean singleOperationVerify(byte[] inData, int inOffset, int inLen, byte[] outData) throws CryptokiException {
        // The last argument is passed as the signature to check against the given input range.
        ReturnValue res = functions.verify(session.getHandle(), inData, inOffset, inLen, outData);

        // 192 is CKR_SIGNATURE_INVALID
        if (res.getValue() == ReturnValue.SIGNATURE_INVALID) {
            return false;
        }
        else if (res.getValue() != ReturnValue.OK) {
            throw new CryptokiException(res);
        }
        else {
            return true;
        }
    }

    /**
     * Feeds one chunk of a multi-part operation; it can be called any number of times between
     * construction and the matching final call.
     */
    public void update(byte[] inData, int inOffset, int inLen) throws CryptokiException {
        ReturnValue res;

        if (mode == MODE_SIGN) {
            res = functions.signUpdate(session.getHandle(), inData, inOffset, inLen);
        }
        else {
            res = functions.verifyUpdate(session.getHandle(), inData, inOffset, inLen);
        }

        if (res.getValue() != ReturnValue.OK) {
            throw new CryptokiException(res);
        }
    }

    public int signFinal(byte[] outData, int outOffset, int outLen) throws CryptokiException {
        // Ends a multi-part signature and copies the result the same way as the single-shot
        // variant, with the same outLen rule.
        SignResult res = functions.signFinal(session.getHandle());

        if (res.getResult().getValue() != ReturnValue.OK) {
            throw new CryptokiException(res.getResult());
        }

        byte[] t = res.getData();

        // User is not allowed to overflow the array.
        if (t.length > outLen) {
            throw new CryptokiException(I.I_2.I(136837) + outLen + I.I_2.I(80490) + t.length + I.I_2.I(33));
        }

        System.arraycopy(t, 0, outData, outOffset, t.length);

        return t.length;
    }

    public byte[] signFinal() throws CryptokiException {
        SignResult res = functions.signFinal(session.getHandle());

        if (res.getResult().getValue() != ReturnValue.OK) {
            throw new CryptokiException(res.getResult());
        }

        return res.getData();
    }

    /**
     * Ends a multi-part verify: OK gives true, SIGNATURE_INVALID gives false, and any other code
     * throws.
     */
    public boolean verifyFinal(byte[] data) throws CryptokiException  {
        ReturnValue res = functions.verifyFinal(session.getHandle(), data);

        if (res.getValue() == ReturnValue.OK) {
            return true;
        }
        // 192 is CKR_SIGNATURE_INVALID
        else if (res.getValue() == ReturnValue.SIGNATURE_INVALID) {
            return false;
        }
        else {
            throw new CryptokiException(res);
        }
    }

    /**
     * Returns the AlgorithmInformation resolved in the constructor; it is never null, because the
     * constructor throws in that case.
     */
    public AlgorithmInformation getInfo() {
        return algorithmInformation;
    }
}
