package br.com.jalvalor.sdk.xmldsig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.Identifier;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.EnvelopeType;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoByteArray;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignedMessage;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.test.LicenseGate;
import br.com.jalvalor.xml.security.signature.XMLSignature;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.transforms.Transforms;
import org.junit.Rule;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Enveloped and enveloping XML-DSig. The signature method and digest URIs of a digest name come
 * from the string table (XMLSignedMessage), so building a signature stops when Santuario is asked
 * for that method; verifying a signature the test makes itself runs fully.
 */
public class XMLDSigTest {

	private static final String C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static Document doc() throws Exception {
		Document d = XMLUtil.loadXMLFile(new ByteArrayInputStream("<doc><data Id=\"d1\">hello</data></doc>".getBytes("UTF-8")));
		((Element) d.getDocumentElement().getFirstChild()).setIdAttribute("Id", true);
		return d;
	}

	@Test
	public void envelopedAndEnvelopingStopAtTheSignatureMethod() throws Exception {
		String method = XMLSigner.getSignatureAlgorithm("SHA256");
		// a signature method URI is kept as it is
		assertEquals(method, XMLSigner.getSignatureAlgorithm(method));
		try {
			// hidden-string step: the signature method URI of the digest name
			new EnvelopedXMLSignature(doc(), "d1", "SHA256", null);
			fail();
		} catch (XMLSignatureException e) {
			assertTrue(e.getCause().getMessage().contains(method));
		}
		try {
			new EnvelopingXMLSignature("SHA256");
			fail();
		} catch (org.apache.xml.security.signature.XMLSignatureException e) {
			assertTrue(e.getMessage().contains(method));
		}
		Identifier.main(new String[0]);
	}

	@Test
	public void xadesEnvelopeStopsAtTheSignatureMethod() throws Exception {
		KeyPair keys = PkiFixtures.rsa();
		X509CertificateImpl cert = PkiFixtures.built("CN=S", "CN=S", 1, keys.getPublic(), new byte[] { 1 }, null, false,
				PkiFixtures.days(-1), PkiFixtures.days(1));
		XMLSignedMessage message = new XMLSignedMessage(EnvelopeType.ENVELOPING);
		XMLSignerInformation signer = new XMLSignerInformation(cert, keys.getPrivate(), null);
		signer.addContentInfo(new XMLContentInfoByteArray("hello".getBytes("UTF-8"), "c1", false));
		signer.setDigestAlgorithm(XMLSignedMessage.SHA256_DIGEST_ALG);
		message.addSignerInformation(signer);
		try {
			// hidden-string step: the signature method URI of the signer's digest
			message.getEncoded();
			fail();
		} catch (org.apache.xml.security.signature.XMLSignatureException e) {
			assertTrue(e.getMessage().contains(XMLSignedMessage.getSignatureAlgorithm(XMLSignedMessage.SHA256_DIGEST_ALG)));
		}
		assertEquals(EnvelopeType.ENVELOPING, message.getEnvelopeType());
	}

	@Test
	public void argumentsAreCheckedBeforeSigning() throws Exception {
		try {
			// an empty prefix cannot name the signatures the XPath transform leaves out
			new EnvelopedXMLSignature(doc(), "d1", "SHA256", "", false, true);
			fail();
		} catch (XMLSignatureException e) {
			assertTrue(e.getCause() == null);
		}
		try {
			new EnvelopingXMLSignature(doc(), "1d", "SHA256");
			fail("an Id must be an XML name");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void changedSignedElementFailsVerification() throws Exception {
		org.apache.xml.security.Init.init();
		KeyPair keys = PkiFixtures.rsa();
		X509CertificateImpl cert = PkiFixtures.built("CN=S", "CN=S", 1, keys.getPublic(), new byte[] { 1 }, null, false,
				PkiFixtures.days(-1), PkiFixtures.days(1));
		Document d = doc();
		XMLSignature s = new XMLSignature(d, "", org.apache.xml.security.signature.XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256, C14N);
		d.getDocumentElement().appendChild(s.getElement());
		Transforms t = new Transforms(d);
		t.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
		t.addTransform(C14N);
		s.addDocument(new URIPair("", "#d1"), t, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
		s.sign(keys.getPrivate());

		XMLSignerInformation signer = new XMLSignerInformation(null, null, null);
		signer.setSignedMessage(new XMLSignature(s.getElement(), ""));
		signer.verifySignature(cert);

		d.getDocumentElement().getFirstChild().getFirstChild().setNodeValue("HELLO");
		signer.setSignedMessage(new XMLSignature(s.getElement(), ""));
		try {
			signer.verifySignature(cert);
			fail("the signed element was changed");
		} catch (org.apache.xml.security.signature.XMLSignatureException e) {
			// the reference check reports the failing reference
			assertTrue(e.getCause() != null);
		}
	}

	@Test
	public void verifierStopsAtTheSignatureNamespace() throws Exception {
		try {
			// hidden-string step: the ds prefix and namespace of the XPath context
			new XMLSignatureVerifier(doc()).verify();
			fail();
		} catch (org.apache.xml.security.signature.XMLSignatureException e) {
			assertTrue(e.getCause() instanceof org.w3c.dom.DOMException);
		}
		try {
			// hidden-string step: the algorithm URI of the SDK's RSA signer
			new SHA256WithRSASignatureEsec();
			fail();
		} catch (org.apache.xml.security.signature.XMLSignatureException e) {
		}
	}
}
