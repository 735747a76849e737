package br.com.jalvalor.pkix.crmf;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.cms.asn1.EnvelopedData;
import br.com.jalvalor.pkix.crmf.asn1.PKIArchiveOptions;

/**
 * Archive options strategy for a private key encrypted in a CMS EnvelopedData.
 * It is the CMS variant of CRMF's EncryptedKey structure.
 * Real decoding and encoding is not implemented yet.
 */
public class EncrPrivKeyCMSArcOptionsStrategy extends ArchiveOptionsStrategy {
    /**
    * Creates an instance of the encrPrivKeyCMS strategy. The given EnvelopedData structure is ignored.
    * @param encryptedData EnvelopedData ASN.1 object representing the encrypted data
    * @throws CRMFException if parsing exceptions occur
    * @throws DecodingException if the data cannot be decoded
    */
    EncrPrivKeyCMSArcOptionsStrategy(EnvelopedData encryptedData) throws CRMFException, DecodingException {
    	// Type code 1 identifies this strategy to the ArchiveOptionsStrategy base; the
    	// EnvelopedData argument is not stored.
    	super(ArchiveOptionsStrategy.ENCRYPTED_PRIV_KEY_CMS);
    }
    /**
    * NOT IMPLEMENTED Does nothing with the given PKIArchiveOptions.
    * @param options the PKI Arcive Option ASN.1 object to be encoded
    * @throws CRMFException if a parsing exception occurs
    * @throws EncodingException if the PKIArchiveOption cannot be encoded
    */
    protected void fillPKIArchiveOptions(PKIArchiveOptions options) throws CRMFException, EncodingException {}
    /**
    * NOT IMPLEMENTED Appends nothing to the buffer.
    * @param result the buffer to append the representation
    * @param prefix the prefix for each line of the representation
    */
    protected void toStringValue(StringBuffer result, String prefix) {}
}
