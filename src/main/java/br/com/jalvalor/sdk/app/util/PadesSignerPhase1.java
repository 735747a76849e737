/*
 * Implements the PDF signer callback by building a detached CMS signature over the bytes the PDF
 * library supplies, using a prepared signer information and a first-phase signing process. The
 * certificate chain and unsigned attributes come from that phase object, and any failure is
 * wrapped in an IOException as the interface's signature requires.
 */
package br.com.jalvalor.sdk.app.util;

import br.com.jalvalor.ades.pades.SigningProcessPhase1;
import br.com.jalvalor.ades.pades.pdf.PdfUtils;
import br.com.jalvalor.ades.pades.pdf.Signer;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.pkix.cms.CMSMessage;
import br.com.jalvalor.pkix.cms.CMSProviderConfiguration;
import br.com.jalvalor.pkix.cms.CMSRawMessage;
import br.com.jalvalor.pkix.cms.CMSSignedMessage;
import br.com.jalvalor.pkix.cms.CMSSignerInformation;

import java.io.IOException;
import java.io.InputStream;

public class PadesSignerPhase1 implements Signer {

	CMSProviderConfiguration pConf = null;
	SigningProcessPhase1 phase1 = null;
	CMSSignerInformation signerInfo = null;

	public PadesSignerPhase1(CMSProviderConfiguration pConf, SigningProcessPhase1 phase1, CMSSignerInformation signerInfo) {
		this.pConf = pConf;
		this.phase1 = phase1;
		this.signerInfo = signerInfo;
	}

	@Override
	public byte[] sign(InputStream content) throws IOException {
		try {
			byte[] arr = PdfUtils.getBytes(content);
			ByteArrayByteSource babs = new ByteArrayByteSource(arr);

			CMSMessage message = new CMSRawMessage(babs);
			CMSSignedMessage cms = new CMSSignedMessage(message);
			cms.addSignerInformation(signerInfo);
			
			phase1.addCertificates(cms);
			cms.setDetachedSignature(true);
			// setForceCMSUse is called on the class, not on this message; the signed message is
			// then encoded and parsed back so the remaining steps work on the encoded form.
			CMSMessage.setForceCMSUse(true);
			cms = (CMSSignedMessage) CMSMessage.getCMSInstance(cms.getEncoded(pConf));
			// The reparsed message is marked detached again and given the original bytes as
			// content before unsigned attributes are added to its first signer.
			cms.setDetachedSignature(true);
			babs = new ByteArrayByteSource(arr);
			cms.setDetachedContent(babs);

			babs = new ByteArrayByteSource(arr);
			phase1.addUnsignedAttributesToCMS(cms.getSignerInformation(0));
			return cms.getEncoded(pConf);

		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
