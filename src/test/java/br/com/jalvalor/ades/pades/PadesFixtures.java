package br.com.jalvalor.ades.pades;

import br.com.jalvalor.ades.cades.signingpolicy.ETSICertRevReq;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICertificateTrustTrees;
import br.com.jalvalor.ades.cades.signingpolicy.ETSICommonRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignPolExtension;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignPolExtensions;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISignerAndVerifierRules;
import br.com.jalvalor.ades.cades.signingpolicy.ETSISigningCertTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSITimestampTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.ETSIValidationPolicy;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignPolicyInfo;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.SignaturePolicy;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Null;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509GeneralNameList;
import br.com.jalvalor.pkix.x509.imp.X509StringGeneralName;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.security.auth.x500.X500Principal;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Test data for the PAdES tests, made by the tests: a PDF written with PDFBox, a PNG drawn with
 * the JDK, RSA keys, certificates built with the SDK's certificate class, and a signature policy built
 * with the SDK's policy and ASN.1 classes (OIDs are given here, since the SDK's algorithm names
 * stand behind the string table).
 */
public final class PadesFixtures {

	public static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
	public static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	public static final String POLICY_OID = "2.16.76.1.7.1.11.1.1";
	/**
	 * DAY is a long, so n * DAY is done in long arithmetic: 365 * 86,400,000 = 31,536,000,000 ms,
	 * which is past the int range.
	 */
	static final long DAY = 24L * 3600 * 1000;

	private PadesFixtures() {
	}

	/** A PDF of the given number of A4 pages, each with a line of text. */
	public static byte[] pdf(int pages) throws Exception {
		PDDocument doc = new PDDocument();
		try {
			for (int i = 0; i < pages; i++) {
				PDPage page = new PDPage(PDRectangle.A4);
				doc.addPage(page);
				PDPageContentStream cs = new PDPageContentStream(doc, page);
				cs.beginText();
				cs.setFont(PDType1Font.HELVETICA, 12);
				// 72 points from the left and 700 up. A4 is about 595 by 842 points, so the line
				// sits near the top of the page.
				cs.newLineAtOffset(72, 700);
				cs.showText("Page " + (i + 1));
				cs.endText();
				// Each page's content stream is closed before the next page is added and before
				// the save.
				cs.close();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		} finally {
			// The document is closed even when building or saving fails.
			doc.close();
		}
	}

	/** A small PNG image. */
	public static byte[] png(int width, int height) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLUE);
		// The oval is inset 2 pixels on each side. With a width or height of 4 or less, it has no
		// area.
		g.fillOval(2, 2, width - 4, height - 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	public static Date days(int n) {
		// For example, days(-30) is 30 * 86,400,000 = 2,592,000,000 ms before now.
		return new Date(System.currentTimeMillis() + n * DAY);
	}

	private static AlgorithmIdentifier alg(String oid, boolean nullParams) throws Exception {
		AlgorithmIdentifier a = new AlgorithmIdentifier();
		a.setAlgorithm(oid);
		// NULL parameters are written only when asked for. The policy hash algorithm below is
		// written without them.
		if (nullParams)
			a.setParameters(new ASN1Null());
		return a;
	}

	/**
	 * A certificate built in memory with the SDK's certificate class (a CA when ca is true). It is
	 * not signed: the SDK signs and decodes certificates through algorithm names that stand behind
	 * the string table.
	 */
	public static X509CertificateImpl certificate(String issuer, String subject, long serial, PublicKey key,
			boolean ca) throws Exception {
		// The certificate has a serial, names, a key, a validity from 10 days ago to a year ahead,
		// and basic constraints. It carries no signature.
		X509CertificateImpl cert = new X509CertificateImpl();
		cert.setSerialNumber(BigInteger.valueOf(serial));
		cert.setIssuer(new X500Principal(issuer));
		cert.setSubject(new X500Principal(subject));
		cert.setPublicKey(key);
		cert.setNotBefore(days(-10));
		cert.setNotAfter(days(365));
		X509Extensions exts = new X509Extensions();
		exts.addExtension(new X509BasicConstraintsExtension(ca, null, true));
		cert.setExtensions(exts);
		return cert;
	}

	/**
	 * A DER signature policy with no trust point (the SDK reads certificates through key algorithm
	 * names that stand behind the string table), no revocation requirement, the ICP-Brasil PAdES
	 * signer extensions given (may be null), and no policy hash.
	 */
	public static byte[] policy(ETSISignPolExtension[] signerExtensions) throws Exception {
		// One empty trust-tree object is shared by the signing-certificate and time-stamp
		// conditions.
		ETSICertificateTrustTrees trees = new ETSICertificateTrustTrees();
		ETSICertRevReq noCheck = new ETSICertRevReq();
		// Both the end certificate and the CA certificates need no revocation check.
		noCheck.setEndCertRevReq(ETSICertRevReq.NO_CHECK);
		noCheck.setCaCerts(ETSICertRevReq.NO_CHECK);

		ETSISigningCertTrustCondition signing = new ETSISigningCertTrustCondition();
		signing.setSignerTrustTrees(trees);
		signing.setSignerRevReq(noCheck);

		ETSITimestampTrustCondition tst = new ETSITimestampTrustCondition();
		tst.setTtsCertificateTrustTrees(trees);
		tst.setTtsRevReq(noCheck);

		ETSISignerAndVerifierRules rules = new ETSISignerAndVerifierRules();
		// With null, the signer rules get no extensions at all.
		if (signerExtensions != null) {
			ETSISignPolExtensions extns = new ETSISignPolExtensions();
			for (int i = 0; i < signerExtensions.length; i++)
				extns.addExtension(signerExtensions[i]);
			rules.setSignerExtns(extns);
		}

		ETSICommonRules common = new ETSICommonRules();
		common.setSignerAndVeriferRules(rules);
		common.setSigningCertTrustCondition(signing);
		common.setTimeStampTrustCondition(tst);

		// The signing period runs from 30 days ago to a year ahead, so a policy built now is in
		// force.
		ETSIValidationPolicy validation = new ETSIValidationPolicy(days(-30), days(365));
		validation.setCommonRules(common);

		X509GeneralNameList issuer = new X509GeneralNameList();
		issuer.add(new X509StringGeneralName(X509GeneralName.DNS_NAME, "localhost"));
		DirectoryString field = new DirectoryString();
		field.setPrintableString("Test policy");

		SignPolicyInfo info = new SignPolicyInfo();
		info.setSignPolicyIdentifier(POLICY_OID);
		// The issue date is in the past. SigningProcessTest shows that a policy issued later than
		// now is refused.
		info.setDateOfIssue(new ASN1GeneralizedTime(days(-30)));
		info.setPolicyIssuerName(issuer.getGeneralNames());
		info.setFieldOfApplication(field);
		// The ASN.1 form of the validation policy is placed into the policy info.
		info.setSignatureValidationPolicy(validation.getSignatureValidationPolicy());

		SignaturePolicy policy = new SignaturePolicy();
		// Only the hash algorithm is set; the policy carries no hash value.
		policy.setSignPolicyHashAlg(alg(SHA256, false));
		policy.setSignPolicyInfo(info);
		return policy.getBytes();
	}

	public static IcpBrasilPadesSignaturePolicy icpPolicy(ETSISignPolExtension[] signerExtensions)
			throws Exception {
		return new IcpBrasilPadesSignaturePolicy(policy(signerExtensions));
	}
}
