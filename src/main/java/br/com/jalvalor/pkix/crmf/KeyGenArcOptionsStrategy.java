package br.com.jalvalor.pkix.crmf;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.PKIArchiveOptions;

/**
 * Archive options strategy for key generation parameters.
 * Real encoding and decoding is not implemented yet.
 */
public class KeyGenArcOptionsStrategy extends ArchiveOptionsStrategy {
 	/**
 	* NOT IMPLEMENTED Creates a new <CODE>KeyGenArcOptionsStrategy</CODE> object.
 	* @param encodedParams is always ignored.
 	* @throws CRMFException if a parsing exception occurs
 	* @throws DecodingException if the bytes used were not correctly decoded to an ASN-1 object
 	 */
     KeyGenArcOptionsStrategy(byte[] encodedParams) throws DecodingException, CRMFException {
         // Type code 2 identifies this strategy to the ArchiveOptionsStrategy base; the encoded
         // parameters are not kept.
         super(ArchiveOptionsStrategy.KEY_GEN_PARAMETERS);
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
