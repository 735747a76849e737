/*
 * Holds a PKCS#12 auth safe protected by a password MAC. It is either parsed from an encoded auth
 * safe plus its MacData, or built from a PKCS12AuthSafe and then encoded. encodePFX serializes the
 * auth safe, keeps those bytes, and attaches a MacData holding the salt, the iteration count and a
 * MAC from computeMac. verify recomputes the MAC over the stored bytes and compares it with the
 * value read in. Both paths share the salt, iteration count and password fields through
 * computeMac. A password must be set before either call, and a missing salt is filled with random
 * bytes on first use.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.j128.pbe.PBESecretKey;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs12.asn1.MacData;
import br.com.jalvalor.pkcs.pkcs12.asn1.PFX;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestInfo;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

public class PKCS12MacAuthMessage implements AuthenticatedMessage {
    private static final Category log = Category.getInstance(PKCS12MacAuthMessage.class.getName());
    private PKCS12AuthSafe authSafe;
    private byte[] salt;
    /**
     * Default iteration count for a message being built; the parsing constructor overwrites it
     * with the count read from MacData.
     */
    private int iterations = 2000;
    /**
     * Raw password bytes used as the MAC key; computeMac reads its length, so it must be set
     * before any MAC is computed.
     */
    private byte[] password;
    private byte[] macValue;
    /**
     * The encoded auth safe that the MAC covers: taken from parsed input, or refreshed by
     * encodePFX, and read by verify.
     */
    private byte[] encoded;

    /**
     * Parsing path: keeps the exact encoded bytes so verify can MAC the same input, and copies the
     * iterations, salt and stored MAC out of macData.
     */
    PKCS12MacAuthMessage(byte[] encoded, MacData macData) throws PKCS12Exception {
        authSafe = new PKCS12AuthSafe(encoded);
        this.encoded = encoded;
        iterations = macData.getIterations().getValue().intValue();
        salt = macData.getMacSalt().getByteArray();
        macValue = macData.getMac().getDigest().getByteArray();
    }

    /**
     * Building path: salt and MAC value start null, and ensureSalt generates the salt when it is
     * first needed.
     */
    public PKCS12MacAuthMessage(PKCS12AuthSafe authSafe) {
        this.authSafe = authSafe;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt.clone();
    }

    public byte[] getSalt() {
        return salt.clone();
    }

    public void setIterationCount(int iterations) {
        this.iterations = iterations;
    }

    public int getIterationCount() {
        return iterations;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    /**
     * The cast keeps only the low 8 bits of each char, so 'a' (97) becomes byte 97 while a char
     * above 255 loses its high bits.
     */
    public void setPassword(char[] password) {
        this.password = new byte[password.length];

        for (int i = 0; i < password.length; ++i) {
            this.password[i] = (byte) password[i];
        }
    }

    public byte[] getMacValue() {
        return macValue != null ? macValue.clone() : null;
    }

    public PKCS12AuthSafe getAuthSafe() {
        return authSafe;
    }

    public void setAuthSafe(PKCS12AuthSafe authSafe) {
        this.authSafe = authSafe;
    }

    /**
     * Recomputes the MAC over the stored encoding with the current salt, iterations and password,
     * and returns false when it differs from the value read in, which includes the case where no
     * MAC value was read.
     */
    public boolean verify() throws PKCS12Exception {
        log.info(StringTable.decode(246515) + (encoded != null ? encoded.length : 0));
        byte[] expectedMac = computeMac(encoded);

        if (!Arrays.equals(macValue, expectedMac)) {
            log.info(StringTable.decode(246539) + Tools.toHex(expectedMac) + StringTable.decode(246576) + Tools.toHex(macValue));
            
            return false;
        } else {
            return true;
        }
    }

    /**
     * Encodes the auth safe first and keeps the bytes in encoded, so the MAC and any later verify
     * cover exactly what goes into the PFX.
     */
    public PFX encodePFX() throws PKCS12Exception {
        PFX pfx = new PFX();
        encoded = authSafe.getEncoded();
        PKCS7RawMessage rawMessage = new PKCS7RawMessage(encoded);

        try {
            pfx.setAuthSafe(rawMessage.getContentInfo());
        } catch (GeneralSecurityException e) {
            throw new PKCS12Exception(StringTable.decode(246382), e);
        }

        MacData md = new MacData();
        // Must run before setMacSalt so that a fresh message writes the same salt that computeMac
        // then uses.
        ensureSalt();
        md.setMacSalt(salt);
        md.setIterations(iterations);
        md.setMac(createDigestInfo(encoded));
        pfx.setMacData(md);
        return pfx;
    }

    /**
     * Wraps the MAC in a DigestInfo whose algorithm identifier carries ASN.1 NULL parameters.
     */
    private DigestInfo createDigestInfo(byte[] content) throws PKCS12Exception {
        DigestInfo di = new DigestInfo();
        DigestAlgorithmIdentifier daid = new DigestAlgorithmIdentifier();
        daid.setAlgorithm(StringTable.decode(152038));
        daid.setParameters(new ASN1Any(ASN1Null.getCachedBytes()));
        di.setDigestAlgorithm(daid);
        di.setDigest(computeMac(content));
        return di;
    }

    /**
     * Draws a 10-byte random salt only when none is set; every later MAC computation on this
     * object reuses that salt.
     */
    private void ensureSalt() {
        if (salt == null) {
            salt = new byte[10];
        	new SecureRandom().nextBytes(salt);
        }
    }

    private byte[] computeMac(byte content[]) throws PKCS12Exception {
        ensureSalt();
        // The salt and iteration count reach the Mac only through this spec, at init time.
        PBEParameterSpec spec = new PBEParameterSpec(salt, iterations);
        Mac mac;

        try {
            // SecretKeySpec refuses an empty array, so an empty password is carried by a
            // PBESecretKey.
            SecretKey key = password.length == 0 ? new PBESecretKey("")
                    : new SecretKeySpec(password, StringTable.decode(175009));
            mac = CryptoFactory.getFactory().createMac(StringTable.decode(174975), StringTable.decode(-28461));
            mac.init(key, spec);
            mac.update(content);
            byte[] macValue = mac.doFinal();

            if (log.isInfoEnabled()) {
                log.info(StringTable.decode(246406) + Tools.toHex(macValue));
            } 

            return macValue;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            log.error(StringTable.decode(246424), e);
            throw new PKCS12Exception(StringTable.decode(246424), e);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            log.error(StringTable.decode(246450), e);
            throw new PKCS12Exception(StringTable.decode(246450), e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            log.error(StringTable.decode(246473), e);
            throw new PKCS12Exception(StringTable.decode(246473), e);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            log.error(StringTable.decode(246491), e);
            throw new PKCS12Exception(StringTable.decode(246491), e);
        }
    }

    /**
     * Appends the iteration count and the salt in hex, then the MAC value only when one was read,
     * then the auth safe indented one level deeper.
     */
    public void toString(StringBuffer sb, String prefix) {
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(246347));
        sb.append(prefix + StringTable.decode(185763) + iterations + StringTable.decode(2032));
        sb.append(prefix + StringTable.decode(185781));
        Tools.toHex(sb, prefix + StringTable.decode(2060), salt);
        
        if (macValue != null) {
            sb.append(StringTable.decode(2032) + prefix + StringTable.decode(246370));
            Tools.toHex(sb, prefix + StringTable.decode(2060), macValue);
        }

        sb.append(StringTable.decode(2032));
        authSafe.toString(sb, prefix + StringTable.decode(8593));
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(2270));
    }
}
