package br.com.jalvalor.ades.pades.signers;

import br.com.jalvalor.ades.pades.SigningProcessPhase1;
import br.com.jalvalor.ades.pades.SigningProcessPhase2;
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

/**
 * Implementação de um serviço sincrônico de assinatura de dados PDF/PAdES. <br/>
 */
public class PadesSigner implements Signer {

	/**
	 * Produces a detached CMS signature over the PDF byte ranges, then adds unsigned attributes.
	 */
	SigningProcessPhase2 phase2;
	CMSSignerInformation signerInformation;
	CMSProviderConfiguration providerConfiguration;
	SigningProcessPhase1 phase1;

	public PadesSigner(CMSSignerInformation signerInformation, SigningProcessPhase1 phase1, SigningProcessPhase2 phase2,
			CMSProviderConfiguration providerConfiguration) {

		this.signerInformation = signerInformation;
		
		this.phase1 = phase1;
		
		this.phase2 = phase2;
		
		this.providerConfiguration = providerConfiguration;
	}

	@Override
	public byte[] sign(InputStream data) throws IOException {
		
		try {
			byte[] byteArray = PdfUtils.getBytes(data);
			
			// wrapping the input data in a CMSRawMessage
			ByteArrayByteSource bs = new ByteArrayByteSource(byteArray);
			// byteArray is wrapped separately three times so that each consumer works on its own
			// source.
			CMSRawMessage cms = new CMSRawMessage(bs);

			CMSSignedMessage signedMessage = new CMSSignedMessage(cms);
		
			// adding signerInfo to signed data set to be created and add certificates
			signedMessage.addSignerInformation(signerInformation);
			phase1.addCertificates(signedMessage);

			// set the signature to detached to make it compatible with PDF signing
			signedMessage.setDetachedSignature(true);
				
			// force the use of CMS encoding
			CMSMessage.setForceCMSUse(true);
				
			// re-reading the encoded message as a CMS instance
			CMSMessage cmsInstance = CMSMessage.getCMSInstance(signedMessage.getEncoded(providerConfiguration));
				
			// rebuilding signedData
			signedMessage = (CMSSignedMessage)cmsInstance;
			
			// had to set as detached again, for object was re-created
			signedMessage.setDetachedSignature(true);
			
			// reattaching the signed content
			signedMessage.setDetachedContent(new ByteArrayByteSource(byteArray));
			
			ByteArrayByteSource bsPDF = new ByteArrayByteSource(byteArray);
			
			// do we have any unsigned attribute to be added to the signerInfo generated?
			phase1.addUnsignedAttributesToCMS(signedMessage.getSignerInformation(0));
			// phase 2 adds the mandatory unsigned attributes
			phase2.addMandatoryUnsignedAttributes(signedMessage, bsPDF);
			
			return signedMessage.getEncoded(providerConfiguration);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
