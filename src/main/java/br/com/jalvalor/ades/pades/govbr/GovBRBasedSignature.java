package br.com.jalvalor.ades.pades.govbr;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.PdfSignaturePlaceholder;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;
import br.com.jalvalor.ades.pades.pdf.SignatureFilters;
import br.com.jalvalor.ades.pades.pdf.SignatureOpts;
import br.com.jalvalor.ades.pades.pdf.VisualSignatureBuilder;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.onlyhash.VisibleSignatureParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Usado para assinar o Pdf chamando os serviços do Gov.BR.
 *
 */
public class GovBRBasedSignature {
	
	private byte[] signatureEncoded;

	/**
	 * Assina o arquivo PDF.
	 * 
	 * @param pdfFile
	 *            arquivo que sera assinado
	 * @param outFile
	 *            arquivo resultado da assinatura
	 * @param signature
	 *            cliente dos serviços de assinatura Gov.BR
	 * @throws IOException
	 *             exceção de entrada e/ou saida
	 */
	public void sign(File pdfFile, File outFile, GovBRPSCSignature signature) throws IOException {
		sign(pdfFile, outFile, signature, null);
	}
	
	/**
	 * Assina o arquivo PDF, com assinatura visivel quando houver parametros.
	 * 
	 * @param pdfFile
	 *            arquivo que sera assinado
	 * @param outFile
	 *            arquivo resultado da assinatura
	 * @param signature
	 *            cliente dos serviços de assinatura Gov.BR
	 * @param visibleSignatureParams
	 *            parametros visiveis para alteração da assinatura
	 * @throws IOException
	 *             exceção de entrada e/ou saida
	 */
	public void sign(File pdfFile, File outFile, GovBRPSCSignature signature, VisibleSignatureParams visibleSignatureParams) throws IOException {
		PdfDocument document = null;

		try {
			document = new PdfDocument(pdfFile);
		} catch (IOException e) {
			// A PDF that cannot be opened is reported as a bad argument rather than an I/O
			// failure, so callers catching IOException will not see it.
			throw new IllegalArgumentException(StringTable.decode(75605) + e.getMessage());
		}

		// One timestamp feeds both the signature dictionary and the visible text placeholders, so
		// the two always show the same signing time.
		Calendar signDate = Calendar.getInstance();
		SignatureDictionary sigDict = createSignatureDictionary(pdfFile,
				signature.getUserCert(), signDate);
		// The signer keeps the encoded signature after the document calls it; it is read back only
		// after saving.
		GovBRSigner signer = new GovBRSigner(signature);

		// Without visible parameters the signature is added with no appearance and no page option.
		if (visibleSignatureParams == null) {
			document.addSignature(sigDict, signer);
		} else {
			SignatureOpts sigOpt = new SignatureOpts();
			VisualSignatureBuilder builder = VisualSignatureBuilder.newBuilder()
					.setXPosition(visibleSignatureParams.getxPosition())
					.setYPosition(visibleSignatureParams.getyPosition())
					.setWidth(visibleSignatureParams.getWidth())
					.setHeight(visibleSignatureParams.getHeight())
					.setPageNum(visibleSignatureParams.getPage());
			
			PdfSignaturePlaceholder holder = new PdfSignaturePlaceholder(signature.getUserCert(), signDate);			
			// Labels and values are paired by index, so both lists must hold at least
			// getVisibleTextSize() entries.
			for (int i = 0; i < visibleSignatureParams.getVisibleTextSize(); i++)
				builder.addVisibleText(holder.replace(visibleSignatureParams.getVisibleTextLabel(i)),
						holder.replace(visibleSignatureParams.getVisitbleTextValue(i)));

			if (visibleSignatureParams.getBackgroundImage() != null)
				builder.setBackgroundImage(visibleSignatureParams.getBackgroundImage());

			builder.setTopDown(visibleSignatureParams.isTopDown());

			// The appearance is built against this open document, so it must happen before
			// addSignature and before the document is closed.
			sigOpt.setVisualSignature(
					builder.build(document));
			// The page is set both on the builder and on the options; both come from the same
			// parameter.
			sigOpt.setPage(visibleSignatureParams.getPage());
			document.addSignature(sigDict, signer, sigOpt);
		}

		// If saveIncremental throws, neither the output stream nor the document is closed.
		FileOutputStream output = new FileOutputStream(outFile);
		document.saveIncremental(output);
		output.close();
		document.close();

		// Stays null until a sign call completes, and holds whatever the signing service returned,
		// which may be null.
		signatureEncoded = signer.getSignatureEncoded();
	}

	/**
	 * Cria um dictionary com as informações de assinatura.
	 * 
	 * @param pdfFile arquivo pdf
	 * @param usercert certificado do usuario usado na assinatura
	 * @param signDate data da assinatura
	 * @return um SignatureDictionary com as informações de assinatura
	 */
	public SignatureDictionary createSignatureDictionary(File pdfFile, X509CertificateImpl usercert, Calendar signDate) {
		SignatureDictionary sigDict = new SignatureDictionary();

		// Detached PKCS#7 means the service signs only a digest of the byte ranges, matching what
		// GovBRSigner sends.
		sigDict.setFilter(SignatureFilters.FILTER_ADOBE_PPKLITE);
		sigDict.setSubFilter(SignatureFilters.SUBFILTER_ADBE_PKCS7_DETACHED);
		sigDict.setSignDate(signDate);
		// Fails with a NullPointerException if the user certificate could not be fetched, since
		// fetchUserCert may return null.
		sigDict.setName(usercert.getSubject().getFirst(X509Principal.COMMON_NAME));
		sigDict.setPdfFile(pdfFile);

		return sigDict;
	}

	public byte[] getSignatureEncoded() {
		return signatureEncoded;
	}

}
