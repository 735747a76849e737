/*
 * Produces a PKCS #1 v1.5 signature block of type 01. The digest is encoded as a DER DigestInfo
 * with the configured hash OID and NULL parameters, then placed at the end of a fixed-size block
 * after 0xFF padding and a zero separator. The same array and reference are overwritten and
 * returned by every call.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestAlgorithmIdentifier;
import br.com.jalvalor.pkcs.pkcs7.asn1.DigestInfo;

public class PKCS1SigEncDataTransformStrategy implements DataTransformStrategy {

    private final byte[] block;

    private final ByteBufferRef bufRef;

    private final String hashOid;

    public PKCS1SigEncDataTransformStrategy(int blockSize,
            String hashOid) {
        this.block = new byte[blockSize];
        this.bufRef = new ByteBufferRef(block);
        this.hashOid = hashOid;
    }

    public ByteBufferRef transform(ByteBufferRef buf) throws TransformException {
        block[0] = 0;
        block[1] = 1;

        DigestInfo di = new DigestInfo();
		DigestAlgorithmIdentifier dai = new DigestAlgorithmIdentifier();
		dai.setAlgorithm(hashOid);
		try {
			dai.setParameters(new ASN1Any(new ASN1Null()));
		} catch (EncodingException e) {
			throw new TransformException("Error encoding ASN1Null", e);
		}
		di.setDigestAlgorithm(dai);

		di.setDigest(buf.extractContents());

		byte[] msg;
		try {
			msg = di.getBytes();
		} catch (EncodingException e) {
			throw new TransformException("Error encoding digest info", e);
		}

        // Example: block size 128 and a 35-byte DigestInfo give 90 padding bytes at indexes 2 to
        // 91, the separator at 92 and the DigestInfo from 93.
        int tlen = msg.length;
        if (tlen > block.length-11) {
            throw new TransformException("Message to long, should at most ("
                    + block.length + "-11=" + (block.length-11));
        }
        int pssize = block.length - tlen - 3;
        for (int i = 0; i < pssize; i++) {
                // block type 01 padding: 0xFF bytes
                block[2+i] = -1;
        }
        block[2 + pssize] = 0;
        // Because pssize was derived from tlen, mpos equals 3 + pssize, the byte right after the
        // separator.
        int mpos = block.length-tlen;
        System.arraycopy(msg, 0, block, mpos, tlen);
        return bufRef;
    }
}
