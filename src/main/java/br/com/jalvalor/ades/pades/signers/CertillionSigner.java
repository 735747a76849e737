/*
 * Embeds a ready-made signature, given at construction, into the reserved contents gap of the last
 * signature dictionary of a prepared PDF, then writes the whole document out. Both sign overloads
 * read the byte range, check that the hex form fits between the brackets, and overwrite the gap in
 * place. The byte-array overload therefore alters the caller's array.
 */
package br.com.jalvalor.ades.pades.signers;

import strings.StringTable;

import br.com.jalvalor.ades.pades.pdf.PdfDocument;
import br.com.jalvalor.ades.pades.pdf.PdfUtils;
import br.com.jalvalor.ades.pades.pdf.SignatureDictionary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.io.IOUtils;

public class CertillionSigner {

	private byte[] signature;

	public CertillionSigner(byte[] signature) {
		this.signature = signature;
	}

	public void sign(byte[] document, OutputStream output) throws IOException {
		PdfDocument pdf = new PdfDocument(document);
		SignatureDictionary signatureDictionary = pdf.getLastSignatureDictionary();
		signatureDictionary.setPdfFile(document);
		pdf.close();

		int[] byteRange = signatureDictionary.getByteRange();

		// The gap between the two byte ranges includes both hex-string brackets, hence the minus
		// two. Example: with ranges ending at 1000 and resuming at 9194, the hex may take up to
		// 8192 characters.
		int remainingSize = byteRange[2] - byteRange[1];

		String hexP7 = PdfUtils.convertSignatureToHexString(signature);

		if (hexP7.length() > remainingSize - 2) throw new IOException(StringTable.getString(-23495));

		byte[] signedHexBin = PdfUtils.convertHexStringToIsoCharset(hexP7);

		// Bytes after the hex string keep whatever filler the prepared gap already held.
		System.arraycopy(signedHexBin, 0, document, byteRange[1] + 1, signedHexBin.length);

		output.write(document);
		output.flush();
	}

	public void sign(InputStream pdfData, OutputStream output) throws IOException {
		byte[] document = IOUtils.toByteArray(pdfData);
		PdfDocument pdf = new PdfDocument(document);
		SignatureDictionary signatureDictionary = pdf.getLastSignatureDictionary();
		signatureDictionary.setPdfFile(document);
		pdf.close();

		int[] byteRange = signatureDictionary.getByteRange();

		int remainingSize = byteRange[2] - byteRange[1];

		String hexP7 = PdfUtils.convertSignatureToHexString(signature);

		if (hexP7.length() > remainingSize - 2) throw new IOException(StringTable.getString(-23495));

		byte[] signedHexBin = PdfUtils.convertHexStringToIsoCharset(hexP7);

		// The hex string is written just after the opening bracket, into the buffered copy of
		// the stream.
		System.arraycopy(signedHexBin, 0, document, byteRange[1] + 1, signedHexBin.length);

		output.write(document);
		output.flush();
	}

}
