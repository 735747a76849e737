package br.com.jalvalor.pkix.ocsp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InvalidOCSPResponseExceptionTest {

	@Test
	public void keepsTheErrorCodeItWasMadeWith() {
		assertEquals(InvalidOCSPResponseException.UNMATCH_RESPONSE,
				new InvalidOCSPResponseException(InvalidOCSPResponseException.UNMATCH_RESPONSE).getError());
		assertEquals(InvalidOCSPResponseException.UNKNOW_ERROR, new InvalidOCSPResponseException(5).getError());
		assertEquals(InvalidOCSPResponseException.UNKNOW_ERROR, new InvalidOCSPResponseException(-3).getError());
	}
}
