/*
 * Hashes data in software and, on flush, passes a DER DigestInfo of the hash downstream before
 * flushing the next consumer. consume only updates the digest, so nothing is forwarded until
 * flush. The OID is looked up in AlgorithmMap by the digest's algorithm name and paired with NULL
 * parameters.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.pkcs.pkcs1.asn1.DigestInfo;
import br.com.jalvalor.pkix.x509.AlgorithmMap;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.security.MessageDigest;

public class SoftDigestConsumer extends FilterDataConsumer {
	private MessageDigest digest;

	public SoftDigestConsumer(DataConsumer nextConsumer, MessageDigest digest) {
		super(nextConsumer);
		this.digest = digest;
		// Discards any state the supplied digest already holds.
		digest.reset();
	}

	public void consume(ByteBufferRef ref) throws DataConsumerException {
		digest.update(ref.getBuffer(), ref.getOffset(), ref.getLen());
	}

	public void flush() throws DataConsumerException {
		byte[] res = digest.digest();
		digest.reset();

		DigestInfo di = new DigestInfo();
		AlgorithmIdentifier ai = new AlgorithmIdentifier();
		try {
			ai.setAlgorithm(AlgorithmMap.getInstance().getAlgorithmOid(
					digest.getAlgorithm()));
			ai.setParameters(new ASN1Any(new ASN1Null()));
			di.setDigestAlgorithm(ai);
			di.setDigest(res);
		res = di.getBytes();
		} catch (Exception e) {
			res = null;
		}
		
		nextConsumer.consume(new ByteBufferRef(res));

		nextConsumer.flush();
	}

}
