/*
 * Holds the three parts of a signed certificate and encodes and decodes them as one sequence
 * through the ASN1Sequence hooks. Sizing and encoding demand all three parts, and setters reject
 * null. Decoding creates or reuses all three in a fixed order. Because the fields start as null,
 * each setter must run, or a decode must fill the object, before it can be sized or encoded.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * Certificate ::=  SEQUENCE  {
 *      tbsCertificate       TBSCertificate,
 *      signatureAlgorithm   AlgorithmIdentifier,
 *      signature            BIT STRING  }
 * </pre>
 * 
 * All three fields are required.
 */
public class Certificate extends ASN1Sequence 
{

    /**
     * Null until set or decoded, as are the other two fields; each is checked before sizing and
     * encoding.
     */
    private TBSCertificate tbsCertificate;

    private AlgorithmIdentifier signatureAlgorithm;

    private CommomBitString signature;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size is the sum of the three children's sizes, each recomputed under a lock on
        // that child. For example, 500 plus 15 plus 260 gives 775.
        int contentSize = 0;

        if (this.tbsCertificate == null)
        {
            // This method declares no checked exception, so a missing part surfaces here as an
            // unchecked RuntimeException.
            throw new RuntimeException(StringTable.get(19428));
        }
        synchronized (this.tbsCertificate)
        {
            this.tbsCertificate._recalculateSize(encoder);
            contentSize += this.tbsCertificate.get_Size();
        }

        if (this.signatureAlgorithm == null)
        {
            throw new RuntimeException(StringTable.get(19467));
        }
        synchronized (this.signatureAlgorithm)
        {
            this.signatureAlgorithm._recalculateSize(encoder);
            contentSize += this.signatureAlgorithm.get_Size();
        }

        if (this.signature == null)
        {
            throw new RuntimeException(StringTable.get(19081));
        }
        synchronized (this.signature)
        {
            this.signature._recalculateSize(encoder);
            contentSize += this.signature.get_Size();
          
        }

        set_ContentSize(contentSize);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {

        // Same order and checks as recalculateContentSize, so the bytes written match the computed
        // size; here a missing part raises the checked EncodingException instead.
        if (this.tbsCertificate == null)
        {
            throw new EncodingException(StringTable.get(19428));
        }
        this.tbsCertificate._encode(encoder);
        
        if (this.signatureAlgorithm == null)
        {
            throw new EncodingException(StringTable.get(19467));
        }
        this.signatureAlgorithm._encode(encoder);
        
        if (this.signature == null)
        {
            throw new EncodingException(StringTable.get(19081));
        }
        this.signature._encode(encoder);
    }

    @Override
    protected void decodeContent(Decoder decoder, int decodedContentSize) throws DecodingException {
        // decodedContentSize is not consulted. All three parts are required, so each is decoded in
        // turn with no end-of-content test, and existing instances are reused.
        if (this.tbsCertificate == null)
        {
            this.tbsCertificate = new TBSCertificate();
        }
        this.tbsCertificate._decode(decoder);

        if (this.signatureAlgorithm == null)
        {
            this.signatureAlgorithm = new AlgorithmIdentifier();
        }
        this.signatureAlgorithm._decode(decoder);

        if (this.signature == null)
        {
            this.signature = new CommomBitString();
        }
        this.signature._decode(decoder);
    }

    @Override
    public void toString(String prefix, StringBuffer buffer) {
        // Each part prints either its label and its own rendering, indented further, or a separate
        // StringTable entry when it is null.
        buffer.append(prefix + StringTable.get(19309));
        if (this.tbsCertificate != null)
        {
            buffer.append(prefix + StringTable.get(19330));
            this.tbsCertificate.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else
        {
            buffer.append(prefix + StringTable.get(19349));
        }

        if (this.signatureAlgorithm != null)
        {
            buffer.append(prefix + StringTable.get(19375));
            this.signatureAlgorithm.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else
        {
            buffer.append(prefix + StringTable.get(19398));
        }

        if (this.signature != null)
        {
            buffer.append(prefix + StringTable.get(18428));
            this.signature.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }
        else
        {
            buffer.append(prefix + StringTable.get(18442));
        }
    }

    
    /**
     * Sets the data to be signed.
     *
     * @param tbsCertificate the tbsCertificate to set; must not be null
     * @return the certificate
     */
    
    public Certificate setTbsCertificate(TBSCertificate tbsCertificate) {
        // Rejecting null here keeps the field from being cleared through the setter; sizing and
        // encoding still check, since a new Certificate holds nulls until all three setters run.
        if (tbsCertificate == null)
        {
            throw new IllegalArgumentException(StringTable.get(19269));
        }
        this.tbsCertificate = tbsCertificate;

        return this;
    }

    /**
     * Gets the tbsCertificate.
     *
     * @return Returns the tbsCertificate.
     */
    public TBSCertificate getTbsCertificate() {
        return this.tbsCertificate;
    }

    /**
     * Sets the identifier of the algorithm used to sign the certificate.
     *
     * @param signatureAlgorithm the signatureAlgorithm to set; must not be null
     * @return the certificate
     */
    public Certificate setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
        if (signatureAlgorithm == null)
        {
            throw new IllegalArgumentException(StringTable.get(19225));
        }
        this.signatureAlgorithm = signatureAlgorithm;

        return this;
    }

    /**
     * Gets the signatureAlgorithm.
     *
     * @return Returns the signatureAlgorithm.
     */
    public AlgorithmIdentifier getSignatureAlgorithm() {
        return this.signatureAlgorithm;
    }

    /**
     * Sets the signature bit string.
     *
     * @param signature the signature to set; must not be null
     * @return the certificate
     */
    public Certificate setSignature(CommomBitString signature) {
        if (signature == null)
        {
            throw new IllegalArgumentException(StringTable.get(18305));
        }
        this.signature = signature;
        return this;
    }

    /**
     * Gets the signature.
     *
     * @return Returns the signature.
     */
    public CommomBitString getSignature() {
        return this.signature;
    }
    
	/**
	 * Double dispatch: passes this object to the visitor's overload for Certificate.
	 */
	public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
		visitor.visit(this);		
	}
    
}
