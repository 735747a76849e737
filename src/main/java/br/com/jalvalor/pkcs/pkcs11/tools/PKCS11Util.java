package br.com.jalvalor.pkcs.pkcs11.tools;

import strings.StringTable;

import br.com.jalvalor.j128.RSAKeyFactorySpi;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11KeyFactorySpi;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11Provider;
import br.com.jalvalor.pkcs.pkcs11.provider.strategies.RSAKeyFactoryStrategy;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import org.apache.log4j.Category;

/***
 * PKCS11Util class.
 * <p>
 * PKCS11Util implements functions that are a extensions of PKCS11 API.
 */
public class PKCS11Util
{
    /**
     * Category for logging. Uses log4j framework
     */
    static private final Category LOG;
    static
    {
        // Runs once when the class loads, before the logger is made; a failing check stops the
        // class from loading.
        License.checkSDKJava();
        LOG = Category.getInstance(PKCS11Util.class.getName());
    }

    /**
     * Convert a hardware object key in  a software key object.
     *
     * @param a_hwKey            the key object, stored in secure token (hardware)
     * @param a_providerName     name of the provider that holds the hardware key
     * @return                   the key object, stored in algorithm provider engine (software provider)
     * @throws Exception         wrapping any failure of the conversion
     */
    static public PublicKey convertHwKeyToSwKey(PublicKey a_hwKey, String a_providerName)
            throws Exception
    {
        PublicKey esecProviderTempKey = null;
        PublicKey esecProviderKey = null;
        LOG.info(StringTable.get(105509));
        // Both arguments are required; the check comes before any logging that dereferences them.
        if ((a_hwKey == null) || (a_providerName == null))
            {
                throw new IllegalArgumentException(StringTable.get(105555));
            }
        LOG.debug(StringTable.get(105594) + a_hwKey.getAlgorithm() +
                  StringTable.get(105620) + a_providerName + StringTable.get(33));
        try
        {
            if (a_hwKey.getAlgorithm().equalsIgnoreCase(StringTable.get(1078)))
            {
                // The cast assumes the named provider is a PKCS11Provider; any other provider
                // causes a ClassCastException, which the catch below wraps.
                PKCS11Provider pkcs11Provider = (PKCS11Provider) Security.getProvider(a_providerName);
                // The RSA modulus and exponent are read through the token context and then rebuilt
                // as a software key.
                RSAPublicKeySpec RSAKeySpec = (RSAPublicKeySpec) new PKCS11KeyFactorySpi(new RSAKeyFactoryStrategy(), pkcs11Provider.getTokenContext()).engineGetKeySpec(a_hwKey, RSAPublicKeySpec.class);
                esecProviderTempKey = new RSAKeyFactorySpi().engineGeneratePublic(RSAKeySpec);
            }
            else if (a_hwKey.getAlgorithm().equalsIgnoreCase(StringTable.get(25570)))
            {
                DSAPublicKeySpec DSAKeySpec;
                // DSA parameters are read with the hardware key's own provider, then rebuilt with
                // a second factory under another provider name.
                KeyFactory factory = CryptoFactory.getFactory().createKeyFactory((a_hwKey.getAlgorithm()), a_providerName);
                DSAKeySpec = factory.getKeySpec(a_hwKey, DSAPublicKeySpec.class );
                factory = CryptoFactory.getFactory().createKeyFactory
                          (a_hwKey.getAlgorithm(), StringTable.get(- 28461));
                esecProviderTempKey = factory.generatePublic(DSAKeySpec);
            }
            else
            {
                throw new InvalidKeySpecException(
                        StringTable.get(105642) + a_hwKey.getAlgorithm() + StringTable.get(105654));
            }
        }
        catch (Exception e)
        {
            // Every failure, including the unsupported-algorithm case above, reaches the caller
            // wrapped in a plain Exception.
            throw new Exception(e);
        }
        LOG.info(StringTable.get(105672));
        // esecProviderKey is never assigned; the result is the temporary key.
        return esecProviderTempKey;
    }
}
