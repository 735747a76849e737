/*
 * Reads a signer's signature value and three of its unsigned attributes and joins their encodings
 * into one byte array when the object is constructed. Each missing piece fails at once with its
 * own EncodingException, so no partial content is ever kept. getESCContent then returns the array
 * computed here.
 */
package br.com.jalvalor.pkix.etsi;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkix.x509.AttributeList;

/**
 * Builds the ES-C content of a signer: the signature value followed by the signature
 * time-stamp token, the complete certificate references and the complete revocation references.
 */
public class ETSIESCContent {

    private byte[] escContent;

    public ETSIESCContent(SignerInformation signInf) throws EncodingException {
        try {
            byte[] signatureAsn1Encoded = signInf.getEncryptedDigest();
            // A signer without a signature value cannot produce content.
            if (signatureAsn1Encoded == null) throw new EncodingException(I.I_2.I(236482));
            
            AttributeList unsignedAttributes = signInf.getUnauthenticatedAttributes();
            
            // Attributes are looked up by OID string; a null result means the attribute is absent,
            // and the cast assumes the registered attribute class for that OID.
            ETSISignatureTimeStampTokenAttribute stsAttribute = (ETSISignatureTimeStampTokenAttribute)unsignedAttributes.getAttribute(ETSISignatureTimeStampTokenAttribute.OID);
            if (stsAttribute == null) throw new EncodingException(I.I_2.I(236566));
            byte[] timeStampTokenAsn1 = stsAttribute.getToken().getEncoded();
            
            ETSICompleteCertificateRefsAttribute certRefAttribute = (ETSICompleteCertificateRefsAttribute)unsignedAttributes.getAttribute(ETSICompleteCertificateRefsAttribute.OID);
            if (certRefAttribute == null) throw new EncodingException(I.I_2.I(236708));
            byte[] completeCertificateRefs = certRefAttribute.getCompleteCertificateRefs().getBytes();
            
            ETSICompleteRevocationRefsAttribute revRefAttribute = (ETSICompleteRevocationRefsAttribute)unsignedAttributes.getAttribute(ETSICompleteRevocationRefsAttribute.OID);
            if (revRefAttribute == null) throw new EncodingException(I.I_2.I(236846));
            byte[] completeRevocationRefs = revRefAttribute.getCompleteRevocationRefs().getBytes();
            
            // The total length is the sum of the four parts: with lengths 256, 1500, 300 and 200
            // the array holds 2256 bytes, and the parts start at offsets 0, 256, 1756 and 2056.
            byte[] content = new byte[signatureAsn1Encoded.length + timeStampTokenAsn1.length + completeCertificateRefs.length + completeRevocationRefs.length];
            int offset = 0;
            System.arraycopy(signatureAsn1Encoded, 0, content, offset, signatureAsn1Encoded.length);
            offset += signatureAsn1Encoded.length;
            System.arraycopy(timeStampTokenAsn1, 0, content, offset, timeStampTokenAsn1.length);
            offset += timeStampTokenAsn1.length;
            System.arraycopy(completeCertificateRefs, 0, content, offset, completeCertificateRefs.length);
            offset += completeCertificateRefs.length;
            System.arraycopy(completeRevocationRefs, 0, content, offset, completeRevocationRefs.length);
            offset += completeRevocationRefs.length;
            escContent = content;
        } catch (EncodingException e) {
            throw e;
        } catch (Exception e) {
            throw new EncodingException(e.getMessage(), e);
        }
    }

    /**
     * The same array is returned on each call, not a copy.
     */
    public byte[] getESCContent() {
        return escContent;
    }
}
