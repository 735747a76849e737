package br.com.jalvalor.pkix.tsp.transport.server.serialnumber;

import StringDecoder.StringTable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * This class provides an implementation of <code>SerialNumberGenerator</code>
 * which generates 64-bit serials: the first eight bytes of a digest over the
 * current time in milliseconds and eight random bytes.
 */
public class RandomSerialNumberGenerator implements SerialNumberGenerator {
    private SecureRandom random = new SecureRandom();
    private MessageDigest digest;
    
    public RandomSerialNumberGenerator() {
        try {
            // If the algorithm is missing the digest stays null, and nextSerialNumber then fails
            // with a NullPointerException.
            digest = MessageDigest.getInstance(StringTable.get(192760));
        } catch (NoSuchAlgorithmException e) {}
    }

    @Override
    public BigInteger nextSerialNumber() {
    	BigInteger time = BigInteger.valueOf(System.currentTimeMillis());
        
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        
        // The digest is an instance field shared by all calls, so concurrent calls can mix their
        // inputs; digest() resets it afterwards.
        digest.update(time.toByteArray());
        digest.update(salt);
        
    	byte[] randomNumber = new byte[8];
    	System.arraycopy(digest.digest(), 0, randomNumber, 0, randomNumber.length);
    	
        // The bytes are read as an unsigned magnitude, so the serial is never negative, even
        // when the first byte is 0x80 or higher.
        return new BigInteger(1, randomNumber);
		
    }
}
