package br.com.jalvalor.pkcs.pkcs8;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.j128.pbe.PBESecretKey;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs8.asn1.EncryptedPrivateKeyInfo;
import br.com.jalvalor.pkcs.pkcs8.asn1.PrivateKeyInfo;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

/**
 * Implements the <tt>EncryptedPrivateKeyInfo</tt> grammar.
 *  <p>To encrypt an 
 * <tt>PrivateKeyInfo</tt>, do the following:
 * <pre>
 *   char[] password = ...;
 *   PBEParameterSpec pbeParameters = ...;
 *   String pbeAlgorithm = ...;
 *
 *   PKCS8PrivateKeyInfo info = ...;
 *   PKCS8EncryptedPrivateKeyInfo encryptedInfo = new PKCS8EncryptedPrivateKeyInfo();
 *   encryptedInfo.setPrivateKeyInfo(info);
 *   encryptedInfo.setPassword(password);
 *   encryptedInfo.setEncryptionAlgorithm(pbeAlgorithm);
 *   encryptedInfo.setEncryptionAlgorithmParameterSpec(pbeParameters);
 *
 *   EncryptedPrivateKeyInfo epki = encryptedInfo.getEncryptedPrivateKeyInfo();
 * </pre>
 *  <p>Decrypting 
 * <tt>EncryptedPrivateKeyInfo</tt> will result in a 
 * <tt>PrivateKeyInfo</tt>. To decrypt an 
 * <tt>EncryptedPrivateKeyInfo</tt>, do the following:
 * <pre>
 *   char[] password = ...;
 *
 *   PKCS8EncryptedPrivateKeyInfo encryptedInfo = new PKCS8EncryptedPrivateKeyInfo(encoded);
 *   PKCS8PrivateKeyInfo info = encryptedInfo.decrypt(password);
 * </pre>
 *
 * @see PKCS8PrivateKeyInfo
*/
public class PKCS8EncryptedPrivateKeyInfo
{
    /**
     * Category is the log4j 1.x logger type; the info log on encryption records the password
     * length and algorithm name, never the password bytes.
     */
    private static final Category log =
        Category.getInstance(PKCS8EncryptedPrivateKeyInfo.class.getName());

    private String algorithm;
    private PBEParameterSpec parameterSpec;
    private AlgorithmParameters algorithmParameters;
    private byte[] cipherText;
    private PrivateKeyInfo privateKeyInfo;
    private EncryptedPrivateKeyInfo encryptedInfo;
    private byte[] password;
    /**
     * Defaults to a fixed provider name from the string table; setPBEProviderName replaces it only
     * with a provider that is installed.
     */
    private String providerName = StringTable.get(-28461);

    /* default constructor */
    public PKCS8EncryptedPrivateKeyInfo()
    {
    }

    public PKCS8EncryptedPrivateKeyInfo(final byte[] encoded) throws PKCS8Exception
    {
        loadEncoded(encoded);
    }

    public PKCS8EncryptedPrivateKeyInfo(final EncryptedPrivateKeyInfo info) throws PKCS8Exception
    {
        loadInfo(info);
    }

    /**
     * Sets the name of the encryption algorithm.
     * @param algorithm <tt>String</tt> representing the algorithm.
     */
    public void setEncryptionAlgorithm(String algorithm)
    {
        // Each setter clears the cached encryptedInfo so that getEncryptedPrivateKeyInfo
        // re-encrypts with the new state instead of returning a stale result.
        encryptedInfo = null;
        this.algorithm = algorithm;
    }

    public String getEncryptionAlgorithm()
    {
        return this.algorithm;
    }

    /**
     * Sets the <tt>PBEParameterSpec</tt> to be used when encrypting the
     * <tt>PrivateKeyInfo</tt>. The encryption algorithm must be set first
     * using <tt>setEncryptionAlgorithm(...)</tt>.
     * @param parameterSpec <tt>PBEParameterSpec</tt> holding the parameters to be
     * used with PBE algorithm.
     * @throws GeneralSecurityException
     */
    public void setEncryptionAlgorithmParameterSpec(PBEParameterSpec parameterSpec)
        throws GeneralSecurityException
    {
        encryptedInfo = null;
        this.parameterSpec = parameterSpec;

        // Builds the parameters from the current algorithm name, so setEncryptionAlgorithm must
        // run first; with a null algorithm the factory call fails.
        this.algorithmParameters = CryptoFactory.getFactory()
            .createAlgorithmParameters(this.algorithm, this.providerName);
        // init throws InvalidParameterSpecException (a GeneralSecurityException) if the spec does
        // not suit the algorithm, leaving parameterSpec already replaced.
        this.algorithmParameters.init(this.parameterSpec);
    }

    public AlgorithmParameters getEncryptionAlgorithmParameters()
    {
        return this.algorithmParameters;
    }

    /**
     * Sets the <tt>String</tt> representing the password to be used when encrypting
     * the <tt>PrivateKeyInfo</tt>.
     * @param password <tt>String</tt> holding the password.
     */
    public void setPassword(String password)
    {
        encryptedInfo = null;
        // Uses the platform default charset, so the key bytes for a non-ASCII password can differ
        // from the char[] overload and between machines.
        this.password = password.getBytes();
    }

    /**
     * Sets the <tt>char[]</tt> representing the password to be used when encrypting
     * the <tt>PrivateKeyInfo</tt>. The characters must not
     * exceed the range 0 - 255. 
     * @param password <tt>char[]</tt> holding the password.
     */
    public void setPassword(char[] password)
    {
        encryptedInfo = null;
        this.password = new byte[password.length];
        for (int i = 0; i < this.password.length; i++)
        {
            this.password[i] = (byte)password[i];
        }
    }

    /**
     * Sets the provider to be used by <i>this</i> implementation.
     * <p>The value is ignored if it is <tt>null</tt> or no such provider is installed.
     * @param providerName Name of the provider to be used.
     */
    public void setPBEProviderName(String providerName)
    {
        // A null or unknown provider name is ignored silently, so the previous provider stays in
        // effect.
        if ((providerName != null) && (Security.getProvider(providerName) != null))
        {
            this.providerName = providerName;
        }
    }

    /**
     * Sets the <tt>PrivateKeyInfo</tt> holding the private key to be encrypted. 
     *
     * @param privateKeyInfo <tt>PrivateKeyInfo</tt> holding the private key to be encrypted.
     */
    public void setPrivateKeyInfo(PKCS8PrivateKeyInfo privateKeyInfo)
        throws PKCS8Exception
    {
        encryptedInfo = null;
        // Only the ASN.1 structure is kept; later changes to the PKCS8PrivateKeyInfo object do not
        // reach this one unless this setter is called again.
        this.privateKeyInfo = privateKeyInfo.getPrivateKeyInfo();
    }

    /**
     * Decrypt the Private Key contained in this implementation.
     * @param password Password as <tt>String</tt> to be used in key derivation.
     * @return <tt>PrivateKeyInfo</tt> containing the decrypted key.
     * @throws GeneralSecurityException
     */
    public PKCS8PrivateKeyInfo decrypt(String password) throws GeneralSecurityException
    {
        return decrypt(password.getBytes());
    }

    /**
     * Decrypt the Private Key contained in this implementation.
     * @param password <tt>char[]</tt> holding password to be used in key derivation.
     * @return <tt>PrivateKeyInfo</tt> containing the decrypted key.
     * @throws GeneralSecurityException
     */
    public PKCS8PrivateKeyInfo decrypt(char[] password) throws GeneralSecurityException
    {
        byte[] keyBytes = new byte[password.length];
        for (int i = 0; i < keyBytes.length; i++)
        {
            keyBytes[i] = (byte)password[i];
        }
        return decrypt(keyBytes);
    }

    private PKCS8PrivateKeyInfo decrypt(byte[] password) throws GeneralSecurityException
    {
        PKCS8PrivateKeyInfo info = null;
        Cipher cipher = null;

        /* wrap the password as the PBE key; SecretKeySpec refuses an empty array, so an empty
           password is carried by a PBESecretKey */
        SecretKey key = password.length == 0 ? new PBESecretKey("")
                : new SecretKeySpec(password, this.algorithm);

        /* now we can decrypt the PrivateKeyInfo */
        cipher = CryptoFactory.getFactory().createCipher(this.algorithm, this.providerName);
        // parameterSpec is null when the encoding had no parameters or no spec class was mapped;
        // whether init accepts that depends on the provider.
        cipher.init(Cipher.DECRYPT_MODE, key, this.parameterSpec);

        // A wrong password usually surfaces here as BadPaddingException, or later as a decoding
        // failure inside the PKCS8PrivateKeyInfo constructor.
        byte[] encoded = cipher.doFinal(this.cipherText);
        info = new PKCS8PrivateKeyInfo(encoded);

        return info;
    }

    /**
     * Returns the encoded form of the <tt>EncryptedPrivateKeyInfo</tt>.
     * @return Encoded <tt>EncryptedPrivateKeyInfo</tt> in <i>byte[]</i> form.
     * @throws PKCS8Exception
     */
    public byte[] getEncoded() throws PKCS8Exception
    {
        byte[] encoded = null;
        try
        {
            encoded = getEncryptedPrivateKeyInfo().getBytes();
        }
        catch(EncodingException e)
        {
            throw new PKCS8Exception(StringTable.get(-28728), e);
        }
        return encoded;
    }

    /**
     * Returns the <tt>EncryptedPrivateKeyInfo</tt>, encrypting the
     * <tt>PrivateKeyInfo</tt> if needed.
     * @throws PKCS8Exception
     */
    public EncryptedPrivateKeyInfo getEncryptedPrivateKeyInfo() throws PKCS8Exception
    {
        /* were we already called for this very info? */
        if (this.encryptedInfo != null)
        {
            // The cache is also set by loadInfo, so an instance built from an encoding returns
            // that encoding unchanged, without re-encrypting.
            return this.encryptedInfo;
        }

        EncryptedPrivateKeyInfo info = null;
        AlgorithmMap map = null;
        Cipher cipher = null;

        try
        {
            map =  AlgorithmMap.getInstance();

            // Throws NullPointerException if no password was set, before any cryptography runs.
            log.info(StringTable.get(-29436) + password.length + StringTable.get(-29421) + algorithm);

            /* wrap the password as the PBE key */
            SecretKeySpec key = new SecretKeySpec(this.password, this.algorithm);

            /* now we can encrypt the PrivateKeyInfo */
            cipher = CryptoFactory.getFactory().createCipher(this.algorithm, this.providerName);
            cipher.init(Cipher.ENCRYPT_MODE, key, this.parameterSpec);
            // Overwrites cipherText, so decrypt afterwards works on the newly produced ciphertext.
            this.cipherText = cipher.doFinal(this.privateKeyInfo.getBytes());

            info = new EncryptedPrivateKeyInfo();
            AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier();
            // The identifier comes from algorithmParameters, so
            // setEncryptionAlgorithmParameterSpec must have been called; the algorithm name alone
            // is not encoded.
            map.getAlgorithmIdentifier(this.algorithmParameters, algorithmIdentifier);
            info.setEncryptionAlgorithm(algorithmIdentifier);
            info.setEncryptedData(this.cipherText);
        }
        catch(ASN1Exception e)
        {
            throw new PKCS8Exception(StringTable.get(17863), e);
        }
        catch(IOException e)
        {
            throw new PKCS8Exception(StringTable.get(-29406), e);
        }
        catch(NoSuchAlgorithmException e)
        {
            // Must stay before the GeneralSecurityException catch, since it is a subclass and
            // would otherwise be unreachable.
            throw new PKCS8Exception(StringTable.get(-29378), e);
        }
        catch(GeneralSecurityException e)
        {
            throw new PKCS8Exception(StringTable.get(-29352), e);
        }

        // The result is not stored in encryptedInfo, so every call encrypts again until a setter
        // or loadInfo fills the cache.
        return info;
    }

    private void loadEncoded(byte[] encoded) throws PKCS8Exception
    {
        EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo();
        try
        {
            info.decode(encoded);
        }
        catch(DecodingException e)
        {
            throw new PKCS8Exception(StringTable.get(-28206), e);
        }

        loadInfo(info);
    }

    private void loadInfo(EncryptedPrivateKeyInfo info) throws PKCS8Exception
    {
        AlgorithmMap map = null;
        try
        {
            map = AlgorithmMap.getInstance();

            log.debug(StringTable.get(-28372) + map);
            algorithm = map.getAlgorithm(info.getEncryptionAlgorithm());

            /* do we have parameters? */
            if (info.getEncryptionAlgorithm().hasParameters())
            {
                log.debug(StringTable.get(-28364) + info.getEncryptionAlgorithm());

                algorithmParameters = map.getAlgorithmParameters(info.getEncryptionAlgorithm());

                log.debug(StringTable.get(-28360) + algorithmParameters);

                Class parameterSpecClazz = map.getSpecClass(algorithm);
                if (parameterSpecClazz != null)
                {
                    // The cast assumes the mapped spec class is PBEParameterSpec or a subclass;
                    // any other class throws ClassCastException, which is not wrapped.
                    parameterSpec = (PBEParameterSpec)algorithmParameters.getParameterSpec(parameterSpecClazz);

                    log.debug(StringTable.get(-28343) + parameterSpec);
                }
                else
                {
                    log.debug(StringTable.get(-28325) + algorithm);
                }
            }

            cipherText = info.getEncryptedData().getByteArray();
            // Cached last, after every lookup succeeded, so a failed load leaves no cached
            // encoding.
            this.encryptedInfo = info;
        }
        catch(ASN1Exception e)
        {
            throw new PKCS8Exception(StringTable.get(17816), e);
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new PKCS8Exception(StringTable.get(-28300), e);
        }
        catch(ClassNotFoundException e)
        {
            throw new PKCS8Exception(StringTable.get(-28275), e);
        }
        catch(InvalidParameterSpecException e)
        {
            throw new PKCS8Exception(StringTable.get(-28244), e);
        }
    }

    /**
     * Returns a <tt>String</tt> representation of the object state.
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    /**
     * Appends a <tt>String</tt> representation of the object state using indentation.
     * @param prefix The <tt>String</tt> to use as prefix indentation.
     */
    public void toString(StringBuffer buffer, String prefix)
    {
        buffer.append(StringTable.get(2032) + prefix + StringTable.get(-29541));
        buffer.append(prefix + StringTable.get(-29510) + this.algorithm + StringTable.get(2032));
        if (this.algorithmParameters != null)
        {
            buffer.append(prefix + StringTable.get(-29487));
            buffer.append(prefix + StringTable.get(2060) + Tools.indent(this.algorithmParameters.toString(), prefix + StringTable.get(2060))
                + StringTable.get(2032));
        }
        buffer.append(prefix + StringTable.get(-29453));
        Tools.toHex(buffer, prefix + StringTable.get(2060), this.cipherText);
        buffer.append(StringTable.get(2032) + prefix + StringTable.get(2270));
    }
}
