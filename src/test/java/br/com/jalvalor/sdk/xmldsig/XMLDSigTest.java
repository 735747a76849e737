/*
 * Exercises the SDK's XML signature classes: constructor argument checks, the XAdES signer's
 * content rules, reading file content to its end, decoding of indented XAdES lists, and CRL
 * references. One test signs with Santuario directly and hands the result to XMLSignerInformation,
 * so verification runs end to end and is shown to fail once the signed text changes. doc() parses
 * a fresh small document on each call, so one test's edits never reach another.
 */
package br.com.jalvalor.sdk.xmldsig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.pkix.x509.PkiFixtures;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRef;
import br.com.jalvalor.sdk.xmldsig.xades.CRLRefs;
import br.com.jalvalor.sdk.xmldsig.xades.CertRefs;
import br.com.jalvalor.sdk.xmldsig.xades.CertifiedRoles;
import br.com.jalvalor.sdk.xmldsig.xades.ClaimedRoles;
import br.com.jalvalor.sdk.xmldsig.xades.CommitmentTypeQualifiers;
import br.com.jalvalor.sdk.xmldsig.xades.CompleteCertificateRefs;
import br.com.jalvalor.sdk.xmldsig.xades.DocumentationReferences;
import br.com.jalvalor.sdk.xmldsig.xades.OCSPRefs;
import br.com.jalvalor.sdk.xmldsig.xades.SigPolicyQualifiers;
import br.com.jalvalor.sdk.xmldsig.xades.UnsignedSignatureProperties;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoByteArray;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoDocument;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLContentInfoFile;
import br.com.jalvalor.sdk.xmldsig.xades.envelope.XMLSignerInformation;
import br.com.jalvalor.test.LicenseGate;
import br.com.jalvalor.xml.security.signature.XMLSignature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.transforms.Transforms;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Enveloped and enveloping XML-DSig and the XAdES envelope. Each signing job takes its signature
 * method URI from the string table (XMLSignedMessage) and hands it to Santuario first thing, so
 * these jobs are tested up to that step: the arguments they check and the contents a signer takes;
 * verifying a signature the test makes itself runs fully. (XMLSignatureVerifier and the SDK's own
 * signature engines start at a hidden string, the ds namespace and their algorithm URI.)
 */
public class XMLDSigTest {

	/**
	 * Exclusive canonicalization URI, used both as the signature's canonicalization method and as
	 * the second reference transform.
	 */
	private static final String C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";

	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static Document doc() throws Exception {
		Document d = XMLUtil.loadXMLFile(new ByteArrayInputStream("<doc><data Id=\"d1\">hello</data></doc>".getBytes("UTF-8")));
		((Element) d.getDocumentElement().getFirstChild()).setIdAttribute("Id", true);
		return d;
	}

	@Test
	public void argumentsAreCheckedBeforeSigning() throws Exception {
		// a signature method URI is kept as it is, a digest name is mapped to one
		String method = XMLSigner.getSignatureAlgorithm("SHA256");
		// Feeding the mapped URI back returns it unchanged, so the mapping can be applied twice
		// safely.
		assertEquals(method, XMLSigner.getSignatureAlgorithm(method));
		try {
			// an empty prefix cannot name the signatures the XPath transform leaves out
			new EnvelopedXMLSignature(doc(), "d1", "SHA256", "", false, true);
			fail();
		} catch (XMLSignatureException e) {
			// A null cause shows the SDK refused the prefix itself rather than wrapping a failure
			// from Santuario.
			assertTrue(e.getCause() == null);
		}
		try {
			// "1d" starts with a digit, which XML names forbid.
			new EnvelopingXMLSignature(doc(), "1d", "SHA256");
			fail("an Id must be an XML name");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void xadesSignerTakesADocumentOnlyAsItsSoleContent() throws Exception {
		XMLSignerInformation signer = new XMLSignerInformation(null, null, null);
		signer.addContentInfo(new XMLContentInfoByteArray("hello".getBytes("UTF-8"), "c1", false));
		try {
			signer.addContentInfo(new XMLContentInfoDocument(doc(), "c2"));
			fail("a document joined other content");
		} catch (IllegalArgumentException e) {
		}
		// The refused document left the list untouched, still holding only the byte-array content.
		assertEquals(1, signer.getContentInfoList().size());
	}

	@Test
	public void fileContentIsReadToItsEnd() throws Exception {
		// a /proc file reports no bytes available, yet has content
		File file = new File("/proc/self/cmdline");
		// Skips the test, rather than failing it, where /proc is absent.
		Assume.assumeTrue("needs /proc", file.canRead());
		// The expected bytes come from Files.readAllBytes, which reads until end of stream
		// whatever available() reports.
		assertArrayEquals(Files.readAllBytes(file.toPath()), new XMLContentInfoFile(file, "c1", false).getBytes());
	}

	@Test
	public void changedSignedElementFailsVerification() throws Exception {
		org.apache.xml.security.Init.init();
		KeyPair keys = PkiFixtures.rsa();
		X509CertificateImpl cert = PkiFixtures.built("CN=S", "CN=S", 1, keys.getPublic(), new byte[] { 1 }, null, false,
				PkiFixtures.days(-1), PkiFixtures.days(1));
		Document d = doc();
		XMLSignature s = new XMLSignature(d, "", org.apache.xml.security.signature.XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256, C14N);
		// The signature element is placed inside the document before signing, so the
		// enveloped-signature transform has an element to strip from the digested content.
		d.getDocumentElement().appendChild(s.getElement());
		Transforms t = new Transforms(d);
		t.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
		t.addTransform(C14N);
		s.addDocument(new URIPair("", "#d1"), t, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
		s.sign(keys.getPrivate());

		XMLSignerInformation signer = new XMLSignerInformation(null, null, null);
		// A new XMLSignature is read from the signed element before each check, so verification
		// recomputes the digests over the tree as it stands.
		signer.setSignedMessage(new XMLSignature(s.getElement(), ""));
		signer.verifySignature(cert);

		// Turns the data element's text from hello to HELLO, which changes the digest of the #d1
		// reference.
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
	public void indentedXadesListsDecodeOnlyTheirElements() throws Exception {
		Element list = XMLUtil.loadXMLFile(new ByteArrayInputStream(
				"<c>\n  <l>\n    <r>YQ==</r>\n    <r>Yg==</r>\n  </l>\n</c>".getBytes("UTF-8"))).getDocumentElement();
		Element l = (Element) list.getElementsByTagName("l").item(0);
		ClaimedRoles claimed = new ClaimedRoles();
		claimed.decodeElement(l);
		assertArrayEquals(new String[] { "YQ==", "Yg==" }, claimed.getClaimedRoleList());
		CertifiedRoles certified = new CertifiedRoles();
		certified.decodeElement(l);
		assertEquals(2, certified.getCertifiedRoleList().length);
		CommitmentTypeQualifiers qualifiers = new CommitmentTypeQualifiers();
		qualifiers.decodeElement(l);
		assertEquals(2, qualifiers.getQualifiers().length);
		DocumentationReferences docs = new DocumentationReferences();
		docs.decodeElement(l);
		assertEquals(2, docs.getDocumentationReferenceList().length);
		SigPolicyQualifiers policyQualifiers = new SigPolicyQualifiers();
		policyQualifiers.decodeElement(l);
		assertEquals(2, policyQualifiers.getQualifiers().length);
		CRLRefs crlRefs = new CRLRefs();
		crlRefs.decodeElement(l);
		assertEquals(2, crlRefs.size());
		OCSPRefs ocspRefs = new OCSPRefs();
		ocspRefs.decodeElement(l);
		assertEquals(2, ocspRefs.size());
		CertRefs certRefs = new CertRefs();
		certRefs.decodeElement(l);
		assertEquals(2, certRefs.getCertList().size());
		CompleteCertificateRefs complete = new CompleteCertificateRefs();
		// CompleteCertificateRefs is given the parent c, whose child l holds the references,
		// whereas the other decoders take l itself.
		complete.decodeElement(list);
		assertEquals(2, complete.getCertRefsList().getCertList().size());
		UnsignedSignatureProperties unsigned = new UnsignedSignatureProperties();
		unsigned.decodeElement(l);
		// The r elements are not unsigned signature properties, so none are taken.
		assertEquals(0, unsigned.getProperties().size());
	}

	@Test
	public void crlReferenceIsNotBuiltWithAnUnknownDigest() throws Exception {
		org.apache.xml.security.Init.init();
		KeyPair keys = PkiFixtures.rsa();
		X509CRLImpl crl = new X509CRLImpl(PkiFixtures.crl("CN=S", keys.getPrivate(), PkiFixtures.days(-1),
				PkiFixtures.days(1), new long[0]));
		// identify matches the CRL the reference was built from.
		assertTrue(new CRLRef(crl, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256).identify(crl));
		try {
			new CRLRef(crl, "urn:unknown-digest");
			fail("a CRL reference without digest was built");
		} catch (IllegalArgumentException e) {
		}
	}
}
