/*
 * Wraps a PKCS#8 PrivateKeyInfo as a JCA PrivateKey together with its version, optional algorithm
 * parameters and attribute list. The byte and ASN.1 constructors go through loadEncoded or
 * loadInfo into load, which asks AlgorithmMap for the JCA algorithm name and uses a KeyFactory
 * from CryptoFactory to rebuild the key from the full structure's bytes. The reverse path,
 * getPrivateKeyInfo, decodes the key's own PKCS#8 encoding back into the ASN.1 structure and
 * attaches the current attribute list; getEncoded serializes that result.
 */
package br.com.jalvalor.pkcs.pkcs8;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs8.asn1.Attributes;
import br.com.jalvalor.pkcs.pkcs8.asn1.PrivateKeyInfo;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.Attribute;

import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Iterator;

public class PKCS8PrivateKeyInfo
{

    /**
     * Only load sets the version from decoded data, so an object built from a PrivateKey or filled
     * through setPrivateKey reports 0.
     */
    private int version = 0;

    private AlgorithmParameters algorithmParameters;
    private PrivateKey privateKey;
    /**
     * Starts as an empty list, so a newly built object emits no attributes; setAttributes may
     * store null, which getPrivateKeyInfo and toString both check before use.
     */
    private AttributeList attributeList = new AttributeList();

    public PKCS8PrivateKeyInfo()
    {
    }

    /**
     * Only the key is stored here; algorithm parameters stay null and the version stays 0.
     */
    public PKCS8PrivateKeyInfo(PrivateKey privateKey)
    {
        this.privateKey = privateKey;
    }

    public PKCS8PrivateKeyInfo(PrivateKeyInfo privateKeyInfo) throws PKCS8Exception
    {
        loadInfo(privateKeyInfo);
    }

    public PKCS8PrivateKeyInfo(byte[] encoded) throws PKCS8Exception
    {
        loadEncoded(encoded);
    }

    public int getVersion()
    {
        return this.version;
    }

    public void setPrivateKey(PrivateKey privateKey)
    {
        this.privateKey = privateKey;
    }

    public PrivateKey getPrivateKey()
    {
        return this.privateKey;
    }

    public AlgorithmParameters getAlgorithmParameters()
    {
        return this.algorithmParameters;
    }

    public String getPrivateKeyAlgorithm()
    {
        return this.privateKey.getAlgorithm();
    }

    public void setAttributes(AttributeList list)
    {
        this.attributeList = list;
    }

    public AttributeList getAttributes()
    {
        return this.attributeList;
    }

    /**
     * Decoding first makes malformed input fail as a PKCS8Exception before any key factory work,
     * and the caller's exact bytes are then handed to load, not a re-encoding.
     */
    private void loadEncoded(byte[] encoded) throws PKCS8Exception
    {
        PrivateKeyInfo info = new PrivateKeyInfo();
        try
        {
            info.decode(encoded);
        }
        catch(DecodingException e)
        {
            throw new PKCS8Exception(StringTable.get(-28491), e);
        }

        load(info, encoded);
    }

    /**
     * The ASN.1 object is re-encoded because load needs DER bytes for the key factory as well as
     * the parsed fields.
     */
    private void loadInfo(PrivateKeyInfo info) throws PKCS8Exception
    {
        try
        {
            load(info, info.getBytes());
        }
        catch(EncodingException e)
        {
            throw new PKCS8Exception(StringTable.get(-28521), e);
        }
    }

    private void load(PrivateKeyInfo info, byte[] encoded) throws PKCS8Exception
    {
        try
        {
            /* Obtain a map of supported algorithms.*/
            AlgorithmMap algorithmMap = AlgorithmMap.getInstance();
            // The spec takes the whole PrivateKeyInfo encoding, not only the inner key octets,
            // because PKCS8EncodedKeySpec expects the complete PKCS#8 structure.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);

            this.version = info.getVersion().getValue().intValue();

            /* do we have parameters? */
            if (info.getPrivateKeyAlgorithm().hasParameters())
            {
                /* get the algorithm parameters for this algorithm */
                algorithmParameters = algorithmMap.getAlgorithmParameters(info.getPrivateKeyAlgorithm());
            }

            // AlgorithmMap translates the ASN.1 algorithm identifier into the JCA name, and the
            // key factory is requested from one fixed provider name; an unknown algorithm or
            // missing provider ends in the catch clauses below.
            String algorithmJCA = algorithmMap.getAlgorithm(info.getPrivateKeyAlgorithm());
            KeyFactory keyFactory = CryptoFactory.getFactory().createKeyFactory(algorithmJCA, StringTable.get(-28461));
            privateKey = keyFactory.generatePrivate(keySpec);

            // The list is replaced only when attributes are present; otherwise the initial empty
            // list stays.
            if (info.hasAttributes())
            {
                attributeList = new AttributeList();
                for (int counter = 0; counter < info.getAttributes().size(); counter++)
                {
                    // Each ASN.1 Attribute is converted through X509Attribute.getInstance and
                    // appended in the order it appears.
                    Attribute attribute = info.getAttributes().get(counter);
                    this.attributeList.addAttribute(X509Attribute.getInstance(attribute));
                }
            }
        }
        catch(ASN1Exception e)
        {
            // Every checked failure is rethrown as a PKCS8Exception carrying the cause, so callers
            // handle a single exception type.
            throw new PKCS8Exception(StringTable.get(-28456), e);
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new PKCS8Exception(StringTable.get(-29378), e);
        }
        catch(InvalidKeySpecException e)
        {
            throw new PKCS8Exception(StringTable.get(-28421), e);
        }
        catch(NoSuchProviderException e)
        {
            throw new PKCS8Exception(StringTable.get(-28401), e);
        }
    }

    /**
     * Returns the encoded form of the <tt>PrivateKeyInfo</tt>.
     * @return Encoded <tt>PrivateKeyInfo</tt> in <i>byte[]</i> form.
     * @throws PKCS8Exception
     */
    public byte[] getEncoded() throws PKCS8Exception
    {
        try
        {
            return getPrivateKeyInfo().getBytes();
        }
        catch(EncodingException e)
        {
            throw new PKCS8Exception(StringTable.get(-28521), e);
        }
    }

    /**
     * Returns the <tt>PrivateKeyInfo</tt> built from the private key and attributes.
     * @throws PKCS8Exception
     */
    public PrivateKeyInfo getPrivateKeyInfo() throws PKCS8Exception
    {
        Iterator iterator = null;

        /* Obtain a map of supported algorithms.*/
        AlgorithmMap algorithmMap = AlgorithmMap.getInstance();

        // The structure is rebuilt from the key's own encoding, so version and algorithm
        // identifier come from the key object and not from this class's fields; a null key fails
        // here.
        PKCS8EncodedKeySpec keySpec =
            new PKCS8EncodedKeySpec(getPrivateKey().getEncoded());

        PrivateKeyInfo info = new PrivateKeyInfo();
        try
        {
            info.decode(keySpec.getEncoded());
        }
        catch (DecodingException e)
        {
            throw new PKCS8Exception(StringTable.get(-28585), e);
        }

        String algorithmJCA = algorithmMap.getAlgorithm(info.getPrivateKeyAlgorithm());

        /* set the attributes */
        if ((this.attributeList != null) && (this.attributeList.size() > 0))
        {
            iterator = this.attributeList.iterator();
            Attributes attributes = new Attributes();
            while (iterator.hasNext())
            {
                X509Attribute attribute = (X509Attribute)iterator.next();
                try
                {
                    // An encoding failure in any single attribute aborts the whole build instead
                    // of skipping that attribute.
                    attributes.add(attribute.getAttribute());
                }
                catch(EncodingException e)
                {
                    throw new PKCS8Exception(StringTable.get(-28546), e);
                }
            }
            info.setAttributes(attributes);
        }

        return info;
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, "");
        return buffer.toString();
    }

    public void toString(StringBuffer buffer, String prefix)
    {
        buffer.append(StringTable.get(2032) + prefix + StringTable.get(-28689));
        buffer.append(prefix + StringTable.get(-28667) + this.getVersion() + StringTable.get(2032));
        buffer.append(prefix + StringTable.get(-28656) + this.getPrivateKeyAlgorithm() + StringTable.get(2032));

        if (this.getAlgorithmParameters() != null)
            buffer.append(prefix + StringTable.get(-28633) + this.getAlgorithmParameters() + StringTable.get(2032));

        buffer.append(prefix + StringTable.get(-28600));
        // Writes only the key encoding format, so toString output contains no key
        // material.
        buffer.append(prefix + StringTable.get(2060) + this.privateKey.getFormat());
        buffer.append(prefix + StringTable.get(2032));
        // The attribute section is written only for a non-null list, so an empty list still prints
        // its heading.
        if (this.attributeList != null)
        {
            buffer.append(prefix + StringTable.get(10325));
            this.attributeList.toString(buffer, prefix + StringTable.get(2060));
            buffer.append(StringTable.get(2032));
        }
        buffer.append(prefix + StringTable.get(2270));
    }
}
