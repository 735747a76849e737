/*
 * Appends two kinds of incremental update to a one-page PDF that carries a placeholder signature:
 * a document time stamp prepared through SigningProcessPhase2, and a DSS dictionary that registers
 * the same policy under two VRI keys. Each test saves the update, reloads the bytes with PDFBox
 * and inspects either the signature dictionaries or the catalog. The time-stamp test also checks
 * that the earlier file survives as an unchanged prefix.
 */
package br.com.jalvalor.ades.pades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import br.com.jalvalor.ades.pades.pdf.DssDictionary;
import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureOpts;
import br.com.jalvalor.ades.pades.signers.BlankSignature;
import br.com.jalvalor.ades.pades.signingpolicy.IcpBrasilPadesSignaturePolicy;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.sdk.manager.CertificateManager;
import br.com.jalvalor.test.LicenseGate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.junit.Rule;
import org.junit.Test;

/**
 * Document time stamps and the DSS dictionary are appended to a signed PDF as further incremental
 * updates.
 */
public class PadesDocTimeStampTest {

	@Rule
	public final LicenseGate gate = new LicenseGate();

	/**
	 * Empty signature dictionary and default options give the base file that every update here is
	 * appended to.
	 */
	private static byte[] signedPdf() throws Exception {
		return PolicyBasedPadesSignature.dummySignatureForCertillion(new PdfDocument(PadesFixtures.pdf(1)),
				new SignatureDictionary(), new SignatureOpts());
	}

	/**
	 * The commitment is set to null on the first phase before the second phase is built from it.
	 * The certificate manager and the remaining four arguments are null.
	 */
	private static SigningProcessPhase2 phase2(IcpBrasilPadesSignaturePolicy policy) throws Exception {
		SigningProcessPhase1 phase1 = new SigningProcessPhase1(policy, null);
		phase1.setCommitment((ASN1ObjectIdentifier) null);
		return new SigningProcessPhase2(phase1, (CertificateManager) null, null, null, null, null);
	}

	@Test
	public void docTimeStampFollowsTheSignature() throws Exception {
		byte[] signed = signedPdf();
		SigningProcessPhase2 phase2 = phase2(PadesFixtures.icpPolicy(null));
		// The time stamp is added with the dictionary held in the phase's docTimeStampDictionary
		// field and a blank signature.
		PdfDocument doc = phase2.prepareToDocTimeStamp(signed);
		doc.addSignature(phase2.docTimeStampDictionary, new BlankSignature());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.saveIncremental(out);
		doc.close();
		byte[] stamped = out.toByteArray();

		// An incremental save only appends, so the first signature's byte range still covers the
		// same bytes.
		assertArrayEquals(signed, Arrays.copyOf(stamped, signed.length));
		PDDocument pd = PDDocument.load(stamped);
		try {
			List<PDSignature> sigs = pd.getSignatureDictionaries();
			// Order is checked: the /Sig from the first signing is listed first, the /DocTimeStamp
			// second.
			assertEquals(2, sigs.size());
			assertEquals(COSName.SIG, sigs.get(0).getCOSObject().getItem(COSName.TYPE));
			assertEquals(COSName.DOC_TIME_STAMP, sigs.get(1).getCOSObject().getItem(COSName.TYPE));
			// ByteRange holds offset1, length1, offset2 and length2. The second part must end at
			// the file's last byte, for example offset 9000 plus length 1200 in a 10200-byte file.
			int[] range = sigs.get(1).getByteRange();
			assertEquals(stamped.length, range[2] + range[3]);
		} finally {
			pd.close();
		}
		try {
			// Bytes that do not parse as a PDF are refused with IllegalArgumentException.
			phase2.prepareToDocTimeStamp("not a PDF".getBytes("US-ASCII"));
			fail("not a PDF");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** The catalog entry added by addDss: the dictionary whose VRI dictionary has the key. */
	private static COSDictionary findDss(COSDictionary catalog, String vriKey) {
		// Searches two levels without relying on key names. It returns the first catalog
		// dictionary that directly holds a dictionary containing the key, so two keys under one
		// DSS yield the same object.
		for (COSName name : catalog.keySet()) {
			COSBase v = catalog.getDictionaryObject(name);
			if (v instanceof COSDictionary)
				for (COSName innerName : ((COSDictionary) v).keySet()) {
					COSBase i = ((COSDictionary) v).getDictionaryObject(innerName);
					if (i instanceof COSDictionary && ((COSDictionary) i).containsKey(vriKey))
						return (COSDictionary) v;
				}
		}
		return null;
	}

	/** The array of artifact streams of the DSS dictionary. */
	private static COSArray artifacts(COSDictionary dss) {
		// Returns the first array-valued entry in key-set order, or null when there is none.
		for (COSName name : dss.keySet())
			if (dss.getDictionaryObject(name) instanceof COSArray)
				return (COSArray) dss.getDictionaryObject(name);
		return null;
	}

	private static byte[] read(COSStream stream) throws Exception {
		// The stream's decoded content is read, and the input is closed even if reading fails.
		InputStream in = stream.createInputStream();
		try {
			return IOUtils.toByteArray(in);
		} finally {
			in.close();
		}
	}

	@Test
	public void dssStoresEachArtifactOnceForAllItsVriEntries() throws Exception {
		byte[] policyDer = PadesFixtures.policy(null);
		IcpBrasilPadesSignaturePolicy policy = new IcpBrasilPadesSignaturePolicy(policyDer);
		DssDictionary dss = new DssDictionary();
		// The same policy is registered under two VRI keys; its artifact must be stored only once.
		dss.addPolicyArtifacts("0A0A", policy);
		dss.addPolicyArtifacts("0B0B", policy);
		PdfDocument doc = new PdfDocument(signedPdf());
		doc.addDss(dss);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.saveIncremental(out);
		doc.close();

		PDDocument pd = PDDocument.load(out.toByteArray());
		try {
			COSDictionary catalog = pd.getDocumentCatalog().getCOSObject();
			COSDictionary found = findDss(catalog, "0A0A");
			assertNotNull(found);
			assertSame(found, findDss(catalog, "0B0B"));
			COSArray shared = artifacts(found);
			// one stream for the policy, referenced by both VRI entries
			assertEquals(1, shared.size());
			// The single stream decodes back to exactly the policy's DER bytes.
			assertArrayEquals(policyDer, read((COSStream) shared.getObject(0)));
		} finally {
			pd.close();
		}
	}
}
