/*
 * Builds and parses MIME content in memory to check three behaviours. CRLFOutputStream and
 * SMIMEUtil turn every line end into CRLF. Base64FilterInputStream decodes a base64 body split by
 * line ends and blank lines. An SMIMESignedMessage built from an unsigned message is not in read
 * mode and exposes that message's body as its content.
 */
package br.com.jalvalor.mail.smime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

/**
 * The MIME content an S/MIME signature covers is written in canonical form (CRLF line ends), and
 * a base64 PKCS#7 body is read line by line. No SMTP server is involved: the messages are built
 * and parsed in memory.
 */
public class SMIMECanonicalFormTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	@Test
	public void contentToSignIsWrittenWithCrlfLineEnds() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CRLFOutputStream crlf = new CRLFOutputStream(out);
		// Traced: "\n" becomes "\r\n", "\r\n" stays, and a lone "\r" before "d" becomes "\r\n".
		// The later single '\n' adds "\r\n", and '\r' then '\n' in separate writes give one
		// "\r\n", not two.
		crlf.write("a\nb\r\nc\rd".getBytes("US-ASCII"));
		crlf.write('\n');
		crlf.write('\r');
		crlf.write('\n');
		assertEquals("a\r\nb\r\nc\r\nd\r\n\r\n", out.toString("US-ASCII"));

		MimeBodyPart part = new MimeBodyPart();
		part.setText("first line\nsecond line\n");
		String canonical = SMIMEUtil.formatContentImMemory(part).toString("US-ASCII");
		assertTrue(canonical.contains("first line\r\nsecond line\r\n"));
		// After every CRLF is removed, no bare LF may remain.
		assertFalse(canonical.replace("\r\n", "").contains("\n"));
	}

	@Test
	public void base64BodyIsDecodedAcrossLinesAndBlankLines() throws Exception {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		String encoded = new String(Base64.base64Encode(data), "US-ASCII");
		// The split at 40 characters, a multiple of 4, falls between base64 quads, and an empty
		// line is inserted there.
		String body = encoded.substring(0, 40) + "\r\n\r\n" + encoded.substring(40) + "\r\n";
		Base64FilterInputStream in = new Base64FilterInputStream(new ByteArrayInputStream(body.getBytes("US-ASCII")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 7-byte buffer forces many short reads; the loop stops when read returns 0 or -1.
		byte[] buffer = new byte[7];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void unsignedMessageIsTakenAsTheContentToSign() throws Exception {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setText("body to be signed");
		// saveChanges sets the MIME headers before writeTo serialises the message.
		message.saveChanges();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		message.writeTo(raw);

		SMIMESignedMessage smime = new SMIMESignedMessage(raw.toByteArray());
		assertFalse(smime.isReadMode());
		assertEquals("body to be signed", smime.getContent().getContent());
	}
}
