package br.com.jalvalor.pkix.tsp.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.test.LicenseGate;

import org.junit.Rule;
import org.junit.Test;

public class TimeStampReqTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static TimeStampReq request(boolean certReq, long nonce) {
		MessageImprint imprint = new MessageImprint()
				.setHashAlgorithm(new AlgorithmIdentifier().setAlgorithm("2.16.840.1.101.3.4.2.1"))
				.setHashedMessage(new byte[32]);
		return new TimeStampReq().setVersion(1).setMessageImprint(imprint).setNonce(nonce).setCertReq(certReq);
	}

	@Test
	public void requestRoundTripsThroughDer() throws Exception {
		byte[] der = request(true, 42).getBytes();
		TimeStampReq decoded = new TimeStampReq();
		decoded.decode(der);
		assertEquals(1, decoded.getVersion().getValue().intValue());
		assertEquals(42, decoded.getNonce().getValue().intValue());
		assertTrue(decoded.getCertReq().getValue());
		assertFalse(decoded.hasReqPolicy());
		assertNull(decoded.getExtensions());
		assertArrayEquals(der, decoded.getBytes());
	}

	/**
	 * Decoding a request without certReq and then one with certReq TRUE into the same object must
	 * not change the shared DEFAULT, or every later request would drop its certReq.
	 */
	@Test
	public void decodingIntoAReusedObjectLeavesTheDefaultAlone() throws Exception {
		byte[] withoutCert = request(false, 1).getBytes();
		byte[] withCert = request(true, 1).getBytes();
		TimeStampReq reused = new TimeStampReq();
		reused.decode(withoutCert);
		reused.decode(withCert);
		assertTrue(reused.getCertReq().getValue());
		assertFalse(TimeStampReq.CERT_REQ_DEFAULT.getValue());
		assertArrayEquals(withCert, request(true, 1).getBytes());
	}
}
